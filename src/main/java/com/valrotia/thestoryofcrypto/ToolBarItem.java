package com.valrotia.thestoryofcrypto;

import android.graphics.Typeface;

/**
 * Describes one toolbar tool. Fields are set only in the constructor. Resource fields are Integer
 * so they can be null, as in Tutorial's mission tag that only sets a ToolEnum.
 */
public class ToolBarItem {

    private String toolName;
    private String toolDescription;
    /**
     * ToolBarUtils unboxes this into setBackgroundResource, so items added to the toolbar must not
     * leave it null.
     */
    private Integer toolPictureResource;
    /**
     * Identity of the tool. Duplicate checks and drop handling compare only this value.
     */
    private ToolEnum toolEnum;
    private Integer toolViewBackgroundResource;
    private Typeface descriptionTypeFace;
    private Integer toolDescriptionTextColor;

    ToolBarItem(String toolName,
                String toolDescription,
                Integer toolPictureResource,
                ToolEnum toolEnum,
                Integer toolViewBackgroundResource,
                Typeface descriptionTypeFace,
                Integer toolDescriptionTextColor) {
        this.toolName = toolName;
        this.toolDescription = toolDescription;
        this.toolPictureResource = toolPictureResource;
        this.toolEnum = toolEnum;
        this.toolViewBackgroundResource = toolViewBackgroundResource;
        this.descriptionTypeFace = descriptionTypeFace;
        this.toolDescriptionTextColor = toolDescriptionTextColor;
    }

    /**
     * Gets tool name
     * @return tool name
     */
    public String getToolName() {
        return toolName;
    }

    /**
     * Gets tool description
     * @return {String} tool description
     */
    String getToolDescription() {
        return toolDescription;
    }

    /**
     * Gets tool picture resource
     * @return {Integer} tool picture resource
     */
    Integer getToolPictureResource() {
        return toolPictureResource;
    }

    /**
     * Gets tool ENUM
     * @return {ToolEnum} tool enum
     */
    ToolEnum getToolEnum() {
        return toolEnum;
    }

    /**
     * Gets view background drawable
     * @return {Integer} tool view background drawable
     */
    Integer getToolViewBackgroundResource() {
        return toolViewBackgroundResource;
    }

    /**
     * Gets description text view typeface
     * @return {Typeface} text view typeface
     */
    Typeface getDescriptionTypeFace() {
        return descriptionTypeFace;
    }

    /**
     * Gets description text color in int. example R.color.colorPrimaryText
     * @return {Integer} text color
     */
    public Integer getToolDescriptionTextColor() {
        return toolDescriptionTextColor;
    }
}

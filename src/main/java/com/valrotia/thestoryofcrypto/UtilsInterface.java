package com.valrotia.thestoryofcrypto;

/**
 * Callbacks the Utils dialogs raise, each receiving the ToolBarItem given to that dialog.
 */
public interface UtilsInterface {

    // Action button dialog click event
    void onActionButtonClicked (ToolBarItem toolBarItem);

    // User answered wrong
    void onWrongAnswer (ToolBarItem toolBarItem, String answer);

    // User answered right
    void onRightAnswer (ToolBarItem toolBarItem);

    // ToolBar tool was opened
    void onToolBarToolOpened (ToolBarItem toolBarItem);
}

package com.valrotia.thestoryofcrypto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Inflates tool views into one parent layout. It keeps no list of its own, so callers track added
 * items to avoid duplicates.
 */
class ToolBarUtils {

    private LayoutInflater layoutInflater;
    private LinearLayout toolBarItemsLayout;

    ToolBarUtils(Activity activity, LinearLayout toolBarItemsLayout) {
        // Layout inflater
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Tool bar parent
        this.toolBarItemsLayout = toolBarItemsLayout;
    }

    /**
     * Checks if tool UI view already exists
     *
     * @param toolBarItems ArrayList
     * @param selectedItem ToolBarItem
     * @return Boolean item exists
     */
    static Boolean toolBarItemExists(@NonNull ArrayList<ToolBarItem> toolBarItems,
                                     @NonNull ToolBarItem selectedItem) {
        // Items match on ToolEnum alone, so two items with different names but the same enum count
        // as the same tool. An empty list gives false.
        for (int i = 0; i < toolBarItems.size(); i++) {
            if (toolBarItems.get(i).getToolEnum() == selectedItem.getToolEnum()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds new tool UI view into tool bar.
     * Note! activity must implement View.OnDragListener.
     *
     * @param activity          Activity
     * @param toolBarItem       ToolBarItem to be added
     * @param vibrator          Vibrator instance
     * @param vibTime           Integer vibrator time
     * @param utilsInterface    Utils interface for listening events
     */
    void addToolBarTool(@NonNull Activity activity,
                        @NonNull UtilsInterface utilsInterface,
                        @NonNull ToolBarItem toolBarItem,
                        @NonNull Vibrator vibrator,
                        @NonNull Integer vibTime) {
        // Tool bar item UI layout
        View toolBarItemLayout = layoutInflater.inflate(R.layout.tool_bar_item, null);

        // Get UI views
        LinearLayout toolIcon = toolBarItemLayout.findViewById(R.id.toolIcon);
        TextView toolName = toolBarItemLayout.findViewById(R.id.toolName);

        // Update UI from tool item
        toolIcon.setBackgroundResource(toolBarItem.getToolPictureResource());
        toolName.setText(toolBarItem.getToolName());
        // A null typeface keeps the font from the tool_bar_item layout.
        if (toolBarItem.getDescriptionTypeFace() != null) {
            toolName.setTypeface(toolBarItem.getDescriptionTypeFace());
        }

        // Store tool item as view tag
        toolBarItemLayout.setTag(toolBarItem);
        // Audio player
        final AudioPlayer audioPlayer = new AudioPlayer();
        // On click
        toolBarItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                audioPlayer.playSound(activity, R.raw.equip_toolbar_item);
                // Show tool info dialog
                Utils.magnifierImageViewDialog(activity, toolBarItem.getToolViewBackgroundResource(),
                        toolBarItem.getToolPictureResource(),
                        null,
                        toolBarItem.getToolDescription(),
                        toolBarItem.getDescriptionTypeFace(),
                        toolBarItem.getToolDescriptionTextColor(),
                        R.raw.put_down_paper,
                        false,
                        null,
                        null);
                // The listener is told after the info dialog has been shown.
                utilsInterface.onToolBarToolOpened(toolBarItem);
            }
        });
        // On long click
        toolBarItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(@NonNull View v) {
                // Drag shadow
                View.DragShadowBuilder dragShadow = new View.DragShadowBuilder(v);
                // Start dragging
                v.startDrag(null, dragShadow, v, 0);
                // Vibrate
                vibrator.vibrate(vibTime);
                // Audio
                audioPlayer.playSound(activity, R.raw.pickup_sound_effect);
                // Returning true consumes the long press, so a click is not fired as well. The
                // view itself is the drag's local state, which onDrag reads back.
                return true;
            }
        });
        // Drag listener on activity, user has implemented "onDrag"-method
        toolBarItemLayout.setOnDragListener((View.OnDragListener) activity);

        // Adds new inflated view to parent
        toolBarItemsLayout.addView(toolBarItemLayout);
    }

    /**
     * Gets bitmap from vector
     * @param context Context
     * @param drawableId Integer drawable ID
     * @return Bitmap vector bitmap
     */
    private static Bitmap getBitmapFromVectorDrawable(@NonNull Context context,
                                                      int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // createBitmap throws if the intrinsic width or height is not positive, as with drawables
        // that report -1. A null from getDrawable also fails here.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}

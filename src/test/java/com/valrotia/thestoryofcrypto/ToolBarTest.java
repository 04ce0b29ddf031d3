/*
 * Opens the tutorial's toolbar, clicks its first tool and checks that the info dialog shows the
 * tool's description and a picture in the magnify image.
 */
package com.valrotia.thestoryofcrypto;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ToolBarTest extends GameTest {

    /** A click on a toolbar tool opens its info dialog with the tool's picture and description. */
    @Test
    public void toolClickOpensInfoDialog() {
        Tutorial tutorial = start(Tutorial.class);
        // The items layout starts hidden, so the toolbar button is tapped before its first tool is
        // clicked.
        tap(tutorial.findViewById(R.id.toolBarBtn));

        ((ViewGroup) tutorial.findViewById(R.id.toolBarItemsLayout)).getChildAt(0).performClick();
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Tutorial tool item.", ((TextView) dialog.findViewById(R.id.description)).getText().toString());
        // The check is only that a drawable is set, not which one.
        assertNotNull(((ImageView) dialog.findViewById(R.id.magnifyImage)).getDrawable());
    }
}

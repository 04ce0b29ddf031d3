/*
 * Checks the tutorial's toolbar toggle and its one task: dropping the Tutorial tool on the mission
 * paper, which shows a completion toast and finishes the activity.
 */
package com.valrotia.thestoryofcrypto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TutorialTest extends GameTest {

    /** The tutorial tool from the toolbar dropped on the mission paper completes the tutorial. */
    @Test
    public void toolDroppedOnMissionCompletesTutorial() {
        Tutorial tutorial = start(Tutorial.class);
        tap(tutorial.findViewById(R.id.toolBarBtn));
        // The toolbar is opened first; its first item must be the Tutorial tool, as its name
        // confirms.
        View tool = ((ViewGroup) tutorial.findViewById(R.id.toolBarItemsLayout)).getChildAt(0);
        assertEquals("Tutorial", ((TextView) tool.findViewById(R.id.toolName)).getText().toString());

        drop(tool, tutorial.findViewById(R.id.tutorialMissionLayout));

        assertEquals("Tutorial completed", ShadowToast.getTextOfLatestToast());
        // Completion ends the activity itself instead of opening another screen.
        assertTrue(tutorial.isFinishing());
    }

    /** The toolbar button opens the hidden toolbar and closes it again, activated while open. */
    @Test
    public void toolBarButtonTogglesToolBar() {
        Tutorial tutorial = start(Tutorial.class);
        View button = tutorial.findViewById(R.id.toolBarBtn);
        View toolBar = tutorial.findViewById(R.id.toolBarItemsLayout);
        assertEquals(View.GONE, toolBar.getVisibility());

        tap(button);
        assertEquals(View.VISIBLE, toolBar.getVisibility());
        // The button's activated state follows the toolbar: set while it is open, cleared when it
        // is closed.
        assertTrue(button.isActivated());

        tap(button);
        assertEquals(View.GONE, toolBar.getVisibility());
        assertFalse(button.isActivated());
    }
}

/*
 * Tests the Greek story. Dropping the baton on the parchment asks for an answer, where a wrong
 * answer toasts and a right one completes the story and opens RomeStory. The war letter's action
 * gives the parchment, which is stored and reappears, letters and all, on a restarted screen.
 */
package com.valrotia.thestoryofcrypto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GreekStoryTest extends GameTest {

    /** The baton dropped on the parchment asks the answer: a wrong one toasts and completes nothing; the right one in other case and spacing completes and opens RomeStory. */
    @Test
    public void batonOnParchmentAsksAnswer() {
        // Skips the titles and marks the parchment as taken, so the parchment target is shown from
        // the start.
        done(Constants.SP_GREEK_STORY_OPENING_TITLES_COMPLETED, Constants.SP_GREEK_STORY_PARCHMENT_ATTACHMENT_TAKEN,
                Constants.SP_DEPENDENCIES_COMPLETED, Constants.SP_READ_BEFORE_PLAY_COMPLETED);
        GreekStory greek = start(GreekStory.class);

        drop(baton(greek), greek.findViewById(R.id.parchmentItemLayout));
        // A wrong answer has to leave the flag unset and open nothing.
        answer("Kingdom Of Athens");
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean(Constants.SP_GREEK_STORY_COMPLETED, false));
        assertNull(opened(greek));

        drop(baton(greek), greek.findViewById(R.id.parchmentItemLayout));
        // The accepted answer, typed in different case and spacing.
        answer("kingdom oflace daemon");
        assertTrue(prefs.getBoolean(Constants.SP_GREEK_STORY_COMPLETED, false));
        assertEquals(RomeStory.class, opened(greek));
    }

    /** The war letter's action button gives the parchment, which stays after a restart and shows its letters. */
    @Test
    public void warLetterGivesParchmentKeptAcrossRestart() {
        // Only the titles are skipped, so the parchment is not yet taken and stays hidden.
        done(Constants.SP_GREEK_STORY_OPENING_TITLES_COMPLETED);
        GreekStory greek = start(GreekStory.class);
        assertEquals(View.GONE, greek.findViewById(R.id.parchmentItemLayout).getVisibility());

        // The letter opens a dialog, and its action button hands over the parchment.
        greek.findViewById(R.id.warCommandLetter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionBtn).performClick();
        idle();
        assertEquals(View.VISIBLE, greek.findViewById(R.id.parchmentItemLayout).getVisibility());

        // A second instance reads the stored flag, so the parchment must still be visible.
        GreekStory restarted = start(GreekStory.class);
        View parchment = restarted.findViewById(R.id.parchmentItemLayout);
        assertEquals(View.VISIBLE, parchment.getVisibility());
        parchment.performClick();
        ViewGroup letters = ShadowDialog.getLatestDialog().findViewById(R.id.parchmentCharactersLayout);
        // The parchment dialog holds 23 letter views, the first of them "K".
        assertEquals(23, letters.getChildCount());
        assertEquals("K", ((TextView) letters.getChildAt(0)).getText().toString());
    }

    private static View baton(GreekStory greek) {
        // Checks the tool's label, so a toolbar reorder fails here with a clear message.
        View tool = ((ViewGroup) greek.findViewById(R.id.toolBarItemsLayout)).getChildAt(0);
        assertEquals("Baton", ((TextView) tool.findViewById(R.id.toolName)).getText().toString());
        return tool;
    }
}

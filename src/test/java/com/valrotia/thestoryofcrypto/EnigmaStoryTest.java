package com.valrotia.thestoryofcrypto;

import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.DragEventBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EnigmaStoryTest extends GameTest {

    /** A ViewGroup target takes a drop only after it saw the drag start, so start it first. */
    private static void dragOnto(View dragged, View target) {
        target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setLocalState(dragged).build());
        drop(dragged, target);
    }

    /** The enigma dropped on the weather report and the right cipher complete the story and open Ending. */
    @Test
    public void enigmaOnWeatherReportWithRightCipherCompletes() {
        done(Constants.SP_ENIGMA_STORY_OPENING_TITLES_COMPLETED,
                Constants.SP_DEPENDENCIES_COMPLETED, Constants.SP_READ_BEFORE_PLAY_COMPLETED,
                Constants.SP_GREEK_STORY_COMPLETED, Constants.SP_ROME_STORY_COMPLETED,
                Constants.SP_VIGENERE_STORY_COMPLETED, Constants.SP_PLAYFAIR_STORY_COMPLETED);
        EnigmaStory story = start(EnigmaStory.class);
        LinearLayout toolBar = story.findViewById(R.id.toolBarItemsLayout);
        dragOnto(toolBar.getChildAt(0), story.findViewById(R.id.weatherReportLayout));
        answer("UOWE VRAL SBXT SZYI FT");
        assertTrue(prefs.getBoolean(Constants.SP_ENIGMA_STORY_COMPLETED, false));
        assertEquals(Ending.class, opened(story));
    }
}

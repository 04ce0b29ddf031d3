/*
 * Plays the last puzzle. With every earlier flag set, the enigma tool dropped on the weather
 * report and the expected cipher text complete the Enigma story and open Ending.
 */
package com.valrotia.thestoryofcrypto;

import android.widget.LinearLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EnigmaStoryTest extends GameTest {

    /** The enigma dropped on the weather report and the right cipher complete the story and open Ending. */
    @Test
    public void enigmaOnWeatherReportWithRightCipherCompletes() {
        // The titles flag skips the opening titles; the other flags make up the full progress that
        // comes before this story.
        done(Constants.SP_ENIGMA_STORY_OPENING_TITLES_COMPLETED,
                Constants.SP_DEPENDENCIES_COMPLETED, Constants.SP_READ_BEFORE_PLAY_COMPLETED,
                Constants.SP_GREEK_STORY_COMPLETED, Constants.SP_ROME_STORY_COMPLETED,
                Constants.SP_VIGENERE_STORY_COMPLETED, Constants.SP_PLAYFAIR_STORY_COMPLETED);
        EnigmaStory story = start(EnigmaStory.class);
        LinearLayout toolBar = story.findViewById(R.id.toolBarItemsLayout);
        // The enigma is the first toolbar item.
        drop(toolBar.getChildAt(0), story.findViewById(R.id.weatherReportLayout));
        answer("UOWE VRAL SBXT SZYI FT");
        assertTrue(prefs.getBoolean(Constants.SP_ENIGMA_STORY_COMPLETED, false));
        assertEquals(Ending.class, opened(story));
    }
}

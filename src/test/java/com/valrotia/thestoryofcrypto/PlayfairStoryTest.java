/*
 * Plays through the Playfair screen. The radio tool from the toolbar reveals the artillery request
 * card, the request's answer unlocks the response card, and the response's answer finishes the
 * story. Every test passes the opening-titles flag before starting. The later tests also hand
 * earlier progress flags to done, so the screen begins at the step under test.
 */
package com.valrotia.thestoryofcrypto;

import android.app.Dialog;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotia.components.CustomTypefaceSpan;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayfairStoryTest extends GameTest {

    /**
     * Runs before each test, so every PlayfairStory started here begins with the opening titles
     * marked done.
     */
    @Before
    public void skipTitles() {
        done(Constants.SP_PLAYFAIR_STORY_OPENING_TITLES_COMPLETED);
    }

    /**
     * Treats the first toolbar entry as the radio; a change in toolbar order would make every test
     * drop or click the wrong tool.
     */
    private static View radio(PlayfairStory story) {
        return ((LinearLayout) story.findViewById(R.id.toolBarItemsLayout)).getChildAt(0);
    }

    /** Opening the radio the first time gives the request card, whose letter has a play-sound button. */
    @Test
    public void openingRadioGivesRequestCardWithPlaySound() {
        PlayfairStory story = start(PlayfairStory.class);
        View request = story.findViewById(R.id.artillerySupportRequestLayout);
        assertEquals(View.GONE, request.getVisibility());
        radio(story).performClick();
        idle();
        // The request card goes from GONE to VISIBLE only through the radio click in this test,
        // with idle() run before the check.
        assertEquals(View.VISIBLE, request.getVisibility());

        request.performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.playSoundBtn).getVisibility());
    }

    /** On the request, the raw cipher as grid point shows the "Oops" hint; the plaintext shows the response card, whose letter marks "Roger". */
    @Test
    public void gridPointRawCipherShowsOopsAndPlaintextGivesResponse() {
        // Starting with the request flag lets the test begin where the request card is already
        // held.
        done(Constants.PLAYFAIR_STORY_HAS_ARTILLERY_SUPPORT_REQUEST);
        PlayfairStory story = start(PlayfairStory.class);
        View request = story.findViewById(R.id.artillerySupportRequestLayout);
        View response = story.findViewById(R.id.artillerySupportResponseLayout);

        // Each answer attempt needs its own drop of the radio on the request, which is why the
        // drop is repeated before the second answer.
        drop(radio(story), request);
        answer(Constants.PLAYFAIR_STORY_ARTILLERY_SUPPORT_REQUEST_CIPHER);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals("Oops", ((TextView) hint.findViewById(R.id.title)).getText().toString());
        // A wrong answer leaves the response card hidden, so progress moves on only with the
        // plaintext.
        assertEquals(View.GONE, response.getVisibility());

        drop(radio(story), request);
        answer(Constants.PLAYFAIR_STORY_ARTILLERY_SUPPORT_REQUEST_PLAINTEXT);
        assertEquals(View.VISIBLE, response.getVisibility());

        response.performClick();
        Spanned letter = (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.description)).getText();
        // Only the first span returned is checked, so that span must cover exactly the five
        // characters of "Roger".
        CustomTypefaceSpan word = letter.getSpans(0, letter.length(), CustomTypefaceSpan.class)[0];
        assertEquals("Roger", letter.subSequence(letter.getSpanStart(word), letter.getSpanEnd(word)).toString());
    }

    /** The radio dropped on the response and the encrypted reply complete the story and open Enigma. */
    @Test
    public void encryptedReplyOnResponseCompletes() {
        // Earlier story flags plus both card flags are given, so the response card is present and
        // finishing this story can lead on to Enigma.
        done(Constants.SP_DEPENDENCIES_COMPLETED, Constants.SP_READ_BEFORE_PLAY_COMPLETED,
                Constants.SP_GREEK_STORY_COMPLETED, Constants.SP_ROME_STORY_COMPLETED,
                Constants.SP_VIGENERE_STORY_COMPLETED,
                Constants.PLAYFAIR_STORY_HAS_ARTILLERY_SUPPORT_REQUEST,
                Constants.PLAYFAIR_STORY_HAS_ARTILLERY_SUPPORT_RESPONSE);
        PlayfairStory story = start(PlayfairStory.class);
        drop(radio(story), story.findViewById(R.id.artillerySupportResponseLayout));
        answer(Constants.PLAYFAIR_STORY_ARTILLERY_SUPPORT_RESPONSE_CIPHER);
        assertTrue(prefs.getBoolean(Constants.SP_PLAYFAIR_STORY_COMPLETED, false));
        assertEquals(EnigmaStory.class, opened(story));
    }
}

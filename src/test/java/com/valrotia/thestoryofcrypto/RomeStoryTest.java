/*
 * Checks the Caesar letter and the notebook answer on the Rome screen. The first test collects the
 * letter's enlarged one-character spans in text order and shifts each back three places; the
 * result must spell the right answer. The second test gives that answer through the notebook and
 * expects the story flag saved and VigenereStory opened.
 */
package com.valrotia.thestoryofcrypto;

import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

import com.valrotia.components.CustomTypefaceSpan;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RomeStoryTest extends GameTest {

    /** The letter enlarges one letter per cipher character, in order; shifted back by three they spell the answer. */
    @Test
    public void letterHighlightsCipherLettersInOrder() {
        done(Constants.SP_ROME_STORY_OPENING_TITLES_COMPLETED);
        RomeStory rome = start(RomeStory.class);

        rome.findViewById(R.id.letterToCaesar).performClick();
        TextView description = ShadowDialog.getLatestDialog().findViewById(R.id.description);
        Spanned text = (Spanned) description.getText();
        CustomTypefaceSpan[] spans = text.getSpans(0, text.length(), CustomTypefaceSpan.class);
        // getSpans makes no promise about position order, so spans are sorted by start to read the
        // cipher letters left to right.
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));

        // One enlarged span per cipher character, 26 in all.
        assertEquals(26, spans.length);
        StringBuilder plain = new StringBuilder();
        for (CustomTypefaceSpan span : spans) {
            assertEquals(text.getSpanStart(span) + 1, text.getSpanEnd(span));
            TextPaint paint = new TextPaint();
            span.updateMeasureState(paint);
            // updateMeasureState applies the span's size to a fresh paint, which must come out
            // larger than the description's own text size.
            assertTrue(paint.getTextSize() > description.getTextSize());
            char cipher = Character.toLowerCase(text.charAt(text.getSpanStart(span)));
            // Adding 23 and taking the remainder shifts back three without going negative: d (3)
            // gives 26 % 26 = 0, a; a (0) gives 23, x. Only a to z map correctly.
            plain.append((char) ('a' + (cipher - 'a' + 23) % 26));
        }
        assertEquals(Constants.ROME_STORY_RIGHT_ANSWER.toLowerCase(), plain.toString());
    }

    /** The notebook's right answer completes the story and opens VigenereStory. */
    @Test
    public void notebookRightAnswerOpensVigenereStory() {
        // Earlier stage flags are passed so the right answer can lead on to VigenereStory.
        done(Constants.SP_ROME_STORY_OPENING_TITLES_COMPLETED, Constants.SP_DEPENDENCIES_COMPLETED,
                Constants.SP_READ_BEFORE_PLAY_COMPLETED, Constants.SP_GREEK_STORY_COMPLETED);
        RomeStory rome = start(RomeStory.class);

        rome.findViewById(R.id.rightAnswerInput).performClick();
        answer(Constants.ROME_STORY_RIGHT_ANSWER);

        assertTrue(prefs.getBoolean(Constants.SP_ROME_STORY_COMPLETED, false));
        assertEquals(VigenereStory.class, opened(rome));
    }
}

/*
 * Covers the Vigenere screen: the title span, Bellaso's action granting the tabula recta tool and
 * the secret paper, and solving the secret. Each test begins with the opening titles marked done.
 * Held tools are counted through each toolbar child's ToolBarItem tag, and persistence is tested
 * by starting a second screen and counting again.
 */
package com.valrotia.thestoryofcrypto;

import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrotia.components.CustomTypefaceSpan;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VigenereStoryTest extends GameTest {

    @Before
    public void skipTitles() {
        done(Constants.SP_VIGENERE_STORY_OPENING_TITLES_COMPLETED);
    }

    /**
     * Counts toolbar children whose tag is a ToolBarItem for TABULA_RECTA; a child with no tag or
     * another tag type would make the cast or the call throw.
     */
    private static int tabulaRectaTools(VigenereStory story) {
        LinearLayout toolBar = story.findViewById(R.id.toolBarItemsLayout);
        int count = 0;
        for (int i = 0; i < toolBar.getChildCount(); i++) {
            if (((ToolBarItem) toolBar.getChildAt(i).getTag()).getToolEnum() == ToolEnum.TABULA_RECTA) {
                count++;
            }
        }
        return count;
    }

    /** The title's larger span covers exactly "Modern", at no less than the title's own size. */
    @Test
    public void titleSpanCoversModern() {
        VigenereStory story = start(VigenereStory.class);
        Spanned title = (Spanned) ((TextView) story.findViewById(R.id.titleTV)).getText();
        CustomTypefaceSpan[] spans = title.getSpans(0, title.length(), CustomTypefaceSpan.class);
        assertEquals(1, spans.length);
        assertEquals("Modern", title.subSequence(title.getSpanStart(spans[0]), title.getSpanEnd(spans[0])).toString());
        TextPaint paint = new TextPaint();
        spans[0].updateMeasureState(paint);
        // Here the span may equal the title size, unlike the Rome letter, whose spans must be
        // strictly larger.
        assertTrue(paint.getTextSize() >= ((TextView) story.findViewById(R.id.titleTV)).getTextSize());
    }

    /** Bellaso's action gives one tabula recta tool and the secret paper, both kept after a restart. */
    @Test
    public void bellasoActionGivesTabulaRectaOnceAndSecretPaperKeptAfterRestart() {
        VigenereStory story = start(VigenereStory.class);
        assertEquals(View.GONE, story.findViewById(R.id.secretLayout).getVisibility());
        story.findViewById(R.id.giovanBattistaBellasoLayout).performClick();
        View action = ShadowDialog.getLatestDialog().findViewById(R.id.actionBtn);
        // The action is pressed twice on purpose; the count of one below shows that a repeat press
        // adds no second tool.
        action.performClick();
        action.performClick();
        idle();
        assertEquals(1, tabulaRectaTools(story));
        assertEquals(View.VISIBLE, story.findViewById(R.id.secretLayout).getVisibility());

        // A new instance must rebuild both items from saved state, still with exactly one tool.
        VigenereStory restarted = start(VigenereStory.class);
        assertEquals(1, tabulaRectaTools(restarted));
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.secretLayout).getVisibility());
    }

    /** The secret paper shows the cipher; a tool dropped on it and the right answer complete the story. */
    @Test
    public void secretPaperShowsCipherAndRightAnswerCompletes() {
        // Both item flags are given up front, so the secret paper and the tool are expected
        // without Bellaso's action.
        done(Constants.SP_DEPENDENCIES_COMPLETED, Constants.SP_READ_BEFORE_PLAY_COMPLETED,
                Constants.SP_GREEK_STORY_COMPLETED, Constants.SP_ROME_STORY_COMPLETED,
                Constants.SP_VIGENERE_STORY_HAS_TABULA_RECTA, Constants.SP_VIGENERE_STORY_HAS_SECRET_ITEM);
        VigenereStory story = start(VigenereStory.class);
        View secret = story.findViewById(R.id.secretLayout);
        secret.performClick();
        assertEquals("FVHMEQQQLTYRDOEPVPUDKII",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.secretWordTV)).getText().toString());

        LinearLayout toolBar = story.findViewById(R.id.toolBarItemsLayout);
        // Whatever tool sits first in the toolbar is dropped on the secret paper before the
        // answer.
        drop(toolBar.getChildAt(0), secret);
        answer(Constants.VIGENERE_STORY_RIGHT_ANSWER);
        assertTrue(prefs.getBoolean(Constants.SP_VIGENERE_STORY_COMPLETED, false));
        assertEquals(PlayfairStory.class, opened(story));
    }
}

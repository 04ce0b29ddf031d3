/*
 * Checks the magnifying image in the Greek alphabet dialog by rendering it into bitmaps and
 * comparing pixels before, during and after a touch. The view is measured and laid out by hand at
 * a fixed square size, so the same coordinates mean the same point in every render.
 */
package com.valrotia.thestoryofcrypto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagnifyViewTest extends GameTest {

    /**
     * Side in pixels used for measuring, layout and every render bitmap, so render output maps one
     * to one onto the view.
     */
    private static final int SIZE = 96;

    /** Pressing the alphabet image shows it enlarged around the finger; lifting the finger restores it. */
    @Test
    public void pressMagnifiesAtFingerAndReleaseRestores() {
        done(Constants.SP_GREEK_STORY_OPENING_TITLES_COMPLETED);
        GreekStory greek = start(GreekStory.class);
        greek.findViewById(R.id.greekAlphabet).performClick();
        View image = ShadowDialog.getLatestDialog().findViewById(R.id.magnifyImage);
        image.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, SIZE, SIZE);
        Bitmap plain = render(image);
        // On row 48 the image's content starts between x 6 and x 10: pixel 6 is empty, pixel 10
        // fully opaque.
        assertEquals(Color.TRANSPARENT, plain.getPixel(6, 48));
        int shape = plain.getPixel(10, 48);
        assertEquals(255, Color.alpha(shape));

        long now = SystemClock.uptimeMillis();
        // A press at x 14, just right of the content edge, enlarges the picture around that point.
        // Its shape then reaches out to pixel 6, which must show the same color pixel 10 had.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 14, 48, 0));
        assertEquals(shape, render(image).getPixel(6, 48));

        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 14, 48, 0));
        // sameAs demands an exact pixel match, so the release must leave no magnified trace.
        assertTrue(plain.sameAs(render(image)));
    }

    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}

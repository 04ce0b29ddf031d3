/*
 * Checks the Dependencies screen: both buttons show after a timed delay, Get starts a view intent
 * for the store page, and Continue saves the completed flag and opens ReadBeforePlay.
 */
package com.valrotia.thestoryofcrypto;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DependenciesTest extends GameTest {

    /** After the timed reveal, get opens the store page and continue saves the flag and opens ReadBeforePlay. */
    @Test
    public void revealThenGetAndContinue() throws Exception {
        Dependencies screen = start(Dependencies.class);
        View getBtn = screen.findViewById(R.id.getCryptographyBtn);
        View continueBtn = screen.findViewById(R.id.continueBtn);
        // Continue starts hidden, so the reveal itself is tested.
        assertEquals(View.INVISIBLE, continueBtn.getVisibility());
        // The reveal is timed off the main thread, so the test polls for up to 10 s.
        await(() -> continueBtn.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, getBtn.getVisibility());

        tap(getBtn);
        // Taking the next started intent removes it from the queue, so the later opened call sees
        // only the Continue navigation.
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.valrotia.cryptography"), store.getData());

        tap(continueBtn);
        assertTrue(prefs.getBoolean(Constants.SP_DEPENDENCIES_COMPLETED, false));
        assertEquals(ReadBeforePlay.class, opened(screen));
    }
}

/*
 * Checks both Ending buttons: the menu button returns to MainMenu with the clear-top flag, and the
 * rating button opens the game's store page.
 */
package com.valrotia.thestoryofcrypto;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EndingTest extends GameTest {

    /** To-menu opens MainMenu clearing the screens above it; rating opens the game's store page. */
    @Test
    public void toMenuAndRating() {
        Ending ending = start(Ending.class);

        tap(ending.findViewById(R.id.goToMenuBtn));
        Intent menu = shadowOf(ending).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
        // Masking leaves only the clear-top bit, so other flags on the intent don't fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        tap(ending.findViewById(R.id.giveRatingBtn));
        Intent store = shadowOf(ending).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.valrotia.thestoryofcrypto"), store.getData());
    }
}

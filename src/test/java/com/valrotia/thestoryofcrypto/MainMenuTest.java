/*
 * Drives the main menu from its launch intent and checks where each button leads. Activity targets
 * are read back with opened. The licenses button opens no new screen, so it is checked through the
 * latest dialog instead.
 */
package com.valrotia.thestoryofcrypto;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainMenuTest extends GameTest {

    @Test
    public void playOnFreshInstallOpensDependencies() {
        MainMenu menu = start(MainMenu.class);
        tap(menu.findViewById(R.id.playBtn));
        assertEquals(Dependencies.class, opened(menu));
    }

    /** The launcher opens MainMenu, whose buttons open the tutorial, the side stories and the licenses dialog. */
    @Test
    public void launcherMenuOpensTutorialSideStoriesAndLicenses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher moves off MainMenu.
        assertEquals(MainMenu.class.getName(), launch.getComponent().getClassName());
        MainMenu menu = Robolectric.buildActivity(MainMenu.class, launch).setup().get();

        tap(menu.findViewById(R.id.tutorialBtn));
        assertEquals(Tutorial.class, opened(menu));
        tap(menu.findViewById(R.id.sideStoriesBtn));
        assertEquals(SideStories.class, opened(menu));

        tap(menu.findViewById(R.id.licensesBtn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Licenses.title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // contains rather than equals, so the description may hold more text around the licenses
        // string.
        assertTrue(((TextView) dialog.findViewById(R.id.description)).getText().toString().contains(Licenses.licenses));
    }
}

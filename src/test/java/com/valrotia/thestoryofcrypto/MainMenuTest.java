package com.valrotia.thestoryofcrypto;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainMenuTest extends GameTest {

    @Test
    public void playOnFreshInstallOpensDependencies() {
        MainMenu menu = start(MainMenu.class);
        tap(menu.findViewById(R.id.playBtn));
        assertEquals(Dependencies.class, opened(menu));
    }
}

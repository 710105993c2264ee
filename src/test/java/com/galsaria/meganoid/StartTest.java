package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.galsaria.meganoid.ui.uisplash;
import com.galsaria.utils.ArcadeCanvas;

/** The program starts through loading and the splash into the main menu and creates the profile. */
class StartTest {
    @Test
    void startsIntoMainMenuAndCreatesProfile() {
        GameHarness.start();
        assertEquals(ArcadeCanvas.INMENU, ArcadeCanvas.GameState);
        assertTrue(uisplash.splashDone);
        Preferences profile = Gdx.app.getPreferences(myCanvas.PROFILEID);
        assertEquals(1, profile.getInteger("version"));
        assertEquals(2, profile.getInteger("storedWindowedModeID"));
    }
}

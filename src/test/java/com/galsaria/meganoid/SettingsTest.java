package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.galsaria.utils.ArcadeCanvas;

/** Every setting is changed with the keys on the settings screen and kept after a restart. */
class SettingsTest {
    static void next(int key) {
        GameHarness.press(Input.Keys.DOWN);
        GameHarness.press(key);
    }

    @Test
    void changedSettingsAreAppliedAndKept() {
        GameHarness.start();
        OptionsTest.openOptionRow(1);
        assertEquals(myCanvas.INSETTINGS, ArcadeCanvas.GameState);

        GameHarness.press(Input.Keys.LEFT);   // music volume 8 -> 7
        next(Input.Keys.RIGHT);               // sound volume 7 -> 8
        next(Input.Keys.RIGHT);               // music off
        next(Input.Keys.LEFT);                // sound effects off
        next(Input.Keys.RIGHT);               // full screen on
        GameHarness.frames(1);
        assertTrue(GameHarness.fullscreen);
        GameHarness.press(Input.Keys.RIGHT);  // and off again
        assertFalse(GameHarness.fullscreen);
        next(Input.Keys.RIGHT);               // window size 1080x720 -> 1152x720
        assertEquals(1152, GameHarness.width);
        next(Input.Keys.RIGHT);               // screen shake off
        next(Input.Keys.RIGHT);               // intro skipped
        GameHarness.press(Input.Keys.ESCAPE);
        assertEquals(myCanvas.INOPTIONS, ArcadeCanvas.GameState);

        // a restart reads the profile, then builds the world
        World.screenShakeEnabled = true;
        PlayerProfile profile = new PlayerProfile();
        profile.loadSettings(myCanvas.PROFILEID);
        new World();
        assertEquals(7, profile.musicVolume);
        assertEquals(8, profile.soundVolume);
        assertFalse(profile.useMusic);
        assertFalse(profile.useSFX);
        assertFalse(profile.useFullscreen);
        assertEquals(3, profile.storedWindowedModeID);
        assertFalse(World.screenShakeEnabled);
        assertTrue(profile.skipIntro);
    }
}

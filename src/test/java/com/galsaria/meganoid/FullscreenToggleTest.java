package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;

/** Alt+Enter switches between the window and full screen, once per press. */
class FullscreenToggleTest {
    static void altEnter() {
        GameHarness.keysHeld.add(Keys.ALT_LEFT);
        GameHarness.keysHeld.add(Keys.ENTER);
        GameHarness.frames(5);   // held for several frames: one switch
        GameHarness.keysHeld.clear();
        GameHarness.frames(1);
    }

    @Test
    void altEnterTogglesFullScreen() {
        GameHarness.start();
        assertFalse(GameHarness.fullscreen);
        altEnter();
        assertTrue(GameHarness.fullscreen);
        assertEquals(1280, GameHarness.width);
        altEnter();
        assertFalse(GameHarness.fullscreen);
        assertEquals(1080, GameHarness.width);
        assertEquals(720, GameHarness.height);
    }
}

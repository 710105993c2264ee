/*
 * Drives the window through GameHarness's mock graphics. Alt+Enter held for several frames must
 * switch between window and full screen only once per press. Resizing, including a minimised
 * window of height 0, must leave Render's virtual size as it was once the window is restored.
 */
package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;
import com.galsaria.utils.Render;

/** Alt+Enter switches between the window and full screen, once per press. */
class FullscreenToggleTest {
    static void altEnter() {
        // Held keys are polled through isKeyPressed, not sent as key events.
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
        // The mock full-screen mode reports 1280x800.
        assertEquals(1280, GameHarness.width);
        altEnter();
        assertFalse(GameHarness.fullscreen);
        assertEquals(1080, GameHarness.width);
        assertEquals(720, GameHarness.height);
    }

    static void resize(int w, int h) {
        GameHarness.width = w;
        GameHarness.height = h;
        // resize is called directly, as the backend would call it after a window change.
        GameHarness.game.resize(w, h);
        GameHarness.frames(2);
    }

    @Test
    void windowShrunkMinimisedAndRestored() {
        GameHarness.start();
        int width = Render.width, height = Render.height;
        resize(1080, 100);      // fewer rows than the game's pixel height
        assertTrue(Render.width > 0 && Render.width <= 1080, "width " + Render.width);
        resize(1080, 0);        // minimised
        resize(1080, 720);
        // Restoring to 1080x720 brings back the starting size and a maxVertical of 320.
        assertEquals(320, Render.maxVertical);
        assertEquals(width, Render.width);
        assertEquals(height, Render.height);
    }
}

package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Fader;

/** Options > Credits plays its six pages and returns to the menu; back leaves at once. */
class CreditsTest {
    @Test
    void pagesRunToTheMenuAndBackLeavesEarly() {
        GameHarness.start();
        OptionsTest.openOptionRow(2);
        assertEquals(myCanvas.INCREDITS, ArcadeCanvas.GameState);
        // each page fades in (64 frames), stays 256 and fades out (64): six pages take over 2000 frames
        int frames = 0;
        while (ArcadeCanvas.GameState != ArcadeCanvas.INMENU && frames < 4000) {
            GameHarness.frames(1);
            frames++;
        }
        assertEquals(ArcadeCanvas.INMENU, ArcadeCanvas.GameState);
        assertTrue(frames > 6 * 380, "ended after " + frames + " frames");
        GameHarness.runUntil(() -> !Fader.inFade(), 100);

        OptionsTest.openOptionRow(2);
        assertEquals(myCanvas.INCREDITS, ArcadeCanvas.GameState);
        GameHarness.press(Input.Keys.ESCAPE);
        GameHarness.runUntil(() -> ArcadeCanvas.GameState == ArcadeCanvas.INMENU, 100);
    }
}

/*
 * Opens options row 3 and presses X on its first row and on each of the next three. The addresses
 * the harness records must number four, all differ and all start with http. The screen must stay
 * on INCONNECT the whole time.
 */
package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.galsaria.utils.ArcadeCanvas;

/** Options > Join us! - each of the four rows opens its own web address. */
class JoinUsTest {
    @Test
    void eachRowOpensItsAddress() {
        GameHarness.start();
        OptionsTest.openOptionRow(3);
        assertEquals(myCanvas.INCONNECT, ArcadeCanvas.GameState);
        // Opens the first row's address before any move down.
        GameHarness.press(Input.Keys.X);
        for (int i = 0; i < 3; i++) {
            GameHarness.press(Input.Keys.DOWN);
            GameHarness.press(Input.Keys.X);
        }
        List<String> opened = GameHarness.openedURIs;
        assertEquals(4, opened.size(), opened.toString());
        assertEquals(4, opened.stream().distinct().count(), opened.toString());
        assertTrue(opened.stream().allMatch(u -> u.startsWith("http")), opened.toString());
        assertEquals(myCanvas.INCONNECT, ArcadeCanvas.GameState);
    }
}

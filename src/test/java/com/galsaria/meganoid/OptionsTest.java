package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.galsaria.utils.ArcadeCanvas;

/** Options lists Stats/Data, Settings, Credits and Join us!; each opens, and back leads to the menu. */
class OptionsTest {
    /** From the main menu: O, down to the row, X. */
    static void openOptionRow(int row) {
        GameHarness.press(Input.Keys.O);
        assertEquals(myCanvas.INOPTIONS, ArcadeCanvas.GameState);
        for (int i = 0; i < row; i++) {
            GameHarness.press(Input.Keys.DOWN);
        }
        GameHarness.press(Input.Keys.X);
    }

    static void backToMenu() {
        GameHarness.press(Input.Keys.ESCAPE);
        GameHarness.runUntil(() -> ArcadeCanvas.GameState == ArcadeCanvas.INMENU, 200);
    }

    @Test
    void everyRowOpensItsScreenAndBackReturns() {
        GameHarness.start();
        openOptionRow(0);
        assertEquals(myCanvas.INSTATSMENU, ArcadeCanvas.GameState);
        backToMenu();

        openOptionRow(1);
        assertEquals(myCanvas.INSETTINGS, ArcadeCanvas.GameState);
        GameHarness.press(Input.Keys.ESCAPE);
        assertEquals(myCanvas.INOPTIONS, ArcadeCanvas.GameState);
        backToMenu();

        openOptionRow(2);
        assertEquals(myCanvas.INCREDITS, ArcadeCanvas.GameState);
        backToMenu();

        openOptionRow(3);
        assertEquals(myCanvas.INCONNECT, ArcadeCanvas.GameState);
        // Join us! returns to the options, and their back to the menu
        GameHarness.press(Input.Keys.ESCAPE);
        assertEquals(myCanvas.INOPTIONS, ArcadeCanvas.GameState);
        backToMenu();
        assertFalse(GameHarness.exited);
    }
}

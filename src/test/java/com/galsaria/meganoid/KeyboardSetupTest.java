package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;
import com.galsaria.controller.GameInput;
import com.galsaria.utils.ArcadeCanvas;

/** Settings > keyboard setup - rebind, duplicates swapped, kept after a restart, reset default. */
class KeyboardSetupTest {
    static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            GameHarness.press(key);
        }
    }

    /** From the main menu: Options > Settings > keyboard setup (the ninth row). */
    static void openKeyboardSetup() {
        OptionsTest.openOptionRow(1);
        press(Keys.DOWN, 8);
        GameHarness.press(Keys.X);
        assertEquals(myCanvas.INCONTROLLERSETUPPC, ArcadeCanvas.GameState);
    }

    static void rebindSelectedRow(int key) {
        GameHarness.press(Keys.X);
        assertEquals(myCanvas.INCONTROLLERSETUPPCSET, ArcadeCanvas.GameState);
        GameHarness.press(key);
        assertEquals(myCanvas.INCONTROLLERSETUPPC, ArcadeCanvas.GameState);
    }

    @Test
    void rebindSwapResetAndKeep() {
        GameHarness.start();
        openKeyboardSetup();
        rebindSelectedRow(Keys.W);                 // up/jump -> W
        press(Keys.DOWN, 2);
        rebindSelectedRow(Keys.RIGHT);             // left -> RIGHT, right takes LEFT
        int[] config = GameInput.keyboardConfig;
        assertArrayEquals(new int[]{Keys.W, Keys.DOWN, Keys.RIGHT, Keys.LEFT, Keys.X, Keys.ESCAPE},
                java.util.Arrays.copyOf(config, 6));

        GameHarness.press(Keys.ESCAPE);
        assertEquals(myCanvas.INSETTINGS, ArcadeCanvas.GameState);
        PlayerProfile restarted = new PlayerProfile();
        restarted.loadSettings(myCanvas.PROFILEID);
        assertEquals(Keys.W, restarted.keyboardSettings[0]);
        assertEquals(Keys.RIGHT, restarted.keyboardSettings[2]);
        assertEquals(Keys.LEFT, restarted.keyboardSettings[3]);

        // reset default is the row after the last key
        GameHarness.press(Keys.ESCAPE);
        GameHarness.press(Keys.ESCAPE);
        openKeyboardSetup();
        press(Keys.DOWN, GameInput.boundKeys);
        GameHarness.press(Keys.X);
        assertArrayEquals(new int[]{Keys.UP, Keys.DOWN, Keys.LEFT, Keys.RIGHT, Keys.X, Keys.ESCAPE},
                java.util.Arrays.copyOf(config, 6));
        assertEquals(Keys.UP, myCanvas.activePlayer.keyboardSettings[0]);

        // the action key itself can be taken while waiting: down -> X, action takes DOWN
        press(Keys.UP, GameInput.boundKeys - 1);
        rebindSelectedRow(Keys.X);
        assertEquals(Keys.X, config[GameInput.kbDown]);
        assertEquals(Keys.DOWN, config[GameInput.kbAction]);
    }
}

package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.galsaria.controller.GameInput;
import com.galsaria.utils.ArcadeCanvas;

/** Settings > touch setup on a touch screen - drag a button, change the button size, kept after a restart. */
class TouchSetupTest {
    // the menus are drawn at 360x240, three window pixels each
    static final int UI_WIDTH = 360, UI_HEIGHT = 240;
    static int wx(int x) { return x * 3; }
    static int wy(int y) { return y * 3; }

    static void touch(boolean down, int x, int y) {
        InputProcessor in = Gdx.input.getInputProcessor();
        if (down) in.touchDown(wx(x), wy(y), 0, 0); else in.touchUp(wx(x), wy(y), 0, 0);
        GameHarness.frames(1);
    }

    static void tap(int x, int y) {
        touch(true, x, y);
        touch(false, x, y);
        GameHarness.frames(1);
    }

    @Test
    void dragResizeAndKeep() {
        GameHarness.start();
        OptionsTest.openOptionRow(1);
        // the player is on a touch screen from here on
        GameInput.isDesktop = false;
        GameInput.isTouchscreen();
        // the touch row is the tenth, after keyboard setup, 12 pixels apart
        tap(84, (UI_HEIGHT >> 1) - 64 + 9 * 12 + 8);
        assertEquals(myCanvas.INTOUCHSETUP, ArcadeCanvas.GameState);

        int[] sx = myCanvas.activePlayer.stickX, sy = myCanvas.activePlayer.stickY;
        int x = sx[0], y = sy[0];
        tap(x + 4, y + 6);                     // pick up the left button
        touch(true, x + 44, y - 34);           // drag it 40 right, 40 up
        GameHarness.frames(1);
        touch(false, x + 44, y - 34);          // and drop it
        GameHarness.frames(1);
        assertEquals(x + 40, sx[0]);
        assertEquals(y - 40, sy[0]);

        int scale = myCanvas.activePlayer.dpadScale;
        tap(UI_WIDTH >> 1, (UI_HEIGHT >> 1) + 24 + 4);  // change button size
        assertEquals((scale + 1) % 3, myCanvas.activePlayer.dpadScale);

        tap(20, 20);                           // BACK
        assertEquals(myCanvas.INSETTINGS, ArcadeCanvas.GameState);
        GameHarness.press(Keys.BACK);          // leaving the settings saves
        assertEquals(myCanvas.INOPTIONS, ArcadeCanvas.GameState);
        PlayerProfile restarted = new PlayerProfile();
        restarted.loadSettings(myCanvas.PROFILEID);
        assertEquals(x + 40, restarted.stickX[0]);
        assertEquals(y - 40, restarted.stickY[0]);
        assertEquals((scale + 1) % 3, restarted.dpadScale);
    }
}

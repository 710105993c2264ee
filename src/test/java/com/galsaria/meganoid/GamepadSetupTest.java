package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.galsaria.controller.GameInput;
import com.galsaria.utils.ArcadeCanvas;

/** Settings > gamepad setup - rebind a pad button, duplicates swapped, saved, reset default. */
class GamepadSetupTest {
    // raw codes of the stand-in pad: A B X Y = 0..3, L1 = 9, d-pad down = 12
    static final int A = 0, Y = 3, L1 = 9, DOWN = 12;
    static final ControllerMapping MAPPING = new ControllerMapping(0, 1, 2, 3, 0, 1, 2, 3, 4, 6, 9,
            ControllerMapping.UNDEFINED, 10, ControllerMapping.UNDEFINED, 7, 8, 11, 12, 13, 14) {
    };
    static final Controller PAD = (Controller) Proxy.newProxyInstance(Controller.class.getClassLoader(),
            new Class[]{Controller.class}, (proxy, method, args) -> method.getName().equals("getMapping") ? MAPPING
                    : method.getName().equals("equals") ? proxy == args[0] : null);
    static ControllerAdapter padListener;

    /** A pad button down one frame and up, as the controller backend reports it to GameInput's pad listener. */
    static void pad(int code, int times) {
        for (int i = 0; i < times; i++) {
            padListener.buttonDown(PAD, code);
            GameHarness.frames(1);
            padListener.buttonUp(PAD, code);
            GameHarness.frames(2);
        }
    }

    @Test
    void rebindSwapSaveAndReset() throws Exception {
        GameHarness.start();
        Field f = GameInput.class.getDeclaredField("padListener");
        f.setAccessible(true);
        padListener = (ControllerAdapter) f.get(null);
        padListener.connected(PAD);
        int[] config = GameInput.gamepadConfig[0];
        assertEquals(A, config[GameInput.gpButtonA]);

        // Y opens the options; Settings; the gamepad row follows the keyboard row
        pad(Y, 1);
        pad(DOWN, 1);
        pad(A, 1);
        pad(DOWN, 9);
        pad(A, 1);
        assertEquals(myCanvas.INGAMEPADSETUP, ArcadeCanvas.GameState);

        pad(A, 1);                                  // fire: waiting for a button
        assertEquals(myCanvas.INGAMEPADSETUPSET, ArcadeCanvas.GameState);
        pad(L1, 1);                                 // fire -> L1
        assertEquals(myCanvas.INGAMEPADSETUP, ArcadeCanvas.GameState);
        assertEquals(L1, config[GameInput.gpButtonA]);

        pad(DOWN, 2);
        pad(L1, 1);                                 // jump (X) -> Y, inventory takes X
        pad(Y, 1);
        assertEquals(Y, config[GameInput.gpButtonX]);
        assertEquals(2, config[GameInput.gpButtonY]);
        PlayerProfile restarted = new PlayerProfile();
        restarted.loadSettings(myCanvas.PROFILEID);
        assertEquals(L1, restarted.controller1[GameInput.gpButtonA]);
        assertEquals(Y, restarted.controller1[GameInput.gpButtonX]);
        assertEquals(2, restarted.controller1[GameInput.gpButtonY]);

        // reset default is the row after the last button; leaving the settings saves
        pad(DOWN, GameInput.boundButtons - 2);
        pad(L1, 1);
        assertEquals(A, config[GameInput.gpButtonA]);
        assertEquals(Y, config[GameInput.gpButtonY]);
        pad(1, 1);
        assertEquals(myCanvas.INSETTINGS, ArcadeCanvas.GameState);
        pad(1, 1);
        assertEquals(myCanvas.INOPTIONS, ArcadeCanvas.GameState);
        restarted.loadSettings(myCanvas.PROFILEID);
        assertTrue(restarted.controller1[GameInput.gpButtonA] < 0 || restarted.controller1[GameInput.gpButtonA] == A,
                "reset layout kept after a restart");

        // the second pad's layout is read back as well
        myCanvas.activePlayer.controller2[GameInput.gpButtonA] = Y;
        myCanvas.activePlayer.saveSettings(myCanvas.PROFILEID);
        restarted.loadSettings(myCanvas.PROFILEID);
        assertEquals(Y, restarted.controller2[GameInput.gpButtonA]);
    }
}

package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.galsaria.utils.ArcadeCanvas;

/** Job 2: the main menu shows the unlocked perma items, O opens the options, Esc quits, X starts. */
class MainMenuTest {
    @Test
    void optionsQuitAndStart() {
        GameHarness.start();
        // two perma items unlocked: the menu draws their row
        myCanvas.activePlayer.permaUnlockedItems[0] = true;
        myCanvas.activePlayer.permaUnlockedItems[Globals.permaUnlockItems.length - 1] = true;
        GameHarness.frames(60);
        assertEquals(ArcadeCanvas.INMENU, ArcadeCanvas.GameState);

        GameHarness.press(Input.Keys.O);
        assertEquals(myCanvas.INOPTIONS, ArcadeCanvas.GameState);
        GameHarness.press(Input.Keys.ESCAPE);
        assertEquals(ArcadeCanvas.INMENU, ArcadeCanvas.GameState);
        assertFalse(GameHarness.exited);

        GameHarness.press(Input.Keys.ESCAPE);
        assertTrue(GameHarness.exited);

        // the first start on a fresh profile fades into the intro
        GameHarness.press(Input.Keys.X);
        GameHarness.runUntil(() -> ArcadeCanvas.GameState == myCanvas.ININTRO, 200);
    }
}

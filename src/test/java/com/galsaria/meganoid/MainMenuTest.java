package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.galsaria.utils.ArcadeCanvas;

/** The main menu shows the unlocked perma items, O opens the options, Esc quits, X starts. */
class MainMenuTest {
    @Test
    void optionsQuitAndStart() {
        GameHarness.start();
        // two perma items unlocked: the menu draws their pictures from the sprite sheet
        int[] unlocked = {0, Globals.permaUnlockItems.length - 1};
        for (int n : unlocked) myCanvas.activePlayer.permaUnlockedItems[n] = true;
        List<GameHarness.Drawn> drawn = GameHarness.recordDraws();
        GameHarness.frames(60);
        assertEquals(ArcadeCanvas.INMENU, ArcadeCanvas.GameState);
        for (int n : unlocked) {
            int[] item = Globals.pickupProperties[Globals.permaUnlockItems[n]];
            assertTrue(drawn.stream().anyMatch(d -> d.texture() == ArcadeCanvas.sprites[0] && d.srcX() == item[0] && d.srcY() == item[1]), "perma item " + n);
        }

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

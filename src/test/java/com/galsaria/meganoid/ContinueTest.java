package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

/** With a saved run, start shows the Play screen; Continue rebuilds the saved level, New game starts over. */
class ContinueTest {

    /** Leaves the level through its exit (which saves the run) and waits for the first frame of the next map. */
    private static void exitLevel() {
        World.reachedExit = true;
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INITMAP, 300);
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INGAME, 10);
    }


    @Test
    void continueOrStartOver() {
        GameHarness.start();
        Arrays.fill(myCanvas.activePlayer.lockedItems, 1);
        GameHarness.enterLevel();
        for (int i = 0; i < 3; i++) myCanvas.myPlayer.giveItem(0);
        World.level = 3;
        exitLevel();
        int world = World.world, level = World.level, score = World.score;
        int[] map = World.tileMap.clone();
        assertEquals(2, world);
        GameHarness.quitToMenu();

        // the Play screen shows the saved run, Continue rebuilds its level
        GameHarness.press(Input.Keys.X);
        assertEquals(myCanvas.INLOADGAME, myCanvas.GameState);
        assertEquals(world, World.world);
        assertEquals(level, World.level);
        assertEquals(score, World.score);
        // Continue, stopping at the first frame of the rebuilt map
        Gdx.input.getInputProcessor().keyDown(Input.Keys.X);
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INGAME, 10);
        Gdx.input.getInputProcessor().keyUp(Input.Keys.X);
        assertEquals(world, World.world);
        assertEquals(level, World.level);
        assertEquals(score, World.score);
        assertArrayEquals(map, World.tileMap);
        GameHarness.quitToMenu();

        // New game starts over and drops the saved run
        GameHarness.press(Input.Keys.X);
        GameHarness.press(Input.Keys.DOWN);
        GameHarness.press(Input.Keys.X);
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INGAME, 10);
        assertEquals(1, World.world);
        assertEquals(1, World.level);
        assertEquals(0, World.score);
        assertFalse(new PlayerProfile().checkValidGamefile(myCanvas.PROFILEID));

        // with two perma items New game goes to the picker
        exitLevel();
        GameHarness.quitToMenu();
        myCanvas.activePlayer.permaUnlockedItems[0] = true;
        myCanvas.activePlayer.permaUnlockedItems[1] = true;
        GameHarness.press(Input.Keys.X);
        GameHarness.press(Input.Keys.DOWN);
        GameHarness.press(Input.Keys.X);
        assertEquals(myCanvas.INPERMASELECT, myCanvas.GameState);
    }
}

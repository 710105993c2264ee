/*
 * Plays through the menus to start challenge runs and checks each challenge's rules: darkness for
 * challenge 2, flooding and extra detonators for challenge 5, and a mark in the stored profile
 * once a challenge is finished. startChallenge first saves a run at level 2 so the Play screen
 * shows Challenges. It then stops on the perma-item picker to check that the run is fresh before
 * confirming it. The static detonators field carries the count read there to the tests.
 */
package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.meganoid.ui.uichallenges;
import com.galsaria.utils.Fader;
import com.galsaria.utils.GUI;

/** The Play screen's Challenges start a fresh run under the challenge's rules; a finished one is marked. */
class ChallengesTest {
    /**
     * Detonators held on the picker screen, read before the run is confirmed.
     */
    private static int detonators;

    @BeforeAll
    static void setUp() {
        GameHarness.start();
        // intro and items seen before
        myCanvas.activePlayer.skipIntro = true;
        Arrays.fill(myCanvas.activePlayer.lockedItems, 1);
    }

    /**
     * Each wait is capped at 300 frames: first the level is left, then a new one is running with
     * its fade finished.
     */
    private static void exit() {
        World.reachedExit = true;
        GameHarness.runUntil(() -> myCanvas.GameState != myCanvas.INGAME, 300);
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INGAME && !Fader.inFade(), 300);
    }


    /** Plays a run to level 2 (saving it), quits to the menu and picks challenge n on the Play screen. */
    private static void startChallenge(int n) {
        GameHarness.press(Input.Keys.X);
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INGAME && !Fader.inFade(), 300);
        // Item 8 is given here so that hasInventory(8) can later show the challenge does not
        // inherit the saved run.
        myCanvas.myPlayer.giveItem(8);
        exit();
        GameHarness.quitToMenu();
        // A saved run now exists, so start opens the Play screen rather than a new game.
        GameHarness.press(Input.Keys.X);
        assertEquals(myCanvas.INLOADGAME, myCanvas.GameState);
        GameHarness.press(Input.Keys.DOWN);
        GameHarness.press(Input.Keys.DOWN);
        // The third row of the Play screen is Challenges.
        GameHarness.press(Input.Keys.X);
        assertEquals(myCanvas.INCHALLENGESMENU, myCanvas.GameState);
        // back from a lower row: the Play screen returns on its first row
        GameHarness.press(Input.Keys.DOWN);
        GameHarness.press(Input.Keys.ESCAPE);
        assertEquals(myCanvas.INLOADGAME, myCanvas.GameState);
        assertEquals(0, GUI.menuSelectedItem);
        GameHarness.press(Input.Keys.DOWN);
        GameHarness.press(Input.Keys.DOWN);
        GameHarness.press(Input.Keys.X);
        // The list starts on challenge 1, so challenge 5 needs four presses.
        for (int i = 1; i < n; i++) GameHarness.press(Input.Keys.DOWN);
        assertEquals(n, uichallenges.currentSelected);
        // with two perma items unlocked the run opens with the perma-item picker
        boolean[] perma = myCanvas.activePlayer.permaUnlockedItems;
        perma[0] = perma[1] = true;
        // X is held for a single frame and released without the two extra frames press runs, so
        // the asserts see the state straight after the choice.
        Gdx.input.getInputProcessor().keyDown(Input.Keys.X);
        GameHarness.frames(1);
        Gdx.input.getInputProcessor().keyUp(Input.Keys.X);
        assertEquals(myCanvas.INPERMASELECT, myCanvas.GameState);
        // a fresh run
        assertEquals(n, World.currentChallengeID);
        assertEquals(1, World.world);
        assertEquals(1, World.level);
        assertFalse(myCanvas.myPlayer.hasInventory(8));
        // The saved level-2 run was dropped when the challenge started.
        assertFalse(new PlayerProfile().checkValidGamefile(myCanvas.PROFILEID));
        detonators = PlayerEntity.inventory[1];
        GameHarness.press(Input.Keys.X);
        // The perma flags are cleared once the picker is confirmed, so later starts in this JVM go
        // straight to a level.
        Arrays.fill(perma, false);
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INGAME && !Fader.inFade(), 300);
    }

    @Test
    void darknessIsDarkWithTwoLevelsAndIsMarkedWhenFinished() {
        startChallenge(2);
        // Three detonators is the count every run starts with; darkness adds none.
        assertEquals(3, detonators);
        assertTrue(World.isDark);
        exit();
        assertEquals(2, World.level);
        exit();
        assertEquals(2, World.world);
        assertEquals(1, World.level);
        assertTrue(World.isDark);
        // finishing world 4 marks the challenge
        World.world = 4;
        World.level = 2;
        World.reachedExit = true;
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INGENERICANIMATION && !Fader.inFade(), 300);
        GameHarness.press(Input.Keys.ESCAPE);
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INMENU && !Fader.inFade(), 300);
        PlayerProfile stored = new PlayerProfile();
        // The profile is reloaded from storage, so the mark must have been saved and not just held
        // in memory.
        stored.loadSettings(myCanvas.PROFILEID);
        assertTrue(stored.challengeDone[2]);
        assertFalse(stored.challengeDone[5]);
    }

    @Test
    void diverIsFloodedWithTenDetonatorsAndOneLevelPerWorld() {
        startChallenge(5);
        assertEquals(5, World.worldSetting);
        assertTrue(World.isWater);
        // the 3 every run starts with, plus 10
        assertEquals(3 + 10, detonators);
        // A single exit moves from world 1 to world 2, level 1.
        exit();
        assertEquals(2, World.world);
        assertEquals(1, World.level);
        assertTrue(World.isWater);
    }
}

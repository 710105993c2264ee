package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.galsaria.meganoid.ai.EntitySprite;
import com.galsaria.meganoid.ai.MonsterEntity;
import com.galsaria.meganoid.ai.MonsterEntityList;
import com.galsaria.meganoid.ui.uigenericanimation;
import com.galsaria.utils.Fader;

/** The exit leads to the next level, world or special world, and saves the run with its checksum. */
class LevelExitTest {

    @BeforeAll
    static void intoLevel() {
        GameHarness.start();
        // every item seen before: no first-pickup pop-up stops the run
        Arrays.fill(myCanvas.activePlayer.lockedItems, 1);
        GameHarness.enterLevel();
    }

    /** Sets reachedExit as an exit pad, boss or gate does, and runs into the next map (skipping an animation with Esc). */
    private static void exit() {
        World.reachedExit = true;
        GameHarness.runUntil(() -> myCanvas.GameState != myCanvas.INGAME, 300);
        if (myCanvas.GameState == myCanvas.INGENERICANIMATION) {
            GameHarness.press(Input.Keys.ESCAPE);
        }
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INGAME && !Fader.inFade(), 600);
    }

    @Test
    void exitSavesTheRunAndLeadsOn() {
        int world = World.world;
        // stand on the exit pad
        for (int i = 0; i <= MonsterEntityList.myListMax; i++) {
            EntitySprite e = MonsterEntityList.myList[i];
            if (e.myType == MonsterEntity.m_EXIT && e.aiState == 1) myCanvas.myPlayer.resetMyXY(e.x + 10, e.y - 20);
        }
        GameHarness.runUntil(() -> World.level == 2 && myCanvas.GameState == myCanvas.INGAME && !Fader.inFade(), 400);
        PlayerProfile profile = new PlayerProfile();
        assertTrue(profile.checkValidGamefile(myCanvas.PROFILEID));
        Preferences run = Gdx.app.getPreferences(myCanvas.PROFILEID + "svg");
        assertEquals(world, run.getInteger("world"));
        assertEquals(2, run.getInteger("level"));
        // a tampered value fails the checksum
        run.putInteger("lives", 99);
        run.flush();
        assertFalse(profile.checkValidGamefile(myCanvas.PROFILEID));
        assertFalse(profile.loadGameFile(myCanvas.myWorld, myCanvas.myPlayer, myCanvas.PROFILEID));
        // after level 3 comes the next world
        World.level = 3;
        exit();
        assertEquals(world + 1, World.world);
        assertEquals(1, World.level);
        assertEquals(Globals.worldOrder[world + 1], World.worldSetting);
        assertEquals(world + 1, run.getInteger("world"));
        assertTrue(profile.checkValidGamefile(myCanvas.PROFILEID));
    }

    @Test
    void specialWorldsAndTheirAnimations() {
        int world = World.world, level = World.level, maxLives = myCanvas.myPlayer.maxLives;
        // the star gate leads to special world 7; after its level 3 comes animation 2 and the level left
        World.nextWorldIsSpecialWorld = 7;
        exit();
        assertEquals(7, World.worldSetting);
        assertEquals(1, World.level);
        World.level = 3;
        World.reachedExit = true;
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INGENERICANIMATION, 300);
        assertEquals(2, uigenericanimation.animationSpeechID);
        exit();
        assertEquals(Globals.worldOrder[world], World.worldSetting);
        assertEquals(level, World.level);
        assertEquals(2 * maxLives, myCanvas.myPlayer.maxLives);
        // the robot teleporter leads to world 6; its level 2 is the mini-boss, then animation 1 and the next world
        World.nextWorldIsSpecialWorld = 6;
        exit();
        assertEquals(6, World.worldSetting);
        exit();
        assertEquals(2, World.level);
        World.reachedExit = true;
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INGENERICANIMATION, 300);
        assertEquals(1, uigenericanimation.animationSpeechID);
        exit();
        assertEquals(world + 1, World.world);
        assertEquals(1, World.level);
        assertEquals(Globals.worldOrder[world + 1], World.worldSetting);
    }
}

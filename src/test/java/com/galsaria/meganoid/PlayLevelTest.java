/*
 * Enters a generated level once for the whole class and drives the shared player `p` by pressing
 * and releasing keys through the input processor, stepping frames in between. It then checks
 * positions and lives. Both tests use the same player and the same static `World` state, so each
 * section first calls `GameHarness.arena` again. Any flag it changes, such as `isWater` or the
 * gravdisc slot, is put back afterwards.
 */
package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Gdx;
import com.galsaria.meganoid.ai.MonsterEntity;
import com.galsaria.meganoid.ai.MonsterEntityList;
import com.galsaria.meganoid.ai.PlayerEntity;

/** A generated level; run, jump, double jump, ledge climb, swim; hazards and enemies hurt. */
class PlayLevelTest {
    static PlayerEntity p;

    @BeforeAll
    static void enterLevel() {
        GameHarness.start();
        GameHarness.enterLevel();
        p = myCanvas.myPlayer;
    }

    /**
     * Holds every given key for `frames` frames, then releases them. It returns the smallest `p.y`
     * seen, starting from `y` before the first frame. The assertions read a smaller `y` as higher,
     * so this is the jump peak: `y` going 448, 420, 400, 430 returns 400.
     */
    static int hold(int frames, int... keys) {
        int top = p.y;
        for (int k : keys) Gdx.input.getInputProcessor().keyDown(k);
        for (int i = 0; i < frames; i++) {
            GameHarness.frames(1);
            top = Math.min(top, p.y);
        }
        for (int k : keys) Gdx.input.getInputProcessor().keyUp(k);
        return top;
    }

    @Test
    void runJumpClimbAndSwim() {
        int walls = 0;
        // Counts tiles equal to 1; a map with some such tiles, but not only such tiles, shows that
        // generation ran.
        for (int t : World.tileMap) walls += t == 1 ? 1 : 0;
        assertTrue(walls > 0 && walls < World.tileMap.length, "a generated map");
        GameHarness.arena(10);
        int x = p.x, y = p.y;
        hold(20, Keys.RIGHT);
        assertTrue(p.x > x + 20);
        x = p.x;
        hold(20, Keys.LEFT);
        assertTrue(p.x < x - 20);

        int single = hold(30, Keys.UP);
        assertTrue(single < y - 20);
        // a second press in the air: no second jump without the gravdisc (item 2), a higher one with it
        for (int gravdisc = 0; gravdisc < 2; gravdisc++) {
            GameHarness.frames(30);
            p.inventory[2] = gravdisc;
            hold(6, Keys.UP);
            GameHarness.frames(1);
            int top = hold(30, Keys.UP);
            assertEquals(gravdisc == 1, top < single - 10, "gravdisc " + gravdisc);
        }
        p.inventory[2] = 0;

        // jump at a one-tile ledge holding right: hang, then climb onto it
        GameHarness.arena(12);
        // Sets tiles 14 to 20 of row 27 to 1. Passing the check below needs `y` above that row
        // (less than 27*16-8 pixels) and `x` past its left edge at 14*16.
        for (int i = 14; i < 21; i++) World.tileMap[i + 27 * World.tileMapW] = 1;
        hold(60, Keys.RIGHT, Keys.UP);
        GameHarness.frames(10);
        assertTrue(p.onGround && p.y < 27 * 16 - 8 && p.x > 14 * 16, "on the ledge at " + p.x + "," + p.y);

        // water: up rises, otherwise the hero sinks
        World.isWater = true;
        GameHarness.arena(10);
        GameHarness.frames(40);
        y = p.y;
        int top = hold(20, Keys.UP);
        assertTrue(top < y - 10);
        GameHarness.frames(30);
        assertTrue(p.y > top + 10);
        World.isWater = false;
    }

    @Test
    void hazardsAndEnemiesHurt() {
        GameHarness.arena(10);
        p.lives = 3;
        assertEquals(3, p.maxLives);
        // Coordinates are tile indices shifted left by 4, i.e. times 16 pixels: the spike stands
        // at tile 14, row 29. Zeroing the countdown lets the touch cost a life.
        MonsterEntityList.add(MonsterEntity.m_SPIKE, 14 << 4, 29 << 4, 0, p, myCanvas.myWorld);
        p.invincableCountdown = 0;
        hold(40, Keys.RIGHT);
        assertEquals(2, p.lives, "spikes");
        GameHarness.arena(10);
        p.invincableCountdown = 0;
        // The critter is placed at tile 10 and the player holds no key; waiting 30 frames alone
        // has to cost the second life.
        MonsterEntityList.add(MonsterEntity.m_CRITTERALIEN, 10 << 4, 29 << 4, 0, p, myCanvas.myWorld);
        GameHarness.frames(30);
        assertEquals(1, p.lives, "critter");
    }
}

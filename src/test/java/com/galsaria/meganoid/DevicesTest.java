package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;
import com.galsaria.meganoid.ai.MonsterEntityList;
import com.galsaria.meganoid.ai.PlayerEntity;

/** Devices work with their card or item, and say what is missing without it. */
class DevicesTest {
    static PlayerEntity p;

    // only this device beside the hero, who stands at tile column 10 on a flat floor
    static void device(int type, int subType, int x) {
        GameHarness.arena(10);
        MonsterEntityList.add(type, x, 29 << 4, subType, p, myCanvas.myWorld);
        GameHarness.frames(10);
    }

    @Test
    void devicesNeedTheirCards() {
        GameHarness.start();
        GameHarness.enterLevel();
        p = myCanvas.myPlayer;
        // {type, subType, x, message shown without the card or item}
        int[][] devices = {{12, 0, 128, 0}, {13, 0, 110, 2}, {28, 1, 160, 6}, {28, 2, 160, 8}, {35, 0, 136, 10}};
        for (int[] d : devices) {
            device(d[0], d[1], d[2]);
            GameHarness.press(Keys.X);
            assertEquals(d[3], World.messageIDBuffer, "device " + d[0] + "/" + d[1]);
        }
        assertEquals(3, p.maxLives);
        assertFalse(World.reachedExit);

        // the blue card (item 4) at the blue device: beam, one more life
        device(12, 0, 128);
        p.inventory[4] = 1;
        GameHarness.frames(2);
        assertEquals("to active device", World.instructionText);
        GameHarness.press(Keys.X);
        assertEquals(0, p.inventory[4]);
        GameHarness.frames(200);
        assertEquals(4, p.maxLives);

        // the bolt'n'nut (item 18) at the robot teleporter: off to the robot world
        device(28, 2, 160);
        p.inventory[18] = 1;
        GameHarness.press(Keys.X);
        assertEquals(0, p.inventory[18]);
        assertEquals(6, World.nextWorldIsSpecialWorld);
        assertTrue(World.reachedExit);
    }
}

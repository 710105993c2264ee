/*
 * Builds an arena, places two pickups to the right of the player, and walks right over them. The
 * first one collected opens its info pop-up; the second does not. Items 7 and 12 are then handed
 * over, and Z cycles through the inventory. The test fires the launcher and flies the jetpack,
 * using the static player p.
 */
package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.galsaria.meganoid.ai.BulletEntityList;
import com.galsaria.meganoid.ai.MonsterEntity;
import com.galsaria.meganoid.ai.MonsterEntityList;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.utils.ArcadeCanvas;

/** Pick up diamonds and items (first one shows its pop-up), cycle the inventory, use the item. */
class ItemsTest {
    static PlayerEntity p;

    /**
     * Holds the key down for the given number of frames, so walking or a held item acts over that
     * whole span before the key is released.
     */
    static void hold(int frames, int key) {
        Gdx.input.getInputProcessor().keyDown(key);
        GameHarness.frames(frames);
        Gdx.input.getInputProcessor().keyUp(key);
    }

    @Test
    void pickUpCycleAndUse() {
        GameHarness.start();
        GameHarness.enterLevel();
        p = myCanvas.myPlayer;
        GameHarness.arena(10);
        GameHarness.frames(30);

        int diamonds = World.diamonds, score = World.score;
        // Shifting by 4 multiplies by 16, so these land on tiles 13 and 16 of row 29: pixels (208,
        // 464) and (256, 464).
        MonsterEntityList.add(MonsterEntity.m_PICKUP, 13 << 4, 29 << 4, 0, p, myCanvas.myWorld);
        MonsterEntityList.add(MonsterEntity.m_PICKUP, 16 << 4, 29 << 4, 0, p, myCanvas.myWorld);
        Gdx.input.getInputProcessor().keyDown(Keys.RIGHT);
        // RIGHT stays down until the first pickup opens its pop-up, for at most 60 frames.
        GameHarness.runUntil(() -> ArcadeCanvas.GameState == myCanvas.INSHOWITEMINFO, 60);
        Gdx.input.getInputProcessor().keyUp(Keys.RIGHT);
        assertEquals(diamonds + 1, World.diamonds);
        assertEquals(score + 10, World.score);
        // The first pickup marks lockedItems[0] as seen, which is why the next one shows no
        // pop-up.
        assertEquals(1, myCanvas.activePlayer.lockedItems[0]);
        GameHarness.frames(100);
        GameHarness.press(Keys.X);
        GameHarness.runUntil(() -> ArcadeCanvas.GameState == ArcadeCanvas.INGAME, 60);
        // the second diamond opens no pop-up
        hold(60, Keys.RIGHT);
        assertEquals(diamonds + 2, World.diamonds);
        assertEquals(ArcadeCanvas.INGAME, ArcadeCanvas.GameState);

        // Marking these items as seen keeps giveItem from opening pop-ups that would swallow the Z
        // presses.
        myCanvas.activePlayer.lockedItems[7] = 1;
        myCanvas.activePlayer.lockedItems[12] = 1;
        p.giveItem(7);
        p.giveItem(12);
        List<Integer> cycle = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            GameHarness.press(Keys.Z);
            cycle.add(p.inventoryActiveItem);
        }
        // Z steps through the held, usable items (detonators from the start, jetpack, launcher), then empty hands
        assertEquals(List.of(1, 7, 12, -1), cycle);

        // The cycle ended on -1, so three steps go -1 → 1 → 7 → 12, which selects the launcher.
        GameHarness.press(Keys.Z);
        GameHarness.press(Keys.Z);
        GameHarness.press(Keys.Z);
        int bullets = BulletEntityList.myListMax;
        GameHarness.press(Keys.X);
        assertTrue(BulletEntityList.myListMax > bullets, "launcher fires a rocket");
        assertEquals(15, p.inventory[12]);

        // From 12, three steps go 12 → -1 → 1 → 7, which selects the jetpack.
        GameHarness.press(Keys.Z);
        GameHarness.press(Keys.Z);
        GameHarness.press(Keys.Z);
        assertEquals(7, p.inventoryActiveItem);
        GameHarness.frames(60);
        int y = p.y;
        hold(20, Keys.X);
        // A smaller y is higher on screen, so the jetpack must raise the player more than 10
        // pixels in 20 frames.
        assertTrue(p.y < y - 10, "jetpack lifts");
    }
}

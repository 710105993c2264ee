package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.galsaria.meganoid.ai.EntitySprite;
import com.galsaria.meganoid.ai.MonsterEntity;
import com.galsaria.meganoid.ai.MonsterEntityList;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.utils.Fader;

/** Leaving a level with a green card leads to a hack station; the chosen hack stays on and changes later levels. */
class HackStationTest {

    private static EntitySprite find(int type, int subType) {
        for (int i = 0; i <= MonsterEntityList.myListMax; i++) {
            EntitySprite e = MonsterEntityList.myList[i];
            if (e.myType == type && (e.subType == subType)) return e;
        }
        throw new AssertionError("no entity " + type);
    }

    @Test
    void greenCardBuysAHackForTheRestOfTheRun() {
        GameHarness.start();
        myCanvas.activePlayer.skipIntro = true;
        Arrays.fill(myCanvas.activePlayer.lockedItems, 1);
        GameHarness.press(Input.Keys.X);
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INGAME && !Fader.inFade(), 300);
        PlayerEntity player = myCanvas.myPlayer;
        player.giveItem(3);
        World.reachedExit = true;
        GameHarness.runUntil(() -> World.isHackStation && myCanvas.GameState == myCanvas.INGAME && !Fader.inFade(), 300);
        assertEquals(2, World.level);

        // the exit stays shut while a card is held
        EntitySprite exit = find(MonsterEntity.m_EXIT, 1);
        player.resetMyXY(exit.x + 10, exit.y - 20);
        GameHarness.frames(100);
        assertFalse(World.reachedExit);

        // the first station always offers hack 0 ("Lucky diamonds"); X at its device spends the card
        EntitySprite device = find(MonsterEntity.m_MUTATOR, 0);
        player.resetMyXY(device.x + 30, player.y);
        GameHarness.frames(10);
        GameHarness.press(Input.Keys.X);
        assertTrue(World.activeHacks[0]);
        assertFalse(player.hasInventory(3));

        // now the exit opens; the next map is level 2 itself, the hack still on and saved with the run
        player.resetMyXY(exit.x + 10, exit.y - 20);
        GameHarness.runUntil(() -> !World.isHackStation && myCanvas.GameState == myCanvas.INGAME && !Fader.inFade(), 400);
        assertEquals(2, World.level);
        assertTrue(World.activeHacks[0]);
        assertTrue(Gdx.app.getPreferences(myCanvas.PROFILEID + "svg").getBoolean("hcs0"));
        // diamonds may count twice
        int diamonds = World.diamonds;
        for (int i = 0; i < 40; i++) player.giveItem(0);
        assertTrue(World.diamonds > diamonds + 40);
    }
}

package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.badlogic.gdx.Input;
import com.galsaria.utils.Fader;

/** A new game opens with the intro until its dialogue was read, then goes straight in; 2+ perma items open the picker. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NewGameTest {
    private static boolean introSeen;

    /** Presses start on the main menu and runs into the first level, noting whether the intro showed. */
    private static void start() {
        introSeen = false;
        GameHarness.press(Input.Keys.X);
        intoLevel();
    }

    /** Runs into the level, closing the pop-up of a first-time item with X. */
    private static void intoLevel() {
        GameHarness.runUntil(() -> {
            introSeen |= myCanvas.GameState == myCanvas.ININTRO;
            return myCanvas.GameState == myCanvas.INSHOWITEMINFO || myCanvas.GameState == myCanvas.INGAME && !Fader.inFade();
        }, 1000);
        if (myCanvas.GameState == myCanvas.INSHOWITEMINFO) {
            GameHarness.frames(90);
            GameHarness.press(Input.Keys.X);
            intoLevel();
        }
    }


    @Test
    @Order(1)
    void introFirstThenSkipped() {
        GameHarness.start();
        // skipped with Esc: the intro comes back next time
        GameHarness.enterLevel();
        assertEquals(1, World.world);
        assertEquals(1, World.level);
        GameHarness.quitToMenu();
        // read to the end with X
        GameHarness.press(Input.Keys.X);
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.ININTRO, 300);
        for (int i = 0; i < 60 && myCanvas.GameState == myCanvas.ININTRO; i++) {
            GameHarness.frames(20);
            GameHarness.press(Input.Keys.X);
        }
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INGAME && !Fader.inFade(), 300);
        PlayerProfile stored = new PlayerProfile();
        stored.loadSettings(myCanvas.PROFILEID);
        assertTrue(stored.skipIntro);
        GameHarness.quitToMenu();
        start();
        assertFalse(introSeen);
        assertEquals(1, World.level);
        GameHarness.quitToMenu();
    }

    @Test
    @Order(2)
    void permaItemPicker() {
        GameHarness.start();
        myCanvas.activePlayer.skipIntro = true;
        // one perma item: handed over at once
        myCanvas.activePlayer.permaUnlockedItems[0] = true;
        start();
        assertTrue(myCanvas.myPlayer.hasInventory(Globals.permaUnlockItems[0]));
        GameHarness.quitToMenu();
        // two: the picker first, right twice passes "none" and "random" to the first item
        myCanvas.activePlayer.permaUnlockedItems[1] = true;
        GameHarness.press(Input.Keys.X);
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INPERMASELECT, 300);
        GameHarness.press(Input.Keys.RIGHT);
        GameHarness.press(Input.Keys.RIGHT);
        GameHarness.press(Input.Keys.RIGHT);
        GameHarness.press(Input.Keys.X);
        intoLevel();
        assertTrue(myCanvas.myPlayer.hasInventory(Globals.permaUnlockItems[1]));
        assertFalse(myCanvas.myPlayer.hasInventory(Globals.permaUnlockItems[0]));
    }
}

package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.galsaria.meganoid.ui.uigenericanimation;
import com.galsaria.utils.Fader;

/** Finishing world 4 plays the ending, returns to the menu and unlocks a perma item. */
class WinTest {
    @Test
    void finishingWorld4UnlocksAPermaItem() {
        GameHarness.start();
        GameHarness.enterLevel();
        assertFalse(myCanvas.activePlayer.permaUnlockedItems[0]);
        // the last level of world 4
        World.world = 4;
        World.worldSetting = Globals.worldOrder[4];
        World.level = 3;
        World.reachedExit = true;
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INGENERICANIMATION && !Fader.inFade(), 300);
        assertEquals(3, uigenericanimation.animationSpeechID);
        GameHarness.press(Input.Keys.ESCAPE);
        // the new item is handed over with its first-time pop-up, which closes onto the menu
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INSHOWITEMINFO, 300);
        GameHarness.frames(90);
        GameHarness.press(Input.Keys.X);
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INMENU && !Fader.inFade(), 300);
        PlayerProfile stored = new PlayerProfile();
        stored.loadSettings(myCanvas.PROFILEID);
        assertTrue(stored.permaUnlockedItems[0]);
        assertFalse(stored.permaUnlockedItems[1]);
    }
}

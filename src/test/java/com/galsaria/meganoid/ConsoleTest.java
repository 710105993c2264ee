/*
 * Types lines into the developer console and checks the results against game statics and the
 * console's private log, which is read by reflection. Refused lines must leave the game state, the
 * world and the inventory unchanged. Accepted lines give items, switch on hacks, toggle darkness
 * and change or rebuild the world.
 */
package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.galsaria.plugins.ScriptConsole;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Fader;

/** The developer console's commands, its refusals, and its log of debug output. */
class ConsoleTest {
    @SuppressWarnings("unchecked")
    static List<String> log() throws Exception {
        // The log is private and static, so it is read with get(null) after setAccessible.
        java.lang.reflect.Field f = ScriptConsole.class.getDeclaredField("log");
        f.setAccessible(true);
        return (List<String>) f.get(null);
    }

    static String last() throws Exception {
        List<String> log = log();
        // This throws if the log is empty.
        return log.get(log.size() - 1);
    }

    static void inGame() {
        GameHarness.runUntil(() -> ArcadeCanvas.GameState == ArcadeCanvas.INGAME && !Fader.inFade(), 1000);
    }

    @Test
    void commandsAndRefusals() throws Exception {
        GameHarness.start();
        GameHarness.enterLevel();
        int[] inventory = myCanvas.myPlayer.inventory;

        GameHarness.console("help");
        assertTrue(log().contains("give I_xx [count] - gives player inventory item"));
        assertTrue(log().contains("hack x - activate hack x"));

        // refused: no listener runs, nothing changes, the console says why
        int state = ArcadeCanvas.GameState, world = World.world;
        // Covers range, parse, count and unknown-name refusals; any of the five reasons in the
        // pattern is accepted for each line.
        for (String bad : new String[]{"give 31", "hack 12", "world 8", "world 0", "give -1", "give foo", "hack", "fly"}) {
            GameHarness.console(bad);
            // A refusal starts with the reason between ^5 and ^0; a failure message shows the line
            // and the log's last entry.
            assertTrue(last().matches("\\^5(out of range|bad parameter|missing parameter|too many parameters|unknown command)\\^0.*"), bad + ": " + last());
        }
        assertEquals(state, ArcadeCanvas.GameState);
        assertEquals(world, World.world);
        assertEquals(0, inventory[30]);
        // The debug banner must not appear until a command is accepted.
        assertFalse(log().contains("^5DEBUG MODE^0 : ON"));

        myCanvas.activePlayer.lockedItems[1] = 1;
        int detonators = inventory[1];
        GameHarness.console("give detonator 2");
        assertEquals(detonators + 2, inventory[1]);
        // Numeric id 1 is the same item as "detonator", and with no count one is added: 2 + 1 = 3.
        GameHarness.console("give 1");
        assertEquals(detonators + 3, inventory[1]);
        // debug output is listed in the console
        assertTrue(log().contains("^5DEBUG MODE^0 : ON"));
        GameHarness.console("hack 11");
        assertTrue(World.activeHacks[11]);
        boolean dark = World.isDark;
        GameHarness.console("dark");
        // Comparing with the earlier value makes the check pass whichever way darkness started.
        assertNotEquals(dark, World.isDark);

        GameHarness.console("world 7");
        // Changing the world loads a level, so the test waits for play to resume before checking.
        inGame();
        assertEquals(7, World.world);
        assertEquals(7, World.worldSetting);

        // a new level of the world the player is in
        GameHarness.console("remap");
        inGame();
        assertEquals(7, World.world);
        assertEquals(7, World.worldSetting);
    }
}

/*
 * Plays one run to its end through the harness: the exit is forced so level 2 starts and a run
 * save exists, five diamonds are collected, then the player is hit three times. The first hit
 * costs a life and the player respawns in the game. The other two lead to the game-over screen,
 * where the results and the profile are checked and the saved run no longer validates. X then
 * leaves for the menu.
 */
package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.utils.Fader;

/** A lost life respawns, the last one ends the run on the game-over screen with its results stored. */
class GameOverTest {

    private static void hit(PlayerEntity player) {
        // Waits until invincibility has run out and any death has finished, so each hitMe counts
        // as a fresh hit; the back-to-back calls below depend on this.
        GameHarness.runUntil(() -> player.invincableCountdown == 0 && !player.died, 600);
        player.hitMe(null);
    }

    @Test
    void livesRespawnThenGameOver() {
        GameHarness.start();
        // Marking every item as seen stops a first-pickup pop-up from halting the run.
        Arrays.fill(myCanvas.activePlayer.lockedItems, 1);
        GameHarness.enterLevel();
        // leave level 1 so a run is saved, then collect 5 diamonds
        World.reachedExit = true;
        GameHarness.runUntil(() -> World.level == 2 && myCanvas.GameState == myCanvas.INGAME && !Fader.inFade(), 300);
        // Leaving level 1 wrote a run save that passes its checksum.
        assertTrue(new PlayerProfile().checkValidGamefile(myCanvas.PROFILEID));
        PlayerEntity player = myCanvas.myPlayer;
        for (int i = 0; i < 5; i++) player.giveItem(0);
        // Taken after the diamonds, so the game-over checks expect the score to stay the same from
        // here on.
        int score = World.score;
        assertTrue(score > 0);

        hit(player);
        // The life is lost at the hit itself, before the respawn.
        assertEquals(2, player.lives);
        GameHarness.runUntil(() -> !player.died, 600);
        assertEquals(myCanvas.INGAME, myCanvas.GameState);
        assertEquals(2, player.lives);

        hit(player);
        hit(player);
        // 900 frames leave room for two deaths and the fade.
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INGAMEOVER && !Fader.inFade(), 900);
        assertEquals(score, World.score);
        assertEquals(1, World.worldReached);
        assertEquals(2, World.level);
        PlayerProfile stored = new PlayerProfile();
        stored.loadSettings(myCanvas.PROFILEID);
        assertEquals(score, stored.personalBest);
        assertEquals(5, stored.totalDiamonds);
        // After game over the stored run no longer passes checkGameFile.
        assertFalse(stored.checkValidGamefile(myCanvas.PROFILEID));

        GameHarness.press(Input.Keys.X);
        GameHarness.runUntil(() -> myCanvas.GameState == myCanvas.INMENU && !Fader.inFade(), 300);
    }
}

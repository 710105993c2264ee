package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;
import com.galsaria.meganoid.ui.uiscores;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Fader;
import com.galsaria.utils.GUI;

/** Stats/Data > Leaderboards lists the score of a finished game with its world and level, and the personal best. */
class LeaderboardsTest {
    @Test
    void gameOverScoreIsListed() throws Exception {
        GameHarness.start();
        // a first game: the intro skipped with back, then the last life lost
        GameHarness.press(Keys.X);
        GameHarness.runUntil(() -> ArcadeCanvas.GameState == myCanvas.ININTRO, 200);
        GameHarness.press(Keys.ESCAPE);
        GameHarness.runUntil(() -> ArcadeCanvas.GameState == ArcadeCanvas.INGAME && !Fader.inFade(), 500);
        World.score = 1234;
        int world = World.worldSetting, level = World.level;
        myCanvas.myPlayer.lives = 1;
        myCanvas.myPlayer.invincableCountdown = 0;
        myCanvas.myPlayer.hitMe(null);
        for (int i = 0; i < 1000 && ArcadeCanvas.GameState != myCanvas.INGAMEOVER; i++) {
            if (ArcadeCanvas.GameState == myCanvas.INSHOWITEMINFO) {
                // the pick-up at the start shows its info first; X closes it
                GameHarness.frames(70);
                GameHarness.press(Keys.X);
            }
            GameHarness.frames(1);
        }
        assertEquals(myCanvas.INGAMEOVER, ArcadeCanvas.GameState);
        GameHarness.frames(80);
        GameHarness.press(Keys.X);
        GameHarness.runUntil(() -> ArcadeCanvas.GameState == ArcadeCanvas.INMENU && !Fader.inFade(), 300);

        OptionsTest.openOptionRow(0);  // Stats/Data
        GameHarness.press(Keys.DOWN);
        GameHarness.press(Keys.X);     // Leaderboards, the service logged in at start
        assertEquals(myCanvas.INSCORES, ArcadeCanvas.GameState);
        List<GameHarness.Drawn> drawn = GameHarness.recordDraws();
        GameHarness.frames(2);
        // at the default window the text ends on the screen, the personal best below the rows too
        assertTrue(drawn.stream().filter(d -> d.texture() == GUI.guiImage).allMatch(d -> d.bottom() <= d.screenHeight()));
        // the row the screen decoded from the service
        Field f = uiscores.class.getDeclaredField("myEntry");
        f.setAccessible(true);
        HighscoreEntry row = (HighscoreEntry) f.get(null);
        assertEquals(1234, row.score);
        assertEquals(world, row.worldReached);
        assertEquals(level, row.levelReached);
        assertEquals(1234, myCanvas.activePlayer.personalBest);

        GameHarness.press(Keys.ESCAPE);
        GameHarness.runUntil(() -> ArcadeCanvas.GameState == ArcadeCanvas.INMENU, 200);
    }
}

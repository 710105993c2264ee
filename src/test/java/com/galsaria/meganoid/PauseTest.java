package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;

/** Esc pauses the game (music paused); back and Continue resume it with its music, Settings opens, Quit goes to the menu. */
class PauseTest {

    /** A music track that knows whether it plays, as a sound device would. */
    private static Music track() {
        boolean[] playing = {false};
        return (Music) Proxy.newProxyInstance(Music.class.getClassLoader(), new Class[]{Music.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "play": playing[0] = true; return null;
                case "pause": case "stop": playing[0] = false; return null;
                case "isPlaying": return playing[0];
            }
            return m.getReturnType() == boolean.class ? false : m.getReturnType() == float.class ? 0f : null;
        });
    }

    private static void assertMusic(boolean playing) {
        assertEquals(playing, com.galsaria.utils.Audio.myGameMusic.isPlaying());
    }

    @Test
    void pauseMenu() {
        GameHarness.start();
        Audio device = Gdx.audio;
        Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class[]{Audio.class},
                (p, m, a) -> m.getName().equals("newMusic") ? track() : m.invoke(device, a));
        GameHarness.enterLevel();
        assertMusic(true);
        // Esc pauses, Esc again resumes
        GameHarness.press(Input.Keys.ESCAPE);
        assertEquals(myCanvas.INPAUSE, myCanvas.GameState);
        assertMusic(false);
        GameHarness.press(Input.Keys.ESCAPE);
        assertEquals(myCanvas.INGAME, myCanvas.GameState);
        assertMusic(true);
        // Continue
        GameHarness.press(Input.Keys.ESCAPE);
        GameHarness.press(Input.Keys.X);
        assertEquals(myCanvas.INGAME, myCanvas.GameState);
        assertMusic(true);
        // Settings, and back to the pause menu
        GameHarness.press(Input.Keys.ESCAPE);
        GameHarness.press(Input.Keys.DOWN);
        GameHarness.press(Input.Keys.X);
        assertEquals(myCanvas.INSETTINGS, myCanvas.GameState);
        GameHarness.press(Input.Keys.ESCAPE);
        assertEquals(myCanvas.INPAUSE, myCanvas.GameState);
        // Quit
        GameHarness.press(Input.Keys.DOWN);
        GameHarness.press(Input.Keys.DOWN);
        GameHarness.press(Input.Keys.X);
        assertEquals(myCanvas.INMENU, myCanvas.GameState);
    }
}

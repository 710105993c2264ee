/*
 * Reads the command-line flags into static fields of ArcadeCanvas, builds the game with an
 * optional script console and a local leaderboard service, then opens a 1080x720 LWJGL3 window
 * with vsync at 60 frames per second. The flags and console are set up before the application is
 * created.
 */
package com.galsaria.meganoid;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galsaria.plugins.LocalSocial;
import com.galsaria.plugins.ScriptConsole;
import com.galsaria.utils.ArcadeCanvas;

/**
 * Starts the game in a desktop window: java -jar meganoid.jar [-console] [-windowed] [-nocontroller]
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        // createGame runs first, so the flags and console already exist when the application
        // starts the game.
        myCanvas game = createGame(args);

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Meganoid");
        config.setWindowedMode(1080, 720);
        config.useVsync(true);
        config.setForegroundFPS(60);
        new Lwjgl3Application(game, config);
    }

    /**
     * Reads the arguments and returns the game with its console and leaderboard service.
     */
    public static myCanvas createGame(String[] args) {
        // Matching is exact and case-sensitive, unknown arguments are ignored, and a repeated flag
        // just sets its field again.
        for (String arg : args) {
            if (arg.equals("-nocontroller")) {
                ArcadeCanvas.argument_noController = true;
            } else if (arg.equals("-windowed")) {
                ArcadeCanvas.argument_forceWindowed = true;
            } else if (arg.equals("-console")) {
                ArcadeCanvas.argument_hasConsole = true;
            }
        }

        myCanvas game = new myCanvas();
        // Without -console, myConsole is left as the game created it.
        if (ArcadeCanvas.argument_hasConsole) {
            game.myConsole = new ScriptConsole();
        }
        ArcadeCanvas.mySocial = new LocalSocial();
        return game;
    }
}

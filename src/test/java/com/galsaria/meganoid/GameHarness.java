package com.galsaria.meganoid;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galsaria.meganoid.ai.MonsterEntityList;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Fader;
import com.galsaria.utils.Render;

/**
 * Runs the game as the desktop launcher joins it, one frame per render() call, on libGDX's
 * headless backend with a GL that draws nothing and a 1080x720 screen. Started once per JVM.
 */
public class GameHarness extends HeadlessApplication {
    public static myCanvas game;
    // the screen, as the window would report it
    public static int width = 1080, height = 720;
    public static boolean fullscreen;
    // keys the backend reports as held (Gdx.input.isKeyPressed)
    public static final Set<Integer> keysHeld = new HashSet<>();
    public static final List<String> openedURIs = new ArrayList<>();
    public static boolean exited;
    private MockGraphics testGraphics;
    private MockInput testInput;

    private GameHarness(HeadlessApplicationConfiguration config) {
        super(new ApplicationAdapter() {
        }, config);
        GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("glCheckFramebufferStatus")) {
                return GL20.GL_FRAMEBUFFER_COMPLETE;
            }
            if (name.startsWith("glCreate")) {
                return 1;
            }
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
                ((IntBuffer) args[2]).put(0, 1);
            }
            Class<?> type = method.getReturnType();
            if (type == int.class) return 0;
            if (type == boolean.class) return false;
            if (type == float.class) return 0f;
            if (type == String.class) return "";
            return null;
        });
        testGraphics = new MockGraphics() {
            public int getWidth() { return width; }
            public int getHeight() { return height; }
            public int getBackBufferWidth() { return width; }
            public int getBackBufferHeight() { return height; }
            public boolean isFullscreen() { return fullscreen; }
            public boolean setWindowedMode(int w, int h) { width = w; height = h; fullscreen = false; return true; }
            public boolean setFullscreenMode(DisplayMode mode) { width = 1280; height = 800; fullscreen = true; return true; }
        };
        testGraphics.setGL20(gl);
        testInput = new MockInput() {
            private InputProcessor processor;
            public void setInputProcessor(InputProcessor p) { processor = p; }
            public InputProcessor getInputProcessor() { return processor; }
            public boolean isKeyPressed(int key) { return keysHeld.contains(key); }
        };
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[]{Net.class}, (proxy, method, args) -> {
            if (method.getName().equals("openURI")) {
                openedURIs.add((String) args[0]);
                return true;
            }
            return null;
        });
        Gdx.input = testInput;
        Gdx.graphics = testGraphics;
        Gdx.gl = gl;
        Gdx.gl20 = gl;
    }

    public Graphics getGraphics() {
        return testGraphics;
    }

    public Input getInput() {
        return testInput;
    }

    public void exit() {
        exited = true;
    }

    /**
     * Starts the game (once) and runs it into the main menu.
     */
    public static void start() {
        if (game != null) {
            return;
        }
        // a fresh profile for each test class
        new java.io.File(System.getProperty("user.home"), ".prefs/meganoid2017").delete();
        new java.io.File(System.getProperty("user.home"), ".prefs/meganoid2017svg").delete();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // no render loop of its own: the tests call render()
        config.updatesPerSecond = -1;
        new GameHarness(config);
        game = DesktopLauncher.createGame(new String[]{"-console", "-nocontroller"});
        game.create();
        runUntil(() -> ArcadeCanvas.GameState == ArcadeCanvas.INMENU && !Fader.inFade(), 2000);
    }

    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            ((HeadlessApplication) Gdx.app).executeRunnables();
            ((MockGraphics) Gdx.graphics).incrementFrameId();
            game.render();
        }
    }

    public static void runUntil(BooleanSupplier done, int maxFrames) {
        for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++) {
            frames(1);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("not reached in " + maxFrames + " frames, state " + ArcadeCanvas.GameState);
        }
    }

    /**
     * From the main menu into the first level, as a new player: start, the intro skipped with Esc.
     */
    public static void enterLevel() {
        press(Input.Keys.X);
        runUntil(() -> ArcadeCanvas.GameState == myCanvas.ININTRO, 300);
        press(Input.Keys.ESCAPE);
        runUntil(() -> ArcadeCanvas.GameState == ArcadeCanvas.INGAME && !Fader.inFade(), 1000);
    }

    /**
     * The level's tiles turned into a flat floor at row 30 inside walls, with no entities; the
     * hero stands on it at tile column x.
     */
    public static void arena(int x) {
        MonsterEntityList.resetList();
        for (int i = 0; i < World.tileMap.length; i++) {
            int tx = i % World.tileMapW, ty = i / World.tileMapW;
            World.tileMap[i] = (tx < 2 || tx > 41 || ty < 2 || ty >= 30) ? 1 : 0;
        }
        myCanvas.myPlayer.init(x << 4, 29 << 4, false, myCanvas.myWorld);
        runUntil(() -> myCanvas.myPlayer.onGround, 60);
    }

    /** A bitmap the game drew: its texture, its bottom edge, its source corner, the screen height then. */
    public record Drawn(Texture texture, float bottom, int srcX, int srcY, int screenHeight) {
    }

    /**
     * From the next frame on, each bitmap the game draws is added to the returned list.
     */
    public static List<Drawn> recordDraws() {
        List<Drawn> drawn = new ArrayList<>();
        Render.batch = new SpriteBatch() {
            @Override
            public void draw(Texture t, float x, float y, float w, float h, int sx, int sy, int sw, int sh, boolean flipX, boolean flipY) {
                drawn.add(new Drawn(t, y + h, sx, sy, Render.height));
                super.draw(t, x, y, w, h, sx, sy, sw, sh, flipX, flipY);
            }
        };
        return drawn;
    }

    /**
     * Pause menu > Quit, back to the main menu.
     */
    public static void quitToMenu() {
        runUntil(() -> !Fader.inFade(), 300);
        press(Input.Keys.ESCAPE);
        press(Input.Keys.DOWN);
        press(Input.Keys.DOWN);
        press(Input.Keys.X);
        runUntil(() -> ArcadeCanvas.GameState == ArcadeCanvas.INMENU && !Fader.inFade(), 300);
    }

    /**
     * A key pressed for one frame and released, as GameInput receives it.
     */
    public static void press(int keycode) {
        Gdx.input.getInputProcessor().keyDown(keycode);
        frames(1);
        Gdx.input.getInputProcessor().keyUp(keycode);
        frames(2);
    }

    /**
     * Types a console line, as the console receives the keys.
     */
    public static void console(String line) {
        Gdx.input.getInputProcessor().keyDown(com.badlogic.gdx.Input.Keys.GRAVE);
        for (char c : (line + "\n").toCharArray()) {
            Gdx.input.getInputProcessor().keyTyped(c);
        }
        Gdx.input.getInputProcessor().keyDown(com.badlogic.gdx.Input.Keys.GRAVE);
        frames(1);
    }
}

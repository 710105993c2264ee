/*
 * Runs the game's frame loop as a libGDX ApplicationListener and draws each frame at a low pixel
 * resolution before scaling it up to the window. Each render first rebuilds the offscreen buffers
 * if a resize was flagged, then draws the scene into one framebuffer and can multiply a light map
 * from a second framebuffer onto it. It then stretches that scene over the screen and draws the
 * status bar and console at their own virtual resolutions. The empty hook methods are called at
 * fixed points in that order. Sizes, camera, batch and input state are shared through static
 * fields of Render, GameInput and Globals.
 */
package com.galsaria.utils;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.galsaria.advert.Advertising;
import com.galsaria.controller.GameInput;
import com.galsaria.controller.MFIController;
import com.galsaria.meganoid.Globals;
import com.galsaria.plugins.NewsletterPopup;
import com.galsaria.plugins.ScriptConsole;
import com.galsaria.plugins.Social;

public class ArcadeCanvas implements ApplicationListener {

    /**
     * Each flag is a case-insensitive substring test on the os.name system property, made once at
     * class load.
     */
    public final static boolean IS_MAC = System.getProperty("os.name").toLowerCase().contains("mac");
    public final static boolean IS_WINDOWS = System.getProperty("os.name").toLowerCase().contains("windows");
    public final static boolean IS_LINUX = System.getProperty("os.name").toLowerCase().contains("linux");

    /**
     * Column indexes into each row of windowedModes: mode id, width, height.
     */
    public final static int propWinID = 0;
    public final static int propWinWidth = 1;
    public final static int propWinHeight = 2;

    public static boolean argument_noController = false;
    public static boolean argument_forceWindowed = false;
    public static boolean argument_hasConsole = false;

    //private fields
    private static FrameBuffer m_fbo;
    /**
     * The part of m_fbo that holds the current Render.width by Render.height scene; it is rebuilt
     * whenever the pixel size or the buffers change.
     */
    private static TextureRegion m_fboRegion;

    public static boolean isFullScreen = false;

    // set on resize, buffers get rebuilt on the next render
    private static boolean refreshBuffers;

    // Game loop timer system
    public static boolean secondPassed = false;
    /**
     * Counts frames and wraps to 0 once it passes 1000, so it stays within 0 to 1000.
     */
    public static int worldTicks;
    public static boolean worldTickUpdate;
    /**
     * Millisecond timestamps: loopEnd is taken at the end of each render, and the two others mark
     * when the last one-second and 300 ms intervals began.
     */
    private long loopEnd;
    private long loopPause;
    private long loopTickUpdate;
    private int fpsCount;

    public static int currentModeID = -1;
    public static Graphics.DisplayMode[] modes;
    private static int fallbackModeID;

    /**
     * Rows of {id, width, height}; the last row, with id 999, is what fetchWindowMode falls back
     * to when no id matches.
     */
    public static final int[][] windowedModes = {{0, 1024, 640}, {1, 1024, 768}, {2, 1080, 720}, {3, 1152, 720}, {4, 1280, 720}, {5, 1280, 800}, {6, 1440, 900}, {7, 1600, 900}, {8, 1680, 1050}, {9, 1920, 1200}, {999, 9999, 9999}};
    public static int windowedModeID = 1;

    // enables rendering of the light map
    public static boolean isLightRendering;

    // boolean indicating pause
    public static boolean paused;

    // Game State Indicators
    public static int GameState;
    /**
     * render only tells INGAME apart from the other states; every other state runs LogicLoop
     * instead of GameLoop.
     */
    public static final int ININIT = 1;
    public static final int INLOADER = 2;
    public static final int INSPLASH = 3;
    public static final int INMENU = 4;
    public static final int INPAUSE = 5;
    public static final int INGAME = 6;
    private static FrameBuffer lightBuffer;
    private static TextureRegion lightBufferRegion;

    /**
     * Every non-null slot is disposed in dispose().
     */
    public static Texture[] sprites;
    public ScriptConsole myConsole;

    // social, newsletter and advertising plugins
    public static Social mySocial = null;
    public static NewsletterPopup myNewsLetter = null;
    public static Advertising myAds = null;

    /**
     * switchFullScreenLocked latches one Alt+Enter press so a held key toggles only once;
     * triggerFullScreenSwitch asks the next render to switch.
     */
    public boolean switchFullScreen;
    public boolean switchFullScreenLocked;
    public boolean triggerFullScreenSwitch;

    public MFIController myMFIController;

    public ArcadeCanvas() {
        myConsole = null;
        triggerFullScreenSwitch = false;
        myMFIController = null;
    }

    /**
     * The default branch covers every application type other than Android and iOS, so all of them
     * take the desktop and keyboard path.
     */
    public void create() {
        Globals.isDesktop = false;
        Globals.isAndroid = false;
        Globals.isIOS = false;

        switch (Gdx.app.getType()) {
            case Android:
                Globals.isAndroid = true;
                GameInput.IS_ANDROID = true;
                GameInput.isTouchscreen = true;
                break;

            case iOS:
                Globals.isIOS = true;
                GameInput.IS_IOS = true;
                GameInput.isTouchscreen = true;
                break;

            default:
                GameInput.isDesktop = true;
                GameInput.isKeyboard = true;
                Globals.isDesktop = true;
                break;
        }

        setConsoleInfo();

        // The full-screen size is read from the current window and is replaced on each resize
        // through setNewsize.
        Render.initRender();
        Render.fullScreenWidth = Gdx.graphics.getWidth();
        Render.fullScreenHeight = Gdx.graphics.getHeight();

        Render.maxVertical = 320;
        // currentVertical starts at -1 so that setPixelSize(200) cannot take its early return.
        // m_fbo is still null here, so no buffers are built until the first render.
        Render.currentVertical = -1;
        setPixelSize(200);



        refreshBuffers = false;
        sprites = new Texture[32];

        Gdx.app.getInput().setInputProcessor(GameInput.myProcessor);
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
        Gdx.input.setCursorCatched(true);
        if (argument_noController) {
            GameInput.ARGUMENT_NOCONTROLLERS = true;
        }
        // loopEnd starts at 0, so the first frame's interval checks come out negative and fire
        // nothing.
        loopPause = System.currentTimeMillis();
        loopTickUpdate = System.currentTimeMillis();

        GameState = ININIT;
    }


    public void pause() {
    }

    public void dispose() {
        if (mySocial != null) {
            mySocial.disposeSocial();
        }
        Render.batch.dispose();
        // m_fbo and lightBuffer are created and cleared together, so a non-null m_fbo means
        // lightBuffer exists too.
        if (m_fbo != null) {
            m_fbo.dispose();
            lightBuffer.dispose();
        }
        for (Texture t : sprites) {
            if (t != null) t.dispose();
        }

        if (myNewsLetter != null) {
            myNewsLetter.handlePopup();
        }
    }

    /**
     * Picks the game's vertical pixel count, capped to maxVertical, and derives the width from the
     * same integer scale. It rebuilds the scene regions only when the size really changes.
     */
    public static void setPixelSize(int __size) {
        if (__size > Render.maxVertical) {
            __size = Render.maxVertical;
        }

        // This clamp happens after __size was checked against the old maxVertical, so it only
        // limits later calls and buffer sizing; setNewsize starts it again from 320.
        if (Render.maxVertical > Render.fullScreenHeight) {
            Render.maxVertical = Render.fullScreenHeight;
        }

        Render.height = __size;
        // Both sizes use an integer scale k = fullScreenHeight / __size, at least 1, and width =
        // fullScreenWidth / k. For example, a 1920x1080 screen with size 200 gives k = 5, so the
        // width is 384 and the height is 200.
        Render.width = (int) (Render.fullScreenWidth / (Render.fullScreenHeight / (Render.fullScreenHeight / Math.max(1, Math.floor(Render.fullScreenHeight / __size)))));

        // resolution scenario already set
        if (__size == Render.currentVertical) {
            // Width and height have already been recomputed for the current screen at this point,
            // which is what setNewsize depends on when it passes in the unchanged currentVertical.
            return;
        }
        Globals.debug(" resolution set:" + Render.width + "x" + Render.height);

        Render.currentVertical = __size;

        // setPixelFrameBuffers returns early while m_fbo is null, so the region stays null until
        // generateFrameBuffers runs.
        m_fboRegion = null;
        setPixelFrameBuffers();
    }

    /**
     * Cuts regions of exactly Render.width by Render.height out of the power-of-two buffers,
     * placing them at x 0 and ending at the texture's bottom edge. Both buffers are then cleared
     * to opaque black, so no leftover pixels show outside the used area.
     */
    public static void setPixelFrameBuffers(){
        if (m_fbo==null){
            return;
        }

        m_fboRegion = new TextureRegion(m_fbo.getColorBufferTexture(), 0, m_fbo.getHeight()-Render.height,
                Render.width, Render.height);

        m_fboRegion.flip(false, false);

        m_fbo.begin();
        Gdx.gl.glDisable(GL20.GL_BLEND);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        m_fbo.end();

        lightBuffer.begin();
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        lightBuffer.end();

        lightBufferRegion = new TextureRegion(lightBuffer.getColorBufferTexture(), 0, lightBuffer.getHeight()-Render.height,
                Render.width, Render.height);
        lightBufferRegion.flip(false, false);

    }


    /**
     * The rebuild waits for the next render, which skips it while the window height is 0.
     */
    public void resize(int __width, int __height) {
        refreshBuffers = true;
    }

    /**
     * Resetting maxVertical to 320 lets setPixelSize clamp it again against the new screen height.
     * The framebuffers are then dropped so that render builds new ones at the new size.
     */
    public static void setNewsize(int __width, int __height) {

        Render.fullScreenWidth = __width;
        Render.fullScreenHeight = __height;
        Render.maxVertical = 320;

        setPixelSize(Render.currentVertical);

        if (m_fbo != null) {
            m_fbo.dispose();
            m_fbo = null;

            if (lightBuffer!=null){
                lightBuffer.dispose();
                lightBuffer=null;
            }

        }
        // re-init controller collection if resizing
        if (GameInput.controllersFound > 0) {
            // Resetting the count makes render call GameInput.initControllers again at its next
            // one-second tick.
            Controllers.clearListeners();
        }
        GameInput.controllersFound = 0;

    }

    /**
     * Sized for maxVertical rather than the current pixel size, so any pixel size up to
     * maxVertical fits without new buffers. For example, 1920x1080 with maxVertical 320 gives
     * scale 3, a 640x320 area and 1024x512 buffers.
     */
    public final void generateFrameBuffers() {
        if (m_fbo!=null){
            m_fbo.dispose();
        }

        int __desiredHeight = Render.maxVertical;
        int __desiredWidth = (int) (Render.fullScreenWidth / (Render.fullScreenHeight / (Render.fullScreenHeight / Math.floor(Render.fullScreenHeight / Render.maxVertical))));

        // The scene buffer needs no alpha; the light buffer is RGBA. Nearest filtering keeps the
        // pixels hard-edged when the scene is scaled up.
        m_fbo = new FrameBuffer(Pixmap.Format.RGB888, PowerOf2(__desiredWidth), PowerOf2(__desiredHeight), false);
        m_fbo.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        if (lightBuffer!=null){
            lightBuffer.dispose();
        }
        lightBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, PowerOf2(__desiredWidth), PowerOf2(__desiredHeight), false);
        lightBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        setPixelFrameBuffers();
    }

    /**
     * Empty hooks; render calls GameLoop or LogicLoop for the scene, renderPostLights after the
     * light pass, and renderStatusbar at the status-bar resolution. create calls setConsoleInfo
     * before rendering setup.
     */
    public void LogicLoop(){}
    public void GameLoop(){}
    public void setConsoleInfo(){}

    public void renderPostLights(){}
    public void renderStatusbar(){}

    public void render() {
        // A minimised window (height 0) keeps its buffers until it is restored.
        if (refreshBuffers && Gdx.graphics.getHeight() > 0) {
            setNewsize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            refreshBuffers = false;
        }

        // Also covers the first frame and every frame after setNewsize disposed the buffers.
        if (m_fbo == null) {
            generateFrameBuffers();
        }

        // Alt+Enter sets the trigger only on the frame it is first seen; releasing either key
        // clears the latch so the next press toggles again.
        if (Gdx.input.isKeyPressed(Input.Keys.ENTER)&& (Gdx.input.isKeyPressed(Input.Keys.ALT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.ALT_RIGHT))){
            if (!switchFullScreenLocked){
                switchFullScreen = true;
                switchFullScreenLocked = true;
                triggerFullScreenSwitch = true;
            }
        }else{
            switchFullScreen = false;
            switchFullScreenLocked = false;
        }
        if (triggerFullScreenSwitch) {
            if (isFullScreen){
                // Toggles between a 1080x720 window and full screen; setDisplayMode ignores the
                // size when going full screen.
                setDisplayMode(1080,720, false);
            }else{
                setDisplayMode(1080,720, true);
            }
            triggerFullScreenSwitch=false;
        }
        if (!Gdx.app.getGraphics().isFullscreen()){
            // windowed: don't catch the mouse
            GameInput.catchCursor = false;
        }else{
            GameInput.catchCursor = true;
        }

        worldTicks++;
        if (worldTicks > 1000) {
            worldTicks = 0;
        }

        // Touch input is mapped to the game resolution here and mapped again later for the status
        // bar.
        GameInput.convertTouchToScreenCoords();

        //Intialize the main frame buffer for the resolution in question.
        m_fbo.begin();
        Gdx.gl.glDisable(GL20.GL_BLEND);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The camera covers the whole power-of-two buffer with y pointing down, so game
        // coordinates match buffer pixels.
        Render.camera.setToOrtho(true, m_fbo.getWidth(), m_fbo.getHeight());
        Render.camera.update();

        Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Render.setAlpha(255);

        if (GameState == INGAME) {
            GameLoop();
        } else{
            LogicLoop();
        }

        // Drawing code may leave the batch open with globalTexture set; ending it flushes the
        // pending draws while m_fbo is still bound, so they land in the buffer and not on screen.
        if (Render.globalTexture != null) {
            Render.batch.end();
            Render.globalTexture = null;
        }
        m_fbo.end();

        if (isLightRendering) {
            // now we have the main scene in the m_fbo fb
            //ater that, render the lights...on a different fb.
            lightBuffer.begin();

            // clear buffer, set ambient light
            Gdx.gl.glClearColor(Light.ambientColor.r, Light.ambientColor.g, Light.ambientColor.b, Light.ambientColor.a);
            // The ambient color fills every pixel that no light reaches.
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            // record all lights onto the lightframebuffer
            Light.render();

            // done with lightmap framebuffer
            lightBuffer.end();

            // **** rendering nightmode lights framebuffer onto the main screen
            m_fbo.begin();
            Render.batch.begin();
            // Multiplies each scene pixel by the light map, so a pixel of 0.5 gray halves the
            // scene there and white leaves it unchanged.
            Render.batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ZERO);    // multiply with destination color
            Render.batch.setColor(1, 1, 1, 1);

            Render.batch.draw(lightBufferRegion,0,0, Render.width, Render.height);

            Render.batch.end();

            m_fbo.end();
            // **** done drawing the lights framebuffer ****
        }

        // second pass on the main buffer for anything drawn after the lights
        m_fbo.begin();

        // Restores normal alpha blending, which the light pass had replaced with multiply.
        Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        renderPostLights();

        if (Render.globalTexture != null) {
            Render.batch.end();
            Render.globalTexture = null;
        }

        m_fbo.end();

        // ***** m_fbo now has everything rendered, scale it up to the set pixel black bars, etc.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // Clears the real screen so any area the scaled scene does not cover stays black.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Render.camera.setToOrtho(true, Render.fullScreenWidth, Render.fullScreenHeight);

        if (Render.tiltedCamera) {
            Render.camera.rotate(Render.cameraTilt);
        }
        // Zoom and tilt apply only to this upscale; zoom is set back to 1 right after, so later
        // passes are not zoomed.
        Render.camera.zoom = Render.zoom;
        Render.camera.update();
        Render.batch.setProjectionMatrix(Render.camera.combined);

        Render.batch.begin();
        Render.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        Render.batch.setColor(1, 1, 1, 1);
        // m_fboRegion is stretched over the whole screen, so each game pixel becomes a block of
        // about the integer scale.
        Render.batch.draw(m_fboRegion, 0, 0, Render.fullScreenWidth, Render.fullScreenHeight);

        Render.batch.end();

        Render.camera.zoom = 1.0F;
        Render.camera.update();


        int __origH = Render.height;	// let's keep screen size vert + horizontal for the console later.
        int __origW = Render.width;

        // render status bar!
        if (Globals.isAndroidTV || Globals.isDesktop) {
            // Height becomes fullScreenHeight divided by the integer scale rather than 240 itself.
            // For example, a 1920x1080 desktop gives scale 4, so 480x270; a phone at the same size
            // uses 200, giving scale 5 and 384x216.
            Render.height = (int) (Render.fullScreenHeight / Math.max(1, Math.floor(Render.fullScreenHeight / 240)));
            Render.width = (int) (Render.fullScreenWidth / (Render.fullScreenHeight / (Render.fullScreenHeight / Math.max(1, Math.floor(Render.fullScreenHeight / 240)))));
        }else{
            Render.height = (int) (Render.fullScreenHeight / Math.max(1, Math.floor(Render.fullScreenHeight / 200)));
            Render.width = (int) (Render.fullScreenWidth / (Render.fullScreenHeight / (Render.fullScreenHeight / Math.max(1, Math.floor(Render.fullScreenHeight / 200)))));
        }

        Render.camera.setToOrtho(true, Render.width, Render.height);
        Render.batch.setProjectionMatrix(Render.camera.combined);
        // touch coordinates depend on the resolution just set
        GameInput.convertTouchToScreenCoords();

        renderStatusbar();
        if (Render.globalTexture != null) {
            Render.batch.end();
            Render.globalTexture = null;
        }

        if (argument_hasConsole) {
            if (myConsole != null) {

                Render.height = 320;
                // Same integer scaling for a 320-line console, so 1920x1080 gives scale 3 and a
                // width of 640.
                Render.width = (int) (Render.fullScreenWidth / (Render.fullScreenHeight / (Render.fullScreenHeight / Math.floor(Render.fullScreenHeight / 320))));
                Render.camera.setToOrtho(true, Render.width, Render.height);
                Render.batch.setProjectionMatrix(Render.camera.combined);

                myConsole.update(Render.myFramerate);
                if (Render.globalTexture != null) {
                    Render.batch.end();
                    Render.globalTexture = null;
                }

            }
        }
        // Puts back the game resolution so the next frame and other code see the game size, not
        // the overlay sizes.
        Render.height = __origH;
        Render.width = __origW;

        fpsCount++;
        // Compares against the previous frame's end time because loopEnd is updated only below.
        // fpsCount therefore holds the frames drawn in just over one second.
        if ((this.loopEnd - this.loopPause) > 1000) {
            secondPassed = true;
            this.loopPause = this.loopEnd;

            // check if controllers want to connect
            if (GameInput.controllersFound == 0) {
                GameInput.initControllers();
            }
            Render.myFramerate = fpsCount;
            fpsCount =0 ;
        }
        // Raises worldTickUpdate once more than 300 ms have passed since the last time it was
        // raised.
        if ((this.loopEnd - this.loopTickUpdate) > 300) {
            worldTickUpdate = true;
            this.loopTickUpdate = this.loopEnd;
        }
        this.loopEnd = System.currentTimeMillis();

        if (!GameInput.isMouse&&GameInput.hideMouse==999){
            // if touch screen, just don't show cursor by default, but autoshow
            GameInput.hideMouse = 128;
        }

        // Any positive hideMouse other than 999 counts down one per frame and 999 never counts
        // down. At 0 the cursor is moved to -1,-1. On a touch device 999 is first replaced by 128,
        // so the cursor hides after 128 frames.
        if (GameInput.hideMouse>0){
            if (GameInput.hideMouse!=999) {
                GameInput.hideMouse--;
            }
        }else{
            GameInput.cursorX = -1;
            GameInput.cursorY = -1;
        }

        if (mySocial != null) {
            mySocial.processInfo();
        }
    }

    /**
     * Does nothing when the window already has the requested size and mode. Otherwise it switches
     * mode and resets controllersFound so controllers are scanned again. argument_forceWindowed
     * turns any full-screen request into windowed.
     */
    public static void setDisplayMode(int w, int h, boolean fullScreen) {
        if (argument_forceWindowed) {
            fullScreen = false;
        }
        if (!(Gdx.app.getGraphics().getWidth() == w && Gdx.app.getGraphics().getHeight() == h && Gdx.app.getGraphics().isFullscreen() == fullScreen)) {
            modes = Gdx.app.getGraphics().getDisplayModes();
            if (fullScreen) {
                // full screen always uses the current desktop mode
                Gdx.app.getGraphics().setFullscreenMode(Gdx.graphics.getDisplayMode());
            }else{
                Gdx.app.getGraphics().setWindowedMode(w,h);
            }
            isFullScreen = fullScreen;
            GameInput.controllersFound=0;
        }

    }

    /**
     * Returns the row index for a mode id, not the id itself. For example, id 4 gives index 4, and
     * an unknown id such as 42 gives the last index, 10.
     */
    public static final int fetchWindowMode(int windowModeID) {
        for (int windowM = 0; windowM < windowedModes.length; windowM++) {
            if (windowedModes[windowM][propWinID] == windowModeID) {
                return (windowM);
            }
        }
        return (windowedModes.length - 1);
    }


    /**
     * Returns the smallest power of two that is not below x, and 1 for any x of 1 or less. For
     * example, 640 gives 1024 and 512 gives 512.
     */
    public static int PowerOf2(int x) {
        int c = 1;

        while (c < x) {
            c *= 2;
        }
        return (c);
    }

    /**
     * Returns __mi when the value is below it, __ma when above, and the value otherwise.
     */
    public static float clamp(float __v, float __mi, float __ma) {
        return (__v < __mi) ? __mi : ((__v > __ma) ? __ma : __v);
    }


    public void resume() {

    }


}

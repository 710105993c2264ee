package com.galsaria.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.utils.Array;
import com.galsaria.utils.Render;

/**
 * Static holder for keyboard, mouse, touch and gamepad state. Events arrive through myProcessor
 * and the pad listener; the game reads the fields every frame. A "Pressed" flag is the held state;
 * a "Locked" flag is set by whoever acted on the press and is cleared only when it is released.
 */
public class GameInput {
    // keyboard slots, indices into keyboardPressed, keyboardLocked and keyboardConfig
    public static final int kbUp=0;
    public static final int kbDown=1;
    public static final int kbLeft=2;
    public static final int kbRight=3;
    public static final int kbAction=4;
    public static final int kbCancel=5;
    // set to the slot bindKey returns for the inventory key
    public static int kbInventory=-1;

    // logical pad buttons, indices into buttonPressed, buttonLocked and gamepadConfig[pad]
    public static final int gpButtonA=0;
    public static final int gpButtonB=1;
    public static final int gpButtonX=2;
    public static final int gpButtonY=3;
    public static final int gpButtonLT=4;
    public static final int gpButtonRT=5;
    public static final int gpUp=6;
    public static final int gpDown=7;
    public static final int gpLeft=8;
    public static final int gpRight=9;
    public static final int gpAxisX1=0;

    /**
     * Desktop pads report the triggers as axes 4 and 5. Pulled past half way they count as the
     * buttons with raw codes TRIGGER_CODE+4 and TRIGGER_CODE+5 (30 and 31).
     */
    private static final int TRIGGER_CODE=26;
    private static final float DEADZONE=0.25f;

    public static int boundKeys;
    public static int boundButtons;

    public static boolean[] keyboardPressed=new boolean[16];
    public static boolean[] keyboardLocked=new boolean[16];
    // libGDX key codes per slot
    public static int[] keyboardConfig=new int[16];
    public static int[] keyboardConfigDefaults=new int[16];
    public static String[] keyboardConfigNames=new String[16];

    // raw pad button codes per pad and logical button
    public static int[][] gamepadConfig=new int[2][16];
    public static String[][] gamepadConfigNames=new String[2][16];
    public static GamePad[] gamepads=new GamePad[] {new GamePad(), new GamePad()};
    public static int controllersFound;

    // the device in use; the platform flags are set by ArcadeCanvas.create
    public static boolean isDesktop, isKeyboard, isMouse, isGamepad, isTouchscreen, IS_ANDROID, IS_IOS;
    public static boolean ARGUMENT_NOCONTROLLERS;

    public static boolean backPressed, backLocked;
    public static int lastKeyCode=-1;
    public static boolean lastKeyLocked;
    public static int lastGamepadButton=-1;
    public static boolean lastGamepadButtonLocked;

    // mouse, in game pixels; -1 when there is no cursor
    public static float cursorX=-1, cursorY=-1;
    public static boolean mbLeft, mbLeftLocked, mbRight, mbRightLocked;
    // 999 while the mouse is in use, otherwise frames left until the cursor is hidden
    public static int hideMouse;
    public static boolean catchCursor;

    // touch, in game pixels: the last touch and, per pointer, the fingers held down
    public static float touchX=-1, touchY=-1;
    public static boolean touchReleased;
    public static int[] mTouchX=new int[20];
    public static int[] mTouchY=new int[20];

    private static GameInputGamepadListener listener;

    // raw window positions, converted again on every convert call
    private static int mouseRawX, mouseRawY;
    private static int touchRawX=-1, touchRawY=-1;
    private static int[] pointerRawX=new int[20];
    private static int[] pointerRawY=new int[20];
    // frame in which each pointer went up; a lifted finger and a tap last one frame
    private static int[] pointerUpFrame=new int[20];
    private static int releaseFrame;
    private static int frame;
    private static long lastFrameId=-1;

    public static final InputProcessor myProcessor=new InputAdapter() {
        @Override
        public boolean keyDown(int keycode) {
            isKeyboard=true;
            isMouse=false;
            isGamepad=false;
            lastKeyCode=keycode;
            lastKeyLocked=false;
            setKey(keycode, true);
            if (keycode==keyboardConfig[kbCancel] || keycode==Input.Keys.BACK) {
                backPressed=true;
            }
            return true;
        }

        @Override
        public boolean keyUp(int keycode) {
            if (keycode==lastKeyCode) lastKeyCode=-1;
            setKey(keycode, false);
            if (keycode==keyboardConfig[kbCancel] || keycode==Input.Keys.BACK) {
                backPressed=false;
                backLocked=false;
            }
            return true;
        }

        @Override
        public boolean mouseMoved(int x, int y) {
            mouseAt(x, y);
            return true;
        }

        @Override
        public boolean touchDown(int x, int y, int pointer, int button) {
            if (isDesktop) {
                mouseAt(x, y);
                if (button==Input.Buttons.LEFT) mbLeft=true;
                if (button==Input.Buttons.RIGHT) mbRight=true;
            } else {
                touchAt(x, y, pointer);
                pointerUpFrame[pointer]=Integer.MAX_VALUE;
            }
            return true;
        }

        @Override
        public boolean touchDragged(int x, int y, int pointer) {
            if (isDesktop) {
                mouseAt(x, y);
            } else {
                touchAt(x, y, pointer);
            }
            return true;
        }

        @Override
        public boolean touchUp(int x, int y, int pointer, int button) {
            if (isDesktop) {
                if (button==Input.Buttons.LEFT) {
                    mbLeft=false;
                    mbLeftLocked=false;
                }
                if (button==Input.Buttons.RIGHT) {
                    mbRight=false;
                    mbRightLocked=false;
                }
            } else {
                touchAt(x, y, pointer);
                pointerUpFrame[pointer]=frame;
                touchReleased=true;
                releaseFrame=frame;
            }
            return true;
        }
    };

    private static final ControllerAdapter padListener=new ControllerAdapter() {
        @Override
        public void connected(Controller c) {
            if (padIndex(c)>=0) return;
            for (int p=0; p<gamepads.length; p++) {
                if (gamepads[p].controller==null) {
                    attach(p, c);
                    return;
                }
            }
        }

        @Override
        public void disconnected(Controller c) {
            int p=padIndex(c);
            if (p<0) return;
            gamepads[p].controller=null;
            gamepads[p].resetButtonPressed();
            gamepads[p].axis[gpAxisX1]=0;
            controllersFound--;
        }

        @Override
        public boolean buttonDown(Controller c, int code) {
            return padButton(padIndex(c), code, true);
        }

        @Override
        public boolean buttonUp(Controller c, int code) {
            return padButton(padIndex(c), code, false);
        }

        @Override
        public boolean axisMoved(Controller c, int code, float value) {
            int p=padIndex(c);
            if (p<0) return false;
            if (code==c.getMapping().axisLeftX) {
                gamepads[p].axis[gpAxisX1]=Math.abs(value)<DEADZONE ? 0 : value;
                if (gamepads[p].axis[gpAxisX1]!=0) padInUse();
            } else if (code==4 || code==5) {
                boolean down=value>0.5f;
                if (down!=gamepads[p].triggerDown[code-4]) {
                    gamepads[p].triggerDown[code-4]=down;
                    padButton(p, TRIGGER_CODE+code, down);
                }
            }
            return true;
        }
    };


    /**
     * Sets the default key slots and the names of the pad buttons. The device flags set by
     * ArcadeCanvas.create are left alone.
     */
    public static void initGameInput() {
        boundKeys=0;
        bindKey("up/jump", Input.Keys.UP, Input.Keys.UP);
        bindKey("down", Input.Keys.DOWN, Input.Keys.DOWN);
        bindKey("left", Input.Keys.LEFT, Input.Keys.LEFT);
        bindKey("right", Input.Keys.RIGHT, Input.Keys.RIGHT);
        bindKey("action", Input.Keys.X, Input.Keys.X);
        bindKey("back", Input.Keys.ESCAPE, Input.Keys.ESCAPE);

        // on iOS A jumps and X fires
        String[] names=new String[] {IS_IOS ? "jump" : "fire", "back", IS_IOS ? "fire" : "jump", "inventory",
                "inv. back", "inv. next", "up", "down", "left", "right"};
        for (int p=0; p<gamepadConfigNames.length; p++) {
            gamepadConfigNames[p]=names;
        }
        boundButtons=names.length;
    }

    /**
     * Adds a keyboard slot and returns its index.
     */
    public static int bindKey(String name, int key, int defaultKey) {
        keyboardConfigNames[boundKeys]=name;
        keyboardConfig[boundKeys]=key;
        keyboardConfigDefaults[boundKeys]=defaultKey;
        return boundKeys++;
    }

    public static void setListener(GameInputGamepadListener l) {
        listener=l;
    }

    // switch to touch controls
    public static void isTouchscreen() {
        isTouchscreen=true;
        isGamepad=false;
        isKeyboard=false;
        isMouse=false;
    }

    // switch to pad controls
    public static void isGamepad() {
        isGamepad=true;
        isTouchscreen=false;
        isKeyboard=false;
        isMouse=false;
    }

    /**
     * Called with the new key still held after the key setup changed keyboardConfig, so no slot
     * stays pressed when that key is released under its new slot.
     */
    public static void resetKeypressed() {
        for (int i=0; i<keyboardPressed.length; i++) {
            keyboardPressed[i]=false;
        }
        backPressed=false;
        lastKeyCode=-1;
    }

    /*
     * The any*Pressed helpers read the keyboard and every pad. With honourLocks a locked source
     * does not count; with lock every source that counted is locked.
     */
    public static boolean anyButtonX(boolean honourLocks, boolean lock) {
        boolean found=anyKey(kbAction, honourLocks, lock) | anyPad(gpButtonA, honourLocks, lock);
        // a tap counts as the action button on touch screens
        if (isTouchscreen && touchReleased) {
            found=true;
            if (lock) touchReleased=false;
        }
        return found;
    }

    public static boolean anyBackPressed(boolean honourLocks, boolean lock) {
        boolean found=anyPad(gpButtonB, honourLocks, lock);
        if (backPressed && !(honourLocks && backLocked)) {
            found=true;
            if (lock) backLocked=true;
        }
        return found;
    }

    public static boolean anyUpPressed(boolean honourLocks, boolean lock) {
        return anyKey(kbUp, honourLocks, lock) | anyPad(gpUp, honourLocks, lock);
    }

    public static boolean anyDownPressed(boolean honourLocks, boolean lock) {
        return anyKey(kbDown, honourLocks, lock) | anyPad(gpDown, honourLocks, lock);
    }

    public static boolean anyLeftPressed(boolean honourLocks, boolean lock) {
        return anyKey(kbLeft, honourLocks, lock) | anyPad(gpLeft, honourLocks, lock);
    }

    public static boolean anyRightPressed(boolean honourLocks, boolean lock) {
        return anyKey(kbRight, honourLocks, lock) | anyPad(gpRight, honourLocks, lock);
    }

    private static boolean anyKey(int slot, boolean honourLocks, boolean lock) {
        if (!keyboardPressed[slot] || (honourLocks && keyboardLocked[slot])) return false;
        if (lock) keyboardLocked[slot]=true;
        return true;
    }

    private static boolean anyPad(int button, boolean honourLocks, boolean lock) {
        boolean found=false;
        for (GamePad g : gamepads) {
            if (g.buttonPressed[button] && !(honourLocks && g.buttonLocked[button])) {
                found=true;
                if (lock) g.buttonLocked[button]=true;
            }
        }
        return found;
    }

    /**
     * Polled by ArcadeCanvas once a second while controllersFound is 0. Attaches the connected
     * pads to the gamepads slots in order; pads plugged in later arrive through the listener.
     */
    public static void initControllers() {
        if (ARGUMENT_NOCONTROLLERS) return;

        // resizing clears the listeners and a mode change does not, so it is added exactly once
        Controllers.removeListener(padListener);
        Controllers.addListener(padListener);

        Array<Controller> list=Controllers.getControllers();
        controllersFound=0;
        for (int p=0; p<gamepads.length; p++) {
            gamepads[p].controller=null;
            if (p<list.size) attach(p, list.get(p));
        }
    }

    private static void attach(int p, Controller c) {
        gamepads[p].controller=c;
        controllersFound++;
        getMapping(p, true);
        if (listener!=null) listener.onNewGamepadMapping();
    }

    /**
     * Sets the button texts of the pad's type and, with reset, its default layout. The listener
     * is not told, so a reset from the pad setup is not overwritten by the saved layout.
     */
    public static void getMapping(int pad, boolean reset) {
        Controller c=gamepads[pad].controller;
        if (c==null) return;
        ControllerMapping m=c.getMapping();

        // the pad's own trigger buttons where it has them, else the trigger axes
        int lt=m.buttonL2!=ControllerMapping.UNDEFINED ? m.buttonL2 : TRIGGER_CODE+4;
        int rt=m.buttonR2!=ControllerMapping.UNDEFINED ? m.buttonR2 : TRIGGER_CODE+5;

        if (reset) {
            int[] defaults=new int[] {m.buttonA, m.buttonB, m.buttonX, m.buttonY, lt, rt,
                    m.buttonDpadUp, m.buttonDpadDown, m.buttonDpadLeft, m.buttonDpadRight};
            for (int i=0; i<defaults.length; i++) {
                gamepadConfig[pad][i]=defaults[i];
            }
        }

        int[] codes=new int[] {m.buttonA, m.buttonB, m.buttonX, m.buttonY, lt, rt,
                m.buttonDpadUp, m.buttonDpadDown, m.buttonDpadLeft, m.buttonDpadRight,
                m.buttonL1, m.buttonR1, m.buttonBack, m.buttonStart, m.buttonLeftStick, m.buttonRightStick};
        String[] texts=new String[] {"~0", "~1", "~2", "~3", "lt", "rt", "~u", "~d", "~l", "~r",
                "lb", "rb", "back", "start", "ls", "rs"};
        String[] visual=new String[256];
        for (int i=0; i<visual.length; i++) {
            visual[i]=Integer.toString(i);
        }
        for (int i=0; i<codes.length; i++) {
            if (codes[i]>=0 && codes[i]<visual.length) visual[codes[i]]=texts[i];
        }
        gamepads[pad].mapping.visualKeyMapping=visual;
    }

    /**
     * Text for the button bound to a logical pad button, or fallback while the pad has no mapping.
     */
    public static String getVisualMapping(int pad, int logicalButton, String fallback) {
        String[] visual=gamepads[pad].mapping.visualKeyMapping;
        int code=gamepadConfig[pad][logicalButton];
        if (visual==null || code>=visual.length) return fallback;
        return visual[code];
    }

    /**
     * Recomputes the mouse position for the current Render size and catches the cursor only in
     * full screen while the mouse is idle. Runs after the logic, so it sees the editor's setting.
     */
    public static void convertMouseToScreenCoords() {
        if (hideMouse>0) {
            cursorX=(float) mouseRawX*Render.width/Render.fullScreenWidth;
            cursorY=(float) mouseRawY*Render.height/Render.fullScreenHeight;
        }
        Gdx.input.setCursorCatched(catchCursor && hideMouse<=0);
    }

    /**
     * Recomputes the touch positions for the current Render size. It runs twice a frame; the first
     * call of a frame drops a tap and the fingers lifted before the previous frame.
     */
    public static void convertTouchToScreenCoords() {
        if (Gdx.graphics.getFrameId()!=lastFrameId) {
            lastFrameId=Gdx.graphics.getFrameId();
            frame++;
            if (releaseFrame<frame-1) touchReleased=false;
        }

        touchX=toScreenX(touchRawX);
        touchY=toScreenY(touchRawY);
        for (int p=0; p<mTouchX.length; p++) {
            if (pointerUpFrame[p]>=frame-1) {
                mTouchX[p]=(int) toScreenX(pointerRawX[p]);
                mTouchY[p]=(int) toScreenY(pointerRawY[p]);
            } else {
                mTouchX[p]=-1;
                mTouchY[p]=-1;
            }
        }
    }

    private static float toScreenX(int x) {
        return x<0 ? -1 : (float) x*Render.width/Render.fullScreenWidth;
    }

    private static float toScreenY(int y) {
        return y<0 ? -1 : (float) y*Render.height/Render.fullScreenHeight;
    }

    private static void setKey(int keycode, boolean down) {
        for (int i=0; i<boundKeys; i++) {
            if (keyboardConfig[i]==keycode) {
                keyboardPressed[i]=down;
                if (!down) keyboardLocked[i]=false;
            }
        }
    }

    private static void mouseAt(int x, int y) {
        mouseRawX=x;
        mouseRawY=y;
        isMouse=true;
        hideMouse=999;
    }

    private static void touchAt(int x, int y, int pointer) {
        touchRawX=x;
        touchRawY=y;
        pointerRawX[pointer]=x;
        pointerRawY[pointer]=y;
    }

    private static int padIndex(Controller c) {
        for (int p=0; p<gamepads.length; p++) {
            if (gamepads[p].controller==c) return p;
        }
        return -1;
    }

    private static void padInUse() {
        isGamepad=true;
        isKeyboard=false;
        isMouse=false;
    }

    private static boolean padButton(int p, int code, boolean down) {
        if (p<0) return false;
        if (down) {
            padInUse();
            lastGamepadButton=code;
            lastGamepadButtonLocked=false;
        } else if (code==lastGamepadButton) {
            lastGamepadButton=-1;
        }
        for (int i=0; i<boundButtons; i++) {
            if (gamepadConfig[p][i]==code) {
                gamepads[p].buttonPressed[i]=down;
                if (!down) gamepads[p].buttonLocked[i]=false;
            }
        }
        return true;
    }
}

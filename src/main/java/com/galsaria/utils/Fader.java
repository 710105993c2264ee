package com.galsaria.utils;

/**
 * Full-screen black fade. The state is static; the game's instance moves and draws it every
 * frame. A fade-out ends on full black and stays black until the next fade-in or setFadeOff.
 */
public class Fader {
    private static final int FADE_STEP = 16;
    private static final int FADE_OFF = 0;
    private static final int FADE_IN = 1;
    private static final int FADE_OUT = 2;
    private static final int FADE_HOLD = 3;

    private static int fadeMode = FADE_OFF;
    private static int fadeLevel = 0;
    private static FaderListener myListener;

    public static final void initFadeIn(FaderListener listener) {
        fadeMode = FADE_IN;
        fadeLevel = 255;
        myListener = listener;
    }

    public static final void initFadeOut(FaderListener listener) {
        fadeMode = FADE_OUT;
        myListener = listener;
    }

    public static final boolean inFade() {
        return fadeMode == FADE_IN || fadeMode == FADE_OUT;
    }

    public static final void setFadeOff() {
        fadeMode = FADE_OFF;
        fadeLevel = 0;
        myListener = null;
    }

    public final void updateFade() {
        if (fadeMode == FADE_IN) {
            fadeLevel -= FADE_STEP;
            if (fadeLevel <= 0) {
                done(FADE_OFF, 0);
            }
        } else if (fadeMode == FADE_OUT) {
            fadeLevel += FADE_STEP;
            if (fadeLevel >= 255) {
                done(FADE_HOLD, 255);
            }
        }
    }

    public final void renderFader() {
        if (fadeLevel > 0) {
            Render.drawPaint(fadeLevel, 0, 0, 0);
        }
    }

    // The listener may start the next fade, so the state is settled before it is told.
    private static void done(int mode, int level) {
        FaderListener listener = myListener;
        myListener = null;
        fadeMode = mode;
        fadeLevel = level;
        if (listener != null) {
            listener.onDone();
        }
    }
}

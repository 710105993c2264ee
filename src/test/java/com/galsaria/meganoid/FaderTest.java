package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.galsaria.utils.Fader;
import com.galsaria.utils.FaderListener;

/** The fade rule every screen change rests on: a listener runs once, and may start the next fade. */
class FaderTest {
    int outDone, inDone;

    @Test
    void fadeOutListenerRunsOnceAndChainedFadeInIsKept() {
        Fader fader = new Fader();
        Fader.initFadeOut(new FaderListener() {
            public void onDone() {
                outDone++;
                Fader.initFadeIn(new FaderListener() {
                    public void onDone() {
                        inDone++;
                    }
                });
            }
        });
        for (int i = 0; i < 40; i++) {
            fader.updateFade();
        }
        assertEquals(1, outDone);
        assertEquals(1, inDone);
        assertFalse(Fader.inFade());
    }
}

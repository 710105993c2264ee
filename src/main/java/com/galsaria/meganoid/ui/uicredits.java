/*
 * Runs the credits screen: init switches the game state, starts the credits music and resets the
 * fade and flag-animation counters, then render is called repeatedly. Each call moves the text
 * alpha 4 toward its target. A page fades in, holds while aiDelay counts down from 256, then fades
 * out, and on reaching zero aiState moves to the next page. When the sixth fade-out finishes, a
 * fade to the menu starts and achievement 55 is unlocked; pressing back at any point fades to the
 * menu without it.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Fader;
import com.galsaria.utils.FaderListener;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uicredits {

    public static final void init() {
        myCanvas.GameState = myCanvas.INCREDITS;
        aiState = 0;
        alpha = 0;
        // Starting at 0 with target 255, alpha climbs 4 per call and is clamped when it reaches
        // 256, so a fade-in takes 64 calls.
        targetAlpha = 255;
        aiDelay = 256;

        Audio.setMusicVolumes(myCanvas.activePlayer.musicVolume, true);
        Audio.getMusic(99);
        Audio.playBackgroundMusic();
        flagXoffset = 0;
        flagDelay = 0;
    }

    static int alpha;
    static int targetAlpha;
    static int aiDelay;
    static int aiState;
    static int flagXoffset;
    static int flagDelay;

    public static final void render(int mainCounter) {
        int lx;
        int ly;

        // Page text starts 48 pixels above the vertical centre, and the lower lines of each page
        // are offset from this.
        ly = (Render.height >> 1) - 48;

        if (alpha < targetAlpha) {
            alpha += 4;
            if (alpha >= targetAlpha) {
                alpha = targetAlpha;
            }
        } else {
            if (alpha > targetAlpha) {
                alpha -= 4;
                if (alpha <= targetAlpha) {
                    alpha = targetAlpha;
                    // done fading, go to next state
                    aiState++;
                    targetAlpha = 255;

                    // Only the exact value 6 starts the exit, after pages 0 to 5 have each run a
                    // full fade cycle; the Fader check avoids starting a second fade while one is
                    // running.
                    if (aiState == 6) {
                        if (!Fader.inFade()) {
                            Fader.initFadeOut(new FaderListener() {

                                @Override
                                public void onDone() {
                                    super.onDone();


                                    myCanvas.initMenu();
                                    // unlock credits achievement
                                    myCanvas.unlockAchievement(55);
                                }
                            });
                        }
                    }
                }
            } else {
                // text fully visible, wait before fading it out
                if (aiDelay > 0) {
                    aiDelay--;
                } else {
                    // aiDelay is reloaded here so the next page also holds for 256 calls after its
                    // fade-in.
                    targetAlpha = 0;
                    aiDelay = 256;
                }
            }
        }
        Render.setAlpha(alpha);

        switch (aiState) {
            case 0:
                GUI.renderText("meganoid created by:", 0, GUI.textCenter, ly, 200, 0, 2);
                GUI.renderText("Robin Carter", 0, GUI.textCenter, ly + 12, 200, 0, 2);
                GUI.renderText("(follow me on twitter: robin_makes)", 0, GUI.textCenter, ly + 22, 200, 0, 0);
                break;

            case 1:
                GUI.renderText("sound effects:", 0, GUI.textCenter, ly, 200, 0, 2);
                GUI.renderText("lars eklund", 0, GUI.textCenter, ly + 12, 200, 0, 2);
                GUI.renderText("soundmorph", 0, GUI.textCenter, ly + 22, 200, 0, 2);

                GUI.renderText("classic music:", 0, GUI.textCenter, ly + 42, 200, 0, 2);
                GUI.renderText("Tom Baxter", 0, GUI.textCenter, ly + 54, 200, 0, 2);
                break;

            case 2:
                GUI.renderText("special thanks to:", 0, GUI.textCenter, ly, 200, 0, 2);
                GUI.renderText("Dana Holt", 0, GUI.textCenter, ly + 12, 200, 0, 2);
                GUI.renderText("(poking me to make a new meganoid)", 0, GUI.textCenter, ly + 22, 200, 0, 0);
                GUI.renderText("(thank him on twitter: danaholt)", 0, GUI.textCenter, ly + 32, 200, 0, 0);
                break;

            case 3:
                GUI.renderText("special thanks to:", 0, GUI.textCenter, ly, 200, 0, 2);
                GUI.renderText("Mika Lehto", 0, GUI.textCenter, ly + 12, 200, 0, 2);
                GUI.renderText("(awesome trailer voice-over)", 0, GUI.textCenter, ly + 22, 200, 0, 0);
                GUI.renderText("(contact him on twitter: MikaVoice)", 0, GUI.textCenter, ly + 32, 200, 0, 0);
                break;

            case 4:
                GUI.renderText("thanks to:", 0, GUI.textCenter, ly, 200, 0, 2);
                GUI.renderText("piotr nowak", 0, GUI.textCenter, ly + 12, 200, 0, 0);
                GUI.renderText("luca bianchi", 0, GUI.textCenter, ly + 32, 200, 0, 0);
                GUI.renderText("eva jansen", 0, GUI.textCenter, ly + 52, 200, 0, 0);
                break;

            case 5:
                GUI.renderText("www.pixelstudio.example", 0, GUI.textCenter, ly, 200, 0, 2);
                break;
        }
        Render.setAlpha(255);

        lx = (Render.width >> 1) - 9;
        Render.dest.set(lx, 24, lx + 18, 31);
        // Source frames are 18 pixels wide on one 7-pixel-high strip of the first sprite sheet,
        // and flagXoffset selects the frame.
        Render.src.set(flagXoffset, 505, flagXoffset + 18, 512);
        Render.drawBitmap(myCanvas.sprites[0], false);

        if (flagDelay > 0) {
            flagDelay--;
        } else {
            // A new frame is picked once every 5 calls (4 counted down plus this reload call). The
            // offset steps left by 18 and wraps from below 0 to 108, so from 0 the frames play
            // 108, 90, ..., 0 and repeat over 7 frames.
            flagDelay = 4;
            flagXoffset -= 18;
            if (flagXoffset < 0) {
                flagXoffset = 6 * 18;
            }
        }

        // Back leaves the credits early through the same fade-out, but only if no fade is already
        // running.
        if (GameInput.anyBackPressed(true, true)) {
            if (!Fader.inFade()) {
                Fader.initFadeOut(new FaderListener() {

                    @Override
                    public void onDone() {
                        super.onDone();


                        myCanvas.initMenu();
                    }
                });
            }
        }
    }
}

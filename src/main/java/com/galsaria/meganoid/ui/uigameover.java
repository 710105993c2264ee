/*
 * Runs the game-over screen. init rebuilds the animation world, places the player at its start
 * position, focuses the camera there, clears sprites and lights and sets a 96-call delay. update
 * then draws the title, a divider, the final score, world and level rows, the game-over text once
 * the delay runs out, and an input prompt. A button press, a touch released in the screen's main
 * area, or back starts a fade-out. When that fade-out completes it opens the menu and, if an ads
 * object exists, shows an interstitial.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.ai.MonsterEntity;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Fader;
import com.galsaria.utils.FaderListener;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.SpriteList;

public class uigameover {

    private static int animationDelay;
    private static int animationStep;

    public static final void init(PlayerEntity player, World world) {
        World.GenerateAnimation();

        // set info screen
        player.init(World.playerStartX, World.playerStartY, false, world);
        World.focusCameraOnPlayer(player);
        // reset and setup current screen
        SpriteList.resetList();
        Light.resetLights();

        animationStep = 0;
        animationDelay = 96;
    }

    public static final void update(int mainCounter) {
        int textY;
        int lx;
        int ly;

        // Puts the title about one sixth of the screen height down; with a height of 240 this is
        // 120 - 80 = 40.
        textY = (Render.height >> 1) - (Render.height / 3);
        GUI.renderText("GAME OVER", 0, GUI.textCenter, textY, 200, 0, 7);

        // dialog border
        lx = (Render.width >> 1) - 79;
        ly = textY + 20;
        Render.dest.set(lx, ly, lx + 158, ly + 2);
        Render.src.set(0, 168, 158, 170);
        Render.drawBitmap(GUI.guiImage, false);

        ly += 8;
        GUI.renderText("score:", 0, lx, ly, 200, 0, 7);
        // Score is zero-padded to six digits, so 1234 shows as 001234.
        GUI.renderText(String.format("%06d", Integer.valueOf(World.score)), lx + 158, GUI.rightCenter, ly, 200, 0, 7);
        ly += 20;
        GUI.renderText("world:", 0, lx, ly, 200, 0, 7);
        // Worlds 5, 6 and 7 show a monster sprite instead of a number, placed so its right edge
        // sits at lx + 158; world numbers up to 4 are printed as text.
        if (World.worldReached > 4) {
            switch (World.worldReached) {
                case 5:
                    Render.dest.set(lx + 158 - MonsterEntity.properties[MonsterEntity.m_PIRANHA][2], ly, lx + 158 - MonsterEntity.properties[MonsterEntity.m_PIRANHA][2] + MonsterEntity.properties[MonsterEntity.m_PIRANHA][2], ly + MonsterEntity.properties[MonsterEntity.m_PIRANHA][3]);
                    Render.src.set(MonsterEntity.properties[MonsterEntity.m_PIRANHA][0], MonsterEntity.properties[MonsterEntity.m_PIRANHA][1], MonsterEntity.properties[MonsterEntity.m_PIRANHA][0] + MonsterEntity.properties[MonsterEntity.m_PIRANHA][2], MonsterEntity.properties[MonsterEntity.m_PIRANHA][1] + MonsterEntity.properties[MonsterEntity.m_PIRANHA][3]);
                    Render.drawBitmap(myCanvas.sprites[0], false);
                    lx -= MonsterEntity.properties[MonsterEntity.m_PIRANHA][2];
                    break;

                case 6:
                    Render.dest.set(lx + 158 - MonsterEntity.properties[MonsterEntity.m_ROBOT][2], ly, lx + 158 - MonsterEntity.properties[MonsterEntity.m_ROBOT][2] + MonsterEntity.properties[MonsterEntity.m_ROBOT][2], ly + MonsterEntity.properties[MonsterEntity.m_ROBOT][3]);
                    Render.src.set(MonsterEntity.properties[MonsterEntity.m_ROBOT][0], MonsterEntity.properties[MonsterEntity.m_ROBOT][1], MonsterEntity.properties[MonsterEntity.m_ROBOT][0] + MonsterEntity.properties[MonsterEntity.m_ROBOT][2], MonsterEntity.properties[MonsterEntity.m_ROBOT][1] + MonsterEntity.properties[MonsterEntity.m_ROBOT][3]);
                    Render.drawBitmap(myCanvas.sprites[0], false);
                    lx -= MonsterEntity.properties[MonsterEntity.m_ROBOT][2];
                    break;

                case 7:
                    Render.dest.set(lx + 158 - MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][2], ly, lx + 158 - MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][2] + MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][2], ly + MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][3]);
                    Render.src.set(MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][0], MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][1], MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][0] + MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][2], MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][1] + MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][3]);
                    Render.drawBitmap(myCanvas.sprites[0], false);
                    lx -= MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][2];
                    break;
            }
        } else {
            GUI.renderText("" + World.worldReached, lx + 158, GUI.rightCenter, ly, 200, 0, 7);
        }
        ly += 20;
        GUI.renderText("level:", 0, lx, ly, 200, 0, 7);
        GUI.renderText("" + World.level, lx + 158, GUI.rightCenter, ly, 200, 0, 7);


        // wait just a tad before showing the dialog
        if (animationDelay > 0) {
            // The dialog sound plays once, on the call where the delay reaches 0, and the
            // game-over text appears from the next call.
            animationDelay--;
            if (animationDelay == 0) {
                Audio.playSound(Audio.FX_DIALOG);
            }
        } else {
            lx = (Render.width >> 1) - 100;
            ly = (Render.height >> 1) + 20;
            GUI.renderText(Globals.gameoverText[0], 0, lx, ly, 200, 3, 200, 0);

        }

        ly = Render.height - 32;
        // This prompt does not blink. It picks touch, gamepad or keyboard wording from the current
        // input mode.
        if (GameInput.isTouchscreen) {
            GUI.renderText("touch", 0, GUI.textCenter, ly, 200, 0, 2);
        } else if (GameInput.isGamepad) {
            GUI.renderText(GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0"), 0, GUI.textCenter, ly, 200, 0, 2);
        } else {
            GUI.renderText("~4", 0, GUI.textCenter, ly, 200, 0, 2);
        }

        // touch area of the return button
        lx = (Render.width >> 1) - 100;
        ly = (3 * (Render.height / 4)) - 32;
        // Button X counts only when not on a touchscreen. A touch counts when released strictly
        // inside x 16 to lx + 200 and y 16 to ly + 64; on a 320x240 screen lx = 60 and ly = 148,
        // so the area is x 17 to 259 and y 17 to 211. Back works in any mode.
        if ((!GameInput.isTouchscreen && GameInput.anyButtonX(true, true)) || (GameInput.touchReleased && (GameInput.touchX > 16 && GameInput.touchY > 16 && GameInput.touchX < lx + 200 && GameInput.touchY < ly + 64)) || GameInput.anyBackPressed(true, true)) {
            // The Fader check stops repeated presses from stacking several fade-outs.
            if (!Fader.inFade()) {
                Fader.initFadeOut(new FaderListener() {

                    @Override
                    public void onDone() {
                        super.onDone();


                        myCanvas.initMenu();

                        // The menu is set up first, then the interstitial is shown only when an
                        // ads object was created.
                        if (myCanvas.myAds != null) {
                            myCanvas.myAds.showInterstitial();
                        }
                    }
                });
            }
        }
    }
}

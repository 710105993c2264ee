/*
 * Plays a short cutscene. init clears the effect, monster and bullet lists, builds the animation
 * world, sets the camera and places the player 64 pixels left of x 225. update is then called per
 * frame and steps through a small state machine. It waits, optionally walks the player right to x
 * 225, waits again, then shows the chosen set of text lines, one per button press. introDone is
 * set when the last line is dismissed, which also sets the active player's skipIntro, or when back
 * is pressed at any step, which leaves skipIntro alone.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.ai.BulletEntityList;
import com.galsaria.meganoid.ai.FXEntityList;
import com.galsaria.meganoid.ai.MonsterEntityList;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.SpriteList;

public class uigenericanimation {

    private static int animationDelay;
    private static int animationStep;
    private static int animationID;
    public static int animationSpeechID;
    private static int playerTargetX;
    public static boolean includePlayer;
    public static boolean introDone;

    /**
     * initialize the generic animation, an optional player walking in followed by a text dialog
     * @param speechID which text/set to display
     * @param withPlayer whether the player walks into the scene
     */
    public static final void init(int speechID, boolean withPlayer, PlayerEntity player, World world) {
        FXEntityList.resetList();
        MonsterEntityList.resetList();
        BulletEntityList.resetList();

        World.GenerateAnimation();

        // set info screen
        player.init(World.playerStartX, World.playerStartY, false, world);

        PlayerEntity.inventoryActiveItem = -1;
        World.focusCameraOnPlayer(player);
        World.playerStartX = 225;

        uigenericanimation.animationSpeechID = speechID;
        uigenericanimation.includePlayer = withPlayer;

        // reset and setup current screen
        SpriteList.resetList();
        Light.resetLights();


        // The second init puts the player at 161 (225 - 64) and passes includePlayer through, so
        // the walk in step 1 covers 64 pixels.
        player.init(World.playerStartX - 64, World.playerStartY, uigenericanimation.includePlayer, world);
        if (!uigenericanimation.includePlayer) {
            player.visible = false;
            player.invincableCountdown = 0;
        }

        playerTargetX = World.playerStartX;
        animationDelay = 80;

        animationStep = 0;
        introDone = false;
    }

    public static final void update(PlayerEntity player, int mainCounter) {
        int lx;
        int ly;

        myCanvas.paused = false;
        // Cleared on each call so the player only moves during step 1, which sets it again while
        // the player is short of the target.
        player.rightPressed = false;


        // These flags are forced on each call, so a hidden player stays hidden with no
        // invincibility countdown, and an included player has died cleared every frame.
        if (!includePlayer) {
            player.visible = false;
            player.invincableCountdown = 0;
        } else {
            player.visible = true;
            player.died = false;
        }


        switch (animationStep) {
            case 0:
                if (animationDelay > 0) {
                    animationDelay--;
                } else {
                    animationStep++;
                    animationDelay = 96;
                    animationID = 0;

                    // Without a player the walk is skipped: the step goes from 0 straight to 2,
                    // keeping the 96-call wait.
                    if (!includePlayer) {
                        animationStep++;
                    }
                }
                break;

            case 1:
                if (player.x < playerTargetX) {
                    player.rightPressed = true;
                    player.slowDown = 4;
                } else {
                    animationStep++;
                    animationDelay = 96;
                }
                break;

            case 2:
                if (animationDelay > 0) {
                    animationDelay--;
                } else {
                    animationStep++;
                    // Each line starts with a 256-call delay, and its prompt appears once the
                    // delay drops below 128, i.e. after 128 calls; input is read regardless of
                    // this delay.
                    animationDelay = 256;
                    Audio.playSound(Audio.FX_DIALOG);
                }
                break;

            case 3:
                lx = (Render.width >> 1) - 100;
                ly = (Render.height >> 1);
                GUI.renderText(Globals.animationText[animationSpeechID][animationID], 0, lx, ly, 200, 3, 200, 0);

                if (animationDelay > 0) {
                    animationDelay--;
                }

                ly = Render.height - 48;
                if (animationDelay < 128 && mainCounter % 24 < 12) {
                    if (GameInput.isTouchscreen) {
                        GUI.renderText("touch", 0, GUI.textCenter, ly, 200, 0, 2);
                    } else if (GameInput.isGamepad) {
                        GUI.renderText(GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0"), 0, GUI.textCenter, ly, 200, 0, 2);
                    } else {
                        GUI.renderText("~4", 0, GUI.textCenter, ly, 200, 0, 2);
                    }
                }



                if (GameInput.anyButtonX(true, true)) {
                    animationID++;
                    animationDelay = 256;
                    if (animationID >= Globals.animationText[animationSpeechID].length) {
                        animationID = Globals.animationText[animationSpeechID].length;
                        introDone = true;
                        // 999 matches no case, so later calls only run the per-call setup above
                        // and the back check below.
                        animationStep = 999;
                        
                        // set skip intro to true
                        myCanvas.activePlayer.skipIntro = true;
                    } else {
                        Audio.playSound(Audio.FX_DIALOG);
                    }
                }
                break;
        }

        // Back ends the scene from any step, but unlike finishing the dialog it does not set
        // skipIntro.
        if (GameInput.anyBackPressed(true, true)) {
            introDone = true;
        }
    }
}

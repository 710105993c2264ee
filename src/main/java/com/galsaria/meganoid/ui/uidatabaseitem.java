/*
 * Shows a popup over the current screen with the icon, title and two text lines of one pickup
 * item. init records the item and the game state to return to, pauses play and switches to
 * INSHOWITEMINFO. render is then called per frame to fade in, wait, accept the dismiss button and
 * fade out. Only the end of the fade-out restores the saved state and clears inShowingItem, so
 * until then further init calls are ignored.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

/**
 * popup screen showing the info of a pickup item over everything
 */
public class uidatabaseitem {

    static int currentItem;
    static int previousState;
    static int myAlpha;
    static int myAlphaTarget;
    static int touchDelay;
    /**
     * prevents init from running again while an item is being shown
     */
    static boolean inShowingItem = false;

    /**
     * show the item id in a fancy popup over everything!
     *
     * @param id pickup item to show
     * @param prevState gamestate to return to when closed
     */
    public static final void init(int id, int prevState) {
        if (inShowingItem) {
            return;
        }
        inShowingItem = true;
        currentItem = id;
        myAlpha = 0;
        myAlphaTarget = 255;

        // play sound
        Audio.playSoundPitched(Audio.FX_UIAPPEAR);

        // pause gameplay
        myCanvas.paused = true;

        // set previousState so we know where to return to
        previousState = prevState;

        // delay before we can go to next screen
        touchDelay = 64;
        // set gamestate
        myCanvas.GameState = myCanvas.INSHOWITEMINFO;
    }

    public static final void render(int mainCounter) {
        int lx;
        int ly;

        // Darkens the whole screen with a translucent black fill before the popup is drawn on top.
        Render.drawPaint(120, 0, 0, 0);
        lx = (Render.width >> 1) - 100;
        // The popup rises as it fades in: myAlpha >> 4 goes from 0 to 15, so at full alpha it sits
        // 15 pixels higher than at the start.
        ly = ((Render.height >> 1) - 20) - (myAlpha >> 4);

        Render.dest.set(lx, ly - 4, lx + 158, ly - 4 + 2);
        Render.src.set(0, 168, 158, 168 + 2);
        Render.drawBitmap(GUI.guiImage, false);

        // database hint
        Render.setAlpha(myAlpha >> 1);
        GUI.renderText("(info added to database, see options>stats menu)", 0, GUI.textCenter, Render.height - 16, Render.width - 0, 0, 0);
        Render.setAlpha(myAlpha);


        Render.dest.set(lx, ly, lx + 27, ly + 25);
        Render.src.set(57, 192, 57 + 27, 192 + 25);
        Render.drawBitmap(myCanvas.sprites[0], false);

        // Centres the item sprite on the point (lx + 14, ly + 12) inside the 27x25 frame, reading
        // pickupProperties columns 0 to 3 as source x, y, width and height.
        Render.dest.set(lx + 14 - (Globals.pickupProperties[currentItem][2] >> 1), (ly + 12) - (Globals.pickupProperties[currentItem][3] >> 1), lx + 14 + (Globals.pickupProperties[currentItem][2] >> 1), (ly + 12) + (Globals.pickupProperties[currentItem][3] >> 1));
        Render.src.set(Globals.pickupProperties[currentItem][0], Globals.pickupProperties[currentItem][1], Globals.pickupProperties[currentItem][0] + Globals.pickupProperties[currentItem][2], Globals.pickupProperties[currentItem][1] + Globals.pickupProperties[currentItem][3]);
        Render.drawBitmap(myCanvas.sprites[0], false);

        // title
        GUI.renderText(Globals.pickupInfo[currentItem][0], 0, lx + 32, ly, 200, 2, 2);
        GUI.renderText(Globals.pickupInfo[currentItem][1], 0, lx + 32, ly + 12, 200, 10, 0);
        GUI.renderText(Globals.pickupInfo[currentItem][2], 0, lx + 32, ly + 12 + 12, 200, 10, 0);


        Render.setAlpha(255);

        if (myAlpha < myAlphaTarget) {
            // Fade-in steps 16 per call: 0, 16, ..., 240, then 256 clamps to 255, so it takes 16
            // calls.
            myAlpha += 16;
            if (myAlpha >= myAlphaTarget) {
                myAlpha = myAlphaTarget;
            }
        } else {
            if (myAlpha > myAlphaTarget) {
                myAlpha -= 16;
                // Fade-out overshoots to -1 instead of clamping, and the saved state is handed
                // back on that same call.
                if (myAlpha <= myAlphaTarget) {
                    myCanvas.GameState = previousState;
                    inShowingItem = false;
                }
            } else {
                if (touchDelay > 0) {
                    touchDelay--;
                }
            }
        }

        ly = Render.height - 48;
        // The prompt blinks, shown for 12 of every 24 counter values, and only once touchDelay has
        // run out.
        if (mainCounter % 24 < 12 && touchDelay == 0) {
            if (GameInput.isTouchscreen) {
                GUI.renderText("touch", 0, GUI.textCenter, ly, 200, 0, 2);
            } else if (GameInput.isGamepad) {
                GUI.renderText(GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0"), 0, GUI.textCenter, ly, 200, 0, 2);
            } else {
                GUI.renderText("~4", 0, GUI.textCenter, ly, 200, 0, 2);
            }
        }

        // Setting the target to 0 starts the fade-out that the alpha code above handles on the
        // following calls.
        if (GameInput.anyButtonX(true, true) && touchDelay == 0) {
            myAlphaTarget = 0;
            // play sound
            Audio.playSoundPitched(Audio.FX_UIDISAPPEAR);
        }
    }
}

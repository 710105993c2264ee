/*
 * Keeps the title logo's bounce state and draws the logo centred near the top, with a dim footer
 * line at the bottom left. init must run before the first renderLogo so the offset, speed and
 * acceleration start at 0, 1 and 1.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uicore {

    public static final void init() {
        logoOffsetY = 0;
        logoSpeed = 1;
        logoSpeedAdd = 1;
    }
    public static int logoOffsetY;
    public static int logoSpeed;
    public static int logoSpeedAdd;

    public static final void renderLogo(int mainCounter) {
        int lx = (Render.width >> 1) - 120;
        // Offset is shifted right by 4, so the logo moves one pixel per 16 units of offset; ly
        // uses the offset from before this call's update.
        int ly = 48 + (logoOffsetY >> 4);

        // bounce the logo up and down
        logoOffsetY += logoSpeed;
        // Acceleration flips once the offset passes ±4 and speed clamps at ±4, so the offset
        // overshoots: from init it runs 1, 3, 6, 8, 9, 9, then falls.
        if (logoOffsetY > 4) {
            logoSpeedAdd = -1;
        } else {
            if (logoOffsetY < -4) {
                logoSpeedAdd = 1;
            }
        }
        logoSpeed += logoSpeedAdd;
        if (logoSpeed > 4) {
            logoSpeed = 4;
        } else {
            if (logoSpeed < -4) {
                logoSpeed = -4;
            }
        }

        Render.setAlpha(255);
        Render.dest.set(lx, ly, lx + 240, ly + 54);
        Render.src.set(0, 100, 240, 100 + 54);
        Render.drawBitmap(GUI.guiImage, false);

        Render.setAlpha(64);
        GUI.renderText("v2.0.2 - pixelstudio.example/meganoid", 0, 8, Render.height - 8, 250, 1, 0);
        Render.setAlpha(255);
    }

    public static boolean menuUserPickedIt;
    public static int menuMaxItems;
    public static int menuSelectedItem;
    public static int menuSelectedItem2;
    public static int menuSelectedItem3;
    public static int menuAlpha;
}

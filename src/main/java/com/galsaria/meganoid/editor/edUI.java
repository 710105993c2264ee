/*
 * Draws the editor's button bar from the shared texture edImage: 16x16 button frames with an icon
 * from the icons table centered in each, 2-pixel dividers, and filler tiles down to the screen
 * bottom. renderButton also hit-tests the cursor, highlighting the button, showing its description
 * and setting inButtonHover; on an unlocked left click it locks the mouse and calls the listener.
 * edImage and icons must be set before any call.
 */
package com.galsaria.meganoid.editor;

import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class edUI {

	static Texture edImage;
	static boolean inButtonHover=false;
	static int inButtonHoverCountdown;

	// x,y,w,h per icon
	static int icons[][];

	public final static void renderButton(int buttonID, int x, int y, String buttonDescription, edUIListener buttonListener) {
		Render.dest.set(x,y,x+16,y+16);
		Render.src.set(0,0,16,16);
		Render.drawBitmap(edUI.edImage, false);


		// center the icon inside the button
		int iconX=x+8-(edUI.icons[buttonID][2]>>1);
		int iconY=y+8-(edUI.icons[buttonID][3]>>1);
		Render.dest.set(iconX,iconY,iconX+edUI.icons[buttonID][2],iconY+edUI.icons[buttonID][3]);
		Render.src.set(edUI.icons[buttonID][0],edUI.icons[buttonID][1],edUI.icons[buttonID][0]+edUI.icons[buttonID][2],edUI.icons[buttonID][1]+edUI.icons[buttonID][3]);
		Render.drawBitmap(edUI.edImage, false);


		// Both bounds are inclusive, so the hover area is 17x17 pixels.
		if (GameInput.cursorX>=x && GameInput.cursorX<=x+16 && GameInput.cursorY>=y && GameInput.cursorY<=y+16) {
			edUI.inButtonHover=true;
			Render.setARGB(64,255,255,255);
			Render.fillRect(x, y, 16, 16);
			Render.setAlpha(100);
			GUI.renderText(buttonDescription, 0, 24, Render.height - 12, 200, 0,0);

			Render.setAlpha(255);
			if (GameInput.mbLeft && !GameInput.mbLeftLocked) {
				GameInput.mbLeftLocked=true;
				if (buttonListener!=null) {
					buttonListener.onSelected();
				}
			}
		}
	}

	public final static void renderDivider(int x, int y) {
		Render.dest.set(x,y,x+16,y+2);
		Render.src.set(16,0,32,2);
		Render.drawBitmap(edUI.edImage, false);
	}

	public final static void renderButtonBarRemainder(int x, int y) {
		// fill the rest of the button bar down to the bottom of the screen
		while (y<Render.height) {
			Render.dest.set(x,y,x+16,y+16);
			Render.src.set(32,0,48,16);
			Render.drawBitmap(edUI.edImage, false);

			y+=16;
		}

	}

}

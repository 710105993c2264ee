/*
 * Runs the touch-control layout screen once per tick. It sets a draw scale from the active
 * player's dpadScale, then draws and hit-tests three text buttons: reset, size cycle and back. It
 * then draws five on-screen buttons at the positions in the player's stickX/stickY arrays and lets
 * the user drag them. A drag spans ticks through static fields: a release inside a button's box
 * picks it up, later unreleased ticks move it, and the next release drops it. Each hit clears
 * GameInput.touchReleased, so later checks in the same tick ignore that touch.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;

public class uitouchsetup {
	
	/**
	 * -1 means no button is held; otherwise it is the stickX/stickY index of the button being
	 * dragged.
	 */
	static private int buttonSelected = -1;
	/**
	 * Distance from the pickup touch to the button's stored position, kept so the button moves
	 * with the finger instead of jumping to it.
	 */
	static private int buttonXOffset,buttonYOffset;
	/**
	 * Set only by tickTouchsetup, so the render methods must run after it in the same tick.
	 */
	static private float scale;

	
	static public final void tickTouchsetup() {
		
		// dpadScale 0 gives 0.7, 2 gives 1.3, any other value gives 1; at 1.3 the 30-pixel button
		// art is drawn (int)39 pixels wide.
		switch (myCanvas.activePlayer.dpadScale) {
		
			case 0: 
				scale = 0.7f;
				break;
			case 2:
				scale = 1.3f;
				break;
			default:
				scale = 1f;
				break;
		}
		
		GUI.renderText("drag and drop the buttons",0, GUI.textCenter, 64, 200, 0, 2);

		int ty = Render.height>>1;
		
		GUI.renderText("reset defaults",0, GUI.textCenter, ty, 200, 0, 2);
		// The hit box spans x from 64 to width-64 and y from 9 above to 18 below the text row.
		if (GameInput.touchReleased) {
			if ((GameInput.touchX>=64) && (GameInput.touchX<=Render.width-64)) {
				if ((GameInput.touchY>=ty-9) && (GameInput.touchY<=ty+18)) {
					GameInput.touchReleased=false;
					myCanvas.activePlayer.resetControls(Render.width,Render.height);
				}
			}
		}
		
		ty+=24;
		
		GUI.renderText("change button size",0, GUI.textCenter, ty, 200, 0, 2);
		if (GameInput.touchReleased) {
			if ((GameInput.touchX>=64) && (GameInput.touchX<=Render.width-64)) {
				if ((GameInput.touchY>=ty-9) && (GameInput.touchY<=ty+18)) {
					GameInput.touchReleased=false;
					// Cycles the size setting 0, 1, 2, 0, matching the three cases of the scale
					// switch.
					myCanvas.activePlayer.dpadScale++;
					if (myCanvas.activePlayer.dpadScale==3) {
						myCanvas.activePlayer.dpadScale = 0;							
					}
				}
			}
		}

		
		GUI.renderText("BACK",0, 16, 16, 200, 0, 2);
		if (GameInput.touchReleased) {
			// The BACK box is x 16..48 and y 7..34; returning here skips drawing the draggable
			// buttons for this tick.
			if ((GameInput.touchX>=16) && (GameInput.touchX<=48)) {
				if ((GameInput.touchY>=7) && (GameInput.touchY<=34)) {
					GameInput.touchReleased=false;
					myCanvas.GameState = myCanvas.INSETTINGS;
					return;
				}
			}
		}

		
		handlePlatformSettings();
		
	}

	
	
	/**
	 * Each index names one slot in stickX/stickY, and each render call also runs that button's
	 * drag handling.
	 */
	static public final void handlePlatformSettings() {
		renderLeftButton(0);
		renderRightButton(1);
		renderAButton(2);
		renderXButton(3);
		renderYButton(4);
	}
	static public final void handleDragging(int which) {
		// The touch box is a 48*scale square starting 9 pixels up and left of the stored corner,
		// larger than the drawn art; at scale 1 a button at (100,200) accepts touches in
		// (91,191)-(139,239).
		int sw = (int)(48*scale);
		int tx,ty;
		tx = myCanvas.activePlayer.stickX[which]-9;
		ty = myCanvas.activePlayer.stickY[which]-9;

		if (buttonSelected==-1) {
			
			/* search for the button touched */
			if (GameInput.touchReleased) {
				if ((GameInput.touchX>=tx)&&(GameInput.touchY>=ty)) {
					if ((GameInput.touchX<=tx+sw)&&(GameInput.touchY<=ty+sw)) {
						buttonSelected = which;
						buttonXOffset = (int)(GameInput.touchX-myCanvas.activePlayer.stickX[which]);
						buttonYOffset = (int)(GameInput.touchY-myCanvas.activePlayer.stickY[which]);
						GameInput.touchReleased=false;
					}
				}
			}
			
			
		} else {
			
			if (buttonSelected == which) {
				// While no release has arrived, the held button follows the finger, offset by the
				// pickup distance.
				if (!GameInput.touchReleased) {
					myCanvas.activePlayer.stickX[which] = (int)(GameInput.touchX-buttonXOffset);
					myCanvas.activePlayer.stickY[which] = (int)(GameInput.touchY-buttonYOffset);
				} else {
					/* touch released, drop the button */
					buttonSelected = -1;
				}
				
			}
			
		}
	
		
	}
	
	
	
	static public final void renderLeftButton(int which) {

		int tx,ty;
		
		// The position is read before handleDragging moves it, so this tick draws the old position
		// and the move shows next tick.
		tx = myCanvas.activePlayer.stickX[which];
		ty = myCanvas.activePlayer.stickY[which];
		
		handleDragging(which);

		// draw the circle
		Render.dest.set(tx,ty,tx+(int)(30*scale),ty+(int)(30*scale));
		Render.src.set(315, 152, 345, 182);
		Render.drawBitmap(GUI.guiImage, false);

		
		// Draws the 6x10 glyph inside the circle at a scaled (12,10) offset.
		Render.dest.set(tx+(int)(12*scale),ty+(int)(10*scale),tx+(int)(18*scale),ty+(int)(20*scale));
		Render.src.set(346, 152, 352, 162);
		Render.drawBitmap(GUI.guiImage, false);	
		
	
	}
	
	static public final void renderRightButton(int which) {
		int tx,ty;
		tx = myCanvas.activePlayer.stickX[which];
		ty = myCanvas.activePlayer.stickY[which];

		handleDragging(which);
		
		// draw the circle
		Render.dest.set(tx,ty,tx+(int)(30*scale),ty+(int)(30*scale));
		Render.src.set(315, 152, 345, 182);
		Render.drawBitmap(GUI.guiImage, false);
		
		Render.dest.set(tx+(int)(12*scale),ty+(int)(10*scale),tx+(int)(18*scale),ty+(int)(20*scale));
		Render.src.set(346, 152, 352, 162);
		// Same glyph and placement as the left button; only the drawBitmap flag differs.
		Render.drawBitmap(GUI.guiImage, true);	

	}
	
	static public final void renderAButton(int which) {
		int tx,ty;
		tx = myCanvas.activePlayer.stickX[which];
		ty = myCanvas.activePlayer.stickY[which];

		handleDragging(which);
		
		Render.dest.set(tx,ty,tx+(int)(30*scale),ty+(int)(30*scale));
		Render.src.set(339, 120, 369, 150);
		Render.drawBitmap(GUI.guiImage, false);

	}
	static public final void renderXButton(int which) {
		int tx,ty;
		tx = myCanvas.activePlayer.stickX[which];
		ty = myCanvas.activePlayer.stickY[which];

		handleDragging(which);
		
		Render.dest.set(tx,ty,tx+(int)(30*scale),ty+(int)(30*scale));
		Render.src.set(308, 120, 338, 150);
		Render.drawBitmap(GUI.guiImage, false);

	}
	static public final void renderYButton(int which) {
		int tx,ty;
		tx = myCanvas.activePlayer.stickX[which];
		ty = myCanvas.activePlayer.stickY[which];

		handleDragging(which);
		
		Render.dest.set(tx,ty,tx+(int)(30*scale),ty+(int)(30*scale));
		Render.src.set(370, 120, 400, 150);
		Render.drawBitmap(GUI.guiImage, false);

	}
	
}

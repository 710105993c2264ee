/*
 * Lets the player pick a perma-unlocked item before a run. render draws a centred row of 18 x 18
 * slots spaced 20 px apart: "none" (index -2), "random" (index -1), then one slot per unlocked
 * item; currentItem holds the highlighted index. On a touchscreen, tapping a slot selects it and
 * tapping "play" starts. Otherwise left and right move the selection and button X starts. Starting
 * sets the game state to INITMAP and calls giveItem, which saves the choice, resolves random, and
 * grants the item only when the player's skipIntro flag is set.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uipermaselect {

	/**
	 * currentItem is -2 for none, -1 for random, or an index into permaUnlockItems. maxItems is
	 * the number of unlocked items, recounted every frame.
	 */
	private static int currentItem,showSpecifics,maxItems;
	
	public final static void init() {
		// get current selected item
		showSpecifics = -1;
		// Restores the last saved choice, which may be -2 or -1 as well.
		currentItem = myCanvas.activePlayer.lastPermaItemSelected;	
		myCanvas.GameState = myCanvas.INPERMASELECT;
	}
	
	public final static void render(int tick) {
		int itemShower = 0;
		int y = (Render.height>>1)-32;
		int i,x,w=0;
		
		Render.drawPaint(64,0,0,0);
		
		GUI.renderText ("select perma-item:", 0, GUI.textCenter,y,200,0,2);

		y+=9;
		maxItems = 0;

		// 40 px covers the two fixed slots, plus 20 per unlocked item. With 3 unlocked, w = 100
		// and the row starts at width / 2 - 50.
		w=40;
		for (i=0;i<Globals.permaUnlockItems.length;i++) {
			if (myCanvas.activePlayer.permaUnlockedItems[i]) {
				w+=20;
				
				maxItems++;
			}
		}

		x = (Render.width>>1)-(w>>1);
		// Runs i from -2 to maxItems - 1. The fixed slots come first, then item indices.
		for (i=-2;i<maxItems;i++) {
			if (i==-2) {
				// NONE
				if (i==currentItem) {
					Render.setAlpha(255);
				} else {
					Render.setAlpha(96);
				}
				
				Render.dest.set(x,y,x+18,y+18);
				Render.src.set(336,292,354,310);							
				Render.drawBitmap(myCanvas.sprites[0],false);
				
				if (GameInput.touchReleased) {
					// The tap area is 20 px wide, so it includes the gap after the slot, and 18 px
					// tall.
					if (GameInput.touchX>=x && GameInput.touchX<=x+20 && GameInput.touchY>=y && GameInput.touchY<=y+18) {
						// Clearing the flag consumes the tap, so slots drawn later in the same
						// frame cannot also take it.
						GameInput.touchReleased = false;
						currentItem = i;
 	 					Audio.playSoundPitched(Audio.FX_UIAPPEAR);

					}
				}
			
			} else if (i==-1) {
				// RANDOM
				if (i==currentItem) {
					Render.setAlpha(255);
				} else {
					Render.setAlpha(96);
				}

				Render.dest.set(x,y,x+18,y+18);
				Render.src.set(336,292,354,310);							
				Render.drawBitmap(myCanvas.sprites[0],false);


				Render.dest.set(x,y,x+18,y+18);
				// The "random" slot draws an extra icon over the empty frame.
				Render.src.set(196,96,207,107);							
				Render.drawBitmap(myCanvas.sprites[0],false);
				
				if (GameInput.touchReleased) {
					if (GameInput.touchX>=x && GameInput.touchX<=x+20 && GameInput.touchY>=y && GameInput.touchY<=y+18) {
						GameInput.touchReleased = false;
						currentItem = i;
 							Audio.playSoundPitched(Audio.FX_UIAPPEAR);
					}
				}

			} else {
				// locked items take no slot
				if (!myCanvas.activePlayer.permaUnlockedItems[i]) continue;

				itemShower = 	Globals.permaUnlockItems[i]; 
	
				if (i==currentItem) {
					Render.setAlpha(255);
				} else {
					Render.setAlpha(96);
				}
				

				Render.dest.set(x,y,x+18,y+18);
				Render.src.set(336,292,354,310);							
				Render.drawBitmap(myCanvas.sprites[0],false);

				// Centres the item sprite in the slot using half its width and height; odd sizes
				// round down. An 11 px sprite spans x + 4 to x + 14, which is 10 px.
				Render.dest.set(x+(18>>1)-(Globals.pickupProperties[itemShower][2]>>1),
								y+(18>>1)-(Globals.pickupProperties[itemShower][3]>>1),
								x+(18>>1)+(Globals.pickupProperties[itemShower][2]>>1),
								y+(18>>1)+(Globals.pickupProperties[itemShower][3]>>1));
				Render.src.set(Globals.pickupProperties[itemShower][0], Globals.pickupProperties[itemShower][1],
								Globals.pickupProperties[itemShower][0]+Globals.pickupProperties[itemShower][2],
								Globals.pickupProperties[itemShower][1]+Globals.pickupProperties[itemShower][3]);
								
				Render.drawBitmap(myCanvas.sprites[0],false);
				
				
				if (GameInput.touchReleased) {
					if (GameInput.touchX>=x && GameInput.touchX<=x+20 && GameInput.touchY>=y && GameInput.touchY<=y+18) {
						GameInput.touchReleased = false;
						currentItem = i;
 							Audio.playSoundPitched(Audio.FX_UIAPPEAR);
					}
				}
			}
			x+=20;
		}
	
		// Restores full opacity after the dimmed unselected slots.
		Render.setAlpha(255);
		y+=24;
		if (currentItem==-2) {
			i = 0;
			GUI.renderText ("none", 0, GUI.textCenter,y+28,200,0,2);
		} else if (currentItem==-1) {
			// random 
			i = 0;

			GUI.renderText ("random", 0, GUI.textCenter,y+28,200,0,2);
		} else {
			// The caption is the first entry of pickupInfo for the selected item; none and random
			// use fixed text.
			i = 	Globals.permaUnlockItems[currentItem]; 
			GUI.renderText (Globals.pickupInfo[i][0], 0, GUI.textCenter,y+28,200,0,2);
		}
		
		if (GameInput.isTouchscreen) {
			x=16;
			y=Render.height-24;
			GUI.renderText ("play", 0, x,y,200,0,0);

			// touch areas
			if (GameInput.touchX>=x && GameInput.touchY>=y-16) {
				if (GameInput.touchReleased) {
					if (GameInput.touchX<=x+200) {
						if (GameInput.isTouchscreen) GameInput.touchReleased = false;
						myCanvas.GameState = myCanvas.INITMAP;
						giveItem();
					}
				}
			}

		} else {
			if (GameInput.anyLeftPressed(true,true)) {
				currentItem--;
				// Keeps the selection between -2 and maxItems - 1. With no items unlocked, moving
				// right stops at -1 (random).
				if (currentItem<-2) {
					currentItem = -2;
					
				}
			}
			if (GameInput.anyRightPressed(true,true)) {
				currentItem++;
				if (currentItem>=maxItems) currentItem = maxItems-1;
			}
	
			GUI.renderNavigateInstructions(true,false,"",null);
	
			if (GameInput.anyButtonX(true,true)) {
				myCanvas.GameState = myCanvas.INITMAP;
				giveItem();
			}
		
		}
	}
	
	public final static void giveItem() {
		// The saved value is taken before random is resolved, so "random" stays selected next
		// time.
		myCanvas.activePlayer.lastPermaItemSelected = currentItem;
		if (currentItem==-1) currentItem = Globals.getRandom(maxItems);
		if (currentItem>=0) {
			// The item goes to myCanvas.myPlayer only when activePlayer.skipIntro is set; none
			// (-2) grants nothing.
			if (myCanvas.activePlayer.skipIntro) {
				myCanvas.myPlayer.giveItem(Globals.permaUnlockItems[currentItem]);
			}
		}
	}
}

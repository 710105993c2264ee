/*
 * Draws and drives an in-game database screen with three categories: items, entities and worlds.
 * Each call to tickDatabase produces one frame. All state lives in static fields: showDataBaseFor
 * picks the view (a negative value is the category menu, 1 to 3 a category grid), and currentItem
 * is the cursor for whichever view is active. Each category renderer first redraws the category
 * column through renderMainMenu and lays out its icon grid, then either shows a fading details
 * panel for the selected entry or handles cursor, open and back input. handleAlpha steps the panel
 * fade on each frame the panel is drawn and closes it once the fade-out ends.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.ai.MonsterEntity;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Fader;
import com.galsaria.utils.FaderListener;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uidatabase {
	/**
	 * Current and target opacity of the details panel. handleAlpha moves myAlpha by 16 per frame
	 * toward myAlphaTarget, and opening a panel sets them to 0 and 255.
	 */
	private  static int myAlpha = 0;
	private  static int myAlphaTarget = 0;
	
	/**
	 * Cursor shared by every view: on the category menu it is 0 to 2 for items, entities and
	 * worlds, and inside a category it indexes that category's grid. Leaving a category sets it
	 * back to showDataBaseFor-1 so the menu cursor lands on the category just left.
	 */
	private static int currentItem = 0;
	private static int showSpecifics;
	/**
	 * -1 shows the category menu, and 1, 2 and 3 show the items, entities and worlds grids. A
	 * category value v matches menu cursor v-1.
	 */
	private static int showDataBaseFor;
	
	/**
	 * True while a details panel is open or fading out. It blocks tap-to-open in the grids and,
	 * together with an unlocked current entry, sends input to the panel instead of the grid.
	 */
	private static boolean showCurrentDetails = false;
	
	/**
	 * Number of icons on the first grid row, recomputed on each frame by the grid loop and then
	 * used as the up/down step; it stays -1 until a row wraps.
	 */
	private static int iconsPerRow;
	
	/**
	 * Resets to the category menu with no details panel open; call before the first tickDatabase.
	 */
	public static final void init() {
		showSpecifics = -1;
		showDataBaseFor = -1;
		currentItem = 0;
		showCurrentDetails = false;
	}
	
	
	
	/**
	 * Runs one frame: paints via drawPaint first, dispatches on showDataBaseFor, then resets alpha
	 * to 255 before drawing the navigation hints, because renderMainMenu can leave alpha at 96.
	 */
	public static final void tickDatabase(int specifics) {
		Render.drawPaint(64, 0, 0, 0);
		switch (showDataBaseFor) {
			case 1:
				// render items
				renderItems();
				break;
				
			case 2:
				// render monsters
				renderEntities();
				break;
				
			case 3:
				// render worlds
				renderWorlds();
				break;
				
			default:
				// main database menu
				renderMainMenu();
				// The menu cursor is clamped to 0..2, one per category row; presses at either end
				// are ignored and play no sound.
				if (GameInput.anyUpPressed(true,true) && currentItem > 0) {
					Audio.playSound(Audio.FX_UISELECT);
					currentItem--;
				}
				
				if (GameInput.anyDownPressed(true,true) && currentItem < 2) {
					Audio.playSound(Audio.FX_UISELECT);
					currentItem++;
				}
				
				// Keys only, since on touchscreens the categories are opened by tapping their
				// icons in renderMainMenu. Entering a category maps cursor c to view c+1 and
				// resets the cursor to the first grid entry.
				if (!GameInput.isTouchscreen) {
					if (GameInput.anyButtonX(true,true)) {
						showDataBaseFor = currentItem + 1;
						currentItem = 0;
						Audio.playSound(Audio.FX_UIAPPEAR);
					}
				}
				
				// Back from the menu leaves the database: after the fade-out finishes, the
				// listener resets uicore.menuAlpha, switches the game state to INOPTIONS and
				// starts a fade-in.
				if (GameInput.anyBackPressed(true, true)) {
					Audio.playSound(Audio.FX_UIDISAPPEAR);
					Fader.initFadeOut(new FaderListener() {
						@Override
						public void onDone() {
							super.onDone();
							uicore.menuAlpha =0;
							myCanvas.GameState = myCanvas.INOPTIONS;
							Fader.initFadeIn(null);
						}
					});
				}
				
				break;
		}
		
		Render.setAlpha(255);
		GUI.renderNavigateInstructions(true, true, "back", null);
	}
	
	
	/**
	 * Draws the three category icons down a left column at y 24, 44 and 64, each a slot frame from
	 * the shared sheet with a sample sprite centered on it, and handles taps on them. On the menu
	 * the cursor row is drawn at full alpha and the rest at 96, while inside a category the open
	 * category stays bright. It is called from the menu and from every category view, so a tap can
	 * jump straight between categories.
	 */
	public static final void renderMainMenu() {
		// render items
		if ((currentItem == 0 && showDataBaseFor<0) || showDataBaseFor==1) {
			Render.setAlpha(255);
		} else {
			Render.setAlpha(96);
		}
		
		// render first item
		Render.dest.set(24, 24, 42, 42);
		Render.src.set(336,292,354,310);
		Render.drawBitmap(myCanvas.sprites[0], false);
		// Centers the first pickup sprite on the slot center (33,33). Its half width and height
		// come from pickupProperties columns 2 and 3 via >>1, and columns 0 and 1 give its sheet
		// position.
		Render.dest.set(33-(Globals.pickupProperties[0][2]>>1), 33-(Globals.pickupProperties[0][3]>>1), 33+(Globals.pickupProperties[0][2]>>1), 33+(Globals.pickupProperties[0][3]>>1));
		Render.src.set(Globals.pickupProperties[0][0], Globals.pickupProperties[0][1], Globals.pickupProperties[0][0]+Globals.pickupProperties[0][2], Globals.pickupProperties[0][1]+Globals.pickupProperties[0][3]);
		Render.drawBitmap(myCanvas.sprites[0], false);
		// Labels appear only on the menu itself, and only for the highlighted row.
		if (currentItem==0 && showDataBaseFor<0) {
			GUI.renderText("Items", 0, 48, 34, 200, 0, 2);
		}
		
		// The hit box spans x 24..44, 2px wider than the drawn slot. Clearing touchReleased
		// consumes the tap so later handlers in the same frame ignore it.
		if (GameInput.touchReleased) {
			if (GameInput.touchX>=24 && GameInput.touchX<=44 && GameInput.touchY>=24 && GameInput.touchY<=42) {
				GameInput.touchReleased = false;
				showDataBaseFor = 1;
				currentItem = 0;
				Audio.playSoundPitched(Audio.FX_UIAPPEAR);
				
			}
		}
		
		if ((currentItem == 1 && showDataBaseFor<0) || showDataBaseFor==2) {
			Render.setAlpha(255);
		} else {
			Render.setAlpha(96);
		}
		// render entities
		Render.dest.set(24, 44, 42, 62);
		Render.src.set(336,292,354,310);
		Render.drawBitmap(myCanvas.sprites[0], false);
		// Same centering as the items icon, around (33,53), using the m_ROCKETLAUNCHERH row of
		// MonsterEntity.properties.
		Render.dest.set(33-(MonsterEntity.properties[MonsterEntity.m_ROCKETLAUNCHERH][2]>>1), 53-(MonsterEntity.properties[MonsterEntity.m_ROCKETLAUNCHERH][3]>>1), 33+(MonsterEntity.properties[MonsterEntity.m_ROCKETLAUNCHERH][2]>>1), 53+(MonsterEntity.properties[MonsterEntity.m_ROCKETLAUNCHERH][3]>>1));
		Render.src.set(MonsterEntity.properties[MonsterEntity.m_ROCKETLAUNCHERH][0], MonsterEntity.properties[MonsterEntity.m_ROCKETLAUNCHERH][1], (MonsterEntity.properties[MonsterEntity.m_ROCKETLAUNCHERH][0]+MonsterEntity.properties[MonsterEntity.m_ROCKETLAUNCHERH][2]), (MonsterEntity.properties[MonsterEntity.m_ROCKETLAUNCHERH][1]+MonsterEntity.properties[MonsterEntity.m_ROCKETLAUNCHERH][3]));
		Render.drawBitmap(myCanvas.sprites[0], false);
		if (currentItem==1 && showDataBaseFor<0) {
			GUI.renderText("Entities", 0, 48, 54, 200, 0, 2);
		}
		if (GameInput.touchReleased && GameInput.touchX>=24) {
			if (GameInput.touchX<=44 && GameInput.touchY>=44 && GameInput.touchY<=62) {
				GameInput.touchReleased = false;
				showDataBaseFor = 2;
				currentItem = 0;
				Audio.playSoundPitched(Audio.FX_UIAPPEAR);
				
			}
		}
		
		if ((currentItem == 2 && showDataBaseFor<0) || showDataBaseFor==3) {
			Render.setAlpha(255);
		} else {
			Render.setAlpha(96);
		}
		// render worlds
		Render.dest.set(24, 64, 42, 82);
		Render.src.set(336,292,354,310);
		Render.drawBitmap(myCanvas.sprites[0], false);
		// The worlds icon is the sheet's 16px tile at x 304, the same tile renderWorlds draws for
		// the first world.
		Render.dest.set(25, 65, 41, 81);
		Render.src.set(304,336,320,352);
		Render.drawBitmap(myCanvas.sprites[0], false);
		if (currentItem==2 && showDataBaseFor<0) {
			GUI.renderText("Worlds", 0, 48, 74, 200, 0, 2);
		}
		if (GameInput.touchReleased) {
			if (GameInput.touchX>=24 && GameInput.touchX<=44 && GameInput.touchY>=64 && GameInput.touchY<=82) {
				GameInput.touchReleased = false;
				showDataBaseFor = 3;
				currentItem = 0;
				Audio.playSoundPitched(Audio.FX_UIAPPEAR);
				
			}
		}
	}
	
	
	/**
	 * Items grid with a fixed 31 slots, indices 0 to 30, matched by index to lockedItems,
	 * pickupProperties and pickupInfo. A lockedItems value of 0 draws a lock; any positive value
	 * shows the sprite and allows opening the panel.
	 */
	public static final void renderItems() {
		renderMainMenu();
		iconsPerRow = -1;
		// render all items
		int xC = 64;
		int yC = 24;
		// Slots are 18px with a 20px step from (64,24). A row wraps when the next x passes
		// Render.width-48, or after 13 icons on the first row (i>11). For example, with
		// Render.width 320 the limit is 272, and after i=10 xC is 284, so the first row holds 11
		// icons and iconsPerRow becomes 11.
		for (int i=0;i<31;i++) {
			if (i==currentItem) {
				Render.setAlpha(255);
			} else {
				Render.setAlpha(96);
			}
			Render.dest.set(xC, yC, xC+18, yC+18);
			Render.src.set(336,292,354,310);
			Render.drawBitmap(myCanvas.sprites[0], false);
			if (myCanvas.activePlayer.lockedItems[i]==0) {
				renderLockedIcon(xC+1, yC+1);
			} else {
				Render.dest.set(xC+9-(Globals.pickupProperties[i][2]>>1), yC+9-(Globals.pickupProperties[i][3]>>1), xC+9+(Globals.pickupProperties[i][2]>>1), yC+9+(Globals.pickupProperties[i][3]>>1));
				Render.src.set(Globals.pickupProperties[i][0], Globals.pickupProperties[i][1], Globals.pickupProperties[i][0]+Globals.pickupProperties[i][2], Globals.pickupProperties[i][1]+Globals.pickupProperties[i][3]);
				Render.drawBitmap(myCanvas.sprites[0], false);
			}
			if (!showCurrentDetails) {
				if (GameInput.touchReleased && GameInput.touchX>=xC && GameInput.touchX<=xC+20 && GameInput.touchY>=yC && GameInput.touchY<=yC+18) {
					if (myCanvas.activePlayer.lockedItems[i]>0) {
						GameInput.touchReleased = false;
						currentItem = i;
						myAlpha = 0;
						myAlphaTarget = 255;
						showCurrentDetails = true;
						
						Audio.playSoundPitched(Audio.FX_UIAPPEAR);
					}
				}
			}
			
			// permaUnlockItems maps flag slot m to an item index, and the item gets a small p when
			// the player's permaUnlockedItems[m] is set.
			for (int m=0;m<Globals.permaUnlockItems.length;m++) {
				if (Globals.permaUnlockItems[m]==i) {
					if (myCanvas.activePlayer.permaUnlockedItems[m]) {
						// mark perma unlocked items
						GUI.renderText("p", 0, xC, yC+10, 80, 0, 0);
					}
				}
			}
			
			xC += 20;
			
			// Only the first wrap sets iconsPerRow, so later rows break on width alone. The last
			// icon can also trigger a wrap, which only advances yC after drawing ends.
			if (xC>(Render.width-48) || (i>11 && iconsPerRow<0)) {
				if (iconsPerRow<0) {
					iconsPerRow = (i+1);
				}
				yC += 20;
				xC = 64;
			}
			
		}
		Render.setAlpha(255);
		
		
		// The panel shows only when the current item is unlocked and a panel is open. Otherwise
		// the grid input branch runs, so grid navigation is frozen while the panel is up.
		if (myCanvas.activePlayer.lockedItems[currentItem]>0 && showCurrentDetails) {
			Render.drawPaint(100, 0, 0, 0);
			
			int xxC = 64;
			// The panel sits 20px above mid-screen and rises with its alpha: myAlpha>>4 is 0 when
			// hidden and 15 at 255, so with Render.height 240 it slides from y 100 to 85.
			int yyC = ((Render.height>>1)-20)-(myAlpha>>4);
			Render.setAlpha(myAlpha);
			Render.dest.set(xxC, yyC, xxC+27, yyC+25);
			Render.src.set(57,192,84,217);
			Render.drawBitmap(myCanvas.sprites[0], false);
			
			// render item
			Render.dest.set(xxC+14-(Globals.pickupProperties[currentItem][2]>>1), yyC+12-(Globals.pickupProperties[currentItem][3]>>1), xxC+14+(Globals.pickupProperties[currentItem][2]>>1), yyC+12+(Globals.pickupProperties[currentItem][3]>>1));
			Render.src.set(Globals.pickupProperties[currentItem][0], Globals.pickupProperties[currentItem][1], Globals.pickupProperties[currentItem][0]+Globals.pickupProperties[currentItem][2], Globals.pickupProperties[currentItem][1]+Globals.pickupProperties[currentItem][3]);
			Render.drawBitmap(myCanvas.sprites[0], false);
			
			// Same permaUnlockItems lookup as the grid marker, here used to add a suffix to the
			// title.
			boolean isPerma = false;
			for (int i=0;i<Globals.permaUnlockItems.length;i++) {
				if (Globals.permaUnlockItems[i]==currentItem) {
					if (myCanvas.activePlayer.permaUnlockedItems[i]) {
						isPerma = true;
					}
				}
			}
			if (isPerma) {
				GUI.renderText(Globals.pickupInfo[currentItem][0]+" - perma unlocked", 0, xxC+32, yyC, 200, 2, 2);
			} else {
				GUI.renderText(Globals.pickupInfo[currentItem][0], 0, xxC+32, yyC, 200, 2, 2);
			}
			
			// pickupInfo rows hold the title followed by two wrapped text entries, drawn 12px and
			// 36px below the title.
			GUI.renderText(Globals.pickupInfo[currentItem][1], 0, xxC+32, yyC+12, Render.width-128, 10, 0);
			GUI.renderText(Globals.pickupInfo[currentItem][2], 0, xxC+32, yyC+12+24, Render.width-128, 10, 0);
			
			Render.setAlpha(255);
			
			if (GameInput.anyBackPressed(true, true)) {
				// Checking the target stops repeated back presses during the fade-out from
				// replaying the sound. The panel closes when handleAlpha finishes the fade.
				if (myAlphaTarget>0) {
					myAlphaTarget = 0;
					Audio.playSound(Audio.FX_UIDISAPPEAR);
				}
			}
			
			handleAlpha();
			
		} else {
			
			if (GameInput.anyLeftPressed(true, true) && currentItem>0) {
				currentItem--;
				Audio.playSound(Audio.FX_UISELECT);
			}
			if (GameInput.anyRightPressed(true, true) && currentItem<30) {
				currentItem++;
				Audio.playSound(Audio.FX_UISELECT);
			}
			
			if (GameInput.anyUpPressed(true, true) && currentItem>0) {
				Audio.playSound(Audio.FX_UISELECT);
				
				// Up and down move by one first-row width, clamped into 0..30. For example, with
				// 11 per row, up from 25 gives 14, and down from 25 gives 36, which is clamped to
				// 30.
				currentItem -= iconsPerRow;
				if (currentItem<0) {
					currentItem = 0;
				}
			}
			
			if (GameInput.anyDownPressed(true, true) && currentItem<30) {
				Audio.playSound(Audio.FX_UISELECT);
				
				currentItem += iconsPerRow;
				if (currentItem>=31) {
					currentItem = 30;
				}
			}
			
			// Keys open the panel only for an unlocked item. myAlpha restarts at 0 so the fade and
			// slide always begin from hidden.
			if (!GameInput.isTouchscreen) {
				if (GameInput.anyButtonX(true, true)) {
					if (myCanvas.activePlayer.lockedItems[currentItem]>0) {
						myAlpha = 0;
						myAlphaTarget = 255;
						showCurrentDetails = true;
						Audio.playSound(Audio.FX_UIAPPEAR);
					}
				}
			}
			// Back inside a category returns to the menu with the cursor on this category (items
			// is 0).
			if (GameInput.anyBackPressed(true, true)) {
				Audio.playSound(Audio.FX_UIDISAPPEAR);
				currentItem = showDataBaseFor-1;
				showDataBaseFor = -1;
			}
			
		}
		
	}
	
	
	/**
	 * Draws the 15x16 lock tile 1px inside the given point. Callers pass the slot origin +1, so
	 * the lock sits 2px into the 18px slot.
	 */
	public static final void renderLockedIcon(int xC, int yC) {
		Render.dest.set(xC+1, yC+1, xC+16, yC+17);
		Render.src.set(416,320,431,336);
		Render.drawBitmap(myCanvas.sprites[0], false);
	}
	
	/**
	 * Entities grid over Globals.entityItems, which maps a grid index to a
	 * MonsterEntity.properties row. lockedEntities and entityInfo are indexed by grid position,
	 * not by that row.
	 */
	public static final void renderEntities() {
		renderMainMenu();
		iconsPerRow = -1;
		// render all Monsters
		int xC = 64;
		int yC = 24;
		int myEntity = 0;
		for (int i=0;i<Globals.entityItems.length;i++) {
			if (i==currentItem) {
				Render.setAlpha(255);
			} else {
				Render.setAlpha(96);
			}
			myEntity = Globals.entityItems[i];
			
			Render.dest.set(xC, yC, xC+18, yC+18);
			Render.src.set(336,292,354,310);
			Render.drawBitmap(myCanvas.sprites[0], false);

			// Grid icons are clipped, not scaled: the source rectangle takes at most the top-left
			// 18x18 of a larger sprite so it fits the slot, while the panel below draws the full
			// sprite.
			int myWidth = MonsterEntity.properties[myEntity][2];
			int myHeight = MonsterEntity.properties[myEntity][3];
			if (myWidth>18) {
				myWidth = 18;
			}
			if (myHeight>18) {
				myHeight = 18;
			}
			if (myCanvas.activePlayer.lockedEntities[i]==0) {
				renderLockedIcon(xC+1, yC+1);
			} else {
				Render.dest.set(xC+9-(myWidth>>1), yC+9-(myHeight>>1), xC+9+(myWidth>>1), yC+9+(myHeight>>1));
				Render.src.set(MonsterEntity.properties[myEntity][0], MonsterEntity.properties[myEntity][1], MonsterEntity.properties[myEntity][0]+myWidth, MonsterEntity.properties[myEntity][1]+myHeight);
				Render.drawBitmap(myCanvas.sprites[0], false);
			}
			
			// As for items, a tap opens only an unlocked slot, and not while the panel is up.
			if (!showCurrentDetails && myCanvas.activePlayer.lockedEntities[i]>0 && GameInput.touchReleased && GameInput.touchX>=xC && GameInput.touchX<=xC+20 && GameInput.touchY>=yC && GameInput.touchY<=yC+18) {
				GameInput.touchReleased = false;
				currentItem = i;
				myAlpha = 0;
				myAlphaTarget = 255;
				showCurrentDetails = true;
				
				Audio.playSoundPitched(Audio.FX_UIAPPEAR);
			}
			
			xC += 20;
			
			// Same wrap rule as the items grid.
			if (xC>(Render.width-48) || (i>11 && iconsPerRow<0)) {
				if (iconsPerRow<0) {
					iconsPerRow = (i+1);
				}
				yC += 20;
				xC = 64;
			}
			
		}
		Render.setAlpha(255);
		
		
		if (myCanvas.activePlayer.lockedEntities[currentItem]>0 && showCurrentDetails) {
			Render.drawPaint(100, 0, 0, 0);
			
			int xxC = 64;
			int yyC = ((Render.height>>1)-20)-(myAlpha>>4);
			Render.setAlpha(myAlpha);
			Render.dest.set(xxC, yyC, xxC+27, yyC+25);
			Render.src.set(57,192,84,217);
			Render.drawBitmap(myCanvas.sprites[0], false);
			
			
			myEntity = Globals.entityItems[currentItem];
			
			Render.dest.set(xxC+14-(MonsterEntity.properties[myEntity][2]>>1), yyC+12-(MonsterEntity.properties[myEntity][3]>>1), xxC+14+(MonsterEntity.properties[myEntity][2]>>1), yyC+12+(MonsterEntity.properties[myEntity][3]>>1));
			Render.src.set(MonsterEntity.properties[myEntity][0], MonsterEntity.properties[myEntity][1], MonsterEntity.properties[myEntity][0]+MonsterEntity.properties[myEntity][2], MonsterEntity.properties[myEntity][1]+MonsterEntity.properties[myEntity][3]);
			Render.drawBitmap(myCanvas.sprites[0], false);
			
			GUI.renderText(Globals.entityInfo[currentItem][0], 0, xxC+32, yyC, 200, 2, 2);
			
			GUI.renderText(Globals.entityInfo[currentItem][1], 0, xxC+32, yyC+12, Render.width-128, 10, 0);
			GUI.renderText(Globals.entityInfo[currentItem][2], 0, xxC+32, yyC+12+24, Render.width-128, 10, 0);
			
			Render.setAlpha(255);
			
			if (GameInput.anyBackPressed(true, true)) {
				if (myAlphaTarget>0) {
					myAlphaTarget = 0;
					Audio.playSound(Audio.FX_UIDISAPPEAR);
				}
			}
			
			handleAlpha();
			
		} else {
			
			if (GameInput.anyLeftPressed(true, true) && currentItem>0) {
				currentItem--;
				Audio.playSound(Audio.FX_UISELECT);
			}
			if (GameInput.anyRightPressed(true, true) && currentItem<Globals.entityItems.length-1) {
				currentItem++;
				Audio.playSound(Audio.FX_UISELECT);
			}
			
			if (GameInput.anyUpPressed(true, true) && currentItem>0) {
				Audio.playSound(Audio.FX_UISELECT);
				
				currentItem -= iconsPerRow;
				if (currentItem<0) {
					currentItem = 0;
				}
			}
			
			if (GameInput.anyDownPressed(true, true) && currentItem<Globals.entityItems.length-1) {
				Audio.playSound(Audio.FX_UISELECT);
				
				// Down clamps to the last entity instead of the fixed 30 used for items.
				currentItem += iconsPerRow;
				if (currentItem>=Globals.entityItems.length) {
					currentItem = (Globals.entityItems.length-1);
				}
			}
			
			if (!GameInput.isTouchscreen) {
				if (GameInput.anyButtonX(true, true)) {
					if (myCanvas.activePlayer.lockedEntities[currentItem]>0) {
						myAlpha = 0;
						myAlphaTarget = 255;
						showCurrentDetails = true;
						Audio.playSound(Audio.FX_UIAPPEAR);
					}
				}
			}
			
			if (GameInput.anyBackPressed(true, true)) {
				Audio.playSound(Audio.FX_UIDISAPPEAR);
				currentItem = showDataBaseFor-1;
				showDataBaseFor = -1;
			}
		}
		
	}
	
	

	
	/**
	 * Worlds grid with one slot per chapter after the first. Grid index i maps to index i+1 of
	 * chapterNames, lockedWorlds and worldDescription, so entry 0 of those arrays never appears
	 * here.
	 */
	public static final void renderWorlds() {
		renderMainMenu();
		iconsPerRow = -1;
		// render all worlds
		int xC = 64;
		int yC = 24;
		for (int i=0;i<Globals.chapterNames.length-1;i++) {
			if (i==currentItem) {
				Render.setAlpha(255);
			} else {
				Render.setAlpha(96);
			}
			Render.dest.set(xC, yC, xC+18, yC+18);
			Render.src.set(336,292,354,310);
			Render.drawBitmap(myCanvas.sprites[0], false);
			
			if (myCanvas.activePlayer.lockedWorlds[i+1]==0) {
				renderLockedIcon(xC+1, yC+1);
			} else {
				// World icons are 16px tiles in a row on the sheet starting at x 304, with tile i
				// at 304+16*i, centered in the 18px slot.
				Render.dest.set(xC+9-8, yC+9-8, xC+9+8, yC+9+8);
				Render.src.set(304+(i*16),336,320+(i*16),352);
				Render.drawBitmap(myCanvas.sprites[0], false);
			}
			
			if (!showCurrentDetails && myCanvas.activePlayer.lockedWorlds[i+1]>0 && GameInput.touchReleased && GameInput.touchX>=xC && GameInput.touchX<=xC+20 && GameInput.touchY>=yC && GameInput.touchY<=yC+18) {
				GameInput.touchReleased = false;
				currentItem = i;
				myAlpha = 0;
				myAlphaTarget = 255;
				showCurrentDetails = true;
				
				Audio.playSoundPitched(Audio.FX_UIAPPEAR);
			}
			
			xC += 20;
			
			if (xC>(Render.width-48) || (i>11 && iconsPerRow<0)) {
				if (iconsPerRow<0) {
					iconsPerRow = (i+1);
				}
				yC += 20;
				xC = 64;
			}
			
		}
		// all icons on one row
		if (iconsPerRow<0) {
			iconsPerRow = Globals.chapterNames.length-1;
		}
		Render.setAlpha(255);
		
		
		if (myCanvas.activePlayer.lockedWorlds[currentItem+1]>0 && showCurrentDetails) {
			Render.drawPaint(100, 0, 0, 0);
			
			int xxC = 64;
			int yyC = ((Render.height>>1)-20)-(myAlpha>>4);
			Render.setAlpha(myAlpha);
			Render.dest.set(xxC, yyC, xxC+27, yyC+25);
			Render.src.set(57,192,84,217);
			Render.drawBitmap(myCanvas.sprites[0], false);
			
			
			// The panel icon is the same tile drawn unscaled at 16px, offset (6,4) inside the
			// 27x25 frame.
			Render.dest.set(xxC+6, yyC+4, xxC+22, yyC+20);
			Render.src.set(304+(currentItem*16),336,320+(currentItem*16),352);
			Render.drawBitmap(myCanvas.sprites[0], false);

			
			GUI.renderText(Globals.chapterNames[currentItem+1], 0, xxC+32, yyC, 200, 2, 2);
			GUI.renderText(Globals.worldDescription[currentItem+1], 0, xxC+32, yyC+24, Render.width-128, 10, 0);
			
			Render.setAlpha(255);
			
			if (GameInput.anyBackPressed(true, true)) {
				if (myAlphaTarget>0) {
					myAlphaTarget = 0;
					Audio.playSound(Audio.FX_UIDISAPPEAR);
				}
			}
			
			handleAlpha();
			
		} else {
			if (GameInput.anyLeftPressed(true, true) && currentItem>0) {
				currentItem--;
				Audio.playSound(Audio.FX_UISELECT);
			}
			if (GameInput.anyRightPressed(true, true) && currentItem<Globals.chapterNames.length-2) {
				currentItem++;
				Audio.playSound(Audio.FX_UISELECT);
			}
			
			if (GameInput.anyUpPressed(true, true) && currentItem>0) {
				Audio.playSound(Audio.FX_UISELECT);
				
				currentItem -= iconsPerRow;
				if (currentItem<0) {
					currentItem = 0;
				}
			}
			
			if (GameInput.anyDownPressed(true, true) && currentItem<Globals.chapterNames.length-2) {
				Audio.playSound(Audio.FX_UISELECT);
				
				currentItem += iconsPerRow;
				// length-2 is the last world index, since the grid holds length-1 entries.
				if (currentItem>=Globals.chapterNames.length-2) {
					currentItem = (Globals.chapterNames.length-2);
				}
			}
			
			
			if (!GameInput.isTouchscreen) {
				if (GameInput.anyButtonX(true, true)) {
					if (myCanvas.activePlayer.lockedWorlds[currentItem+1]>0) {
						showCurrentDetails = true;
						myAlpha = 0;
						myAlphaTarget = 255;
						Audio.playSound(Audio.FX_UIAPPEAR);
					}
				}
			}
			
			if (GameInput.anyBackPressed(true, true)) {
				Audio.playSound(Audio.FX_UIDISAPPEAR);
				currentItem = showDataBaseFor-1;
				showDataBaseFor = -1;
			}
		}
		
	}
	
	
	/**
	 * Advances the panel fade by 16 per call. Fading in clamps at the target, so 0 reaches 255 on
	 * the 16th call. Fading out does not clamp; it clears showCurrentDetails once myAlpha reaches
	 * or passes the target, e.g. 255 drops to -1 after 16 calls, and opening a panel resets
	 * myAlpha to 0.
	 */
	static public final void handleAlpha() {
		if (myAlpha<myAlphaTarget) {
			myAlpha += 16;
			if (myAlpha>=myAlphaTarget) {
				myAlpha = myAlphaTarget;
			}
		} else if (myAlpha>myAlphaTarget) {
			myAlpha -= 16;
			if (myAlpha<=myAlphaTarget) {
				showCurrentDetails = false;
			}
		}
	}
	
	
	/**
	 * Touchscreen-only back button: draws a 20x17 tile at 192 alpha and returns true, consuming
	 * the tap, when a released touch falls inside it. Without a touchscreen it draws nothing and
	 * returns false.
	 */
	public static final boolean renderBackButton(int x, int y) {
		if (!GameInput.isTouchscreen) {
			return  false;
		}
		
		Render.setAlpha(192);
		Render.dest.set(x, y, x+20, y+17);
		Render.src.set(357,292,377,309);
		Render.drawBitmap(myCanvas.sprites[0], false);
		Render.setAlpha(255);
		if (GameInput.touchReleased && GameInput.touchX>=x && GameInput.touchY>=y && GameInput.touchX<=x+20 && GameInput.touchY<=y+17) {
			GameInput.touchReleased = false;
			return true;
		}
		return  false;
	}
}

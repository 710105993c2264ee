/*
 * Plays a scripted intro with the player walking in, followed by dialog pages. init clears the
 * entity, sprite and light lists, builds the level, places the player 64 px left of a fixed target
 * x of 225 and arms a step counter. update is called once per frame with a loop counter and moves
 * through the steps: an 80-frame wait, the walk right to the target, a 96-frame pause, then one
 * dialog page at a time, advanced by a button press. introDone becomes true after the last page,
 * or at once on a back press.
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

public class uiintro {

	/**
	 * Set back to false by init and set to true by update, either after the last page or on a back
	 * press.
	 */
	public static boolean introDone;
	/**
	 * animationStep selects the phase in update, and animationDelay is a frame countdown that each
	 * phase reuses. animationID is the dialog page index and playerTargetX is where the walk
	 * stops.
	 */
	private static int animationDelay,animationStep,animationID,playerTargetX;
	
	public final static void init(PlayerEntity player,World world) {
	
		FXEntityList.resetList();
		MonsterEntityList.resetList();
		BulletEntityList.resetList();

		World.GenerateAnimation();

		player.init(World.playerStartX, World.playerStartY, false,world);

		// The camera is focused while the player still stands at the level's own start, before the
		// start x is overwritten below.
		World.focusCameraOnPlayer(player);
		World.playerStartX = 225;
					
		SpriteList.resetList();
		Light.resetLights();
		// The second init puts the player at x 161 (225 - 64), so the walk covers 64 px.
		player.init(World.playerStartX-64, World.playerStartY, true,world);
		playerTargetX = World.playerStartX;

		animationStep = 0;
		animationDelay = 80;
		introDone = false;

	}
		
	public final static void update(PlayerEntity player,int loop){
			
			// Cleared every frame, so the player only moves right on frames where step 1 sets it
			// again.
			player.rightPressed = false;
			switch (animationStep) {
				case 0:
				// short wait before the intro walk
				if (animationDelay > 0) animationDelay--;
				else {
					animationStep++;
					animationDelay = 96;
				}
				break;
				
				case 1:
				// walk to the target position
				if (player.x < playerTargetX) {
					player.rightPressed = true;
					player.slowDown = 4;
				} else {
					// Reached once player.x is at or past the target; the dialog starts from its
					// first page.
					animationStep++;
					animationDelay = 96;
					animationID = 0;
				}
				break;
	
				case 2:
				if (animationDelay > 0) animationDelay--;
				else {
					animationStep++;
					// Each page gets 256 frames, and the prompt below appears once fewer than 128
					// of them remain.
					animationDelay = 256;
					Audio.playSound(Audio.FX_DIALOG);
				}
				break;
				
				case 3:
				// lx is the horizontal position, centring a 200 px text box; ly is the
				// vertical centre.
				int lx = (Render.width>>1)-100;
				int ly = (Render.height>>1);
				
				GUI.renderText(Globals.animationText[0][animationID], 0, lx, ly, 200, 3, 200,0);
				
				//delay options until text has appeared
				if (animationDelay>0) animationDelay--;

				ly = Render.height - 48;
				// Blinks: shown for 12 frames out of every 24 of the loop counter.
				if (animationDelay < 128 && (loop % 24) < 12) {
					if (GameInput.isTouchscreen) {
						GUI.renderText ("touch", 0, GUI.textCenter,ly,200,0,2);
					} else {
						if (GameInput.isGamepad) {
							GUI.renderText (GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0"), 0, GUI.textCenter,ly,200,0,2);
						} else {
							GUI.renderText ("~4", 0, GUI.textCenter,ly,200,0,2);
						}
					}
				}

				// A press advances the page at once, even while the delay is still counting.
				if (GameInput.anyButtonX(true, true)) {
					animationID++;
					animationDelay = 256;
					
					if (animationID >= Globals.animationText[0].length) {
						// Past the last page, the ID is clamped to the page count and step 999
						// falls to the default branch, which does nothing.
						animationID = Globals.animationText[0].length;
						introDone = true;
					
						animationStep = 999;
						myCanvas.activePlayer.skipIntro = true;
					} else {
						Audio.playSound(Audio.FX_DIALOG);
					}

				}
				break;

				default:
				//game has started
			}
			
				
			// Checked on every step, so back ends the intro without changing animationStep.
			if (GameInput.anyBackPressed(true, true)) {
				introDone = true;
			}
				

	}


}

/*
 * Challenge picker run once per frame: init resets the menu cursor and switches GameState, then
 * render draws five rows, marks finished ones and shows info for the highlighted row. The static
 * currentSelected is recomputed each frame and read later by the row listener.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uichallenges {
	
	public static final void init() {
		GUI.menuSelectedItem=0;
		currentSelected=-1;
		myCanvas.GameState=myCanvas.INCHALLENGESMENU;
	}

	public static int currentSelected;
	public static final void render(int tickCount) {
		Render.drawPaint(64, 0, 0, 0);

		Render.setAlpha(uicore.menuAlpha);
		int iy=Render.height>>1;



		// Slides with the fade: (255-menuAlpha)>>3 is 31 at alpha 0 and 0 at alpha 255, so x moves
		// from 87 to 56.
		GUI.renderText("Play", 0, 56+(255-uicore.menuAlpha>>3), iy-10, 200, 0,2);
		int ix=64-(255-uicore.menuAlpha>>3);
		GUI.menuSelectedItem2=0;
		currentSelected=-1;
		iy+=12;
		// Only rows 1 to 5; entry 0 of challengeModes is never listed.
		for (int n=1; n<6; n++) {
			if (GUI.menuSelectedItem2==GUI.menuSelectedItem) {
				currentSelected=n;
			}
			GUI.renderMenuButton(n+"."+ Globals.challengeModes[n], false, ix, iy, new GUIListener() {
				@Override
				public void onSelected() {
					// a challenge is a fresh run; initNewGame resets the challenge, so it comes first
					myCanvas.initNewGame();
					// Uses the static currentSelected at the time the listener fires, not the
					// loop's n.
					World.currentChallengeID=currentSelected;
					if (currentSelected==5) {
						myCanvas.myPlayer.inventory[1]+=10;
					}
					myCanvas.activePlayer.clearGamefile(myCanvas.PROFILEID);
				}
			});


			// is challenge done?
			if (myCanvas.activePlayer.challengeDone[n]) {
				// A finished challenge gets two extra sprites: a 9x9 one at the row's left and a
				// 90x2 bar across it.
				Render.dest.set(ix, iy+3, ix+9, iy+12);
				Render.src.set(14,219,23,228);
				Render.drawBitmap(GUI.guiImage,false);

				Render.dest.set(ix, iy+7, ix+90, iy+9);
				Render.src.set(0,168,90,170);
				Render.drawBitmap(GUI.guiImage,false);
			}

			iy+=12;
		}


		if (currentSelected>0) {
			// display challenge info
			iy=Render.height-32;
			GUI.renderText(Globals.challengeInfo[currentSelected], 0, GUI.textCenter, iy, Render.width, 0,2);
		}

		GUI.handleMenuSelection();
		GUI.renderNavigateInstructions(true,true,"back", new GUIListener() {
			@Override
			public void onSelected() {
				super.onSelected();
				uiloadgame.init();
			}
		});
	}
}

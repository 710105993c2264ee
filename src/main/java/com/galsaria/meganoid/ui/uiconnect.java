/*
 * Draws a menu of four external links; choosing a row opens its web address through
 * Gdx.net.openURI and unlocks that row's achievement number, and each row has a small icon beside
 * its label. Back returns through myCanvas.initMenu to the options state.
 */
package com.galsaria.meganoid.ui;

import com.badlogic.gdx.Gdx;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uiconnect {
	
	public static final void init() {
		myCanvas.GameState=myCanvas.INCONNECT;
	}

	public static final void render(int tickCount) {
		if (!myCanvas.paused) {
			uicore.renderLogo(tickCount);
		}

		Render.setAlpha(uicore.menuAlpha);
		int iy=Render.height>>1;

		// Title and rows slide in from the right by (255-menuAlpha)>>3 pixels as the menu fades
		// in.
		GUI.renderText("Join us!", 0, 56+(255-uicore.menuAlpha>>3), iy-10, 200, 0,2);

		int ix=64-(255-uicore.menuAlpha>>3);
		GUI.menuSelectedItem2=0;
		iy+=12;


		// Leading spaces in each label leave room for the 7x7 icon drawn at ix after the button.
		GUI.renderMenuButton("   Follow on Facebook", false, ix, iy, new GUIListener() {
			@Override
			public void onSelected() {
				Gdx.net.openURI("http://www.facebook.com/examplestudio/");
				myCanvas.unlockAchievement(59);
			}
		});
		Render.dest.set(ix, iy+5, ix+7, iy+12);
		// The four icons sit side by side in guiImage, 8 pixels apart starting at x 275.
		Render.src.set(275,185,282,192);
		Render.drawBitmap(GUI.guiImage,false);
		// Rows are 12 pixels apart on desktop and 18 on other platforms.
		iy+=Globals.isDesktop?12:18;



		GUI.renderMenuButton("   Follow on Twitter", false, ix, iy, new GUIListener() {
			@Override
			public void onSelected() {
				Gdx.net.openURI("http://www.twitter.com/examplestudio/");
				myCanvas.unlockAchievement(60);
			}
		});
		Render.dest.set(ix, iy+5, ix+7, iy+12);
		Render.src.set(283,185,290,192);
		Render.drawBitmap(GUI.guiImage,false);
		iy+=Globals.isDesktop?12:18;



		GUI.renderMenuButton("   Get the newsletter", false, ix, iy, new GUIListener() {
			@Override
			public void onSelected() {
				Gdx.net.openURI("http://www.studio.example/sign-up/");
				myCanvas.unlockAchievement(61);
			}
		});
		Render.dest.set(ix, iy+5, ix+7, iy+12);
		Render.src.set(291,185,298,192);
		Render.drawBitmap(GUI.guiImage,false);
		iy+=Globals.isDesktop?12:18;



		GUI.renderMenuButton("   Support forums", false, ix, iy, new GUIListener() {
			@Override
			public void onSelected() {
				Gdx.net.openURI("http://www.studio.example/forum/");
				myCanvas.unlockAchievement(62);
			}
		});
		Render.dest.set(ix, iy+5, ix+7, iy+12);
		Render.src.set(299,185,306,192);
		Render.drawBitmap(GUI.guiImage,false);
		iy+=12;


		GUI.handleMenuSelection();
		GUI.renderNavigateInstructions(true,true,"back", new GUIListener() {
			@Override
			public void onSelected() {
				super.onSelected();
				// Back returns to the options menu, state 10.
				myCanvas.initMenu();
				myCanvas.GameState=myCanvas.INOPTIONS;
			}
		});


	}
}

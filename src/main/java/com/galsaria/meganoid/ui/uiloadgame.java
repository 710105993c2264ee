/*
 * Draws the load-game screen each frame: a "Play" heading with three menu buttons that slide into
 * place as the menu alpha rises, and a summary of the saved run beside them. The summary shows the
 * chapter name, world-level, score, lives, diamonds and an icon for each held inventory item. init
 * resets the menu selection and switches the game state to INLOADGAME. The button actions run
 * through the GUIListener callbacks passed while rendering, and GUI.handleMenuSelection is called
 * once all buttons are drawn.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uiloadgame {


	private static boolean showLoadOption=false;
	

	
	public final static void init(){
		showLoadOption = false;
		GUI.menuSelectedItem=0;
		myCanvas.GameState = myCanvas.INLOADGAME;
	}
	
	
	public final static void render(int loop) {
		int x,y,i;

		Render.drawPaint(64,0,0,0);
		
	
		Render.setAlpha(uicore.menuAlpha);
		y = Render.height>>1;
		// The minus binds before the shift, so the offset is (255 - menuAlpha) >> 3. At alpha 127
		// that is 128 >> 3 = 16 px, and it shrinks to 0 at full alpha.
		GUI.renderText ("Play", 0, 56+(255-uicore.menuAlpha>>3),y-10,200,0,2);
		

		// The buttons start up to 31 px left of x 64 and slide right into place while the heading
		// slides left.
		x = 64 - (255-uicore.menuAlpha>>3);
		GUI.menuSelectedItem2=0;
		y += 12;
		GUI.renderMenuButton ("Continue:", false, x,y,new GUIListener() {
			@Override
			public void onSelected() {
				// Load game and continue, with the loaded world's music
				Audio.getMusic(myCanvas.myPlayer.hasInventory(28) ? 99 : World.worldSetting);
				Audio.playBackgroundMusic();
				myCanvas.GameState = myCanvas.INITMAP;
			}
		});
		

		// The gap between buttons is 12 px on desktop and 18 px elsewhere.
		if (Globals.isDesktop) y += 12;
		else y += 18;
		GUI.renderMenuButton ("New game", false, x,y,new GUIListener() {
			@Override
			public void onSelected() {
				myCanvas.initNewGame();
				myCanvas.activePlayer.clearGamefile(myCanvas.PROFILEID);
				showLoadOption = false;
			}
		});

		if (Globals.isDesktop) y += 12;
		else y += 18;
		GUI.renderMenuButton ("Challenges", false, x,y,new GUIListener() {
			@Override
			public void onSelected() {
				uichallenges.init();
			}
		});
		
		GUI.handleMenuSelection();
	
		
		x = (Render.width >> 1) + 24;
		y = (Render.height >> 1) + 16;

		i = World.worldSetting;
		GUI.renderText (Globals.chapterNames[i], 0, x,y,200,0,2);
		y += 8;
		
		// A 158 x 1 strip from the GUI image draws a line under the chapter name.
		Render.dest.set(x, y, x + 158, y + 1);
		Render.src.set(0, 171, 158, 172);
		Render.drawBitmap(GUI.guiImage, false);
		y += 2;
		
		GUI.renderText ("World:"+ World.world +" - "+World.level, 0, x,y,200,0,0);
		GUI.renderText ("Score:"+ World.score, 0, x+70,y,200,0,0);
		
		y += 12;
		
		// A 13 x 9 icon, with the lives count drawn 15 px to its right.
		Render.dest.set(x, y, x+13,y+9);
		Render.src.set(0, 220, 13,229);
		Render.drawBitmap(GUI.guiImage, false);
		
		
		GUI.renderText (myCanvas.myPlayer.lives+" / "+myCanvas.myPlayer.maxLives, 0, x+15,y+2,200,0,0);

		Render.dest.set(x+48, y, x+48+9,y+9);
		Render.src.set(14, 219, 23,228);
		Render.drawBitmap(GUI.guiImage, false);
		
		GUI.renderText (""+ World.diamonds, 0, x+48+11,y+2,200,0,0);


		x = (Render.width >> 1) + 24;
		y += 12;
		// Slot 0 and slot 15 are skipped. Each held item is drawn bottom-aligned at y + 13 from
		// pickupProperties, laid out as source x, source y, width, height. An item 10 px wide
		// moves the next one 12 px right.
		for (i = 1; i < PlayerEntity.inventory.length; i++) {
			if (PlayerEntity.inventory[i] > 0 && i != 15){
				Render.dest.set(x, y+13-Globals.pickupProperties[i][3], x + Globals.pickupProperties[i][2], y+13);
				Render.src.set(Globals.pickupProperties[i][0], Globals.pickupProperties[i][1], Globals.pickupProperties[i][0] + Globals.pickupProperties[i][2], Globals.pickupProperties[i][1] + Globals.pickupProperties[i][3]);
				Render.drawBitmap(myCanvas.sprites[0], false);
				x += Globals.pickupProperties[i][2] + 2;

			}
		}
		
		
		
		
		// Back returns to the main menu.
		GUI.renderNavigateInstructions(true,true,"back",new GUIListener(){
			@Override
			public void onSelected() {
				super.onSelected();
				myCanvas.initMenu();
			}
		});
		


	}

}

/*
 * Shows the online leaderboard. init asks the social service for scores if one is given, resets
 * the timeout counters and switches to INSCORES. Each render shows one of three views. When the
 * service is not connected, it shows a message. When scores are downloaded, or no leaderboard
 * exists, it shows a header, one decoded row per entry and the personal best. Otherwise it shows
 * an animated "fetching" message. While fetching, a second counter raises refetchScores every
 * three seconds, and after two such rounds the message becomes "timed out". Back fades out and
 * returns to the main menu.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.meganoid.HighscoreEntry;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.plugins.Social;
import com.galsaria.utils.Fader;
import com.galsaria.utils.FaderListener;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uiscores {

	/**
	 * One entry object is reused to decode every row.
	 */
	static HighscoreEntry myEntry;
	/**
	 * convertScoresTimeout counts seconds from 0 to 2 and sets the number of dots.
	 * convertScoresTimeoutItterate counts expired three-second rounds.
	 */
	static int convertScoresTimeout, convertScoresTimeoutItterate;
	static boolean convertScores, refetchScores;

	public final static void init(Social socService) {
		// request the leaderboard scores
	
		if (socService!=null) {
			socService.getScores(0);
			convertScores = true;
		}
				
		convertScoresTimeout = 0;
		convertScoresTimeoutItterate = 0;
		refetchScores = false;
		
		myEntry = new HighscoreEntry();
		
		myCanvas.GameState = myCanvas.INSCORES;
		

	}
	
	public final static void render(final Social socService,int tick) {
		int x = 0;
		int y = Render.height;
		int i;
		
		if (!socService.isConnected()) {
			GUI.renderText ("not connected", 0, GUI.textCenter,(Render.height>>1)-8,300,0,2);
		} else {
			if (socService.doneDownloadingScores() || socService.noLeaderboardFound()) {
				// The columns are player at centre - 106, score 130 px further right, and area 40
				// px after that.
				x = (Render.width>>1)-106;
				GUI.renderText ("player", 0, x,32,120,0,2); 
				x+=130;
				GUI.renderText ("score", 0, x,32,80,0,2); x+=40;
				GUI.renderText ("area", 0, x,32,80,0,2); 
				y=42;
				int rowAlpha = 255;
				// Up to 26 rows, fewer where the screen would leave no room for the personal best
				// below them; rows past the available count still step y and alpha. Alpha drops
				// 12 per row from 255 and holds at 96 from row 14 on.
				for (i=0;i<=25 && y<Render.height-19;i++) {
					Render.setAlpha(rowAlpha);
					if (i < socService.getMaxHighscoreCount()) {
						myEntry.decodeScore(socService.getHighScores(i),socService.getHighScoreName(i));

						x = (Render.width>>1)-106;
						GUI.renderText (myEntry.playerName, 0, x,y,120,0,0); 
						x+=130;
						GUI.renderText (Integer.toString(myEntry.score),0, x,y,80,0,0); x+=40;
						// Worlds 1 to 4 print their number. Worlds 5, 6 and 7 print a ~C, ~P or ~B
						// code, and other values leave the area column empty.
						if (myEntry.worldReached <= 4) {
							GUI.renderText (myEntry.worldReached + "-" + myEntry.levelReached, 0, x+4,y,120,0,0); 
						} else {
							switch (myEntry.worldReached) {
								case 7:
								GUI.renderText ("~B-" + myEntry.levelReached,0,x+4,y,120,0,0);
								break;
							
								case 6:
								GUI.renderText ("~P-" + myEntry.levelReached,0,x+4,y,120,0,0);
								break;
							
								case 5:
								GUI.renderText ("~C-" + myEntry.levelReached,0,x+4,y,120,0,0);
								break;
							}
						}
					}
					rowAlpha-=12;
					if (rowAlpha<=96) rowAlpha = 96;
					y += 8;
				}

				
				y++;
				Render.setARGB(190,255,255,255);
				// The 212 px line spans from the player column to the end of the area column.
				Render.fillRect ((Render.width>>1)-106,y,212,1);
				y+=2;
				Render.setAlpha(255);
				// A personal best of zero is shown as none.
				if (myCanvas.activePlayer.personalBest==0) {
					GUI.renderText ("no personal best", 0, GUI.textCenter,y,120,0,0); 
				} else {
					GUI.renderText ("personal best:"+myCanvas.activePlayer.personalBest, 0, GUI.textCenter,y,300,0,0); 
				}
			
			} else {
				y = (Render.height>>1)-8;
				// "timed out" appears after two rounds, but the counters keep running below.
				if (convertScoresTimeoutItterate >= 2) {
					GUI.renderText ("timed out", 0, GUI.textCenter,y,300,0,0);
				} else {
					GUI.renderText ("fetching scores ", 0, GUI.textCenter,y,300,0,0);
					// The precision trims "....." to convertScoresTimeout + 1 characters, so 0
					// gives "." and 2 gives "...".
					GUI.renderText (String.format("%." + (convertScoresTimeout + 1) + "s", "....."), 0,GUI.textCenter,y+7,300,0,0);
				}

				if (myCanvas.secondPassed) {
					// Consuming the flag makes each passed second count once.
					myCanvas.secondPassed = false;
					convertScoresTimeout++;
					if (convertScoresTimeout > 2) {
						// still no scores after a few seconds, flag a refetch
						refetchScores = true;
						convertScoresTimeout = 0;
						convertScoresTimeoutItterate++;
					}
				}
			}
		}

		GUI.renderNavigateInstructions(false,true,"back",new GUIListener() {
			@Override
			public void onSelected() {
				super.onSelected();
				// The inFade check keeps a repeated back press from starting a second fade.
				if (!Fader.inFade()) Fader.initFadeOut(new FaderListener() {
					@Override
					public void onDone() {
						super.onDone();
						myCanvas.initMenu();
					}
				});
			}

		});
	}
	


}

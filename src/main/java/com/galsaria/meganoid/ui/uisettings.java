package com.galsaria.meganoid.ui;

import com.badlogic.gdx.Gdx;
import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uisettings {

	/**
	 * Settings screen, state 12, entered from the options menu and from the pause menu. Every row
	 * reads the live value from the profile, Audio or World each tick and applies a change at once.
	 */
	public static final void tickSettings(int tickCount) {
		// The list is too long to fit under the logo, so the scene is dimmed instead, darker while
		// the game is paused behind it.
		Render.drawPaint(myCanvas.paused?191:64, 0,0,0);

		GUI.menuSelectedItem2=0;
		Render.setAlpha(uicore.menuAlpha);
		int iy=(Render.height>>1)-64;

		GUI.renderText("Settings", 0, 56+(255-uicore.menuAlpha>>3), iy-10, 200, 0,2);

		int ix=64-(255-uicore.menuAlpha>>3);
		int step=Globals.isDesktop?12:18;


		GUI.renderMenuOptionProgress("music volume", ix, iy, myCanvas.activePlayer.musicVolume, 10, new GUIListener() {
			@Override
			public void onPrevious() {
				setMusicVolume(myCanvas.activePlayer.musicVolume-1);
			}
			@Override
			public void onNext() {
				setMusicVolume(myCanvas.activePlayer.musicVolume+1);
			}
		});
		iy+=step;


		GUI.renderMenuOptionProgress("sound volume", ix, iy, myCanvas.activePlayer.soundVolume, 10, new GUIListener() {
			@Override
			public void onPrevious() {
				setSoundVolume(myCanvas.activePlayer.soundVolume-1);
			}
			@Override
			public void onNext() {
				setSoundVolume(myCanvas.activePlayer.soundVolume+1);
			}
		});
		iy+=step;


		GUI.menuSelectionTitle=myCanvas.activePlayer.useMusic?"on":"off";
		GUI.renderMenuOptionSelector("music", ix, iy, new GUIListener() {
			@Override
			public void onPrevious() {
				toggleMusic();
			}
			@Override
			public void onNext() {
				toggleMusic();
			}
		});
		iy+=step;


		GUI.menuSelectionTitle=myCanvas.activePlayer.useSFX?"on":"off";
		GUI.renderMenuOptionSelector("sound effects", ix, iy, new GUIListener() {
			@Override
			public void onPrevious() {
				toggleSFX();
			}
			@Override
			public void onNext() {
				toggleSFX();
			}
		});
		iy+=step;


		if (Globals.isDesktop && !ArcadeCanvas.argument_forceWindowed) {
			GUI.menuSelectionTitle=myCanvas.activePlayer.useFullscreen?"on":"off";
			GUI.renderMenuOptionSelector("full screen", ix, iy, new GUIListener() {
				@Override
				public void onPrevious() {
					toggleFullscreen();
				}
				@Override
				public void onNext() {
					toggleFullscreen();
				}
			});
			iy+=step;
		}


		if (Globals.isDesktop) {
			int n=ArcadeCanvas.fetchWindowMode(ArcadeCanvas.windowedModeID);
			GUI.menuSelectionTitle=ArcadeCanvas.windowedModes[n][ArcadeCanvas.propWinWidth]+"x"+ArcadeCanvas.windowedModes[n][ArcadeCanvas.propWinHeight];
			GUI.renderMenuOptionSelector("window size", ix, iy, new GUIListener() {
				@Override
				public void onPrevious() {
					setWindowMode(ArcadeCanvas.fetchWindowMode(ArcadeCanvas.windowedModeID)-1);
				}
				@Override
				public void onNext() {
					setWindowMode(ArcadeCanvas.fetchWindowMode(ArcadeCanvas.windowedModeID)+1);
				}
			});
			iy+=step;
		}


		GUI.menuSelectionTitle=World.screenShakeEnabled?"on":"off";
		GUI.renderMenuOptionSelector("screen shake", ix, iy, new GUIListener() {
			@Override
			public void onPrevious() {
				World.screenShakeEnabled=!World.screenShakeEnabled;
			}
			@Override
			public void onNext() {
				World.screenShakeEnabled=!World.screenShakeEnabled;
			}
		});
		iy+=step;


		GUI.menuSelectionTitle=myCanvas.activePlayer.skipIntro?"skip":"show";
		GUI.renderMenuOptionSelector("intro", ix, iy, new GUIListener() {
			@Override
			public void onPrevious() {
				myCanvas.activePlayer.skipIntro=!myCanvas.activePlayer.skipIntro;
			}
			@Override
			public void onNext() {
				myCanvas.activePlayer.skipIntro=!myCanvas.activePlayer.skipIntro;
			}
		});
		iy+=step;


		// The setup screens are only reachable from here and all return to state 12.
		if (Globals.isDesktop) {
			GUI.renderMenuOptionThin("keyboard setup", ix, iy, new GUIListener() {
				@Override
				public void onSelected() {
					openSetup(myCanvas.INCONTROLLERSETUPPC);
				}
			});
			iy+=step;
		}

		if (GameInput.isGamepad) {
			GUI.renderMenuOptionThin("gamepad setup", ix, iy, new GUIListener() {
				@Override
				public void onSelected() {
					openSetup(myCanvas.INGAMEPADSETUP);
				}
			});
			iy+=step;
		}

		if (GameInput.isTouchscreen) {
			GUI.renderMenuOptionThin("touch setup", ix, iy, new GUIListener() {
				@Override
				public void onSelected() {
					openSetup(myCanvas.INTOUCHSETUP);
				}
			});
			iy+=step;
		}


		GUI.handleMenuSelection();
		GUI.renderNavigateInstructions(true,true,"back", new GUIListener() {
			@Override
			public void onSelected() {
				GUI.setDefaultSelected(0);
				myCanvas.activePlayer.saveSettings(myCanvas.PROFILEID);
				// paused is only set when the screen was opened from the pause menu.
				if (myCanvas.paused) {
					myCanvas.GameState=myCanvas.INPAUSE;
				} else {
					myCanvas.GameState=myCanvas.INOPTIONS;
				}
			}
		});
	}


	/**
	 * The music gain is MusicVolume/100 times the volume, as setMusicVolumes computes it. The gain is
	 * set directly so it also holds for a track that is paused behind the pause menu.
	 */
	private static final void setMusicVolume(int v) {
		myCanvas.activePlayer.musicVolume=v;
		Audio.MusicVolume=v;
		Audio.calmMusicTargetVolume=Audio.calmMusicVolume=(v/100.0f)*v;
		Audio.updateVolumes();
	}

	private static final void setSoundVolume(int v) {
		myCanvas.activePlayer.soundVolume=v;
		Audio.SoundVolume=v;
		// a sample at the new volume
		Audio.playSound(Audio.FX_UISELECT);
	}

	private static final void toggleMusic() {
		if (myCanvas.activePlayer.useMusic) {
			// stopBackgroundMusic does nothing once useMusic is off, so it runs first.
			Audio.stopBackgroundMusic();
			Audio.useMusic=myCanvas.activePlayer.useMusic=false;
		} else {
			Audio.useMusic=myCanvas.activePlayer.useMusic=true;
			setMusicVolume(myCanvas.activePlayer.musicVolume);
			// While paused, Continue resumes the track.
			if (!myCanvas.paused) {
				Audio.playBackgroundMusic();
			}
		}
	}

	private static final void toggleSFX() {
		Audio.useSFX=myCanvas.activePlayer.useSFX=!myCanvas.activePlayer.useSFX;
	}

	private static final void toggleFullscreen() {
		myCanvas.activePlayer.useFullscreen=!myCanvas.activePlayer.useFullscreen;
		applyDisplayMode();
	}

	/**
	 * Steps through the rows of windowedModes, wrapping around. The last row is the 999 entry for
	 * unknown IDs and is left out.
	 */
	private static final void setWindowMode(int n) {
		if (n<0) {
			n=ArcadeCanvas.windowedModes.length-2;
		}
		if (n>ArcadeCanvas.windowedModes.length-2) {
			n=0;
		}
		ArcadeCanvas.windowedModeID=ArcadeCanvas.windowedModes[n][ArcadeCanvas.propWinID];
		myCanvas.activePlayer.storedWindowedModeID=ArcadeCanvas.windowedModeID;
		// In full screen the new size is only stored, and used when the window returns.
		if (!Gdx.graphics.isFullscreen()) {
			applyDisplayMode();
		}
	}

	/**
	 * The display is changed between frames, as a resize re-enters render.
	 */
	private static final void applyDisplayMode() {
		final int n=ArcadeCanvas.fetchWindowMode(ArcadeCanvas.windowedModeID);
		final boolean full=myCanvas.activePlayer.useFullscreen;
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				ArcadeCanvas.setDisplayMode(ArcadeCanvas.windowedModes[n][ArcadeCanvas.propWinWidth], ArcadeCanvas.windowedModes[n][ArcadeCanvas.propWinHeight], full);
			}
		});
	}

	private static final void openSetup(int state) {
		GUI.setDefaultSelected(0);
		// Thin rows don't lock the mouse button, and the setup screens would take the same click.
		if (GameInput.mbLeft) {
			GameInput.mbLeftLocked=true;
		}
		myCanvas.GameState=state;
	}
}

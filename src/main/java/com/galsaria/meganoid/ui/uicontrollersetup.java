/*
 * Runs two rebinding screens each frame, one for keyboard keys and one for pad 0's buttons, built
 * the same way. Each lists the bound rows in two columns plus a reset row, moves the highlight by
 * cursor hover or direction input, and on activation switches GameState into a waiting state that
 * shows a centered prompt and assigns the next captured key or button to the highlighted row.
 * Shared static state: GUI.menuSelectedItem is the highlighted row, GUI.menuSelectedItem2 counts
 * rows as they are drawn so each row knows its index, and the GameInput lock flags keep one press
 * from acting twice.
 */
package com.galsaria.meganoid.ui;

import com.badlogic.gdx.Input;
import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uicontrollersetup {

	/**
	 * Called in both the normal and the waiting keyboard state; rows are drawn in both, and the
	 * GameState test picks which half below runs.
	 */
	public static final void tickControllerSetup(int tickCount) {
		if (!myCanvas.paused) {
			uicore.renderLogo(tickCount);
		}

		// The row counter restarts each frame and must follow draw order, since selection compares
		// it with menuSelectedItem.
		GUI.menuSelectedItem2=0;
		Render.setAlpha(uicore.menuAlpha);
		int iy=Render.height>>1;


		GUI.renderText("Keyboard setup", 0, 56+(255-uicore.menuAlpha>>3), iy-10, 200, 0,2);

		int ix=64-(255-uicore.menuAlpha>>3);


		for (int n=0; n<GameInput.boundKeys; n++) {
			GUI.renderMenuOptionInputSetup(ix, iy, n, -1);

			// The hit box is inclusive on both ends, so a row reacts over 76x11 pixels starting at
			// (ix, iy).
			if (GameInput.cursorX>=ix && GameInput.cursorX<=ix+75 && GameInput.cursorY>=iy && GameInput.cursorY<=iy+10) {
				if (GUI.menuSelectedItem!=GUI.menuSelectedItem2) {
					GUI.menuSelectedItem=GUI.menuSelectedItem2;
				}
			}
			else {
				// With the mouse in use, leaving a row clears the selection to -1, but only in the
				// normal state: the waiting prompt indexes keyboardConfigNames with
				// menuSelectedItem and needs a valid row.
				if (GameInput.isMouse) {
					if (GUI.menuSelectedItem==GUI.menuSelectedItem2 && myCanvas.GameState==myCanvas.INCONTROLLERSETUPPC) {
						GUI.menuSelectedItem=-1;
					}
				}
			}

			// A row is activated by gamepad A, the keyboard action key or a left click, each only
			// if unlocked, and not while waiting for a key in state 14. The source is locked so
			// the same press doesn't fire again.
			if (myCanvas.GameState==myCanvas.INCONTROLLERSETUPPC && GUI.menuSelectedItem==GUI.menuSelectedItem2 && ((GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]) || ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction])) || (GameInput.mbLeft && !GameInput.mbLeftLocked))) {
				// Only one source is locked, tested in the order keyboard, mouse, gamepad; if the
				// action key and the mouse are both down, only the action key is locked.
				if (GameInput.keyboardPressed[GameInput.kbAction]) {
					GameInput.keyboardLocked[GameInput.kbAction]=true;
				}
				else {
					if (GameInput.mbLeft) {
						GameInput.mbLeftLocked=true;
					}
					else {
						GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]=true;
					}
				}
				Audio.playSound(Audio.FX_UIAPPEAR);
				// The prompt ignores lastKeyCode while lastKeyLocked is true, so the press that
				// opened it is not taken as the new binding.
				GameInput.lastKeyLocked=true;
				myCanvas.GameState=myCanvas.INCONTROLLERSETUPPCSET;
				// Returning here skips the remaining rows, the reset row and the navigate
				// instructions for this one frame.
				return;
			}


			GUI.menuSelectedItem2++;
			iy+=12;
			// Column break after row boundKeys>>1: with 11 keys, rows 0 to 5 fill the left column
			// and rows 6 to 10 restart at mid-height 96 pixels to the right, with the reset row
			// below them.
			if (n==GameInput.boundKeys>>1) {
				ix+=96;
				iy=Render.height>>1;
			}
		}

		// reset-to-defaults button
		GUI.renderMenuOptionInputSetup(ix, iy, -1, -1);

		// The reset row, navigation and back are only live in the normal state; while waiting,
		// only the prompt below reacts.
		if (myCanvas.GameState==myCanvas.INCONTROLLERSETUPPC) {
			if (GameInput.cursorX>=ix && GameInput.cursorX<=ix+75 && GameInput.cursorY>=iy && GameInput.cursorY<=iy+10) {
				if (GUI.menuSelectedItem!=GUI.menuSelectedItem2) {
					GUI.menuSelectedItem=GUI.menuSelectedItem2;
				}
			}
			else {
				if (GameInput.isMouse) {
					if (GUI.menuSelectedItem==GUI.menuSelectedItem2) {
						GUI.menuSelectedItem=-1;
					}
				}
			}

			if (GUI.menuSelectedItem==GUI.menuSelectedItem2 && ((GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]) || ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction])) || (GameInput.mbLeft && !GameInput.mbLeftLocked))) {
				if (GameInput.keyboardPressed[GameInput.kbAction]) {
					GameInput.keyboardLocked[GameInput.kbAction]=true;
				}
				else if (GameInput.mbLeft) {
					GameInput.mbLeftLocked=true;
				}
				else {
					GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]=true;
				}
				Audio.playSound(Audio.FX_UIAPPEAR);
				// Copies defaults 0 to 10 inclusive, eleven entries, into both the live config and
				// the player's settings.
				for (int n=0; n<=10; n++) {
					myCanvas.activePlayer.keyboardSettings[n]=GameInput.keyboardConfig[n]=GameInput.keyboardConfigDefaults[n];
				}
				return;
			}


			GUI.menuSelectedItem2++;


			// if options > limit then handle both columns
			if (GUI.menuSelectedItem>0) {
				// Up and down step one row within 0 to menuSelectedItem2-1, the reset row being
				// last; from -1 (nothing selected), down goes to row 0.
				if (GameInput.anyUpPressed(true, true)) {
					GUI.menuSelectedItem--;
				}
			}

			if (GUI.menuSelectedItem<GUI.menuSelectedItem2-1) {
				if (GameInput.anyDownPressed(true, true)) {
					GUI.menuSelectedItem++;
				}
			}

			// Left and right jump by the left column's row count, 1+(boundKeys>>1). With 11 keys
			// that is 6: right from row 2 gives 8, left from 8 gives 2, left from the reset row 11
			// gives 5, and row 5 cannot move right.
			if (GUI.menuSelectedItem>GameInput.boundKeys>>1) {
				if (GameInput.anyLeftPressed(true, true)) {
					GUI.menuSelectedItem=GUI.menuSelectedItem-(1+(GameInput.boundKeys>>1));
				}
			}

			if (GUI.menuSelectedItem<GameInput.boundKeys>>1) {
				if (GameInput.anyRightPressed(true, true)) {
					GUI.menuSelectedItem=GUI.menuSelectedItem+(1+(GameInput.boundKeys>>1));
				}
			}

			// Back saves the settings to the profile before leaving; keyboard rebinds made here
			// reach the profile on this path.
			if (GameInput.backPressed && !GameInput.backLocked) {
				GameInput.backLocked=true;
				Audio.playSound(Audio.FX_UIDISAPPEAR);
				GUI.setDefaultSelected(0);
				myCanvas.activePlayer.saveSettings(myCanvas.PROFILEID);
				myCanvas.GameState=myCanvas.INSETTINGS;
			}
		}
		else {
			// we are waiting, so render a window in the middle
			ix=(Render.width>>1)-(160>>1)+((160>>1)-79);
			Render.dest.set(ix,64,ix+158,112);
			Render.src.set(0,171,158,219);
			Render.drawBitmap(GUI.guiImage,false);
			GUI.renderText("press key for:"+GameInput.keyboardConfigNames[GUI.menuSelectedItem], 0, GUI.textCenter, 82, 154, 3, 2);

			if (!GameInput.lastKeyLocked){
				// A code of -1 means nothing has been captured yet, so the prompt stays up.
				if (GameInput.lastKeyCode!=-1) {
					// test key with forbidden
					if (GameInput.lastKeyCode==Input.Keys.RIGHT_BRACKET || GameInput.lastKeyCode==Input.Keys.DEL || 
							GameInput.lastKeyCode==Input.Keys.CONTROL_RIGHT || 
							GameInput.lastKeyCode==Input.Keys.SHIFT_RIGHT || GameInput.lastKeyCode==Input.Keys.SHIFT_LEFT ||
							GameInput.lastKeyCode==Input.Keys.ALT_RIGHT || GameInput.lastKeyCode==Input.Keys.ALT_LEFT || 
							GameInput.lastKeyCode==Input.Keys.CONTROL_LEFT) {
						// forbidden key, ignore it
					}
					else {
						// Other keys are judged by the first character of their name: codes 48 to
						// 58, A to Z, space, tab, escape or carriage return are accepted, and
						// anything else leaves the prompt waiting.
						char c=Input.Keys.toString(GameInput.lastKeyCode).charAt(0);
						if ((c>=48 && c<=58) || (c>=65 && c<=90) || c==32 || c==9 || c==27 || c==' ' || c=='\r') {
							// let's assign this to whatever user wants it.
							int oldKey=GameInput.keyboardConfig[GUI.menuSelectedItem];
							// Swap example: with row 2 on K and row 5 on J, choosing J for row 2
							// gives row 5 the old K before row 2 takes J, and both rows are
							// mirrored into the player's settings.
							for (int n=0; n<GameInput.boundKeys; n++) {
								if (GameInput.keyboardConfig[n]==GameInput.lastKeyCode) {
									// rule #1, no duplicate keys!
									// so if key user wants is bound to another key, just let the other key take the old key.
									myCanvas.activePlayer.keyboardSettings[n]=GameInput.keyboardConfig[n]=oldKey;
								}
							}

							GameInput.keyboardConfig[GUI.menuSelectedItem]=GameInput.lastKeyCode;
							myCanvas.activePlayer.keyboardSettings[GUI.menuSelectedItem]=GameInput.keyboardConfig[GUI.menuSelectedItem];
							Audio.playSound(Audio.FX_UIDISAPPEAR);
							// Lock back and action if the captured key also counts as one of them,
							// so the same press is not read next frame as leaving the screen or
							// activating a row.
							if (GameInput.backPressed) {
								GameInput.backLocked=true;
							}
							if (GameInput.keyboardPressed[GameInput.kbAction]) {
								GameInput.keyboardLocked[GameInput.kbAction]=true;
							}
							GameInput.resetKeypressed();
							// The binding is now in memory and in the player's settings, but not
							// yet saved to the profile.
							myCanvas.GameState=myCanvas.INCONTROLLERSETUPPC;
						}
					}
				}
			}
		}

		// Drawn in both states; this listener changes state directly and does not call
		// saveSettings, unlike the back-key path.
		GUI.renderNavigateInstructions(true,true,"back", new GUIListener() {
			@Override
			public void onSelected() {

				GUI.setDefaultSelected(0);
				myCanvas.GameState=myCanvas.INSETTINGS;
			}
		});
	}


	/**
	 * Same flow as the keyboard screen for pad 0 with boundButtons rows; here the navigate
	 * instructions are drawn only in the normal state.
	 */
	public static final void tickGamepadsetup(int tickCount) {
		if (!myCanvas.paused) {
			uicore.renderLogo(tickCount);
		}

		GUI.menuSelectedItem2=0;
		Render.setAlpha(uicore.menuAlpha);
		int iy=Render.height>>1;


		GUI.renderText("Gamepad setup", 0, 56+(255-uicore.menuAlpha>>3), iy-10, 200, 0,2);

		int ix=64-(255-uicore.menuAlpha>>3);

		for (int n=0; n<GameInput.boundButtons; n++) {
			GUI.renderMenuOptionInputSetup(ix, iy, n, 0);

			if (GameInput.cursorX>=ix && GameInput.cursorX<=ix+75 && GameInput.cursorY>=iy && GameInput.cursorY<=iy+10) {
				if (GUI.menuSelectedItem!=GUI.menuSelectedItem2) {
					GUI.menuSelectedItem=GUI.menuSelectedItem2;
				}
			}
			else {
				if (GameInput.isMouse) {
					if (GUI.menuSelectedItem==GUI.menuSelectedItem2 && myCanvas.GameState==myCanvas.INGAMEPADSETUP) {
						GUI.menuSelectedItem=-1;
					}
				}
			}

			// Activation is skipped while waiting, so A or the action key cannot reopen the prompt
			// mid-capture.
			if (myCanvas.GameState!=myCanvas.INGAMEPADSETUPSET) {
				if (GUI.menuSelectedItem==GUI.menuSelectedItem2 && ((GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]) || ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction])) || (GameInput.mbLeft && !GameInput.mbLeftLocked))) {
					if (GameInput.keyboardPressed[GameInput.kbAction]) {
						GameInput.keyboardLocked[GameInput.kbAction]=true;
					}
					else {
						if (GameInput.mbLeft) {
							GameInput.mbLeftLocked=true;
						}
						else {
							GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]=true;
						}
					}
					Audio.playSound(Audio.FX_UIAPPEAR);
					// Keeps the prompt from taking the button press that opened it, as
					// lastKeyLocked does for keys.
					GameInput.lastGamepadButtonLocked=true;
					myCanvas.GameState=myCanvas.INGAMEPADSETUPSET;


					return;
				}
			}

			GUI.menuSelectedItem2++;
			iy+=12;
			if (n==GameInput.boundButtons>>1) {
				ix+=96;
				iy=Render.height>>1;
			}
		}

		GUI.renderMenuOptionInputSetup(ix, iy, -1, 0);


		if (myCanvas.GameState==myCanvas.INGAMEPADSETUP) {
			if (GameInput.cursorX>=ix && GameInput.cursorX<=ix+75 && GameInput.cursorY>=iy && GameInput.cursorY<=iy+10) {
				if (GUI.menuSelectedItem!=GUI.menuSelectedItem2) {
					GUI.menuSelectedItem=GUI.menuSelectedItem2;
				}
			}
			else {
				if (GameInput.isMouse) {
					if (GUI.menuSelectedItem==GUI.menuSelectedItem2) {
						GUI.menuSelectedItem=-1;
					}
				}
			}


			if (GUI.menuSelectedItem==GUI.menuSelectedItem2 && ((GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]) || ((GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction])) || (GameInput.mbLeft && !GameInput.mbLeftLocked))) {
				if (GameInput.keyboardPressed[GameInput.kbAction]) {
					GameInput.keyboardLocked[GameInput.kbAction]=true;
				}
				else if (GameInput.mbLeft) {
					GameInput.mbLeftLocked=true;
				}
				else {
					GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]=true;
				}
				Audio.playSound(Audio.FX_UIAPPEAR);
				// The reset row passes pad 0 to getMapping instead of copying fixed defaults, and keeps
				// them in the player's settings.
				GameInput.getMapping(0, true);
				// Mirrors the whole pad-0 mapping into the player's controller1 settings.
				for (int n=0; n<GameInput.boundButtons; n++) {
					myCanvas.activePlayer.controller1[n]=GameInput.gamepadConfig[0][n];
				}
				return;
			}


			GUI.menuSelectedItem2++;


			// if options > limit then handle both columns
			if (GUI.menuSelectedItem>0) {
				if (GameInput.anyUpPressed(true, true)) {
					GUI.menuSelectedItem--;
				}
			}

			if (GUI.menuSelectedItem<GUI.menuSelectedItem2-1) {
				if (GameInput.anyDownPressed(true, true)) {
					GUI.menuSelectedItem++;
				}
			}

			if (GUI.menuSelectedItem>GameInput.boundButtons>>1) {
				if (GameInput.anyLeftPressed(true, true)) {
					GUI.menuSelectedItem=GUI.menuSelectedItem-(1+(GameInput.boundButtons>>1));
				}
			}

			if (GUI.menuSelectedItem<GameInput.boundButtons>>1) {
				if (GameInput.anyRightPressed(true, true)) {
					GUI.menuSelectedItem=GUI.menuSelectedItem+(1+(GameInput.boundButtons>>1));
				}
			}

			// As on the keyboard screen, back saves the settings before returning to the settings
			// state.
			if (GameInput.backPressed && !GameInput.backLocked) {
				GameInput.backLocked=true;
				Audio.playSound(Audio.FX_UIDISAPPEAR);
				GUI.setDefaultSelected(0);
				myCanvas.activePlayer.saveSettings(myCanvas.PROFILEID);
				myCanvas.GameState=myCanvas.INSETTINGS;
			}

			GUI.renderNavigateInstructions(true,true,"back", new GUIListener() {
				@Override
				public void onSelected() {
					GUI.setDefaultSelected(0);
					myCanvas.GameState=myCanvas.INSETTINGS;
				}
			});

		}
		else {
			// we are waiting, so render a window in the middle
			ix=(Render.width>>1)-(160>>1)+((160>>1)-79);

			// Same centered prompt box as the keyboard screen.
			Render.dest.set(ix,64,ix+158,112);
			Render.src.set(0,171,158,219);
			Render.drawBitmap(GUI.guiImage,false);
			GUI.renderText("press button for|"+GameInput.gamepadConfigNames[0][GUI.menuSelectedItem], 0, GUI.textCenter, 82, 154, 3, 2);


			if (!GameInput.lastGamepadButtonLocked){
				// Unlike keys, every captured button is accepted; there is no forbidden list or
				// character test.
				if (GameInput.lastGamepadButton!=-1) {
					// let's assign this to whatever user wants it.
					int oldKey=GameInput.gamepadConfig[0][GUI.menuSelectedItem];
					for (int n=0; n<GameInput.boundButtons; n++) {
						if (GameInput.gamepadConfig[0][n]==GameInput.lastGamepadButton) {
							// rule #1, no duplicate keys!
							// so if key user wants is bound to another key, just let the other key take the old key.
							GameInput.gamepadConfig[0][n]=oldKey;
						}
					}

					GameInput.gamepadConfig[0][GUI.menuSelectedItem]=GameInput.lastGamepadButton;
					// Relock and clear pad 0's pressed buttons so the captured press is not read
					// as A on the next frame.
					GameInput.lastGamepadButtonLocked=true;
					GameInput.gamepads[0].resetButtonPressed();
					// Copying every row also picks up a row changed by the swap, and the profile
					// is then saved at once, unlike keyboard rebinds.
					for (int n=0; n<GameInput.boundButtons; n++) {
						myCanvas.activePlayer.controller1[n]=GameInput.gamepadConfig[0][n];
					}
					myCanvas.activePlayer.saveSettings(myCanvas.PROFILEID);
					Audio.playSound(Audio.FX_UIDISAPPEAR);
					myCanvas.GameState=myCanvas.INGAMEPADSETUP;
				}
			}
		}
	}

}

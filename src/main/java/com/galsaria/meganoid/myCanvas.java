/*
 * Runs the game's screen flow as a state machine on the inherited GameState integer, and holds the
 * shared static profile, player and world objects that every screen works on. LogicLoop does
 * one-off setup and map building and keeps the scene updating behind menus. GameLoop runs a tick
 * of actual play and decides, through fader callbacks, which map or screen follows when a level
 * ends or the game is lost. renderPostLights draws the loader, splash and post-light sprite layer
 * and then the fader, while renderStatusbar draws the HUD and the menus and reads their input, so
 * most menu transitions happen there. Many state changes are deferred into FaderListener.onDone,
 * so the new state takes effect only after a fade-out finishes.
 */
package com.galsaria.meganoid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.controller.GameInputGamepadListener;
import com.galsaria.meganoid.ai.BulletEntityList;
import com.galsaria.meganoid.ai.FXEntityList;
import com.galsaria.meganoid.ai.MonsterEntity;
import com.galsaria.meganoid.ai.MonsterEntityList;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.meganoid.editor.leveleditor;
import com.galsaria.meganoid.ui.uichallenges;
import com.galsaria.meganoid.ui.uiconnect;
import com.galsaria.meganoid.ui.uicontrollersetup;
import com.galsaria.meganoid.ui.uicore;
import com.galsaria.meganoid.ui.uicredits;
import com.galsaria.meganoid.ui.uidatabase;
import com.galsaria.meganoid.ui.uidatabaseitem;
import com.galsaria.meganoid.ui.uigameover;
import com.galsaria.meganoid.ui.uigenericanimation;
import com.galsaria.meganoid.ui.uiintro;
import com.galsaria.meganoid.ui.uiloadgame;
import com.galsaria.meganoid.ui.uipermaselect;
import com.galsaria.meganoid.ui.uiscores;
import com.galsaria.meganoid.ui.uisettings;
import com.galsaria.meganoid.ui.uisplash;
import com.galsaria.meganoid.ui.uitouchsetup;
import com.galsaria.meganoid.worldgenerator.WorldGenerator;
import com.galsaria.plugins.ConsoleListener;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Fader;
import com.galsaria.utils.FaderListener;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.SpriteList;

/**
 * Game state machine. GameState values 1 to 6 are ArcadeCanvas's ININIT, INLOADER, INSPLASH, INMENU,
 * INPAUSE and INGAME, and the named states here start at 9. LogicLoop updates,
 * renderPostLights draws after lighting, and renderStatusbar draws the UI on top.
 */
public class myCanvas extends ArcadeCanvas {

	/**
	 * These values share switch statements with the ArcadeCanvas states 1 to 6. A collision would be a
	 * duplicate case label, which does not compile.
	 */
	public static final int INEDIT = 9;
	public static final int INOPTIONS = 10;
	public static final int INSTATSMENU = 11;
	public static final int INSETTINGS = 12;
	public static final int INCONTROLLERSETUPPC = 13;
	public static final int INCONTROLLERSETUPPCSET = 14;
	public static final int INGAMEPADSETUP = 15;
	public static final int INGAMEPADSETUPSET = 16;
	public static final int INTOUCHSETUP = 17;
	/**
	 * A transient state: the INITMAP case of LogicLoop builds the next map and switches to INGAME
	 * in the same call. Setting GameState here is how callers ask for a new map.
	 */
	public static final int INITMAP = 20;
	public static final int ININTRO = 21;
	public static final int INGAMEOVER = 22;
	public static final int INGENERICANIMATION = 23;
	public static final int INDATABASE = 24;
	public static final int INSHOWITEMINFO = 25;
	public static final int INCREDITS = 26;
	public static final int INSCORES = 27;
	public static final int INCONNECT = 28;
	public static final int INLOADGAME = 29;
	public static final int INPERMASELECT = 30;
	public static final int INCHALLENGESMENU = 31;

	/**
	 * Key passed to every settings and gamefile load, save, check and clear in this class.
	 */
	public final static String PROFILEID = "meganoid2017";
	
	/**
	 * Persistent player profile. It is loaded in init and saved again on entering the menu,
	 * pausing, finishing the intro or an animation, ending a game and at each level exit.
	 */
	public static PlayerProfile activePlayer;
	/**
	 * The one player entity, created in init and reused for every game. initNewGame and init reset
	 * it in place rather than replacing it.
	 */
	public static PlayerEntity myPlayer;
	public static World myWorld;
	/**
	 * When true, initMenu awards the next perma item once its fade-in completes. initNewGame and
	 * finishing the last world set it back to false.
	 */
	public static boolean givePermaItem;
	/**
	 * Starts at -1 so the first loadTileset call never matches and always replaces the t01 texture
	 * that init loads directly.
	 */
	private static int lastTileset=-1;
	/**
	 * Only goes from false to true in this class, through setDebugMode.
	 */
	private static boolean isCheatOn;
	/**
	 * Ids returned by registerCommand in setupConsole, compared against the parsed command in the
	 * console listener.
	 */
	private static int commandRemap, commandEdit, commandGive, commandWorld, commandHack, commandDark;
	/**
	 * Scratch values shared by every draw and light pass in this class, including the static
	 * helpers. Any method that sets them overwrites what its caller held. tile keeps the
	 * loader-hint index only while GameState is INLOADER, and renderScene and the menus reuse it
	 * afterwards.
	 */
	private static int tile, tx, ty, tx2, ty2;
	/**
	 * Scratch width in pixels, reused for the loader progress fill, the player health fill and the
	 * monster energy fill.
	 */
	private float percent;
	private boolean done, foundFirst;
	/**
	 * Audio.preLoadassets queues files into this manager in init. The INLOADER state pumps it with
	 * manager.update(), and Audio.initSounds reads the loaded sounds from it afterwards.
	 */
	private AssetManager manager = new AssetManager();
	/**
	 * Advanced and drawn at the end of every renderPostLights call. Fades themselves are started
	 * through Fader's static methods.
	 */
	private Fader myFader=new Fader();
	
	
	@Override
	public void setConsoleInfo() {
		Globals.debug("Galsaria framework - code version:2.0.2");
		Globals.debug("LibGDX :1.9.6");
		// The console version line is printed only when a console is attached.
		if (myConsole!=null) Globals.debug(myConsole.VERSION());
		Globals.debug("-----------------");		
	}
	

	/**
	 * Called once, from the ININIT case of LogicLoop. The profile is loaded first because the
	 * window mode, audio levels, key bindings and gamepad overrides below all copy values from it,
	 * and the method ends by moving to INLOADER.
	 */
	private void init() {
		
		uisplash.initSplash();
		leveleditor.init();
		activePlayer=new PlayerProfile();
		activePlayer.loadSettings(PROFILEID);
		windowedModeID=activePlayer.storedWindowedModeID;
		// A negative stored mode means none was ever chosen. Mode 2 becomes the default and is
		// saved immediately so it persists.
		if (windowedModeID<0) {
			windowedModeID=2;
			activePlayer.storedWindowedModeID=windowedModeID;
			activePlayer.saveSettings(PROFILEID);
		}


		GUI.initGui("uipcfont.png");
		uicore.init();
		
		// The audio files are only queued here; they finish loading while INLOADER pumps the
		// manager. The volume and on/off flags are copied from the profile.
		Audio.preLoadassets( manager);
		Audio.MusicVolume=activePlayer.musicVolume;
		Audio.SoundVolume=activePlayer.soundVolume;
		Audio.useMusic=activePlayer.useMusic;
		Audio.useSFX=activePlayer.useSFX;
		Audio.setMusicVolumes(100, false);

		
		GameInput.initGameInput();

		// The iOS controller, when the platform supplies one, is linked to gamepad slot 0, the
		// slot the rest of the input code reads.
		if (Globals.isIOS && myMFIController!=null) {
			myMFIController.linkController(GameInput.gamepads[0]);
		}
		
		// Mobile devices other than Android TV start in touchscreen mode, and Android TV starts in
		// gamepad mode. Desktop keeps GameInput's own default.
		if (!Globals.isDesktop && !Globals.isAndroidTV) {
			GameInput.isTouchscreen();
		}
		if (Globals.isAndroidTV) {
			GameInput.isGamepad();
		}
		
		// custom key
		GameInput.kbInventory=GameInput.bindKey("Inventory", Input.Keys.Z, Input.Keys.Z);
		
		// apply keyboard
		for (int i=0;i<=10;i++) {
			// Slots 0 to 10 (eleven bindings) are copied into the live config. A negative stored
			// binding takes the default, and the default is written back into the profile so the
			// next save stores it.
			if (activePlayer.keyboardSettings[i]<0) activePlayer.keyboardSettings[i]=GameInput.keyboardConfigDefaults[i];
			GameInput.keyboardConfig[i]=activePlayer.keyboardSettings[i];
		}
		
		// apply controller
		GameInput.setListener(new GameInputGamepadListener() {
			@Override
			public void onNewGamepadMapping() {
				// After the default mapping runs for a newly seen pad, each button slot whose
				// stored value is 0 or more overrides gamepad 0's mapping. Negative entries keep
				// the default.
				super.onNewGamepadMapping();
				for (int n=0;n<GameInput.boundButtons;n++) {
					if (activePlayer.controller1[n]>=0) GameInput.gamepadConfig[0][n]=activePlayer.controller1[n];
				}
			}
		});
		
		// The console is optional. Its commands are registered only when one exists, and all
		// console code below checks for null first.
		if (myConsole!=null) {
			myConsole.initConsole();
			setupConsole();						
		}
		
		// init everything else
		
		// game objects
		myPlayer=new PlayerEntity();
		// The entity and sprite lists are initialised only here. Everywhere else they are only
		// reset.
		FXEntityList.initList();
		MonsterEntityList.initList();
		BulletEntityList.initList();

		SpriteList.initList();

		
		myWorld=new World();
		
		
		// sprites[0] is the sheet used for pickups, HUD items and hack icons. sprites[1] holds the
		// tileset and background, and loadTileset later swaps it. The true argument asks libGDX to
		// build mipmaps.
		sprites[0]=new Texture(Gdx.files.internal("spriteset01.png"),true);
		sprites[1]=new Texture(Gdx.files.internal("t01.png"),true);

		// Light rendering is switched on before the light map is loaded.
		isLightRendering=true;
		Light.initLights("lights.png");


		Globals.initGlobals();
		// worldTicks restarts at 0 here. The splash screen also resets it when it begins, since
		// its timing depends on it.
		worldTicks=0;
		// A random loader hint, shown while assets load in INLOADER.
		tile=Globals.getRandom(Globals.loaderHints.length);
		// loading assets
		GameState=INLOADER;
		
	}

	
	/**
	 * Runs the per-state update step. The states that are not listed are left to GameLoop and the
	 * render passes.
	 */
	@Override
	public final void LogicLoop() {

		// menuAlpha climbs by 32 per call and is clamped at 255, so from 0 it reaches full opacity
		// in 8 calls (224 + 32 = 256 is clamped to 255). Menus reset it to 0 to replay their
		// fade-in.
		if (uicore.menuAlpha<255) {
			uicore.menuAlpha+=32;
			if (uicore.menuAlpha>=255) uicore.menuAlpha=255;
		}
		

		switch (GameState) {
		// init canvas
		case ININIT:
			// init() sets GameState to INLOADER, so this case runs once. The display mode is applied
			// afterwards because windowedModeID comes from the loaded profile.
			init();
			int n=fetchWindowMode(windowedModeID);
			setDisplayMode(windowedModes[n][propWinWidth],windowedModes[n][propWinHeight],activePlayer.useFullscreen);
			break;
		
		// main menu, pause menu and the other menus
		case INMENU:
		case INPAUSE:
		case INOPTIONS:
		case INSTATSMENU:
		case INSETTINGS :	
		case INCONTROLLERSETUPPC:
		case INCONTROLLERSETUPPCSET:
		case INGAMEPADSETUP:
		case INGAMEPADSETUPSET:	
		case INTOUCHSETUP:	
		case ININTRO:
		case INGAMEOVER:
		case INGENERICANIMATION:
		case INDATABASE:
		case INSHOWITEMINFO:
		case INCREDITS:
		case INSCORES:
		case INCONNECT:
		case INLOADGAME:
		case INPERMASELECT:
		case INCHALLENGESMENU:
			// Every menu-like state shares a live backdrop. While not paused, the world and the
			// three entity lists keep simulating and the camera follows the player. The player
			// only moves during the intro and generic animations. While paused, nothing updates
			// and the last scene is simply redrawn.
			if (!paused) {
				// The sprite and light lists are emptied first, because the updates below refill
				// them for this frame.
				SpriteList.resetList();
				Light.resetLights();

				World.focusCameraOnPlayer(myPlayer);
				myWorld.update(myPlayer);
				FXEntityList.update(myPlayer, myWorld);
				MonsterEntityList.update(myPlayer, myWorld);
				BulletEntityList.update(myPlayer, myWorld);
				if (GameState==ININTRO || GameState==INGENERICANIMATION) {
					myPlayer.update(myWorld);
				}
			}

			// The scene is drawn even while paused, so the frozen level stays visible behind the
			// pause overlay.
			renderScene();
			break;

		case INEDIT:
			// The editor owns the frame. The lists are cleared, but no world or entity updates run
			// while editing.
			SpriteList.resetList();
			Light.resetLights();
			leveleditor.update();
			break;
			
		case INITMAP: 
	
			// All entities from the previous map are dropped before the new level is set up, so
			// nothing carries over into it.
			FXEntityList.resetList();
			MonsterEntityList.resetList();
			BulletEntityList.resetList();
						
			myWorld.initNewLevel();
			// Challenge 5 forces world setting 5 for every map, whatever initNewLevel chose.
			if (World.currentChallengeID==5) {
				World.worldSetting=5;
			}
			// This counts how many maps of each world setting have been built, and maxWorld keeps
			// the highest world number reached. initMenu uses maxWorld to choose the menu
			// backdrop.
			activePlayer.lockedWorlds[World.worldSetting]++;
			activePlayer.maxWorld=Math.max(activePlayer.maxWorld, World.world);
			
			// Holding inventory item 3 turns the next map into a hack station instead of a level.
			// It clears the active item, switches to music track 0, forces the map out of darkness
			// and generates the station. This branch does not call loadTileset, so the previous
			// tileset stays loaded. GameLoop clears isHackStation again when the station is left.
			if (myPlayer.hasInventory(3)) {
				World.isHackStation=true;
				World.usedHackKeys=0;
				myPlayer.inventoryActiveItem=-1;
				Audio.getMusic(0);
				Audio.playBackgroundMusic();
				World.isDark=false;
				World.GenerateHackstation();
			} else {
				// Entering a world setting uploads its achievement. Setting 5 also turns on water
				// and setting 7 turns on darkness. initGameLight then reads these flags at the end
				// of this case.
				switch (World.worldSetting) {
				case 2:
					unlockAchievement(0);
					break;
				case 3:
					unlockAchievement(1);
					break;
				case 4:
					unlockAchievement(2);
					break;
				case 5:
					unlockAchievement(25);
					World.isWater=true;
					
					break;
				case 6:
					unlockAchievement(43);
					break;
					
				case 7:
					World.isDark=true;
					break;
				}
									
				// The tileset is loaded before generation. Two settings have fixed boss maps:
				// setting 6 level 2 and setting 4 level 3. Every other map comes from
				// WorldGenerator, with a variant drawn by Globals.getRandom(4).
				loadTileset(World.worldSetting);
				if ((World.worldSetting==6) && (World.level==2)) {
					World.generateMiniBossRobot();
				} else if ((World.worldSetting==4) && (World.level==3)) {
					World.generateBossAcid();
				} else {
					WorldGenerator.GenerateWorld(Globals.getRandom(4));
				}
			}
			
			// init player
			myPlayer.init(World.playerStartX, World.playerStartY, true, myWorld);
			// On world 1 level 1 only, one pickup monster with value 26 is placed 14 px right of
			// and 32 px above the start point.
			if (World.world==1 && World.level==1) {
				MonsterEntityList.add(MonsterEntity.m_PICKUP, World.playerStartX + 14, World.playerStartY - 32, 26, myPlayer, myWorld);		
			}
			
			// The area around the player is cleared after placement, then the camera is centred on
			// the player.
			myWorld.clearAroundPlayer();
			myWorld.focusCameraOnPlayer(myPlayer);

			// Reset per map. GameLoop adds one for each second the base class signals.
			World.worldSeconds=0;
			
			Fader.initFadeIn(null);
			initGameLight();
			// This case runs once per map.
			GameState=INGAME;
			break;
				
		}
		
	}


	@Override
	public final void renderPostLights() {
		switch (GameState) {
			// loading assets
			case INLOADER:
				// Loader screen: a black fill, then an 84×10 frame from the GUI sheet centred on
				// screen (x = width/2 − 42).
				Render.drawPaint(255, 0, 0, 0);
				Render.setAlpha(255);
				tx=(Render.width>>1)-42;
				ty=(Render.height>>1)-8;
				Render.dest.set(tx, ty, tx+84, ty+10);
				Render.src.set(255, 221, 339, 231);
				Render.drawBitmap(GUI.guiImage, false);
				
				// Progress is cut to whole tenths and each tenth is worth 6.4 px, so the fill
				// grows in steps to 64 px inside the 84 px frame, starting 10 px in. For example,
				// progress 0.57 gives (int)5.7 = 5, which is 32 px.
				percent=(int)(manager.getProgress()*10.0f)*6.4f;
				Render.dest.set(tx+10, ty+3, tx+10+(int)percent, ty+7);
				Render.src.set(265, 232, 265+(int)percent, 236);
				Render.drawBitmap(GUI.guiImage, false);
				
				Render.setAlpha(180);
				ty=Render.height-24;
				// tile still holds the hint index that init picked at random, as the field comment
				// requires.
				GUI.renderText(Globals.loaderHints[tile],0, GUI.textCenter, ty,200,0,0);
				Render.setAlpha(255);
				
				// manager.update() returns true once every queued asset has loaded. The inFade
				// check starts only one fade-out instead of one per frame. When it finishes, the
				// sounds are built from the loaded assets, worldTicks restarts for the splash
				// timing and the fader is switched off before the splash appears.
				if (manager.update() && !Fader.inFade()) {
					Fader.initFadeOut(new FaderListener() {
						@Override
						public void onDone() {
							Audio.initSounds(manager, true);
							Audio.playSound(Audio.FX_SPLASH);
							GameState=INSPLASH;
							worldTicks=0;
							Fader.setFadeOff();
						}
					});
				}
				break;

			// splash screen
			case INSPLASH:
				// The splash ends only once worldTicks passes 48 and the splash animation reports
				// done. The render target is then switched to 320 vertical pixels and the pixel
				// size is set before the menu is built.
				uisplash.tickSplash(worldTicks);
				if (worldTicks>48 && uisplash.splashDone) {
					Render.maxVertical=320;
					setPixelSize(160);
					// Social services start only if the platform provides them. Login is attempted
					// here everywhere except Android. The four checks re-send the achievements
					// whose thresholds the stored totals already meet.
					if (mySocial!=null) {
						mySocial.initSocial();
						if (!Globals.isAndroid) mySocial.loginSocial();
						
						if (activePlayer.totalDiamonds>=10000) unlockAchievement(57);
						if (activePlayer.totalDiamonds>=5000) unlockAchievement(56);
						if (activePlayer.robotsCrushed>=100) unlockAchievement(64);
						if (activePlayer.labCoatsJumped>=200) unlockAchievement(63);
					}
					initMenu();
				}
				break;

			// in-game
			case INGAME:
				// Sprite layer 10 is drawn in this post-light pass, while renderScene draws layers
				// 0, 4 and 5.
				SpriteList.renderList(10, myWorld,sprites);
				break;

			case INEDIT:
				// The editor needs the mouse in screen coordinates before it draws and hit-tests.
				GameInput.convertMouseToScreenCoords();
				SpriteList.renderList(10, myWorld,sprites);
				leveleditor.render();
				break;

			case INDATABASE:
				uidatabase.tickDatabase(worldTicks);
				break;
		}

		// The fader is updated and drawn after the switch, so in every state it covers whatever
		// was drawn this pass.
		myFader.updateFade();
		myFader.renderFader();
	}


	/**
	 * One tick of play. Entities update before the player, and the camera is handled after the
	 * player moves so it follows the new position. Lights are added before renderScene, and exit,
	 * respawn and game-over handling run last on the settled state.
	 */
	@Override
	public final void GameLoop() {

		// reset lights
		SpriteList.resetList();
		Light.resetLights();
		
		// tweak a roll for challenge mode 1
		if (World.currentChallengeID==1) {
			// Challenge 1 only. When the player's delay counter is 0, a roll below 50 from
			// getRandomForcedUnseeded(100) sets reverseMovement to 24 and a new delay of 128 plus
			// getRandomForcedUnseeded(128). These rolls come from the unseeded generator, not the
			// table seeded in initNewGame.
			if (myPlayer.reverseDelayChallengeMode==0) {
				if (Globals.getRandomForcedUnseeded(100)<50) {
					myPlayer.reverseMovement=24;
					myPlayer.reverseDelayChallengeMode=Globals.getRandomForcedUnseeded(128)+128;
				}
			}
		}

		
		// check second
		if (secondPassed) {
			// The flag is cleared as soon as it is seen, so each signalled second is counted once.
			secondPassed=false;
			World.worldSeconds++;
		}
		
		// update world
		myWorld.update(myPlayer);
		FXEntityList.update(myPlayer, myWorld);
		MonsterEntityList.update(myPlayer, myWorld);
		BulletEntityList.update(myPlayer, myWorld);
		myPlayer.update(myWorld);
		myWorld.handleCamera(myPlayer);
		
		// Tile lights are added only in plain levels. A dark biodome (setting 2) gets its own pass
		// instead. Dark maps in other settings, water maps and hack stations add no scenery lights
		// here.
		if (!World.isHackStation && !World.isDark && !World.isWater) processSceneryLights();
		if (World.isDark && World.worldSetting==2) {processSceneryLightsBioDome(); }
						
		// render everything
		renderScene();

		if (!World.gameOver) {
			// inFadeOutLevel makes reaching the exit start a single fade-out. Its callback picks
			// the next map and state, and INITMAP then builds that map on the next LogicLoop call.
			if (World.reachedExit && !World.inFadeOutLevel) {
				World.inFadeOutLevel=true;
				Fader.initFadeOut(new FaderListener() {
					@Override
					public void onDone() {
						super.onDone();
						// INITMAP is set first as the default. The branches that play an animation
						// overwrite it with INGENERICANIMATION, and that animation's own fade
						// callback sets INITMAP again when it ends.
						GameState=INITMAP;
						if (!World.isHackStation) {
							// Leaving setting 6 level 2, the mini-boss map, jumps to level 1 of
							// the next world. It plays animation 1 with the t01 tileset before
							// that world is built.
							if ((World.worldSetting==6) && (World.level==2)) {
								World.level=1;
								World.world++;
								World.worldSetting=Globals.worldOrder[World.world];
								World.savedRobots=true;
								// Holding item 28 swaps the world's music for track 99. The same
								// choice is repeated at every point below where music is picked.
								if (myPlayer.hasInventory(28)) {
									Audio.getMusic(99);
								} else {
									Audio.getMusic(World.worldSetting);
								}

								uigenericanimation.init(1,true, myPlayer, myWorld);
								loadTileset(0);
								initGameLight();
								
								Fader.initFadeIn(null);
								GameState=INGENERICANIMATION;	
							} else if ((World.worldSetting==7) && (World.level==3)) {
								// beating the special level
								myPlayer.maxLives=myPlayer.maxLives+myPlayer.maxLives;
								myPlayer.lives=myPlayer.maxLives;
								World.blinkLifeBar=16;
								activePlayer.lockedEntities[21]++;
								uigenericanimation.init(2,false, myPlayer, myWorld);
								loadTileset(0);
								initGameLight();
								World.level=World.PreSpecialLevel;
								World.worldSetting=Globals.worldOrder[World.world];
								if (myPlayer.hasInventory(28)) {
									Audio.getMusic(99);
								} else {
									Audio.getMusic(World.worldSetting);
								}
								
								Fader.initFadeIn(null);
								GameState=INGENERICANIMATION;
							} else {
								// special check if next world is a special one
								if (World.nextWorldIsSpecialWorld!=-1) {
									World.worldSetting=World.nextWorldIsSpecialWorld;
									World.nextWorldIsSpecialWorld=-1;
									World.PreSpecialLevel=World.level;
									World.level=0;
								}
								// Leaving a water level outside challenge 5 clears the water flag,
								// uses up item 17 and skips ahead by 2 plus Globals.getRandom(4)
								// levels. Each 4 over 3 becomes one world. For example, level 2
								// with a roll of 3 gives 7, and the loop turns that into level 3
								// of the next world. After the loop the level lies between 0 and
								// 3.
								if (World.isWater && World.currentChallengeID!=5) {
									World.isWater=false;
									myPlayer.useInventory(17);
									World.level=World.level+2+Globals.getRandom(4);
									while(World.level>3) {
										World.level=World.level-4;
										World.world++;
									}
									World.worldSetting=Globals.worldOrder[World.world];
									if (myPlayer.hasInventory(28)) {
										Audio.getMusic(99);
									} else {
										Audio.getMusic(World.worldSetting);
									}
								} else {
									// Levels per world: the map rolls to the next world when the
									// incremented level reaches maxLevels. With the default of 4
									// that is levels 1 to 3. Challenge 2 (3) allows levels 1 and
									// 2, while challenge 1 and challenge 5 (both 2) allow only
									// level 1. Challenge 5 also keeps forcing setting 5.
									int maxLevels=4;
									if (World.currentChallengeID==1) maxLevels=2;
									if (World.currentChallengeID==2) maxLevels=3;
									if (World.currentChallengeID==5) {
										World.worldSetting=5;
										maxLevels=2;
									}
									World.level++;
									if (World.level>=maxLevels) {
										World.level=1;
										World.world++;
										// check if the game is finished
										if (World.world==5) {
											uigenericanimation.init(3,true, myPlayer, myWorld);
											loadTileset(0);
											initGameLight();
											if (World.currentChallengeID<=0) {
												unlockAchievement(58);
												uploadHighscore(World.score);
											}
											Fader.initFadeIn(null);
											myCanvas.givePermaItem=false;
											if (World.currentChallengeID>0) activePlayer.challengeDone[World.currentChallengeID]=true;
											handleEndGameChecks();
											GameState=INGENERICANIMATION;
											return;
										} else {
											World.worldSetting=Globals.worldOrder[World.world];
											if (myPlayer.hasInventory(28)) {
												Audio.getMusic(99);
											} else {
												Audio.getMusic(World.worldSetting);
											}
										}
									}
								}
							}
						} else {
							// Leaving a hack station does not advance the level; the map after it
							// is the one already set up. Only the music is restored for the
							// current setting.
							if (myPlayer.hasInventory(28)) {
								Audio.getMusic(99);
							} else {
								Audio.getMusic(World.worldSetting);
							}
						}
						// Common tail for every path except the finished game. It clears the
						// hack-station flag, restarts the music and saves the gamefile with the
						// new world and level, so a resumed game starts at the next map.
						World.isHackStation=false;
						Audio.setMusicVolumes(activePlayer.musicVolume,true);
						Audio.playBackgroundMusic();
						
						activePlayer.saveGamefile(myWorld, myPlayer,PROFILEID);
					}
				});
			}
			// A requested respawn uses the last safe spot when the player has one and the map is
			// not water. Otherwise the player is re-initialised where they stand, and the camera
			// snaps to them.
			if (World.resetPlayer) {
				World.resetPlayer=false;
				if (myPlayer.useLastSafeSpot && !World.isWater) {
					myPlayer.init(myPlayer.lastSafeX, myPlayer.lastSafeY, true, myWorld);
				} else {
					myPlayer.init(myPlayer.x, myPlayer.y, true, myWorld);
				}
				World.focusCameraOnPlayer(myPlayer);
			}
		} else {
			// On game over, the inFade check starts only one fade-out. Its callback uploads the
			// score and then runs initGameover.
			if (!Fader.inFade()) {
				Fader.initFadeOut(new FaderListener() {
					@Override
					public void onDone() {
						super.onDone();
						uploadHighscore( World.score );
						initGameover();
					}
				});
			}
		}
	}

	
	/**
	 * Draws a black bar tw×th at (x, y) with a 16 px edge cap on each side from the GUI sheet. The
	 * right cap is the same kind of image drawn with the flip flag set.
	 */
	private void renderShadebar(int x, int y, int tw, int th) {
		Render.setARGB(255, 0, 0, 0);
		Render.fillRect(x, y, tw, th);
		Render.dest.set(x-16, y , x, y+th);
		Render.src.set(112, 224, 128, 250);
		Render.drawBitmap(GUI.guiImage, false);

		Render.dest.set(x+tw, y , x+tw+16, y+th);
		Render.src.set(112, 224, 128, 237);
		Render.drawBitmap(GUI.guiImage, true);
	}
	
	
	/**
	 * Draws the play scene back to front: the scrolling background, sprite layer 0, the tile map,
	 * sprite layers 4 and 5, then the water tint. It uses the shared static scratch fields.
	 */
	private void renderScene() {
		
		// draw background
		Render.setAlpha(255);

		// The 32 px background tile starts at −offset mod 32, so the pattern scrolls with the
		// camera. For example, offsetX 70 gives −6, so columns start at −6, 26, 58 and so on.
		tx=-World.offsetX%32;
		while(tx<Render.width) {
			ty=-World.offsetY%32;
			while (ty<Render.height) {
				Render.dest.set(tx, ty, tx+32, ty+32);
				Render.src.set(0, 224, 32, 256);
				Render.drawBitmap(sprites[1], false);
				ty+=32;
			}
			tx+=32;
		}

		
		SpriteList.renderList(0, myWorld,sprites);

		// draw tiles
		Render.setAlpha(255);
		
		// Each tile is a 16 px cell. Cells more than 16 px off the left or top edge are skipped
		// but still advance the position. The loops stop once they pass the right or bottom edge.
		tx2=-World.offsetX;
		for (int x=0;x<World.tileMapW;x++) {
			ty2=-World.offsetY;

			for (int y=0;y<World.tileMapH;y++) {
				if (tx2>-16 && ty2>-16) {
					// Only tileMap values 1 to 9 are drawn. The image index comes from renderMap
					// at the same cell.
					if (World.tileMap[y*World.tileMapW+x]>=1 && World.tileMap[y*World.tileMapW+x]<=9) {
						tile=World.renderMap[y*World.tileMapW+x];
						
						// A shadow copy is drawn first, 4 px right and down at alpha 96, using the
						// fixed 16 px cell at (0, 144).
						Render.setAlpha(96);
						// waterOffset, indexed by row, shifts a tile's x, and waterOffsetX,
						// indexed by column, shifts its y. Together they produce the wave
						// displacement.
						Render.dest.set(tx2+4+World.waterOffset[y], ty2+4+World.waterOffsetX[x], tx2+4+World.waterOffset[y]+16, ty2+4+World.waterOffsetX[x]+16);
						Render.src.set( 0, 144, 16, 160);
						Render.drawBitmap(sprites[1], false);

						Render.setAlpha(255);
						Render.dest.set( tx2+World.waterOffset[y], ty2+World.waterOffsetX[x], tx2+World.waterOffset[y]+16, ty2+World.waterOffsetX[x]+16);
						// The tileset is read as 8 tiles of 16 px per row. For example, index 13
						// sits at column 13 & 7 = 5 and row 13 >> 3 = 1, which is source (80, 16).
						Render.src.set( (tile&7)<<4, (tile>>3)<<4, ((tile&7)<<4)+16, ((tile>>3)<<4)+16);
						Render.drawBitmap(sprites[1], false);
						
						
					}
				}
				ty2+=16;
				if (ty2>Render.height) {
					break;
				}
			}
			tx2+=16;
			if (tx2>Render.width) {
				break;
			}
		}

	
		// render mobs/items/player etc
		SpriteList.renderList(4, myWorld,sprites);		

		SpriteList.renderList(5, myWorld,sprites);

		
		// in water overlay
		if (World.isWater) {
			// A blue fill at alpha 96 tints everything drawn so far while the player is in water.
			Render.setARGB(96, 0, 0, 128);
			Render.fillRect(0, 0, Render.width, Render.height);
			Render.setAlpha(255);
		}
						
	}
	
	
	/**
	 * The UI pass, drawn on top. It also reads menu input and changes GameState, so most menu
	 * navigation happens here. Mouse coordinates and audio volumes are refreshed every frame
	 * before the state switch.
	 */
	@Override
	public final void renderStatusbar() {

		GameInput.convertMouseToScreenCoords();
		Audio.updateVolumes();
		
		switch(GameState) {
		
			// main menu
			case INMENU:
				// A first touch-stick x below −8 is treated as an unset layout, and the profile's
				// touch controls are reset for the current screen size.
				if (activePlayer.stickX[0]<-8) {
					activePlayer.resetControls(Render.width, Render.height);
				}
				// The main menu clears the lists and runs the entity updates again in this UI
				// pass, before drawing the logo.
				SpriteList.resetList();
				Light.resetLights();

				FXEntityList.update(myPlayer, myWorld);
				MonsterEntityList.update(myPlayer, myWorld);
				BulletEntityList.update(myPlayer, myWorld);

				uicore.renderLogo(worldTicks);
								
				// The start prompt blinks: it shows for the first 24 of every 48 ticks.
				if ((worldTicks%48)<24) {
					ty=(Render.height>>1)+24;
					if (GameInput.isTouchscreen) {
						GUI.renderText("touch to start",0, GUI.textCenter, ty,200,0,2);
					} else if (GameInput.isGamepad) {
						GUI.renderText("press " + GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " to start",0, GUI.textCenter, ty,200,0,2);
					} else {
						GUI.renderText("press ~4 to start",0, GUI.textCenter, ty,200,0,2);
					}
				}

				// show perma unlocked items
				ty=16;
				// First pass: the total width of the unlocked perma item icons, each with a 2 px
				// gap. The second pass draws them centred. For example, icons 10 and 14 wide total
				// 28 px and start at width/2 − 14.
				tx2=0;
				for (int n=0;n<Globals.permaUnlockItems.length;n++) {
					if (activePlayer.permaUnlockedItems[n]) tx2+=Globals.pickupProperties[Globals.permaUnlockItems[n]][2]+2;
				}
				// The heading is shown only when at least one item is unlocked, and it pushes the
				// icons 9 px down.
				if (tx2>0) {
					GUI.renderText("random perma unlocks:",0, GUI.textCenter, ty,200,0,2);
					ty+=9;
				}
				tx=(Render.width>>1)-(tx2>>1);
				for (int n=0;n<Globals.permaUnlockItems.length;n++) {
					if (activePlayer.permaUnlockedItems[n]) {
						tile=Globals.permaUnlockItems[n];
						Render.dest.set(tx, ty, tx + Globals.pickupProperties[tile][2], ty +Globals.pickupProperties[tile][3]);
						Render.src.set(Globals.pickupProperties[tile][0], Globals.pickupProperties[tile][1], Globals.pickupProperties[tile][0] + Globals.pickupProperties[tile][2], Globals.pickupProperties[tile][1] + Globals.pickupProperties[tile][3]);
						Render.drawBitmap(sprites[0], false);						
						tx +=Globals.pickupProperties[tile][2]+2;
					}
				}				

				// options/settings 
				tx=16;
				ty=Render.height-24;
				if (GameInput.isTouchscreen) {
					GUI.renderText("options",0, tx, ty,200,0,0);
				} else if (GameInput.isGamepad) {
					GUI.renderText(GameInput.getVisualMapping(0, GameInput.gpButtonY, "~3")+" : options",0, tx, ty,200,0,0);
				} else {
					GUI.renderText("}o : options",0, tx, ty,200,0,0);
				}

				// Options open on the O key, on an unlocked gamepad Y press, or on a touch release
				// over the 200 px label strip. menuAlpha is reset to 0 so the options menu fades
				// in.
				if (GameInput.lastKeyCode==Input.Keys.O || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY])
						|| (GameInput.touchX>=tx && GameInput.touchY >= ty-16 && GameInput.touchReleased && GameInput.touchX<=tx+200)) {
					if (GameInput.isTouchscreen) GameInput.touchReleased=false;
					uicore.menuAlpha=0;
					GameState=INOPTIONS;
				}

				//exit
				if (!Globals.isIOS) GUI.renderNavigateInstructions(false,true,"quit", new GUIListener() {
					@Override
					public void onSelected() {
						super.onSelected();
						Gdx.app.exit();
					}
				});
				
				tx=(Render.width>>1)-100;
				ty=(Render.height>>1)+24;
				
				// Start on any non-touch button, or on a touch release inside the area around the
				// prompt. With a valid gamefile, initNewGame resets everything, loadGameFile then
				// overwrites that state, and INLOADGAME replaces the INITMAP that initNewGame set.
				// Without one, a fade-out leads to the intro, or straight to a new game when
				// skipIntro is set.
				if ((!GameInput.isTouchscreen && GameInput.anyButtonX(true,true)) || (GameInput.touchReleased && GameInput.touchX>0 && GameInput.touchY > ty-64 && GameInput.touchX < tx+200 && GameInput.touchY < ty +32)){
					if (!Fader.inFade()) {
						if (activePlayer.checkValidGamefile(PROFILEID)) {
							initNewGame();
							activePlayer.loadGameFile(myWorld, myPlayer,PROFILEID);
							GameState = INLOADGAME;
						} else {
							Fader.initFadeOut(new FaderListener() {
								@Override
								public void onDone() {
									super.onDone();
									if (!activePlayer.skipIntro) {
										initIntroAnimation();
									} else {
										initNewGame();
									}
								}
							});
						}
					}
					// Returning here means the same input is not also read as back and used to
					// quit this frame.
					return;
				}
				if (!Globals.isIOS && GameInput.anyBackPressed(true,true)) {
					Gdx.app.exit();
				}
				break;
				
			// pause menu
			case INPAUSE:
				GUI.menuSelectedItem2=0;
				// The dimming alpha rises with menuAlpha, from 64 at 0 to 191 at 255.
				tile=64+(uicore.menuAlpha>>1);
				if (tile>255) tile=255;
				Render.drawPaint(tile, 0,0,0);
				Render.setAlpha(uicore.menuAlpha);
				
				tx=64;
				ty=(Render.height>>1);
				
				// Slide-in: the offset (255 − menuAlpha) >> 3 is 31 px at alpha 0 and 0 at 255.
				// The title starts to the right of its place and the buttons start to the left.
				GUI.renderText("Paused",0,tx-8+((255-uicore.menuAlpha)>>3), ty-10,200,0,2);
				tx=tx-((255-uicore.menuAlpha)>>3);
				
				// resume
				GUI.renderMenuButton("Continue",false, tx, ty, new GUIListener() {
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						Audio.playBackgroundMusic();
						GameState=INGAME;
						if (myAds!=null) myAds.hideBanner();
					}
				});

				// settings
				if (Globals.isDesktop) ty+=16; else ty+=20;
				GUI.renderMenuButton("Settings",false, tx, ty, new GUIListener() {
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						GameState=INSETTINGS;
					}
				});

				// exit to menu
				if (Globals.isDesktop) ty+=16; else ty+=20;
				GUI.renderMenuButton("Quit",false, tx, ty, new GUIListener() {
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						initMenu();
					}
				});

				
				// Selection is handled after all buttons are registered this frame. Back does the
				// same as Continue.
				GUI.handleMenuSelection();
				GUI.renderNavigateInstructions(true,true,"back", new GUIListener() {
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						Audio.playBackgroundMusic();
						GameState=INGAME;
						if (myAds!=null) myAds.hideBanner();
					}
				});
				break;
				

			// in-game user interface
			case INGAME:
				// Input is read before the HUD is drawn, so flags such as the pause request take
				// effect in this frame.
				handleInput();
				renderHud();
				
				// show hack station message
				if (World.isHackStation) {
					ty=(Render.height>>1)+32;
					GUI.renderText("HACK STATION", 0, GUI.textCenter, ty,200, 0, 2);
					ty+=10;
					
					// inventory[3] holds the number of hacks still to pick. A count of 1 gets the
					// singular wording, larger counts show the number, and 0 shows no line.
					if (myPlayer.inventory[3]==1) {
						GUI.renderText("choose one system hack", 0, GUI.textCenter, ty,200, 0, 0);
					} else if (myPlayer.inventory[3]>0) {
						GUI.renderText("choose "+myPlayer.inventory[3]+" system hacks", 0, GUI.textCenter, ty,200, 0, 0);
					}
					ty+=9;
					
				// show chapter blurb
				} else if (World.showChapterAlpha>0) {
					tx=(Render.width>>1)-79;
					ty=(Render.height>>1)+32;
					Render.dest.set(tx, ty, tx+158, ty+2);
					Render.src.set(0, 168, 158, 170);
					Render.drawBitmap(GUI.guiImage, false);
					

					ty+=5;					
					GUI.renderText(Globals.chapterNames[World.worldSetting],0, GUI.textCenter,ty,200,0,2);
					
					if (World.currentChallengeID>0) {
						GUI.renderText(Globals.challengeModes[World.currentChallengeID],0, GUI.textCenter,ty-12,200,0,2);
					}

					
					ty+=10;
					if (World.worldSetting<5) {
						GUI.renderText(""+World.world+"."+World.level,0, GUI.textCenter, ty,200, 0, 0);
						ty+=9;
					}
					renderProgressBar(ty+4);
					Render.setAlpha(255);
				}
				
				
				// overlay text for important events
				if (World.gameOver) {
					ty=(Render.height>>1)-(Render.height/3);
					GUI.renderText("GAME OVER",0, GUI.textCenter, ty,200,0,7);
				} else if (World.teleportCountDown>0) {
					tx=(Render.width>>1)-5;
					ty=myPlayer.y-World.offsetY-20;
					GUI.renderText("teleport in..",0, GUI.textCenter, ty-10,200,0,2);
					
					Render.dest.set(tx, ty, tx+10, ty+14);
					Render.src.set(World.teleportCountDown*10,377,(World.teleportCountDown*10)+10,391);
					Render.drawBitmap(sprites[0], false);
					World.teleportCountDown=0;
				}
				
				// control buttons
				renderControls();
				break;

			// game options menu	
			case INOPTIONS:
				// The logo is skipped while paused.
				if (!paused) {
					uicore.renderLogo(worldTicks);
				}

				GUI.menuSelectedItem2=0;
				Render.setAlpha(uicore.menuAlpha);
				
				tx=64;
				ty=(Render.height>>1);
				
				GUI.renderText("Options",0,tx-8+((255-uicore.menuAlpha)>>3), ty-10,200,0,2);
				tx=tx-((255-uicore.menuAlpha)>>3);
				
				// uidatabase.init runs before the Stats/Data screen, and runs again when Database
				// is chosen from it.
				GUI.renderMenuButton("Stats/Data",false, tx, ty, new GUIListener() {
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						uidatabase.init();
						GameState=INSTATSMENU;
					}
				});

				if (Globals.isDesktop) ty+=16; else ty+=20;
				GUI.renderMenuButton("Settings",false, tx, ty, new GUIListener() {
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						GameState=INSETTINGS;
					}
				});


				if (Globals.isDesktop) ty+=16; else ty+=20;
				GUI.renderMenuButton("Credits",false, tx, ty, new GUIListener() {
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						uicredits.init();
					}
				});


				// Android TV gets no "Join us!" entry.
				if (!Globals.isAndroidTV) {
					if (Globals.isDesktop) ty+=16; else ty+=20;
					GUI.renderMenuButton("Join us!",false, tx, ty, new GUIListener() {
						@Override
						public void onSelected() {
							GUI.setDefaultSelected(0);
							uiconnect.init();
						}
					});
				}
				
				GUI.handleMenuSelection();
				GUI.renderNavigateInstructions(true,true,"back", new GUIListener() {
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						GameState=INMENU;
					}
				});
				break;
				
			case INSTATSMENU:
				if (!paused) {
					uicore.renderLogo(worldTicks);
				}

				GUI.menuSelectedItem2=0;
				Render.setAlpha(uicore.menuAlpha);
				
				tx=64;
				ty=(Render.height>>1);
				
				GUI.renderText("Stats/Data",0,tx-8+((255-uicore.menuAlpha)>>3), ty-10,200,0,2);
				tx=tx-((255-uicore.menuAlpha)>>3);
			
											
				GUI.renderMenuButton("Database",false, tx, ty, new GUIListener() {
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						uidatabase.init();
						GameState=INDATABASE;
					}
				});

				// Social entries appear only with a social service: Login when signed out,
				// otherwise Leaderboards plus, off desktop, Achievements. Inside that branch
				// isDesktop is false, so its row always steps 20 px.
				if (mySocial!=null) {
					if (!mySocial.isLoggedIn()) {
						if (Globals.isDesktop) ty+=16; else ty+=20;
						GUI.renderMenuButton("Login", false, tx, ty, new GUIListener() {
							@Override
							public void onSelected() {
								GUI.setDefaultSelected(0);
								mySocial.loginSocial();
							}
						});
	
						
					} else {
						if (Globals.isDesktop) ty+=16; else ty+=20;
						GUI.renderMenuButton("Leaderboards", false, tx, ty, new GUIListener() {
							@Override
							public void onSelected() {
								GUI.setDefaultSelected(0);
								uiscores.init(mySocial);
							}
						});
						
						if (!Globals.isDesktop) {
							if (Globals.isDesktop) ty+=16; else ty+=20;
							GUI.renderMenuButton("Achievements", false, tx, ty, new GUIListener() {
								@Override
								public void onSelected() {
									GUI.setDefaultSelected(0);
									mySocial.showAchievements();
								}
							});
							// On Android a small icon from the GUI sheet is drawn just left of
							// Achievements.
							if (Globals.isAndroid) {
								Render.dest.set(tx-8, ty+3, tx-1, ty+13);
								Render.src.set(287, 193, 294, 203);
								Render.drawBitmap(GUI.guiImage, false);
							}
						}
					}
				}
								
				if (Globals.isDesktop) ty+=16; else ty+=20;
				GUI.renderMenuButton("Back",false, tx, ty, new GUIListener() {
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						GameState=INMENU;
					}
				});

				
				GUI.handleMenuSelection();
				GUI.renderNavigateInstructions(true,true,"back", new GUIListener() {
					@Override
					public void onSelected() {
						GUI.setDefaultSelected(0);
						GameState=INMENU;
					}
				});
				break;

				
			case INSETTINGS :
				uisettings.tickSettings(worldTicks);
				break;
			
			case INCONTROLLERSETUPPC:
			case INCONTROLLERSETUPPCSET:	
				uicontrollersetup.tickControllerSetup(worldTicks);
				break;
				
			case INGAMEPADSETUP:
			case INGAMEPADSETUPSET:	
				uicontrollersetup.tickGamepadsetup(worldTicks);
				break;
				
			case INTOUCHSETUP:	
				uitouchsetup.tickTouchsetup();
				break;

			case ININTRO:
				uiintro.update(myPlayer,worldTicks);
				
				// When the intro reports done and no fade is running, a fade-out is started. Its
				// callback saves the settings, including any skipIntro change, and starts a new
				// game.
				if (!Fader.inFade() && uiintro.introDone) {
					Fader.initFadeOut(new FaderListener() {
						@Override
						public void onDone() {
							super.onDone();
							activePlayer.saveSettings(PROFILEID);
							myCanvas.initNewGame();
						}
					});
				}
				break;


						
			case INLOADGAME:
				uiloadgame.render(worldTicks);
				break;

			case INPERMASELECT:
				uipermaselect.render(worldTicks);
				break;

				
			case INGAMEOVER:
				uigameover.update(worldTicks);
				break;

				
			case INGENERICANIMATION:
				uigenericanimation.update(myPlayer, worldTicks);
				// The same pattern as the intro: one fade-out once the animation is done, then the
				// next map or, after the ending, the menu.
				if (!Fader.inFade() && uigenericanimation.introDone) {
					Fader.initFadeOut(new FaderListener() {
						@Override
						public void onDone() {
							super.onDone();
							activePlayer.saveSettings(PROFILEID);
							// INITMAP is set before the finished-game check on purpose: initMenu
							// sets GameState=INMENU and wins when animationSpeechID is 3.
							GameState=INITMAP;
							// check if game is done
							if (uigenericanimation.animationSpeechID==3) {
								myCanvas.initMenu();
								// The item goes to the player that initMenu has just reset for the
								// menu scene, and the profile is saved inside giveNewPermaItem.
								giveNewPermaItem();
							}
						}
					});
				}
				break;

				
			case INSHOWITEMINFO:
				uidatabaseitem.render(worldTicks);
				break;
				
			case INSCORES:
 				uiscores.render(mySocial,worldTicks);
				break;

				
			case INCHALLENGESMENU:
				uichallenges.render(worldTicks);
				break;

				
			case INCONNECT:
				uiconnect.render(worldTicks);
				break;

				
			case INCREDITS:
				uicredits.render(worldTicks);
				break;

		}
	}

	/**
	 * HUD layout: the active item frame at (16, 16), then the health bar, a row of kind-0
	 * inventory icons and a second row of kind-1 items at y 28. Score, diamonds and hack icons go
	 * top right, followed by messages, instructions and the boss bar.
	 */
	private void renderHud() {
		Render.setAlpha(255);
		
		// draw active inventory item
		tx=16;
		ty=16;
		Render.dest.set(tx,ty,tx+22,ty+22);
		Render.src.set(0,232,22,254);
		Render.drawBitmap(GUI.guiImage, false);

		if (myPlayer.inventoryActiveItem>=0) {
			// The item icon is centred in the 22 px frame by taking half its size from the centre
			// at +11. For example, a 10 px wide icon at tx 16 starts at 16 + 11 − 5 = 22.
			tx2=tx+11 - (Globals.pickupProperties[myPlayer.inventoryActiveItem][2]>>1);
			ty2=ty+11 - (Globals.pickupProperties[myPlayer.inventoryActiveItem][3]>>1);
			Render.dest.set(tx2,ty2, tx2+Globals.pickupProperties[myPlayer.inventoryActiveItem][2], ty2+Globals.pickupProperties[myPlayer.inventoryActiveItem][3]);
			Render.src.set(Globals.pickupProperties[myPlayer.inventoryActiveItem][0], Globals.pickupProperties[myPlayer.inventoryActiveItem][1], Globals.pickupProperties[myPlayer.inventoryActiveItem][0]+Globals.pickupProperties[myPlayer.inventoryActiveItem][2], Globals.pickupProperties[myPlayer.inventoryActiveItem][1]+Globals.pickupProperties[myPlayer.inventoryActiveItem][3]);
			Render.drawBitmap(sprites[0], false);		
		
		} else {
			// no active item
			Render.dest.set(tx+11-6,ty+11-4, tx+11+7, ty+11+5);
			Render.src.set(0,220,13,229);
			Render.drawBitmap(GUI.guiImage, false);
		}

		tx+=24;
		// draw health
		Render.dest.set(tx,ty,tx+68,ty+11);
		Render.src.set(23	,232, 23+68,232+11);
		Render.drawBitmap(GUI.guiImage, false);

		if (World.blinkLifeBar==0) {
			// The health fill is 64 px × lives / maxLives, so 3 of 8 lives gives 24 px. Both the
			// fill and the number are hidden while blinkLifeBar is not 0.
			percent=(64.0f/myPlayer.maxLives)*myPlayer.lives;

			Render.dest.set(tx+2, ty+2, tx+2+(int)percent,ty+9);
			Render.src.set(23,245, 23+(int)percent, 252);
			Render.drawBitmap(GUI.guiImage, false);
				
			GUI.renderText(Integer.toString(myPlayer.lives)+"/"+myPlayer.maxLives,0, tx+32-6, ty+3,200, 0,2);
		}
		tx+=72;
		
		// pickupProperties columns: 0 and 1 are the sheet x and y, 2 and 3 the width and height, 4
		// and 5 an alternate sheet position, and 6 the HUD row kind. Slot 0 and item 15 are
		// skipped. Icons are bottom-aligned on ty + 13.
		for (int n=1;n<myPlayer.inventory.length;n++) {
			if (myPlayer.inventory[n]>0 && n!=15) {
				if (Globals.pickupProperties[n][6]==0) {
					Render.dest.set(tx,ty+13-Globals.pickupProperties[n][3],tx+Globals.pickupProperties[n][2],ty+13);
					Render.src.set(Globals.pickupProperties[n][0],Globals.pickupProperties[n][1], Globals.pickupProperties[n][0]+Globals.pickupProperties[n][2],Globals.pickupProperties[n][1]+Globals.pickupProperties[n][3]);
					Render.drawBitmap(sprites[0], false);		
					// Item 13 shows a fill instead of a count. Its height is ((count − 1) / 2) × 3
					// px, so 5 gives 6 px, cut from the copy that sits one width to the right in
					// the sheet. Other items show their count only when above 1.
					ty2=((myPlayer.inventory[n]-1)/2)*3;
					if (n==13) {
						if (ty2>0) {
							Render.dest.set(tx, ty+13-ty2, tx+Globals.pickupProperties[n][2],ty+13);
							Render.src.set(Globals.pickupProperties[n][0]+Globals.pickupProperties[n][2],Globals.pickupProperties[n][1]+Globals.pickupProperties[n][3]-ty2, Globals.pickupProperties[n][0]+(Globals.pickupProperties[n][2]*2),Globals.pickupProperties[n][1]+Globals.pickupProperties[n][3]);
							Render.drawBitmap(sprites[0], false);
						}
					} else if (myPlayer.inventory[n]>1) {
						GUI.renderText(""+Integer.toString(myPlayer.inventory[n]),0, tx+1, ty+10,80,0,0);
					}
					tx+=Globals.pickupProperties[n][2]+2;
				}
				
			}
		}
				

		// render active item
		tx=40;
		ty=28;	
		for (int n=1;n<myPlayer.inventory.length;n++) {
			if (myPlayer.inventory[n]>0 && n!=15) {
				if (Globals.pickupProperties[n][6]==1) {
					// While showInventoryCycle is positive, the active item is drawn from the
					// alternate sheet position in columns 4 and 5.
					if (myPlayer.showInventoryCycle > 0 && n==myPlayer.inventoryActiveItem) {
						Render.dest.set(tx,ty+13-Globals.pickupProperties[n][3],tx+Globals.pickupProperties[n][2],ty+13);
						Render.src.set(Globals.pickupProperties[n][4],Globals.pickupProperties[n][5], Globals.pickupProperties[n][4]+Globals.pickupProperties[n][2],Globals.pickupProperties[n][5]+Globals.pickupProperties[n][3]);
						Render.drawBitmap(sprites[0], false);		
					} else {
						Render.dest.set(tx,ty+13-Globals.pickupProperties[n][3],tx+Globals.pickupProperties[n][2],ty+13);
						Render.src.set(Globals.pickupProperties[n][0],Globals.pickupProperties[n][1], Globals.pickupProperties[n][0]+Globals.pickupProperties[n][2],Globals.pickupProperties[n][1]+Globals.pickupProperties[n][3]);
						Render.drawBitmap(sprites[0], false);		
					}

					ty2=((myPlayer.inventory[n]-1)/2)*3;
					if (myPlayer.inventory[n]>1 && Globals.pickupProperties[n][6]==1) {
						GUI.renderText(""+Integer.toString(myPlayer.inventory[n]),0, tx+1, ty+10,80,0,0);
					}
					tx+=Globals.pickupProperties[n][2]+2;
				}
			}
		}
				
		
		// render score
		ty=16;
		// The score is 6 zero-padded digits at width − 124. The diamonds are 3 digits placed after
		// a 9 px icon at width − 64.
		tx=Render.width-70-54;
		GUI.renderText(String.format("%06d", Integer.valueOf(World.score)),0, tx,ty,200, 0,7);
		// render diamonds
		tx=Render.width-64;
		ty=16;
		Render.dest.set(tx,ty,tx+9,ty+9);
		Render.src.set(14,219,23,228);
		Render.drawBitmap(GUI.guiImage, false);
		tx+=10;
		GUI.renderText(String.format("%03d", Integer.valueOf(World.diamonds)),0, tx,ty,200, 0,7);
			
		
		tx=Render.width-24;
		ty=28;
		
		// Active hack icons are laid out right to left from width − 24, bottom-aligned on ty + 18.
		for (int n=0;n<World.activeHacks.length;n++) {
			if (World.activeHacks[n]) {
				Render.dest.set(tx,ty+18-Globals.hackModProperties[n][3],tx+Globals.hackModProperties[n][2],ty+18);
				Render.src.set(Globals.hackModProperties[n][0],Globals.hackModProperties[n][1], Globals.hackModProperties[n][0]+Globals.hackModProperties[n][2],Globals.hackModProperties[n][1]+Globals.hackModProperties[n][3]);
				Render.drawBitmap(sprites[0], false);		
				tx-=Globals.hackModProperties[n][2]+2;
			}
		}
		
		
		// in-game messages
		if (World.messageIDBuffer>=0) {
			Render.setAlpha(World.messageAlpha);

			if (World.isHackStation) {
				// In a hack station only the hack's name is shown, centred. It drops by up to 7 px
				// as (255 − messageShopAlpha) >> 5 grows.
				ty=64+((255-World.messageShopAlpha)>>5);
				if (World.messageHackID>=0) {
					GUI.renderText(Globals.hackMods[World.messageHackID][1],0, GUI.textCenter, ty,200,4,2);
				}
			} else {
				// The world position is turned into screen space by subtracting the camera offset,
				// and it sinks by up to 7 px as the alpha fades. It is then scaled by
				// Render.height / messageYRenderH. For example, 100 with height 240 and
				// messageYRenderH 320 becomes 75. The clamps keep the 158 px box at least 16 px
				// from the top and left and inside the right edge.
				ty=World.messageY-World.offsetY+((255-World.messageAlpha)>>5);
				ty=(Render.height*ty)/World.messageYRenderH;
				
				if (ty<16) ty=16;
				tx=World.messageX-16-World.offsetX;
				tx=(Render.width*tx)/World.messageXRenderW;
				if (tx<16) tx=16;
				if (tx>Render.width-158) tx=Render.width-158;
				
				Render.dest.set(tx,ty-4,tx + 158, ty-2);
				Render.src.set(0,168,158,170);
				Render.drawBitmap(GUI.guiImage, false);
				
				if (World.messageHackID>=0) {
					GUI.renderText(Globals.hackMods[World.messageHackID][1],0, tx, ty,200,0,2);
				} else {
					// For a normal message, its title is at messageIDBuffer + 1 and its body line
					// at messageIDBuffer.
					GUI.renderText(Globals.messages[World.messageIDBuffer+1],0, tx, ty,200,0,2);
				}
				
				
				ty+=8;
				GUI.renderText(Globals.messages[World.messageIDBuffer],0, tx, ty,200,0,0);
				ty+=8;
				
				Render.dest.set(tx,ty,tx + 158, ty+2);
				Render.src.set(0,168,158,170);
				Render.drawBitmap(GUI.guiImage, false);
			}
			Render.setAlpha(255);			
		}

		if (World.messageShopIDBuffer>=0) {
			Render.setAlpha(World.messageShopAlpha);
			// Shop text sits 24 px above the item and is clamped like the messages. The price uses
			// text style 6 when the diamonds cover messageShopPrice and style 5 otherwise.
			ty=World.messageShopY-World.offsetY+((255-World.messageShopAlpha)>>5);
			ty-=24;
			if (ty<16) ty=16;
			tx=World.messageShopX-16-World.offsetX;
			if (tx<16) tx=16;
			if (tx>Render.width-158) tx=Render.width-158;
			
			Render.dest.set(tx,ty-4,tx + 158, ty-2);
			Render.src.set(0,168,158,170);
			Render.drawBitmap(GUI.guiImage, false);

			GUI.renderText(Globals.pickupInfo[World.messageShopIDBuffer][0],0, tx, ty,200,0,2);
			ty+=8;
			GUI.renderText(Globals.pickupInfo[World.messageShopIDBuffer][1],0, tx, ty,200,0,0);
			ty+=8;
			if (World.messagePrice!=null) {
				if (World.diamonds>=World.messageShopPrice) {
					GUI.renderText(World.messagePrice,0, tx, ty,200,0,6);
				} else {
					GUI.renderText(World.messagePrice,0, tx, ty,200,0,5);
				}
			}
			
			ty+=8;
			Render.dest.set(tx,ty,tx + 158, ty+2);
			Render.src.set(0,168,158,170);
			Render.drawBitmap(GUI.guiImage, false);

			Render.setAlpha(255);						
		}

		
		// Zero means no pickup, so only ids from 1 up show their name.
		if (World.pickupID>0) {
			ty=64;
			GUI.renderText(Globals.pickupInfo[World.pickupID][0],0, GUI.textCenter, ty,200,0,0);
		}
		
		
		// Instruction text sits on a shade bar, centred by its measured width plus 8 px when a
		// button icon comes first. renderButton returns the icon width, which moves the text over.
		// instructionShowDelay counts down once per HUD frame and the instruction clears at 0.
		if (World.inInstructions && GameState!=INMENU) {
			ty=Render.height-48;
			tx=(Render.width>>1)-79;
			renderShadebar(tx, ty-2, 158, 13);
			
			tx2 =GUI.calculateWidth(World.instructionText, 0);
			if (World.instructionButtonID>=0) {
				tx2=tx2+8;
			}
			tx=(Render.width>>1)-(tx2>>1);
			ty=Render.height-48;			
			if (World.instructionButtonID>=0) {
				tx+=GUI.renderButton(tx, ty, World.instructionButtonID, true);
				tx=tx+8;
			}
			GUI.renderText(World.instructionText,0, tx, ty,240, 3, 0);
			
			if (World.instructionShowDelay>0) {
				World.instructionShowDelay--;
			} else {
				World.inInstructions=false;
				World.instructionButtonID=-1;
			}
			
		}

		// draw monsterbar energy
		if (World.monsterMaxEnergy>=0) {
			// The boss energy bar is shown whenever monsterMaxEnergy is 0 or more, using the same
			// 64 px scale as health.
			tx=(Render.width>>1)-34;
			ty=64;
			Render.dest.set(tx,ty,tx+68,ty+11);
			Render.src.set(23	,232, 23+68,232+11);
			Render.drawBitmap(GUI.guiImage, false);

			percent=(64.0f/World.monsterMaxEnergy)*World.monsterEnergy;

			Render.dest.set(tx+2, ty+2, tx+2+(int)percent,ty+9);
			Render.src.set(23,245, 23+(int)percent, 252);
			Render.drawBitmap(GUI.guiImage, false);				
		}
	}
	
	
	/**
	 * Touch only. The five pads are drawn at the profile positions stickX/stickY 0 to 4 (left,
	 * right, action, jump, inventory), scaled by dpadScale: 0 gives 0.7, 2 gives 1.3 and any other
	 * value 1.0. The right arrow is the left arrow drawn flipped. The pause icon sits at the spot
	 * handleTouchInput tests.
	 */
	private void renderControls() {
		
		// render touchinput
		if (GameInput.isTouchscreen) {
			Render.setAlpha(210);
			float s=1.0f;
			
			if (activePlayer.dpadScale==0) s=0.7f;
			if (activePlayer.dpadScale==2) s=1.3f;
			
			// left
			tx=activePlayer.stickX[0];
			ty=activePlayer.stickY[0];
			Render.dest.set(tx,ty,tx+(int)(30.0f*s),ty+(int)(30.0f*s));
			Render.src.set(315,152,345,182);
			Render.drawBitmap(GUI.guiImage, false);
			Render.dest.set(tx+(int)(12.0f*s),ty+(int)(10.0f*s),tx+(int)(12.0f*s)+(int)(6.0f*s),ty+(int)(10.0f*s)+(int)(10.0f*s));
			Render.src.set(346,152,352,162);
			Render.drawBitmap(GUI.guiImage, false);

			// right
			tx=activePlayer.stickX[1];
			ty=activePlayer.stickY[1];
			Render.dest.set(tx,ty,tx+(int)(30.0f*s),ty+(int)(30.0f*s));
			Render.src.set(315,152,345,182);
			Render.drawBitmap(GUI.guiImage, false);
			Render.dest.set(tx+(int)(12.0f*s),ty+(int)(10.0f*s),tx+(int)(12.0f*s)+(int)(6.0f*s),ty+(int)(10.0f*s)+(int)(10.0f*s));
			Render.src.set(346,152,352,162);
			Render.drawBitmap(GUI.guiImage, true);

			// action
			tx=activePlayer.stickX[2];
			ty=activePlayer.stickY[2];
			Render.dest.set(tx,ty,tx+(int)(30.0f*s),ty+(int)(30.0f*s));
			Render.src.set(339,120,369,150);
			Render.drawBitmap(GUI.guiImage, false);

			// jump
			tx=activePlayer.stickX[3];
			ty=activePlayer.stickY[3];
			Render.dest.set(tx,ty,tx+(int)(30.0f*s),ty+(int)(30.0f*s));
			Render.src.set(308,120,338,150);
			Render.drawBitmap(GUI.guiImage, false);

			// inventory
			tx=activePlayer.stickX[4];
			ty=activePlayer.stickY[4];
			Render.dest.set(tx,ty,tx+(int)(30.0f*s),ty+(int)(30.0f*s));
			Render.src.set(370,120,400,150);
			Render.drawBitmap(GUI.guiImage, false);
			
			// pause button
			tx=(Render.width>>1)-7;
			ty=Render.height-24;
			Render.dest.set(tx,ty,tx+(int)(11.0f*s),ty+(int)(12.0f*s));
			Render.src.set(300,152,311,164);
			Render.drawBitmap(GUI.guiImage, false);
			
			Render.setAlpha(255);			
		}

	}
	
	private void setDebugMode(boolean active) {
		// The early return makes the debug banner print only on the first switch to on.
		if (isCheatOn==active) return;
		isCheatOn=active;
		if (isCheatOn) {
			Globals.debug("^5DEBUG MODE^0 : ON");			
			Globals.debug("you are now playing in debug mode. This mode is used for testing.");
			Globals.debug("no game progress will be saved in debug mode.");
			Globals.debug("you have to quit and restart the game to undo this.");			
		}
	}
	

	// register all console commands etc
	private void setupConsole() {
		// Each console word is bound to a number.
		myConsole.bind("diamond", 0);
		myConsole.bind("detonator", 1);
		myConsole.bind("jetpack", 7);
		myConsole.bind("gravdisc", 2);
		myConsole.bind("zapper", 8);
		myConsole.bind("emp", 9);
		myConsole.bind("plasma", 10);
		myConsole.bind("magnet", 11);
		myConsole.bind("launcher", 12);
		myConsole.bind("juicer", 13);
		myConsole.bind("vision", 14);
		myConsole.bind("classic", 16);
		myConsole.bind("oxy", 17);
		myConsole.bind("bolt", 18);
		myConsole.bind("artifact", 19);
		myConsole.bind("bfd", 20);
		myConsole.bind("portal", 21);
		myConsole.bind("flare", 25);
		myConsole.bind("collection", 26);
		myConsole.bind("secret", 27);
		myConsole.bind("radio", 28);
		myConsole.bind("elevator", 30);
		myConsole.bind("tubes", 5);
		myConsole.bind("aliens", 7);
		myConsole.bind("tech", 6);

		// Each registerCommand id is stored in its static field so the listener below can compare
		// against it.
		commandRemap=myConsole.registerCommand("remap", "", "generates a new level", null);
		commandEdit=myConsole.registerCommand("edit", "", "start template editor", null);
		// Ranges: give takes an item 0 to 30 and a count 0 to 99, world takes 1 to 7, hack takes
		// 0 to 11.
		commandGive=myConsole.registerCommand("give", "I_xx [count]", "gives player inventory item",new int[] {2,5});
		myConsole.setCommandRange(commandGive, 0, 0, 30);
		myConsole.setCommandRange(commandGive, 1, 0, 99);
		commandWorld=myConsole.registerCommand("world", "x", "warp to world X",new int[] {2});
		myConsole.setCommandRange(commandWorld, 0, 1, 7);
		commandHack=myConsole.registerCommand("hack", "x", "activate hack x",new int[] {2});
		myConsole.setCommandRange(commandHack, 0, 0, 11);
		commandDark=myConsole.registerCommand("dark", "", "flips darkness on/off",null);

		myConsole.registerCommandListener(new ConsoleListener() {
			@Override
			public void onProcessCommand(String[] params) {
				super.onProcessCommand(params);
				
				// params[0] is the command word. Each block compares the resolved id against one
				// registered command.
				int id=myConsole.getCommandID(params[0]);
				if (id==commandRemap) {
					// Level, world and world setting are captured before initNewGame and
					// restored after it returns.
					int tlevel=World.level;
					int tworld=World.world;
					int tsetting=World.worldSetting;
					// Debug mode is switched on before the world is rebuilt, as it is for every
					// command here except dark.
					setDebugMode(true);
					initNewGame();
					World.level=tlevel;
					World.world=tworld;
					World.worldSetting=tsetting;
					
				}
				if (id==commandEdit) {
					setDebugMode(true);
					GameState=INEDIT;
				}
				if (id==commandDark) {
					// Toggling darkness recomputes the ambient light right away, so the change
					// shows without a new map.
					World.isDark=!World.isDark;
					initGameLight();
				}
				if (id==commandGive) {
					setDebugMode(true);
					// The count defaults to 1 and comes from the optional third word. The loop
					// gives the item once per count, so a count of 0 gives nothing.
					int count=1;
					if (params.length>2) {
						count=myConsole.getInteger(params[2]);						
					}
					while(count>0) {
						myPlayer.giveItem(myConsole.getInteger(params[1]));
						count--;
					}				
				}
				if (id==commandWorld) {
					setDebugMode(true);
					// The one argument sets both the world number and the world setting. The
					// tileset is loaded and the map is rebuilt through INITMAP.
					World.world=myConsole.getInteger(params[1]);
					World.worldSetting=myConsole.getInteger(params[1]);
					loadTileset(World.worldSetting);
					GameState=INITMAP;
				}
				if (id==commandHack) {
					setDebugMode(true);
					// The hack index is the console argument, within the 0 to 11 range set at
					// registration.
					World.activeHacks[myConsole.getInteger(params[1])]=true;
				}
			}
		});
		
	}
	
	
	/**
	 * Returns to the main menu with a live backdrop. It empties the entity lists, saves the
	 * profile, restarts menu music track 0, unpauses and resets world and player. It then builds
	 * the menu scene in the furthest world reached, fades in and sets INMENU.
	 */
	public static void initMenu() {
		FXEntityList.resetList();
		MonsterEntityList.resetList();
		BulletEntityList.resetList();
		
		activePlayer.saveSettings(PROFILEID);
		
		Audio.resetLoops();
		Audio.setMusicVolumes(activePlayer.musicVolume,true);
		Audio.getMusic(0);
		Audio.playBackgroundMusic();
		
		paused=false;
		Render.tiltedCamera=false;
		myWorld.initNewGame();
		
		myPlayer.initNewGame();
		World.world=activePlayer.maxWorld;
		// The cap keeps a finished profile, with maxWorld 5, on world 4's backdrop and tileset.
		if (World.world>4) {
			World.world=4;
		}
		
		// init new world

		loadTileset(World.world);
		
		World.isDark=false;
		World.isWater=false;
		World.GenerateMenuScene();
		myPlayer.init(World.playerStartX, World.playerStartY, false, myWorld);
		initGameLight();
		if (givePermaItem) {
			givePermaItem=false;
			// The perma item is given only after the fade-in has completed.
			Fader.initFadeIn(new FaderListener() {
				@Override
				public void onDone() {
					super.onDone();
					giveNewPermaItem();
				}
			});
		} else {
			Fader.initFadeIn(null);
		}

		// main menu
		GameState=INMENU;

		if (myAds!=null) myAds.showBanner();
	}

	
	/** start intro animation
	 * 
	 */
	private void initIntroAnimation() {
		// Like initMenu but without saving or touching the music: it resets entities, world and
		// player, prepares the intro scene and fades in to ININTRO.
		FXEntityList.resetList();
		MonsterEntityList.resetList();
		BulletEntityList.resetList();

		paused=false;
		Render.tiltedCamera=false;
		myWorld.initNewGame();
		
		myPlayer.initNewGame();

		loadTileset(World.world);
		uiintro.init(myPlayer,myWorld);
		initGameLight();
		
		Fader.initFadeIn(null);
		GameState=ININTRO;
	}
	
	
	
	/**
	 * Adds this game's totals into the profile. While a total is below a milestone it is capped at
	 * that milestone and reports either the unlock or partial progress. For example, 4800 + 300 is
	 * capped to 5000 and unlocks 56, and the next game then counts toward 10000.
	 */
	private void handleEndGameChecks() {
		
		int previousTotal=activePlayer.totalDiamonds;
		activePlayer.totalDiamonds+=World.totalDiamonds;
		if (previousTotal<5000) {
			if (activePlayer.totalDiamonds>5000) activePlayer.totalDiamonds=5000;
			if (activePlayer.totalDiamonds>=5000) {
				unlockAchievement(56);
			} else if (activePlayer.totalDiamonds>0) {
				unlockAchievementSteps(56, activePlayer.totalDiamonds, 5000);
			}			
		} else if (previousTotal<10000) {
			if (activePlayer.totalDiamonds>10000) activePlayer.totalDiamonds=10000;
			if (activePlayer.totalDiamonds>=10000) {
				unlockAchievement(57);
			} else if (activePlayer.totalDiamonds>0) {
				unlockAchievementSteps(57, activePlayer.totalDiamonds, 10000);
			}			
		}
		
		previousTotal=activePlayer.robotsCrushed;
		activePlayer.robotsCrushed+=World.robotsJumped;
		if (previousTotal<100) {
			if (activePlayer.robotsCrushed>100) activePlayer.robotsCrushed=100;
			if (activePlayer.robotsCrushed>=100) {
				unlockAchievement(64);
			} else if (activePlayer.robotsCrushed>0) {
				unlockAchievementSteps(64, activePlayer.robotsCrushed, 100);
			}			
		}
		
		previousTotal=activePlayer.labCoatsJumped;
		activePlayer.labCoatsJumped+=World.labCoatsJumped;
		if (previousTotal<200) {
			if (activePlayer.labCoatsJumped>200) activePlayer.labCoatsJumped=200;
			if (activePlayer.labCoatsJumped>=200) {
				unlockAchievement(63);
			} else if (activePlayer.labCoatsJumped>0) {
				unlockAchievementSteps(63, activePlayer.labCoatsJumped, 200);
			}			
		}

		
		
		// Clearing the gamefile stops the main menu from offering to resume a game that has ended.
		activePlayer.clearGamefile(PROFILEID);
		activePlayer.saveSettings(PROFILEID);
	}
	
	
	/** start gameover sequence
	 * 
	 */
	private void initGameover() {
		// Totals are recorded before anything is reset. worldReached keeps the setting the game
		// ended in, before the world is reset to 1.
		handleEndGameChecks();
		
		FXEntityList.resetList();
		MonsterEntityList.resetList();
		BulletEntityList.resetList();

		Audio.resetLoops();
		Audio.setMusicVolumes(activePlayer.musicVolume, true);
		Audio.getMusic(0);
		Audio.playBackgroundMusic();

		paused=false;
		World.isDark=false;
		World.isWater=false;
		myPlayer.initNewGame();
		World.worldReached=World.worldSetting;
		World.world=1;
		World.worldSetting=1;		
		loadTileset(World.world);
		uigameover.init(myPlayer, myWorld);
		initGameLight();
		
		Fader.initFadeIn(null);
		GameState=INGAMEOVER;
	}
	
	/** start a new game
	 * make sure that everything needed for a new game is handled here.
	 */
	public static void initNewGame() {
		// INITMAP is set first, so the next LogicLoop call builds the first map. The world setting
		// comes from worldOrder at the world index that myWorld.initNewGame leaves behind.
		GameState=INITMAP;
		givePermaItem=false;
		
		myWorld.initNewGame();
		myPlayer.initNewGame();
		World.savedRobots =false;
		
		activePlayer.playerSessions++;

		// first level of game
		World.worldSetting=Globals.worldOrder[World.world];

		Audio.setMusicVolumes(activePlayer.musicVolume, true);
		Audio.getMusic(World.worldSetting);
		Audio.playBackgroundMusic();
				
		Fader.initFadeIn(null);

		// generate RNG seeds for this session
		World.seedX=Globals.getRandomForcedUnseeded(3000);
		World.seedY=Globals.getRandomForcedUnseeded(3000);
		World.seedZ=Globals.getRandomForcedUnseeded(3000);

		Globals.fillRandomTable(World.seedX, World.seedY, World.seedZ);
		
		
		// n counts the leading unlocked perma items. With exactly one, that item is given
		// directly, but only when skipIntro is set. With more than one, the selection screen
		// opens. With none, nothing happens.
		int n=0;
		// check which perma items we have
		while(n<activePlayer.permaUnlockedItems.length && activePlayer.permaUnlockedItems[n]) n++;
		if (n==1) {
			if (activePlayer.skipIntro) myPlayer.giveItem(Globals.permaUnlockItems[n-1]);
		} else if (n>1) {
			uipermaselect.init();
		}

		if (myAds!=null) myAds.hideBanner();
	}
	
	public static void initPauseMenu() {
		// Loops and music stop, and the pause menu fades in from menuAlpha 0 with its first row
		// selected. The profile is saved on every pause.
		Audio.resetLoops();
		Audio.stopBackgroundMusic();
		// pause menu, with its first row selected
		GUI.setDefaultSelected(0);
		GameState=INPAUSE;
		uicore.menuAlpha=0;
		paused=true;
		activePlayer.saveSettings(PROFILEID);


		if (myAds!=null) myAds.showBanner();
		
	}
	
	
	/**
	 * All per-frame movement and action flags are cleared, then each input source sets the ones it
	 * sees. Nothing is read during a fade, after the player dies or while the console is open.
	 */
	private void handleInput() {

		myPlayer.mouseAim=false;
		myPlayer.autoAim=true;
		myPlayer.twinStick=false;
		myPlayer.leftPressed=false;
		myPlayer.rightPressed=false;
		myPlayer.downPressed=false;
		myPlayer.upPressed=false;
		myPlayer.actionPressed=false;
		myPlayer.stickOffsetX=0;
		myPlayer.stickOffsetY=0;
		myPlayer.stick2OffsetX=0;
		myPlayer.stick2OffsetY=0;
		
	
		if (!Fader.inFade() && !myPlayer.died) {
			
			// console active?
			if (myConsole==null || !myConsole.isConsoleActive()) {
			
				handleKeyboardMouseInput(myPlayer);

				handleGamepadInput(myPlayer, 0);
				
				handleTouchInput(myPlayer);
										
				// Back or an unlocked gamepad B opens the pause menu. Both are marked locked so
				// the same press is not read again.
				if ((GameInput.backPressed && !GameInput.backLocked) || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB])) {
					if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB]) GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB]=true;
					GameInput.backLocked=true;
					initPauseMenu();
				}	

			}
		}
	}
	
	/**
	 * Action needs an unlocked key, so it fires on a fresh press. Inventory and the four
	 * directions are read while held. Each direction sets a ±16 stick offset.
	 */
	private void handleKeyboardMouseInput(PlayerEntity p) {
		// check keyboard buttons
		if (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) myPlayer.actionPressed=true;
		if (GameInput.keyboardPressed[GameInput.kbInventory]) p.inventoryPressed=true;
		if (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) p.actionPressed=true;
		if (GameInput.keyboardPressed[GameInput.kbLeft]) {
			GameInput.keyboardLocked[GameInput.kbLeft]=true;
			p.stickOffsetX=-16;
			p.leftPressed=true;
		}
		if (GameInput.keyboardPressed[GameInput.kbRight]) {
			GameInput.keyboardLocked[GameInput.kbRight]=true;
			p.stickOffsetX=16;
			p.rightPressed=true;
		}
		if (GameInput.keyboardPressed[GameInput.kbUp]) {
			GameInput.keyboardLocked[GameInput.kbUp]=true;
			p.stickOffsetY=-16;
			p.upPressed=true;
		}
		if (GameInput.keyboardPressed[GameInput.kbDown]) {
			GameInput.keyboardLocked[GameInput.kbDown]=true;
			p.stickOffsetY=16;
			p.downPressed=true;
		}				
	}
	
	/**
	 * Runs only in gamepad mode and turns auto-aim off. The stick's x sign and the d-pad set
	 * directions. On iOS A jumps and X fires, elsewhere X jumps and A fires. Jump needs an
	 * unlocked button, while fire locks its button. Y or RT cycles the inventory forward and LT
	 * backward; LT is checked last, so it wins when both are held.
	 */
	private void handleGamepadInput(PlayerEntity p, int gp) {
		if (!GameInput.isGamepad) return;

		p.mouseAim=false;
		p.autoAim=false;
		p.twinStick=false;
		
		// check left stick
		if (GameInput.gamepads[gp].axis[GameInput.gpAxisX1]<0) p.leftPressed=true;
		if (GameInput.gamepads[gp].axis[GameInput.gpAxisX1]>0) p.rightPressed=true;
		// override the d-pad too
		if (GameInput.gamepads[gp].buttonPressed[GameInput.gpLeft]) {
			GameInput.gamepads[gp].buttonLocked[GameInput.gpLeft]=true;
			p.leftPressed=true;
		}
		if (GameInput.gamepads[gp].buttonPressed[GameInput.gpRight]) {
			GameInput.gamepads[gp].buttonLocked[GameInput.gpRight]=true;
			p.rightPressed=true;
		}
		if (GameInput.gamepads[gp].buttonPressed[GameInput.gpDown]) {
			GameInput.gamepads[gp].buttonLocked[GameInput.gpDown]=true;
			p.downPressed=true;
		}
		
					
		// up is jump, for ios: A is jump, X is fire
		if (Globals.isIOS) {
			if (GameInput.gamepads[gp].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[gp].buttonLocked[GameInput.gpButtonA]) {
				p.upPressed=true;
			}
			if (GameInput.gamepads[gp].buttonPressed[GameInput.gpButtonX]) {
				GameInput.gamepads[gp].buttonLocked[GameInput.gpButtonX]=true;
				myPlayer.actionPressed=true;
			}		
		} else {
			// X is jump, A is fire
			if (GameInput.gamepads[gp].buttonPressed[GameInput.gpButtonX] && !GameInput.gamepads[gp].buttonLocked[GameInput.gpButtonX]) {
				p.upPressed=true;
			}
			if (GameInput.gamepads[gp].buttonPressed[GameInput.gpButtonA]) {
				GameInput.gamepads[gp].buttonLocked[GameInput.gpButtonA]=true;
				myPlayer.actionPressed=true;
			}		
		}

		// Y cycle inventory
		if (GameInput.gamepads[gp].buttonPressed[GameInput.gpButtonY] || GameInput.gamepads[gp].buttonPressed[GameInput.gpButtonRT]) {
			p.inventoryPressed=true;
			p.inventoryBackPressed=false;
		}
		if (GameInput.gamepads[gp].buttonPressed[GameInput.gpButtonLT]) {
			p.inventoryPressed=true;
			p.inventoryBackPressed=true;
		}		
	}
	
	private void handleTouchInput(PlayerEntity p) {
		if (!GameInput.isTouchscreen) return;

		float s=1.0f;
		
		if (activePlayer.dpadScale==0) s=0.7f;
		if (activePlayer.dpadScale==2) s=1.3f;
		// A pad hit box runs from 16 px before the pad to 44 × s px after it. At s = 1.0 that is a
		// 60 px square.
		int dpadSize=(int) (44.0f*s);
		
		p.mouseAim=false;
		p.autoAim=true;
		p.twinStick=false;

		// check pause
		tx=(Render.width>>1)-7;
		ty=Render.height-24;
		// The pause hit box is the small area around the icon drawn by renderControls, and it
		// needs a touch release. It returns at once, so no pads are read this frame.
		if (GameInput.mTouchX[0]>tx-4 && GameInput.mTouchX[0]<tx+18 && GameInput.mTouchY[0]>ty-4 && GameInput.mTouchY[0]<ty+20 && GameInput.touchReleased) {
			paused=true;
			initPauseMenu();
			
			GameInput.touchReleased=false;
			return;
		}
		
		for (int n=0;n<GameInput.mTouchX.length;n++) {
			// Each touch slot is tested against every pad, which allows several touches at once. A
			// coordinate of 0 or less means the slot is unused.
			if (GameInput.mTouchX[n]>0 && GameInput.mTouchY[n]>0) {
				int touchX=GameInput.mTouchX[n];
				int touchY=GameInput.mTouchY[n];
				
				// check left
				if (touchX>activePlayer.stickX[0]-16 && touchX<activePlayer.stickX[0]+dpadSize && touchY>activePlayer.stickY[0]-16 && touchY<activePlayer.stickY[0]+dpadSize) {
					p.leftPressed=true;
					GameInput.touchReleased=false;
				}
				
				// check right
				if (touchX>activePlayer.stickX[1]-16 && touchX<activePlayer.stickX[1]+dpadSize && touchY>activePlayer.stickY[1]-16 && touchY<activePlayer.stickY[1]+dpadSize) {
					p.rightPressed=true;
					GameInput.touchReleased=false;
				}

				// check action
				if (touchX>activePlayer.stickX[2]-16 && touchX<activePlayer.stickX[2]+dpadSize && touchY>activePlayer.stickY[2]-16 && touchY<activePlayer.stickY[2]+dpadSize) {
					p.actionPressed=true;
					GameInput.touchReleased=false;
				}
				
				// check jump
				if (touchX>activePlayer.stickX[3]-16 && touchX<activePlayer.stickX[3]+dpadSize && touchY>activePlayer.stickY[3]-16 && touchY<activePlayer.stickY[3]+dpadSize) {
					p.upPressed=true;
					GameInput.touchReleased=false;
				}
				
				// check inventory
				if (touchX>activePlayer.stickX[4]-16 && touchX<activePlayer.stickX[4]+dpadSize && touchY>activePlayer.stickY[4]-16 && touchY<activePlayer.stickY[4]+dpadSize) {
					p.inventoryPressed=true;
				}
			}
		}
		
		
	}
	
	public static final void loadTileset(int tileset) {
		// The tileset is only reloaded when it changes, and the old texture is released. Ids with
		// no case of their own fall back to t01.
		if (tileset==lastTileset) return;
		lastTileset=tileset;
		sprites[1].dispose();
		switch(tileset) {
		case 2:
			sprites[1]=new Texture(Gdx.files.internal("t02.png"),true);
			break;
		case 3:
			sprites[1]=new Texture(Gdx.files.internal("t03.png"),true);
			break;
		case 4:
			sprites[1]=new Texture(Gdx.files.internal("t04.png"),true);
			break;
		case 5:
			sprites[1]=new Texture(Gdx.files.internal("t05.png"),true);
			break;
		case 6:
			sprites[1]=new Texture(Gdx.files.internal("t06.png"),true);
			break;
		case 7:
			sprites[1]=new Texture(Gdx.files.internal("t07.png"),true);
			break;
		default:
			sprites[1]=new Texture(Gdx.files.internal("t01.png"),true);
		}
	}
	
	
	/**
	 * Water takes priority over darkness, and darkness over the setting's own colour. Setting 7
	 * uses alpha 0.4, and settings without a case, such as 1, 5 and 6, get the same colour as
	 * setting 3.
	 */
	public static final void initGameLight() {
		if (World.isWater) {
			Light.setAmbientLight(0.02f, 0.2f, 0.6f, 1.0f);
		} else if (World.isDark){
			Light.setAmbientLight(0, 0, 0, 1.0f);
		} else {
			switch(World.worldSetting) {
				default:
					Light.setAmbientLight(0.25f, 0.3f, 0.35f, 1.0f);
					break;
					
				case 2:
					Light.setAmbientLight(0.10f, 0.41f, 0.39f, 1.0f);
					break;

				case 3:
					Light.setAmbientLight(0.25f, 0.3f, 0.35f, 1.0f);
					break;
				
				case 7:
					Light.setAmbientLight(0.45f, 0.35f, 0.15f, 0.4f);
					break;
					
				case 4:
					Light.setAmbientLight(0.25f, 0.35f, 0.3f, 1.0f);
					break;
				}			
		}
	}
	
	public static final void processSceneryLightsBioDome() {
		// Covers the screen plus a 32 px margin. Light positions are in world coordinates, since
		// tx2 + 8 + offsetX is the tile's x × 16 + 8. Only solid cells with render index 0, 2, 5
		// or 6 get a 48 px red-orange light.
		tx2=-World.offsetX;
		
		for (int x=0;x<World.tileMapW;x++) {
			ty2=-World.offsetY;

			for (int y=0;y<World.tileMapH;y++) {
				if (tx2>-32 && ty2>-32) {
					if (World.tileMap[y*World.tileMapW+x]==1) {
						tile=World.renderMap[y*World.tileMapW+x];
						if (tile==0 || tile==2 || tile==5 || tile==6) {
							Light.addLight(tx2+8+World.offsetX, ty2+8+World.offsetY, 48.0f, Light.LightType_Sphere, 0.9f, 0.2f, 0, 1.0f);
						}
					}
				}
				ty2+=16;
				if (ty2>Render.height+32) {
					break;
				}
			}
			tx2+=16;
			if (tx2>Render.width+32) {
				break;
			}
		}
	}
	
	/**
	 * Same scan and margin as the biodome pass. Solid cells whose render index is above 48 (row 6
	 * onward of the 8-wide sheet) get a sphere light whose radius and colour depend on the world
	 * setting.
	 */
	public static final void processSceneryLights() {
		tx2=-World.offsetX;
		for (int x=0;x<World.tileMapW;x++) {
			ty2=-World.offsetY;

			for (int y=0;y<World.tileMapH;y++) {
				if (tx2>-32 && ty2>-32) {
					if (World.tileMap[y*World.tileMapW+x]==1) {
						tile=World.renderMap[y*World.tileMapW+x];
						if (tile>48) {
							switch(World.worldSetting) {
								default:
									Light.addLight(tx2+8+World.offsetX, ty2+8+World.offsetY, 96.0f, Light.LightType_Sphere, 0.9f, 0.4f, 0.2f, 1.0f);
									break;
									
								case 2:
									Light.addLight(tx2+8+World.offsetX, ty2+8+World.offsetY, 96.0f, Light.LightType_Sphere, 0.9f, 0.2f, 0, 1.0f);
									break;
		
								case 3:
									Light.addLight(tx2+8+World.offsetX, ty2+8+World.offsetY, 64.0f, Light.LightType_Sphere, 0.9f, 0.6f, 0.1f, 1.0f);
									break;
								
								case 4:
									Light.addLight(tx2+8+World.offsetX, ty2+8+World.offsetY, 32.0f, Light.LightType_Sphere, 0.6f, 0.9f, 0.1f, 1.0f);
									break;
									
								case 5:
									Light.addLight(tx2+8+World.offsetX, ty2+8+World.offsetY, 32.0f, Light.LightType_Sphere, 0.0f, 0.1f, 0.6f, 1.0f);
									break;
		
								case 6:
									Light.addLight(tx2+8+World.offsetX, ty2+8+World.offsetY, 96.0f, Light.LightType_Sphere, 0.9f, 0.4f, 0.2f, 1.0f);
									break;
		
								case 7:
									Light.addLight(tx2+8+World.offsetX, ty2+8+World.offsetY, 24.0f, Light.LightType_Sphere, 0.9f, 0.4f, 0.2f, 1.0f);
									break;
								}
						}
					}
				}
				ty2+=16;
				if (ty2>Render.height+32) {
					break;
				}
			}
			tx2+=16;
			if (tx2>Render.width+32) {
				break;
			}
		}
	}
	
	/**
	 * The personal best is updated even without a social service. The score is packed together
	 * with the setting and level by HighscoreEntry and uploaded to board 0.
	 */
	public static final void uploadHighscore(int score) {
		if (score>activePlayer.personalBest) {
			activePlayer.personalBest=score;
		}
		if (mySocial==null) return;
		
		HighscoreEntry newScore = new HighscoreEntry();
		int encodedScore = newScore.encodeScore(score, World.worldSetting, World.level);
		mySocial.uploadScore(0, encodedScore, true);
	}
	
	/**
	 * Does nothing without a social service, as does the stepped version below.
	 */
	public static final void unlockAchievement(int id) {
		if (mySocial==null) return;
		mySocial.uploadAchievement(id);
	}

	public static final void unlockAchievementSteps(int id, int steps, int totalSteps) {
		if (mySocial==null) return;
		mySocial.uploadPartialAchievement(id, steps, totalSteps);
	}
	
	/**
	 * Maps picked-up item ids to achievement ids. Ids without a case unlock nothing.
	 */
	public static final void unlockItemAchievement(int itemID) {
		switch(itemID) {
			case 2: unlockAchievement(3); break;
			case 3: unlockAchievement(4); break;
			case 7: unlockAchievement(8); break;
			case 8: unlockAchievement(9); break;
			case 10: unlockAchievement(11); break;
			case 11: unlockAchievement(12); break;
			case 12: unlockAchievement(13); break;
			case 13: unlockAchievement(14); break;
			case 14: unlockAchievement(15); break;
			case 16: unlockAchievement(16); break;
			case 17: unlockAchievement(17); break;
			case 18: unlockAchievement(18); break;
			case 19: unlockAchievement(19); break;
			case 20: unlockAchievement(20); break;
			case 21: unlockAchievement(21); break;
			case 24: unlockAchievement(22); break;
			case 28: unlockAchievement(23); break;
			case 29: unlockAchievement(65); break;
		}
	}

	/**
	 * Maps used item ids to achievement ids. Several items share the id their pickup unlocks, for
	 * example 7 with 8.
	 */
	public static final void unlockItemUsedAchievement(int itemID) {
		switch(itemID) {
			case 4: unlockAchievement(5); break;
			case 5: unlockAchievement(6); break;
			case 6: unlockAchievement(7); break;
			case 7: unlockAchievement(8); break;
			case 8: unlockAchievement(9); break;
			case 9: unlockAchievement(10); break;
			case 10: unlockAchievement(11); break;
			case 11: unlockAchievement(12); break;
			case 12: unlockAchievement(13); break;
			case 20: unlockAchievement(20); break;
			case 21: unlockAchievement(21); break;
			case 24: unlockAchievement(22); break;
		}
		
	}

	/**
	 * Hack n unlocks achievement 27 + n for hacks 0 to 11.
	 */
	public static final void unlockHackAchievement(int hackID) {
		switch(hackID) {		
			case 0: unlockAchievement(27); break;
			case 1: unlockAchievement(28); break;
			case 2: unlockAchievement(29); break;
			case 3: unlockAchievement(30); break;
			case 4: unlockAchievement(31); break;
			case 5: unlockAchievement(32); break;
			case 6: unlockAchievement(33); break;
			case 7: unlockAchievement(34); break;
			case 8: unlockAchievement(35); break;
			case 9: unlockAchievement(36); break;
			case 10: unlockAchievement(37); break;
			case 11: unlockAchievement(38); break;
		}
	}
	
	/**
	 * Unlocks the first perma item not yet owned, gives it to the player and uploads its
	 * achievement. When every item in the list is already unlocked, nothing is given, but the
	 * profile is still saved.
	 */
	public static final void giveNewPermaItem() {
		int n=0;
		// check which perma items we have
		while(n<activePlayer.permaUnlockedItems.length && activePlayer.permaUnlockedItems[n]) n++;
		
		if (n<Globals.permaUnlockItems.length) {
			activePlayer.permaUnlockedItems[n]=true;
			myPlayer.giveItem(Globals.permaUnlockItems[n]);
			switch(Globals.permaUnlockItems[n]) {		
				case 2: unlockAchievement(44);break;
				case 6: unlockAchievement(45);break;
				case 7: unlockAchievement(46);break;
				case 8: unlockAchievement(47);break;
				case 9: unlockAchievement(48);break;
				case 10: unlockAchievement(49);break;
				case 11: unlockAchievement(50);break;
				case 12: unlockAchievement(51);break;
				case 14: unlockAchievement(52);break;
				case 16: unlockAchievement(53);break;
				case 21: unlockAchievement(54);break;
				case 29: unlockAchievement(66);break;
			}			
		}
		// make sure we save!
		activePlayer.saveSettings(PROFILEID);
	}

	/**
	 * Draws a 128 px line centred on screen with four world markers 32 px apart. In settings up to
	 * 4, the current world's marker sits (level − 1) × 10 px along its segment, so world 2 level 3
	 * is 20 px past the second marker. Higher settings draw that marker 12 px lower, between two
	 * end ticks.
	 */
	public final static void renderProgressBar(int py) {
		tx=(Render.width>>1)-64;
		ty=py;
		Render.dest.set(tx, ty, tx+128, ty+1);		
		Render.src.set( 256, 239, 384, 240);
		Render.drawBitmap(GUI.guiImage, false);

		// draw progress
		ty-=3;

		for(int n=1;n<=4;n++) {
			Render.dest.set(tx-3, ty, tx+4, ty+7);		
			Render.src.set( 256, 241, 263, 248);
			Render.drawBitmap(GUI.guiImage, false);

			if (n==World.world && World.worldSetting<=4) {
				tx2=tx+(World.level-1)*10;
				ty2=ty;
				Render.dest.set(tx2-6, ty2-1, tx2+7, ty2+8);	
				Render.src.set(0, 220, 13, 229);
				Render.drawBitmap(GUI.guiImage, false);
			} else if (n==World.world) {
				tx2=tx+(World.level-1)*10;
				ty2=ty+12;
				Render.dest.set(tx, ty2, tx+2, ty2+5);			
				Render.src.set( 265, 241, 267, 246);
				Render.drawBitmap(GUI.guiImage, false);

				Render.dest.set(tx+32, ty2, tx+32+2, ty2+5);			
				Render.src.set( 273, 241, 275, 246);
				Render.drawBitmap(GUI.guiImage, false);

				Render.dest.set(tx2-6, ty2-1, tx2+7, ty2+8);	
				Render.src.set(0, 220, 13, 229);
				Render.drawBitmap(GUI.guiImage, false);
			}
			tx+=32;
		}
		
	}
}

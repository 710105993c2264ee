/*
 * Holds the game's shared level state in static fields: a 44 by 36 grid of 16-pixel tiles, a
 * matching grid of render indices, score and progress counters, and camera, message and sound
 * flags. Level builders fill tileMap, either from marker tiles or with the fixed generators for
 * hack, boss, menu and animation scenes. createMonsterEntities turns markers into entities, and
 * skinIt derives renderMap from the final tiles. During a frame, entities register collision boxes
 * and raise sound flags; update then fades messages, spawns drones, flips the collision double
 * buffer, plays and clears the flags, and resets per-frame requests. Cells are addressed as x + y
 * * tileMapW, and pixel positions are tile indices shifted left by four.
 */
package com.galsaria.meganoid;

import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.ai.EntitySprite;
import com.galsaria.meganoid.ai.FXEntity;
import com.galsaria.meganoid.ai.FXEntityList;
import com.galsaria.meganoid.ai.MonsterEntity;
import com.galsaria.meganoid.ai.MonsterEntityList;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;

public class World {
	public static final int tileMapW = 44;
	public static final int tileMapH = 36;
	/**
	 * Row-major tile values. 0 is open. 1 to 8 are solid for isSolid, and 9 is solid as well when
	 * crates count. Values of 10 and up are markers that createMonsterEntities consumes, and
	 * values above 300 or 500 are walls that may open.
	 */
	public static final int[] tileMap = new int[tileMapW * tileMapH];
	/**
	 * Render index per cell, written by skinTile. After skinIt, cells whose tile is 0 hold -1,
	 * because skinIt clears every cell first and skinTile returns before writing open cells.
	 */
	public static final int[] renderMap = new int[tileMapW * tileMapH];

	public static int score;
	public static int diamonds;
	public static int totalDiamonds;
	public static boolean gameOver = false;
	public static boolean gameOverFadeout = false;
	public static boolean reachedExit = false;

	public static int world = 0;
	public static int level = 0;
	public static int worldSetting = 0;
	public static int currentChallengeID = 0;
	public static int PreSpecialLevel;
	public static int nextWorldIsSpecialWorld;

	public static boolean isWater = false;
	/**
	 * Wave offsets in pixels, one per row and one per column. update recomputes them only while
	 * isWater is set, and initNewLevel zeroes both arrays.
	 */
	public static final int[] waterOffset = new int[tileMapH];
	public static final int[] waterOffsetX = new int[tileMapW];
	public static int waterOffsetID;
	public static int waterOffsetIDX;

	public static int worldReached;
	public static int worldAge;
	public static int teleportCountDown;
	/**
	 * update sets slowmotion to 2 while doSlowmotion counts frames down, and to 0 once it runs
	 * out. initNewLevel zeroes slowmotion but leaves doSlowmotion as it is.
	 */
	public static int slowmotion;
	public static int doSlowmotion;
	public static boolean isDark = false;
	public static boolean resetPlayer = false;
	public static boolean inFadeOutLevel = false;
	public static int offsetX;
	public static int offsetY;
	public static int steadyOffsetX;
	public static int steadyOffsetY;
	public static int messageX;
	public static int messageXRenderW;
	public static int messageY;
	public static int messageYRenderH;
	public static int messageID;
	public static String messagePrice;
	/**
	 * Keeps the last shown message ID while messageAlpha fades out, so the text stays drawable
	 * after messageID is reset to -1 each frame. It drops to -1 when the alpha reaches 0.
	 */
	public static int messageIDBuffer;
	public static int messageAlpha = 0;

	public static int messageShopID;
	public static int messageShopPrice;
	public static int messageShopIDBuffer;
	public static int messageShopAlpha = 0;
	public static int messageShopX;
	public static int messageShopY;

	public static int messageHackID;
	public static boolean inInstructions = false;
	public static int instructionShowDelay = 0;
	public static String instructionText;
	public static int instructionButtonID;
	public static final int instruction_Buy = 0;
	public static final int instruction_NotEnoughDiamonds = 1;
	public static final int instruction_Smash = 2;
	public static final int instruction_Greencard = 3;
	public static final int instruction_NoGreencard = 4;
	public static final int instruction_OXITANK = 5;
	public static final int instruction_BOLTNNUT = 6;
	public static final int instruction_NOBOLTNNUT = 7;
	public static final int instruction_Redcard = 8;
	public static final int instruction_Bluecard = 9;
	public static final int instruction_useItem = 10;
	public static final int instruction_OpenInventory = 11;
	public static boolean[] instructionShown;
	
	public static int showChapterAlpha = 0;
	public static int showChapterAlphaTarget = 0;
	public static int showChapterCountdown = 0;
	public static int blinkLifeBar = 0;

	public static int pickupAlpha = 0;
	public static int pickupID = 0;

	/**
	 * When false, handleCamera leaves out the shake offsets even though update still computes them
	 * every frame.
	 */
	public static boolean screenShakeEnabled;
	public static boolean CameraTakeOver = false;
	public static boolean CameraBackOnPlayers = false;
	public static int cameraTargetX = 0;
	public static int cameraTargetY = 0;
	public static int CameraTakeOverCountdown = 0;
	public static int CameraTakeOverDelayFrame = 0;
	/**
	 * Frames of shake remaining. update picks a wider random jitter while this is above 48 or 24
	 * and stores it in shakeHorizontal and shakeVertical.
	 */
	public static int worldShake;
	public static int shakeHorizontal;
	public static int shakeVertical;

	public static boolean doDebris = false;
	public static boolean doExplosion = false;
	public static boolean doShoot = false;
	public static boolean doLaser = false;
	public static boolean doJetpack = false;
	public static boolean doRobotLaser = false;
	public static boolean doCritterMove = false;
	public static boolean doBotMove = false;
	public static boolean doAlienSpit = false;
	public static boolean doElevator = false;
	/**
	 * initNewLevel sets this to true, and update clears it the first time the hostile warning
	 * sound plays, so that sound plays once per level.
	 */
	public static boolean doHostile;

	public static Rect lastCollisionBox;
	/**
	 * Two buffers of 128 boxes. Entities add to the buffer at currentColBoxArray, while isSolidBox
	 * reads the other one, which holds the boxes registered during the previous frame.
	 */
	public static Rect[][] collisionBoxes;
	/**
	 * Next free slot in the current buffer. Both buffers share it, and it is rewound whenever a
	 * buffer is cleared, so any box past the 128th in one frame is dropped.
	 */
	private static int nextColBoxIDX;
	private static int currentColBoxArray;

	public static boolean savedRobots = false;
	public static int robotsJumped = 0;
	public static int labCoatsJumped = 0;

	/**
	 * -1 means no monster energy this frame. update resets both values to -1 at the end of every
	 * frame, so only a value set during the current frame is seen.
	 */
	public static int monsterEnergy;
	public static int monsterMaxEnergy;

	public static int shopItemsInLevel;
	public static int usedHackKeys;
	public static boolean isHackStation = false;
	/**
	 * Twelve flags indexed by hack number. update checks slot 11 to switch off the hostile warning
	 * and drone spawning.
	 */
	public static boolean[] activeHacks;

	public static boolean firstHackRoom;

	/**
	 * Start position in pixels, set by createMonsterEntities or the fixed generators and read by
	 * clearAroundPlayer.
	 */
	public static int playerStartX;
	public static int playerStartY;

	public static int worldSecurityDroneCount;
	public static int worldSeconds;

	public static int seedX, seedY, seedZ;

	/**
	 * Allocates both collision buffers with a Rect in every slot, because resetCollisionBoxes and
	 * addCollisionBox write into existing Rects. The fields are static, so constructing another
	 * World replaces the buffers and restarts the run through initNewGame.
	 */
	public World() {
		collisionBoxes = new Rect[2][128];
		for(int boxArray = 0; boxArray < collisionBoxes.length; boxArray++) {
			for(int boxIndex = 0; boxIndex < collisionBoxes[boxArray].length; boxIndex++) {
				collisionBoxes[boxArray][boxIndex] = new Rect();
			}
		}
		currentColBoxArray = 0;
		lastCollisionBox = null;
		resetCollisionBoxes(currentColBoxArray);

		// Must exist before initNewGame runs, since that method loops over it.
		activeHacks = new boolean[12];
		initNewGame();
	}
	/**
	 * Resets run-wide progress to world 1, level 1 with no diamonds, score, hacks or special world
	 * pending. Per-level flags are left to initNewLevel.
	 */
	public final void initNewGame() {
		score = 0;
		diamonds = 0;
		totalDiamonds = 0;
		nextWorldIsSpecialWorld = -1;
		world = 1;
		level = 1;
		currentChallengeID = 0;
		// worldOrder is indexed by world number, here 1, and picks the setting the level builders
		// branch on.
		worldSetting = Globals.worldOrder[world];
		isHackStation = false;
		slowmotion = 0;
		doSlowmotion = 0;
		gameOver = false;
		gameOverFadeout = false;
		firstHackRoom = true;
		for(int index=0;index<activeHacks.length;index++){
			activeHacks[index] = false;
		}
		teleportCountDown = 0;
	}

	public final void initNewLevel() {
		reachedExit = false;
		inFadeOutLevel = false;
		resetPlayer = false;
		slowmotion = 0;
		doDebris = false;
		doExplosion = false;
		doShoot = false;
		doLaser = false;
		doElevator = false;
		doRobotLaser = false;
		doCritterMove = false;
		doBotMove = false;
		doAlienSpit = false;
		doHostile = true;
		doJetpack = false;

		showChapterAlpha = 0;
		// The chapter caption fades in from 0 toward 255. update replaces this 64-frame countdown
		// once full alpha is reached.
		showChapterAlphaTarget = 255;
		showChapterCountdown = 64;
		messageID = -1;
		messageShopID = -1;
		messageShopIDBuffer = -1;
		messageShopAlpha = 0;
		messageAlpha = 0;
		pickupID = -1;
		pickupAlpha = 0;

		// turn off all lights
		isDark = false;
		// && binds tighter than ||, so darkness comes from a 44 percent roll in world 2, from
		// world 3 level 3, from world 4 level 1, or from challenge 2. The roll is drawn only when
		// world is 2, so other worlds consume one fewer getRandom value here.
		if (world == 2 && Globals.getRandom(100) < 44 || world == 3 && level == 3 || world == 4 && level == 1 || currentChallengeID==2) {
			isDark = true;
		}

		isWater = false;
		for (int i = 0; i < tileMapH; i++) {
			waterOffset[i] = 0;
		}
		for (int i = 0; i < tileMapW; i++) {
			waterOffsetX[i] = 0;
		}

		// Allows update to count one spawned security drone this level, and restarts the hostile
		// timer.
		worldSecurityDroneCount = 1;
		worldSeconds = 0;
	}




	/**
	 * Unsets every slot of one buffer and rewinds the shared write index. update calls it right
	 * after flipping, so the buffer cleared is the one isSolidBox read during the last frame.
	 */
	public final void resetCollisionBoxes(int which) {
		for (int i = 0; i < collisionBoxes[0].length; i++) {
			collisionBoxes[which][i].unset();
		}
		nextColBoxIDX = 0;
	}

	/**
	 * Registers the sprite's box, tagged with its UID, shrunk by one pixel on the top and left and
	 * by two on the right and bottom. For x 32 and w 16 the box spans 33 to 46. Calls after the
	 * 128th box in a frame are ignored.
	 */
	public final void addCollisionBox(EntitySprite sprite) {
		if (nextColBoxIDX < collisionBoxes[0].length) {
			collisionBoxes[currentColBoxArray][nextColBoxIDX].set(sprite.x + 1, sprite.y + 1, sprite.x + sprite.w - 2, sprite.y + sprite.h - 2);
			collisionBoxes[currentColBoxArray][nextColBoxIDX].myType = sprite.getUID();
			nextColBoxIDX++;
		}
	}

	/**
	 * Registers only a strip collisionHeight pixels high at the bottom of the sprite, at full
	 * width. For y 100, h 16 and height 4, the box spans 112 to 116 vertically.
	 */
	public final void addCollisionBox(EntitySprite sprite, int collisionHeight) {
		if (nextColBoxIDX < collisionBoxes[0].length) {
			collisionBoxes[currentColBoxArray][nextColBoxIDX].set(sprite.x, sprite.y + sprite.h - collisionHeight, sprite.x + sprite.w, sprite.y + sprite.h);
			collisionBoxes[currentColBoxArray][nextColBoxIDX].myType = sprite.getUID();
			nextColBoxIDX++;
		}
	}

	/**
	 * Tests a point against last frame's boxes, with inclusive edges. Boxes whose tag equals
	 * boxType are skipped, so a caller can pass its own UID to ignore itself. The scan stops at
	 * the first unused slot, which relies on boxes being filled from index 0 without gaps.
	 * lastCollisionBox is left holding the hit box, or null when nothing is hit.
	 */
	public final boolean isSolidBox(int x, int y, int boxType) {
		int offBuffer = 1 - currentColBoxArray;
		int arrayIndex = 0;
		lastCollisionBox = null;
		while (collisionBoxes[offBuffer][arrayIndex].inUse) {
			if (collisionBoxes[offBuffer][arrayIndex].myType != boxType) {
				if (x >= collisionBoxes[offBuffer][arrayIndex].left && x <= collisionBoxes[offBuffer][arrayIndex].right) {
					if (y >= collisionBoxes[offBuffer][arrayIndex].top && y <= collisionBoxes[offBuffer][arrayIndex].bottom) {
						// is solid
						lastCollisionBox = collisionBoxes[1 - currentColBoxArray][arrayIndex];
						return true;
					}
				}
			}
			arrayIndex++;
			// A full buffer has no unused slot to end the loop, so this bound stops it after 128
			// boxes.
			if (arrayIndex >= collisionBoxes[1 - currentColBoxArray].length) {
				return false;
			}
		}
		return false;
	}

	/**
	 * putTile, setTile and putArea write without bounds checks, so callers must keep x within 0 to
	 * 43 and y within 0 to 35. An x of 44 on row 0 lands in cell 0 of row 1.
	 */
	public static final void putTile(int x, int y, int tile) {
		tileMap[x + y * tileMapW] = tile;
	}

	/**
	 * Fills a w by h rectangle whose top-left is left, top. A w or h of zero writes nothing.
	 */
	public static final void putArea(int left, int top, int w, int h, int tile) {
		for (int x = left; x < left + w; x++) {
			for (int y = top; y < top + h; y++) {
				tileMap[x + y * tileMapW] = tile;
			}
		}
	}

	public static final void setTile(int x, int y, int tile) {
		tileMap[x + y * tileMapW] = tile;
	}

	/**
	 * Outside the grid reads as 1, so the map edges behave like wall for callers such as the spike
	 * check and skinTile.
	 */
	public static final int getTile(int x, int y) {
		if (x < 0 || y < 0 || x > tileMapW - 1 || y > tileMapH - 1) {
			return 1;
		}
		return tileMap[x + y * tileMapW];
	}

	/**
	 * Tile values 1 to 8 are solid, and 9 is solid as well when crateAsSolid is set. 0, negative
	 * values and marker values of 10 and up are passable, and anything outside the grid is solid.
	 */
	public static final boolean isSolid(int x, int y, boolean crateAsSolid) {
		int SolidBorder = 8;
		if (crateAsSolid) {
			SolidBorder = 9;
		}

		if (x < 0 || y < 0 || x > tileMapW - 1 || y > tileMapH - 1) {
			return true;
		}

		int neededTexture = tileMap[x + y * tileMapW];
		if (neededTexture > 0 && neededTexture <= SolidBorder) {
			return true;
		}

		return false;
	}

	/**
	 * Clears plain wall tiles of value 1 in a box three columns wide, from x - 1 to x + 1, and
	 * four rows tall, from y - 1 to y + 2. It then reskins the same box, so the remaining walls
	 * pick edge textures that match the new openings.
	 */
	public final void explodeTiles(int x, int y) {
		int newTile = 0;
		int delay = 4;
		for (int tx = x - 1; tx <= x + 1; tx++) {
			for (int ty = y - 1; ty <= y + 2; ty++) {
				// The bounds test keeps the outermost ring of cells intact. getTile returns 1
				// outside the grid, so without this test an out-of-range cell would pass and the
				// write would fall outside the row. Tiles of value 2, such as skinned border
				// cells, are never cleared.
				if (getTile(tx, ty) == 1 && tx > 0 && ty > 0 && tx < tileMapW - 1 && ty < tileMapH - 1) {
					newTile = 0;
					tileMap[tx + ty * tileMapW] = newTile;
					
					FXEntityList.add(FXEntity.FX_EXPLOSIONHUGE, (tx << 4) - 16 + Globals.getRandomForcedUnseeded(16), (ty << 4) - 16 + Globals.getRandomForcedUnseeded(16), delay, null);
					// Each cleared tile gets a later explosion delay of 4, 8, 12 and so on, so a
					// full 3 by 4 block explodes in a staggered sequence.
					delay+=4;
					// add a little dust
					for (int i = 0; i < 8; i++) {
						FXEntityList.add(FXEntity.FX_DEBRIS, (tx << 4)+Globals.getRandomForcedUnseeded(16), (ty << 4)+Globals.getRandomForcedUnseeded(16), 0, null);
					}
				}
			}
		}

		for (int tx = x - 1; tx <= x + 1; tx++) {
			for (int ty = y - 1; ty <= y + 2; ty++) {
				skinTile(tx, ty);
			}
		}

		// Only raises the flag; update plays a single wall-explosion sound per frame, however many
		// tiles went.
		doDebris = true;

	}

	/**
	 * Values above 500 open with a 50 percent roll and otherwise lose 500. Values from 301 to 500
	 * open with a 66 percent roll and otherwise lose 300. So 510 ends either as 0 or as marker 10.
	 */
	public static final void probability() {
		// opens up some walls after initial skinning
		int newTile = 0;
		for (int x = 0; x < tileMapW; x++) {
			for (int y = 0; y < tileMapH; y++) {
				newTile = 0;
				newTile = getTile(x, y);
				if (newTile > 500) {
					if (Globals.getRandom(100) < 50) {
						newTile=0;
					} else {
						newTile -= 500;
					}
				} else if (newTile > 300) {
					if (Globals.getRandom(100) < 66) {
						newTile=0;
					} else {
						newTile -= 300;
					}
				}

				setTile(x,y,newTile);
			}
		}
	}

	/**
	 * Scans the grid row by row, top to bottom and left to right. For each cell it first resolves
	 * optional walls as probability does, then turns marker values into entities depending on
	 * world, level, worldSetting, isWater, the challenge and the player's inventory. The local
	 * placed flags limit some placements to one per level. Each cell holding 10 or more is finally
	 * overwritten, mostly with 0.
	 */
	public final void createMonsterEntities(PlayerEntity player){
		// Set to 3 by any replicator marker placed in the scan, and left at 0 otherwise.
		shopItemsInLevel = 0;

		boolean placedStart = false;
		boolean placedSpecial = false;
		boolean placedGem = false;
		boolean placedOxyTank = false;
		boolean placedPunchcard = false;
		boolean placedArtifact = false;
		boolean placedTeleportPart = false;

		// turn the marker tiles into entities
		for (int y = 0; y < tileMapH; y++) {
			for (int x = 0; x < tileMapW; x++) {
				int here = getTile(x, y);
				// tile left behind on a marker position
				int newTile = 0;

				// wall probabilities
				if (here > 500) {
					if (Globals.getRandom(100) < 50) {
						here = 0;
					} else {
						here -= 500;
					}
					tileMap[x + y * tileMapW] = here;
				} else if (here > 300) {
					if (Globals.getRandom(100) < 66) {
						here = 0;
					} else {
						here -= 300;
					}
					tileMap[x + y * tileMapW] = here;
				}

				switch (here) {
				// Rocket launchers appear only in worlds 2 and 3. In world 2 both the 25 percent
				// and the 50 percent roll must pass, which is about one chance in eight.
				case 10:
					if (world > 1 && worldSetting != 7 && !isWater) {
						if (world > 2 || Globals.getRandom(100) < 25) {
							if (Globals.getRandom(100) < 50) {
								if (world < 4) {
									MonsterEntityList.add(MonsterEntity.m_ROCKETLAUNCHERH, x << 4, y << 4, 0, null, this);
								}
							}
						}
					}
					break;
				case 11:
					// Row y + 1 has not been scanned yet, so this reads its unresolved value. On
					// the bottom row getTile returns 1, so the spike is placed.
					if (getTile(x, y + 1) == 1) {
						MonsterEntityList.add(MonsterEntity.m_SPIKE, x << 4, y << 4, 0, null, this);
					}
					break;
				case 12:
					if (worldSetting != 7) {
						// The threshold is 50 in world 1, 90 in world 2 and 130 from world 3 on,
						// where every roll out of 100 passes.
						if (Globals.getRandom(100) < 10 + World.world * 40) {
							if (isWater) {
								addPiranha(x << 4, y << 4);
							} else {
								MonsterEntityList.add(MonsterEntity.m_LASERV, x << 4, y << 4, 0, null, this);
							}
						}
					}
					break;
				case 13:
					if (worldSetting != 7) {
						if (Globals.getRandom(100) < 10 + World.world * 40) {
							if (isWater) {
								addPiranha(x << 4, y << 4);
							} else {
								MonsterEntityList.add(MonsterEntity.m_LASERH, x << 4, y << 4, 0, null, this);
							}
						}
					}
					break;
				case 14:
					if (worldSetting != 2) {
						if (worldSetting != 7 && !isWater && (world > 1 || Globals.getRandom(100) < 25)) {
							MonsterEntityList.add(MonsterEntity.m_TURRET, x << 4, y << 4, 0, null, this);
						} else {
							Globals.debug("skipped turret placement");
						}
					}
					break;
				case 15:
					// The special crate check calls isSolid on the right neighbour, which has not
					// been resolved yet, so a marker there counts as open.
					if (isWater) {
						addPiranha(x << 4, y << 4);
					} else if (isSolid(x + 1,y, false) == false && worldSetting==7 && level==2 && placedSpecial==false) {
						// add first special key
						MonsterEntityList.add(MonsterEntity.m_BFDCRATE, (x << 4) + 1, y << 4, Globals.pickRandomLoot(), null, this);
						placedSpecial = true;
					} else {
						// The mimic roll comes first, so the item 18 and item 19 crates are tried
						// only when it fails. placedPunchcard and placedArtifact cap each of those
						// at one crate per level.
						if (Globals.getRandom(100) < 8) {
							MonsterEntityList.add(MonsterEntity.m_MIMIC, (x << 4) + 1, y << 4, Globals.pickRandomLoot(), null, this);
						} else if (world == 2 && level == 2 && player.hasInventory(18) == false && Globals.getRandom(100) > 50 && placedPunchcard == false) {
							MonsterEntityList.add(MonsterEntity.m_CRATE, (x << 4) + 1, y << 4, 18, null, this);
							placedPunchcard = true;
						} else if (world == 1 && level == 3 && player.hasInventory(19) == false && Globals.getRandom(100) > 50 && placedArtifact == false) {
							MonsterEntityList.add(MonsterEntity.m_CRATE, (x << 4) + 1, y << 4, 19, null, this);
							placedArtifact = true;
						} else {
							MonsterEntityList.add(MonsterEntity.m_CRATE, (x << 4) + 1, y << 4, Globals.pickRandomLoot(), null, this);
						}
					}
					break;
				case 16:
					if (!isWater && worldSetting != 7) {
						// The stargate replaces the brain or healing device only when the player
						// holds item 19, worldSetting is not 6, world is 3 and no challenge is
						// active.
						if (player.hasInventory(19) == false || (worldSetting == 6 || world != 3 || currentChallengeID != 0)) {
							int rnd = Globals.getRandom(2);
							switch (rnd) {
							case 0:
								MonsterEntityList.add(MonsterEntity.m_BIGBRAIN, x << 4, y << 4, 0, null, this);
								break;
							case 1:
								MonsterEntityList.add(MonsterEntity.m_HEALINGDEVICE, x << 4, y << 4, 0, null, this);
								break;
							}
						} else {
							// + binds tighter than <<, so this is (x + 1) << 4, one tile to the
							// right. An x of 5 gives pixel 96.
							MonsterEntityList.add(MonsterEntity.m_STARGATE, x + 1 << 4, y << 4, 0, null, this);
						}
					}
					break;
				case 17:
					if (worldSetting != 7) {
						// From world 3 on, and in setting 6, every marker spawns. World 2 spawns
						// on a 30 percent roll, and world 1 in other settings spawns nothing.
						if (world > 2 || (world > 1 && Globals.getRandom(100) < 30) || worldSetting==6) {
							if (isWater) {
								addPiranha(x << 4, y << 4);
							} else if (worldSetting==7) {
								MonsterEntityList.add(MonsterEntity.m_ALIENPLANT, x << 4, y << 4, 0, null, this);
							} else {
								MonsterEntityList.add(MonsterEntity.m_CRAWLER, x << 4, y << 4, 0, null, this);
							}
						}
					}
					break;
				case 18:
					// time to place some robots
					if (isWater) {
						addPiranha(x << 4, y << 4);
					} else {
						// Setting 7 gets m_ALIENPLANT. Otherwise, once savedRobots is set, the
						// marker leaves nothing. Before that, world 3 and setting 6 always give
						// m_ROBOT, and other cases give m_ROBOT on 25 percent and m_ALIENLABCOAT
						// on the rest.
						if(worldSetting==7){
							MonsterEntityList.add(MonsterEntity.m_ALIENPLANT, x << 4, y << 4, 0, null, this);
						} else if (savedRobots == false) {
							// place robots
							if (world == 3 || worldSetting==6 || Globals.getRandom(100) < 25) {
								MonsterEntityList.add(MonsterEntity.m_ROBOT, x << 4, y << 4, 0, null, this);
							} else {
								MonsterEntityList.add(MonsterEntity.m_ALIENLABCOAT, x << 4, y << 4, 0, null, this);
							}
						}
					}
					break;
				case 20:
					if (!isWater && worldSetting != 7) {
						// add returns the new entity's list index. yy is then reused to hold the
						// replicator's y, so the three items line up with it.
						int yy = MonsterEntityList.add(MonsterEntity.m_REPLICATOR, x << 4, y << 4, 0, null, this);
						yy = MonsterEntityList.myList[yy].y;
						// All three items share this targetX, 95 pixels right of the marker.
						int xx = (x << 4) + 95;

						int w1 = Globals.pickRandomShopLoot();
						// The two loops below end only once pickRandomShopLoot yields a new value,
						// so it needs at least three possible results.
						int w2 = w1;
						// pick three different shop items
						while (w2 == w1) {
							w2 = Globals.pickRandomShopLoot();
						}
						int w3 = w1;
						while (w3 == w1 || w3 == w2) {
							w3 = Globals.pickRandomShopLoot();
						}

						int id = MonsterEntityList.add(MonsterEntity.m_SHOPITEM, (x << 4) + 7, yy, w1, null, this);
						MonsterEntityList.myList[id].targetX = xx;
						id = MonsterEntityList.add(MonsterEntity.m_SHOPITEM, (x << 4) + 34, yy, w2, null, this);
						MonsterEntityList.myList[id].targetX = xx;
						id = MonsterEntityList.add(MonsterEntity.m_SHOPITEM, (x << 4) + 64, yy, w3, null, this);
						MonsterEntityList.myList[id].targetX = xx;

						// Assigned rather than added, so several replicators in one level still
						// report 3.
						shopItemsInLevel = 3;
					}
					break;
				case 21:
					if (isWater) {
						addPiranha(x << 4, y << 4);
					} else {
						if (Globals.getRandom(100) > 80) {
							if (world == 3 && Globals.getRandom(100) < 10 || world == 4 && Globals.getRandom(100) < 50
									|| isWater || worldSetting == 6) {
								MonsterEntityList.add(MonsterEntity.m_CRITTERALIEN, x << 4, y << 4, 0, null, this);
							} else {
								MonsterEntityList.add(MonsterEntity.m_CRITTER, x << 4, y << 4, 0, null, this);
							}
						}
					}
					break;
				case 22:
					if (worldSetting != 7) {
						// Later checks override earlier ones. Item 17 with world below 4 forces 3,
						// item 18 in world 2 then forces 4, and the world 1 gem roll then forces
						// 5. Any other value, including 0, falls to m_SCENERY1.
						int rnd = Globals.getRandom(5);
						if (myCanvas.myPlayer.hasInventory(17) && world < 4) {
							rnd = 3;
						}
						if (myCanvas.myPlayer.hasInventory(18) && world == 2) {
							rnd = 4;
						}
						if (world == 1 && placedGem == false && player.hasInventory(28) == false && Globals.getRandom(100) < 15) {
							rnd = 5;
						}

						switch (rnd) {
						case 1:
							MonsterEntityList.add(MonsterEntity.m_SCENERY2, x << 4, y << 4, 0, null, this);
							break;
						case 2:
							MonsterEntityList.add(MonsterEntity.m_SCENERY3, x << 4, y << 4, 0, null, this);
							break;
						case 3:
							// In challenge levels this choice places nothing at all.
							if (currentChallengeID == 0) {
								MonsterEntityList.add(MonsterEntity.m_SCENERY4, x << 4, y << 4, 0, null, this);
								// now, let's force a tube
								if (isWater == false && player.hasInventory(17) && placedOxyTank == false && world < 4) {
									Globals.debug("adding oxy tank");
									MonsterEntityList.add(MonsterEntity.m_LABCOAT, (x << 4) + 32, y << 4, MonsterEntity.labOXYTUBES, null, this);
									placedOxyTank = true;
								}
							}
							break;
						case 4:
							Globals.debug("adding robotteleport");
							MonsterEntityList.add(MonsterEntity.m_ROBOTTELEPORT, x << 4, y << 4, 0, null, this);
							if (isWater == false && placedTeleportPart == false && myCanvas.myPlayer.hasInventory(18)
									&& savedRobots == false && worldSetting != 6) {
								MonsterEntityList.add(MonsterEntity.m_LABCOAT, x << 4, y << 4, MonsterEntity.labROBOSHORT, null, this);
								placedTeleportPart = true;
							}
							break;
						case 5:
							MonsterEntityList.add(MonsterEntity.m_SCENERY5, x << 4, y << 4, 0, null, this);

							if (player.hasInventory(28) == false && Globals.getRandom(100) < 75) {
								MonsterEntityList.add(MonsterEntity.m_CRATE, (x << 4) +1, y << 4, 28, null, this);
							}
							// Set even when the 75 percent crate roll fails, so a level gets at
							// most one try at a crate holding item 28.
							placedGem = true;
							break;
						default:
							MonsterEntityList.add(MonsterEntity.m_SCENERY1, x << 4, y << 4, 0, null, this);
							break;
						}
					}
					break;
				case 23:
					if (world > 3 || (world > 2 && Globals.getRandom(100) < 5)) {
						if (isWater) {
							addPiranha(x << 4, y << 4);
						} else {
							MonsterEntityList.add(MonsterEntity.m_ALIENBRAIN, x << 4, y << 4, 0, null, this);
						}
					}
					break;
				case 24:
					if (world > 3 || (world > 1 && Globals.getRandom(100) < 5) || worldSetting == 7) {
						MonsterEntityList.add(MonsterEntity.m_ALIENGOO, x << 4, (y << 4) - 12, 0, null, this);
					}
					break;
				case 25:
					if (currentChallengeID != 3) {
						MonsterEntityList.add(MonsterEntity.m_MEGADIAMOND, x << 4, y << 4, 0, null, this);
					}
					// leave a wall tile behind
					newTile = 1;
					break;
				case 26:
					if (Globals.getRandom(100) < 60) {
						if (x < 37) {
							MonsterEntityList.add(MonsterEntity.m_BACKGROUNDMONITORS, x << 4, y << 4, 0, null, this);
						}
					}
					break;

				case 50:
					if (worldSetting != 7 && worldSetting != 6) {
						if (isWater) {
							addPiranha(x << 4, y << 4);
						} else {
							MonsterEntityList.add(MonsterEntity.m_ELEVATOR, x << 4, y << 4, 0, null, this);
						}

					}
					break;
				case 51:
					if (isWater) {
						addPiranha(x << 4, y << 4);
					} else {
						MonsterEntityList.add(MonsterEntity.m_PLATFORM, x << 4, y << 4, 0, null, this);
					}
					break;
				case 52:
					if (currentChallengeID != 3) {
						MonsterEntityList.add(MonsterEntity.m_PICKUP, x << 4, y << 4, 0, null, this);
					}
					break;
				case 53:
				case 54:
				case 55:
					// chances for monsters in vines
				{
					// Worked example: world 2 gives 65, and holding items 3 and 5 lowers it to 35.
					// A roll from 0 to 35 then spawns a pickup whose value is 3 plus getRandom(3).
					int chance = 45 + world * 10;
					if (player.hasInventory(3)) {
						chance -= 20;
					}
					if (player.hasInventory(5)) {
						chance -= 10;
					}
					if (player.hasInventory(4)) {
						chance -= 10;
					}

					if (Globals.getRandom(100) <= chance) {
						MonsterEntityList.add(MonsterEntity.m_PICKUP, x << 4, y << 4, Globals.getRandom(3) + 3, null, this);
					}
				}
				break;
				case 56:
					// dissolve wall?
					if (Globals.getRandom(100) < 50) {
						here = 52;
					} else {
						here = 1;
					}
					tileMap[x + y * tileMapW] = here;
					break;
				case 57:
					// Row-major order makes the top-most, then left-most 57 the start. A marker at
					// tile (10, 20) puts the player at pixel (168, 320), 8 pixels into the tile.
					if (placedStart == false) {
						// first spawnpoint is where the player starts
						MonsterEntityList.add(MonsterEntity.m_EXIT, x << 4, y << 4, 0, null, this);
						playerStartX = (x << 4) + 8;
						playerStartY = y << 4;

						placedStart = true;
					}else{
						MonsterEntityList.add(MonsterEntity.m_EXIT, x << 4, y << 4, 1, null, this);
						if(worldSetting==7 && level==3){
							MonsterEntityList.add(MonsterEntity.m_ALIENDUPLICATOR, (x << 4)-32, y << 4, 0, null, this);
						}
					}
					break;
				}
				
				// Markers vanish from the grid once handled. Values below 10, including walls just
				// resolved, stay as they are.
				if(here>=10){
					tileMap[x + y * tileMapW] = newTile;
				}
			}
		}
	}

	/**
	 * Water levels use this in place of many markers: a 30 percent piranha, and otherwise a pickup
	 * unless challenge 3 is active, as in the other pickup placements. Unlike the instance
	 * callers, it passes null as the last argument.
	 */
	private static final void addPiranha(int x, int y) {
		if (Globals.getRandom(100) < 30) {
			MonsterEntityList.add(MonsterEntity.m_PIRANHA, x, y, 0, null, null);
		} else if (currentChallengeID != 3) {
			MonsterEntityList.add(MonsterEntity.m_PICKUP, x, y, 0, null, null);
		}
	}

	/**
	 * Rebuilds renderMap for the whole grid. Run it after all tile changes of a generator, because
	 * skinTile also rewrites border cells to tile 2.
	 */
	public static final void skinIt() {
		for (int x = 0; x < tileMapW; x++) {
			for (int y = 0; y < tileMapH; y++) {
				renderMap[x + y * tileMapW] = -1;
			}
		}

		for (int x = 0; x < tileMapW; x++) {
			for (int y = 0; y < tileMapH; y++) {
				skinTile(x, y);
			}
		}
	}

	/**
	 * Cells with tile 2 get the fixed index 14. Cells at least two cells from every edge choose an
	 * index from which of their four neighbours are exactly 0. Cells in the outer two rings become
	 * edge pieces and are rewritten to tile 2, so reskinning them later yields 14.
	 */
	public static final void skinTile(int x, int y) {
		// picks a render tile from the empty neighbours;
		// newTile +24 = alternative texture, newTile +48 = alternative ice texture
		if (x < 0 || y < 0 || x > tileMapW - 1 || y > tileMapH - 1) {
			return;
		}
		if (getTile(x, y) == 0) {
			return;
		}
		int newTile = 2;
		if (getTile(x, y) == 2) {
			renderMap[x + y * tileMapW] = 14;// no wang, just a static tile
			return;
		}

		// And some ensuring of the border tiles
		if (x > 1 && y > 1 && x < tileMapW - 2 && y < tileMapH - 2) {
			// all within bounds
			if (x > 0 && y > 0 && x < tileMapW - 1 && y < tileMapH - 1 && !isSolid(x - 1, y, false) && !isSolid(x, y - 1, false)
					&& !isSolid(x, y + 1, false) && !isSolid(x + 1, y, false)) {
				// Reached when isSolid finds no solid neighbour. Here markers and tile 9 count as
				// open, whereas the checks below compare with 0 and so treat those values as
				// filled.
				renderMap[x + y * tileMapW] = 3;
				return;
			}

			// Open above and left but not right or below gives 0. Open above, left and below gives
			// 4.
			if (y > 0 && getTile(x, y - 1) == 0) {
				if (x > 0 && getTile(x - 1, y) == 0) {
					if (x < tileMapW && getTile(x + 1, y) == 0) {
						newTile = 11;
					} else {
						newTile = 0;
					}
					if (y < tileMapH && getTile(x, y + 1) == 0) {
						newTile = 4;
					}
				} else if (x < tileMapW && getTile(x + 1, y) == 0) {
					if (y < tileMapH && getTile(x, y + 1) == 0) {
						newTile = 5;
					}
				} else if (y < tileMapH && getTile(x, y + 1) == 0) {
					newTile = 6;
				} else {
					newTile = 1;
				}
			} else if (y < tileMapH && getTile(x, y + 1) == 0) {
				if (x > 0 && getTile(x - 1, y) == 0) {
					if (x < tileMapW && getTile(x + 1, y) == 0) {
						newTile = 7;
					} else {
						newTile = 16;
					}
				} else if (x < tileMapW && getTile(x + 1, y) == 0) {
					newTile = 18;
				} else {
					newTile = 17;
				}
			} else if (x > 0 && getTile(x - 1, y) == 0) {
				if (x < tileMapW && getTile(x + 1, y) == 0) {
					newTile = 12;
				} else {
					newTile = 8;
				}
			} else if (x < tileMapW && getTile(x + 1, y) == 0) {
				newTile = 10;
			} else {
				newTile = 9;
			}

			// Base indices 1, 3, 6, 8, 10, 12 and 17 take ice (+48) on a 16 percent roll, and half
			// of the rest take +24. Other indices only get the 50 percent +24.
			if (newTile == 1 || newTile == 3 || newTile == 6 || newTile == 8 || newTile == 10 || newTile == 12 || newTile == 17) {
				// for certain tiles force ice
				if (Globals.getRandomForcedUnseeded(100) < 16) {
					newTile += 48;
				} else {
					if (Globals.getRandomForcedUnseeded(100) > 50) {
						newTile += 24;
					}
				}
			}else{
				if (Globals.getRandomForcedUnseeded(100) > 50) {
					newTile += 24;
				}
			}

			renderMap[x + y * tileMapW] = newTile;
			return;
		}

		// on the edge
		int startEdge = 19;
		if (x == 1) {
			startEdge += 2;
		} else if (x == tileMapW - 2) {
			startEdge += 1;
		} else if (y == 1) {
			startEdge += 3;
		} else if (y == tileMapH - 2) {
			startEdge += 4;
		}

		if (Globals.getRandomForcedUnseeded(100) > 50) {
			startEdge += 24;
		}

		renderMap[x + y * tileMapW] = startEdge;
		// Forcing tile 2 keeps the cell solid, and explodeTiles, which only clears value 1, leaves
		// the border standing.
		tileMap[x + y * tileMapW] = 2;
	}

	/**
	 * Starts from the unshaken steadyOffset values, moves toward the target, stores the new
	 * unshaken position, and only then adds shake and clamps to the map. This keeps shake from
	 * ever accumulating into the stored position.
	 */
	public final void handleCamera(PlayerEntity player) {
		offsetX = steadyOffsetX;
		offsetY = steadyOffsetY;

		// moving camera added for cutscenes, or pickups
		if (CameraTakeOver) {
			CameraBackOnPlayers = false;

			// Takeover eases one eighth of the remaining distance per frame toward centring the
			// target, so a target 400 pixels right of centre moves the camera 50 pixels. Any step
			// over 4 pixels sets CameraTakeOverDelayFrame back to 2.
			int tx = ((cameraTargetX - (Render.width >> 1)) - offsetX) >> 3;
			int ty = ((cameraTargetY - (Render.height >> 1)) - offsetY) >> 3;
			if (tx > 4 || tx < -4 || ty > 4 || ty < -4) {
				CameraTakeOverDelayFrame = 2;
			}

			offsetX += tx;
			offsetY += ty;

		} else {
			int tx = player.x + (8);
			int ty = player.y + (10);

			// Horizontal follow covers a quarter of the gap per frame.
			int sx = tx - (Render.width >> 1) - offsetX;
			sx = sx >> 2;

			int sy = ty - (Render.height >> 1);
			// - binds tighter than >>, so this is also a quarter of the gap. The arithmetic shift
			// rounds down, so a gap of 3 moves 0 while a gap of -3 moves -1.
			sy = offsetY + (sy - offsetY >> 2);

			offsetX += sx;
			offsetY = sy;

		}
		steadyOffsetX = offsetX;
		steadyOffsetY = offsetY;
		
		if (screenShakeEnabled) {
			offsetX += shakeHorizontal;
			offsetY += shakeVertical;
		}

		if (offsetX < 0) {
			offsetX = 0;
		}
		if (offsetY < 0) {
			offsetY = 0;
		}
		// The map is 704 by 576 pixels, so the largest offset is the map size minus the screen
		// size.
		if (offsetX > tileMapW * 16 - Render.width) {
			offsetX = tileMapW * 16 - Render.width;
		}
		if (offsetY > tileMapH * 16 - Render.height) {
			offsetY = tileMapH * 16 - Render.height;
		}
	}

	/**
	 * Snaps straight to the player without easing, clamps to the map, and stores the result as the
	 * steady position so the next handleCamera eases from there.
	 */
	public static final void focusCameraOnPlayer(PlayerEntity player) {
		int focusX = player.x + (8);
		int focusY = player.y + (10);

		offsetX = focusX - (Render.width >> 1);
		offsetY = focusY - (Render.height >> 1);
		

		if (offsetX < 0) {
			offsetX = 0;
		}
		if (offsetY < 0) {
			offsetY = 0;
		}
		if (offsetX > tileMapW * 16 - Render.width) {
			offsetX = tileMapW * 16 - Render.width;
		}
		if (offsetY > tileMapH * 16 - Render.height) {
			offsetY = tileMapH * 16 - Render.height;
		}
		
		steadyOffsetX = offsetX;
		steadyOffsetY = offsetY;

	}

	/**
	 * Advances one frame of world state. messageID, messageShopID, pickupID and both monster
	 * energy values are read here and reset to -1 at the end, so callers must set them again every
	 * frame to keep them active.
	 */
	public final void update(PlayerEntity player) {
		messageYRenderH = Render.height;
		messageXRenderW = Render.width;
		
		if(blinkLifeBar>0){
			blinkLifeBar--;
		}
		
		// Fades step by 16 per frame, so going from 0 to 255 takes 16 frames. The buffered ID
		// keeps the last item drawable while it fades out.
		if (messageShopID < 0) {
			messageShopAlpha -= 16;
			if (messageShopAlpha <= 0) {
				messageShopAlpha = 0;
				messageShopIDBuffer = -1;
			}
		} else {
			messageShopIDBuffer = messageShopID;
			messageShopAlpha += 16;
			if (messageShopAlpha > 255) {
				messageShopAlpha = 255;
			}
		}

		if (messageID < 0) {
			messageAlpha -= 16;
			if (messageAlpha <= 0) {
				messageAlpha = 0;
				messageIDBuffer = -1;
			}
		} else {
			messageIDBuffer = messageID;
			messageAlpha += 16;
			if (messageAlpha > 255) {
				messageAlpha = 255;
			}
		}

		// Starting from initNewLevel's 0, alpha reaches 255 on the 64th frame. That same frame
		// restarts the countdown at 96 before the original 64 can expire, so the caption holds
		// about 96 frames and then fades by 6 per frame.
		if (showChapterAlpha < showChapterAlphaTarget) {
			showChapterAlpha += 4;
			if (showChapterAlpha >= showChapterAlphaTarget) {
				showChapterAlpha = showChapterAlphaTarget;
				showChapterCountdown = 96;
			}
		} else if (showChapterAlpha > showChapterAlphaTarget) {
			showChapterAlpha -= 6;
			if (showChapterAlpha <= showChapterAlphaTarget) {
				showChapterAlpha = showChapterAlphaTarget;
			}
		}
		if (showChapterCountdown > 0) {
			showChapterCountdown--;
			if (showChapterCountdown == 0) {
				showChapterAlphaTarget = 0;
			}
		}

		if (doSlowmotion > 0) {
			doSlowmotion--;
			slowmotion = 2;
		} else {
			slowmotion = 0;
		}
		
		// monsterEnergy is reset to -1 below, so only a positive value set during this frame holds
		// the hostile timer at zero.
		if(monsterEnergy>0){
			worldSeconds=0;
		}

		// check world seconds
		int hostileSetting = 125;
		if(currentChallengeID==4){
			hostileSetting = 15;
		}
		// Hack slot 11 switches off both the warning and the drones.
		if (World.activeHacks[11] == false) {
			if (worldSeconds >= hostileSetting - 5) {
				// countdown, play and disable hostile level
				if (doHostile == true && isWater == false && worldSetting != 7) {
					if (monsterEnergy == -1) {
						doHostile = false;
						Audio.playSound(Audio.FX_HOSTILEDETECTED);
					}
				}
			}

			// spawn new drones every few frames
			if (worldSeconds > hostileSetting) {
				if (isWater == false && monsterEnergy == -1 && worldSetting != 7) {
					if (worldSecurityDroneCount > 0) {
						// Every eighth frame, a drone is tried at a random spot up to 50 pixels
						// left or right and 60 up or down from the player, rounded to a tile; a
						// solid spot skips the try. The per-level count is used up only by a spawn
						// that returns an index and is not already dead.
						if (worldAge % 8 == 0) {
							// add a drone near the player
							int px = (player.x + Globals.getRandomForcedUnseeded(100) - 50) >> 4;
							int py = (player.y + Globals.getRandomForcedUnseeded(120) - 60) >> 4;
							if (isSolid(px, py, false) == false) {
								int s = MonsterEntityList.add(MonsterEntity.m_REDROBOT, px << 4, py << 4, 0, null, this);
								if (s >= 0 && MonsterEntityList.myList[s].died == false) {
									worldSecurityDroneCount=worldSecurityDroneCount-1;
								}
							}
						}
					}
				}
			}
		}

		// switch collision buffer
		currentColBoxArray = 1 - currentColBoxArray;
		// Clears the buffer isSolidBox read during the last frame so it can take new boxes. The
		// buffer just filled becomes the one that is read.
		resetCollisionBoxes(currentColBoxArray);

		worldAge += 1;

		if (worldShake > 0) {
			worldShake--;
		}

		if (CameraTakeOverDelayFrame > 0) {
			CameraTakeOverDelayFrame--;
		}

		// Takeover lasts while the countdown runs. When it ends, both takeover flags drop
		// together.
		if (CameraTakeOverCountdown > 0) {
			CameraTakeOverCountdown--;
			CameraTakeOver = true;
		} else {
			CameraTakeOver = false;
			CameraBackOnPlayers = false;
		}

		// calculate horizontal and vertical for screen shake
		shakeVertical = 0;
		shakeHorizontal = 0;
		if (worldShake > 0) {
			if (worldShake > 48) {
				// Jitter narrows as the shake runs out: centred ranges of width 8 above 48 frames,
				// 6 above 24, and 4 below that.
				shakeVertical = Globals.getRandomForcedUnseeded(8) - 4;
				shakeHorizontal = Globals.getRandomForcedUnseeded(8) - 4;
			} else if (worldShake > 24) {
				shakeVertical = Globals.getRandomForcedUnseeded(6) - 3;
				shakeHorizontal = Globals.getRandomForcedUnseeded(6) - 3;
			} else {
				shakeVertical = Globals.getRandomForcedUnseeded(4) - 2;
				shakeHorizontal = Globals.getRandomForcedUnseeded(4) - 2;
			}
		}

		// One-shot sounds play and clear their flag, so many requests within one frame make a
		// single sound.
		if (doDebris) {
			Audio.playSoundPitched(Audio.FX_WALLEXPLODE);
			doDebris = false;
		}
		if (doExplosion) {
			Audio.playSoundPitched(Audio.FX_EXPLODE);

			doExplosion = false;
		}
		if (doShoot) {
			Audio.playSoundPitched(Audio.FX_SHOOT);
			doShoot = false;
		}
		if (doLaser) {
			// Loop flags are cleared every frame, so a loop keeps playing only while something
			// sets the flag each frame. It stops on the first frame the flag is not set.
			Audio.playLoop(Audio.loopLaser);
		} else {
			Audio.stopLoop(Audio.loopLaser);
		}
		doLaser = false;

		if (doJetpack) {
			Audio.playLoop(Audio.loopJetpack);
		} else {
			Audio.stopLoop(Audio.loopJetpack);
		}
		doJetpack = false;

		if (doRobotLaser) {
			Audio.playSoundPitched(Audio.FX_SHOOTLASER);
			doRobotLaser = false;
		}
		if (doCritterMove) {
			Audio.playSoundPitched(Audio.FX_CRITTERMOVE);
			doCritterMove = false;
		}
		if (doBotMove) {
			Audio.playSoundPitched(Audio.FX_BOTMOVE);
			doBotMove = false;
		}
		if (doAlienSpit) {
			Audio.playSoundPitched(Audio.FX_ALIENGOO);
			doAlienSpit = false;
		}

		if (doElevator) {
			Audio.playLoop(Audio.loopElevator);
		} else {
			Audio.stopLoop(Audio.loopElevator);
		}
		doElevator = false;

		if (isWater) {
			// The wave phase advances 16 degrees per frame, and each row runs 16 degrees ahead of
			// the one above. The cosine is scaled by 2, and the int cast truncates toward zero.
			waterOffsetID += 16;
			if (waterOffsetID >= 359) {
				waterOffsetID -= 360;
			}

			int angle = waterOffsetID;
			for (int i = 0; i < tileMapH; i++) {

				waterOffset[i] = (int) (Globals.getCos(angle) * 2.0);
				angle += 16;
				if (angle > 359)
					angle -= 360;
			}

			waterOffsetIDX += 16;
			if (waterOffsetIDX >= 359) {
				waterOffsetIDX -= 360;
			}

			angle = waterOffsetIDX;
			for (int i = 0; i < tileMapW; i++) {

				waterOffsetX[i] = (int) (Globals.getSin(angle) * 2.0);
				angle += 16;
				if (angle > 359)
					angle -= 360;
			}
		}

		// Energy of -1 means no monster bar next frame, which the hostile checks above require.
		messageID = -1;
		messageShopID = -1;
		pickupID = -1;
		monsterMaxEnergy = -1;
		monsterEnergy = -1;
	}

	public static final void setPickup(int pickpID) {
		pickupID = pickpID;
	}

	/**
	 * Only one message is active at a time. The sound plays only when the ID differs from the one
	 * still buffered, so calling this every frame to keep a message alive stays silent. It also
	 * clears messageHackID.
	 */
	public static final void setMessage(int MessageNumber, int messX, int messY) {
		// for now only 1 active message
		if (messageIDBuffer != MessageNumber) {
			Audio.playSound(Audio.FX_UIAPPEAR);
		}
		messageID = MessageNumber;
		messageX = messX;
		messageY = messY;
		messageHackID = -1;
	}

	/**
	 * Works like setMessage for the shop panel, storing the price both as display text and as a
	 * number.
	 */
	public static final void showItem(int ID, int newPrice, int messX, int messY) {
		// for now only 1 active message
		if (messageShopIDBuffer != ID) {
			Audio.playSound(Audio.FX_UIAPPEAR);
		}

		messageShopID = ID;
		messagePrice = "costs $" + newPrice;
		messageShopPrice = newPrice;
		messageShopX = messX;
		messageShopY = messY;
	}

	/**
	 * Once inInstructions is set, further calls return at once until it is cleared. For keyboard
	 * or mouse it stores a key ID and text without the key. For a gamepad it prefixes the mapped
	 * name of button A, or Y for the inventory prompt, falling back to ~0 or ~3. Other input keeps
	 * the ~0 placeholder. Types that need no key leave instructionButtonID at -1.
	 */
	public static final void setInstructions(int type, int num) {
		if (inInstructions){
			return;
		}else{
			inInstructions = true;
			instructionButtonID = -1;
		}
		instructionShowDelay=0;
		
		switch (type) {
		case instruction_Bluecard:
		case instruction_Redcard:
			if (GameInput.isKeyboard || GameInput.isMouse) {
				instructionButtonID = GameInput.kbAction;
				instructionText = "to active device";
			} else if (GameInput.isGamepad) {
				instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " to active device";
			} else {
				instructionText = "~0 to active device";
			}
			break;
		case instruction_Greencard:
			if (GameInput.isKeyboard || GameInput.isMouse) {
				instructionButtonID = GameInput.kbAction;
				instructionText = "to select hack";
			} else if (GameInput.isGamepad) {
				instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " to select hack";
			} else {
				instructionText = "~0 to select hack";
			}
			break;
		case instruction_NoGreencard:
			instructionText = "no more green key cards";
			break;

		case instruction_OXITANK:
			if (GameInput.isKeyboard || GameInput.isMouse) {
				instructionButtonID = GameInput.kbAction;
				instructionText = "to use oxy-tube transport";
			} else if (GameInput.isGamepad) {
				instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " to use oxy-tube transport";
			} else {
				instructionText = "~0 to use oxy-tube transport";
			}
			break;
		case instruction_BOLTNNUT:
			if (GameInput.isKeyboard || GameInput.isMouse) {
				instructionButtonID = GameInput.kbAction;
				instructionText = "to use bolt'n'nut";
			} else if (GameInput.isGamepad) {
				instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " to use bolt'n'nut";
			} else {
				instructionText = "~0 to use bolt'n'nut";
			}
			break;
		case instruction_NOBOLTNNUT:
			instructionText = "this device is missing a bolt or nut";
			break;
		case instruction_Smash:
			if (GameInput.isKeyboard || GameInput.isMouse) {
				instructionButtonID = GameInput.kbAction;
				instructionText = "to smash";
			} else if (GameInput.isGamepad) {
				instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " to smash";
			} else {
				instructionText = "~0 to smash";
			}
			break;
		case instruction_useItem:
			if (GameInput.isKeyboard || GameInput.isMouse) {
				instructionButtonID = GameInput.kbAction;
				instructionText = "to use item";
			} else if (GameInput.isGamepad) {
				instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " to use item";
			} else {
				instructionText = "~0 to use item";
			}
			break;
		case instruction_Buy:
			if (GameInput.isKeyboard || GameInput.isMouse) {
				instructionButtonID = GameInput.kbAction;
				instructionText = "to buy item";
			} else if (GameInput.isGamepad) {
				instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " to buy item";
			} else {
				instructionText = "~0 to buy item";
			}
			break;
		case instruction_OpenInventory:
			if (GameInput.isKeyboard || GameInput.isMouse) {
				instructionButtonID = GameInput.kbInventory;
				instructionText = "to cycle inventory";
			} else if (GameInput.isGamepad) {
				instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonY, "~3") + " to cycle inventory";
			} else {
				instructionText = "tap inventory icon to change item";
			}
			break;
		case instruction_NotEnoughDiamonds:
			instructionText = "you need more diamonds";
			break;
		}

	}

	/**
	 * Sets only the key part of the prompt, followed by blank text, and leaves inInstructions
	 * unchanged. Keyboard and mouse use the inventory key ID.
	 */
	public static final void getUseKey(int keyType) {
		if (GameInput.isKeyboard||GameInput.isMouse) {
			instructionButtonID = GameInput.kbInventory;
			instructionText = " ";
		} else if (GameInput.isGamepad) {
			instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " ";
		} else {
			instructionText =  "~0 ";
		}
	}

	/**
	 * Builds a fixed corridor with rows 12 to 17 open across the full width. It adds a value-0
	 * exit at the start and a value-1 exit further right, offers three hack choices as m_MUTATOR
	 * entities, and skins the map.
	 */
	public static final void GenerateHackstation() {
		// just a small room

		// first, fill the world in walls
		for (int x = 0; x < tileMapW; x += 1) {
			for (int y = 0; y < tileMapH; y += 1) {
				tileMap[(y * tileMapW) + x] = 1;
			}
		}
		// the dig out middle part
		for (int x = 0; x < tileMapW; x += 1) {
			for (int y = 12; y < 18; y += 1) {
				tileMap[(y * tileMapW) + x] = 0;
			}
		}

		// beam down player
		playerStartX = 232;
		// 272 pixels is row 17, the lowest open row.
		playerStartY = 272;
		MonsterEntityList.add(MonsterEntity.m_EXIT, 224, 272, 0, null, null);
		MonsterEntityList.add(MonsterEntity.m_EXIT, 464, 272, 1, null, null);

		MonsterEntityList.add(MonsterEntity.m_SCENERY3, 144, 272, -1, null, null);
		MonsterEntityList.add(MonsterEntity.m_SCENERY4, 288, 272, -1, null, null);
		MonsterEntityList.add(MonsterEntity.m_SCENERY4, 96, 272, -1, null, null);


		// find 3 hack items
		int hacke = Globals.getRandom(12);
		// Each pick retries at most 12 times. If the rolls keep hitting active or already chosen
		// hacks, the last roll is kept anyway.
		int tries = 12;
		while (activeHacks[hacke] && tries > 0) {
			hacke = Globals.getRandom(12);
			tries--;
		}
		// in the first hack room, offer hack 0 as the second choice
		int hack2e = -1;
		// In the first hack room, hack 0 is the default second choice. The retry loop still
		// replaces it when hack 0 is already active.
		if (firstHackRoom && hacke != 0) {
			hack2e = 0;
		} else {
			hack2e = Globals.getRandom(12);
		}

		tries = 12;
		while (tries > 0 && (activeHacks[hack2e] || hack2e == hacke)) {
			hack2e = Globals.getRandom(12);
			tries--;
		}

		int hack3e = Globals.getRandom(12);
		tries = 12;
		while (tries > 0 && (activeHacks[hack3e] || hack3e == hacke || hack3e == hack2e)) {
			hack3e = Globals.getRandom(12);
			tries--;
		}

		firstHackRoom = false;

		// place hacks
		if (hacke != -1) {
			// The three choices sit 48 pixels apart, at columns 16, 19 and 22.
			MonsterEntityList.add(MonsterEntity.m_MUTATOR, 256, 272, hacke, null, null);
		}
		if (hacke != -1) {
			MonsterEntityList.add(MonsterEntity.m_MUTATOR, 304, 272, hack2e, null, null);
		}
		if (hacke != -1) {
			MonsterEntityList.add(MonsterEntity.m_MUTATOR, 352, 272, hack3e, null, null);
		}
		MonsterEntityList.add(MonsterEntity.m_MUTATORSCENERY, 400, 272, 0, null, null);

		MonsterEntityList.add(MonsterEntity.m_LABCOAT, 416, 272, 0, null, null);

		// render
		skinIt();

	}

	/**
	 * Fills the map with walls, then opens a shaft at columns 14 to 21 and a full-width space from
	 * row 24 to 33, with tile-2 blocks on row 32 and a solid tile-2 row 34. It adds 3-wide ledges
	 * on rows 9, 12, 15, 18 and 21, alternating between columns 14 and 19. The boss is placed
	 * above the start at tile (14, 8).
	 */
	public static final void generateMiniBossRobot() {
		for (int x = 0; x < tileMapW; x += 1) {
			for (int y = 0; y < tileMapH; y += 1) {
				tileMap[(y * tileMapW) + x] = 1;
			}
		}

		// the dig out middle part

		// vertical column
		for (int x = 14; x < 22; x += 1) {
			// 38 - 4 is 34, so the shaft ends at row 33.
			for (int y = 2; y < 38 - 4; y += 1) {
				tileMap[(y * tileMapW) + x] = 0;
			}
		}

		// horizontal for floor
		int starty = 24;
		int nextBlockX = Globals.getRandom(4) + 2;
		for (int o = 1; o < tileMapW - 1; o++) {
			for (int y = starty; y < tileMapH - 2; y++) {
				tileMap[o + y * tileMapW] = 0;
				// Row 32 of the floor gets tile 2 blocks spaced 2 to 7 columns apart. nextBlockX only
				// advances when the scan reaches it, which relies on o increasing.
				if (y == 32 && o == nextBlockX) {
					tileMap[o + y * tileMapW] = 2;
					nextBlockX += Globals.getRandom(6) + 2;
				}
			}

		}

		for (int o = 0; o < tileMapW; o++) {
			tileMap[o + (tileMapH - 2) * tileMapW] = 2;
		}

		putTile(0, tileMapH - 2, 2);
		putTile(tileMapW - 1, tileMapH - 2, 2);

		// beam down player
		playerStartX = 232;
		playerStartY = 128;

		// now we have to add new walls
		int platformx = 14;
		for (int k = 9; k < starty; k += 3) {
			putArea(platformx, k, 3, 1, 1);

			if (platformx == 14) {
				platformx = 19;
			} else {
				platformx = 14;
			}
		}

		// add boss
		MonsterEntityList.add(MonsterEntity.m_MINIBOSSBRAIN, playerStartX + 48, 32, 0, null, null);

		// render
		skinIt();

	}

	/**
	 * Fills the map with walls, a third of them tile 2, and opens columns 10 to 33 from row 2 to
	 * 25. The start at pixel (352, 416) is the top of row 26, and its exit sits 8 pixels left and
	 * 16 up. Platforms are stacked on odd rows 9 to 27 before m_BIGACIDBOSS is placed 48 pixels
	 * above the start.
	 */
	public static final void generateBossAcid() {
		for (int x = 0; x < tileMapW; x += 1) {
			for (int y = 0; y < tileMapH; y += 1) {
				tileMap[(y * tileMapW) + x] = 1;
				if (Globals.getRandom(100) < 33) {
					tileMap[(y * tileMapW) + x] = 2;
				}
			}
		}

		for (int x = 10; x < 34; x += 1) {
			for (int y = 2; y < tileMapH - 10; y += 1) {
				tileMap[(y * tileMapW) + x] = 0;
			}
		}

		// beam down player
		playerStartX = 352;
		playerStartY = 416;

		MonsterEntityList.add(MonsterEntity.m_EXIT, playerStartX - 8, playerStartY - 16, 0, null, null);

		// now, let's shuffle some platforms on the left and right side
		int shuffleIndex = Globals.getRandom(12) + 10;
		int forbidden = shuffleIndex;
		boolean lastIsMonster = false;
		for (int row = 1 + 8; row < tileMapH - 8; row += 2) {
			if (Globals.getRandom(100) < 30) {
				// A wall ledge right after an entity must start at least 3 columns from it;
				// otherwise the column is first redrawn within 8 of that entity.
				if (lastIsMonster == false || shuffleIndex <= forbidden - 3 || shuffleIndex >= forbidden + 3) {
					// place tile
					putArea(shuffleIndex, row, 3, 1, 1);
				} else {
					// too close to the last monster, move away first
					if (Globals.getRandom(100) > 50) {
						shuffleIndex = forbidden + Globals.getRandom(8);
					} else {
						shuffleIndex = forbidden - Globals.getRandom(8);
					}
					putArea(shuffleIndex, row, 3, 1, 1);
				}
				lastIsMonster = false;
				if (Globals.getRandom(100) > 50 && shuffleIndex < 26 || shuffleIndex < 18) {
					shuffleIndex = shuffleIndex + Globals.getRandom(8);
				} else {
					shuffleIndex = shuffleIndex - Globals.getRandom(8);
				}

			} else {
				// place critter
				MonsterEntityList.add(MonsterEntity.m_PLATFORM, shuffleIndex << 4, row << 4, 0, null, null);
				forbidden = shuffleIndex;
				lastIsMonster = true;
				if (Globals.getRandom(100) > 50 && shuffleIndex < 18 || shuffleIndex < 14) {
					shuffleIndex = shuffleIndex + Globals.getRandom(4);
				} else {
					shuffleIndex = shuffleIndex - Globals.getRandom(4);
				}

			}

			if (shuffleIndex < 10) {
				shuffleIndex = 10;
			}
			if (shuffleIndex > 54) {
				shuffleIndex = 54;
			}

		}

		// boss OHNO!
		MonsterEntityList.add(MonsterEntity.m_BIGACIDBOSS, playerStartX, playerStartY - 48, 0, null, null);

		// render
		skinIt();

	}
	
	/**
	 * Lays out like the hack station but with rows 27 to 32 open and only a value-1 exit. A start
	 * y of 515 lies inside row 32.
	 */
	public static final void GenerateMenuScene() {
		// generate a menu scene

		// first, fill the world in walls
		for (int x = 0; x < tileMapW; x += 1) {
			for (int y = 0; y < tileMapH; y += 1) {
				tileMap[(y * tileMapW) + x] = 1;
			}
		}
		// the dig out middle part
		for (int x = 0; x < tileMapW; x += 1) {
			for (int y = 27; y < 33; y += 1) {
				tileMap[(y * tileMapW) + x] = 0;
			}
		}

		// beam down player
		playerStartX = 232;
		playerStartY = 515;
		MonsterEntityList.add(MonsterEntity.m_EXIT, 464, 512, 1, null, null);

		MonsterEntityList.add(MonsterEntity.m_MUTATOR, 224, 512, -1, null, null);
		MonsterEntityList.add(MonsterEntity.m_SCENERY3, 144, 512, -1, null, null);
		MonsterEntityList.add(MonsterEntity.m_SCENERY4, 288, 512, -1, null, null);
		MonsterEntityList.add(MonsterEntity.m_SCENERY4, 96, 512, -1, null, null);
		
		MonsterEntityList.add(MonsterEntity.m_LABCOAT, 240, 510, 0, null, null);
		MonsterEntityList.add(MonsterEntity.m_LABCOAT, 240+12, 510, 0, null, null);

		// render
		skinIt();

	}
	
	/**
	 * Identical to the menu scene except that it has two value-0 exits at 160 and 288 pixels
	 * instead of the value-1 exit.
	 */
	public static final void GenerateAnimation() {
		// generate an animation scene

		// first, fill the world in walls
		for (int x = 0; x < tileMapW; x += 1) {
			for (int y = 0; y < tileMapH; y += 1) {
				tileMap[(y * tileMapW) + x] = 1;
			}
		}
		// the dig out middle part
		for (int x = 0; x < tileMapW; x += 1) {
			for (int y = 27; y < 33; y += 1) {
				tileMap[(y * tileMapW) + x] = 0;
			}
		}

		// beam down player
		playerStartX = 232;
		playerStartY = 515;
		MonsterEntityList.add(MonsterEntity.m_EXIT, 160, 512, 0, null, null);
		MonsterEntityList.add(MonsterEntity.m_EXIT, 288, 512, 0, null, null);

		MonsterEntityList.add(MonsterEntity.m_MUTATOR, 224, 512, -1, null, null);
		MonsterEntityList.add(MonsterEntity.m_SCENERY3, 144, 512, -1, null, null);
		MonsterEntityList.add(MonsterEntity.m_SCENERY4, 288, 512, -1, null, null);
		MonsterEntityList.add(MonsterEntity.m_SCENERY4, 96, 512, -1, null, null);
		
		MonsterEntityList.add(MonsterEntity.m_LABCOAT, 240, 510, 0, null, null);
		MonsterEntityList.add(MonsterEntity.m_LABCOAT, 240+12, 510, 0, null, null);


		// render
		skinIt();

	}

	/**
	 * Removes monsters along the open row and column through the start tile, stopping at the first
	 * solid tile in each direction, then clears a wider patch below the start. For example, a
	 * start of (232, 272) is tile (14, 17), and each step clears an 18 by 18 area.
	 */
	public static final void clearAroundPlayer() {
		// check left, right, up and down, then the player's feet
		int px = playerStartX >> 4;
		int py = playerStartY >> 4;

		// ud keeps the start column for the vertical passes, since the horizontal passes move px.
		// py still holds the start row when the upward pass begins.
		int ud = px;

		// left
		while (px > 0 && isSolid(px, py, false) == false) {
			// clear monsters at this point
			MonsterEntityList.clearNear(px << 4, py << 4, 18, 18, -1);
			px--;
		}

		// right
		px = playerStartX >> 4;
		while (px < tileMapW && isSolid(px, py, false) == false) {
			// clear monsters at this point
			MonsterEntityList.clearNear(px << 4, py << 4, 18, 18, -1);
			px++;
		}

		// up
		while (py > 0 && isSolid(ud, py, false) == false) {
			// clear monsters at this point
			MonsterEntityList.clearNear(ud << 4, py << 4, 18, 18, -1);
			py--;
		}

		// down
		py = playerStartY >> 4;
		while (py < tileMapH && isSolid(ud, py, false) == false) {
			// clear monsters at this point
			MonsterEntityList.clearNear(ud << 4, py << 4, 18, 18, -1);
			py++;
		}

		// also clear the area below the player's start
		MonsterEntityList.clearNear(playerStartX, playerStartY + 32, 48, 48, -1);
	}

	/**
	 * Adds to score and spawns FX_SCOREPLUME at the given pixel position, carrying the amount as
	 * its value.
	 */
	public static final void addScore(int add, int x, int y) {
		score += add;
		
		// add text indicator
		FXEntityList.add(FXEntity.FX_SCOREPLUME, x, y, add, null);
	}

	/**
	 * diamonds and totalDiamonds rise together, and a negative amount lowers both. Of the methods
	 * here, only initNewGame resets them.
	 */
	public static final void addDiamond(int amount) {
		diamonds+=amount;
		totalDiamonds+=amount;
	}


}

/*
 * Runs the player character as a per-frame state machine, driven by input flags set from outside,
 * together with its inventory, lives and damage rules. Input code writes the
 * left/right/up/action/inventory flags, and update(world) then ticks timers, cycles the inventory
 * and runs the current AI state. It then checks bullet hits and queues the sprite, the held item
 * and the lights. At its end it clears per-frame contact data (elevator owner, nearest monster,
 * blockPlayer), so effects from setOnElevator, jumpOnMe and monsterNear last only for the frame in
 * which they happen. Positions are held as pixels (x, y) and as sixteenths of a pixel (floatX,
 * floatY); x >> 4 gives a 16-pixel tile column. The inventory array and active slot are static and
 * shared, so the constructor must run before initNewGame clears them.
 */
package com.galsaria.meganoid.ai;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.meganoid.ui.uidatabaseitem;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

/**
 * Player entity whose behaviour is chosen by aiState, with one switch case per state in update.
 */
public class PlayerEntity extends EntitySprite {
	public final static int animationIdle = 0;
	public final static int animationWalk = 1;
	public final static int animationJump = 2;
    public final static int animationLookback = 3;
    public final static int animationRolling = 4;
	public final static int animationAction = 5;
    public final static int animationLedgehang = 6;
    public final static int animationDie = 7;
    public final static int animationSwim = 8;


	/**
	 * AI states for the switch in update. aiExplode ends by setting aiState to 9999, which no case
	 * matches, so the switch does nothing until the state is reset from outside.
	 */
	private final static int aiDefault = 0;
	private final static int aiLedge = 1;
	private final static int aiLedgeDelay = 2;
	private final static int aiDied = 3;
	private final static int aiExplode = 4;
	private final static int aiSwimming = 5;

	/**
	 * Stored teleport point for held item 21. An X of -1 means no point is stored; activePortalR
	 * is the drawing angle of the portal effect, in degrees.
	 */
	public int activePortalX, activePortalY, activePortalR;
	/**
	 * Lives still waiting to be added one at a time: update moves one into lives every 8th world
	 * tick and blinks the life bar.
	 */
	public int visibleLivesAdd;
	public int blockMovementCountDown;
	public int lives, maxLives;
	public int inDangerDelay;
	public boolean autoAim, mouseAim, twinStick, upLocked, onElevator;
	public boolean useLastSafeSpot, disableSafeSpot;
	/**
	 * Last standing position recorded while alive, on the ground, in the default state and not
	 * riding an elevator.
	 */
	public int lastSafeX, lastSafeY;

	public boolean actionPressed, inventoryPressed, inventoryBackPressed, onLedge, blockedOnElevator;
	public boolean leftPressed, rightPressed, upPressed, downPressed, actionLocked;
	/**
	 * Stick offsets and the aim flags are never read in this class.
	 */
	public int stickOffsetX, stickOffsetY, stick2OffsetX, stick2OffsetY;
	/**
	 * invincableCountdown counts frames of spawn protection, during which pushMe and hitMe return
	 * at once. pushingCount counts consecutive frames of walking input that actually moved the
	 * player.
	 */
	public int invincableCountdown, pushingCount;
	public int inventoryReset;
	public int lastTargetX, lastTargetY;
	public boolean isAction, isSwimming, onLedgeDelay, blockPlayer, onJetPack, inventoryLocked;
    public int nearMonsterX, nearMonsterY, nearBy, hitComboCount, hitComboResetDelay, lastNear;
    private int animationlookBackDelay;
	public int actionDelay, reverseMovement, reverseDelayChallengeMode;

	/**
	 * Count per item index, with 64 slots. A count of 0 means not owned. For items 8, 10 and 12
	 * the count is the ammunition left.
	 */
	public  static int[] inventory;
	/**
	 * Index of the item being held, or -1 for none. Shared statically like inventory.
	 */
	public  static int inventoryActiveItem;

	public boolean isCarrying;
	public Sprite myChild;
	/**
	 * Recoil added to xSpeed each frame after walking input. It decays toward 0 by 2 per frame, so
	 * a kick of -32 lasts 16 frames.
	 */
	private int counterSpeedX;
	/**
	 * Set once a mid-air jump has been used. Cleared again by a jump that starts on the ground.
	 */
	private boolean didDoubleJump;

	public boolean didJumpOnCreatures;

	/**
	 * onGroundCountDown is a grace period: after walking off an edge, a jump is still accepted for
	 * up to 8 frames. slowDown is the number of frames left at half walking speed.
	 */
	public int onGroundCountDown, slowDown;
    public int ledgeOffset;
	public static boolean showInventoryInstructions;

	public static int showInventoryCycle;

	public PlayerEntity() {
		super();
		// Starts at the centre of the screen; floatX/Y are the same position in sixteenths of a
		// pixel, so x=160 gives floatX=2560.
		x = (Render.width >> 1);
		y = (Render.height >> 1);
		floatX = (x << 4);
		floatY = (y << 4);

		w = 13;
		h = 13;

		spriteSet = 0;
		alpha = 255;
		depth = 0;
		name = "Hero";

		// Per-cycle rows, indexed by the animation constants above; the trailing comment on each
		// row names its cycle.
		animationFrames = new int[][] {
				{ 3, 12, 0, 1, 2 },  			// idle 0
				{ 4, 6, 3, 4, 5, 6  },  		// walking 1
				{ 2, 4, 7, 8, 9  },  			// jumping 2
                { 6, 8, 11, 12, 13, 13, 12, 11}, // lookback 3
				{ 2, 8, 8, 9 },               	// rolling 4
				{ 1, 4, 21} ,            		// action 5
                { 3, 8, 13, 14, 15 }, 			// ledgehang 6
                { 5, 4, 0, 21, 22, 23, 24 },    // died 7
				{ 4, 4, 29, 30, 31, 30 }     	// swim 8
				};

		// Allocating here replaces the static array for every PlayerEntity, so a second instance
		// would reset the shared inventory.
		inventory = new int[64];
		inventory[2] = 1;

	}

	/**
	 * Resets lives, energy, combo counters and the inventory for a fresh run. The new game starts
	 * with three of item 1 and nothing else, so the item 2 given by the constructor is removed.
	 * The inventory hint is shown only if the active player profile still asks for it.
	 */
	public void initNewGame() {
		energy = 1000;
        hitComboCount = 0;
        hitComboResetDelay = 0;
		aiState = aiDefault;
		died = false;
		mouseAim = false;
		autoAim = true;
		twinStick = false;
		blockMovementCountDown = 0;
        animationlookBackDelay = 64;
		maxLives = 3;
		lives = maxLives;
		visibleLivesAdd = 0;

		isCarrying = false;
		inventoryActiveItem = -1;
		showInventoryCycle = 0;
		for (int i=0;i<inventory.length;i++) {
			inventory[i] = 0;
		}
		inventory[1] = 3;

		blockPlayer = false;
		blockedOnElevator = false;
		activePortalX = -1;
		activePortalY = -1;
		activePortalR = 0;
		useLastSafeSpot = false;
		disableSafeSpot = false;
		showInventoryInstructions = false;
		if (myCanvas.activePlayer.showInventoryHint) {
			showInventoryInstructions = true;
		}

	}

	/**
	 * Places the player at a spawn point, with its sprite base set up by the superclass init. It
	 * lifts the player out of solid tiles, resets motion, input latches and the held-item sprite,
	 * and grants 160 frames of invincibility. When materialize is set it also plays teleport
	 * particles and sound, and on a water level it starts in the swimming state.
	 */
	public void init(int spawnX, int spawnY, boolean materialize, World callingWorld) {
		super.init(0, spawnX, spawnY, 0, null, null);
		renderPass = 0;

		myChild = new Sprite();

		w = 13;
		h = 13;

		// move the player up until it is no longer inside a solid block
		startY = (y >> 4);
		// Tests the tile row at the top edge, under both the left and the right body edge, and
		// climbs one row while either is solid. For example, a spawn at y=100 is tile row 6; if
		// rows 6 and 5 are solid, the player ends at row 4, which is y=64.
		while ((World.isSolid((x >> 4), startY, true)) || (World.isSolid(((x + w) >> 4), startY, true))) {
			startY -= 1;
		}
		y = (startY << 4);
		floatY = (y << 4);
		// startX/startY are reused here to hold the spawn position in sixteenths of a pixel. Ledge
		// logic later overwrites them with other meanings.
		startX = floatX;
		startY = floatY;

		basexOffset = 0;
		xOffset = 0;
		yOffset = 0;
		myDirection = 1;
		actionDelay = 0;

		onElevator = false;
		onJetPack = false;

		xSpeed = 0;
		ySpeed = 0;
		leftPressed = false;
		rightPressed = false;
		downPressed = false;
		upPressed = false;

		upLocked = false;
		actionPressed = false;
		inventoryPressed = false;
		inventoryBackPressed = false;
		inventoryLocked = false;
		stickOffsetX = 0;
		stickOffsetY = 0;

		stick2OffsetX = 0;
		stick2OffsetY = 0;

		didDoubleJump = false;
		invincableCountdown = 160;

		died = false;
		setAnimation(animationIdle);

		if (materialize) {
			// Adds 24 teleport particles spread across the body width near the feet. The fourth
			// argument steps by 2 per particle, from 0 to 46.
			for (int i=0;i<24;i++) {
				FXEntityList.add(FXEntity.FX_TELEPORT, (x + getMyRandomValue(w)), ((y + h) - 5) - getMyRandomValue(2), (i * 2), null);
			}
			Audio.playSound(Audio.FX_TELEPORT);
		}
		slowDown = 0;
		reverseMovement = 0;

		// A water level overrides the default state at once, so the first update already uses
		// swimming physics.
		if (World.isWater) {
			isSwimming = true;
			aiState = aiSwimming;
		}

	}

	/**
	 * For the jump cycle, the frame is picked directly from vertical speed rather than stepped by
	 * the animation timer: rising faster than 16 gives slot 2, falling faster than 16 gives slot
	 * 4, anything between gives slot 3. update calls this on every airborne frame, so the pose
	 * follows ySpeed as it changes. Every other cycle goes through the superclass.
	 */
	@Override
	public final void setAnimation(int newCycle) {
		// special cases
		if (newCycle == animationJump) {
			animationCycle = newCycle;
			// set the frame based on the vertical speed
			if (ySpeed < -16) {
				animationFrame = 2;

			} else if (ySpeed > 16) {
				animationFrame = 4;
			} else {
				animationFrame = 3;
			}

			animDelay = animationFrames[animationCycle][animationInfoSpeed];
		} else {
			super.setAnimation(newCycle);
		}

	}

	/**
	 * A second pickup while already carried is ignored, so the look-back animation is not
	 * restarted.
	 */
	public final void pickMeUp(EntitySprite owner) {
		if (isCarrying) {
			return;
		}
		isCarrying = true;
		setAnimation(animationLookback);
	}

	public final void putMeDown() {
		isCarrying = false;
	}

	/**
	 * Runs one frame for the player, in a fixed order. Input flags must be set before this call.
	 * inventoryPressed is consumed here, and the contact state written by other entities during
	 * the frame is cleared at the end.
	 */
	public void update(World world) {
		boolean isHmoving;

		if (!died) {
			// The safe spot is only refreshed on solid footing. disableSafeSpot is raised by
			// setOnElevator, so positions on moving platforms are not recorded.
			if ((aiState == aiDefault) && (onGround) && (!disableSafeSpot)) {
				lastSafeX = x;
				lastSafeY = y;
			}
		}

		if (showInventoryInstructions) {
			World.setInstructions(World.instruction_OpenInventory, 0);
		}

		// While a portal point exists, its spinning effect is drawn there. Switching away from
		// item 21 deletes the point, so the teleport only works while that item stays selected.
		if (activePortalX > 0) {

			FXEntityList.add(FXEntity.FX_PORTAL, activePortalX, activePortalY, activePortalR, null);
			// Spins 8 degrees per frame and wraps, so 352 + 8 = 360 becomes 0.
			activePortalR += 8;

			if (activePortalR > 359) {
				activePortalR -= 360;
			}
			if (inventoryActiveItem != 21) {
				activePortalX = -1;
				activePortalY = -1;
			}
		}

		if (slowDown > 0) {
			slowDown -= 1;
		}



		// While reversed, the left and right inputs are swapped in place before any movement code
		// reads them. The challenge-mode delay only counts down once the reversal has ended.
		if (reverseMovement > 0) {
			reverseMovement -= 1;
			boolean swapTemp = leftPressed;
			leftPressed = rightPressed;
			rightPressed = swapTemp;
			FXEntityList.add(FXEntity.FX_EMPELECTRICTY, x, y, 0, this);
		} else {
			if (reverseDelayChallengeMode > 0) {
				reverseDelayChallengeMode -= 1;
			}
		}

		if (invincableCountdown > 0) {
			visible = true;
			invincableCountdown -= 1;
			// Particles appear on even world ticks only. The (countdown % 4) < 2 test hides the
			// sprite two frames out of every four, giving the blink.
			if ((World.worldAge % 2) == 0) {
				FXEntityList.add(FXEntity.FX_TELEPORT, (x + getMyRandomValue(w)), ((y + h) - 5) - getMyRandomValue(2), 0, null);
			}
			if ((invincableCountdown % 4) < 2) {
				if (invincableCountdown > 0) {
					visible = false;
				}
			}
		}

		if ((World.worldAge % 8) == 0) {
			if (visibleLivesAdd > 0) {
				lives += 1;
				World.blinkLifeBar = 16;
				visibleLivesAdd -= 1;
			}
		}

		if (showInventoryCycle > 0) {
			showInventoryCycle -= 1;
		}

		// use render pass 0 when touching tile type 9
		renderPass = 4;
		int myx = (x >> 4);
		int myy = (y >> 4);
		if (World.getTile(myx, myy) == 9) {
			renderPass = 0;
		} else {
			if ((World.getTile(myx + 1, myy + 1) == 9) ||
					(World.getTile(myx, myy + 1) == 9) ||
					(World.getTile(myx + 1, myy) == 9)) {
				renderPass = 0;
			}
		}


		// check inventory flow
		if (inventoryPressed) {
			//check to see if we are locked

			if (!inventoryLocked) {
				cycleInventory(inventoryBackPressed);
				inventoryLocked = true;
				inventoryReset = 0;
			} else {
				inventoryReset += 1;
				if (inventoryReset > 30) {
					inventoryActiveItem = -1;
				}
			}
		} else {
			inventoryLocked = false;
			inventoryReset = 0;
		}

		inventoryPressed = false;

		if (!blockPlayer) {

			// While actionDelay runs, the action input is swallowed, which sets the fire rate of
			// the items used below.
			if (actionDelay > 0) {
				actionDelay -= 1;
				actionPressed = false;
			}

			switch (aiState) {
			case aiDefault:
				rotate = 0;

				// A jump needs up to have been released since the last jump (upLocked). The player
				// must also be on the ground, inside the 8-frame grace period, or have a mid-air
				// jump left, which needs item 2 in stock. ySpeed -68 is the launch speed for every
				// jump.
				if (!onJetPack && upPressed && !upLocked
						&& (onGround || (onGroundCountDown > 0) || (!didDoubleJump && inventory[2] > 0))) {
					myOwnerEntity = null;
					upLocked = true;
					ySpeed = -68;
					if (!onGround) {
						didDoubleJump = true;
					} else {
						didDoubleJump = false;
					}
					onGroundCountDown = 0;
					upLocked = true;
				} else if (!upPressed) {
					upLocked = false;
				}

				// Walking speed is 24, or 12 while slowDown is active; direction 3 means facing
				// left and 1 means facing right.
				if (leftPressed) {
					if (slowDown > 0) {
						xSpeed = -12;
					} else {
						xSpeed = -24;
					}

					flipX = true;

					if (onGround) {
						setAnimation(animationWalk);
					}

					myDirection = 3;
					pushingCount += 1;
				} else if (rightPressed) {
					if (slowDown > 0) {
						xSpeed = 12;
					} else {
						xSpeed = 24;
					}
					flipX = false;

					if (onGround) {
						setAnimation(animationWalk);
					}

					myDirection = 1;
					pushingCount += 1;

				} else {
					xSpeed = 0;
					pushingCount = 0;

					// only run idle if we were not doing anything else
					if (animationCycle != animationLookback) {
						setAnimation(animationIdle);
						if (animationlookBackDelay > 0) {
							animationlookBackDelay -= 1;
						} else {
							if (getMyRandomValue(100) > 80) {
								animationlookBackDelay = 100 + getMyRandomValue(100);
								setAnimation(animationLookback);
							}
						}
					}
				}


				// Recoil is added after the walking speed is set, so firing still pushes the
				// player while a direction is held.
				if (counterSpeedX != 0) {
					xSpeed += counterSpeedX;
					if (counterSpeedX < 0) {
						counterSpeedX += 2;
					} else if (counterSpeedX > 0) {
						counterSpeedX -= 2;
					}
				}

				isAction = false;
				// Gravity and the jetpack are reset every frame before the action check. Item 7
				// therefore only lifts the player on frames where the action button is held.
				gravityMax = 64; // set speed to normal
				onJetPack = false; // turn off jetpack, any upgrades that ues jetpack would need to enable this again

				// are we holding an item?
				if (actionPressed && (actionDelay == 0) && !actionLocked) {
					actionLocked = true;
					isAction = true;

					if ((inventoryActiveItem >= 0) && !World.isHackStation) {
						// do something with the item here
						handleInventoryItemUsage(world);
					}
				} else if (!actionPressed) {
					actionLocked = false;
				}

				// The horizontal move reports whether the player actually moved. When blocked, the
				// pushing counter restarts.
				isHmoving = doHorizontalPlatform(world, true, true, true);
				if (!isHmoving) {
					pushingCount = 0;
				}
				// Captures the falling speed before the vertical move resolves it, so a landing at
				// more than 24 can shake the screen.
				int jumpforceAdd = ySpeed;
				if (doVerticalPlatform(world, true, true, true)) {
					disableSafeSpot = false;
					// if hit the ground, rock the screen
					if (jumpforceAdd > 24) {
						World.worldShake = 8;
					}
					// If the elevator under the player is moving upward, the player is dropped off
					// it and blockedOnElevator stops setOnElevator from reattaching until the
					// player lands on solid ground.
					if (onElevator) {
						if (myOwnerEntity != null) {
							if (myOwnerEntity.ySpeed < 0) {
								onElevator = false;
								onGround = false;
								myOwnerEntity = null;
								blockedOnElevator = true;
								ySpeed = 2;
							}
						}
					}
				}

				if (onElevator) {
					onGround = true;
				}

				if (onGround) {
					onLedgeDelay = false;

				}

				if (!onGround) {
					setAnimation(animationJump);
					if (onGroundCountDown > 0) {
						onGroundCountDown -= 1;
					}
				} else {
					blockedOnElevator = false;
					// Landing refills the 8-frame jump grace period. In the air it counts down one
					// per frame.
					onGroundCountDown = 8;
				}


				// check for hanging from a ledge
				if ((!onGround) && (ySpeed >= 0) && (!onLedgeDelay) && !onJetPack) {
					if (myDirection == 1) {
						startX = ((x + w + 1) >> 4);
					} else {
						startX = ((x - 1) >> 4);
					}

					startY = (y >> 4);

					onLedge = false;

					// is start of body touching wall
					if ((y % 16) < 6) {
						if ((rightPressed) && World.isSolid(startX, startY, false)) {
							// hit something
							//check for bottom part of body
							if (	(!World.isSolid(startX, startY - 1, false)) &&
									(!World.isSolid(startX, startY + 2, false))) {
								// near bottom part too, but check if a block is placed behind us.
								if (!World.isSolid(startX - 1, startY - 1, false)) {
									onLedge = true;
									xSpeedAdd = 1;
								}
							}
						}

						if ((leftPressed) && World.isSolid(startX, startY, false)) {
							// hit something
							//check for bottom part of body
							if (	(!World.isSolid(startX, startY - 1, false)) &&
									(!World.isSolid(startX, startY + 2, false))) {
								// near bottom part too, but check if a block is placed behind us.
								if (!World.isSolid(startX + 1, startY - 1, false)) {
									onLedge = true;
									xSpeedAdd = -1;
								}
							}
						}
					}

					// Snaps to the top of the tile row, hangs for up to 80 frames and stores the
					// hang position in startX/startY, now in pixels. xSpeedAdd is reused here as
					// the swing step.
					if (onLedge) {
						FXEntityList.add(FXEntity.FX_DEBRIS, ((startX << 4) + getMyRandomValue(w)), y + h, 3, null);
						aiState = aiLedge;
						aiCountdown = 80;
						setAnimation(animationLedgehang);
						y = (startY << 4);
						floatY = (y << 4);
						ySpeed = 0;
						startX = x;
						startY = y;
					}
				}

				// if running and on ground, put some dust effects
				if ((onGround) && (xSpeed != 0) && (World.worldAge % 8) == 0) {
					FXEntityList.add(FXEntity.FX_RUNSMOKE, (x + getMyRandomValue(w)), ((y + h) - 8) - getMyRandomValue(2), myDirection, null);
				}

				if ((onGround) && (xSpeed != 0)) {
					Audio.playLoop(Audio.loopFootsteps);
				} else {
					Audio.stopLoop(Audio.loopFootsteps);
				}

				animateMe();
				break;
			// Hanging state: a countdown drops the player after 80 frames, and the sprite swings
			// about its top-centre between rotate -4 and 4.
			case aiLedge:
				if (aiCountdown > 0) {
					aiCountdown -= 1;
				} else {
					aiState = aiDefault;
					onLedgeDelay = true;
				}

				// Smoke is added every 16 frames of the hang countdown, including after it has
				// reached 0.
				if ((aiCountdown % 16) == 0) {
					FXEntityList.add(FXEntity.FX_RUNSMOKE, (x + getMyRandomValue(w)), ((y + h) - 8) - getMyRandomValue(2), myDirection, null);
				}

				setAnimation(animationLedgehang);

				xOffset = (animationFrames[animationCycle][animationFrame] * w);
				pivotX = (w >> 1);
				pivotY = 0;
				rotate += xSpeedAdd;
				if (rotate > 4) {
					xSpeedAdd = -1;
				} else if (rotate <= -4) {
					xSpeedAdd = 1;
				}

				// Holding toward the wall with up pressed climbs: each time the frame delay
				// expires, the player moves 4 pixels up and 1 toward the wall and advances one
				// frame. Holding toward the wall without up snaps back to the stored hang point
				// and restarts the cycle.
				if ((((leftPressed) && (myDirection == 3)) || ((rightPressed) && (myDirection == 1)))) {
					animDelay -= 1;
					// climb up the ledge step by step
					if (upPressed) {
						if (animDelay <= 0) {
							y -= 4;
							floatY = (y << 4);
							if (rightPressed) {
								x += 1;
							} else if (leftPressed) {
								x -= 1;
							}
							floatX = (x << 4);
							animationFrame += 1;
							animDelay = animationFrames[animationCycle][animationInfoSpeed];
							// Slot length+1 is the last frame slot of a row, so reaching it ends the
							// climb and hands over to the short pull-up state.
							if (animationFrame > (animationFrames[animationCycle][animationInfoLength] + 1)) {
								animationFrame = (animationFrames[animationCycle][animationInfoLength] + 1);
								aiCountdown = 8;
								aiState = aiLedgeDelay;
								rotate = 0;
							}
						}

						if ((World.worldAge % 3) == 0) {
							FXEntityList.add(FXEntity.FX_DEBRIS, x + getMyRandomValue(4), ((y + h) - 8) - getMyRandomValue(2), 0, null);
						}
					} else {
						x = startX;
						y = startY;
						floatX = (x << 4);
						floatY = (y << 4);
						animationFrame = animationInfoFirstFrame;
					}
				} else if (((leftPressed) && (myDirection == 1)) || ((rightPressed) && (myDirection == 3))) {
					// jump away from the ledge

					if (upPressed) {
						if (!upLocked) {
							myOwnerEntity = null;
							upLocked = true;
							ySpeed = -68;
							if (!onGround) {
								didDoubleJump = true;
							} else {
								didDoubleJump = false;
							}
							upLocked = true;
							aiState = aiDefault;
						}
					} else {
						upLocked = false;
					}
				} else {
					aiState = aiDefault;
				}
				break;
	        // Pull-up finish: aiCountdown starts at 8, and the frames with counts 8 to 5 each move
	        // 1 pixel up and 1 toward the wall, 4 pixels in total. The state ends by standing the
	        // player with up and the mid-air jump locked, so a held up key does not jump straight
	        // away.
	        case aiLedgeDelay:
	            if (aiCountdown > 4) {
	                y -= 1;
	                floatY = (y << 4);
	                if (myDirection == 1) {
	                    x += 1;
	                } else {
	                    x -= 1;
	                }
	                floatX = (x << 4);
	            }

	            if (aiCountdown > 0) {
	                aiCountdown -= 1;
	            } else {
	                aiState = aiDefault;
	                upLocked = true;
	                didDoubleJump = true;
	                onGround = true;
	            }

	            break;

			// Swimming: movement has no jump or ledge checks. Up lowers ySpeed by 2 per frame to
			// -16, and no up raises it by 2 to 16, so turning from sinking to rising takes 16
			// frames.
			case aiSwimming:
				gravityMax = 0; // turn off gravity
				onJetPack = false; // turn off jetpack, any upgrades that ues jetpack would need to enable this again

				if (leftPressed) {
					xSpeed = -16;
					flipX = true;
					myDirection = 3;
				} else if (rightPressed) {
					xSpeed = 16;
					flipX = false;
					myDirection = 1;
				} else {
					xSpeed = 0;
				}

				if (upPressed) {
					if (ySpeed > -16) {
						ySpeed -= 2;
					}
				} else {
					if (ySpeed < 16) {
						ySpeed += 2;
					}
				}

				// are we holding an item?
				if (actionPressed && (actionDelay == 0) && !actionLocked) {
					actionLocked = true;
					isAction = true;

					if ((inventoryActiveItem >= 0) && !World.isHackStation) {
						// do something with the item here
						handleInventoryItemUsage(world);
					}
				} else if (!actionPressed) {
					actionLocked = false;
				}

				// Bubbles are added on frames where the random roll is below 10, and each is sent
				// toward targetY -64.
				if (getMyRandomValue(100) < 10) {
					int fxid = FXEntityList.add(FXEntity.FX_OXYBUBBLES, (x + getMyRandomValue(w)), y, 1, null);
					FXEntityList.myList[fxid].targetY = -64;
				}

				// Both platform moves run with gravityMax 0. It is set to 12 afterwards, and the
				// next swim frame resets it to 0 before moving.
				doHorizontalPlatform(world, true, false, true);
				doVerticalPlatform(world, true, false, true);
				setAnimation(animationSwim);
				gravityMax = 12; // set to slower gravity
				animateMe();
				break;


			// Dying: the body is tossed by pushMe's impulse and bounces on dry ground. Each
			// landing throws it back up at ySpeedAdd, then halves it: 48, 24, 12, 6, 3. At 3 the
			// halving gives 1, which is below 3, so the state switches to aiExplode. The hit sound
			// plays only on the landings that use 48 and 24.
			case aiDied:
				doHorizontalPlatform(world, true, true, true);
				isHmoving = doVerticalPlatform(world, true, false, true);

				if (isHmoving) {
					if (!World.isWater) {
						if (onGround) {
							// slow down horizontal movement and bounce
							if (xSpeed > 0) {
								xSpeed -= 1;
							} else if (xSpeed < 0) {
								xSpeed += 1;
							}

							if (ySpeedAdd > 16) {
								Audio.playSoundPitched(Audio.FX_HIT);
							}
							ySpeed = -ySpeedAdd;
							ySpeedAdd = (ySpeedAdd >> 1);
							if (ySpeedAdd < 3) {
								ySpeedAdd = 0;
								ySpeed = 0;
								aiState = aiExplode;
								xOffset = 328;
								aiCountdown = 80;

								if (lives <= 0) {
									World.gameOver = true;
									visible = true;
								}

								return;
							}
						}
					}
				}

				// The death frames step by the body width every 4 frames while not rising: 286,
				// 307, 328, then clamped at 349.
				if (animDelay > 0) {
					animDelay -= 1;
				} else {
					if (ySpeed >= 0) {
						animDelay = 3;
						xOffset += w;


						if (xOffset > 349) {
							xOffset = 349;
						}
					}

				}

				// If the body never settles, the 256-frame countdown (128 in water) forces the
				// explode state anyway.
				if (aiCountdown > 0) {
					aiCountdown -= 1;
				} else {
					aiState = aiExplode;
					aiCountdown = 80;

					if (lives <= 0) {
						World.gameOver = true;
					}
				}
				break;



			// After 80 frames this raises either game-over fade-out or a player reset in World,
			// depending on remaining lives. The 9999 state then stops all AI processing.
			case aiExplode:
				if (aiCountdown > 0) {
					aiCountdown -= 1;

					if (aiCountdown == 48) {
						xOffset = 349;
					}

				} else {
					if (lives <= 0) {
						World.gameOverFadeout = true;
					} else {
						World.resetPlayer = true;
					}
					aiState = 9999;
				}
				break;
			}
		}


		// Bullets fired by the player are ignored. Each hit first increments a counter on the
		// active player profile chosen by bullet type, then applies the hit.
		if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_PLAYER)) {
			switch(lastCollidedWith.myType) {
			case BulletEntity.b_LASERH:
			case BulletEntity.b_LASERV: myCanvas.activePlayer.lockedEntities[3]++; break;
			case BulletEntity.b_BOLT: myCanvas.activePlayer.lockedEntities[5]++; break;
			case BulletEntity.b_ROCKET: myCanvas.activePlayer.lockedEntities[0]++; break;
			case BulletEntity.b_ALIENGOO: myCanvas.activePlayer.lockedEntities[15]++; break;
			}
			hitMe(lastCollidedWith);
		}

		if (visible) {
			SpriteList.addSprite(this);
		}

        // Draws the held item from its pickupProperties row: columns 0 to 3 give the sheet offset
        // and size, 8 gives a horizontal nudge, and 9 requests the use-item instruction. The
        // item's bottom sits 11 pixels below the player's top. Facing left, a 10-pixel item at
        // x=100 with nudge 2 is placed at 100 + 9 - 10 + 2 = 101.
        if ((inventoryActiveItem >= 0) && (myChild != null)) {
            if (Globals.pickupProperties[inventoryActiveItem][9] == 1) {
                World.setInstructions(World.instruction_useItem, 0);
            }
            myChild.xOffset = Globals.pickupProperties[inventoryActiveItem][0];
            myChild.yOffset = Globals.pickupProperties[inventoryActiveItem][1];
            myChild.w = Globals.pickupProperties[inventoryActiveItem][2];
            myChild.h = Globals.pickupProperties[inventoryActiveItem][3];

            //item's have a 0-point on the left shoulder
            myChild.y = ((y + 11) - myChild.h);
            myChild.flipX = flipX;
            if (myDirection == 3) {
                myChild.x = ((x + 9) - myChild.w);
                myChild.x += Globals.pickupProperties[inventoryActiveItem][8];
            } else {
                myChild.x = (x + 3);
                myChild.x -= Globals.pickupProperties[inventoryActiveItem][8];
            }
            SpriteList.addSprite(myChild);
        }

		// Normal levels get one warm light of radius 96. Dark or water levels get an inner and an
		// outer light, whose colours and sizes differ when item 14 is owned.
		if ((!World.isDark) && !World.isWater) {
			Light.addLight(x, y, 96, Light.LightType_Sphere, 0.7f, 0.4f, 0.1f, 1f);
		} else {

			if (hasInventory(14)) {
				Light.addLight(x, y, 140, Light.LightType_Sphere, 0.3f, 0.8f, 0f, 1f);
				Light.addLight(x, y, 200, Light.LightType_Sphere, 0.6f, 0.8f, 0f, 0.4f);
			} else {
				Light.addLight(x, y, 128, Light.LightType_Sphere, 0.7f, 0.4f, 0.1f, 0.6f);
				Light.addLight(x, y, 200, Light.LightType_Sphere, 0.7f, 0.4f, 0.1f, 0.1f);
			}
		}


		// Per-frame contact state is cleared here. Monsters, elevators and bouncers must report
		// again each frame before the next update reads it.
		nearMonsterX = -1;
		nearMonsterY = -1;
		nearBy = -1;
		blockPlayer = false;
		onElevator = false;
		myOwnerEntity = null;
		didJumpOnCreatures = false;
	}

	/**
	 * Look-back returns to idle when it finishes; the die cycle is held on its last frame slot
	 * instead of looping.
	 */
	@Override
	public final void animationCycleEnd() {
		if (animationCycle == animationLookback) {
			setAnimation(animationIdle);
		}
		if (animationCycle == animationDie) {
			animationFrame = (animationFrames[animationCycle][animationInfoLength] + 1);
		}
	}

	/**
	 * Starts the death state without taking a life: the player is knocked sideways at half the
	 * attacker's horizontal speed, clamped to ±64. The body is widened to 21 for the death frames
	 * and gets a bounce impulse of 48. Dead or invincible players are ignored. In water gravityMax
	 * becomes -8 and the countdown shortens to 128.
	 */
	public final void pushMe(EntitySprite attacker) {
		if (died) {
			return;
		}

        if (invincableCountdown > 0) {
            return;
        }

        if ((attacker != null) && (attacker.xSpeed != 0)) {
			xSpeed = (attacker.xSpeed >> 1);
		}

		if ((attacker != null) && (attacker.xSpeed != 0)) {
			xSpeed = (attacker.xSpeed >> 1);
		}

		if (xSpeed < -64) {
			xSpeed = -64;
		}
		if (xSpeed > 64) {
			xSpeed = 64;
		}


		w = 21;
		xOffset = 286;
		aiState = aiDied;
		aiCountdown = 256;
		animDelay = 4;
		ySpeedAdd = 48;

		// if I am in water
		if (World.isWater) {
			gravityMax = -8;
			// The loop counts i from 8 down to 0, adding 9 bubbles.
			for (int i=8;i>=0;--i) {
				FXEntityList.add(FXEntity.FX_OXYBUBBLES, x + getMyRandomValue(w), y + getMyRandomValue(h), 1, null);
			}

			aiCountdown = 128;
		} else {
			gravityMax = 64;
		}

		onJetPack = false;
		onElevator = false;

		inventoryActiveItem = -1;

		Audio.playSoundPitched(Audio.FX_HIT);
		died = true;
	}

	/**
	 * Applies a damaging hit: starts the death state through pushMe, scatters debris and removes
	 * one life. Owning item 6 uses one up and gives the life back, so the count stays the same.
	 * Lives are clamped at 0.
	 */
	@Override
	public final void hitMe(EntitySprite attacker) {
		if (died) {
			return;
		}

		if (invincableCountdown > 0) {
			return;
		}

		pushMe(attacker);

		for (int i = 4; --i >= 0;) {
			FXEntityList.add(FXEntity.FX_DEBRIS, x + getMyRandomValue(w), y + getMyRandomValue(h), 0, this);
		}

		for (int i = 4; --i >= 0;) {
			FXEntityList.add(FXEntity.FX_DEBRIS, x + getMyRandomValue(w), y, 4, this);
		}

		lives -= 1;

		if (hasInventory(6)) {
			useInventory(6);
			lives += 1;
			FXEntityList.add(FXEntity.FX_ITEMPICKUP, x, y - 12, 6, this);
			Audio.playSound(Audio.FX_PICKUP);
		}

		if (lives <= 0) {
			if ((World.world == 1) && (World.level == 1)) {
				myCanvas.unlockAchievement(67);
			}
			lives = 0;
		} else {
			FXEntityList.add(FXEntity.FX_1DOWN, x - 5, y - 16, 0, this);
		}

	}

	/**
	 * Halves walking speed for 16 frames and stops the player. Unless item 29 is owned, it also
	 * reverses left and right for 16 frames.
	 */
	public final void slowDown() {
		slowDown = 16;
		xSpeed = 0;
		if (!hasInventory(29)) {
			reverseMovement = 16;
		}
	}


	/**
	 * dangerLevel is capped at 200. A single amount above 200 also resets inDangerDelay to 0.
	 */
	public final void increaseDanger(int amount) {
		dangerLevel += amount;
		if (dangerLevel > 200) {
			dangerLevel = 200;
		}

		if (amount > 200) {
			inDangerDelay = 0;
		}

	}

	/**
	 * Measures the distance between the two top-left corners; for example, offsets of 30 and 40
	 * give 50. Within 80 the monster's danger level is added. The closest monster reported in a
	 * frame is stored as the target, using its centre 2 pixels lower. nearBy is -1 after each
	 * update, so the first report in a frame always wins. The method returns whether the distance
	 * is under the given limit.
	 */
	public final boolean monsterNear(EntitySprite monster, World callingWorld, int distance) {
		int monsterX = monster.x + (monster.w >> 1);
		int monsterY = monster.y + (monster.h >> 1) + 2;

		double distanceCheck = Math.sqrt(((x - monster.x) * (x - monster.x)) + ((y - monster.y) * (y - monster.y)));

		if (distanceCheck < 80) {
			increaseDanger(monster.dangerLevel);
		}

		if ((distanceCheck < nearBy) || (nearBy == -1)) {
			nearMonsterX = monsterX;
			nearMonsterY = monsterY;
			nearBy = (int) distanceCheck;
			lastTargetX = nearMonsterX;
			lastTargetY = nearMonsterY;
			lastNear = nearBy;
		}

		if (distanceCheck < distance) {
			return true;
		}

		return false;
	}

	public final void unChild(EntitySprite target) {
		if (target == myOwnerEntity) {
			myOwnerEntity = null;
		}
	}

	public final boolean isChild(EntitySprite target) {
		if (target == myOwnerEntity) {
			return true;
		}
		return false;
	}

	/**
	 * Stands the player on top of an elevator. The horizontal offset is kept in the elevator's
	 * xSpeedAdd: at x=105 on an elevator at x=100 the offset is 5, and while the same elevator
	 * stays the owner and the player is not walking, x is set back to elevator.x + 5. Walking
	 * drops the owner, so the offset is taken again next time. The safe spot is disabled even when
	 * the call is rejected.
	 */
	public final void setOnElevator(EntitySprite elevator, World callingWorld) {
		disableSafeSpot = true;
		if (died) {
			return;
		}

		if (blockedOnElevator) {
			return;
		}

		if ((!onGround) && (!onElevator)) {
			Audio.playSoundPitched(Audio.FX_PLATFORMLAND);
		}
		y = (elevator.y - h);
		floatY = (y << 4);
		ySpeed = 0;
		if ((myOwnerEntity == elevator) && (xSpeed == 0)) {
			x = elevator.x + elevator.xSpeedAdd;
			floatX = (x << 4);
		} else {
			myOwnerEntity = elevator;
			myOwnerEntity.xSpeedAdd = x - myOwnerEntity.x;
		}

		if (xSpeed != 0) {
			myOwnerEntity = null;
		}

		onGround = true;
		onElevator = true;
	}

	/**
	 * Sets the number of frames during which action input is ignored, and plays the action pose
	 * only on the ground.
	 */
	public final void setActionDelay(int delay) {
		actionDelay = delay;
		if (onGround) {
			setAnimation(animationAction);
		}
	}

	/**
	 * Uses the held item. Items 12, 8 and 10 fire a projectile in the facing direction with recoil
	 * the opposite way, larger in the air, and spend one ammunition, clearing the slot when empty.
	 * Items 24, 1, 20 and 30 place an entity and always clear the active slot. Item 21 stores a
	 * teleport point, or jumps to the stored one. Item 9 spends one through useInventory. Item 7
	 * is not used up.
	 */
	public final void handleInventoryItemUsage(World world) {
		int bulletID;


		switch (inventoryActiveItem) {
		case 12:
			if (myDirection == 1) {
				bulletID = BulletEntityList.add(BulletEntity.b_ROCKET, x + 8, y, 1, this, world);
				BulletEntityList.myList[bulletID].myOwner = BulletEntity.OWNER_PLAYER;
			} else {
				bulletID = BulletEntityList.add(BulletEntity.b_ROCKET, x - 8, y, -1, this, world);
				BulletEntityList.myList[bulletID].myOwner = BulletEntity.OWNER_PLAYER;
			}

			Audio.playSoundPitched(Audio.FX_ROCKET);

			if (myDirection == 1) {
				if (onGround) {
					counterSpeedX = -32;
				} else {
					counterSpeedX = -48;
				}
			} else {
				if (onGround) {
					counterSpeedX = 32;
				} else {
					counterSpeedX = 48;
				}
			}

			inventory[inventoryActiveItem] -= 1;
			if (inventory[inventoryActiveItem] <= 0) {
				inventoryActiveItem = -1;
			}

			isAction = false;
			setActionDelay(48);
			break;

		case 24:
			// place entity
			if (myChild != null) {
				MonsterEntityList.add(MonsterEntity.m_FLARE, myChild.x, myChild.y - 2, 0, this, world);
			}
			inventory[inventoryActiveItem] -= 1;
			inventoryActiveItem = -1;

			isAction = false;
			setActionDelay(16);
			break;

		case 1:
			// place entity
			if (myChild != null) {
				bulletID = MonsterEntityList.add(MonsterEntity.m_DETONATOR, myChild.x, myChild.y - 2, 0, this, world);
				MonsterEntityList.myList[bulletID].aiState = MonsterEntity.aiActivated;
				MonsterEntityList.myList[bulletID].aiCountdown = 128;

				if (myDirection == 3) {
					MonsterEntityList.myList[bulletID].flipX = true;
				}
			}

			inventory[inventoryActiveItem] -= 1;
			inventoryActiveItem = -1;

			isAction = false;
			setActionDelay(16);
			break;
		case 8:
			if (myDirection == 1) {
				bulletID = BulletEntityList.add(BulletEntity.b_PLLASER, x + 8, y + 6, 1, this, world);
				BulletEntityList.myList[bulletID].myOwner = BulletEntity.OWNER_PLAYER;

			} else {
				bulletID = BulletEntityList.add(BulletEntity.b_PLLASER, x - 8, y + 6, -1, this, world);
				BulletEntityList.myList[bulletID].myOwner = BulletEntity.OWNER_PLAYER;

			}

			Audio.playSoundPitched(Audio.FX_SHOOTLASER);

			if (myDirection == 1) {
				if (onGround) {
					counterSpeedX = -16;
				} else {
					counterSpeedX = -24;
				}
			} else {
				if (onGround) {
					counterSpeedX = 16;
				} else {
					counterSpeedX = 24;
				}
			}

			inventory[inventoryActiveItem] -= 1;
			if (inventory[inventoryActiveItem] <= 0) {
				inventoryActiveItem = -1;
			}

			isAction = false;
			setActionDelay(16);
			break;

		case 10:
			if (myDirection == 1) {
				bulletID = BulletEntityList.add(BulletEntity.b_PLASMA, x + 8, y + 6, 1, this, world);
				BulletEntityList.myList[bulletID].myOwner = BulletEntity.OWNER_PLAYER;
			} else {
				bulletID = BulletEntityList.add(BulletEntity.b_PLASMA, x - 8, y + 6, -1, this, world);
				BulletEntityList.myList[bulletID].myOwner = BulletEntity.OWNER_PLAYER;
			}

			Audio.playSoundPitched(Audio.FX_SHOOTLASER);

			if (myDirection == 1) {
				if (onGround) {
					counterSpeedX = -16;
				} else {
					counterSpeedX = -24;
				}
			} else {
				if (onGround) {
					counterSpeedX = 16;
				} else {
					counterSpeedX = 24;
				}
			}

			inventory[inventoryActiveItem] -= 1;
			if (inventory[inventoryActiveItem] <= 0) {
				inventoryActiveItem = -1;
			}

			isAction = false;
			setActionDelay(6);
			break;

		case 21:
			Audio.playSoundPitched(Audio.FX_TELEPORT);
			// A second use teleports to the stored point and clears it, returning before the
			// first-use branch can store a new point.
			if ((activePortalY >= 0) && (activePortalX >= 0)) {
				x = activePortalX;
				y = activePortalY;
				floatX = (x << 4);
				floatY = (y << 4);
				xSpeed = 0;
				ySpeed = 0;
				activePortalX = -1;
				activePortalY = -1;
				return;
			}
			activePortalX = x;
			activePortalY = y;
			break;

		case 9:
			bulletID = BulletEntityList.add(BulletEntity.b_EMP, x + 6, y + 6, 240, this, world);
			BulletEntityList.myList[bulletID].myOwner = BulletEntity.OWNER_PLAYER;

			Audio.playSoundPitched(Audio.FX_TELEPORT);

			isAction = false;
			setActionDelay(16);
			useInventory(inventoryActiveItem);
			inventoryActiveItem = -1;
			break;

        case 20:
            if (myChild != null) {
                bulletID = MonsterEntityList.add(MonsterEntity.m_BFD, myChild.x, myChild.y - 2, 0, this, world);
                MonsterEntityList.myList[bulletID].aiState = MonsterEntity.aiActivated;
                MonsterEntityList.myList[bulletID].aiCountdown =  128;
            }
            inventory[inventoryActiveItem] -= 1;
            inventoryActiveItem = -1;

            isAction = false;
            setActionDelay(16);
            break;

        case 30:
            // Placed on the 16-pixel column containing x + 6, near the player's feet.
            MonsterEntityList.add(MonsterEntity.m_PORTABLEELEVATOR, (((x + 6) >> 4) << 4), y + h - 6, 0, this, world);
            inventory[inventoryActiveItem] -= 1;
            inventoryActiveItem = -1;

            isAction = false;
            setActionDelay(16);
            myCanvas.unlockAchievement(68);
            break;

		case 7:
			// jetpack: no gravity while thrusting
			onJetPack = true;
			gravityMax = 0;
			actionLocked = false;
			World.doJetpack = true;

			if (aiState == aiLedge) {
				aiState = aiDefault;
				onLedge = false;
				onLedgeDelay = true;
			}

			if ((World.worldAge % 8) == 0) {
				FXEntityList.add(FXEntity.FX_GRAYPUFF, x, ((y + h) - 8) + getMyRandomValue(2), 0, null);
			}

			if (myDirection == 1) {
				bulletID = BulletEntityList.add(BulletEntity.b_JETPACKEXHAUST, (x - 8) + getMyRandomValue(2), (y + h) - (getMyRandomValue(2) + 8), 0, this, world);
			} else {
				bulletID = BulletEntityList.add(BulletEntity.b_JETPACKEXHAUST, (x + 8) + getMyRandomValue(2), (y + h) - (getMyRandomValue(2) + 8), 0, this, world);
			}
			if (bulletID >= 0) {
				BulletEntityList.myList[bulletID].myOwner = BulletEntity.OWNER_PLAYER;
			}

			// Rising speed is capped at 32: above it ySpeed is clamped, and below it each held
			// frame adds 4 upward, so from rest -32 is reached after 8 frames.
			if (ySpeed < -32) {
				ySpeed = -32;
			}
			if (ySpeed > -32) {
				ySpeed -= 4;
			}
			break;

		default:
			break;
		}
	}


	public final boolean carryInventory(int itemCheck) {
		return (inventoryActiveItem == itemCheck);
	}

	/**
	 * Owned means a count above zero; the index must be inside the 64-slot array.
	 */
	public final boolean hasInventory(int item) {
		if (inventory[item] > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Spends one of an item and records the item-used achievement. The active slot is cleared only
	 * when the spent item is the one held and its count reaches zero.
	 */
	public final void useInventory(int item) {
		myCanvas.unlockItemUsedAchievement(item);

		inventory[item] -= 1;
		if ((item == inventoryActiveItem) && (inventory[item] <= 0)) {
			inventoryActiveItem = -1;
		}
	}

	/**
	 * Adds a pickup. Items with pickupProperties column 11 set to 1 are ignored if already owned,
	 * except 13. Some indexes are rewritten before storing: 25 gives 2 of item 24 plus the normal
	 * 1, 26 gives 4 of item 1 plus 1, 30 gives 2 plus 1, and 27 becomes a random rare item. The
	 * first pickup of an index opens its database entry.
	 */
	public final void giveItem(int index) {
		myCanvas.unlockItemAchievement(index);

		// non redundant check
		if ((Globals.pickupProperties[index][11] == 1) && (hasInventory(index)) && (index != 13)) {
			return;
		}

		if (aiState == aiDied) {
			myCanvas.unlockAchievement(69);
		}

		if (index == 25) {
			inventory[24]  += 2;
			index = 24;
		}

		if (index == 26) {
			inventory[1]  += 4;
			index = 1;
		}

		if (index == 30) {
			inventory[index]  += 2;
		}

		if (index == 27) {
			index = Globals.pickRareItem();
		}

        if (myCanvas.activePlayer.lockedItems[index] == 0) {
            uidatabaseitem.init(index, myCanvas.GameState);
        }

        myCanvas.activePlayer.lockedItems[index] += 1;

        // A ninth unit of item 13 resets its count to 1 and is turned into item 6 for the rest of
        // this call.
        if ((index == 13) && (inventory[index]) > 8) {
            myCanvas.unlockAchievement(42);
            inventory[index] = 1; // reset count
            index = 6;
        }

		// Item 6 restores a life if one is missing and is not stored. At full lives it goes into
		// the inventory, where hitMe later spends it.
		if (index == 6) {
			if (lives < maxLives) {
				lives += 1;
				if (lives > maxLives) {
					lives = maxLives;
				}
				FXEntityList.add(FXEntity.FX_ITEMPICKUP, x, y - 12, index, this);
				Audio.playSound(Audio.FX_PICKUP);
				return;
			}
		}

		inventory[index] += 1;

		// Items 8, 10 and 12 refill to a fixed ammunition count rather than adding to it.
		if (index == 8) {
			inventory[index] = 24;
		}

		if (index == 10) {
			inventory[index] = 80;
		}

		if (index == 12) {
			inventory[index] = 16;
		}
		// Indexes 0 and 15 add diamonds and score: 15 gives 10 diamonds and 100 points, while 0
		// gives 1 diamond and 10 points, or on a 30 percent roll with hack 0 active an extra
		// diamond and 20 points. Achievement 41 is unlocked only on the pickup that crosses 300.
		if (index == 0 || index == 15) {
			Audio.playSound(Audio.FX_COIN);
			int diamonds = World.diamonds;
			if (index == 15) {
				World.addDiamond(10);
				World.addScore(100, x, y);
			} else {
				World.addDiamond(1);
				if (World.activeHacks[0]) {
					if (getMyRandomValue(100) < 30) {
						World.addDiamond(1);
						World.addScore(20, x, y);
					} else {
						World.addScore(10, x, y);
					}
				} else {
					World.addScore(10, x, y);
				}
			}
			if ((World.diamonds >= 300) && (diamonds < 300)) {
				myCanvas.unlockAchievement(41);
			}
		} else if ((index != 13) || (inventory[index] == 1)) {
			FXEntityList.add(FXEntity.FX_ITEMPICKUP, x, y - 12, index, this);
			Audio.playSound(Audio.FX_PICKUP);
		}


		if (index == 28) {
			Audio.stopBackgroundMusic();
			Audio.getMusic(99);
			Audio.playBackgroundMusic();
		}
	}

	/**
	 * Steps the held slot forward or backward, skipping slots whose pickupProperties column 6 is 0
	 * or whose count is zero. Going past the end gives -1, and stepping back from -1 stays at -1.
	 * For example, from 8 going forward with 9 to 11 empty, the slot lands on 12 if it is
	 * selectable. It also triggers 16 frames of slow motion and hides the inventory hint for good.
	 */
	public final void cycleInventory(boolean reverseDirection) {

		if (reverseDirection) {
			inventoryActiveItem -= 1;
			if (inventoryActiveItem < -1) {
				inventoryActiveItem = -1;
			}
		} else {
			inventoryActiveItem += 1;
		}
		showInventoryCycle = 16;
		World.doSlowmotion = 16;

		if (onGround) {
			setAnimation(animationLookback);
		}

		while ((inventoryActiveItem != -1 ) && (inventoryActiveItem < Globals.pickupProperties.length) &&
				((Globals.pickupProperties[inventoryActiveItem][6] == 0) || (inventory[inventoryActiveItem] <= 0))) {

			if (reverseDirection) {
				inventoryActiveItem--;
			} else {
				inventoryActiveItem++;
			}
		}

		if (inventoryActiveItem >= Globals.pickupProperties.length) {
			inventoryActiveItem = -1;
		}


		showInventoryInstructions = false;
		myCanvas.activePlayer.showInventoryHint = false;
	}


	/**
	 * Bounces off an entity: the player is placed one pixel above its top, so y = 200 - 14 = 186
	 * for a bouncer at y=200, and launched upward at the given force. It counts as grounded for
	 * this frame.
	 */
	public final void jumpOnMe(EntitySprite bouncer, int iforce) {
		didJumpOnCreatures = true;
		y = (bouncer.y - (h + 1));
		floatY = (y << 4);
		ySpeed = -iforce;
		onGround = true;
		Audio.playSoundPitched(Audio.FX_PLATFORMLAND);
	}
}

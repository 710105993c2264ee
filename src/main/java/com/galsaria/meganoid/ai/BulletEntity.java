/*
 * Runs every projectile and damage area in the game as one entity class, with behaviour picked by
 * myType. init reads the sprite frame, size and energy for the type from the properties table,
 * then sets speeds and timers for that type. update moves the entity each tick and decides when it
 * dies, and hitMe handles being struck. Positions move in fixed point: floatX and floatY hold
 * sixteenths of a pixel, and x and y are recovered by shifting right by 4, so a speed of 16 is one
 * pixel per tick. Rockets and alien goo add further entries through BulletEntityList while they
 * are being updated, and the list removes any entry whose died flag is set.
 */
package com.galsaria.meganoid.ai;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;

public class BulletEntity extends EntitySprite {
	// ***** Bullet/projectile entity
	private final static int			propEnergy				= 4;
	
	/**
	 * Type codes double as row indices into properties, so a new type needs its row at the same
	 * position in the table.
	 */
	public final static int				b_LASERH				= 0;
	public final static int				b_LASERV				= 1;
	public final static int				b_BOLT					= 2;
	//
	// rocket
	public final static int				b_ROCKET				= 3;
	public final static int				b_ROCKETV				= 4;
	//
	// items
	public final static int				b_EXPLOSION				= 5;
	public final static int				b_HITAREA				= 6;
	public final static int				b_HEALINGBEAM			= 7;
	public final static int				b_UPGRADEBREAM			= 8;
	//
	public final static int				b_RBLASER				= 9;
	public final static int				b_PLLASER				= 10;
	
	public final static int				b_EMP					= 11;
	
	public final static int				b_ALIENGOO				= 12;
	public final static int				b_PLASMA				= 13;
	public final static int				b_ALIENACID				= 14;
	public final static int				b_ALIENACIDP			= 15;
	public final static int				b_JETPACKEXHAUST		= 16;
	
	// gun owners
	public final static int				OWNER_PLAYER			= 0;
	public final static int				OWNER_MONSTER			= 1;
	public final static int				OWNER_ANY				= 2;
	
	
	// ***** states for AI
	public final static int				aiIdle					= 0;
	public final static int				aiDefault				= 1;
	public final static int				aiMoving				= 2;
	public final static int				aiActivated				= 3;
	public final static int				aiRespawn				= 4;
	
	public final static int				aiKilled				= 900;
	
									
	// xOffset, yOffset, w, h, energy
	private final static int[][] properties = {{49, 14, 16, 4, 1},	// b_LASERH 0
												{78, 38, 4, 16, 1},	// b_LASERV 1
												{66, 14, 4, 4, 1},	// b_BOLT 2
												{45, 71, 11, 11, 4},	// b_ROCKET 3
												{157, 97, 11, 11, 4},	// b_ROCKETV 4
												{0, 0, 0, 0, 1},	// b_EXPLOSION 5
												{0, 0, 0, 0, 1},	// b_HITAREA 6
												{112, 48, 16, 16, 1},	// b_HEALINGBEAM 7
												{96, 48, 16, 16, 1},	// b_UPGRADEBREAM 8
												{95, 66, 13, 3, 1}, // b_RBLASER 9
												{109, 66, 13, 3, 1}, // b_PLLASER 10
												{0, 0, 0, 0, 1},	// b_EMP 11
												{291, 62, 8, 8, 1},	// b_ALIENGOO 12
												{129, 48, 7, 7, 1},	// b_PLASMA 13
												{0, 365, 5, 4, 1},	// b_ALIENACID 14
												{128, 64, 7, 7, 1},	// b_ALIENACIDP 15
												{ 0, 22, 12, 12, 1}	// b_JETPACKEXHAUST 16
												};
	
	
	public BulletEntity() {
		
	}
	
	
	
	@Override
	public final void init(int type, int initx, int inity, int initSubType, PlayerEntity player, World world) {
		super.init(type, initx, inity, initSubType, player, null);
		myOwner = OWNER_ANY;
		renderPass = 0;
		aiState = aiDefault;
		
		spriteSet = 0;
		// default properties for bullet-types
		xOffset = properties[myType][propFrameX];
		yOffset = properties[myType][propFrameY];
		w = properties[myType][propW];
		h = properties[myType][propH];
		energy = properties[myType][propEnergy];
		
		
		
		
		switch (myType) {
		case b_LASERH:
			if (subType<0)
				xSpeed = -16;
			else
				xSpeed = 16;
				// This runs for both directions despite its indentation: ±16<<4 gives ±256
				// sixteenths, 16 pixels per tick, already above the 96 cap at which update stops
				// accelerating.
				xSpeed <<= 4;
			// For lasers and beams startX is a start-up timer: update holds the shot still for one
			// tick before it first moves and tests walls.
			startX = 2;
			break;
		case b_LASERV:
			if (subType<0)
				ySpeed = -16;
			else
				ySpeed = 16;
			alpha = 180;
			ySpeed <<= 4;
			startX = 2;
			break;
		case b_HEALINGBEAM:
		case b_UPGRADEBREAM:
			if (subType<0)
				ySpeed = -16;
			else
				ySpeed = 16;
			alpha = 180;
			ySpeed <<= 4;
			startX = 2;
			break;
			
		case b_JETPACKEXHAUST:
			// Exhaust falls at two pixels per tick plus a random part, and update slows it by 2
			// sixteenths each tick.
			ySpeed = 32+getMyRandomValue(16);
			break;
			
		case b_RBLASER:
		case b_PLLASER:
			if (subType<0)
				xSpeed = -1;
			else
				xSpeed = 1;
			// These start at 1<<4 = 16, one pixel per tick, and update adds 8 each tick until the
			// speed reaches 96, six pixels per tick.
			xSpeed <<= 4;
			startX = 2;
			break;

		case b_BOLT:
			animDelay = 3;
			
			// Three pixels per tick; the angled subtypes copy this size into xSpeed so the bolt
			// moves diagonally.
			ySpeed = (3*16);
			switch (subType) {
			case 0:	// straight up
				x += 6;
				break;
			case -45:	// forward/up
				x+=10;
				xSpeed = ySpeed ;
				break;	
			case 45:	// forward/down
				xSpeed = -ySpeed;
				break;	
			}
			
			// Resyncs the fixed-point x with the nudged x, so the first move in update keeps the
			// offset.
			floatX = (x << 4);
			break;

		case b_ROCKET:
			if (subType==1) {
				// facing right
				xSpeed = 1;
				myDirection = 1;	
			} else {
				// facing left
				xSpeed = -1;
				flipX = true;
				myDirection = 3;
			}

			
			// Fuse in ticks: update counts it down and detonates at zero, and active hack 1 cuts
			// it to 256>>3 = 32.
			fireDelay = 256;
			if (World.activeHacks[1])
				fireDelay = 256>>3;
			
			animDelay = 16;
			// The player cannot board the rocket until this reaches zero, 16 ticks after launch.
			aiCountdown = 16;
			startX = x;
			break;
		case b_ROCKETV:
			// vertical travelling
			ySpeed = 1;
			
			myDirection = 2;
			
			fireDelay = 256;
			
			if (World.activeHacks[1])
				fireDelay = 256>>3;
			
			animDelay = 16;
			aiCountdown = 16;

			startY = y;
			break;
			
		case b_EMP:
			energy = 2;
			

			
			// For EMP the subType is the side of a square area centred on the spawn point; the
			// 256-tick countdown keeps it alive, following the player, for that long.
			w = subType;
			h = subType;
			
			// center the area on the spawn position
			x -= w>>1;
			y -= h>>1;
			aiCountdown = 1;
			visible = false;
			
			if (myType==b_EMP)
				aiCountdown = 256;
			else if (myType==b_EXPLOSION)
				energy = subType>>3;
			break;
			
		case b_EXPLOSION:
			// Raises the world explosion flag, then falls through to share the hit-area setup.
			World.doExplosion = true;
		case b_HITAREA:
				energy = 2;
				// The subType is the square's side; for example subType 16 gives a 16×16 area
				// shifted 8 pixels up and left, and for an explosion an energy of 16>>3 = 2.
				w = subType;
				h = subType;
				// center the area on the spawn position
				x -= w>>1;
				y -= h>>1;
				// A countdown of 1 lets update run once more before marking the area dead, so it
				// stays in the list for two update calls.
				aiCountdown = 1;
				visible = false;
				
				if (myType==b_EMP)
					aiCountdown = 256;
				else if (myType==b_EXPLOSION)
					energy = subType>>3;
			break;
			
		case b_ALIENGOO:
			myOwner = OWNER_ANY;
			ySpeed = 2;
			ySpeedAdd = 2;
			break;
			
		case b_PLASMA:
			if (subType<0)
				xSpeed = -8;
			else
				xSpeed = 8;

			xSpeed <<= 4;
			
			// Adds a small random vertical drift, scaled by 8, so the shot wobbles off the
			// horizontal.
			ySpeed = Globals.getRandomForcedUnseeded(4)-2;
			ySpeed <<= 3;
			
			break;
			
			
		case b_ALIENACIDP:
			if (subType<0)
				xSpeed = -8;
			else
				xSpeed = 8;
				
				xSpeed <<= 4;
			
				ySpeed = Globals.getRandomForcedUnseeded(4)-2;
				ySpeed <<= 3;
				break;
			
		case b_ALIENACID:
			
			rotate = getMyRandomValue(350);
			
			xSpeed = (getMyRandomValue(6)-3)<<4;
			// Addition binds tighter than the shift, so a random value of 2 gives -(3<<4) = -48,
			// an upward pop of three pixels per tick; subType 1 instead drops the drop at one
			// pixel per tick.
			ySpeed = -(1+getMyRandomValue(4)<<4);
			if (subType==1) {
				ySpeed = (16);
			}
			break;
		default:
			break;
		}
	}
	
	
	
	
	@Override
	public final void update(PlayerEntity p, World editWorld) {
		super.update(p, editWorld);
		int ip;
		
		switch (myType) {
		case b_ROCKET:

			// Landing test: the player must be airborne and not rising, with feet between one
			// pixel above and six pixels below the rocket's top, and must overlap it horizontally.
			if (aiCountdown==0) {
				if (p.ySpeed>=0) {
					if (p.onGround==false) {
						if ( ((p.y+p.h)<(y+6)) && 
								((p.y+p.h)>=(y-1)) ) {
							 if ((p.x<(x+w)) && ((p.x+p.w)>x) ) {
								 // player landed on the rocket
								 myOwner = OWNER_PLAYER;
								 
								 // Switching the type here makes the fall-through below, and every
								 // later tick, treat the rocket as the vertical kind with its own
								 // frame and size.
								 myType = b_ROCKETV; // become the floating rocket

								 // resize and do not fall!
								 xOffset = properties[myType][propFrameX];
								 yOffset = properties[myType][propFrameY];
								 w = properties[myType][propW];
								 h = properties[myType][propH];
								 
								 ySpeed = xSpeed; // turn the horizontal speed into vertical speed
								 xSpeed = 0;
								 myDirection = 2;
								 p.jumpOnMe(this,32);
								 
								 Audio.playSoundPitched(Audio.FX_ROCKET);
								 myCanvas.unlockAchievement(26);
							 }
						}
						
						
					} 

				} 
			}
			
		// A horizontal rocket falls through into this shared flight code, which also counts down
		// the boarding delay.
		case b_ROCKETV:
			if (aiCountdown>0)
				aiCountdown--;
				
			if (aiState==aiDefault) {
				Light.addLight(x, y,48, Light.LightType_Sphere, 0.8f, 0.4f, 0.1f, 1f);
				
				if (World.worldAge%4==0)
					FXEntityList.add(FXEntity.FX_GRAYPUFF, x, y-2-getMyRandomValue(2), 0, null);
				
				
				floatX += (xSpeed);
				x = (floatX >> 4);

				floatY += (ySpeed);
				y = (floatY >> 4);

				// Caps horizontal thrust: from a start of 1, adding 8 per tick reaches 65 after
				// eight ticks, about four pixels per tick; hack 6 lowers the cap to 32.
				xSpeedAdd = 64;
				if (World.activeHacks[6]) {
					xSpeedAdd = 32;
				}
				
				switch(myDirection) {
				case 0:
					break;
				case 1:	// going right
					if (xSpeed<xSpeedAdd)
						xSpeed += 8;
					break;
				// The ridden rocket adds 8 per tick to ySpeed until it reaches 64.
				case 2:
					if (ySpeed<64)
						ySpeed += 8;
					break;
				case 3:	//going left
					if (xSpeed>-xSpeedAdd)
						xSpeed -= 8;
					break;
				}
				
				
				// shall the player update my vertical position?
				if (p.carryInventory(11)) {
					// Within 120 pixels, a player carrying item 11 (magnet) steers the rocket half a
					// pixel per tick toward their height.
					if (p.nearPosition(x, y, 10*12)) {
						if (p.y<y)
							floatY -= 8;
						else if (p.y>y)
							floatY += 8;
					}
				}
				
				
				// explode when the fuse runs out,
				// or when hitting a wall at speed
				if (fireDelay>0)
					fireDelay--;
				// Wall contact detonates only at 24 sixteenths per tick or faster on either axis,
				// tested at the rocket's centre tile; a rocket starting at 1 gets there after
				// three ticks of thrust.
				if ((fireDelay==0) || (((xSpeed>=24)||(xSpeed<=-24)||(ySpeed>=24)||(ySpeed<=-24))&&((World.isSolid((x+(w>>1))>>4, (y+(h>>1))>>4, true))))) {
						
						died = true;
							// Off screen the rocket just disappears, with no blast, shake or tile
							// damage.
							if (onScreen) {
								// The blast takes over the rocket's owner, so a ridden rocket's
								// explosion counts as the player's; ip is -1 when the list is
								// full, so the owner is set only on success.
								ip = BulletEntityList.add(BulletEntity.b_EXPLOSION, x+5, 5+y, 16, null, editWorld);
								
								if (ip>=0)
									BulletEntityList.myList[ip].myOwner = myOwner;
								
								World.worldShake = 32;
								FXEntityList.add(FXEntity.FX_EXPLOSION,x+getMyRandomValue(w), y+getMyRandomValue(h), 0, null);
								
								
								FXEntityList.add(FXEntity.FX_EXPLOSION,x+getMyRandomValue(w), y+getMyRandomValue(h), 4, null);
								
								FXEntityList.add(FXEntity.FX_EXPLOSION,x+getMyRandomValue(w), y+getMyRandomValue(h), 8, null);
								
								// Only player-owned rockets break tiles, at the rocket's own tile.
								if (myOwner==OWNER_PLAYER)
									editWorld.explodeTiles(x>>4,y>>4);

							}
							died = true;
					
				}
			} 
			
			
			break;
		case b_BOLT:
			floatX += (xSpeed);
			x = (floatX >> 4);

			floatY += (ySpeed);
			y = (floatY >> 4);

			// Wall checks wait until animDelay, set to 3 in init, runs out, so a bolt fired from
			// inside a wall flies free for its first ticks.
			if (animDelay>0)
				animDelay--;
			else {
	
				
				if (World.isSolid(((x+(w>>1))>>4), ((y+(h>>1))>>4), true) ) {
					died = true;
					FXEntityList.add(FXEntity.FX_DEBRIS,x, y, 0, null);
					FXEntityList.add(FXEntity.FX_TINYEXPLOSION,x+getMyRandomValue(w), y+getMyRandomValue(h), 0, p);
	
					FXEntityList.add(FXEntity.FX_TINYEXPLOSION,x+getMyRandomValue(w), y+getMyRandomValue(h), 2, p);
					
					
				}
			}
			
			Light.addLight(x+2, y+2, 48, Light.LightType_Sphere, 1,0.9f, 0, 1f);
			break;

		case b_RBLASER:
		case b_HEALINGBEAM:
		case b_UPGRADEBREAM:
		case b_PLLASER:
		case b_LASERH:
		case b_LASERV:

			// With startX at 2 from init, the first tick drops it to 1 and leaves the switch with
			// the shot unmoved; collisions and movement run from the second tick.
			if (startX>0)
				startX--;
			
			if (startX==1) {
				break;
			}
			
			if (startX==0) {
				if (xSpeed>0) {	// recht
					if (xSpeed<96)
						xSpeed += 8;
					if (World.isSolid(((x+w)>>4), ((y+(h>>1))>>4), true) ) {
						died = true;
						// Snaps the shot back to the start of its tile, so the impact effect sits
						// at the wall face.
						x = ((x>>4)<<4);
						FXEntityList.add(FXEntity.FX_TINYEXPLOSION,x-(getMyRandomValue(4)), y-4-getMyRandomValue(8), 0, p);
					}
				} else if (xSpeed<0) {
					if (xSpeed>-96)
						xSpeed -= 8;
					if (World.isSolid((x)>>4, ((y+(h>>1))>>4), true) ) {
						died = true;
						// Moves the shot to the right edge of the wall tile, 16 pixels past the
						// tile's start.
						x = (((x>>4)<<4)+16);
						FXEntityList.add(FXEntity.FX_TINYEXPLOSION,x+getMyRandomValue(4), y-4-getMyRandomValue(8), 0, p);
					}
				}
				
				if (ySpeed>0) {	// down
					if (World.isSolid(((x+(w>>1))>>4), ((y+(h))>>4), true) ) {
						died = true;
						y = (((y+h)>>4)<<4);
						if (myType!=b_HEALINGBEAM)
							FXEntityList.add(FXEntity.FX_TINYEXPLOSION,x+getMyRandomValue(4), y+2+getMyRandomValue(4), 0, p);
					}
				
				} else if (ySpeed<0) {	// up
					if (World.isSolid(((x+(w>>1))>>4), ((y)>>4), true) ) {
						died = true;
						y = ((((y>>4)<<4)+16)-0);
						FXEntityList.add(FXEntity.FX_TINYEXPLOSION,(x+getMyRandomValue(8))-4, y-2-getMyRandomValue(4), 0, p);
					}				
				}
			}
			
			floatX += (xSpeed);
			x = (floatX >> 4);

			// The one-pixel jitter is applied to x only, after it is taken from floatX, so the
			// true path in floatX is kept.
			if (myType==b_LASERV)
				x+=(getMyRandomValue(3)-1);
			
			floatY += (ySpeed);
			y = (floatY >> 4);

			if (myType==b_LASERH)
				y+=(getMyRandomValue(3)-1);

			if (myType==b_HEALINGBEAM)
				Light.addLight(x+8, y+8, 5*16, Light.LightType_Sphere, 1f,0f,0f, 1f);
			else if (myType==b_UPGRADEBREAM)
				Light.addLight(x+8, y+8, 5*16, Light.LightType_Sphere, 0f,0f,1f, 1f);
			else
				Light.addLight(x+2, y+2, 3*16, Light.LightType_Sphere, 1f,0.4f, 0, 1f);
			break;
		case b_EXPLOSION:

			
			
			// Lights the blast and, underwater, releases nine bubble effects (ip 8 down to 0),
			// then falls through to the timed-area code.
			Light.addLight(x+(w>>1), y+(h>>1), 200, Light.LightType_Sphere, 1f,0.8f, 0.1f, 1f);
			
			if (World.isWater) {
				
				for (ip=8;ip>=0;--ip) {
					FXEntityList.add(FXEntity.FX_OXYBUBBLES,x+getMyRandomValue(w), y+getMyRandomValue(h), 1, null);
					
				}
			}

		case b_HITAREA:
		case b_EMP:

			// the EMP area follows the player
			if (myType==b_EMP) {
				x = p.x - (w>>1);
				y = p.y - (h>>1);
			}
			
			if (aiCountdown>0)
				aiCountdown--;
			else
				died = true;
			
			break;
		case b_ALIENGOO:
			
			Light.addLight(x+8, y+8, 3*16, Light.LightType_Sphere, 1f,0.6f, 0f, 1f);
			
			doVerticalPlatform(editWorld, true,false,false);
			
			// smack on floor
			if (onGround) {
				
				// Impact leaves a 16-pixel hit area at the goo's position plus four acid drops
				// spread over its box.
				BulletEntityList.add(b_HITAREA, x, y, 16, null, editWorld);
				died = true;
				for (ip=0;ip<4;ip++) {
					BulletEntityList.add(b_ALIENACID, x+getMyRandomValue(w), y+getMyRandomValue(h), 0, p, editWorld);
				}
				
			}

			break;
			
		case b_PLASMA:
			Light.addLight(x+(w>>1), y+(h>>1), 1.5f*16, Light.LightType_Sphere, 1f,0.8f, 0.1f, 1f);
			
			floatX += (xSpeed);
			floatY += (ySpeed);
					
			x = (floatX >> 4);
			y = (floatY >> 4);
			
			if (World.isSolid(((x)>>4), ((y)>>4), true) ) {
				
				died = true;
				FXEntityList.add(FXEntity.FX_TINYEXPLOSION,x+getMyRandomValue(w), y+getMyRandomValue(h), 0, null);
			}
			
			break;
		case b_ALIENACID:
			
			doHorizontalPlatform(editWorld, true, true, false);
			doVerticalPlatform(editWorld, true,false,false);
			
			// Spin follows horizontal speed at half of xSpeed per tick and is wrapped back into
			// range.
			rotate += (xSpeed>>1);
			
			if (rotate>359)
				rotate-=360;
			if (rotate<0)
				rotate += 359;
				
			
			// Once grounded the drop stops and fades, losing 16 alpha per tick until it dies at
			// zero.
			if (onGround) {
				xSpeed = 0;
				alpha -= 16;
				if (alpha<=0) {
					alpha = 0;
					died = true;
				}
			}
			Light.addLight(x, y, 16, Light.LightType_Sphere, 0.3f,0.8f, 0f, 1f);
			break;
			
		case b_ALIENACIDP:
			
			// aiCountdown serves as a per-tick bounce flag here: cleared now, then set to 1 by any
			// wall, ceiling or floor contact below.
			aiCountdown = 0;
			
			Light.addLight(x+(w>>1), y+(h>>1), 1.5f*16, Light.LightType_Sphere, 1f,0.8f, 0.1f, 1f);
			floatX += (xSpeed);
				x = (floatX >> 4);

			if (xSpeed<0) {
				if (World.isSolid(((x)>>4), ((y+2)>>4), true) ) {
					
					// Puts the shot flush against the wall's right side and resyncs floatX, so the
					// reflected motion starts from there.
					x = ((((x>>4)<<4))+16);
					
					floatX = (x << 4);
					xSpeed = -xSpeed;
					aiCountdown = 1;
				}
			} else if (xSpeed>0) {
				if ( World.isSolid((x+w)>>4, ((y+2)>>4), true) ) {
					
					x = (((((x+w)>>4)<<4))-w);
					
					floatX = (x << 4);
					xSpeed = -xSpeed;
					aiCountdown = 1;
				}
			}
			
			floatY += (ySpeed);
				y = (floatY >> 4);

			if (ySpeed<0) {
				if ( World.isSolid(((x+2)>>4), ((y)>>4), true)) {
					
					y = ((((y>>4)<<4))+16);
					floatY = (y << 4);
					ySpeed = -ySpeed;
					aiCountdown = 1;
				}
			} else if (ySpeed>0) {
				
				if ( World.isSolid(((x+2)>>4), ((y+h)>>4), true) ) {
					
					y = (((((y+h)>>4)<<4))-h);
					floatY = (y << 4);
					ySpeed = -ySpeed;
					aiCountdown = 1;
				}
			}
				
			// bounced: advance the animation frame and boost slow vertical speed
			if (aiCountdown==1) {
				// Each bounce steps the frame by w: from xOffset 128 with w 7 this gives 135, 142,
				// then 149, which passes 142 and kills the shot on its third bounce.
				xOffset += w;
				if ((ySpeed>-24) && (ySpeed<24))
					ySpeed = -(ySpeed * 2);
			}
			
			if (xOffset>(142)) {
					died = true;
					FXEntityList.add(FXEntity.FX_TINYEXPLOSION,x+getMyRandomValue(w), y+getMyRandomValue(h), 0, null);
			}
			break;
			
		case b_JETPACKEXHAUST:
			
			if (animDelay>0)
				animDelay--;
			else {
				// Steps through 12-pixel frames; from 0 the ninth step reaches 108, past 96, and
				// ends the puff.
				xOffset += 12;
				if (xOffset>(96)) {
					died = true;
				}
			}

			if (energy>0)
				energy--;

			if (World.isSolid((x)>>4, (y)>>4, true) )
				died = true;
			
			floatY += (ySpeed);
			y = (floatY >> 4);
			
			if (ySpeed>0)
				ySpeed -=2;
			
			break;
			
		default:
			break;
		}

	}
	
	@Override
	public void hitMe(EntitySprite source) {
		super.hitMe(source);
		// Every type dies when hit unless listed below as surviving; rockets add an explosion
		// effect and sound, and the others a gray puff.
		died = true;
		switch (myType) {
		
		// rocket explosions
		case b_ROCKET:
		case b_ROCKETV:
			FXEntityList.add(FXEntity.FX_EXPLOSION,x, y, 0, null);
			Audio.playSoundPitched(Audio.FX_EXPLODE);
			break;
			// these survive being hit
		case b_EMP:
		case b_ALIENACID:
		case b_EXPLOSION:
			died = false;
			break;
		default:
			FXEntityList.add(FXEntity.FX_GRAYPUFF,x, y, 0, null);
			break;
		}
		
		
	}
	
}

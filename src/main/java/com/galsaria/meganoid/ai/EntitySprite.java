/*
 * Base sprite for game entities: it keeps each position both in pixels (x, y) and in fixed point
 * with four fractional bits (floatX, floatY), and moves and collides the entity against 16-pixel
 * tiles and collision boxes. It also holds a per-entity repeatable random sequence, a list of
 * integer settings, frame-table animation and scans of the shared bullet list. init sets the
 * fixed-point position, so it must run before the movement methods. update, beHitBy, hitMe and
 * animationCycleEnd are hooks that do nothing here beyond setting onScreen or returning true.
 */
package com.galsaria.meganoid.ai;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;

public class EntitySprite extends Sprite {
	/**
	 * Shared by all instances: each constructor takes the current value as its UID and increments
	 * it, so showCurrentUID returns the next id to be handed out.
	 */
	private static int mUID=0;
	public boolean onScreen=false;
	public boolean onGround=false;

	public static final int propFrameX=0;
	public static final int propFrameY=1;
	public static final int propW=2;
	public static final int propH=3;

	public static final int animationInfoLength=0;
	public static final int animationInfoSpeed=1;
	public static final int animationInfoFirstFrame=2;
	/**
	 * Indexed by animationCycle; each row holds the frame count at 0, the delay at 1 and frame
	 * indices from 2 onward.
	 */
	public int[][]animationFrames;
	public int animationCycle;
	public int basexOffset;
	public int animSpeed;
	public int animDelay,animationFrame;
	public boolean activated,died,visible,alwaysOn;
	public int myDirection,hitCountdown;
	public int xSpeed,ySpeed,dangerLevel;

	public int aiState,aiCountdown,xSpeedAdd,ySpeedAdd;
	public int startX,startY,targetX,targetY;

	public int myType,subType,myQuestID;


	public int gravityMax,fireDelay,movementDelay,activatedDelay;
	public int myOwner;
	public EntitySprite myOwnerEntity;

	public int energy;
	public EntitySprite lastCollidedWith;
	public String name;

	public int UID=-1;
	private int myRandom=0,myRandomStartSeed=0;
	public int lastTileHit;
	public int[]settings;
	/**
	 * Pixel position times 16; x and y are recomputed as floatX>>4 and floatY>>4 after each move.
	 */
	public int floatX,floatY;

	public EntitySprite(){
		UID=mUID;
		mUID++;
		// The seed is kept in myRandomStartSeed so resetRandomValue can replay the same sequence.
		myRandom=Globals.getRandomForcedUnseeded(0x0000800);
		myRandomStartSeed=myRandom;
	}

	public final int getUID(){
		return UID;
	}

	public static final int showCurrentUID(){
		return mUID;
	}

	public final void resetMyXY(int myX,int myY){
		this.x=myX;
		this.y=myY;
		floatX=x<<4;
		floatY=y<<4;
	}

	public final void resetRandomValue(){
		myRandom=myRandomStartSeed;
	}

	/**
	 * Returns the current state modulo maxValue, then advances the state with shift-xor steps. A
	 * maxValue of zero throws ArithmeticException, and the result takes the sign of the state.
	 */
	public int getMyRandomValue(int maxValue){
		int i=(myRandom%maxValue);
		int t=(myRandom^(myRandom<<11))+1;
		myRandom=(myRandom^(myRandom>>19))^(t^(t>>8));

		return i;
	}

	/**
	 * Tests a square, not a circle, with strict bounds, so a distance of 0 never matches.
	 */
	public boolean nearPosition(int px,int py, int distance ){
		if(this.x>px-distance && this.x<px+distance){
			if(this.y>py-distance && this.y<py+distance){
				return true;
			}
		}

		return false;
	}
	
	public void init(int entityType,int worldX,int worldY,int entitySubType,PlayerEntity pawn,World level){
		depth=0;
		x=worldX;
		y=worldY;
		gravityMax=64;
		dangerLevel=2;
		floatX=x<<4;
		floatY=y<<4;
		pivotX=-1;
		pivotY=-1;
		flipX=false;
		// startX and startY are stored in fixed-point units, not pixels.
		startX=floatX;
		startY=floatY;
		xSpeed=0;
		ySpeed=0;
		deleted=false;
		died=false;
		visible=true;

		alpha=255;
		rotate=0;

		myType=entityType;
		subType=entitySubType;

		renderPass=4;
		
		aiState=0;
		aiCountdown=0;

		myOwnerEntity=null;
	}
	
	public void update(PlayerEntity pawn,World level){
		// Counts as on screen within one sprite width or height beyond each edge of the view.
		if(x+w>World.offsetX-w && x<World.offsetX+Render.width+w){
			if(y+h>World.offsetY-h && y<World.offsetY+Render.height+h){
				onScreen=true;
			} else onScreen=false;			
		} else onScreen=false;
	}
	
	public final boolean collidingWith(Sprite b){
		// Edges that only touch still count as a hit.
		if(x>b.x+b.w || x+w<b.x) return false;
		if(y>b.y+b.h || y+h<b.y) return false;
		return true;
	}	
	
	public final boolean collidingWith(EntitySprite b, int CollisionBoxShrinkFactor){
		// Shrinks only b's box, by the factor on every side.
		if(x>b.x+b.w-CollisionBoxShrinkFactor || x+w<b.x+CollisionBoxShrinkFactor) return false;
		if(y>b.y+b.h-CollisionBoxShrinkFactor || y+h<b.y+CollisionBoxShrinkFactor) return false;
		return true;
	}
	
	public final boolean collidingWith(Rect b){
		if(x>b.right || x+w<b.left) return false;
		if(y>b.bottom || y+h<b.top) return false;
		return true;
	}
	
	
	/**
	 * Replaces the first match with -1 instead of shrinking the array, so holes remain until the
	 * array is rebuilt.
	 */
	public final void removeSetting(int setting){
		if(settings==null) return;
		
		for(int i=0;i<settings.length;i++){
			if(settings[i]==setting){
				settings[i]=-1;
				return;
			}
		}
	}
	
	/**
	 * Copies into an array one slot longer and puts the new value in the last slot. The copy is
	 * dropped if the value is already present, and -1 holes carry over.
	 */
	public final void addSetting(int setting){
		int[] tempSettings;
		// first, check if setting already in here
		if(settings!=null){
			tempSettings=new int[settings.length+1];
			for(int i=0; i<settings.length;i++){
				if(settings[i]!=-1){
					tempSettings[i]=settings[i];
				} else tempSettings[i]=-1;
				if(settings[i]==setting) return;
			}
		}else tempSettings=new int[1];
		
		tempSettings[tempSettings.length-1]=setting;	
		
		settings=tempSettings;	
	}
	
	public final boolean hasSetting(int setting){
		if(settings==null || settings.length==0) return false;
		for(int i=0;i<settings.length;i++) if(settings[i]==setting) return true;
		return false;
	}

	/**
	 * Needs animationFrames to be set. With length 3 and speed 2, frames 2, 3 and 4 each show for
	 * three calls: the delay counts down from 2, then the frame advances. When the frame reaches 5
	 * it wraps to 2 and animationCycleEnd fires.
	 */
	public final void animateMe(){
		if(animDelay>0){
			animDelay--;
		} else {
			animationFrame++;

			if(animationFrame>animationFrames[animationCycle][animationInfoLength]+1){
				animationFrame=animationInfoFirstFrame;
				animationCycleEnd();
			}

			animDelay=animationFrames[animationCycle][animationInfoSpeed];
		}

		if(animationCycle<animationFrames.length){
			// xOffset picks the sprite-sheet column: the frame index times the width, plus
			// basexOffset.
			if(animationFrame<animationFrames[animationCycle].length) xOffset=basexOffset+(w*animationFrames[animationCycle][animationFrame]);
		}

	}

	public void setAnimation(int animationID){
		// Only a real change restarts the cycle, so calling this every update keeps the animation
		// running.
		if(animationCycle!=animationID){
			animationCycle=animationID;
			animationFrame=animationInfoFirstFrame;
			animDelay=0;
		}
	}

	/**
	 * Moves by xSpeed (shifted down by World.slowmotion) and checks the leading edge at half
	 * height against tiles and collision boxes. It returns true when blocked. When travelHoles is
	 * set, it also snaps beside the obstacle and stops.
	 */
	public boolean doHorizontalPlatform(World level,boolean travelHoles,boolean checkLedge,boolean checkWallJump){
		boolean willHit=true;

		floatX=floatX+(xSpeed>>World.slowmotion);
		x=floatX>>4;
		int centerCheckY=(y+(h>>1))>>4;
		int tempX;

		if(xSpeed<0){
			tempX=x>>4;
			if(World.isSolid(tempX, centerCheckY,!checkWallJump )){
				lastTileHit=World.getTile(tempX,centerCheckY);

				if(travelHoles){
					x=(tempX<<4)+16;
					floatX=x<<4;
					xSpeed=0;
				}
				willHit=true;
			} else {
				willHit=false;
			}

			if(level.isSolidBox(x, y+(h>>1), UID)){
				if(travelHoles){
					x=World.lastCollisionBox.right+1;
					floatX=x<<4;
					xSpeed=0;
				}
				willHit=true;
			}

			// With neither checkWallJump nor checkLedge set, a missing floor counts as a wall.
			// Moving left needs two empty tiles below to count; moving right needs only one.
			if(!checkWallJump){
				if(!checkLedge){
					if(!World.isSolid(tempX, centerCheckY+1,!checkWallJump )){
						// no ground below
						if(!World.isSolid(tempX, centerCheckY+2,!checkWallJump )){
							// nor a tile further down
							if(travelHoles){
								x=(tempX<<4)+16;
								floatX=x<<4;
								xSpeed=0;
							}
							willHit=true;
						}
					}
				}
			}
		} else {
			tempX=(x+w)>>4;
			if(World.isSolid(tempX, centerCheckY,!checkWallJump )){
				lastTileHit=World.getTile(tempX,centerCheckY);

				if(travelHoles){
					x=(tempX<<4)-w;
					floatX=x<<4;
					xSpeed=0;
				}
				willHit=true;
			} else {
				willHit=false;
			}

			if(level.isSolidBox(x+w, y+(h>>1), UID)){
				if(travelHoles){
					x=World.lastCollisionBox.left-w;
					floatX=x<<4;
					xSpeed=0;
				}
				willHit=true;
			}

			if(!checkWallJump){
				if(!checkLedge){
					if(!World.isSolid(tempX, centerCheckY+1,!checkWallJump )){
						// no ground below
						if(travelHoles){
							x=(tempX<<4)-w;
							floatX=x<<4;
							xSpeed=0;
						}
						willHit=true;
					}
				}
			}
		}
		return willHit;
	}

	public boolean doVerticalPlatform(World level,boolean travelHoles,boolean startAnim,boolean checkWallJump){
		boolean willHit=false;
		boolean wasOnGround=onGround;

		onGround=false;

		// Gravity adds 4 per call until ySpeed reaches gravityMax; a gravityMax of 0 turns it off.
		if(ySpeed<gravityMax && gravityMax!=0) ySpeed=ySpeed+4;
		floatY=floatY+(ySpeed>>World.slowmotion);
		y=floatY>>4;

		// falling, unless the owner we're attached to is moving up
		if(ySpeed>=0 && (myOwnerEntity==null || myOwnerEntity.ySpeed>=0)){
			// Probes one pixel inside each bottom corner so the entity lands when either foot is
			// over a solid tile.
			int footBottomX=(x+1)>>4;
			int footBottomX2=(x+w-1)>>4;
			int centerBottomY=(y+h-1)>>4;


			if(World.isSolid(footBottomX, centerBottomY, !checkWallJump) || World.isSolid(footBottomX2, centerBottomY, !checkWallJump)){
				lastTileHit=World.getTile(footBottomX, centerBottomY);
				if(travelHoles){
					// Landing from above ySpeed 8 plays a sound; above 16, smoke is added on both
					// sides.
					if(startAnim && !wasOnGround && ySpeed>8){
						// fall sparkles
						Audio.playSoundPitched(Audio.FX_PLATFORMLAND);
						if(ySpeed>16){
							FXEntityList.add(FXEntity.FX_DROPSMOKE,x+w-8,y+h-8,1,null);
							FXEntityList.add(FXEntity.FX_DROPSMOKE,x-12+4,y+h-8,-1,null);
						}
					}
					// Puts the bottom pixel on the tile's top row: with h=16 and row 10, y becomes
					// 145 and y+h-1 is 160.
					y=(centerBottomY<<4)-h+1;
					floatY=y<<4;
					ySpeed=0;
					onGround=true;
				}
				willHit=true;
			} else if(level.isSolidBox(x+(w>>1), y+h-1, UID)){
				if(travelHoles){
					y=World.lastCollisionBox.top-h+1;
					floatY=y<<4;
					ySpeed=0;
					onGround=true;
				}
				willHit=true;
			}
		} else {
			// check tile above
			int footBottomX=(x+1)>>4;
			int footBottomX2=(x+w-1)>>4;
			int centerTopY=(y+2)>>4;


			if(World.isSolid(footBottomX, centerTopY, !checkWallJump) || World.isSolid(footBottomX2, centerTopY, !checkWallJump)){
				// carried up by the owner: push aside from the blocking tile
				if(ySpeed>=0 && myOwnerEntity!=null){
					if(World.isSolid(footBottomX,centerTopY,!checkWallJump )){
						x=(footBottomX<<4)+16;
						floatX=x<<4;
					} else {
						x=(footBottomX2<<4)-(w+1);
						floatX=x<<4;
					}
					myOwnerEntity.xSpeedAdd=x-myOwnerEntity.x;
				} else {
					lastTileHit=World.getTile(footBottomX,centerTopY);
					if(travelHoles){
						// Puts the entity just below the ceiling tile it bumped, 14 pixels into
						// that row.
						y=(centerTopY<<4)+14;
						floatY=y<<4;
						ySpeed=0;
						onGround=false;
					}
					willHit=true;
				}
			} else if(level.isSolidBox(x+(w>>1), y+2, UID)){
				if(travelHoles){
					y=World.lastCollisionBox.bottom+1;
					floatY=y<<4;
					ySpeed=0;
					onGround=false;
				}
				willHit=true;
			}
		}

		// Resyncs y, since only some branches set it directly.
		y=floatY>>4;

		return willHit;
	}

	public void animationCycleEnd(){}

	public boolean beHitBy(BulletEntity bullet){ return true;}

	/**
	 * Scans every slot through myListMax inclusive and skips bullets owned by myownerID or already
	 * dead or deleted. The first bullet that beHitBy accepts gets hitMe and is kept in
	 * lastCollidedWith.
	 */
	public final boolean collisionDetectionBulletsIgnore(int myownerID){
		EntitySprite enemybullet;
		lastCollidedWith=null;
		for(int i=0;i<=BulletEntityList.myListMax;i++){
			enemybullet=BulletEntityList.myList[i];
			if(enemybullet.myOwner!=myownerID && !enemybullet.died && !enemybullet.deleted) if(enemybullet.collidingWith(this)){
				if(beHitBy(((BulletEntity)enemybullet))){
					enemybullet.hitMe(this);
					lastCollidedWith=enemybullet;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Unlike collisionDetectionBulletsIgnore, this does not consult beHitBy and ignores ownership;
	 * the first matching live bullet counts as the hit.
	 */
	public final boolean collisionDetectionBulletsType(int bulletType){
		EntitySprite enemybullet;
		lastCollidedWith=null;
		for(int i=0;i<=BulletEntityList.myListMax;i++){
			enemybullet=BulletEntityList.myList[i];
			// type 2 matches any bullet
			if(bulletType==2 || enemybullet.myType==bulletType){
				if(!enemybullet.died && !enemybullet.deleted){
					if(enemybullet.collidingWith(this)){
						enemybullet.hitMe(this);
						lastCollidedWith=enemybullet;
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public void hitMe(EntitySprite byWhom){}
}

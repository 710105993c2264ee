/*
 * Runs every non-player level object: hazards, pickups, machines, enemies and bosses share one
 * class and are told apart by an integer type that indexes the shared properties table. init runs
 * once per spawn. It copies frame, size and energy from the type's row, moves the object to rest
 * on its tile and sets up per-type state. update runs once per frame: it calls the superclass
 * update, dispatches on type and then on aiState, and then applies the generic hit flash and water
 * wobble. Positions are kept twice, as pixel x/y and as fixed-point floatX/floatY with four
 * fractional bits; tile coordinates are pixels shifted right by 4. Objects talk to each other only
 * through static World flags, the bullet, effect and monster lists, and counters in
 * myCanvas.activePlayer.lockedEntities.
 */
package com.galsaria.meganoid.ai;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

/**
 * Most fields used here (x, y, w, h, floatX, floatY, aiState, aiCountdown, fireDelay, animDelay,
 * startX/startY, targetX/targetY, speeds) live in EntitySprite. Each type reuses them for its own
 * purposes, so the same field can mean a tile coordinate for one type, a fixed-point value for
 * another, and a flag for a third.
 */
public class MonsterEntity
  extends EntitySprite
{
  /**
   * Type IDs are row indexes into properties, whose 53 rows match IDs 0 to 52 in order. A new type
   * needs its constant and its row added at the same position, or every later type reads the wrong
   * frame, size and energy.
   */
  public static final int m_DETONATOR = 0;
  public static final int m_ROCKETLAUNCHERH = 1;
  public static final int m_ELEVATOR = 2;
  public static final int m_SPIKE = 3;
  public static final int m_LASERV = 4;
  public static final int m_LASERH = 5;
  public static final int m_PLATFORM = 6;
  public static final int m_PICKUP = 7;
  public static final int m_MEGADIAMOND = 8;
  public static final int m_TURRET = 9;
  public static final int m_EXIT = 10;
  public static final int m_CRATE = 11;
  public static final int m_BIGBRAIN = 12;
  public static final int m_HEALINGDEVICE = 13;
  public static final int m_CRAWLER = 14;
  public static final int m_SHOPITEM = 15;
  public static final int m_ROBOT = 16;
  public static final int m_REPLICATOR = 17;
  public static final int m_CRITTER = 18;
  public static final int m_CRITTERALIEN = 19;
  public static final int m_MUTATOR = 20;
  public static final int m_MUTATORSCENERY = 21;
  public static final int m_SCENERY1 = 22;
  public static final int m_SCENERY2 = 23;
  public static final int m_SCENERY3 = 24;
  public static final int m_SCENERY4 = 25;
  public static final int m_ALIENBRAIN = 26;
  public static final int m_ALIENGOO = 27;
  public static final int m_LABCOAT = 28;
  public static final int m_PIRANHA = 29;
  public static final int m_ROBOTTELEPORT = 30;
  public static final int m_MINIBOSSBRAIN = 31;
  public static final int m_ALIENPLANT = 32;
  public static final int m_ALIENDUPLICATOR = 33;
  public static final int m_ALIENLABCOAT = 34;
  public static final int m_STARGATE = 35;
  public static final int m_BFD = 36;
  public static final int m_BFDCRATE = 37;
  public static final int m_MIMIC = 38;
  public static final int m_REDROBOT = 39;
  public static final int m_BIGACIDBOSS = 40;
  public static final int m_FLARE = 41;
  public static final int m_SCENERY5 = 42;
  public static final int m_BACKGROUNDMONITORS = 43;
  public static final int m_PORTABLEELEVATOR = 44;
  public static final int m_DB_BLUEDEVICE = 45;
  public static final int m_DB_REDDEVICE = 46;
  public static final int m_DB_ALIENBRAIN = 47;
  public static final int m_DB_REPLICATOR = 48;
  public static final int m_DB_ROBOTTELEPORT = 49;
  public static final int m_DB_PORTAL = 50;
  public static final int m_DB_ALIENDUPLICATOR = 51;
  public static final int m_DB_ENDBOSS = 52;
  /**
   * subType values for m_LABCOAT; update's subType switch uses them to pick which special-world
   * offer the scientist makes.
   */
  public static final int labOXYTUBES = 1;
  public static final int labROBOSHORT = 2;
  /**
   * Indexes into the animationFrames rows built in init. The lab coat types define exactly three
   * rows, so these three constants are valid for them; piranha, plant and boss types pass literal
   * 0 or 1 instead.
   */
  public static final int animationIdle = 0;
  public static final int animationWalk = 1;
  public static final int animationCheckDevice = 2;
  /**
   * Shared aiState values. Many cases in update use the same numbers as bare literals (1, 2, 3,
   * 4), and the mini boss uses an unnamed state 10. aiKilled is 900, above every other state, so
   * tests of the form aiState < aiKilled mean the object is still active.
   */
  public static final int aiIdle = 0;
  public static final int aiDefault = 1;
  public static final int aiMoving = 2;
  public static final int aiActivated = 3;
  public static final int aiRespawn = 4;
  public static final int aiEMPHit = 5;
  public static final int aiKilled = 900;
  /**
   * Column indexes into a properties row for the highlight frame shown while hitCountdown runs,
   * and the starting energy. The frame position and size columns are read through propFrameX,
   * propFrameY, propW and propH from the superclass.
   */
  private static final int propHighlightX = 4;
  private static final int propHighLightY = 5;
  private static final int propEnergy = 6;
  /**
   * One row per type: frame position, size, highlight frame position and starting energy. For
   * example, the crate row holds energy 2, so two smashes break a crate, while the flare row holds
   * 1024, which the flare spends one unit per frame as its lifetime.
   */
  public static final int[][] properties = { { 299, 62, 11, 10, 321, 61, 2 }, { 26, 71, 18, 16, 194, 62, 2 }, { 6, 39, 16, 6, 6, 39, 0 }, { 23, 39, 16, 9, 23, 39, 1 }, { 40, 39, 12, 11, 213, 62, 2 }, { 53, 39, 11, 12, 226, 62, 2 }, { 0, 57, 16, 13, 0, 57, 0 }, { 33, 57, 9, 9, 42, 57, 0 }, { 156, 81, 15, 15, 171, 81, 0 }, { 0, 71, 19, 13, 194, 79, 4 }, { 57, 68, 32, 4, 0, 0, 0 }, { 0, 85, 13, 14, 13, 85, 2 }, { 0, 112, 112, 80, 0, 112, 999 }, { 112, 112, 112, 80, 0, 112, 999 }, { 144, 48, 16, 16, 144, 48, 8 }, { 33, 57, 9, 9, 42, 57, 0 }, { 160, 48, 16, 16, 175, 48, 4 }, { 0, 192, 112, 47, 0, 192, 999 }, { 203, 48, 8, 8, 235, 48, 1 }, { 301, 48, 13, 12, 340, 48, 2 }, { 113, 195, 50, 47, 113, 195, 999 }, { 164, 195, 55, 47, 113, 195, 999 }, { 225, 117, 93, 96, 0, 0, 999 }, { 319, 117, 86, 76, 0, 0, 999 }, { 319, 194, 91, 96, 0, 0, 999 }, { 411, 194, 91, 96, 0, 0, 999 }, { 246, 48, 18, 13, 282, 48, 3 }, { 251, 62, 13, 8, 277, 62, 1 }, { 78, 243, 13, 13, 78, 243, 0 }, { 388, 26, 16, 16, 420, 26, 2 }, { 219, 214, 64, 64, 219, 214, 999 }, { 0, 305, 48, 48, 144, 305, 12 }, { 0, 354, 17, 10, 68, 354, 1 }, { 406, 120, 92, 72, 406, 120, 999 }, { 78, 256, 13, 13, 156, 256, 2 }, { 192, 288, 64, 64, 192, 288, 999 }, { 406, 48, 16, 16, 422, 48, 999 }, { 256, 336, 23, 16, 279, 336, 8 }, { 180, 96, 13, 14, 13, 85, 2 }, { 273, 96, 20, 16, 293, 96, 8 }, { 258, 353, 48, 37, 402, 353, 16 }, { 404, 65, 9, 4, 404, 69, 1024 }, { 0, 391, 72, 96, 0, 0, 999 }, { 73, 470, 54, 32, 0, 0, 999 }, { 371, 102, 16, 6, 371, 102, 0 }, { 304, 320, 16, 16, 304, 320, 999 }, { 320, 320, 16, 16, 320, 320, 999 }, { 336, 320, 16, 16, 336, 320, 999 }, { 352, 320, 16, 16, 352, 320, 999 }, { 368, 320, 16, 16, 368, 320, 999 }, { 384, 320, 16, 16, 384, 320, 999 }, { 400, 320, 16, 16, 400, 320, 999 }, { 431, 320, 16, 16, 431, 320, 999 } };
  /**
   * Extra sprites drawn beside the main one: the turret barrel, the exit beacon, the drones of the
   * brain and healing devices, the mutator's hack icon and the two stargate layers. It is null for
   * every other type, so update reads mySprites[0] only in cases whose init created it.
   */
  private Sprite[] mySprites;
  
  /**
   * Sets up a freshly spawned object. It calls the superclass, loads the type's row, places the
   * object on its tile and then applies per-type setup. Some cases (robots with too little floor,
   * an already-owned pickup 28) mark the object died and return before any other setup, so they
   * should be discarded by the list that owns them.
   */
  public final void init(int type, int x, int y, int subType, PlayerEntity player, World world)
  {
    // this.myType is read on the following lines, so the superclass call that receives the type
    // must come first. The world argument is passed on as null here, while the world parameter
    // stays available to the cases below.
    super.init(type, x, y, subType, player, null);
    
    this.spriteSet = 0;
    this.xOffset = properties[this.myType][propFrameX];
    this.yOffset = properties[this.myType][propFrameY];
    this.w = properties[this.myType][propW];
    this.h = properties[this.myType][propH];
    
    this.energy = properties[this.myType][propEnergy];
    this.mySprites = null;
    
    // Spawn y is the top of a 16-pixel tile; this moves the sprite so its bottom sits on that
    // tile's bottom. A sprite 10 pixels tall is pushed down 6, and one 80 pixels tall is raised 64
    // so it grows upward from its tile.
    this.y += 16 - this.h;
    
    // floatY holds y in sixteenths of a pixel, so y << 4 resynchronises it. Every place below that
    // changes y or x directly repeats this step, or the next movement would jump back to the old
    // float position.
    this.floatY = (this.y << 4);
    this.aiState = aiDefault;
    switch (this.myType)
    {
    // Crumbling platform. The random 16-pixel xOffset shift picks one of two looks. The 16-frame
    // countdown is how long the player may stand on it before it falls, doubled to 32 by hack 5.
    // startX/startY keep the home position for shaking and respawn.
    case m_PLATFORM: 
      if (this.subType == 0)
      {
        if (getMyRandomValue(100) > 50) {
          this.xOffset += 16;
        }
        this.aiState = aiDefault;
        this.aiCountdown = 16;
        if (World.activeHacks[5]) {
          this.aiCountdown += 16;
        }
        this.startX = this.x;
        this.startY = this.y;
      }
      break;
    case m_DETONATOR: 
      // Random first delay before the idle flash handled in aiDefault, so detonators placed
      // together do not blink in step.
      this.aiCountdown = Globals.getRandomForcedUnseeded(96);
      break;
    case m_ROCKETLAUNCHERH: 
      // Launchers mount on a wall. The tile left of the spawn is tested first; the launcher then
      // shifts 12 pixels toward that wall, or 9 pixels right and flips to face left. startX/startY
      // keep the wall tile itself, which update checks every frame and explodes the launcher when
      // it is gone.
      this.startY = (this.y >> 4);
      if (World.isSolid((this.x >> 4) - 1, this.y >> 4, true))
      {
        this.startX = ((this.x >> 4) - 1);
        this.x -= 12;
        this.floatX = (this.x << 4);
      }
      else
      {
        this.startX = ((this.x >> 4) + 1);
        this.flipX = true;
        this.x += 9;
        this.floatX = (this.x << 4);
      }
      // With hack 4 each launcher has a 10% chance to spawn already in aiKilled, where update only
      // draws sparks and never fires.
      if ((World.activeHacks[4]) && (Globals.getRandom(100) < 10)) {
        this.aiState = aiKilled;
      }
      break;
    case m_ELEVATOR: 
      // drop down to the floor below the spawn position
      this.targetY = (this.y >> 4);
      this.startX = (this.x >> 4);
      while (!World.isSolid(this.startX, this.targetY, true)) {
        this.targetY++;
      }
      // Because y was shifted by 16 - h above, y + h - 16 is the original spawn row, which becomes
      // the top stop. The floor stop sinks the cab 4 pixels into the floor tile: floor at tile 14
      // and h 6 give targetY = 224 - 6 + 4 = 222, and the cab starts there at the bottom.
      this.startY = (this.y + this.h - 16);
      this.targetY = ((this.targetY << 4) - this.h + 4);
      this.y = this.targetY;
      this.floatY = (this.y << 4);
      this.fireDelay = 0;
      
      this.aiCountdown = 0;
      break;
    case m_PORTABLEELEVATOR: 
      // Restores the raw spawn y, undoing the 16 - h shift, because this elevator measures its
      // climb from where it was spawned.
      this.y = y;
      this.floatY = (this.y << 4);
      // find the ceiling above to rise up to
      this.startY = ((this.y >> 4) - 1);
      this.startX = (this.x + 8 >> 4);
      while (!World.isSolid(this.startX, this.startY, true)) {
        this.startY--;
      }
      // Converts the ceiling tile row to pixels and adds 32, so the stop lies 16 pixels below the
      // ceiling tile's bottom edge. If that stop is not above the current y there is no room to
      // rise, and the elevator goes straight to aiKilled, where update fades it out.
      this.startY = ((this.startY << 4) + 32);
      if (this.startY >= this.y)
      {
        this.aiState = aiKilled;
      }
      else
      {
        this.aiCountdown = 0;
        this.aiState = 3;
        // Starts in the moving state at -16, which is one pixel per frame upward in fixed-point
        // units.
        this.ySpeed = -16;
      }
      break;
    case m_LASERV: 
      this.startX = (this.x >> 4);
      // If there is a ceiling tile directly above, the laser hangs from it and fires down
      // (myDirection 2); otherwise it stands on the floor, uses the alternate frame at xOffset 65
      // and fires up (myDirection 0). startX/startY keep the mounting tile for the anchor check in
      // update.
      if (World.isSolid(this.x >> 4, (this.y >> 4) - 1, true))
      {
        this.startY = ((this.y >> 4) - 1);
        this.y -= 8;
        this.floatY = (this.y << 4);
        this.myDirection = 2;
      }
      else
      {
        this.startY = ((this.y >> 4) + 1);
        this.xOffset = 65;
        this.y += 8;
        this.floatY = (this.y << 4);
        this.myDirection = 0;
      }
      this.aiState = 1;
      
      // Odd tile columns wait 64 frames longer, so neighbouring emitters fire out of phase: a
      // laser in column 7 starts with 160, one in column 8 with 96.
      this.aiCountdown = 96;
      this.aiCountdown += (this.x >> 4) % 2 * 64;
      if ((World.activeHacks[2]) && (Globals.getRandom(100) < 10)) {
        this.aiState = aiKilled;
      }
      break;
    case m_LASERH: 
      // Horizontal emitters follow the same wall test as the rocket launcher: direction 1 fires
      // right from a wall on the left, direction 3 fires left after flipping. Their initial wait
      // is only the 0-or-64 column stagger, and hack 2 disables them at 5% rather than the
      // vertical emitter's 10%.
      this.startY = (this.y >> 4);
      if (World.isSolid((this.x >> 4) - 1, this.y >> 4, true))
      {
        this.startX = ((this.x >> 4) - 1);
        this.x -= 4;
        this.floatX = (this.x << 4);
        this.myDirection = 1;
      }
      else
      {
        this.startX = ((this.x >> 4) + 1);
        this.flipX = true;
        this.x += 8;
        this.floatX = (this.x << 4);
        this.myDirection = 3;
      }
      this.aiState = 1;
      
      this.aiCountdown = (this.x >> 4) % 2 * 64;
      if ((World.activeHacks[2]) && (Globals.getRandom(100) < 5)) {
        this.aiState = aiKilled;
      }
      break;
    case m_MEGADIAMOND: 
      // The mega diamond stays hidden until the player holds item 16 (checked in update). aiState
      // 0 makes the first update place a tile under it once.
      this.renderPass = 4;
      this.visible = false;
      this.alpha = 80;
      this.aiState = 0;
      break;
    case m_LABCOAT: 
    case m_ALIENLABCOAT: 
      // basexOffset is the first animation frame. animationFrames has one row per animation
      // constant, and walking direction is taken from the parity of the spawn x, so placed
      // scientists do not all walk the same way.
      this.basexOffset = this.xOffset;
      this.animationFrames = new int[][] { { 3, 12, 0, 1, 2 }, { 3, 6, 3, 4, 5 }, { 3, 12, 6, 7, 8 } };
      
      setAnimation(animationCheckDevice);
      
      this.startX = this.x;
      // Only the alien variant starts in state 1 (walking); the human scientist starts in state 0,
      // whose countdown ends in a short wander.
      if (this.myType == m_LABCOAT) {
        this.aiState = 0;
      } else {
        this.aiState = 1;
      }
      if (this.x % 2 == 0)
      {
        this.myDirection = 1;
        this.xSpeed = 8;
      }
      else
      {
        this.myDirection = 3;
        this.xSpeed = -8;
      }
      break;
    case m_TURRET: 
      // The turret base moves up 8 pixels and gets a barrel sprite pivoting near its top.
      // xSpeedAdd is the barrel's turn per frame in degrees, and the random start angle is -45, 0
      // or 45. Hack 10 sets the step to 0 so the barrel never sweeps.
      this.y -= 8;
      this.floatY = (this.y << 4);
      
      this.xSpeedAdd = 1;
      this.mySprites = new Sprite[1];
      this.mySprites[0] = new Sprite();
      this.mySprites[0].xOffset = 20;
      this.mySprites[0].yOffset = 71;
      this.mySprites[0].w = 5;
      this.mySprites[0].h = 11;
      this.mySprites[0].pivotY = 0;
      this.mySprites[0].pivotX = 3;
      this.mySprites[0].x = (this.x + 6);
      this.mySprites[0].y = (this.y + 8);
      this.mySprites[0].rotate = 0;
      switch (getMyRandomValue(3))
      {
      case 0: 
        this.mySprites[0].rotate = -45;
        break;
      case 1: 
        this.mySprites[0].rotate = 0;
        break;
      default: 
        this.mySprites[0].rotate = 45;
      }
      if (World.activeHacks[10]) {
        this.xSpeedAdd = 0;
      }
      break;
    case m_EXIT: 
      // Only subType 0 exits start in state 0; others keep aiDefault from above, which is the only
      // state in which update runs the teleport. The extra sprite is the beacon drawn above the
      // pad.
      if (this.subType == 0) {
        this.aiState = 0;
      }
      this.mySprites = new Sprite[1];
      this.mySprites[0] = new Sprite();
      this.mySprites[0].xOffset = 0;
      this.mySprites[0].yOffset = 219;
      this.mySprites[0].w = 27;
      this.mySprites[0].h = 20;
      this.mySprites[0].renderPass = 0;
      break;
    case m_BIGBRAIN: 
      // The drone's resting height is kept in fixed point ((y + 24) << 4) in both startY and
      // targetY. bobDrone moves startY around targetY and draws the drone at startY >> 4.
      this.renderPass = 0;
      this.mySprites = new Sprite[1];
      this.mySprites[0] = new Sprite();
      this.mySprites[0].xOffset = 57;
      this.mySprites[0].yOffset = 76;
      this.mySprites[0].w = 48;
      this.mySprites[0].h = 27;
      this.ySpeed = 0;
      this.ySpeedAdd = -1;
      this.startY = ((this.y + 24 << 4));
      this.targetY = this.startY;
      break;
    case m_HEALINGDEVICE: 
      // Same drone arrangement as the brain device, 8 pixels higher, with the drone sprite in
      // render pass 4 instead of the default.
      this.renderPass = 0;
      this.mySprites = new Sprite[1];
      this.mySprites[0] = new Sprite();
      this.mySprites[0].renderPass = 4;
      this.mySprites[0].xOffset = 106;
      this.mySprites[0].yOffset = 76;
      this.mySprites[0].w = 48;
      this.mySprites[0].h = 27;
      this.ySpeed = 0;
      this.ySpeedAdd = -1;
      this.startY = ((this.y + 16 << 4));
      this.targetY = this.startY;
      break;
    case m_REPLICATOR: 
      this.renderPass = 0;
      this.startY = ((this.y + 16 << 4));
      this.targetY = this.startY;
      break;
    case m_CRAWLER: 
      // Crawl speed 16 is one pixel per frame. subType is forced to 1 and rewritten by update as
      // the crawler turns corners. gravityMax is reused as a flag: the 60% that get 1 are the ones
      // an EMP turns into a critter.
      this.xSpeedAdd = 16;
      this.aiState = 0;
      this.subType = 1;
      if (getMyRandomValue(100) < 60) {
        this.gravityMax = 1;
      } else {
        this.gravityMax = 0;
      }
      break;
    case m_ROBOT: 
    case m_REDROBOT: 
      // not enough floor to walk on
      if (checkDistance() < 4)
      {
        this.died = true;
        return;
      }
      this.pivotY = 0;
      if (this.x % 2 == 0)
      {
        this.myDirection = 1;
        this.xSpeed = 8;
      }
      else
      {
        this.myDirection = 3;
        this.xSpeed = -8;
      }
      // Red robots begin as an invisible portal (state 0) at a random angle. The wait is (roll <<
      // 2) + 24, so a roll of 3 gives 36 frames before the robot appears.
      if (this.myType == m_REDROBOT)
      {
        this.rotate = getMyRandomValue(359);
        this.aiState = 0;
        this.visible = false;
        this.aiCountdown = ((getMyRandomValue(6) << 2) + 24);
      }
      // Each spawned robot bumps one of the per-type counters kept on the active player; other
      // types bump their own indexes below.
      myCanvas.activePlayer.lockedEntities[25] += 1;
      break;
    case m_CRITTER: 
    case m_CRITTERALIEN: 
      if (this.x % 2 == 0)
      {
        this.myDirection = 1;
        this.xSpeed = 8;
      }
      else
      {
        this.myDirection = 3;
        this.xSpeed = -8;
      }
      this.aiState = 0;
      break;
    case m_SHOPITEM: 
      // Shop items store their diamond price in energy (pickup column 7) and remember their shelf
      // position in targetX/targetY. With no break, execution continues into the pickup case, so
      // both types share the sprite setup below.
      this.energy = Globals.pickupProperties[this.subType][7];
      this.targetX = this.x;
      this.targetY = this.y;
      this.alpha = 120;
    case m_PICKUP: 
      // Pickup subType 28 can only be owned once: if the player already carries it, the new pickup
      // is marked died and skips all other setup.
      if ((this.subType == 28) && (player.hasInventory(28)))
      {
        this.died = true;
        return;
      }
      this.xOffset = Globals.pickupProperties[this.subType][0];
      this.yOffset = Globals.pickupProperties[this.subType][1];
      this.w = Globals.pickupProperties[this.subType][2];
      this.h = Globals.pickupProperties[this.subType][3];
      // Centres the pickup in its 16-pixel tile: a 9-pixel-wide item moves right by 8 - 4 = 4.
      this.x += 8 - (this.w >> 1);
      // fireDelay times the first sparkle flash. animDelay blocks collection for 24 frames, so a
      // drop spawned on top of the player is not taken at once.
      this.fireDelay = (Globals.getRandomForcedUnseeded(100) + 24);
      this.animDelay = 24;
      break;
    case m_MUTATOR: 
      this.startY = ((this.y + 16 << 4));
      this.targetY = this.startY;
      // A negative subType spawns an already-used mutator: it starts in aiActivated and gets no
      // sprite. update touches mySprites only while aiState is aiDefault, so the null array here
      // is never read.
      if (this.subType < 0)
      {
        this.aiState = aiActivated;
      }
      else
      {
        this.mySprites = new Sprite[1];
        this.mySprites[0] = new Sprite();
        this.mySprites[0].xOffset = Globals.hackModProperties[this.subType][0];
        this.mySprites[0].yOffset = Globals.hackModProperties[this.subType][1];
        this.mySprites[0].w = Globals.hackModProperties[this.subType][2];
        this.mySprites[0].h = Globals.hackModProperties[this.subType][3];
        // Centres the hack icon on the point (x + 28, y + 14) of the mutator by subtracting half
        // its width and height.
        this.mySprites[0].x = (this.x + 28 - (this.mySprites[0].w >> 1));
        this.mySprites[0].y = (this.y + 14 - (this.mySprites[0].h >> 1));
      }
      break;
    case m_SCENERY1: 
    case m_SCENERY2: 
    case m_SCENERY3: 
    case m_SCENERY4: 
      this.renderPass = 0;
      if (Globals.getRandomForcedUnseeded(100) > 50) {
        this.flipX = true;
      }
      break;
    case m_ALIENDUPLICATOR: 
      this.renderPass = 0;
      // Writes tile 2 into the eight tiles of the row just below the duplicator's bottom, starting
      // one tile to its left.
      this.startX = ((this.x >> 4) - 1);
      this.startY = (((this.y + this.h >> 4) + 1));
      for (int tileX = this.startX; tileX < this.startX + 8; tileX++) {
        World.putTile(tileX, this.startY, 2);
      }
      break;
    case m_ALIENBRAIN: 
      this.ySpeed = 0;
      // ySpeedAdd is the brain's vertical speed (24 sixteenths per frame), up or down by spawn-x
      // parity. update copies it into ySpeed each frame and flips it when the brain hits
      // something.
      if (this.x % 2 == 0) {
        this.ySpeedAdd = -24;
      } else {
        this.ySpeedAdd = 24;
      }
      this.animDelay = 4;
      this.gravityMax = 24;
      break;
    case m_PIRANHA: 
      this.basexOffset = this.xOffset;
      this.animationFrames = new int[][] { { 2, 4, 0, 1 } };
      
      setAnimation(0);
      // Subtracting 24 centres the random speed on zero, so the piranha may start moving in any
      // direction.
      this.xSpeed = (getMyRandomValue(48) - 24);
      this.ySpeed = (getMyRandomValue(48) - 24);
      
      break;
    case m_ALIENPLANT: 
      this.basexOffset = this.xOffset;
      this.animationFrames = new int[][] { { 2, 4, 0, 1 }, { 2, 4, 2, 3 } };
      
      setAnimation(0);
      // Random first idle time, so several plants do not spit together.
      this.aiCountdown = getMyRandomValue(320);
      break;
    case m_MINIBOSSBRAIN: 
      this.basexOffset = this.xOffset;
      this.animationFrames = new int[][] { { 4, 4, 0, 1, 2, 1 } };
      
      setAnimation(0);
      
      // dangerLevel keeps the starting energy so update can report it as the maximum for the boss
      // bar. The boss starts at y = -16 and sinks toward its spawn height (kept in targetY) in
      // state 0; startX is the left edge of the strip where it drops detonators.
      this.dangerLevel = this.energy;
      this.aiState = 0;
      this.xSpeed = 0;
      this.ySpeed = 0;
      this.targetY = this.y;
      this.y = -16;
      this.floatY = (this.y << 4);
      
      this.startX = this.x;
      this.startY = 64;
      
      break;
    case m_STARGATE: 
      this.renderPass = 0;
      this.mySprites = new Sprite[2];
      this.mySprites[0] = new Sprite();
      this.mySprites[0].xOffset = 256;
      this.mySprites[0].yOffset = 288;
      this.mySprites[0].w = 52;
      this.mySprites[0].h = 39;
      // The portal layer starts fully transparent and only fades in once the gate is activated.
      this.mySprites[0].alpha = 0;
      this.mySprites[1] = new Sprite();
      this.mySprites[1].xOffset = 382;
      this.mySprites[1].yOffset = 48;
      this.mySprites[1].w = 12;
      this.mySprites[1].h = 11;
      this.ySpeed = 0;
      this.ySpeedAdd = -1;
      this.startY = ((this.y + 24 << 4));
      this.targetY = this.startY;
      break;
    case m_BIGACIDBOSS: 
      this.basexOffset = this.xOffset;
      this.animationFrames = new int[][] { { 4, 4, 0, 1, 2, 1 } };
      
      setAnimation(0);
      
      // dangerLevel again keeps the starting energy as the boss-bar maximum.
      this.dangerLevel = this.energy;
      this.aiState = 0;
      this.xSpeed = 0;
      this.ySpeed = 0;
      break;
    case m_BACKGROUNDMONITORS: 
      this.renderPass = 0;
      break;
    }
  }
  
  /**
   * Advances one frame. nearPlayer is computed once, before this object moves, and reused by every
   * case. After the type switch, two blocks run for all types: the highlight flash driven by
   * hitCountdown and, in water levels, the wave offset.
   */
  public final void update(PlayerEntity player, World world)
  {
    super.update(player, world);
    boolean nearPlayer = player.collidingWith(this);
    
    // Budgets for debris loops written as while (--n >= 0): 24 and 8 iterations. Each is local to
    // one call, so they reset every frame.
    int sparkCount = 24;
    int sparkHitCount = 8;
    switch (this.myType)
    {
    case m_DETONATOR: 
    case m_BFD: 
      // Detonator and BFD states: aiDefault lying idle and collectable, 2 carried by the player
      // and hidden, aiActivated counting down its fuse, and aiKilled used only by the BFD's long
      // blast.
      switch (this.aiState)
      {
      case aiActivated: 
        // During the fuse the lit frame (one frame width to the right) shows for two frames, and
        // the gap before the next blink is reloaded as aiCountdown >> 2. The blinking speeds up as
        // the fuse burns: 32 frames apart at 128, 5 apart at 20.
        doVerticalPlatform(world, true, false, false);
        Light.addLight(this.x, this.y, 80.0F, Light.LightType_Sphere, 1.0F, 0.1F, 0.0F, 1.0F);
        if (this.animDelay > 0)
        {
          this.animDelay -= 1;
        }
        else
        {
          this.xOffset = (properties[this.myType][propFrameX] + this.w);
          this.animDelay = (this.aiCountdown >> 2);
          this.animSpeed = 2;
        }
        if (this.animSpeed > 0)
        {
          this.animSpeed -= 1;
        }
        else
        {
          this.xOffset = properties[this.myType][propFrameX];
        }
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          // The detonator ends in one blast. The BFD instead clears died, saves the current
          // darkness in activated, forces the level dark and runs a 64-frame aiKilled blast, which
          // restores the saved darkness when it finishes.
          this.died = true;
          if (this.myType == m_DETONATOR)
          {
            World.worldShake = 32;
            if (this.onScreen)
            {
              BulletEntityList.add(BulletEntity.b_EXPLOSION, this.x, this.y, 48, null, world);
              
              FXEntityList.add(FXEntity.FX_EXPLOSIONHUGE, this.x + getMyRandomValue(this.w) - 4, this.y + getMyRandomValue(this.h) - 4, 0, null);
              
              FXEntityList.add(FXEntity.FX_EXPLOSION, this.x + getMyRandomValue(this.w) - 4, this.y + getMyRandomValue(this.h) - 4, 4, null);
            }
            // The addition binds tighter than the shift, so this is the tile under the centre: x
            // 100 and w 11 give (100 + 5) >> 4 = 6.
            world.explodeTiles(this.x + (this.w >> 1) >> 4, this.y + (this.h >> 1) >> 4);
          }
          else
          {
            this.died = false;
            World.worldShake = 64;
            this.aiState = aiKilled;
            this.fireDelay = 0;
            this.aiCountdown = 64;
            this.activated = World.isDark;
            World.isDark = true;
            world.explodeTiles(this.x + (this.w >> 1) >> 4, this.y + (this.h >> 1) >> 4);
          }
        }
        break;
      case aiDefault: 
        this.renderPass = 4;
        doVerticalPlatform(world, true, false, false);
        // Touching it while it rests on the ground collects it as inventory item 1 (detonator) or
        // 20 (BFD).
        if ((nearPlayer) && (this.onGround))
        {
          if (this.myType == m_DETONATOR) {
            player.giveItem(1);
          } else {
            player.giveItem(20);
          }
          this.died = true;
        }
        // Periodic idle glint: hitCountdown 3 makes the generic block at the end of update show
        // the highlight frame for three frames, then the next glint is scheduled 64 or more frames
        // later.
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.hitCountdown = 3;
          this.aiCountdown = (64 + Globals.getRandomForcedUnseeded(96));
          this.fireDelay = 32;
          this.targetY = 32;
        }
        break;
      case 2: 
        this.visible = false;
        // While carried, an action press drops it back as a visible idle object and delays the
        // player's next action by 16 frames, so the same press is not read twice.
        if (player.actionPressed)
        {
          player.setActionDelay(16);
          player.putMeDown();
          this.aiState = aiDefault;
          this.visible = true;
        }
        break;
      case aiKilled: 
        this.visible = false;
        // On even countdown frames: two explosions and a shockwave whose angle steps 16 degrees
        // and wraps below 360, so 64 frames draw a rotating ring of shockwaves.
        if (this.aiCountdown % 2 == 0)
        {
          FXEntityList.add(FXEntity.FX_EXPLOSION, this.x + getMyRandomValue(this.w) - 4, this.y + getMyRandomValue(this.h) - 4, 0, null);
          FXEntityList.add(FXEntity.FX_EXPLOSION, this.x + getMyRandomValue(this.w) - 4, this.y + getMyRandomValue(this.h) - 4, 4, null);
        }
        if (this.aiCountdown % 2 == 0)
        {
          FXEntityList.add(FXEntity.FX_SHOCKWAVE, this.x, this.y, this.fireDelay, null);
          this.fireDelay += 16;
          if (this.fireDelay > 359) {
            this.fireDelay -= 360;
          }
        }
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.died = true;
          World.isDark = this.activated;
        }
        break;
      }
      // A stomp costs one energy per landing. fireDelay works as a latch: it becomes 1 on the
      // first contact frame, and checkSmashable clears it to 0 once the player is no longer
      // landing on top. Reaching zero lights a 128-frame fuse, but only from idle, so further
      // stomps do not restart it.
      if ((this.aiState < aiKilled) && (checkSmashable(nearPlayer, player, world)))
      {
        if (this.fireDelay == 0)
        {
          this.fireDelay = 1;
          this.energy -= 1;
          if (this.energy <= 0)
          {
            this.energy = 0;
            if (this.aiState < aiActivated)
            {
              this.aiCountdown = 128;
              this.aiState = aiActivated;
              this.animSpeed = 2;
              this.animDelay = 0;
              World.worldShake = 32;
            }
          }
        }
      }
      break;
    case m_PLATFORM: 
      switch (this.aiState)
      {
      case aiDefault: 
        // The player counts as standing on it when overlapping, not moving upward and above its
        // top. Each such frame shakes it one pixel either side of home and spends one frame of the
        // countdown.
        if ((nearPlayer) && (player.ySpeed >= 0) && (player.y < this.y))
        {
          // shake while the player stands on it
          this.x = (this.startX + getMyRandomValue(3) - 1);
          FXEntityList.add(FXEntity.FX_DEBRIS, this.x + getMyRandomValue(this.w), this.y + this.h - 2, 3, null);
          this.aiCountdown -= 1;
          if (this.aiCountdown <= 0) {
            this.aiState = 3;
          }
          myCanvas.activePlayer.lockedEntities[4] += 1;
        }
        else
        {
          // Stepping off snaps it home and refills the countdown, so it only falls after 16 (or
          // 32) frames of standing in a row.
          this.x = this.startX;
          this.y = this.startY;
          this.aiCountdown = 16;
          if (World.activeHacks[5]) {
            this.aiCountdown += 16;
          }
        }
        break;
      case 3: 
        // Falls until doVerticalPlatform reports a landing, then breaks into debris, hides,
        // returns home and waits 64 frames in aiRespawn. unChild detaches the player, so it is no
        // longer carried by the hidden platform.
        if (doVerticalPlatform(world, true, false, false))
        {
          FXEntityList.add(FXEntity.FX_DEBRIS, this.x, this.y, 0, null);
          FXEntityList.add(FXEntity.FX_DEBRIS, this.x + 8, this.y, 0, null);
          FXEntityList.add(FXEntity.FX_DEBRIS, this.x + 8, this.y + 8, 0, null);
          FXEntityList.add(FXEntity.FX_DEBRIS, this.x, this.y + 8, 0, null);
          this.visible = false;
          this.x = this.startX;
          this.y = this.startY;
          this.floatX = (this.x << 4);
          this.floatY = (this.y << 4);
          this.aiCountdown = 64;
          this.aiState = aiRespawn;
          player.unChild(this);
          this.alpha = 0;
        }
        break;
      case aiRespawn: 
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.visible = true;
          // Fades back in at 16 alpha per frame from 0; the sixteenth step reaches 256 and clamps
          // to 255, when it becomes standable again.
          this.alpha += 16;
          if (this.alpha >= 255)
          {
            this.alpha = 255;
            this.aiState = aiDefault;
            this.visible = true;
            this.aiCountdown = 16;
          }
        }
        break;
      }
      // Skipped while respawning, so the player cannot stand on the invisible platform.
      if (this.aiState != aiRespawn) {
        handlePlayerPlatform(player, world);
      }
      // Bullets are tested only while the platform is solid and in place (states below 3); the
      // return value is not used here.
      if (this.aiState < 3) {
        collisionDetectionBulletsType(2);
      }
      break;
    case m_ROCKETLAUNCHERH: 
      switch (this.aiState)
      {
      case 1: 
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else if ((player.y > this.y - 64) && (player.y < this.y + 64) && (player.x > this.x - 200) && (player.x < this.x + 200))
        {
          this.aiCountdown = 128;
          Light.addLight(this.x, this.y, 48.0F, Light.LightType_Sphere, 0.8F, 0.4F, 0.1F, 1.0F);
          if (this.onScreen) {
            Audio.playSoundPitched(Audio.FX_ROCKET);
          }
          int bulletIndex;
          if (this.flipX) {
            bulletIndex = BulletEntityList.add(BulletEntity.b_ROCKET, this.x - 4, this.y + 2, -1, player, world);
          } else {
            bulletIndex = BulletEntityList.add(BulletEntity.b_ROCKET, this.x + this.w - 7, this.y + 2, 1, player, world);
          }
          // A negative index means no bullet was added. Otherwise the rocket is marked as
          // monster-owned, so collisionDetectionBulletsIgnore(OWNER_MONSTER) makes launchers and
          // other monsters ignore it.
          if (bulletIndex >= 0) {
            BulletEntityList.myList[bulletIndex].myOwner = BulletEntity.OWNER_MONSTER;
          }
        }
        break;
      case aiEMPHit: 
        FXEntityList.add(FXEntity.FX_EMPELECTRICTY, this.x + getMyRandomValue(this.w) - 4, this.y + getMyRandomValue(this.h) - 4, 0, null);
        if (this.aiCountdown > 0) {
          this.aiCountdown -= 1;
        } else {
          this.aiState = 1;
        }
        break;
      case aiKilled: 
        FXEntityList.add(FXEntity.FX_EMPELECTRICTY, this.x + getMyRandomValue(this.w) - 4, this.y + getMyRandomValue(this.h) - 4, 0, null);
        
        break;
      }
      // If the wall tile stored in init is gone, the launcher explodes; otherwise bullets are
      // checked. An EMP stuns it for 200 frames, and any other bullet costs one energy.
      if (!World.isSolid(this.startX, this.startY, true))
      {
        doExplosion(true);
      }
      else if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER))
      {
        if (this.lastCollidedWith.myType == BulletEntity.b_EMP)
        {
          this.aiState = aiEMPHit;
          this.aiCountdown = 200;
        }
        else
        {
          this.hitCountdown = 2;
          this.energy -= 1;
          if (this.energy <= 0) {
            doExplosion(true);
          }
        }
      }
      break;
    case m_ELEVATOR: 
    case m_PORTABLEELEVATOR: 
      switch (this.aiState)
      {
      // State 3 moves by ySpeed in fixed point and snaps to the end stop once it passes it, then
      // waits 64 frames in state 1. The portable elevator goes to aiKilled on reaching its top
      // stop and fades out at 8 alpha per frame.
      case 3: 
        this.floatY += this.ySpeed;
        this.y = (this.floatY >> 4);
        if ((this.ySpeed > 0) && (this.y >= this.targetY))
        {
          this.y = this.targetY;
          this.floatY = (this.y << 4);
          this.aiState = 1;
          this.aiCountdown = 64;
        }
        else if ((this.ySpeed < 0) && (this.y <= this.startY))
        {
          this.y = this.startY;
          this.floatY = (this.y << 4);
          this.aiState = 1;
          this.aiCountdown = 64;
          if (this.myType == m_PORTABLEELEVATOR) {
            this.aiState = aiKilled;
          }
        }
        break;
      case 1: 
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else if ((this.fireDelay == 1) || ((this.y < this.targetY) && (this.myType != m_PORTABLEELEVATOR)))
        {
          this.aiState = 3;
          Audio.playSoundPitched(Audio.FX_ELEVATOR);
          if (this.y < this.targetY) {
            this.ySpeed = 8;
          } else {
            this.ySpeed = -8;
          }
        }
        break;
      case aiEMPHit: 
        FXEntityList.add(FXEntity.FX_EMPELECTRICTY, this.x + getMyRandomValue(this.w) - 4, this.y + getMyRandomValue(this.h) - 4, 0, null);
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiState = 1;
        }
        break;
      case aiKilled: 
        this.alpha -= 8;
        if (this.alpha <= 0)
        {
          this.alpha = 0;
          this.died = true;
        }
        break;
      }
      if (collisionDetectionBulletsType(BulletEntity.b_EMP))
      {
        this.aiState = aiEMPHit;
        this.aiCountdown = 200;
      }
      // fireDelay is cleared every frame and set again only while handlePlayerPlatform attaches
      // the player, so it always reflects the current frame for the next update.
      this.fireDelay = 0;
      if (handlePlayerPlatform(player, world))
      {
        myCanvas.activePlayer.lockedEntities[1] += 1;
        this.fireDelay = 1;
      }
      break;
    case m_SPIKE: 
    {
      // The spike hurts only a grounded player whose box overlaps its top strip, with 2-pixel
      // margins at the sides and a depth of 2 pixels into the spike. The hit also sends the player
      // back to the last safe spot.
      boolean playerHit = (player.x + player.w > this.x + 2) && (player.x < this.x + this.w - 2) && (player.y < this.y) && (player.y + player.h > this.y + 2);
      if ((player.onGround) && (playerHit)) {
        player.hitMe(this);player.useLastSafeSpot = true;
        myCanvas.activePlayer.lockedEntities[2] += 1;
      }
      // The spike removes itself when the tile under it (18 pixels below its top) is no longer
      // solid.
      if (!World.isSolid(this.x + 4 >> 4, this.y + 18 >> 4, true)) {
        this.died = true;
      }
      break;
    }
    case m_LASERV: 
    case m_LASERH: 
      // Off screen the emitter resets to a 32-frame wait and returns early, skipping the anchor
      // and bullet checks. Lasers therefore only cycle, and can only be destroyed, while visible.
      if (!this.onScreen)
      {
        this.aiState = 1;
        this.aiCountdown = 32;
        return;
      }
      switch (this.aiState)
      {
      // Cycle: state 1 waits, then state 3 charges for 32 frames with a glow, then state 2 fires
      // for 32 frames, adding a beam bullet every frame, then a 128-frame wait.
      case 3: 
        Light.addLight(this.x + 8, this.y + 8, 24.0F, Light.LightType_Sphere, 1.0F, 0.8F, 0.0F, 1.0F);
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiCountdown = 32;
          this.aiState = 2;
        }
        break;
      case 2: 
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiState = 1;
          this.aiCountdown = 128;
        }
        if (this.onScreen) {
          World.doLaser = true;
        }
        int bulletIndex = -1;
        // Maps myDirection from init to a beam origin: 0 up from the top, 1 right from the right
        // edge, 2 down from the bottom, 3 left. The last argument gives the beam's direction along
        // its axis.
        switch (this.myDirection)
        {
        case 0: 
          bulletIndex = BulletEntityList.add(BulletEntity.b_LASERV, this.x + 4, this.y - 15, -1, null, world);
          break;
        case 1: 
          bulletIndex = BulletEntityList.add(BulletEntity.b_LASERH, this.x + this.w, this.y + 4, 1, null, world);
          break;
        case 2: 
          bulletIndex = BulletEntityList.add(BulletEntity.b_LASERV, this.x + 4, this.y + this.h, 1, null, world);
          break;
        case 3: 
          bulletIndex = BulletEntityList.add(BulletEntity.b_LASERH, this.x - 15, this.y + 4, -1, null, world);
        }
        if (bulletIndex >= 0) {
          BulletEntityList.myList[bulletIndex].myOwner = BulletEntity.OWNER_MONSTER;
        }
        break;
      case 1: 
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiState = 3;
          this.aiCountdown = 32;
          
          FXEntityList.add(FXEntity.FX_TURRETBUILDUP, this.x - 6, this.y - 5, 0, null);
        }
        break;
      case aiEMPHit: 
        FXEntityList.add(FXEntity.FX_EMPELECTRICTY, this.x + getMyRandomValue(this.w) - 4, this.y + getMyRandomValue(this.h) - 4, 0, null);
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiState = 1;
        }
        break;
      case aiKilled: 
        FXEntityList.add(FXEntity.FX_EMPELECTRICTY, this.x + getMyRandomValue(this.w) - 4, this.y + getMyRandomValue(this.h) - 4, 0, null);
        
        break;
      }
      // Unlike the launcher, a laser that loses its mounting tile simply vanishes without an
      // explosion.
      if (!World.isSolid(this.startX, this.startY, true))
      {
        this.died = true;
      }
      else if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER))
      {
        if (this.lastCollidedWith.myType == BulletEntity.b_EMP)
        {
          this.aiState = aiEMPHit;
          this.aiCountdown = 200;
        }
        else
        {
          this.hitCountdown = 2;
          this.energy -= 1;
          if (this.energy <= 0) {
            doExplosion(true);
          }
        }
      }
      break;
    case m_PICKUP: 
      if (!World.isDark) {
        Light.addLight(this.x + 4, this.y + 4, 16.0F, Light.LightType_Sphere, 1.0F, 0.8F, 0.1F, 1.0F);
      }
      if (this.fireDelay > 0)
      {
        this.fireDelay -= 1;
      }
      else
      {
        this.hitCountdown = 3;
        this.fireDelay = (64 + Globals.getRandomForcedUnseeded(200));
      }
      if (this.animDelay > 0) {
        this.animDelay -= 1;
      }
      // The magnet (carried item 11) pulls only subType 0 pickups within 120 pixels. Otherwise, a
      // pickup in state 1 whose position the player comes near starts hopping in state 3 with an
      // initial bounce of 48.
      if ((player.carryInventory(11)) && (this.subType == 0) && (player.nearPosition(this.x, this.y, 120))) {
        doMagnetPull(player, world);
      } else if ((this.aiState == 1) && (player.nearPosition(this.x, this.y + 12, 24)))
      {
        this.aiState = 3;
        this.ySpeedAdd = 48;
        this.ySpeed = 0;
      }
      else if ((this.aiState == 3) && 
        (doVerticalPlatform(world, true, false, false)))
      {
        // Each landing throws the pickup back up with the stored bounce, then halves it: bounces
        // of 48, 24, 12, 6, 3, 1 and then 0, after which it lies still.
        this.ySpeed = (-this.ySpeedAdd);
        this.ySpeedAdd >>= 1;
        if (this.ySpeedAdd <= -4) {
          this.ySpeedAdd = 0;
        }
      }
      // Collection waits until the 24-frame spawn delay has run out.
      if ((nearPlayer) && (this.animDelay == 0))
      {
        player.giveItem(this.subType);
        this.died = true;
      }
      // Pickups and shop items take their flash frame from pickupProperties columns 4 and 5, which
      // is why the generic flash block at the end of update skips these two types.
      if (this.hitCountdown > 0)
      {
        this.xOffset = Globals.pickupProperties[this.subType][4];
        this.yOffset = Globals.pickupProperties[this.subType][5];
        this.hitCountdown -= 1;
        if (this.hitCountdown == 0)
        {
          this.xOffset = Globals.pickupProperties[this.subType][0];
          this.yOffset = Globals.pickupProperties[this.subType][1];
        }
      }
      break;
    case m_MEGADIAMOND: 
      switch (this.aiState)
      {
      case 3: 
        boolean playerTouching = (player.x + 10 > this.x) && (player.x < this.x + this.w - 2) && (player.y + 12 > this.y + 2) && (player.y < this.y + this.h - 2);
        if (playerTouching)
        {
          player.giveItem(15);
          myCanvas.unlockAchievement(70);
          this.died = true;
        }
        break;
      case 0: 
        // On the first frame the mega diamond writes tile 9 into the tile under its centre, then
        // switches to state 3 for good, so the tile is placed once.
        World.putTile(this.x + 8 >> 4, this.y + 8 >> 4, 9);
        this.aiState = 3;
      }
      // Becomes visible once the player owns item 16 and stays visible afterwards, since nothing
      // here hides it again.
      if (player.hasInventory(16)) {
        this.visible = true;
      }
      if (this.hitCountdown > 0)
      {
        this.xOffset = Globals.pickupProperties[this.subType][4];
        this.yOffset = Globals.pickupProperties[this.subType][5];
        this.hitCountdown -= 1;
        if (this.hitCountdown == 0)
        {
          this.xOffset = Globals.pickupProperties[this.subType][0];
          this.yOffset = Globals.pickupProperties[this.subType][1];
        }
      }
      break;
    case m_EXIT: 
      // The exit pad holds the player like a platform except in water levels, where the player
      // only needs to overlap it.
      if (!World.isWater) {
        handlePlayerPlatform(player, world);
      }
      this.mySprites[0].x = (this.x + 2);
      this.mySprites[0].y = (this.y - this.mySprites[0].h);
      Light.addLight(this.x + 12, this.y - 11, 80.0F, Light.LightType_Sphere, 0.0F, 0.2F, 0.8F, 1.0F);
      SpriteList.addSprite(this.mySprites[0]);
      switch (this.aiState)
      {
      case 1: 
        if ((World.worldAge % 8 == 0) && (
          (!World.isHackStation) || (!player.hasInventory(3)) || (World.usedHackKeys == 3))) {
          FXEntityList.add(FXEntity.FX_TELEPORT, this.x + 8 + getMyRandomValue(12), this.y - getMyRandomValue(2), 0, null);
        }
        if ((((!World.isHackStation) || (!player.hasInventory(3))) && (nearPlayer)) && (!player.died) && ((player.onElevator) || (World.isWater)))
        {
          // fireDelay counts frames spent on the pad. The countdown shown is (64 - fireDelay) / 20
          // + 1 with integer division: 1 frame shows 4, 44 frames show 1. At frame 81 the sound
          // plays once, and from then on each frame sets reachedExit. Leaving the pad resets the
          // count.
          this.fireDelay += 1;
          World.teleportCountDown = ((64 - this.fireDelay) / 20 + 1);
          if (player.invincableCountdown < 3) {
            player.invincableCountdown = 16;
          }
          if (this.fireDelay > 80)
          {
            if (this.fireDelay == 81)
            {
              Audio.playSound(Audio.FX_TELEPORT);
              myCanvas.activePlayer.lockedEntities[6] += 1;
            }
            World.reachedExit = true;
          }
        }
        else
        {
          this.fireDelay = 0;
        }
        break;
      }
      break;
    case m_CRAWLER: 
    {
      // startX/startY are the crawler's current tile coordinates, recomputed at the start of every
      // frame and again after each move.
      this.startX = (x >> 4);
      this.startY = (y >> 4);
      // Hack 8 halves the crawl speed from one pixel to half a pixel per frame.
      if (World.activeHacks[8]) {
        this.xSpeedAdd = 8;
      }
      // crawl along the walls around the tile it clings to
      switch (this.aiState)
      {
      // States 1 to 4 move down, left, up and right one tile (16 pixels) at a time, keeping a
      // solid tile on one side. At each tile boundary the crawler goes on, turns inward when the
      // way ahead is blocked, or wraps around an outer corner when the tile it clings to ends.
      // Example in state 4: the tile below is still solid, so the target moves 16 further, but if
      // the tile to the right is also solid the step is undone and the crawler turns up into state
      // 3.
      case 4: 
        this.floatX += this.xSpeed;
        x = this.floatX >> 4;
        this.startX = (x >> 4);
        if (x >= this.targetX)
        {
          if (World.isSolid(this.startX, this.startY + 1, true))
          {
            this.targetX += 16;
            if (World.isSolid(this.startX + 1, this.startY, true))
            {
              this.targetX -= 16;
              
              x = this.targetX;
              this.floatX = (x << 4);
              this.subType = -1;
              
              this.targetY = (y - 16);
              this.ySpeed = (-this.xSpeedAdd);
              
              this.aiState = 3;
            }
          }
          else
          {
            x = this.targetX;
            this.floatX = (x << 4);
            this.subType = 1;
            
            this.targetY = (y + 16);
            this.ySpeed = this.xSpeedAdd;
            
            this.aiState = 1;
          }
        }
        this.startX = (x >> 4);
        break;
      case 3: 
        this.floatY += this.ySpeed;
        y = this.floatY >> 4;
        this.startY = (y >> 4);
        if (y <= this.targetY)
        {
          if (World.isSolid(this.startX + 1, this.startY, true))
          {
            this.targetY -= 16;
            if (World.isSolid(this.startX, this.startY - 1, true))
            {
              this.targetY += 16;
              
              y = this.targetY;
              this.floatY = (y << 4);
              this.subType = -1;
              
              this.targetX = (x - 16);
              this.xSpeed = (-this.xSpeedAdd);
              
              this.aiState = 2;
            }
          }
          else
          {
            y = this.targetY;
            this.floatY = (y << 4);
            this.subType = 1;
            
            this.targetX = (x + 16);
            this.xSpeed = this.xSpeedAdd;
            
            this.aiState = 4;
          }
        }
        this.startY = (y >> 4);
        break;
      case 2: 
        this.floatX += this.xSpeed;
        x = this.floatX >> 4;
        this.startX = (x >> 4);
        if (x <= this.targetX)
        {
          if (World.isSolid(this.startX, this.startY - 1, true))
          {
            this.targetX -= 16;
            if (World.isSolid(this.startX - 1, this.startY, true))
            {
              this.targetX += 16;
              
              x = this.targetX;
              this.floatX = (x << 4);
              this.subType = -1;
              
              this.targetY = (y + 16);
              this.ySpeed = this.xSpeedAdd;
              
              this.aiState = 1;
            }
          }
          else
          {
            x = this.targetX;
            this.floatX = (x << 4);
            this.subType = 1;
            
            this.targetY = (y - 16);
            this.ySpeed = (-this.xSpeedAdd);
            
            this.aiState = 3;
          }
        }
        this.startX = (x >> 4);
        break;
      case 1: 
        this.floatY += this.ySpeed;
        y = this.floatY >> 4;
        this.startY = (y >> 4);
        if (y >= this.targetY)
        {
          if (World.isSolid(this.startX - 1, this.startY, true))
          {
            this.targetY += 16;
            if (World.isSolid(this.startX, this.startY + 1, true))
            {
              this.targetY -= 16;
              
              y = this.targetY;
              this.floatY = (y << 4);
              this.subType = -1;
              
              this.aiState = 4;
              this.targetX = (x + 16);
              this.xSpeed = this.xSpeedAdd;
            }
          }
          else
          {
            y = this.targetY;
            this.floatY = (y << 4);
            this.subType = 1;
            
            this.targetX = (x - 16);
            this.xSpeed = (-this.xSpeedAdd);
            
            this.aiState = 2;
          }
        }
        this.startY = (y >> 4);
        break;
      case 0: 
        // State 0 picks the first direction from the first solid neighbour, tested in the order
        // left, above, right, below. A crawler with none of these stays in state 0 without moving.
        this.ySpeed = 0;
        this.xSpeed = 0;
        if (World.isSolid(this.startX - 1, this.startY, true))
        {
          this.ySpeed = this.xSpeedAdd;
          this.aiState = 1;
          this.targetY = ((this.startY + 1 << 4));
        }
        else if (World.isSolid(this.startX, this.startY - 1, true))
        {
          this.xSpeed = (-this.xSpeedAdd);
          this.aiState = 2;
          this.targetX = ((this.startX - 1 << 4));
        }
        else if (World.isSolid(this.startX + 1, this.startY, true))
        {
          this.ySpeed = (-this.xSpeedAdd);
          this.aiState = 3;
          this.targetY = ((this.startY - 1 << 4));
        }
        else if (World.isSolid(this.startX, this.startY + 1, true))
        {
          this.xSpeed = this.xSpeedAdd;
          this.aiState = 4;
          this.targetX = ((this.startX + 1 << 4));
        }
        break;
      }
      // Every frame the crawler jitters its rotation and light and places a monster-owned hit area
      // at its centre, so it damages whatever bullet checks touch it. It also hurts the player on
      // direct contact.
      this.rotate = getMyRandomValue(350);
      if (!World.isDark) {
        Light.addLight(this.x + 8, this.y + 8, getMyRandomValue(16) + 80, Light.LightType_Sphere, 1.0F, 0.6F, 0.0F, 1.0F);
      } else {
        Light.addLight(this.x + 8, this.y + 8, getMyRandomValue(16) + 30, Light.LightType_Sphere, 1.0F, 0.6F, 0.0F, 1.0F);
      }
      int bulletIndex = BulletEntityList.add(BulletEntity.b_HITAREA, this.x + 8, this.y + 8, 8, null, world);
      if (bulletIndex >= 0) {
        BulletEntityList.myList[bulletIndex].myOwner = BulletEntity.OWNER_MONSTER;
      }
      if (player.collidingWith(this, 3))
      {
        player.hitMe(this);
        myCanvas.activePlayer.lockedEntities[9] += 1;
      }
      // Short-circuit order matters: only crawlers flagged with gravityMax 1 even test for
      // bullets, and only an EMP hit turns one into a critter spawned 10 pixels higher.
      if ((this.gravityMax == 1) && (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) && (this.lastCollidedWith.myType == BulletEntity.b_EMP))
      {
        this.died = true;
        MonsterEntityList.add(m_CRITTER, this.x, this.y - 10, 0, player, world);
      }
      break;
    }
    case m_ROBOT: 
    case m_REDROBOT: 
      if (this.fireDelay > 0) {
        this.fireDelay -= 1;
      }
      switch (this.aiState)
      {
      // State 0 is the portal: the robot is hidden while a portal effect spins at 8 degrees per
      // frame, then it appears upright in state 1.
      case 0: 
        this.visible = false;
        FXEntityList.add(FXEntity.FX_PORTAL, this.x, this.y, this.rotate, null);
        this.rotate += 8;
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiState = 1;
          this.visible = true;
          this.rotate = 0;
        }
        break;
      case 1: 
        if (!this.onScreen) {
          return;
        }
        // A dormant robot wakes only while on screen and when the player is inside a box 128
        // pixels either side and 80 above or below.
        if ((player.x > this.x - 128) && (player.x < this.x + 128) && (player.y > this.y - 80) && (player.y < this.y + 80))
        {
          this.aiState = 2;
          World.doBotMove = true;
        }
        break;
      case 3: 
        // State 3 eases the lean (rotate) back to zero one step per frame, then acts on
        // aiCountdown: 1 fires a laser in the current direction and starts a 48-frame cooldown, 0
        // reverses and stops. Only after turning from right to left is the floor measured; two
        // tiles or less sends the robot back to the portal state.
        if (this.rotate > 0)
        {
          this.rotate -= 1;
          if (this.rotate <= 0)
          {
            this.rotate = 0;
            if (this.aiCountdown == 1)
            {
              int bulletIndex = BulletEntityList.add(BulletEntity.b_RBLASER, this.x + 8, this.y + 3, 1, player, world);
              if (bulletIndex >= 0) {
                BulletEntityList.myList[bulletIndex].myOwner = BulletEntity.OWNER_MONSTER;
              }
              World.doRobotLaser = true;
              this.fireDelay = 48;
            }
            else
            {
              this.myDirection = 3;
              this.xSpeed = 0;
            }
            this.aiState = 2;
            World.doBotMove = true;
            if (checkDistance() <= 2)
            {
              this.aiState = 0;
              return;
            }
          }
        }
        else
        {
          this.rotate += 1;
          if (this.rotate >= 0)
          {
            this.rotate = 0;
            if (this.aiCountdown == 1)
            {
              int bulletIndex = BulletEntityList.add(BulletEntity.b_RBLASER, this.x - 3, this.y + 3, -1, player, world);
              if (bulletIndex >= 0) {
                BulletEntityList.myList[bulletIndex].myOwner = BulletEntity.OWNER_MONSTER;
              }
              World.doRobotLaser = true;
              this.fireDelay = 48;
            }
            else
            {
              this.myDirection = 1;
              this.xSpeed = 0;
            }
            this.aiState = 2;
          }
        }
        break;
      case 2: 
        // Walking accelerates by one per frame up to 24 and leans up to 32 in the walking
        // direction. A red robot with its cooldown done scans the tiles toward a player up to 80
        // pixels ahead at about its height; a clear line enters state 3 with a 10% chance of
        // firing. A player behind it always makes it turn.
        if (this.myDirection == 1)
        {
          if (!World.isDark) {
            Light.addLight(this.x + 8, this.y + 3, 48.0F, Light.LightType_Sphere, 1.0F, 0.0F, 0.0F, 1.0F);
          } else {
            Light.addLight(this.x + 8, this.y + 3, 24.0F, Light.LightType_Sphere, 1.0F, 0.0F, 0.0F, 1.0F);
          }
          if (this.xSpeed < 24) {
            this.xSpeed += 1;
          }
          if (this.rotate < 32) {
            this.rotate += 1;
          }
          this.flipX = false;
          if ((this.myType == m_REDROBOT) && (player.y + 20 > this.y) && (player.y < this.y + this.h + 8) && (player.x > this.x) && (player.x < this.x + 80) && (this.fireDelay == 0))
          {
            this.startX = (this.x >> 4);
            this.startY = (this.y >> 4);
            this.targetX = (player.x >> 4);
            while ((this.startX < this.targetX) && (!World.isSolid(this.startX, this.startY, true))) {
              this.startX += 1;
            }
            if (this.startX == this.targetX)
            {
              this.aiState = 3;
              if ((this.myType == m_REDROBOT) && (Globals.getRandom(100) < 10)) {
                this.aiCountdown = 1;
              } else {
                this.aiCountdown = 0;
              }
            }
          }
          if ((this.myType == m_REDROBOT) && (player.x < this.x))
          {
            this.aiState = 3;
            this.aiCountdown = 0;
          }
        }
        else
        {
          if (!World.isDark) {
            Light.addLight(this.x + 5, this.y + 3, 48.0F, Light.LightType_Sphere, 1.0F, 0.0F, 0.0F, 1.0F);
          } else {
            Light.addLight(this.x + 5, this.y + 3, 24.0F, Light.LightType_Sphere, 1.0F, 0.0F, 0.0F, 1.0F);
          }
          if (this.xSpeed > -24) {
            this.xSpeed -= 1;
          }
          if (this.rotate > -32) {
            this.rotate -= 1;
          }
          this.flipX = true;
          if ((this.myType == m_REDROBOT) && (player.y + 20 > this.y) && (player.y < this.y + this.h + 8) && (player.x < this.x) && (player.x > this.x - 80) && (this.fireDelay == 0))
          {
            this.startX = (this.x >> 4);
            this.startY = (this.y >> 4);
            this.targetX = (player.x >> 4);
            while ((this.startX > this.targetX) && (!World.isSolid(this.startX, this.startY, true))) {
              this.startX -= 1;
            }
            if (this.startX == this.targetX)
            {
              this.aiState = 3;
              if ((this.myType == m_REDROBOT) && (Globals.getRandom(100) < 10)) {
                this.aiCountdown = 1;
              } else {
                this.aiCountdown = 0;
              }
            }
          }
          if ((this.myType == m_REDROBOT) && (player.x > this.x + this.w))
          {
            this.aiState = 3;
            this.aiCountdown = 0;
          }
        }
        // Carrying the magnet (item 11) at about the robot's height drags its speed toward the
        // player.
        if ((player.carryInventory(11)) && (player.y + 20 > this.y) && (player.y < this.y + this.h + 8))
        {
          if ((player.x < this.x) && (this.xSpeed > -24))
          {
            this.xSpeed = -3;
          }
          else if ((player.x > this.x) && (this.xSpeed < 24))
          {
            this.xSpeed += 3;
          }
        }
        // Bumping a wall turns the robot. A red robot instead jumps (ySpeed -64) when the tile
        // above the wall side is free, and keeps walking.
        if (doHorizontalPlatform(world, true, true, false))
        {
          this.aiState = 3;
          this.aiCountdown = 0;
          if (this.myType == m_REDROBOT) {
            if (this.myDirection == 3)
            {
              if (!World.isSolid(this.x - 4 >> 4, (this.y >> 4) - 1, true))
              {
                this.ySpeed = -64;
                this.xSpeed = -12;
                this.aiState = 2;
              }
            }
            else if (!World.isSolid(this.x + this.w + 4 >> 4, (this.y >> 4) - 1, true))
            {
              this.ySpeed = -64;
              this.xSpeed = 12;
              this.aiState = 2;
            }
          }
        }
        // Off screen, a red robot tries to reappear at a random non-solid tile within about 50
        // pixels horizontally and 60 vertically of the player. It then hides in the portal state
        // for 128 or more frames.
        if (this.onScreen) {
          break;
        }
        // off screen red robots teleport somewhere near the player
        if (this.myType == m_REDROBOT)
        {
          this.startX = (player.x + Globals.getRandomForcedUnseeded(100) - 50 >> 4);
          this.startY = (player.y + Globals.getRandomForcedUnseeded(120) - 60 >> 4);
          if (!World.isSolid(this.startX, this.startY, true))
          {
            this.rotate = getMyRandomValue(359);
            this.aiState = 0;
            this.visible = false;
            this.aiCountdown = ((getMyRandomValue(6) << 4) + 128);
            this.x = (this.startX << 4);
            this.y = (this.startY << 4);
            this.floatX = (this.x << 4);
            this.floatY = (this.y << 4);
          }
        }
        break;
      case aiEMPHit: 
        FXEntityList.add(FXEntity.FX_EMPELECTRICTY, this.x + getMyRandomValue(this.w) - 4, this.y + getMyRandomValue(this.h) - 4, 0, null);
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiState = 1;
        }
        break;
      }
      // Contact: a player who is grounded, rising or not above the robot is hurt. A player falling
      // onto it bounces off and deals one damage. The blow that brings energy to exactly zero
      // counts as a jumped robot; any other blow has a 30% chance of dropping a subType 0 pickup,
      // except in challenge 3.
      if ((!player.died) && (player.x < this.x + this.w - 2) && (player.x + 12 > this.x + 2) && (player.y < this.y + this.h) && (player.y + 12 > this.y + 4) && (this.aiState != 0)) {
        if (((player.onGround) || (player.ySpeed < 0) || (player.y >= this.y)) && (!player.didJumpOnCreatures))
        {
          player.hitMe(this);
        }
        else
        {
          player.jumpOnMe(this, 64);
          FXEntityList.add(FXEntity.FX_DEBRIS, this.x + getMyRandomValue(this.w), this.y, 0, player);
          FXEntityList.add(FXEntity.FX_DEBRIS, this.x + getMyRandomValue(this.w), this.y, 0, player);
          
          this.hitCountdown = 2;
          this.energy -= 1;
          Audio.playSoundPitched(Audio.FX_HIT);
          if (this.energy == 0)
          {
            myCanvas.activePlayer.lockedEntities[10] += 1;
            World.robotsJumped += 1;
          }
          else if ((getMyRandomValue(100) < 30) && (World.currentChallengeID != 3))
          {
            MonsterEntityList.add(m_PICKUP, this.x, this.y, 0, null, world);
          }
        }
      }
      // An EMP stuns the robot for 200 frames; any other bullet subtracts its own energy as
      // damage.
      if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) {
        if (this.lastCollidedWith.myType == BulletEntity.b_EMP)
        {
          this.aiState = aiEMPHit;
          this.aiCountdown = 200;
        }
        else
        {
          this.hitCountdown = 2;
          this.energy -= this.lastCollidedWith.energy;
        }
      }
      // Destruction, from stomps or bullets: explosion and 10 points. A hit from a bullet with
      // energy 4 or more adds 24 debris, and hack 3 gives a 10% chance of a subType 6 pickup.
      if (this.energy <= 0)
      {
        doExplosion(true);
        if ((this.lastCollidedWith != null) && (this.lastCollidedWith.energy >= 4)) {
          while (--sparkCount >= 0) {
            FXEntityList.add(FXEntity.FX_DEBRIS, this.x + getMyRandomValue(this.w), this.y, 0, player);
          }
        }
        World.addScore(10, this.x, this.y);
        if ((World.activeHacks[3]) && (getMyRandomValue(100) < 10)) {
          MonsterEntityList.add(m_PICKUP, this.x, this.y, 6, null, world);
        }
      }
      doVerticalPlatform(world, true, false, false);
      

      break;
    case m_CRITTER: 
    case m_CRITTERALIEN: 
      if (this.fireDelay > 0) {
        this.fireDelay -= 1;
      }
      switch (this.aiState)
      {
      case 1: 
        // The active critter picks one of three frames at random every 8 frames and, while on the
        // ground and on screen, hops (ySpeed -48) on 5% of frames.
        if (this.animDelay > 0)
        {
          this.animDelay -= 1;
        }
        else
        {
          if (this.myType == m_CRITTER) {
            this.xOffset = (203 + getMyRandomValue(3) * 8);
          } else {
            this.xOffset = (301 + getMyRandomValue(3) * 13);
          }
          this.animDelay = 8;
        }
        if ((getMyRandomValue(100) < 5) && (this.onGround) && (this.onScreen))
        {
          this.ySpeed = -48;
          World.doCritterMove = true;
        }
        if (nearPlayer)
        {
          // Side contact slows the player for the plain critter and hurts the player for the alien
          // one. A stomp flattens the plain critter for 128 frames before it explodes, unless the
          // player already holds item 13, which gives another item 13 and removes the critter at
          // once. Hack 7 adds a player-owned blast.
          if (((player.onGround) || (player.ySpeed < 0) || (player.y >= this.y)) && (!player.didJumpOnCreatures))
          {
            if (this.myType == m_CRITTER) {
              player.slowDown();
            } else {
              player.hitMe(this);
            }
          }
          else
          {
            player.jumpOnMe(this, 8);
            if (this.myType == m_CRITTER)
            {
              this.xOffset = 227;
              this.aiState = aiKilled;
              this.aiCountdown = 128;
              this.xSpeed = 0;
              
              Audio.playSoundPitched(Audio.FX_CRITTERFLAT);
              
              FXEntityList.add(FXEntity.FX_TINYEXPLOSION, this.x, this.y, 0, null);
              if (player.hasInventory(13))
              {
                player.giveItem(13);
                this.died = true;
                return;
              }
              if (World.activeHacks[7])
              {
                int bulletIndex = BulletEntityList.add(BulletEntity.b_EXPLOSION, this.x, this.y, 12, null, world);
                if (bulletIndex >= 0) {
                  BulletEntityList.myList[bulletIndex].myOwner = BulletEntity.OWNER_PLAYER;
                }
              }
              myCanvas.activePlayer.lockedEntities[12] += 1;
              World.addScore(5, this.x, this.y);
            }
            else
            {
              // A stomped alien critter keeps existing: died is cleared after the explosion effect
              // and it becomes a plain critter 8 pixels tall.
              doExplosion(false);
              this.died = false;
              Audio.playSoundPitched(Audio.FX_CRITTERFLAT);
              this.myType = m_CRITTER;
              this.h = 8;
              this.animDelay = 0;
              World.addScore(10, this.x, this.y);
              myCanvas.activePlayer.lockedEntities[13] += 1;
            }
          }
        }
        break;
      case 0: 
        if (this.onScreen) {
          this.aiState = 1;
        }
        break;
      case aiKilled: 
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          FXEntityList.add(FXEntity.FX_EXPLOSION, this.x, this.y, 0, null);
          World.doExplosion = true;
          this.died = true;
        }
        break;
      }
      // Non-EMP bullets push the critter at half the bullet's horizontal speed and cost one
      // energy.
      if ((collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) && (this.lastCollidedWith.myType != BulletEntity.b_EMP))
      {
        this.xSpeed = (this.lastCollidedWith.xSpeed >> 1);
        this.hitCountdown = 2;
        this.energy -= 1;
        if (this.energy <= 0)
        {
          Audio.playSoundPitched(Audio.FX_CRITTERFLAT);
          doExplosion(false);
        }
      }
      // A wall bump reverses the critter at speed 24.
      if (doHorizontalPlatform(world, true, true, false)) {
        if (this.myDirection == 1)
        {
          this.xSpeed = -24;
          this.myDirection = 3;
        }
        else
        {
          this.xSpeed = 24;
          this.myDirection = 1;
        }
      }
      doVerticalPlatform(world, true, false, false);
      break;
    case m_REPLICATOR: 
      Light.addLight(this.x + 13, this.y + 18, 64.0F, Light.LightType_Sphere, 0.0F, 0.0F, 1.0F, 1.0F);
      Light.addLight(this.x + 41, this.y + 18, 64.0F, Light.LightType_Sphere, 0.0F, 0.0F, 1.0F, 1.0F);
      Light.addLight(this.x + 69, this.y + 10, 64.0F, Light.LightType_Sphere, 0.0F, 0.0F, 1.0F, 1.0F);
      Light.addLight(this.x + 50, this.y + this.h, 96.0F, Light.LightType_Sphere, 0.05F, 0.2F, 0.6F, 1.0F);
      break;
    case m_BIGBRAIN: 
      Light.addLight(this.x + 56, this.y + 32, 80.0F, Light.LightType_Sphere, 0.0F, 0.2F, 0.8F, 1.0F);
      Light.addLight(this.x + 37, this.y + 36, 48.0F, Light.LightType_Sphere, 0.0F, 0.2F, 0.8F, 1.0F);
      switch (this.aiState)
      {
      case aiDefault: 
        // The use zone is under the machine: between x + 6 and x + 53 and from y + 60 to the
        // bottom. Using it needs item 4 and no selected inventory item; without them the message
        // is shown instead.
        boolean getDevice = (player.x < this.x + 53) && (player.x > this.x + 6) && (player.y > this.y + 60) && (player.y < this.y + this.h);
        if (getDevice)
        {
          if ((player.hasInventory(4)) && (PlayerEntity.inventoryActiveItem < 0)) {
            World.setInstructions(World.instruction_Bluecard, 0);
          }
          if ((player.hasInventory(4)) && (player.isAction) && (PlayerEntity.inventoryActiveItem < 0))
          {
            player.useInventory(4);
            PlayerEntity.inventoryActiveItem = -1;
            
            this.aiCountdown = 196;
            this.aiState = aiActivated;
            player.blockPlayer = true;
            Audio.playSound(Audio.FX_BEAMDEVICES);
            myCanvas.activePlayer.lockedEntities[7] += 1;
          }
          else
          {
            World.setMessage(0, this.x + 24, this.y + 50);
          }
        }
        break;
      case aiActivated: 
        Light.addLight(this.x + 56, this.y + 17, 80.0F, Light.LightType_Sphere, 0.0F, 0.2F, 1.0F, 1.0F);
        // The beam lasts 196 frames. The player is held, invincible and lifted 2 sixteenths of a
        // pixel per frame, and in the last 64 frames a player-owned upgrade beam comes from the
        // drone. When the count reaches zero the player gains one maximum life and one life.
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
          player.invincableCountdown = 16;
          player.blockPlayer = true;
          player.xOffset = 91;
          player.floatY -= 2;
          player.y = (player.floatY >> 4);
          if (this.aiCountdown % 2 == 0) {
            FXEntityList.add(FXEntity.FX_TELEPORT, this.x + getMyRandomValue(this.w), this.y + this.h - 5 - getMyRandomValue(2), 0, null);
          }
          if (this.aiCountdown < 64)
          {
            int bulletIndex = BulletEntityList.add(BulletEntity.b_UPGRADEBREAM, this.x + 48, this.mySprites[0].y + 2, 1, null, world);
            if (bulletIndex >= 0) {
              BulletEntityList.myList[bulletIndex].myOwner = BulletEntity.OWNER_PLAYER;
            }
          }
          if (this.aiCountdown == 0)
          {
            player.maxLives += 1;
            player.lives += 1;
            World.blinkLifeBar = 16;
            
            FXEntityList.add(FXEntity.FX_1UP, player.x - 5, player.y - 16, 0, player);
          }
        }
        // The drone bobs and is drawn only in aiActivated; bobDrone is not called in aiDefault.
        bobDrone();
      }
      break;
    case m_HEALINGDEVICE: 
      Light.addLight(this.x + 56, this.y + 66, 48.0F, Light.LightType_Sphere, 0.8F, 0.2F, 0.0F, 1.0F);
      switch (this.aiState)
      {
      case aiDefault: 
        // Same use pattern as the brain device, with item 5 and a narrower zone from x + 41 to x +
        // 70.
        boolean getDevice = (player.x < this.x + 70) && (player.x > this.x + 41) && (player.y > this.y + 60) && (player.y < this.y + this.h);
        if (getDevice)
        {
          if ((player.hasInventory(5)) && (PlayerEntity.inventoryActiveItem < 0)) {
            World.setInstructions(World.instruction_Redcard, 0);
          }
          if ((player.hasInventory(5)) && (player.isAction) && (PlayerEntity.inventoryActiveItem < 0))
          {
            player.useInventory(5);
            PlayerEntity.inventoryActiveItem = -1;
            
            this.aiCountdown = 196;
            this.aiState = aiActivated;
            player.blockPlayer = true;
            Audio.playSound(Audio.FX_BEAMDEVICES);
            myCanvas.activePlayer.lockedEntities[8] += 1;
          }
          else
          {
            World.setMessage(2, this.x + 24, this.y + 40);
          }
        }
        break;
      case aiActivated: 
        Light.addLight(this.x + 56, this.y + 17, 80.0F, Light.LightType_Sphere, 1.0F, 0.2F, 0.0F, 1.0F);
        if (this.aiCountdown > 0)
        {
          player.invincableCountdown = 16;
          player.blockPlayer = true;
          player.xOffset = 91;
          player.floatY -= 2;
          player.y = (player.floatY >> 4);
          if (this.aiCountdown % 2 == 0) {
            FXEntityList.add(FXEntity.FX_TELEPORT, this.x + getMyRandomValue(this.w), this.y + this.h - 5 - getMyRandomValue(2), 0, null);
          }
          this.aiCountdown -= 1;
          if (this.aiCountdown < 64)
          {
            int bulletIndex = BulletEntityList.add(BulletEntity.b_HEALINGBEAM, this.x + 48, this.mySprites[0].y + 2, 1, null, world);
            if (bulletIndex >= 0) {
              BulletEntityList.myList[bulletIndex].myOwner = BulletEntity.OWNER_PLAYER;
            }
          }
          if (this.aiCountdown == 0) {
            // At the end of the beam the missing lives are queued for refill: maximum 5 and
            // current 2 gives 3.
            player.visibleLivesAdd = (player.maxLives - player.lives);
          }
        }
        bobDrone();
      }
      break;
    case m_ALIENDUPLICATOR: 
      Light.addLight(this.x + 46, this.y + 4, 80.0F, Light.LightType_Sphere, 0.0F, 0.2F, 0.8F, 1.0F);
      Light.addLight(this.x + 10, this.y + 59, 48.0F, Light.LightType_Sphere, 1.0F, 0.6F, 0.0F, 1.0F);
      Light.addLight(this.x + 81, this.y + 59, 48.0F, Light.LightType_Sphere, 1.0F, 0.6F, 0.0F, 1.0F);
      break;
    case m_MUTATOR: 
    {
      Light.addLight(this.x + 27, this.y + 11, 80.0F, Light.LightType_Sphere, 0.0F, 0.2F, 0.8F, 1.0F);
      Light.addLight(this.x + 27, this.y + 33, 48.0F, Light.LightType_Sphere, 0.0F, 0.8F, 0.2F, 1.0F);
      // Only an unused mutator (aiDefault) reacts to the player or draws its hack icon.
      if (this.aiState != aiDefault) {
        break;
      }
      boolean getDevice = (player.x < this.x + 53) && (player.x > this.x + 14) && (player.y > this.y + 27) && (player.y < this.y + this.h);
      if (getDevice)
      {
        if ((player.hasInventory(3)) && (player.isAction))
        {
          player.useInventory(3);
          // The mutator's subType is the hack index written into World.activeHacks, which the
          // checks elsewhere in this class read (indices 2, 3, 4, 5, 7, 8 and 10).
          World.activeHacks[this.subType] = true;
          myCanvas.unlockHackAchievement(this.subType);
          Audio.playSoundPitched(Audio.FX_SYSUPGRADE);
          
          // Switches to the spent frame, 20 pixels tall, and moves it down 27 so the bottom edge
          // stays put: 27 + 20 = 47, the full frame's height.
          this.yOffset = 222;
          this.h = 20;
          this.y += 27;
          this.floatY = (this.y << 4);
          
          this.aiCountdown = 128;
          this.aiState = aiActivated;
        }
        else
        {
          World.setMessage(4, this.x + 24, this.y + 15);
          World.messageHackID = this.subType;
        }
        if (player.hasInventory(3)) {
          World.setInstructions(World.instruction_Greencard, 0);
        } else {
          World.setInstructions(World.instruction_NoGreencard, 0);
        }
      }
      SpriteList.addSprite(this.mySprites[0]);
      break;
    }
    case m_CRATE: 
    case m_BFDCRATE: 
    case m_MIMIC: 
      switch (this.aiState)
      {
      // State 3 removes the crate at once. Crates and mimics otherwise sit in aiDefault (1), and a
      // broken mimic ticks in aiKilled.
      case 3: 
        this.died = true;
        break;
      case 1: 
        // An action press next to the crate knocks it 16 in the player's facing direction and
        // costs one energy. Pushing into it for more than 16 frames shoves it without damage.
        // Speed then decays by one per frame, so a shove of 16 stops in 16 frames.
        if ((nearPlayer) && (player.isAction))
        {
          if (player.myDirection == 1) {
            this.xSpeed = 16;
          } else if (player.myDirection == 3) {
            this.xSpeed = -16;
          }
          player.setActionDelay(16);
          this.hitCountdown = 4;
          this.energy -= 1;
        }
        else if (nearPlayer)
        {
          World.setInstructions(World.instruction_Smash, 0);
          if ((player.myDirection == 1) && (player.x < this.x) && (player.pushingCount > 16)) {
            this.xSpeed = 16;
          } else if ((player.myDirection == 3) && (player.x > this.x) && (player.pushingCount > 16)) {
            this.xSpeed = -16;
          }
        }
        doHorizontalPlatform(world, true, true, false);
        doVerticalPlatform(world, true, false, false);
        if (this.xSpeed < 0) {
          this.xSpeed += 1;
        } else if (this.xSpeed > 0) {
          this.xSpeed -= 1;
        }
        // Registers the crate as a collision box for the current frame, so other movers treat it
        // as solid.
        world.addCollisionBox(this);
        break;
      case aiKilled: 
        doVerticalPlatform(world, true, false, false);
        if (this.animDelay > 0)
        {
          this.animDelay -= 1;
        }
        else
        {
          if (this.xOffset == 314) {
            this.xOffset = 327;
          } else {
            this.xOffset = 314;
          }
          this.animDelay = 4;
        }
        this.basexOffset = this.xOffset;
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          // When the mimic's 64-frame fuse ends it shakes the world, adds an explosion bullet and
          // effects when on screen, and breaks the tiles at its centre.
          World.worldShake = 32;
          if (this.onScreen)
          {
            BulletEntityList.add(BulletEntity.b_EXPLOSION, this.x, this.y, 32, null, world);
            
            FXEntityList.add(FXEntity.FX_EXPLOSION, this.x + getMyRandomValue(this.w) - 4, this.y + getMyRandomValue(this.h) - 4, 0, null);
            
            FXEntityList.add(FXEntity.FX_EXPLOSION, this.x + getMyRandomValue(this.w) - 4, this.y + getMyRandomValue(this.h) - 4, 4, null);
          }
          myCanvas.activePlayer.lockedEntities[24] += 1;
          
          world.explodeTiles(this.x + (this.w >> 1) >> 4, this.y + (this.h >> 1) >> 4);
          this.died = true;
        }
        break;
      }
      // Only non-EMP bullets owned by the player damage crates, so monster rockets and lasers pass
      // without breaking them.
      if ((collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) && (this.lastCollidedWith.myType != BulletEntity.b_EMP) && (this.lastCollidedWith.myOwner == BulletEntity.OWNER_PLAYER)) {
        this.hitCountdown = 2;
        this.energy -= 1;
        if (this.energy <= 0) {
          doExplosion(true);
        }
      }
      // Breaking: a BFD crate drops pickup 20, a plain crate drops the pickup named by its own
      // subType, and the mimic survives as a bomb. Debris appears only when the crate really
      // disappears.
      if ((this.energy <= 0) && (this.aiState < aiKilled))
      {
        Audio.playSoundPitched(Audio.FX_CRATE);
        this.died = true;
        if (this.myType == m_BFDCRATE)
        {
          MonsterEntityList.add(m_PICKUP, this.x, this.y, 20, player, world);
        }
        else if (this.myType == m_MIMIC)
        {
          // the mimic turns into a ticking bomb
          this.aiState = aiKilled;
          this.ySpeed = -24;
          this.aiCountdown = 64;
          this.died = false;
          this.xOffset = 314;
          this.yOffset = 96;
          this.h = 11;
          this.w = 13;
          this.animDelay = 4;
        }
        else
        {
          MonsterEntityList.add(m_PICKUP, this.x, this.y, this.subType, player, world);
        }
        if (this.died)
        {
          FXEntityList.add(FXEntity.FX_DEBRIS, this.x, this.y, 0, null);
          FXEntityList.add(FXEntity.FX_DEBRIS, this.x + 5, this.y, 0, null);
          FXEntityList.add(FXEntity.FX_DEBRIS, this.x + 5, this.y + 5, 0, null);
          FXEntityList.add(FXEntity.FX_DEBRIS, this.x, this.y + 5, 0, null);
        }
      }
      break;
    case m_SCENERY4: 
      // The flipped scenery piece has its tank on the other side, so light and bubble origin move
      // with flipX. Each bubble's targetY is set to y + 18.
      if (this.flipX)
      {
        Light.addLight(this.x + 57, this.y + 49, 64.0F, Light.LightType_Sphere, 0.4F, 0.5F, 1.0F, 1.0F);
        int fxIndex = FXEntityList.add(FXEntity.FX_OXYBUBBLES, this.x + 43 + getMyRandomValue(24), this.y + 83 - getMyRandomValue(16), 0, null);
        if (fxIndex >= 0) {
          FXEntityList.myList[fxIndex].targetY = (this.y + 18);
        }
      }
      else
      {
        Light.addLight(this.x + 32, this.y + 49, 64.0F, Light.LightType_Sphere, 0.4F, 0.5F, 1.0F, 1.0F);
        int fxIndex = FXEntityList.add(FXEntity.FX_OXYBUBBLES, this.x + 23 + getMyRandomValue(24), this.y + 83 - getMyRandomValue(16), 0, null);
        if (fxIndex >= 0) {
          FXEntityList.myList[fxIndex].targetY = (this.y + 18);
        }
      }
      break;
    case m_ALIENBRAIN: 
      Light.addLight(this.x + 9, this.y + 6, 32.0F, Light.LightType_Sphere, 1.0F, 0.5F, 0.0F, 1.0F);
      
      // Spins 2 degrees per frame, wrapping below 360. The frame advances by one width every 4
      // frames and wraps at 264; with w 18: 246, 264, then 282 wraps to 246.
      this.rotate += 2;
      if (this.rotate > 359) {
        this.rotate -= 360;
      }
      if (this.animDelay > 0)
      {
        this.animDelay -= 1;
      }
      else
      {
        this.animDelay = 4;
        this.xOffset += this.w;
        if (this.xOffset > 264) {
          this.xOffset = 246;
        }
      }
      this.ySpeed = 0;
      switch (this.aiState)
      {
      case 1: 
        // The hitbox is narrowed 2 pixels on each side only for the vertical move, so the brain
        // can pass tight gaps, and restored afterwards. When it hits something it heads down if
        // the tile just above it is solid, otherwise up.
        this.x += 2;this.w -= 4;
        this.ySpeed = this.ySpeedAdd;
        if (doVerticalPlatform(world, true, false, false))
        {
          if (World.isSolid(this.x >> 4, this.y - 4 >> 4, true)) {
            this.ySpeedAdd = 24;
          } else {
            this.ySpeedAdd = -24;
          }
        }
        this.x -= 2;this.w += 4;
        break;
      case 0: 
        if (this.aiCountdown > 0) {
          this.aiCountdown -= 1;
        } else {
          this.aiState = 1;
        }
        break;
      }
      // Touching the player both hurts the player and destroys the brain, with an explosion bullet
      // at its position.
      if ((player.x + player.w > this.x + 2) && (player.x < this.x + this.w - 2) && (player.y < this.y + this.h - 1) && (player.y + player.h > this.y + 2))
      {
        player.hitMe(this);
        doExplosion(true);
        
        BulletEntityList.add(BulletEntity.b_EXPLOSION, this.x, this.y, 24, player, world);
        myCanvas.activePlayer.lockedEntities[14] += 1;
      }
      if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER))
      {
        this.hitCountdown = 2;
        this.energy -= 1;
        if (this.energy <= 0)
        {
          doExplosion(true);
          if (World.activeHacks[3]) {
            if (getMyRandomValue(100) < 10) {
              MonsterEntityList.add(m_PICKUP, this.x, this.y, 6, null, world);
            }
          }
        }
      }
      break;
    case m_ALIENGOO: 
      if (this.animDelay > 0)
      {
        this.animDelay -= 1;
      }
      else
      {
        this.animDelay = 4;
        // Two frames: 251, then 264, then 277 wraps back to 251.
        this.xOffset += this.w;
        if (this.xOffset > 264) {
          this.xOffset = 251;
        }
      }
      // The goo drops when the player is below it within the band x - 32 to x + w + 16 and the
      // tiles down to the player's row are clear. It also drops when the tile it hangs from
      // disappears. Dropping means dying and spawning an acid goo bullet in its place.
      if ((player.x > this.x - 32) && (player.x < this.x + this.w + 16) && (player.y > this.y + this.h))
      {
        // drop when there is a clear line down to the player
        this.startX = (this.x >> 4);
        this.startY = (this.y + this.h >> 4);
        this.targetY = (player.y >> 4);
        while ((!World.isSolid(this.startX, this.startY, true)) && (this.startY < this.targetY)) {
          this.startY += 1;
        }
        if (this.startY == this.targetY) {
          this.died = true;
        }
      }
      else if (!World.isSolid(this.x >> 4, this.y - 4 >> 4, true))
      {
        this.died = true;
      }
      if (this.died) {
        BulletEntityList.add(BulletEntity.b_ALIENGOO, this.x + 3, this.y + 4, 0, player, world);
      }
      Light.addLight(this.x + 8, this.y + 8, 48.0F, Light.LightType_Sphere, 1.0F, 0.6F, 0.0F, 1.0F);
      break;
    case m_FLARE: 
      doHorizontalPlatform(world, true, true, false);
      doVerticalPlatform(world, true, false, false);
      
      // energy is both the flare's remaining life and its light size: radii energy >> 2 and energy
      // >> 3, so 400 gives 100 and 50. The alpha varies randomly each frame for flicker.
      Light.addLight(this.x, this.y, this.energy >> 2, Light.LightType_Sphere, 0.3F, 0.8F, 0.0F, (85 - getMyRandomValue(20)) / 100.0F);
      Light.addLight(this.x, this.y, this.energy >> 3, Light.LightType_Sphere, 0.6F, 0.8F, 0.0F, (100 - getMyRandomValue(40)) / 100.0F);
      if (this.energy > 0) {
        this.energy -= 1;
      } else {
        this.died = true;
      }
      break;
    case m_STARGATE: 
      Light.addLight(this.x + 6, this.y + 61, 48.0F, Light.LightType_Sphere, 1.0F, 0.8F, 0.0F, 1.0F);
      Light.addLight(this.x + 17, this.y + 61, 48.0F, Light.LightType_Sphere, 1.0F, 0.8F, 0.0F, 1.0F);
      Light.addLight(this.x + 44, this.y + 61, 48.0F, Light.LightType_Sphere, 1.0F, 0.8F, 0.0F, 1.0F);
      Light.addLight(this.x + 54, this.y + 61, 48.0F, Light.LightType_Sphere, 1.0F, 0.8F, 0.0F, 1.0F);
      Light.addLight(this.x + 32, this.y + 4, 80.0F, Light.LightType_Sphere, 0.0F, 0.2F, 0.8F, 1.0F);
      Light.addLight(this.x + 12, this.y + 25, 32.0F, Light.LightType_Sphere, 0.0F, 0.2F, 0.8F, 1.0F);
      Light.addLight(this.x + 48, this.y + 25, 32.0F, Light.LightType_Sphere, 0.0F, 0.2F, 0.8F, 1.0F);
      switch (this.aiState)
      {
      case aiActivated: 
        // Once active, the portal layer fades in at 8 alpha per frame and reaches 255 after 32
        // frames. A player touching the gate while airborne is sent to special world 7.
        this.mySprites[0].x = (this.x + 6);
        this.mySprites[0].y = (this.y + 10);
        this.mySprites[0].alpha += 8;
        if (this.mySprites[0].alpha >= 255) {
          this.mySprites[0].alpha = 255;
        }
        SpriteList.addSprite(this.mySprites[0]);
        this.mySprites[1].x = (this.x + 26);
        this.mySprites[1].y = (this.y + 42);
        SpriteList.addSprite(this.mySprites[1]);
        
        Light.addLight(this.x + 32, this.y + 25, 128.0F, Light.LightType_Sphere, 1.0F, 1.0F, 1.0F, 1.0F);
        if ((nearPlayer) && (!player.onGround))
        {
          World.nextWorldIsSpecialWorld = 7;
          World.reachedExit = true;
        }
        break;
      case aiDefault: 
        if (nearPlayer) {
          // Activation needs item 19 to be the selected inventory item while pressing action; the
          // item is used up and the selection cleared.
          if ((PlayerEntity.inventoryActiveItem == 19) && (player.isAction))
          {
            player.useInventory(19);
            PlayerEntity.inventoryActiveItem = -1;
            this.aiState = aiActivated;
            myCanvas.activePlayer.lockedEntities[23] += 1;
          }
          else
          {
            World.setMessage(10, this.x + 24, this.y + 14);
          }
        }
        break;
      }
      break;
    case m_ALIENLABCOAT: 
      if (this.fireDelay > 0) {
        this.fireDelay -= 1;
      }
      switch (this.aiState)
      {
      case 4: 
        // State 4 is the squashed state: after 64 frames the alien stands up again (height 13, 5
        // pixels higher) and goes to checking its device.
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          setAnimation(animationIdle);
          this.h = 13;
          this.y -= 5;
          this.floatY = (this.y << 4);
          this.aiState = 3;
          this.aiCountdown = 48;
        }
        break;
      case 1: 
        // Walks at 8, reversing and flipping at walls. When the walk countdown ends it checks its
        // device for 64 frames, then walks again for 256 or more frames.
        setAnimation(animationWalk);
        animateMe();
        if (doHorizontalPlatform(world, true, false, false)) {
          if (this.myDirection == 3)
          {
            this.flipX = false;
            this.myDirection = 1;
            this.xSpeed = 8;
          }
          else
          {
            this.flipX = true;
            this.myDirection = 3;
            this.xSpeed = -8;
          }
        }
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiState = 3;
          this.aiCountdown = 64;
          if (this.onScreen) {
            Audio.playSoundPitched(Audio.FX_ALIENLABCOAT);
          }
        }
        break;
      case 3: 
        setAnimation(animationCheckDevice);
        animateMe();
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiState = 1;
          this.aiCountdown = (256 + getMyRandomValue(128));
        }
        break;
      }
      doVerticalPlatform(world, true, false, false);
      if ((!player.died) && (player.x < this.x + this.w - 2) && (player.x + 12 > this.x + 2) && (player.y < this.y + this.h) && (player.y + 12 > this.y))
      {
        // A player falling onto its head bounces off and deals one damage, and the alien is
        // squashed for 64 frames, during which touching it is harmless. Any other contact hurts
        // the player.
        if ((!player.onGround) && (player.ySpeed >= 0) && (player.y < this.y))
        {
          // player bounces off its head and squashes it for a while
          player.y = (this.y - player.h);
          player.floatY = (player.y << 4);
          player.ySpeed = -64;
          player.onGround = true;
          
          int bounceSparks = 4;
          while (--bounceSparks >= 0) {
            FXEntityList.add(FXEntity.FX_DEBRIS, this.x + getMyRandomValue(this.w), this.y, 4, player);
          }
          Audio.playSoundPitched(Audio.FX_HIT);
          this.hitCountdown = 2;
          this.energy -= 1;
          if (this.energy == 0)
          {
            Audio.playSoundPitched(Audio.FX_ALIENLABCOAT);
            myCanvas.activePlayer.lockedEntities[22] += 1;
            World.labCoatsJumped += 1;
          }
          setAnimation(animationCheckDevice);
          this.h = 7;
          this.y += 5;
          this.floatY = (this.y << 4);
          this.aiState = 4;
          this.aiCountdown = 64;
        }
        else if (this.aiState != 4)
        {
          player.hitMe(this);
        }
      }
      // Non-EMP bullets deal their own energy as damage and throw 8 debris.
      if ((collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) && (this.lastCollidedWith.myType != BulletEntity.b_EMP))
      {
        this.hitCountdown = 2;
        this.energy -= this.lastCollidedWith.energy;
        while (--sparkHitCount >= 0) {
          FXEntityList.add(FXEntity.FX_DEBRIS, this.x + getMyRandomValue(this.w), this.y + getMyRandomValue(this.h - 4), 4, player);
        }
      }
      // At zero energy it is removed. Heavy bullets (energy 4 or more) add 24 debris, and hack 3
      // gives a 10% chance of a subType 6 pickup.
      if (this.energy <= 0)
      {
        this.died = true;
        if ((this.lastCollidedWith != null) && (this.lastCollidedWith.energy >= 4)) {
          while (--sparkCount >= 0) {
            FXEntityList.add(FXEntity.FX_DEBRIS, this.x + getMyRandomValue(this.w), this.y + getMyRandomValue(this.h - 4), 4, player);
          }
        }
        World.addScore(10, this.x, this.y);
        if ((World.activeHacks[3]) && (getMyRandomValue(100) < 10)) {
          MonsterEntityList.add(m_PICKUP, this.x, this.y, 6, null, world);
        }
      }
      break;
    case m_LABCOAT: 
      switch (this.aiState)
      {
      case 0: 
        // After the idle countdown the scientist wanders toward a random point within 24 pixels of
        // its home x, facing that way, unless the point is its current x.
        setAnimation(animationCheckDevice);
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiCountdown = 64;
          this.aiState = 2;
          
          this.targetX = (this.startX + getMyRandomValue(48) - 24);
          if (this.targetX > this.x)
          {
            this.xSpeed = 8;
            this.flipX = false;
            this.myDirection = 1;
          }
          else if (this.targetX < this.x)
          {
            this.xSpeed = -8;
            this.flipX = true;
            this.myDirection = 3;
          }
        }
        break;
      case 1: 
        setAnimation(animationIdle);
        this.xSpeed = 0;
        this.ySpeed = 0;
        // While the player is near, the scientist stops and faces the player, with an 8-pixel dead
        // zone so it does not flip back and forth. It resumes idling once the player leaves.
        if (player.x > this.x + 8) {
          this.flipX = false;
        } else if (player.x < this.x - 8) {
          this.flipX = true;
        }
        if (!nearPlayer) {
          this.aiState = 0;
        }
        break;
      case 2: 
        setAnimation(animationWalk);
        // The walk ends at a wall or on reaching targetX, snapping exactly to the target and
        // resting 128 or more frames.
        if (doHorizontalPlatform(world, true, false, false))
        {
          this.aiState = 0;
          this.aiCountdown = (128 + getMyRandomValue(128));
        }
        if (this.myDirection == 1)
        {
          if (this.x >= this.targetX)
          {
            this.x = this.targetX;
            this.floatX = (this.x << 4);
            this.aiState = 0;
            this.aiCountdown = (128 + getMyRandomValue(128));
          }
        }
        else if (this.x <= this.targetX)
        {
          this.x = this.targetX;
          this.floatX = (this.x << 4);
          this.aiState = 0;
          this.aiCountdown = (128 + getMyRandomValue(128));
        }
        break;
      }
      doVerticalPlatform(world, true, false, false);
      // The nearby player gets the scientist's offer: labOXYTUBES with item 17 leads to special
      // world 5, and labROBOSHORT consumes item 18 for special world 6. Without the item the hint
      // message is shown.
      if ((nearPlayer) && (!player.died))
      {
        this.aiState = 1;
        switch (this.subType)
        {
        case labOXYTUBES: 
          World.setInstructions(World.instruction_OXITANK, 0);
          if ((player.hasInventory(17)) && (player.isAction))
          {
            World.nextWorldIsSpecialWorld = 5;
            World.reachedExit = true;
            myCanvas.activePlayer.lockedEntities[16] += 1;
          }
          else
          {
            World.setMessage(6, this.x + 24, this.y - 48);
          }
          break;
        case labROBOSHORT: 
          if (player.hasInventory(18)) {
            World.setInstructions(World.instruction_BOLTNNUT, 0);
          } else {
            World.setInstructions(World.instruction_NOBOLTNNUT, 0);
          }
          if ((player.hasInventory(18)) && (player.isAction))
          {
            World.nextWorldIsSpecialWorld = 6;
            World.reachedExit = true;
            player.useInventory(18);
            myCanvas.activePlayer.lockedEntities[16] += 1;
            myCanvas.activePlayer.lockedEntities[18] += 1;
          }
          else
          {
            World.setMessage(8, this.x + 24, this.y - 48);
          }
          break;
        }
      }
      animateMe();
      break;
    case m_SHOPITEM: 
      Light.addLight(this.x + 4, this.y + 4, 16.0F, Light.LightType_Sphere, 1.0F, 0.8F, 0.1F, 1.0F);
      if (this.fireDelay > 0)
      {
        this.fireDelay -= 1;
      }
      else
      {
        this.hitCountdown = 3;
        this.fireDelay = (64 + Globals.getRandomForcedUnseeded(200));
      }
      if (this.animDelay > 0) {
        this.animDelay -= 1;
      }
      doVerticalPlatform(world, true, false, false);
      // The shop item hops above its shelf and falls back; it never goes below targetY.
      if (this.y >= this.targetY)
      {
        this.y = this.targetY;
        this.floatY = (this.y << 4);
        this.ySpeed = 0;
      }
      // The shop zone spans the item's width and 48 pixels below its top. Hovering shows the buy
      // or not-enough-diamonds instruction. The error sound plays once per approach, latched
      // through aiState and cleared when the player leaves.
      if ((player.x < this.x + this.w) && (player.x + 12 >= this.x) && (player.y > this.y) && (player.y < this.y + 48) && (this.animDelay == 0))
      {
        if (World.diamonds >= this.energy)
        {
          World.setInstructions(World.instruction_Buy, 0);
        }
        else
        {
          if (this.aiState == 0)
          {
            Audio.playSoundPitched(Audio.FX_NEGATIVE);
            this.aiState = 1;
          }
          World.setInstructions(World.instruction_NotEnoughDiamonds, 0);
        }
        // Once resting, the item hops once: ySpeedAdd holds -32 from the last time the player was
        // away and is zeroed here, so it does not hop again until the player leaves and returns.
        if (this.y >= this.targetY)
        {
          this.ySpeed = this.ySpeedAdd;
          this.ySpeedAdd = 0;
        }
        World.showItem(this.subType, this.energy, this.x, this.targetY);
        // Buying needs action, no pending action delay and enough diamonds. The price is deducted,
        // and the bought item appears as a normal pickup 10 pixels below the shelf.
        if ((player.isAction) && (player.actionDelay == 0) && (World.diamonds >= this.energy))
        {
          // buy the item: spawn it as a pickup and pay in diamonds
          MonsterEntityList.add(m_PICKUP, this.targetX, this.targetY + 10, this.subType, player, world);
          FXEntityList.add(FXEntity.FX_FLARE, this.targetX + (this.w >> 1) - 32, this.targetY + 10 + this.h - 32, 0, null);
          Audio.playSoundPitched(Audio.FX_TELEPORT);
          World.diamonds -= this.energy;
          this.died = true;
          player.setActionDelay(16);
          myCanvas.activePlayer.replicationUsage += 1;
          // One achievement is reached exactly when the player's replication count hits 178,
          // another when the last shop item in the level is bought.
          if (myCanvas.activePlayer.replicationUsage == 178) {
            myCanvas.unlockAchievement(39);
          }
          World.shopItemsInLevel -= 1;
          if (World.shopItemsInLevel == 0) {
            myCanvas.unlockAchievement(40);
          }
          myCanvas.activePlayer.lockedEntities[11] += 1;
        }
      }
      else
      {
        this.aiState = 0;
        this.ySpeedAdd = -32;
      }
      if (this.hitCountdown > 0)
      {
        this.xOffset = Globals.pickupProperties[this.subType][4];
        this.yOffset = Globals.pickupProperties[this.subType][5];
        this.hitCountdown -= 1;
        if (this.hitCountdown == 0)
        {
          this.xOffset = Globals.pickupProperties[this.subType][0];
          this.yOffset = Globals.pickupProperties[this.subType][1];
        }
      }
      break;
    case m_TURRET: 
      switch (this.aiState)
      {
      case 3: 
        // Sweeps the barrel by xSpeedAdd degrees per frame and stops at +45, at -45 (reversing
        // there) or when passing 0. Starting at 45 with step -1, it stops at 0 after 45 frames,
        // then at -45, then at 0, then at 45. With hack 10 the step is 0 and the pause simply
        // lasts 45 frames.
        this.mySprites[0].rotate += this.xSpeedAdd;
        if (this.xSpeedAdd == 0)
        {
          this.aiCountdown -= 1;
          if (this.aiCountdown <= 0)
          {
            this.aiCountdown = 64;
            this.aiState = 1;
          }
        }
        else if (this.mySprites[0].rotate > 45)
        {
          this.mySprites[0].rotate = 45;
          this.xSpeedAdd = (-this.xSpeedAdd);
          this.aiCountdown = 64;
          this.aiState = 1;
        }
        else if (this.mySprites[0].rotate < -45)
        {
          this.mySprites[0].rotate = -45;
          this.xSpeedAdd = (-this.xSpeedAdd);
          this.aiCountdown = 64;
          this.aiState = 1;
        }
        else if (this.mySprites[0].rotate == 0)
        {
          this.aiCountdown = 64;
          this.aiState = 1;
        }
        break;
      case 1: 
        // After each sweep fireDelay is 32 and a bolt leaves whenever it is a multiple of 8: at
        // 32, 24, 16 and 8, four bolts along the barrel angle.
        if (this.fireDelay > 0)
        {
          if (this.fireDelay % 8 == 0)
          {
            int bulletIndex = BulletEntityList.add(BulletEntity.b_BOLT, this.x, this.y + 11, this.mySprites[0].rotate, null, world);
            if (bulletIndex >= 0) {
              BulletEntityList.myList[bulletIndex].myOwner = BulletEntity.OWNER_MONSTER;
            }
            if (this.onScreen) {
              World.doShoot = true;
            }
            if (World.isDark)
            {
              Light.addLight(this.x + 4, this.y + 8, 48.0F, Light.LightType_Sphere, 1.0F, 0.0F, 0.0F, 1.0F);
              Light.addLight(this.x + 15, this.y + 8, 48.0F, Light.LightType_Sphere, 0.0F, 0.3F, 1.0F, 1.0F);
            }
          }
          this.fireDelay -= 1;
        }
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiState = 3;
          this.aiCountdown = 45;
          this.fireDelay = 32;
        }
        break;
      case aiEMPHit: 
        FXEntityList.add(FXEntity.FX_EMPELECTRICTY, this.x + getMyRandomValue(this.w) - 4, this.y + getMyRandomValue(this.h) - 4, 0, null);
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiState = 1;
        }
        break;
      }
      // The turret explodes when its anchor point no longer lies in solid ground, otherwise it
      // takes bullets like the launcher.
      if (!World.isSolid(this.x + 4 >> 4, this.y + 4 >> 4, true))
      {
        doExplosion(true);
      }
      else if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER))
      {
        if (this.lastCollidedWith.myType == BulletEntity.b_EMP)
        {
          this.aiState = aiEMPHit;
          this.aiCountdown = 200;
        }
        else
        {
          this.hitCountdown = 2;
          this.energy -= 1;
          if (this.energy <= 0) {
            doExplosion(true);
          }
        }
      }
      // In lit levels its lights show every frame; in dark levels they appear only on frames when
      // a bolt is fired.
      if (!World.isDark)
      {
        Light.addLight(this.x + 4, this.y + 8, 48.0F, Light.LightType_Sphere, 1.0F, 0.0F, 0.0F, 1.0F);
        Light.addLight(this.x + 15, this.y + 8, 48.0F, Light.LightType_Sphere, 0.0F, 0.3F, 1.0F, 1.0F);
      }
      SpriteList.addSprite(this.mySprites[0]);
      break;
    case m_PIRANHA: 
      this.targetX = this.xSpeed;
      this.targetY = this.ySpeed;
      this.gravityMax = 0;
      this.floatX += this.xSpeed;
      this.x = (this.floatX >> 4);
      // Moves one axis at a time and tests the leading edge. On hitting a wall it reverses with a
      // new random speed of at least 8, so its path is never perfectly periodic.
      if (this.xSpeed < 0)
      {
        if (World.isSolid(this.x >> 4, this.y + 8 >> 4, true))
        {
          this.xSpeed = (8 + getMyRandomValue(12));
          this.myDirection = 1;
          this.flipX = false;
        }
      }
      else if (World.isSolid(this.x + this.w >> 4, this.y + 8 >> 4, true))
      {
        this.xSpeed = (-(8 + getMyRandomValue(12)));
        this.myDirection = 3;
        this.flipX = true;
      }
      this.floatY += this.ySpeed;
      this.y = (this.floatY >> 4);
      if (this.ySpeed < 0)
      {
        if (World.isSolid(this.x + 8 >> 4, this.y >> 4, true)) {
          this.ySpeed = (8 + getMyRandomValue(12));
        }
      }
      else if (World.isSolid(this.x + 8 >> 4, this.y + this.h >> 4, true)) {
        this.ySpeed = (-(8 + getMyRandomValue(12)));
      }
      if (this.flipX) {
        Light.addLight(this.x + 2, this.y + 7, 48.0F, Light.LightType_Sphere, 1.0F, 0.7F, 0.0F, 1.0F);
      } else {
        Light.addLight(this.x + 14, this.y + 7, 48.0F, Light.LightType_Sphere, 1.0F, 0.7F, 0.0F, 1.0F);
      }
      animateMe();
      if (nearPlayer) {
        // It bites only a player in front of it, switching to the bite frame.
        if (((this.myDirection == 3) && (player.x < this.x)) || ((this.myDirection == 1) && (player.x > this.x)))
        {
          player.hitMe(this);
          myCanvas.activePlayer.lockedEntities[17] += 1;
          
          this.xOffset = 436;
          this.animDelay = 4;
          Audio.playSoundPitched(Audio.FX_PIRANHABITE);
        }
      }
      if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER))
      {
        this.energy -= this.lastCollidedWith.energy;
        this.hitCountdown = 2;
        if (this.energy <= 0) {
          doExplosion(true);
        }
      }
      break;
    case m_ALIENPLANT: 
    {
      // The hitbox is narrowed by 2 pixels on each side only during the vertical move, then
      // restored.
      this.x += 2;this.w -= 4;
      doVerticalPlatform(world, true, false, false);
      this.x -= 2;this.w += 4;
      switch (this.aiState)
      {
      // Idle until the countdown ends, then plays the opening animation (state 3) until it reaches
      // frame xOffset 51. Then it spits acid every frame for 24 frames (state 2) and idles again
      // for 256 or more frames.
      case 1: 
        animateMe();
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiState = 3;
          setAnimation(1);
        }
        break;
      case 2: 
        BulletEntityList.add(BulletEntity.b_ALIENACID, this.x + 5 + getMyRandomValue(3), this.y + getMyRandomValue(2), 0, player, world);
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiState = 1;
          setAnimation(0);
          this.aiCountdown = (256 + getMyRandomValue(128));
        }
        break;
      case 3: 
        animateMe();
        if (this.xOffset == 51)
        {
          this.aiState = 2;
          this.aiCountdown = 24;
          World.doAlienSpit = true;
        }
        break;
      }
      // Its own acid and EMPs are ignored; other bullets deal their energy as damage.
      if ((collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) && (this.lastCollidedWith.myType != BulletEntity.b_EMP) && (this.lastCollidedWith.myType != BulletEntity.b_ALIENACID))
      {
        this.hitCountdown = 2;
        this.energy -= this.lastCollidedWith.energy;
        if (this.energy <= 0)
        {
          myCanvas.activePlayer.lockedEntities[20] += 1;
          doExplosion(true);
        }
      }
      boolean playerHit = (player.x + player.w > this.x + 2) && (player.x < this.x + this.w - 2) && (player.y < this.y) && (player.y + player.h > this.y + 2);
      if ((player.onGround) && (playerHit)) {
        player.hitMe(this);
      }
      Light.addLight(this.x + 8, this.y + 8, 48.0F, Light.LightType_Sphere, 1.0F, 0.6F, 0.0F, 1.0F);
      break;
    }
    case m_MINIBOSSBRAIN: 
      switch (this.aiState)
      {
      // State 10 shakes the boss within about 2 pixels of where it was hit, for 80 frames.
      case 10: 
        // shake in place after being hit
        this.x = (this.targetX + getMyRandomValue(4) - 2);
        this.y = (this.targetY + getMyRandomValue(4) - 2);
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiState = 1;
        }
        break;
      case 2: 
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiState = 1;
        }
        break;
      case 1: 
        // Physics runs only every other frame: a countdown of 1 skips one frame, and the move
        // resets it to 1. A wall reverses the boss at 32 the way it was going. Each bump of its
        // vertical movement bounces it up at -90; a ground landing also breaks three tiles below
        // it and sometimes drops a detonator.
        this.targetX = this.xSpeed;
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiCountdown = 1;
          if (doHorizontalPlatform(world, true, true, false)) {
            if (this.targetX < 0) {
              this.xSpeed = 32;
            } else {
              this.xSpeed = -32;
            }
          }
          if (doVerticalPlatform(world, true, false, false)) {
            if (this.onGround)
            {
              world.explodeTiles(this.x >> 4, this.y + this.h >> 4);
              world.explodeTiles(1 + (this.x >> 4), this.y + this.h >> 4);
              world.explodeTiles(2 + (this.x >> 4), this.y + this.h >> 4);
              if (getMyRandomValue(100) < 30) {
                // Detonators fall at y 416, which is tile row 26. A landing below row 26 (y >> 4 >
                // 26) makes the boss pause for 64 frames.
                MonsterEntityList.add(m_DETONATOR, this.startX + getMyRandomValue(64), 416, 0, player, world);
              }
              if (this.y >> 4 > 26)
              {
                this.aiState = 2;
                this.aiCountdown = 64;
              }
            }
            this.ySpeed = -90;
          }
        }
        break;
      case 0: 
        if (this.y < this.targetY)
        {
          this.floatY += 2;
          this.y = (this.floatY >> 4);
        }
        else
        {
          this.aiState = 1;
          this.xSpeed = -48;
          this.gravityMax = 64;
        }
        break;
      case aiKilled: 
        World.worldShake = 32;
        if (World.worldAge % 2 == 0) {
          FXEntityList.add(FXEntity.FX_EXPLOSIONHUGE, this.x + getMyRandomValue(this.w), this.y + getMyRandomValue(this.h), 0, player);
        }
        if (World.worldAge % 16 == 0) {
          World.doExplosion = true;
        }
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          World.reachedExit = true;
          World.savedRobots = true;
          this.died = true;
        }
        break;
      }
      // Each non-EMP hit costs one energy and starts the 80-frame shake at the current position.
      // The last hit clears died again after the explosion, so the 256-frame death sequence can
      // run, ending in the exit and the saved-robots flag.
      if ((this.aiState < aiKilled) && (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) && (this.lastCollidedWith.myType != BulletEntity.b_EMP))
      {
        this.hitCountdown = 4;
        this.energy -= 1;
        
        this.aiCountdown = 80;
        this.aiState = 10;
        this.targetX = this.x;
        this.targetY = this.y;
        if (this.energy <= 0)
        {
          myCanvas.activePlayer.lockedEntities[19] += 1;
          doExplosion(true);
          this.visible = false;
          this.aiState = aiKilled;
          this.aiCountdown = 256;
          this.died = false;
          
          myCanvas.unlockAchievement(24);
        }
      }
      // Reports the boss bar values every frame: dangerLevel, the starting energy, as the maximum.
      World.monsterMaxEnergy = this.dangerLevel;
      World.monsterEnergy = this.energy;
      // A downward rocket every 64 frames while the boss is alive.
      if (this.fireDelay > 0)
      {
        this.fireDelay -= 1;
      }
      else if (this.aiState < aiKilled)
      {
        this.fireDelay = 64;
        int bulletIndex = BulletEntityList.add(BulletEntity.b_ROCKETV, this.x + 19, this.y + 32, 1, player, world);
        if (bulletIndex >= 0) {
          BulletEntityList.myList[bulletIndex].myOwner = BulletEntity.OWNER_MONSTER;
        }
      }
      animateMe();
      Light.addLight(this.x + 24, this.y + 24, 64.0F, Light.LightType_Sphere, 1.0F, 0.6F, 0.0F, 1.0F);
      break;
    case m_BIGACIDBOSS: 
      Light.addLight(this.x + 24, this.y + 22, 128.0F, Light.LightType_Sphere, 0.3F, 0.8F, 0.0F, 1.0F);
      Light.addLight(this.x + 24, this.y + 6, 64.0F, Light.LightType_Sphere, 1.0F, 0.6F, 0.0F, 1.0F);
      
      animateMe();
      switch (this.aiState)
      {
      case aiKilled: 
        World.worldShake = 32;
        if (World.worldAge % 2 == 0) {
          FXEntityList.add(FXEntity.FX_EXPLOSIONHUGE, this.x + getMyRandomValue(this.w), this.y + getMyRandomValue(this.h), 0, player);
        }
        if (World.worldAge % 16 == 0) {
          World.doExplosion = true;
        }
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          World.reachedExit = true;
          this.died = true;
        }
        break;
      case 0: 
        // After waiting, the boss picks a target: 25% the player's x, otherwise within 48 pixels
        // of its own x, always at the player's y. It steers there for 128 frames in state 1.
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiState = 1;
          if (getMyRandomValue(100) < 25) {
            this.targetX = player.x;
          } else {
            this.targetX = (this.x + getMyRandomValue(96) - 48);
          }
          this.targetY = player.y;
          this.aiCountdown = 128;
        }
        break;
      case 3: 
        // Spits an acid shot every third frame until fireDelay (8) runs out. Then it rests, or, if
        // the player is above it, sinks for 96 frames in state 2 and rises firing rockets.
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiCountdown = 2;
          
          int bulletIndex = BulletEntityList.add(BulletEntity.b_ALIENACID, this.x + 22, this.y + 29, 1, null, null);
          if (bulletIndex >= 0) {
            BulletEntityList.myList[bulletIndex].myOwner = BulletEntity.OWNER_MONSTER;
          }
          World.doAlienSpit = true;
          
          this.fireDelay -= 1;
          if (this.fireDelay == 0)
          {
            this.aiCountdown = 96;
            this.aiState = 0;
            if (player.y < this.y)
            {
              this.aiState = 2;
              this.aiCountdown = 96;
              this.ySpeed = 8;
              this.fireDelay = 8;
            }
          }
        }
        break;
      case 2: 
        // After the wait it rises (up to -64) until it is near the top or well above the player,
        // then brakes by 2 per frame back to state 0. Two rockets, one each way, are fired every
        // 48 frames.
        if (this.aiCountdown > 0) {
          this.aiCountdown -= 1;
        } else if ((this.y < 32) || (this.y < player.y - 64))
        {
          if (this.ySpeed < 0) {
            this.ySpeed += 2;
          }
          if (this.ySpeed >= 0)
          {
            this.ySpeed = 0;
            this.aiState = 0;
          }
        }
        else if (this.ySpeed > -64)
        {
          this.ySpeed -= 2;
        }
        this.gravityMax = 0;
        doHorizontalPlatform(world, true, true, false);
        doVerticalPlatform(world, true, false, false);
        if (this.fireDelay > 0)
        {
          this.fireDelay -= 1;
        }
        else
        {
          this.fireDelay = 48;
          

          int bulletIndex = BulletEntityList.add(BulletEntity.b_ROCKET, this.x, this.y + 13, -1, null, world);
          if (bulletIndex >= 0) {
            BulletEntityList.myList[bulletIndex].myOwner = BulletEntity.OWNER_MONSTER;
          }
          bulletIndex = BulletEntityList.add(BulletEntity.b_ROCKET, this.x + this.w - 12, this.y + 13, 1, null, world);
          if (bulletIndex >= 0) {
            BulletEntityList.myList[bulletIndex].myOwner = BulletEntity.OWNER_MONSTER;
          }
        }
        break;
      case 1: 
        // Accelerates by 2 per frame, up to 32, toward a point 24 pixels left of and 48 above the
        // target, so its body ends up over the target.
        if (this.targetY - 48 < this.y) {
          if (this.ySpeed > -32) {
            this.ySpeed -= 2;
          }
        }
        if (this.targetY - 48 > this.y) {
          if (this.ySpeed < 32) {
            this.ySpeed += 2;
          }
        }
        if (this.targetX - 24 < this.x) {
          if (this.xSpeed > -32) {
            this.xSpeed -= 2;
          }
        }
        if (this.targetX - 24 > this.x) {
          if (this.xSpeed < 32) {
            this.xSpeed += 2;
          }
        }
        this.gravityMax = 0;
        doHorizontalPlatform(world, true, true, false);
        doVerticalPlatform(world, true, false, false);
        if (this.aiCountdown > 0)
        {
          this.aiCountdown -= 1;
        }
        else
        {
          this.aiState = 3;
          this.fireDelay = 8;
          this.aiCountdown = 16;
        }
        break;
      }
      // While alive: bullets deal their energy, a stomp bounces the player and costs one energy,
      // and contact with the top 18 rows hurts the player. At zero energy it goes invisible into
      // the 256-frame death sequence, with died cleared again after doExplosion.
      if (this.aiState < aiKilled)
      {
        if ((collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) && (this.lastCollidedWith.myType != BulletEntity.b_EMP))
        {
          this.hitCountdown = 4;
          this.energy -= this.lastCollidedWith.energy;
        }
        boolean playerOnTop = (!player.died) && (player.x < this.x + this.w - 2) && (player.x + 12 > this.x + 2) && (player.y < this.y + this.h) && (player.y + 12 > this.y);
        if ((playerOnTop) && (!player.onGround) && (player.ySpeed >= 0) && (player.y < this.y))
        {
          player.y = (this.y - player.h);
          player.floatY = (player.y << 4);
          player.ySpeed = -64;
          player.onGround = true;
          
          int bounceSparks = 4;
          while (--bounceSparks >= 0) {
            FXEntityList.add(FXEntity.FX_DEBRIS, this.x + getMyRandomValue(this.w), this.y, 4, player);
          }
          Audio.playSoundPitched(Audio.FX_HIT);
          this.hitCountdown = 2;
          this.energy -= 1;
        }
        boolean playerHit = (!player.died) && (player.x < this.x + this.w - 2) && (player.x + 12 > this.x + 2) && (player.y < this.y + 18) && (player.y + 12 > this.y);
        if (playerHit) {
          player.hitMe(this);
        }
        if (this.energy <= 0)
        {
          myCanvas.activePlayer.lockedEntities[26] += 1;
          this.energy = 0;
          doExplosion(true);
          this.visible = false;
          this.aiState = aiKilled;
          this.aiCountdown = 256;
          this.died = false;
        }
      }
      World.monsterMaxEnergy = this.dangerLevel;
      World.monsterEnergy = this.energy;
      break;
    case m_BACKGROUNDMONITORS: 
      if (World.isDark)
      {
        Light.addLight(this.x + 14, this.y + 9, 160.0F, Light.LightType_Sphere, 0.0F, 0.2F, 0.8F, 1.0F);
        Light.addLight(this.x + 38, this.y + 18, 128.0F, Light.LightType_Sphere, 0.0F, 0.2F, 0.8F, 1.0F);
      }
      else
      {
        Light.addLight(this.x + 14, this.y + 9, 80.0F, Light.LightType_Sphere, 0.0F, 0.2F, 0.8F, 1.0F);
        Light.addLight(this.x + 38, this.y + 18, 48.0F, Light.LightType_Sphere, 0.0F, 0.2F, 0.8F, 1.0F);
      }
      break;
    }
    // Common hit flash: while hitCountdown runs, the highlight frame from columns 4 and 5 is
    // shown, and the normal frame returns on the frame the count reaches zero. A count of 2 shows
    // two flash frames.
    if ((this.hitCountdown > 0) && (this.myType != m_PICKUP) && (this.myType != m_SHOPITEM))
    {
      this.xOffset = properties[this.myType][propHighlightX];
      this.yOffset = properties[this.myType][propHighLightY];
      this.hitCountdown -= 1;
      if (this.hitCountdown == 0)
      {
        this.xOffset = properties[this.myType][propFrameX];
        this.yOffset = properties[this.myType][propFrameY];
      }
    }
    // wobble with the water surface
    if (World.isWater)
    {
      // Position is rebuilt from floatX/floatY before adding the wave, so the offsets never
      // accumulate. The x wave is looked up by tile row and the y wave by tile column, the latter
      // after x has been shifted.
      this.x = (this.floatX >> 4);
      this.y = (this.floatY >> 4);
      this.x += World.waterOffset[(this.y >> 4)];
      this.y += World.waterOffsetX[(this.x >> 4)];
    }
  }
  
  /**
   * Makes a drone bob: startY (fixed point) moves by ySpeed, which is pushed down when startY is
   * more than 12 above targetY and up when it is more than 12 below. ySpeed is capped at ±16, one
   * pixel per frame. Only types whose init created mySprites[0] may call this.
   */
  public final void bobDrone()
  {
    this.startY += this.ySpeed;
    if (this.startY < this.targetY - 12) {
      this.ySpeedAdd = 2;
    } else if (this.startY > this.targetY + 12) {
      this.ySpeedAdd -= 2;
    }
    this.ySpeed += this.ySpeedAdd;
    if (this.ySpeed < -16) {
      this.ySpeed = -16;
    } else if (this.ySpeed > 16) {
      this.ySpeed = 16;
    }
    this.mySprites[0].x = (this.x + 32);
    this.mySprites[0].y = (this.startY >> 4);
    
    SpriteList.addSprite(this.mySprites[0]);
  }
  
  /**
   * Attaches the player as a rider through setOnElevator and returns true when the player already
   * rides it, or is not rising, overlaps horizontally and has feet between the top and one pixel
   * below the bottom. For y 100 and h 6, feet at 100 to 107 count. A died object never carries the
   * player.
   */
  public final boolean handlePlayerPlatform(PlayerEntity player, World currentWorld)
  {
    if (this.died) {
      return false;
    }
    if ((!player.isChild(this)) && ((player.ySpeed < 0) || (player.x + player.w <= this.x) || (player.x >= this.x + this.w) || (player.y + player.h > this.y + this.h + 1) || (player.y + player.h < this.y))) {
      return false;
    }
    player.setOnElevator(this, currentWorld);
    
    return true;
  }
  
  /**
   * A stomp counts only if this object is near the player, on the ground and not carried (state
   * 2), and the player is airborne, above it and falling. Any failure also clears fireDelay, the
   * one-hit-per-landing latch the detonator case relies on.
   */
  public final boolean checkSmashable(boolean nearPlayer, PlayerEntity player, World currentWorld)
  {
    if ((!nearPlayer) || (!this.onGround) || (this.aiState == 2) || (player.onGround) || (player.y >= this.y) || (player.ySpeed <= 0))
    {
      this.fireDelay = 0;
      return false;
    }
    player.setOnElevator(this, currentWorld);
    
    return true;
  }
  
  // width in tiles of the walkable floor this entity stands on
  public final int checkDistance()
  {
    // Walks left and right from the current tile while the tile is free and the one below is
    // solid. Both walks stop on the first tile that fails, so the result is the walkable count
    // plus one: free floor at tiles 5 to 8 gives 9 - 4 = 5. If the current tile itself fails, the
    // result is 0.
    int maxTilesAvailable = 0;
    
    int tileY = this.y >> 4;
    int minx = this.x >> 4;
    int maxx = this.x >> 4;
    while ((World.isSolid(minx, tileY + 1, true)) && (!World.isSolid(minx, tileY, true))) {
      minx--;
    }
    while ((World.isSolid(maxx, tileY + 1, true)) && (!World.isSolid(maxx, tileY, true))) {
      maxx++;
    }
    maxTilesAvailable = maxx - minx;
    
    return maxTilesAvailable;
  }
  
  /**
   * Marks the object died and adds four explosions, passing 0, 3, 6 and 9 as their last argument,
   * and four debris bursts. Callers that keep the object, such as the bosses and the alien
   * critter, set died back to false afterwards.
   */
  public final void doExplosion(boolean doWorld)
  {
    this.died = true;
    for (int i = 0; i < 4; i++)
    {
      FXEntityList.add(FXEntity.FX_EXPLOSION, this.x + getMyRandomValue(this.w), this.y + getMyRandomValue(this.h), i * 3, null);
      FXEntityList.add(FXEntity.FX_DEBRIS, this.x + getMyRandomValue(this.w), this.y + getMyRandomValue(this.h), 0, null);
    }
    if (doWorld) {
      World.doExplosion = true;
    }
    World.worldShake = 16;
  }
  
  /**
   * Steers the pickup toward the player with speed changes limited to 24, moving with gravity off
   * and then restoring gravityMax 64. aiState is forced to 3, so when the player leaves magnet
   * range the pickup drops and bounces under the normal state 3 handling.
   */
  public final void doMagnetPull(PlayerEntity player, World currentWorld)
  {
    if ((player.x < this.x) && (this.xSpeed > -24))
    {
      this.xSpeed = -2;
    }
    else if ((player.x > this.x) && (this.xSpeed < 24))
    {
      this.xSpeed += 2;
    }
    if ((player.y < this.y) && (this.ySpeed > -24))
    {
      this.ySpeed = -2;
    }
    else if ((player.y > this.y) && (this.ySpeed < 24))
    {
      this.ySpeed += 2;
    }
    this.gravityMax = 0;
    doHorizontalPlatform(currentWorld, true, true, false);
    doVerticalPlatform(currentWorld, true, false, false);
    this.gravityMax = 64;
    this.aiState = 3;
  }
}

/*
 * Short-lived visual effects that live in the FXEntityList pool and are driven by its add and
 * update. init reads the effect's row of the static properties table, which holds the frame
 * origin, size, alpha and fade, frame timing, spin, speeds and acceleration. It then applies
 * per-type setup, and some types spawn further effects at that point. update runs a common
 * sequence each tick: off-screen culling, alpha fade, frame timer, spin and fixed-point movement.
 * After that it runs per-type behaviour such as bouncing, lights, extra sprites or spawned
 * bullets. Positions and speeds are kept in sixteenths of a pixel in floatX and floatY and shifted
 * down into x and y.
 */
package com.galsaria.meganoid.ai;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

public class FXEntity extends EntitySprite {
    /**
     * Effect type ids; each doubles as the row index into properties through myType, so the ids
     * and the table rows must stay aligned.
     */
    public static final int FX_1DOWN = 17;
    public static final int FX_1UP = 16;
    public static final int FX_DEBRIS = 3;
    public static final int FX_DROPSMOKE = 6;
    public static final int FX_EMPELECTRICTY = 10;
    public static final int FX_EXPLODELINE = 18;
    public static final int FX_EXPLOSION = 0;
    public static final int FX_EXPLOSIONHUGE = 1;
    public static final int FX_EXPLOSIONSPIT = 2;
    public static final int FX_FLARE = 11;
    public static final int FX_GRAYPUFF = 4;
    public static final int FX_ITEMPICKUP = 9;
    public static final int FX_OXYBUBBLES = 12;
    public static final int FX_PORTAL = 15;
    public static final int FX_RUNSMOKE = 7;
    public static final int FX_SCOREPLUME = 13;
    public static final int FX_SHOCKWAVE = 14;
    public static final int FX_TELEPORT = 8;
    public static final int FX_TINYEXPLOSION = 5;
    public static final int FX_TURRETBUILDUP = 19;
    /**
     * Column indices into a properties row for the values init and update read; a negative width
     * or height value asks init for a random size instead.
     */
    public static final int propAlpha = 4;
    public static final int propAlphaDecrease = 5;
    public static final int propAnimRotate = 7;
    public static final int propAnimSpeed = 6;
    public static final int propDeleteOffScreen = 8;
    public static final int propFrameAdd = 9;
    public static final int propFrameLoop = 11;
    public static final int propFrameMax = 10;
    public static final int propXSpeed = 12;
    public static final int propXSpeedAdd = 14;
    public static final int propYSpeed = 13;
    public static final int propYSpeedAdd = 15;
    /**
     * One row per effect type, indexed by myType. A row with propFrameAdd 0 makes the effect die
     * when its first animDelay countdown ends. A row with propFrameLoop 0 makes it die after
     * passing propFrameMax instead of rewinding.
     */
    private static final int[][] properties = {new int[]{0, 22, 12, 12, 255, 0, 6, 0, 1, 12, 96, 0, 0, -1, 0, 0}, new int[]{72, 416, 32, 32, 255, 0, 2, 0, 1, 32, 264, 0, 0, -1, 0, 0}, new int[]{0, 34, 6, 4, 255, 0, 8, 0, 1, 6, 24, 0, 0, -1, 0, 0}, new int[]{25, 14, 6, 5, 255, 0, 300, 0, 1, 0, 0, 0, 0, -4, 0, 1}, new int[]{110, 22, 16, 16, 255, 2, 3, 0, 1, 16, 174, 0, 0, 0, 0, 0}, new int[]{78, 14, 4, 4, 255, 0, 6, 0, 1, 4, 102, 0, 0, -1, 0, -1}, new int[]{196, 23, 12, 9, 200, 2, 4, 0, 1, 12, 244, 0, -8, -1, 0, -1}, new int[]{256, 16, 8, 8, 200, 8, 3, 0, 1, 8, 312, 0, 0, -1, 0, 0}, new int[]{97, 38, 5, 5, 255, 8, 4, 1, 0, 5, 112, 0, 0, 0, 0, -1}, new int[]{33, 57, 9, 9, 255, 0, 48, 0, 0, 0, 0, 0, 0, -24, 0, 2}, new int[]{160, 64, 16, 8, 230, 0, 2, 0, 1, 0, 0, 0, 0, 0, 0, 0}, new int[]{1, 240, 64, 64, 255, 8, 24, 0, 1, 0, 0, 0, 0, 0, 0, 0}, new int[]{107, 14, 3, 3, 196, 0, 80, 0, 1, 0, 0, 0, 0, -8, 0, -1}, new int[]{0, 0, 0, 0, 255, 0, 64, 0, 1, 0, 0, 0, 0, -24, 0, 1}, new int[]{192, 352, 32, 32, 190, 2, 96, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new int[]{309, 291, 24, 24, 200, 16, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new int[]{104, 377, 25, 14, 255, 8, 48, 0, 1, 0, 0, 0, 0, -32, 0, 1}, new int[]{130, 377, 19, 9, 255, 8, 48, 0, 1, 0, 0, 0, 0, -32, 0, 1}, new int[]{73, 414, 61, 1, 255, 8, 8, 0, 1, 0, 0, 0, 0, 0, 0, 0}, new int[]{78, 451, 24, 17, 255, 0, 4, 0, 1, 24, 150, 0, 0, 0, 0, 0}};
    /**
     * Fixed graphic (x, y, w, h) for negative score-plume subtypes, indexed by -subType, so row 0
     * is never read.
     */
    private static final int[][] ScorePlumeProperties = {new int[]{0, 0, 0, 0}, new int[]{50, 320, 43, 7}};
    /**
     * Per-tick fade step subtracted from alphaFloat; zero means no fade.
     */
    int alphaDecrease;
    /**
     * Alpha kept in sixteenths so fade steps smaller than 16 still lower the visible alpha over
     * several ticks.
     */
    int alphaFloat;
    /**
     * Extra sprites drawn alongside the effect: one rotating halo for FX_ITEMPICKUP, up to five
     * digit glyphs for FX_SCOREPLUME.
     */
    private Sprite[] mySprites;

    /**
     * Resets this pooled object as effect spawnType at the spawn point; subType carries per-type
     * data such as a start delay, angle, direction, pickup id or score. theWorld is ignored and
     * null goes to the parent init.
     */
    public final void init(int spawnType, int spawnX, int spawnY, int spawnSubType, PlayerEntity thePlayer, World theWorld) {
        super.init(spawnType, spawnX, spawnY, spawnSubType, thePlayer, null);
        this.alphaDecrease = 0;
        this.spriteSet = 0;
        this.xOffset = properties[this.myType][propFrameX];
        this.yOffset = properties[this.myType][propFrameY];
        this.w = properties[this.myType][propW];
        this.h = properties[this.myType][propH];
        // A negative table width asks for a random width: with -8, w becomes Globals.getRandom(8)
        // + 1.
        if (this.w < 0) {
            this.w = -this.w;
            this.w = Globals.getRandom(this.w) + 1;
        }
        if (this.h < 0) {
            this.h = -this.h;
            this.h = Globals.getRandom(this.h) + 1;
        }
        this.alpha = properties[this.myType][propAlpha];
        // Example: alpha 200 gives alphaFloat 3200.
        this.alphaFloat = this.alpha << 4;
        this.alphaDecrease = properties[this.myType][propAlphaDecrease];
        this.animSpeed = properties[this.myType][propAnimSpeed];
        this.animDelay = this.animSpeed;
        this.xSpeed = properties[this.myType][propXSpeed];
        this.ySpeed = properties[this.myType][propYSpeed];
        this.xSpeedAdd = properties[this.myType][propXSpeedAdd];
        this.ySpeedAdd = properties[this.myType][propYSpeedAdd];
        switch (this.myType) {
            case FX_EXPLOSION:
            case FX_GRAYPUFF:
            case FX_TINYEXPLOSION:
                // subType lengthens the first frame's delay, so explosions spawned together with
                // different subTypes animate out of step.
                this.animDelay += this.subType;
                return;
            case FX_EXPLOSIONHUGE:
                this.animDelay += this.subType;
                // Four line effects are thrown out around the centre (x+16, y+16), one per
                // quadrant, each jittered by an unseeded random offset and angled by the value
                // passed as subType.
                FXEntityList.add(FX_EXPLODELINE, (this.x + 16) - Globals.getRandomForcedUnseeded(16), (this.y + 16) - Globals.getRandomForcedUnseeded(16), -130, null);
                FXEntityList.add(FX_EXPLODELINE, (this.x + 16) + Globals.getRandomForcedUnseeded(16), (this.y + 16) - Globals.getRandomForcedUnseeded(16), -50, null);
                FXEntityList.add(FX_EXPLODELINE, (this.x + 16) + Globals.getRandomForcedUnseeded(16), (this.y + 16) + Globals.getRandomForcedUnseeded(16), 40, null);
                FXEntityList.add(FX_EXPLODELINE, (this.x + 16) - Globals.getRandomForcedUnseeded(16), (this.y + 16) + Globals.getRandomForcedUnseeded(16), 130, null);
                return;
            case FX_EXPLOSIONSPIT:
                // targetY, the stopping height dropToFloor uses, is set about 10 pixels below the
                // spawn point, or 48 further when the spit starts out moving downward.
                this.targetY = this.y + 10 + this.getMyRandomValue(2);
                this.targetX = this.ySpeed >> 1;
                // Random launch: with getMyRandomValue(8) giving 6, ySpeed becomes -(6-4) = -2,
                // then -32 in sixteenths, then -56 after the extra upward kick.
                this.ySpeed = -(this.getMyRandomValue(8) - 4);
                this.ySpeed <<= 4;
                this.xSpeed = this.getMyRandomValue(8) - 4;
                this.xSpeed <<= 4;
                this.ySpeed -= 24;
                if (this.ySpeed > 0) {
                    this.targetY += 48;
                }
                this.rotate = 90;
                return;
            case FX_DEBRIS:
                // Example: random 2 gives xSpeed (2+3)<<3 = 40, moving right at 2.5 pixels per
                // tick.
                this.rotate = Globals.getRandom(360);
                if (this.getMyRandomValue(100) > 50) {
                    this.xSpeed = this.getMyRandomValue(6) + 3;
                    this.xSpeed <<= 3;
                } else {
                    this.xSpeed = this.getMyRandomValue(6) + 3;
                    this.xSpeed = -this.xSpeed;
                    this.xSpeed <<= 3;
                }
                this.ySpeed = this.getMyRandomValue(4) + 2;
                this.ySpeed = -this.ySpeed;
                this.ySpeed <<= 3;
                // For debris, ySpeedAdd is not applied as gravity; it stores the upward speed used
                // to relaunch on each landing.
                this.ySpeedAdd = -this.ySpeed;
                switch (this.subType) {
                    // Subtypes 1 and 2 are 2x2 specks thrown right or left respectively, using the
                    // unseeded random source.
                    case 1:
                    case 2:
                        this.xOffset = this.getMyRandomValue(6) + 6;
                        this.yOffset = 35;
                        this.w = 2;
                        this.h = this.w;
                        this.xSpeed = Globals.getRandomForcedUnseeded(4) + 3;
                        this.xSpeed <<= 3;
                        if (this.subType == 2) {
                            this.xSpeed = Globals.getRandomForcedUnseeded(4) + 3;
                            this.xSpeed = -this.xSpeed;
                            this.xSpeed <<= 3;
                            return;
                        }
                        return;
                    // Subtype 3 is a single pixel with no sideways motion.
                    case 3:
                        this.xSpeed = 0;
                        this.xOffset = this.getMyRandomValue(2) + 91;
                        this.yOffset = 22;
                        this.w = 1;
                        this.h = 1;
                        this.ySpeed = Globals.getRandomForcedUnseeded(2);
                        this.ySpeed <<= 3;
                        return;
                    case 4:
                        this.rotate = this.getMyRandomValue(350);
                        this.xOffset = 6;
                        this.yOffset = 365;
                        this.w = 5;
                        this.h = 4;
                        return;
                    // Other subtypes pick one of three chunk shapes; a random result outside 1 to
                    // 3 keeps the table's shape.
                    default:
                        switch (this.getMyRandomValue(4)) {
                            case 1:
                                this.xOffset = 32;
                                this.w = 4;
                                this.h = 4;
                                return;
                            case 2:
                                this.xOffset = 37;
                                this.w = 6;
                                this.h = 4;
                                return;
                            case 3:
                                this.xOffset = 43;
                                this.w = 5;
                                this.h = 5;
                                return;
                            default:
                                return;
                        }
                }
            case FX_DROPSMOKE:
                // A positive subType mirrors the smoke and reverses both its horizontal speed and
                // drift.
                if (this.subType > 0) {
                    this.flipX = true;
                    this.xSpeed = -this.xSpeed;
                    this.xSpeedAdd = -this.xSpeedAdd;
                    return;
                }
                return;
            case FX_RUNSMOKE:
            case FX_FLARE:
            default:
                return;
            case FX_TELEPORT:
                // Teleport starts hidden and parked at its spawn height; update reveals it once
                // the delay, lengthened by subType, runs out.
                this.renderPass = 4;
                this.aiState = 0;
                this.visible = false;
                this.ySpeedAdd = 0;
                this.animDelay += this.subType;
                this.startY = this.floatY;
                return;
            case FX_ITEMPICKUP:
                // A new halo sprite is made on each spawn; the item's own frame comes from row
                // subType of Globals.pickupProperties.
                this.mySprites = new Sprite[1];
                this.mySprites[0] = new Sprite();
                this.mySprites[0].xOffset = 1;
                this.mySprites[0].yOffset = 240;
                this.mySprites[0].w = 64;
                this.mySprites[0].h = 64;
                this.xOffset = Globals.pickupProperties[this.subType][0];
                this.yOffset = Globals.pickupProperties[this.subType][1];
                this.w = Globals.pickupProperties[this.subType][2];
                this.h = Globals.pickupProperties[this.subType][3];
                return;
            case FX_EMPELECTRICTY:
                // Moves to one of four frames in a 2x2 block spaced 16 across and 8 down; any
                // random value other than 1, 2 or 3 keeps the base frame.
                switch (Globals.getRandomForcedUnseeded(4)) {
                    case 1:
                        this.xOffset += 16;
                        break;
                    case 2:
                        this.yOffset += 8;
                        break;
                    case 3:
                        this.xOffset += 16;
                        this.yOffset += 8;
                        break;
                }
                this.rotate = Globals.getRandomForcedUnseeded(350);
                return;
            case FX_OXYBUBBLES:
                // Bubbles rise until y reaches -64; subType picks the frame, stepping right by one
                // width per subtype.
                this.targetY = -64;
                this.xOffset += this.subType * this.w;
                return;
            case FX_SCOREPLUME:
                // A negative subType selects a fixed graphic. Otherwise subType is the score to
                // show, and the effect itself stays invisible while its digit sprites are drawn.
                if (this.subType < 0) {
                    this.xOffset = ScorePlumeProperties[-this.subType][0];
                    this.yOffset = ScorePlumeProperties[-this.subType][1];
                    this.w = ScorePlumeProperties[-this.subType][2];
                    this.h = ScorePlumeProperties[-this.subType][3];
                    return;
                }
                this.visible = false;
                this.mySprites = new Sprite[5];
                // one digit sprite per decimal digit, filled from the rightmost slot
                int digitSlot = 4;
                // Example 250: slots 4, 3 and 2 get digits 0, 5 and 2, and slots 0 and 1 stay
                // null. Scores under 100 use the small glyphs, others the large ones. A score of 0
                // creates no digits, and the score must have at most five digits to fit the slots.
                for (int digits = this.subType; digits > 0; digits /= 10) {
                    this.mySprites[digitSlot] = new Sprite();
                    if (this.subType < 100) {
                        this.mySprites[digitSlot].xOffset = (digits % 10) * 5;
                        this.mySprites[digitSlot].yOffset = 370;
                        this.mySprites[digitSlot].w = 5;
                        this.mySprites[digitSlot].h = 7;
                    } else {
                        this.mySprites[digitSlot].xOffset = (digits % 10) * 10;
                        this.mySprites[digitSlot].yOffset = 377;
                        this.mySprites[digitSlot].w = 10;
                        this.mySprites[digitSlot].h = 14;
                    }
                    digitSlot--;
                }
                return;
            case FX_SHOCKWAVE:
                // Radial direction from the angle in subType, scaled to 32 sixteenths. The sign of
                // each component then picks one of four frames in a 2x2 block spaced 32 apart.
                this.xSpeed = (int) (Globals.getCos(this.subType) * 32.0);
                this.ySpeed = (int) (Globals.getSin(this.subType) * 32.0);
                if (this.xSpeed < 0) {
                    if (this.ySpeed > 0) {
                        this.yOffset += 32;
                        return;
                    }
                    return;
                }
                this.xOffset += 32;
                if (this.ySpeed > 0) {
                    this.yOffset += 32;
                    return;
                }
                return;
            case FX_PORTAL:
                this.rotate = this.subType;
                // Random brightness on top of a base of 180.
                this.alpha = getMyRandomValue(64) + 180;
                return;
            case FX_1UP:
            case FX_1DOWN:
                this.renderPass = 5;
                return;
            case FX_EXPLODELINE:
                // Length is 16 plus a random part bounded by the table width minus 16, laid at the
                // angle passed as subType.
                this.w = Globals.getRandom(this.w - 16) + 16;
                this.rotate = this.subType;
                return;
            case FX_TURRETBUILDUP:
                this.renderPass = 5;
                return;
        }
    }

    /**
     * Advances one tick. Every path that sets died leaves it to the owning list's update to
     * recycle the slot.
     */
    @Override // com.galsaria.meganoid.ai.EntitySprite
    public final void update(PlayerEntity thePlayer, World theWorld) {
        super.update(thePlayer, theWorld);
        // Effects flagged in the table die once they are more than 128 pixels outside the visible
        // view.
        if (properties[this.myType][propDeleteOffScreen] == 1) {
            if (this.x < World.offsetX - 128 || this.y < World.offsetY - 128 || this.x > World.offsetX + Render.width + 128 || this.y > World.offsetY + Render.height + 128) {
                this.died = true;
                return;
            }
        }
        // Fade example: alphaFloat 3200 with alphaDecrease 8 reaches zero after 400 ticks, and the
        // effect dies then.
        if (this.alphaDecrease > 0) {
            this.alphaFloat -= this.alphaDecrease;
            this.alpha = this.alphaFloat >> 4;
            if (this.alpha <= 0) {
                this.alpha = 0;
                this.died = true;
                return;
            }
        }
        this.animDelay--;
        // On a frame-step tick the method returns early, so spin, movement and the per-type code
        // below are skipped for that tick.
        if (this.animDelay <= 0) {
            this.animDelay = properties[this.myType][propAnimSpeed];
            this.xOffset += properties[this.myType][propFrameAdd];
            // Rows with no frame advance are timed effects that die as soon as the countdown first
            // expires.
            if (properties[this.myType][propFrameAdd] == 0) {
                this.died = true;
            }
            // Passing propFrameMax either ends the effect or rewinds it to the first frame,
            // depending on propFrameLoop.
            if (this.xOffset > properties[this.myType][propFrameMax]) {
                if (properties[this.myType][propFrameLoop] == 0) {
                    this.died = true;
                    return;
                } else {
                    this.xOffset = properties[this.myType][propFrameX];
                    return;
                }
            }
            return;
        }
        // Table spin, wrapped back into 0 to 359.
        this.rotate += properties[this.myType][propAnimRotate];
        if (this.rotate >= 360) {
            this.rotate -= 360;
        }
        if (this.rotate < 0) {
            this.rotate += 360;
        }
        // Fixed-point motion: xSpeed 16 moves one pixel per tick, and accelerations add to speeds
        // after the move. Debris is excluded here and handled in its own case.
        if (this.myType != FX_DEBRIS) {
            this.floatX += this.xSpeed;
            this.floatY += this.ySpeed;
            this.x = this.floatX >> 4;
            this.y = this.floatY >> 4;
            this.xSpeed += this.xSpeedAdd;
            this.ySpeed += this.ySpeedAdd;
        }
        switch (this.myType) {
            case FX_EXPLOSION:
                // Each tick the explosion shows the frame one width past its first, it throws a
                // spit at a random point inside itself whenever getMyRandomValue(100) exceeds 30.
                if (this.xOffset == properties[this.myType][propFrameX] + this.w && getMyRandomValue(100) > 30) {
                    FXEntityList.add(FX_EXPLOSIONSPIT, this.x + getMyRandomValue(this.w), this.y + getMyRandomValue(this.h), 0, null);
                    return;
                }
                return;
            case FX_EXPLOSIONHUGE:
            case FX_DROPSMOKE:
            default:
                return;
            case FX_EXPLOSIONSPIT:
                switch (this.aiState) {
                    case 0:
                        if (this.myType != FX_EXPLOSIONSPIT) {
                            this.animDelay = 99;
                        }
                        // While airborne the spit spins by its horizontal speed and gains 8 of
                        // downward speed per tick, up to 256.
                        this.alpha = 255;
                        this.rotate += this.xSpeed;
                        if (this.rotate < 0) {
                            this.rotate += 360;
                        } else if (this.rotate > 359) {
                            this.rotate -= 360;
                        }
                        if (this.ySpeed < 256) {
                            this.ySpeed += 8;
                        }
                        // Once doVerticalPlatform reports true, the spit switches to state 1 and
                        // is pinned at that height with no motion from then on.
                        if (doVerticalPlatform(theWorld, true, false, false)) {
                            this.aiState = 1;
                            this.targetY = this.y;
                            return;
                        }
                        return;
                    case 1:
                        this.y = this.targetY;
                        this.ySpeed = 0;
                        this.xSpeed = 0;
                        return;
                    default:
                        return;
                }
            case FX_DEBRIS:
                // While aiCountdown is above zero, landings do not bounce.
                if (this.aiCountdown > 0) {
                    this.aiCountdown--;
                }
                doHorizontalPlatform(theWorld, true, true, false);
                doVerticalPlatform(theWorld, true, false, false);
                // bounce on landing, losing speed each time
                if (this.onGround && this.aiCountdown == 0) {
                    // Example: xSpeed 40 halves to 20, 10, 5, 2, 1 and then snaps to 0. A relaunch
                    // speed of 24 halves to 12, 6, 3, 1 and then snaps to 0, so the bounces die
                    // out.
                    this.xSpeed >>= 1;
                    if (this.xSpeed > -2 && this.xSpeed < 2) {
                        this.xSpeed = 0;
                    }
                    this.ySpeed = -this.ySpeedAdd;
                    this.ySpeedAdd >>= 1;
                    if (this.ySpeedAdd < 2) {
                        this.ySpeedAdd = 0;
                    }
                }
                // Debris has no frame advance, so an expiring animDelay kills it. Refreshing the
                // delay while on screen keeps it alive until it has been off screen for 128 ticks.
                if (this.onScreen) {
                    this.animDelay = 128;
                }
                // Subtype 4 fades by 4 per tick on top of any table fade.
                if (this.subType == 4) {
                    this.alpha -= 4;
                    if (this.alpha <= 0) {
                        this.alpha = 0;
                        this.died = true;
                    }
                }
                // Spins in its direction of travel, by half its horizontal speed.
                this.rotate += this.xSpeed >> 1;
                return;
            case FX_GRAYPUFF:
            case FX_TINYEXPLOSION:
                return;
            case FX_RUNSMOKE:
                // Spins by +16 per tick for subtype 1 and by -16 for every other subtype.
                if (this.subType == 1) {
                    this.rotate += 16;
                    if (this.rotate >= 360) {
                        this.rotate -= 360;
                        return;
                    }
                    return;
                }
                this.rotate -= 16;
                if (this.rotate < 0) {
                    this.rotate += 360;
                    return;
                }
                return;
            case FX_TELEPORT:
                // The check is at 1 rather than 0 because a countdown reaching 0 takes the
                // frame-step return above before this code runs. Until then the teleport is held
                // at startY.
                if (this.aiState == 0) {
                    this.floatY = this.startY;
                    this.alpha = 255;
                    this.visible = false;
                    if (this.animDelay <= 1) {
                        this.visible = true;
                        this.aiState = 1;
                        this.animDelay = this.animSpeed;
                        this.ySpeed = -8;
                        this.y = this.floatY >> 4;
                        this.ySpeedAdd = -4;
                        return;
                    }
                    return;
                }
                // After appearing it rises faster each tick and is lit by a white sphere light.
                Light.addLight(this.x + 8, this.y + 8, 32.0f, Light.LightType_Sphere, 1.0f, 1.0f, 1.0f, 1.0f);
                return;
            case FX_ITEMPICKUP:
                // Keeps the 64x64 halo centred on the item and spinning 8 degrees per tick.
                this.mySprites[0].x = (this.x + (this.w >> 1)) - 32;
                this.mySprites[0].y = (this.y + (this.h >> 1)) - 32;
                this.mySprites[0].rotate += 8;
                if (this.mySprites[0].rotate > 359) {
                    this.mySprites[0].rotate -= 360;
                }
                SpriteList.addSprite(this.mySprites[0]);
                // The item rises until its upward speed runs out, then hangs in place.
                if (this.ySpeed >= 0) {
                    this.ySpeed = 0;
                    this.ySpeedAdd = 0;
                }
                // World.setPickup receives the pickup id on every tick the effect lives.
                World.setPickup(this.subType);
                return;
            case FX_EMPELECTRICTY:
                // A new random rotation each tick plus a blue light makes the spark flicker.
                this.rotate = Globals.getRandomForcedUnseeded(350);
                Light.addLight(this.x + 8, this.y + 4, 24.0f, Light.LightType_Sphere, 0.0f, 0.2f, 1.0f, 1.0f);
                return;
            case FX_FLARE:
                this.rotate += 8;
                if (this.rotate > 359) {
                    this.rotate -= 360;
                    return;
                }
                return;
            case FX_OXYBUBBLES:
                // Dies once y is at or above -64, or when World.isSolid is true at (x>>4, y>>4).
                // animDelay is pinned at 999 so the frame timer never kills it.
                if (this.y > this.targetY) {
                    if (World.isSolid(this.x >> 4, this.y >> 4, true)) {
                        this.died = true;
                    }
                } else {
                    this.died = true;
                }
                this.animDelay = 999;
                return;
            case FX_SCOREPLUME:
                // Rises until ySpeed reaches zero, then holds its height.
                if (this.ySpeed > 0) {
                    this.ySpeed = 0;
                }
                int score = this.subType;
                if (score >= 0) {
                    // Digits follow the plume left to right, 8 pixels apart for scores over 99 and
                    // 4 apart otherwise; null slots from short scores are skipped.
                    for (int i = 0; i <= 4; i++) {
                        if (this.mySprites[i] != null) {
                            this.mySprites[i].y = this.y;
                            if (score > 99) {
                                this.mySprites[i].x = this.x + (i * 8);
                            } else {
                                this.mySprites[i].x = this.x + (i * 4);
                            }
                            SpriteList.addSprite(this.mySprites[i]);
                        }
                    }
                    return;
                }
                return;
            case FX_SHOCKWAVE:
                // Each nonzero component grows by 4 away from zero per tick, so the wave
                // accelerates outward.
                if (this.xSpeed < 0) {
                    this.xSpeed -= 4;
                }
                if (this.ySpeed < 0) {
                    this.ySpeed -= 4;
                }
                if (this.xSpeed > 0) {
                    this.xSpeed += 4;
                }
                if (this.ySpeed > 0) {
                    this.ySpeed += 4;
                }
                // Every 8th world tick it spawns debris and a player-owned b_EXPLOSION at a random
                // point in its area, then clears World.doExplosion.
                if (World.worldAge % 8 == 0) {
                    FXEntityList.add(FX_DEBRIS, this.x + getMyRandomValue(this.w), this.y + getMyRandomValue(this.h), 0, null);
                    int bulletID = BulletEntityList.add(BulletEntity.b_EXPLOSION, (this.x + getMyRandomValue(this.w)) - 4, (this.y + getMyRandomValue(this.h)) - 4, 32, null, theWorld);
                    BulletEntityList.myList[bulletID].myOwner = BulletEntity.OWNER_PLAYER;
                    World.doExplosion = false;
                    return;
                }
                return;
            case FX_PORTAL:
                // Two sphere lights at the portal centre: a small white core and a wider blue
                // glow.
                Light.addLight(this.x + (this.w >> 1), this.y + (this.h >> 1), 48.0f, Light.LightType_Sphere, 1.0f, 1.0f, 1.0f, 1.0f);
                Light.addLight(this.x + (this.w >> 1), this.y + (this.h >> 1), 80.0f, Light.LightType_Sphere, 0.06f, 0.1f, 0.7f, 1.0f);
                return;
            case FX_1UP:
            case FX_1DOWN:
                // Rises until its upward speed is spent, then stays put.
                if (this.ySpeed >= 0) {
                    this.ySpeed = 0;
                    this.ySpeedAdd = 0;
                    return;
                }
                return;
            case FX_EXPLODELINE:
                return;
        }
    }

    /**
     * Adds gravity of 4 per call, up to 64, and zeroes both speeds once y reaches targetY; it
     * relies on targetY having been set, as FX_EXPLOSIONSPIT init does.
     */
    public final void dropToFloor() {
        if (this.ySpeed < 64) {
            this.ySpeed += 4;
        }
        if (this.y >= this.targetY) {
            this.ySpeed = 0;
            this.xSpeed = 0;
        }
    }
}

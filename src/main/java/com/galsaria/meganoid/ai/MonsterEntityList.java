/*
 * A fixed pool of 1000 MonsterEntity objects run like the effect pool. add activates slot
 * myListMax+1, and update ticks live entries and recycles dead ones by swapping them past the end.
 * clearNear marks monsters near a point as died so the next update recycles them.
 */
package com.galsaria.meganoid.ai;

import com.galsaria.meganoid.World;
import com.galsaria.utils.SpriteList;

public class MonsterEntityList {
    private static boolean isInitiliased = false;
    public static EntitySprite[] myList;
    public static int myListMax;

    public static final void initList() {
        myList = new MonsterEntity[1000];
        for (int i = myList.length - 1; i >= 0; i--) {
            myList[i] = new MonsterEntity();
        }
        resetList();
    }

    public static final int add(int spawnType, int spawnX, int spawnY, int spawnSubType, PlayerEntity thePlayer, World theWorld) {
        if (myListMax >= myList.length - 1) {
            return -1;
        }
        myListMax++;
        myList[myListMax].spriteSet = 1;
        myList[myListMax].init(spawnType, spawnX, spawnY, spawnSubType, thePlayer, theWorld);
        return myListMax;
    }

    public static final void resetList() {
        for (int i = 0; i < myList.length; i++) {
            myList[i].deleted = true;
        }
        myListMax = -1;
    }

    public static final void update(PlayerEntity thePlayer, World theWorld) {
        for (int i = 0; i <= myListMax; i++) {
            // Entries already marked died, for example by clearNear, are not ticked again before
            // removal.
            if (!myList[i].died) {
                myList[i].update(thePlayer, theWorld);
            }
            if (myList[i].died) {
                myList[i].deleted = true;
                EntitySprite tmpSpritePointer = myList[i];
                myList[i] = myList[myListMax];
                myList[myListMax] = tmpSpritePointer;
                myListMax--;
                i--;
            } else if (myList[i].visible && myList[i].onScreen) {
                SpriteList.addSprite(myList[i]);
            }
        }
    }

    /**
     * The box test takes x from theX-theXrange inclusive to theX+theXrange exclusive, with y
     * strictly inside its range. A nonnegative theType kills only that type. A negative theType
     * kills monsters with energy from 1 to 998, while shop items are tested only by type match.
     */
    public static final void clearNear(int theX, int theY, int theXrange, int theYRange, int theType) {
        for (int i = 0; i <= myListMax; i++) {
            if (myList[i].x >= theX - theXrange && myList[i].x < theX + theXrange && myList[i].y > theY - theYRange && myList[i].y < theY + theYRange) {
                if (theType >= 0 || myList[i].myType == MonsterEntity.m_SHOPITEM) {
                    if (myList[i].myType == theType) {
                        myList[i].died = true;
                    }
                } else if (myList[i].energy > 0 && myList[i].energy < 999) {
                    myList[i].died = true;
                }
            }
        }
    }
}

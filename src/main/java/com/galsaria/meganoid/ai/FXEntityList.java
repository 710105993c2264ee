/*
 * A fixed pool of 2000 FXEntity objects. Live effects occupy slots 0 to myListMax; add activates
 * the next slot, and update ticks each live effect and swaps dead ones past the end for reuse.
 */
package com.galsaria.meganoid.ai;

import com.galsaria.meganoid.World;
import com.galsaria.utils.SpriteList;

public class FXEntityList {
    private static boolean isInitiliased = false;
    public static EntitySprite[] myList;
    public static int myListMax;

    public static final void initList() {
        myList = new FXEntity[2000];
        for (int i = myList.length - 1; i >= 0; i--) {
            myList[i] = new FXEntity();
        }
        resetList();
    }

    /**
     * myListMax is raised before init, so effects spawned from inside init take the following
     * slots. Returns -1 when every slot is live.
     */
    public static final int add(int spawnType, int spawnX, int spawnY, int spawnSubType, PlayerEntity thePlayer) {
        if (myListMax >= myList.length - 1) {
            return -1;
        }
        myListMax++;
        myList[myListMax].spriteSet = 1;
        myList[myListMax].init(spawnType, spawnX, spawnY, spawnSubType, thePlayer, null);
        return myListMax;
    }

    public static final void resetList() {
        for (int i = 0; i < myList.length; i++) {
            myList[i].deleted = true;
        }
        myListMax = -1;
    }

    public static final void update(PlayerEntity thePlayer, World theWorld) {
        // A dead entry swaps with the last live one, and i steps back to tick the swapped-in
        // effect. Effects added during the loop are also ticked in this pass.
        for (int i = 0; i <= myListMax; i++) {
            myList[i].update(thePlayer, theWorld);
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
}

/*
 * Keeps a fixed pool of 500 preallocated bullet entities, of which slots 0 to myListMax are live.
 * add reuses the next free slot, and update runs each live entity and removes the dead ones by
 * swapping them to the end. initList must run before add, resetList or update.
 */
package com.galsaria.meganoid.ai;

import com.galsaria.meganoid.World;
import com.galsaria.utils.SpriteList;

public class BulletEntityList {
	public static EntitySprite	myList[];
	public static int			myListMax;
	private static boolean		isInitiliased;
	
	
	public final static void initList() {
		myList = new BulletEntity[500];
		for (int i=myList.length-1;i>=0;--i) {
			myList[i] = new BulletEntity();
		}
		resetList();
	}
	
	
	public final static int add(int bulletType, int x, int y,int bulletSubType, PlayerEntity p, World world) {
		// Returns -1 once all 500 slots are in use; a returned index stays valid only until a
		// removal swaps entries.
		if (myListMax>=(myList.length-1))
			return -1;
		
		myListMax++;
		myList[myListMax].spriteSet = 1;
		myList[myListMax].init(bulletType, x, y, bulletSubType, p, world);

		return myListMax;	// return valid position for entity
	}
	
	
	public final static void resetList() {
		for (int i=0;i<myList.length;i++) {
			myList[i].deleted = true;
		}
		
		myListMax = -1;

	}
	
	
	public final static void update(PlayerEntity p, World editWorld) {
		// The bound is reread on every pass, so entities added during an update, such as rocket
		// blasts, are updated in this same frame; i-- reruns the slot that received the swapped-in
		// entity.
		for (int i=0;i<=myListMax;i++) {
			
			EntitySprite bullet = myList[i];
			bullet.update(p, editWorld);

			
			if (bullet.died) {
				// swap the dead entity with the last active one
				bullet.deleted = true;
				myList[i] = myList[myListMax];
				myList[myListMax] = bullet;
				myListMax--;
				i--;
			} else {
				if (bullet.visible) {
					if (bullet.onScreen)
						SpriteList.addSprite(bullet);
				}
			}
		}
	}
}

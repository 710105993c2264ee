/*
 * Puts shop item 12 above the hero in an arena and sets the diamonds one short of its price, then
 * five over. It checks the shop messages, the diamond count and the entity list after each X
 * press. `count` scans list entries 0 to `myListMax` inclusive, matching on type and subtype.
 */
package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;
import com.galsaria.meganoid.ai.EntitySprite;
import com.galsaria.meganoid.ai.MonsterEntity;
import com.galsaria.meganoid.ai.MonsterEntityList;
import com.galsaria.meganoid.ai.PlayerEntity;

/** Under a replicator item the name and price show; it sells for diamonds, or asks for more. */
class ShopTest {
    static int count(int type, int subType) {
        int n = 0;
        for (int i = 0; i <= MonsterEntityList.myListMax; i++) {
            EntitySprite e = MonsterEntityList.myList[i];
            n += e.myType == type && e.subType == subType ? 1 : 0;
        }
        return n;
    }

    @Test
    void buyWithDiamondsOrBeRefused() {
        GameHarness.start();
        GameHarness.enterLevel();
        PlayerEntity p = myCanvas.myPlayer;
        // the hero on a flat floor, a launcher (item 12) for sale above his head
        GameHarness.arena(10);
        int id = MonsterEntityList.add(MonsterEntity.m_SHOPITEM, 10 << 4, 27 << 4, 12, p, myCanvas.myWorld);
        int itemX = MonsterEntityList.myList[id].x;
        // The price is read from the same table the game uses. It must be positive, or the
        // one-short case below could not exist.
        int price = Globals.pickupProperties[12][7];
        assertTrue(price > 0);
        World.diamonds = price - 1;
        GameHarness.frames(40);

        assertEquals(12, World.messageShopIDBuffer);
        assertEquals("costs $" + price, World.messagePrice);
        assertEquals("you need more diamonds", World.instructionText);
        GameHarness.press(Keys.X);
        GameHarness.frames(20);
        assertEquals(price - 1, World.diamonds);
        // After the refused press, the type 15 entry for item 12 remains and no type 7 entry for
        // it exists.
        assertEquals(1, count(15, 12));
        assertEquals(0, count(7, 12));

        // Five over the price leaves exactly 5 after a sale: a price of 30 sets 35, and the
        // purchase leaves 5.
        World.diamonds = price + 5;
        // Two frames let the instruction text change from the refusal to the buy prompt.
        GameHarness.frames(2);
        assertEquals("to buy item", World.instructionText);
        GameHarness.press(Keys.X);
        assertEquals(5, World.diamonds);
        assertEquals(0, count(15, 12));
        assertEquals(1, count(7, 12), "the bought item drops as a pickup");
        // The dropped pickup must appear at the shop item's `x`.
        for (int i = 0; i <= MonsterEntityList.myListMax; i++) {
            EntitySprite e = MonsterEntityList.myList[i];
            if (e.myType == MonsterEntity.m_PICKUP && e.subType == 12) assertEquals(itemX, e.x, "where the item stood");
        }
    }
}

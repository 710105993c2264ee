package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;
import com.galsaria.meganoid.ui.uidatabase;
import com.galsaria.utils.ArcadeCanvas;

/** Stats/Data > Database - items, entities and worlds pages, details only for what was seen. */
class DatabaseTest {
    static Object screen(String field) throws Exception {
        Field f = uidatabase.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /** X on the selected icon: true when its details panel opens; back closes it again. */
    static boolean opensDetails() throws Exception {
        GameHarness.press(Keys.X);
        boolean open = (Boolean) screen("showCurrentDetails");
        if (open) {
            GameHarness.press(Keys.ESCAPE);
            GameHarness.frames(20);
        }
        return open;
    }

    @Test
    void pagesShowOnlySeenEntries() throws Exception {
        GameHarness.start();
        PlayerProfile p = myCanvas.activePlayer;
        p.lockedItems[1] = 1;          // seen: item 1, the first entity, the second world
        p.lockedEntities[0] = 1;
        p.lockedWorlds[2] = 1;
        OptionsTest.openOptionRow(0);
        GameHarness.press(Keys.X);
        assertEquals(myCanvas.INDATABASE, ArcadeCanvas.GameState);

        GameHarness.press(Keys.X);     // items
        assertFalse(opensDetails());
        GameHarness.press(Keys.RIGHT);
        assertTrue(opensDetails());
        GameHarness.press(Keys.ESCAPE);

        GameHarness.press(Keys.DOWN);  // entities
        GameHarness.press(Keys.X);
        assertTrue(opensDetails());
        GameHarness.press(Keys.RIGHT);
        assertFalse(opensDetails());
        GameHarness.press(Keys.ESCAPE);

        GameHarness.press(Keys.DOWN);  // worlds, all on one row
        GameHarness.press(Keys.X);
        assertEquals(3, screen("showDataBaseFor"));
        assertFalse(opensDetails());
        GameHarness.press(Keys.RIGHT);
        assertTrue(opensDetails());
        // up stays on the row's first world, down goes to its last, never outside the row
        GameHarness.press(Keys.UP);
        assertEquals(0, screen("currentItem"));
        GameHarness.press(Keys.DOWN);
        GameHarness.press(Keys.DOWN);
        assertEquals(Globals.chapterNames.length - 2, screen("currentItem"));

        GameHarness.press(Keys.ESCAPE);
        GameHarness.press(Keys.ESCAPE);
        GameHarness.runUntil(() -> ArcadeCanvas.GameState == myCanvas.INOPTIONS, 100);
    }
}

package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The seeded stream is a pure function of the seeds and the position; "continue" rests on it. */
class RandomStreamTest {
    static int[] draw(int n) {
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            r[i] = Globals.getRandom(1000);
        }
        return r;
    }

    @Test
    void sameSeedsAndPositionGiveSameNumbers() {
        Globals.fillRandomTable(12, 345, 2999);
        int[] first = draw(50);
        int pos = Globals.randomNextInt;
        int[] after = draw(10);

        Globals.fillRandomTable(7, 7, 7);
        int[] other = draw(50);
        assertFalse(java.util.Arrays.equals(first, other));

        Globals.fillRandomTable(12, 345, 2999);
        assertEquals(0, Globals.randomNextInt);
        for (int i = 0; i < 50; i++) {
            Globals.getRandomForcedUnseeded(1000);
            assertEquals(first[i], Globals.getRandom(1000));
        }
        // resuming at a stored position continues the same stream
        Globals.fillRandomTable(12, 345, 2999);
        Globals.randomNextInt = pos;
        assertArrayEquals(after, draw(10));
    }
}

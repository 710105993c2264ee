/*
 * Generates 200 levels from different seeds, each time resetting the entity list and initialising
 * the level before generating. For each level it checks three things: there is exactly one
 * `m_EXIT` with subtype 0, the start; its tile agrees with `World.playerStartX`; and a flood fill
 * from it over non-solid tiles reaches a tile holding any other `m_EXIT`.
 */
package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayDeque;

import org.junit.jupiter.api.Test;

import com.galsaria.meganoid.ai.EntitySprite;
import com.galsaria.meganoid.ai.MonsterEntity;
import com.galsaria.meganoid.ai.MonsterEntityList;
import com.galsaria.meganoid.worldgenerator.WorldGenerator;

/** Every generated level has one start, an exit, and open tiles joining them. */
class WorldGenerationTest {
    @Test
    void levelsHaveOneStartAndAReachableExit() {
        GameHarness.start();
        for (int seed = 0; seed < 200; seed++) {
            // Seed 5, for example, gives `fillRandomTable(5, 35, 65)`, and `level` cycles 1, 2, 3.
            Globals.fillRandomTable(seed, seed * 7 % 3000, seed * 13 % 3000);
            World.level = 1 + seed % 3;
            // Without this reset, exits from the previous seed would be counted again.
            MonsterEntityList.resetList();
            myCanvas.myWorld.initNewLevel();
            WorldGenerator.GenerateWorld(Globals.getRandom(4));

            int starts = 0, sx = 0, sy = 0;
            boolean[] exit = new boolean[World.tileMapW * World.tileMapH];
            for (int i = 0; i <= MonsterEntityList.myListMax; i++) {
                EntitySprite e = MonsterEntityList.myList[i];
                if (e.myType == MonsterEntity.m_EXIT && e.subType == 0) {
                    starts++;
                    sx = e.x >> 4;
                    sy = e.y >> 4;
                } else if (e.myType == MonsterEntity.m_EXIT) {
                    exit[(e.x >> 4) + (e.y >> 4) * World.tileMapW] = true;
                }
            }
            assertEquals(1, starts, "seed " + seed);
            assertEquals(World.playerStartX, (sx << 4) + 8);
            assertTrue(reaches(sx, sy, exit), "no path from start to exit, seed " + seed);
        }
    }

    // flood fill over the tiles World counts as open
    static boolean reaches(int sx, int sy, boolean[] exit) {
        boolean[] seen = new boolean[exit.length];
        ArrayDeque<int[]> open = new ArrayDeque<>();
        open.add(new int[]{sx, sy});
        while (!open.isEmpty()) {
            int[] p = open.poll();
            if (World.isSolid(p[0], p[1], false) || seen[p[0] + p[1] * World.tileMapW]) {
                continue;
            }
            if (exit[p[0] + p[1] * World.tileMapW]) {
                return true;
            }
            seen[p[0] + p[1] * World.tileMapW] = true;
            open.add(new int[]{p[0] + 1, p[1]});
            open.add(new int[]{p[0] - 1, p[1]});
            open.add(new int[]{p[0], p[1] + 1});
            open.add(new int[]{p[0], p[1] - 1});
        }
        return false;
    }
}

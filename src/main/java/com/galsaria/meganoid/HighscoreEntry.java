/*
 * Packs a score, world and level into one int and unpacks it again: score times 10000, plus 10
 * minus world in the hundreds, plus 5 minus level in the units.
 */
package com.galsaria.meganoid;

public class HighscoreEntry {
    public String playerName;
    public int score;
    public int worldReached;
    public int levelReached;

    public final int encodeScore(int score, int world, int level) {
        this.score = score;
        this.worldReached = world;
        this.levelReached = level;
        // Score 7, world 3, level 2 gives 3 + 700 + 70000 = 70703, which decodeScore splits back
        // into 7, 3 and 2.
        return (5 - this.levelReached) + (10 - this.worldReached) * 100 + this.score * 10000;
    }

    public final void decodeScore(int encodedScore, String name) {
        this.playerName = name;

        this.score = encodedScore / 10000;
        this.worldReached = 10 - (encodedScore % 10000 / 100);
        this.levelReached = 5 - encodedScore % 100;
    }
}

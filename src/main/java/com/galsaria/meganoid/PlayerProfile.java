/*
 * Keeps a player's options, control layouts, progress counters and unlock arrays, and stores them
 * in libGDX Preferences under a name the caller gives. saveSettings writes and loadSettings reads
 * the same keys, and both add the counters and unlock values into a checksum kept under
 * "LastMinuteEvent". A second store, named with an "svg" suffix, holds one saved run taken from
 * static World and PlayerEntity state. saveGamefile writes it with a sum under "mycrc",
 * checkValidGamefile recomputes that sum, loadGameFile runs the check before restoring, and
 * clearGamefile marks the run empty.
 */
package com.galsaria.meganoid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.galsaria.meganoid.ai.PlayerEntity;

public class PlayerProfile {
    /**
     * Written as "version" on save; loadSettings compares the stored value against it and logs any
     * difference.
     */
    public static final int PROFILEVERSION = 1;
    public int musicVolume;
    public int soundVolume;
    public int ambientVolume;
    /**
     * Sixteen key bindings; loadSettings fills unset ones with -1, and every value, including
     * those -1s, counts toward the settings checksum.
     */
    public int[] keyboardSettings;
    public int personalBest;
    public int replicationUsage;
    public int labCoatsJumped;
    public int robotsCrushed;


    public int[] lockedItems;

    public boolean[] permaUnlockedItems;

    /**
     * On-screen control positions, six slots each; -999 marks a slot with no stored position, and
     * resetControls lays out slots 0 to 4.
     */
    public int[] stickX;
    public int[] stickY;
    /**
     * Twelve mapped gamepad inputs per controller, -999 where none is stored.
     */
    public int[] controller1;
    public int[] controller2;
    public int gamepadDeadzone;
    public boolean useScreenshake;
    public boolean useMusic;
    public boolean useSFX;
    public boolean useFullscreen;
    public int storedWindowedModeID;
    public boolean skipIntro;


    public int playerSessions;

    public int maxWorld;
    public int totalDiamonds;

    public int dpadScale;
    public int touchSense;
    public boolean fixedStick;

    public boolean[] challengeDone;

    public int[] lockedEntities;


    public int[] lockedWorlds;
    public int lastPermaItemSelected;
    public boolean showInventoryHint;

    /**
     * Sizes every array that the save and load loops walk; the entity and permanent-item arrays
     * follow the lengths of tables in Globals, so changing those tables changes how many indexed
     * keys are read and written.
     */
    public PlayerProfile() {
        this.stickX = new int[6];
        this.stickY = new int[6];
        this.touchSense = 1;
        this.keyboardSettings = new int[16];
        // Slot 0 starts unset until loadSettings or resetControls supplies a position.
        this.stickX[0] = -999;
        this.stickY[0] = -999;

        this.controller1 = new int[12];
        this.controller2 = new int[12];
        this.challengeDone = new boolean[6];

        this.totalDiamonds = 0;

        this.lockedItems = new int[31];
        this.lockedEntities = new int[Globals.entityItems.length];
        this.lockedWorlds = new int[8];
        // One more entry than Globals.permaUnlockItems has, so there is one extra "pui" key.
        this.permaUnlockedItems = new boolean[Globals.permaUnlockItems.length + 1];


        // just some defaults
        musicVolume = 8;
        soundVolume = 7;
        ambientVolume = 5;
        playerSessions = 0;
        personalBest = 0;
        replicationUsage = 0;
    }

    /**
     * Reads each field back from the named store, falling back to the defaults shown when a key is
     * absent, and rebuilds the same checksum that saveSettings stores.
     */
    public final void loadSettings(String setName) {
        int crc = 0;
        int i;

        Globals.debug("loadsettings()");

        Preferences set = Gdx.app.getPreferences(setName);
        if (!set.contains("usemusic")) {
            Globals.debug(".....creating default settings");
        }

        int ver = set.getInteger("version", 0);

        useMusic = set.getBoolean("usemusic", true);
        useSFX = set.getBoolean("usesfx", true);
        useFullscreen = set.getBoolean("useFullscreen", false);

        storedWindowedModeID = set.getInteger("storedWindowedModeID", 2);

        musicVolume = set.getInteger("musicvolume", 8);
        ambientVolume = set.getInteger("ambientvolume", 8);
        soundVolume = set.getInteger("soundvolume", 7);

        lastPermaItemSelected = set.getInteger("lastPermaItemSelected", -2);

        showInventoryHint = set.getBoolean("showInventoryHint", true);

        // maxWorld and totalDiamonds live under the keys "interfacebg" and "interfacetd";
        // saveSettings must use the same names or the values reset to their defaults.
        maxWorld = set.getInteger("interfacebg", 1);
        crc += maxWorld;
        totalDiamonds = set.getInteger("interfacetd", 0);
        crc += totalDiamonds;
        skipIntro = set.getBoolean("skipintro", false);

        Globals.debug(" diamonds:" + totalDiamonds);

        playerSessions = set.getInteger("playersessions", 0);
        crc += playerSessions;
        personalBest = set.getInteger("personalBest", 0);
        crc += personalBest;
        replicationUsage = set.getInteger("replicationUsage", 0);
        crc += replicationUsage;

        labCoatsJumped = set.getInteger("labCoatsJumped", 0);
        crc += labCoatsJumped;
        robotsCrushed = set.getInteger("robotsCrushed", 0);
        crc += robotsCrushed;

        // level unlock items
        for (i = 0; i < this.lockedItems.length; i++) {
            this.lockedItems[i] = set.getInteger("lvlsttng" + i, 0);
            crc += this.lockedItems[i];
        }
        // entities unlocked!
        for (i = 0; i < this.lockedEntities.length; i++) {
            this.lockedEntities[i] = set.getInteger("wlrdsttng" + i, 0);
            crc += this.lockedEntities[i];
        }

        // worlds unlocked
        for (i = 0; i < this.lockedWorlds.length; i++) {
            this.lockedWorlds[i] = set.getInteger("arstng" + i, 0);
            crc += this.lockedWorlds[i];
        }

        // permaitems
        for (i = 0; i < this.permaUnlockedItems.length; i++) {
            // A true flag adds 2 to the checksum and a false adds nothing, so three unlocked items
            // contribute 6.
            this.permaUnlockedItems[i] = set.getBoolean("pui" + i, false);
            if (this.permaUnlockedItems[i]) {
                crc += 2;
            }
        }

        // challenges done
        for (i = 0; i < this.challengeDone.length; i++) {

            this.challengeDone[i] = set.getBoolean("isac" + i, false);
        }

        // Counts down from 11 to 0, covering all twelve slots of both controllers.
        for (i = 12; --i >= 0; ) {
            this.controller1[i] = set.getInteger("controller1" + i, -999);
            this.controller2[i] = set.getInteger("controller2" + i, -999);
        }


        this.gamepadDeadzone = set.getInteger("deadzone", 4);
        for (i = 6; --i >= 0; ) {
            this.stickX[i] = set.getInteger("stickx" + i, -999);
            this.stickY[i] = set.getInteger("sticky" + i, -999);
        }

        // A profile with a stored slot 0 but no slot 4 gets slot 4 at the same default position
        // resetControls uses (16, 64), so a layout saved without that slot still has it placed.
        if (this.stickX[4] < 0) {
            if (this.stickX[0] >= 0) {
                this.stickX[4] = 16;
                this.stickY[4] = 64;
            }

        }
        this.dpadScale = set.getInteger("dpadScale", 1);

        this.touchSense = set.getInteger("touchSense", 1);
        this.fixedStick = set.getBoolean("fixedStick", true);

        // Unset bindings read as -1 and still enter the sum, so sixteen unset keys contribute -16.
        for (i = 16; --i >= 0; ) {
            this.keyboardSettings[i] = set.getInteger("kbSettings" + i, -1);
            crc += this.keyboardSettings[i];

        }


        // Screen shake is applied directly to the static World setting.
        World.screenShakeEnabled = set.getBoolean("screenshake", true);


        int mycrc = set.getInteger("LastMinuteEvent", -1);
        // A stored sum of zero or less counts as valid, including the -1 returned when the key is
        // absent; any positive value must equal the recomputed sum, so a profile that was never
        // saved passes.
        boolean crc_valid = mycrc <= 0 || mycrc == crc;

        if (crc_valid)
            Globals.debug(".....PlayerProfile:load() CRC valid");
        else
            Globals.debug(".....PlayerProfile:load() CRC not valid");

        if (PROFILEVERSION != ver) {
            Globals.debug(".....PlayerProfile:version difference, ignore CRC");
        }
    }

    /**
     * Writes every field to the named store, sums the same values loadSettings sums, stores that
     * sum last and flushes.
     */
    public final void saveSettings(String setName) {
        int crc = 0;
        Globals.debug("savesettings()");

        Preferences set = Gdx.app.getPreferences(setName);

        set.putInteger("version", PROFILEVERSION);
        set.putBoolean("usemusic", useMusic);
        set.putBoolean("usesfx", useSFX);
        set.putBoolean("useFullscreen", useFullscreen);
        set.putInteger("storedWindowedModeID", storedWindowedModeID);

        // audio
        set.putInteger("musicvolume", musicVolume);
        set.putInteger("ambientvolume", ambientVolume);
        set.putInteger("soundvolume", soundVolume);

        //HUD
        set.putBoolean("showInventoryHint", showInventoryHint);

        set.putInteger("lastPermaItemSelected", lastPermaItemSelected);

        //working values
        set.putInteger("interfacebg", maxWorld);
        crc += maxWorld;

        set.putInteger("interfacetd", totalDiamonds);
        crc += totalDiamonds;
        set.putBoolean("skipintro", skipIntro);

        set.putInteger("playersessions", playerSessions);
        crc += playerSessions;
        set.putInteger("personalBest", personalBest);
        crc += personalBest;
        set.putInteger("replicationUsage", replicationUsage);
        crc += replicationUsage;


        set.putInteger("labCoatsJumped", labCoatsJumped);
        crc += labCoatsJumped;
        set.putInteger("robotsCrushed", robotsCrushed);
        crc += robotsCrushed;


        // settings
        for (int i = 6; --i >= 0; ) {
            set.putInteger("stickx" + i, this.stickX[i]);
            set.putInteger("sticky" + i, this.stickY[i]);
        }
        set.putInteger("touchSense", this.touchSense);
        set.putBoolean("fixedStick", fixedStick);


        set.putInteger("dpadScale", this.dpadScale);

        for (int i = 16; --i >= 0; ) {
            set.putInteger("kbSettings" + i, this.keyboardSettings[i]);
            crc += this.keyboardSettings[i];
        }


        // locked gear
        for (int i = 0; i < this.lockedItems.length; i++) {
            crc += this.lockedItems[i];
            set.putInteger("lvlsttng" + i, this.lockedItems[i]);
        }

        // entities unlocked!
        for (int i = 0; i < this.lockedEntities.length; i++) {
            crc += this.lockedEntities[i];
            set.putInteger("wlrdsttng" + i, this.lockedEntities[i]);
        }

        // worlds unlocked
        for (int i = 0; i < this.lockedWorlds.length; i++) {
            crc += this.lockedWorlds[i];

            set.putInteger("arstng" + i, this.lockedWorlds[i]);
        }

        for (int i = 0; i < this.permaUnlockedItems.length; i++) {
            if (this.permaUnlockedItems[i]) crc += 2;
            set.putBoolean("pui" + i, this.permaUnlockedItems[i]);
        }

        for (int i = 12; --i >= 0; ) {
            set.putInteger("controller1" + i, this.controller1[i]);
            set.putInteger("controller2" + i, this.controller2[i]);
        }


        set.putInteger("deadzone", this.gamepadDeadzone);

        // save dem challenges
        for (int i = 0; i < this.challengeDone.length; i++)
            set.putBoolean("isac" + i, this.challengeDone[i]);

        set.putBoolean("screenshake", World.screenShakeEnabled);

        // Read back by loadSettings for the checksum comparison.
        set.putInteger("LastMinuteEvent", crc);

        // Preferences puts are only persisted once flush is called.
        set.flush();

        Globals.debug(".....PlayerProfile:saved()");
    }

    /**
     * Places slots 0 to 3 along the bottom edge, 48 pixels above it, and slot 4 near the top left;
     * on an 800 by 480 screen slots 0 to 3 land at x 16, 56, 718 and 760, all at y 432.
     */
    public final void resetControls(int width, int height) {
        this.stickX[0] = 16;
        this.stickY[0] = height - 48;

        this.stickX[1] = 56;
        this.stickY[1] = height - 48;

        this.stickX[2] = width - 82;
        this.stickY[2] = height - 48;

        this.stickX[3] = width - 40;
        this.stickY[3] = height - 48;

        this.stickX[4] = 16;
        this.stickY[4] = 64;
    }


    /**
     * Writes the current run from static World and PlayerEntity fields. The checksum covers the
     * seeds, random position, level, world, world setting, diamonds, score, both jump counters,
     * lives and inventory; the darkness, water, robot, hack-room, hack and challenge values are
     * stored but not summed, and checkValidGamefile must add exactly the same keys.
     */
    public final void saveGamefile(World world, PlayerEntity player, String setName) {
        int crc = 0;
        Globals.debug("saveGamefile()");

        Preferences set = Gdx.app.getPreferences(setName + "svg");
        // checkValidGamefile and loadGameFile test whether this key exists.
        set.putBoolean("savegame", true);

        set.putInteger("seedx", World.seedX);
        crc += World.seedX;
        set.putInteger("seedy", World.seedY);
        crc += World.seedY;
        set.putInteger("seedz", World.seedZ);
        crc += World.seedZ;
        set.putInteger("nextint", Globals.randomNextInt);
        crc += Globals.randomNextInt;
        set.putInteger("level", World.level);
        crc += World.level;
        set.putInteger("world", World.world);
        crc += World.world;
        set.putInteger("worlds", World.worldSetting);
        crc += World.worldSetting;

        set.putInteger("diamonds", World.diamonds);
        crc += World.diamonds;
        set.putInteger("score", World.score);
        crc += World.score;

        set.putInteger("labCoatsJumped", World.labCoatsJumped);
        crc += World.labCoatsJumped;
        set.putInteger("robotsJumped", World.robotsJumped);
        crc += World.robotsJumped;

        set.putBoolean("firstHackRoom", World.firstHackRoom);
        set.putBoolean("isDark", World.isDark);
        set.putBoolean("isWater", World.isWater);
        set.putBoolean("dohdoh", World.savedRobots);

        set.putInteger("maxLives", player.maxLives);
        crc += player.maxLives;
        set.putInteger("lives", player.lives);
        crc += player.lives;


        // One "inf" key per inventory slot, each summed, so changing PlayerEntity.inventory.length
        // changes what the checksum check reads.
        for (int i = 0; i < PlayerEntity.inventory.length; i++) {

            set.putInteger("inf" + i, PlayerEntity.inventory[i]);
            crc += PlayerEntity.inventory[i];
        }

        for (int i = 0; i < World.activeHacks.length; i++) {
            set.putBoolean("hcs" + i, World.activeHacks[i]);
        }
        set.putInteger("chalmod", World.currentChallengeID);


        set.putInteger("mycrc", crc);
        Globals.debug(" savegame ok (crc:" + crc + ")");

        set.flush();
    }

    /**
     * Returns false without touching any state when the checksum check fails or no saved run
     * exists; otherwise restores World statics, the player and the inventory, then returns true.
     */
    public final boolean loadGameFile(World world, PlayerEntity player, String setName) {
        Globals.debug("loadGamefile()");
        // check valid crc before loading
        if (!this.checkValidGamefile(setName)) return false;

        Preferences set = Gdx.app.getPreferences(setName + "svg");
        if (!set.contains("savegame")) {
            Globals.debug("\t\tno load file found");
            return false;
        }

        World.seedX = set.getInteger("seedx", World.seedX);
        World.seedY = set.getInteger("seedy", World.seedY);
        World.seedZ = set.getInteger("seedz", World.seedZ);

        // The random table is rebuilt from the restored seeds before the saved position is
        // applied, so randomNextInt ends at the stored value.
        Globals.fillRandomTable(World.seedX, World.seedY, World.seedZ);

        Globals.randomNextInt = set.getInteger("nextint", 0);

        World.level = set.getInteger("level", 0);
        World.world = set.getInteger("world", 0);
        World.worldSetting = set.getInteger("worlds", 0);
        World.diamonds = set.getInteger("diamonds", 0);
        World.score = set.getInteger("score", 0);
        World.firstHackRoom = set.getBoolean("firstHackRoom", false);

        World.labCoatsJumped = set.getInteger("labCoatsJumped", 0);
        World.robotsJumped = set.getInteger("robotsJumped", 0);

        World.isDark = set.getBoolean("isDark", false);
        World.isWater = set.getBoolean("isWater", false);
        World.savedRobots = set.getBoolean("dohdoh", false);

        for (int i = 0; i < World.activeHacks.length; i++) {
            World.activeHacks[i] = set.getBoolean("hcs" + i, false);
        }
        World.currentChallengeID = set.getInteger("chalmod", 0);


        player.maxLives = set.getInteger("maxLives", 3);
        // Lives default to the maxLives just read, so a store without "lives" starts the player at
        // full lives.
        player.lives = set.getInteger("lives", player.maxLives);


        for (int i = 0; i < PlayerEntity.inventory.length; i++) {
            PlayerEntity.inventory[i] = set.getInteger("inf" + i, 0);
        }

        return true;
    }

    /**
     * Adds the stored values for the keys saveGamefile summed and compares the total with "mycrc";
     * missing seed and random keys fall back to the current World and Globals values, and a
     * missing maxLives to 3. If "score" is edited from 500 to 900 while "mycrc" stays the same,
     * the sum rises by 400 and the file is rejected.
     */
    public final boolean checkValidGamefile(String setName) {
        Globals.debug("checkGamefile()");
        int crc = 0;

        Preferences set = Gdx.app.getPreferences(setName + "svg");
        if (!set.contains("savegame")) {
            Globals.debug("\t\tno load file found");
            return false;
        }

        crc += set.getInteger("seedx", World.seedX);
        crc += set.getInteger("seedy", World.seedY);
        crc += set.getInteger("seedz", World.seedZ);
        crc += set.getInteger("nextint", Globals.randomNextInt);
        crc += set.getInteger("level", 0);
        crc += set.getInteger("world", 0);
        crc += set.getInteger("worlds", 0);
        crc += set.getInteger("diamonds", 0);
        crc += set.getInteger("score", 0);
        crc += set.getInteger("labCoatsJumped", 0);
        crc += set.getInteger("robotsJumped", 0);
        crc += set.getInteger("maxLives", 3);
        crc += set.getInteger("lives", 0);

        for (int i = 0; i < PlayerEntity.inventory.length; i++) {
            crc += set.getInteger("inf" + i, 0);
        }
        int mycrc = set.getInteger("mycrc", 0);
        if (mycrc != crc) {
            Globals.debug(" invalid save game [" + mycrc + " / " + crc + "]");
            return false;
        }
        Globals.debug(" checkGame ok [" + mycrc + " / " + crc + "]");

        return true;
    }

    /**
     * The "savegame" key stays present, so loadGameFile turns down a cleared file through
     * checkValidGamefile, where the stored -1 must differ from the recomputed sum.
     */
    public final void clearGamefile(String setName) {
        Globals.debug("clearGamefile()");
        Preferences set = Gdx.app.getPreferences(setName + "svg");
        set.putBoolean("savegame", false);
        set.putInteger("mycrc", -1);
        set.flush();
    }
}

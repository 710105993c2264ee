/*
 * Runs an in-game editor for room templates. roomTemplates holds six room types of 48 slots each,
 * and each slot is an 8-row by 10-column tile grid stored row-major at index y*10+x. init fills it
 * once from the WGCell ROOM classes. Each frame, update draws the chosen slot and handles the
 * arrow keys, and render draws the button bar and either the slot picker or the paint cursor,
 * whose clicks go through toggleTile. Play copies the grids back into WGCell, writes templates.txt
 * and generates a world, while Save only writes the file. All state is static and shared by these
 * methods, with -1 meaning no room type or slot is chosen.
 */
package com.galsaria.meganoid.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.ai.BulletEntityList;
import com.galsaria.meganoid.ai.FXEntityList;
import com.galsaria.meganoid.ai.MonsterEntityList;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.meganoid.worldgenerator.WGCell;
import com.galsaria.meganoid.worldgenerator.WorldGenerator;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;

public class leveleditor {
    /**
     * Number of the button group being drawn. renderButtonBar resets it to 0 and increments it
     * after each group, and the top-level listeners copy it into mainButtonSelected to open that
     * group's submenu. Listeners read this static field when onSelected runs, not a value captured
     * when the listener was created.
     */
    static int buttonID = 0;

    /**
     * Each icon constant is a row index into edUI.icons, so the rows built in init must stay in
     * the same order as these values.
     */
    private static final int iconLoad = 0;
    private static final int iconPlay = 1;
    private static final int iconExit = 2;
    private static final int iconLight = 3;
    private static final int iconSave = 4;
    private static final int iconRoom0 = 5;
    private static final int iconRoom1 = 6;
    private static final int iconRoom2 = 7;
    private static final int iconRoom3 = 8;
    private static final int iconRoom4 = 9;
    private static final int iconRoom5 = 10;

    // tools
    private static final int iconTileType = 11;
    private static final int iconTileSolid = 12;
    private static final int iconTileRocket = 13;
    private static final int iconTileSpike = 14;
    private static final int iconLASERV = 15;
    private static final int iconLASERH = 16;
    private static final int iconElevator = 17;
    private static final int iconDropblock = 18;

    private static final int iconDiamond = 19;
    private static final int iconGreenKey = 20;
    private static final int iconBlueKey = 21;
    private static final int iconRedKey = 22;
    private static final int iconTurret = 23;
    private static final int iconLevelExit = 24;
    private static final int iconCrate = 25;

    private static final int iconBigBrain = 26;
    private static final int iconMetal = 27;
    private static final int iconCrawler = 28;
    private static final int iconROBOT = 29;
    private static final int iconSHOPITEM = 30;
    private static final int iconREPLICATOR = 31;
    private static final int iconCRITTER = 32;
    private static final int iconSCENERY1 = 33;
    private static final int iconALIENBRAIN = 34;
    private static final int iconALIENGOO = 35;
    private static final int iconMEGADIAMOND = 36;
    private static final int iconMonitor = 37;

    /**
     * Last row of edUI.icons; an icon added after it needs a new row at the end of the table in
     * init.
     */
    private static final int iconEraseTemplate = 38;

    // icon, tile
    public static int[] tileButtons = {
            iconTileSolid, 1,
            iconTileRocket, 10,
            iconTileSpike, 11,
            iconLASERV, 12,
            iconLASERH, 13,
            iconElevator, 50,
            iconDropblock, 51,
            iconDiamond, 52,
            iconGreenKey, 53,
            iconBlueKey, 54,
            iconRedKey, 55,
            iconTurret, 14,
            iconLevelExit, 57,
            iconCrate, 15,
            iconBigBrain, 16,
            iconMetal, 2,
            iconCrawler, 17,
            iconROBOT, 18,
            iconSHOPITEM, 19,
            iconREPLICATOR, 20,
            iconCRITTER, 21,
            iconSCENERY1, 22,
            iconALIENBRAIN, 23,
            iconALIENGOO, 24,
            iconMEGADIAMOND, 25,
            iconMonitor, 26,
    };

    /**
     * Tile value the left mouse button paints, and the icon shown for it beside the grid. A
     * palette button sets both from one tileButtons pair, and init starts them at the solid tile.
     */
    private static int editTile = 0;
    private static int editTileIcon = 0;

    /**
     * Group number whose submenu is open, or -1 for none. A submenu is drawn only while this
     * equals its group's buttonID, and it closes after the cursor has been off every button for
     * more than 64 calls.
     */
    private static int mainButtonSelected = 0;

    /**
     * Working copy of all templates as [room type][slot][cell], 6 by 48 by 80. It stays null until
     * grabTemplates runs and is kept across later init calls, so edits survive leaving and
     * reopening the editor.
     */
    public static int[][][] roomTemplates = null;

    /**
     * Room type (0..5) and slot being edited. Either one at -1 hides the grid, the status text and
     * painting.
     */
    private static int editRoomType = 0, editRoomTemplate = 0;
    /**
     * stateMain shows the editable grid and statePickTemplate shows the slot picker. A room type
     * button switches to the picker, and a click on a thumbnail switches back.
     */
    private static int menuState = 0;

    private static final int statePickTemplate = 1;
    private static final int stateMain = 0;

    /**
     * Top-left screen pixel of the 160 by 128 pixel grid, recomputed by update each frame and read
     * by render for the cursor hit test.
     */
    public static int worldPaddingX, worldPaddingY;

    /**
     * Loads the editor texture and icon table and resets the selection; update and render index
     * edUI.icons and roomTemplates, so this must run before them.
     */
    public static final void init() {
        // Only the first call copies from WGCell; later calls keep the edited copy.
        if (roomTemplates == null) {
            grabTemplates();
        }

        // The boolean asks libGDX to build mipmaps for the editor sheet.
        edUI.edImage = new Texture(Gdx.files.internal("uieditor.png"), true);

        // Each row is {x, y, width, height} in uieditor.png; the drawing code reads only x and y
        // and assumes a 16 by 16 icon.
        edUI.icons = new int[][]{
                {0, 16, 16, 16},// iconLoad
                {16, 16, 16, 16},// iconPlay
                {32, 16, 16, 16},// iconExit
                {48, 16, 16, 16},// iconLight
                {64, 16, 16, 16},// iconSave
                {64, 32, 16, 16},// iconRoom0
                {0, 32, 16, 16},// iconRoom1
                {16, 32, 16, 16},// iconRoom2
                {32, 32, 16, 16},// iconRoom3
                {48, 32, 16, 16},// iconRoom4
                {80, 32, 16, 16},// iconRoom5

                {80, 16, 16, 16},// iconTileType
                {0, 48, 16, 16},// iconTileSolid
                {48, 48, 16, 16},// iconTileRocket
                {64, 48, 16, 16},// iconTileSpike
                {96, 48, 16, 16},// iconLASERV
                {112, 48, 16, 16},// iconLASERH
                {80, 48, 16, 16},// iconElevator
                {48, 64, 16, 16},// iconDropblock

                {64, 64, 16, 16},// iconDiamond
                {80, 64, 16, 16},// iconGreenKey
                {96, 64, 16, 16},// iconBlueKey
                {112, 64, 16, 16},// iconRedKey
                {0, 80, 16, 16},// iconTurret
                {16, 80, 16, 16},// iconLevelExit
                {32, 80, 16, 16},// iconCrate

                {64, 80, 16, 16},// iconBigBrain
                {80, 80, 16, 16},// iconMetal
                {96, 80, 16, 16},// iconCrawler
                {112, 80, 16, 16},// iconROBOT
                {0, 96, 16, 16},// iconSHOPITEM
                {16, 96, 16, 16},// iconREPLICATOR
                {32, 96, 16, 16},// iconCRITTER
                {48, 96, 16, 16},// iconSCENERY1
                {64, 96, 16, 16},// iconALIENBRAIN
                {80, 96, 16, 16},// iconALIENGOO
                {96, 96, 16, 16},// iconMEGADIAMOND
                {112, 96, 16, 16},// iconMonitor

                {96, 16, 16, 16},// iconEraseTemplate

        };


        // -1 closes every submenu and clears the room type and slot, so nothing is drawn or
        // painted until a template is picked.
        mainButtonSelected = -1;
        menuState = 0;
        editRoomType = -1;
        editRoomTemplate = -1;

        // The brush starts as tile 1, the always-solid tile.
        editTile = 1;
        editTileIcon = iconTileSolid;

        // The editor draws in plain screen coordinates, so the camera offset is cleared; render
        // repeats this every frame.
        World.offsetX = 0;
        World.offsetY = 0;

        // Lit rendering stays off while editing; Play level and Exit editor turn it back on.
        myCanvas.isLightRendering = false;

    }

    public static final void grabTemplates() {

        // Every type gets all 48 slots of 80 cells, whatever WGCell holds, and slots with no
        // WGCell row stay all zero, which getMaxTemplates reads as empty. The copy needs each
        // WGCell type to hold at most 48 rows of at most 80 values, or the indexing fails.
        roomTemplates = new int[6][48][80];
        // Values are copied cell by cell, so editing roomTemplates leaves WGCell untouched until
        // pushTemplates.
        for (int y = 0; y < WGCell.ROOM0.data.length; y++) {
            for (int x = 0; x < WGCell.ROOM0.data[y].length; x++) {
                roomTemplates[0][y][x] = WGCell.ROOM0.data[y][x];
            }
        }

        for (int y = 0; y < WGCell.ROOM1.data.length; y++) {
            for (int x = 0; x < WGCell.ROOM1.data[y].length; x++) {
                roomTemplates[1][y][x] = WGCell.ROOM1.data[y][x];
            }
        }

        for (int y = 0; y < WGCell.ROOM2.data.length; y++) {
            for (int x = 0; x < WGCell.ROOM2.data[y].length; x++) {
                roomTemplates[2][y][x] = WGCell.ROOM2.data[y][x];
            }
        }

        for (int y = 0; y < WGCell.ROOM3.data.length; y++) {
            for (int x = 0; x < WGCell.ROOM3.data[y].length; x++) {
                roomTemplates[3][y][x] = WGCell.ROOM3.data[y][x];
            }
        }

        for (int y = 0; y < WGCell.ROOM4.data.length; y++) {
            for (int x = 0; x < WGCell.ROOM4.data[y].length; x++) {
                roomTemplates[4][y][x] = WGCell.ROOM4.data[y][x];
            }
        }

        for (int y = 0; y < WGCell.ROOM5.data.length; y++) {
            for (int x = 0; x < WGCell.ROOM5.data[y].length; x++) {
                roomTemplates[5][y][x] = WGCell.ROOM5.data[y][x];
            }
        }

    }

    /**
     * Writes the edited grids back into the WGCell ROOM data and then saves them to file; Play
     * level calls it just before WorldGenerator.GenerateWorld.
     */
    public static final void pushTemplates() {


        // WGCell arrays only grow, to one past the last template; they never shrink, and the
        // copy below fills as many slots as WGCell now holds.
        int mt = getMaxTemplates(0);
        if (mt > WGCell.ROOM0.data.length) {
            // The fresh array starts at zero, but every row of it is overwritten from
            // roomTemplates below.
            WGCell.ROOM0.data = new int[mt][80];
        }

        mt = getMaxTemplates(1);
        if (mt > WGCell.ROOM1.data.length) {
            WGCell.ROOM1.data = new int[mt][80];
        }

        mt = getMaxTemplates(2);
        if (mt > WGCell.ROOM2.data.length) {
            WGCell.ROOM2.data = new int[mt][80];
        }

        mt = getMaxTemplates(3);
        if (mt > WGCell.ROOM3.data.length) {
            WGCell.ROOM3.data = new int[mt][80];
        }

        mt = getMaxTemplates(4);
        if (mt > WGCell.ROOM4.data.length) {
            WGCell.ROOM4.data = new int[mt][80];
        }

        mt = getMaxTemplates(5);
        if (mt > WGCell.ROOM5.data.length) {
            WGCell.ROOM5.data = new int[mt][80];
        }

        // Rows that WGCell already held past getMaxTemplates are copied too, cleared slots
        // included, so they become all-zero rows rather than being dropped.
        for (int y = 0; y < WGCell.ROOM0.data.length; y++) {
            for (int x = 0; x < WGCell.ROOM0.data[y].length; x++) {
                WGCell.ROOM0.data[y][x] = roomTemplates[0][y][x];
            }
        }

        for (int y = 0; y < WGCell.ROOM1.data.length; y++) {
            for (int x = 0; x < WGCell.ROOM1.data[y].length; x++) {
                WGCell.ROOM1.data[y][x] = roomTemplates[1][y][x];
            }
        }

        for (int y = 0; y < WGCell.ROOM2.data.length; y++) {
            for (int x = 0; x < WGCell.ROOM2.data[y].length; x++) {
                WGCell.ROOM2.data[y][x] = roomTemplates[2][y][x];
            }
        }

        for (int y = 0; y < WGCell.ROOM3.data.length; y++) {
            for (int x = 0; x < WGCell.ROOM3.data[y].length; x++) {
                WGCell.ROOM3.data[y][x] = roomTemplates[3][y][x];
            }
        }

        for (int y = 0; y < WGCell.ROOM4.data.length; y++) {
            for (int x = 0; x < WGCell.ROOM4.data[y].length; x++) {
                WGCell.ROOM4.data[y][x] = roomTemplates[4][y][x];
            }
        }

        for (int y = 0; y < WGCell.ROOM5.data.length; y++) {
            for (int x = 0; x < WGCell.ROOM5.data[y].length; x++) {
                WGCell.ROOM5.data[y][x] = roomTemplates[5][y][x];
            }
        }
        // The file then holds the same grids just pushed into WGCell.
        saveTemplates();
    }

    /**
     * Rewrites templates.txt, relative to libGDX's external storage root, as Java source: one
     * nested class ROOMn per room type, each with a data array literal. Deleting the file first
     * matters because every writeString call below appends.
     */
    public static final void saveTemplates() {

        FileHandle templatesFile = Gdx.files.external("templates.txt");

        if (templatesFile.exists()) {
            templatesFile.delete();
        }

        // Types are written 0 through 5; a type with no templates still gets its class and an
        // empty array literal.
        for (int rt = 0; rt <= 5; rt++) {
            int mt = getMaxTemplates(rt);
            templatesFile.writeString("\tpublic static final class ROOM" + rt + "\n", true);
            templatesFile.writeString("\t{", true);

            templatesFile.writeString("\t\tpublic static int[][] data\n", true);
            templatesFile.writeString("\t\t\t\t= new int[][]\n", true);
            templatesFile.writeString("\t\t\t\t\t{\n", true);

            // The first getMaxTemplates(rt) slots are written, up to the last template; a cleared
            // slot before it is written as an all-zero row.
            for (int i = 0; i < mt; i++) {
                templatesFile.writeString("\t\t\t\t\t\t{\n", true);
                templatesFile.writeString("\t\t\t\t\t\t\t", true);
                // Each slot is written as one source line of eight groups, one per grid row. The
                // first value of a group is prefixed by two spaces and the rest by commas, groups
                // are joined by a comma and tab, and the eighth group ends the line. A row of ten
                // solid tiles thus reads as two spaces followed by 1,1,1,1,1,1,1,1,1,1.
                for (int ty = 0; ty < 8; ty++) {
                    for (int tx = 0; tx < 10; tx++) {
                        if (tx != 0) {
                            templatesFile.writeString("," + roomTemplates[rt][i][(ty * 10) + tx], true);
                        } else {
                            templatesFile.writeString("  " + roomTemplates[rt][i][(ty * 10) + tx], true);
                        }
                    }
                    if (ty < 7) {
                        templatesFile.writeString(",\t", true);
                    } else {
                        templatesFile.writeString("\n", true);
                    }
                }
                templatesFile.writeString("\t\t\t\t\t\t},\n", true);
            }


            templatesFile.writeString("\t\t\t\t\t};\n\n", true);
            templatesFile.writeString("\t\t\t\t};\n\n", true);
        }
    }


    /**
     * Per-frame step of the editor. It frees the cursor, keeps lit rendering off with a fixed
     * ambient light, centres the grid, draws the chosen slot cell by cell at 16 pixels per cell,
     * and moves between slots and types with the arrow keys.
     */
    public static final void update() {

        GameInput.catchCursor = false;
        myCanvas.isLightRendering = false;

        Light.setAmbientLight(0.2f, 0.25f, 0.3f, 1);
        // Half the screen minus half the grid (10 cells of 16 = 160 wide, 8 of 16 = 128 tall)
        // centres it; a 480 by 320 screen gives padding 160 and 96.
        worldPaddingX = (Render.width >> 1) - 80;
        worldPaddingY = (Render.height >> 1) - 64;

        // Nothing is drawn until both a room type and a slot are chosen.
        if ((editRoomType >= 0) && (editRoomTemplate >= 0)) {
            int tmpX = worldPaddingX, tmpY;
            int tmpTile;
            int contentID = 0;
            // The outer loop walks columns and the inner loop walks rows, so tmpY restarts at the
            // top for each column.
            for (int x = 0; x < 10; x++) {
                tmpY = worldPaddingY;
                for (int y = 0; y < 8; y++) {
                    // Pressing right stops at type 0's last slot; this clamp keeps the index
                    // inside the shown type's slots before the array is indexed.
                    if (editRoomTemplate >= roomTemplates[editRoomType].length) {
                        editRoomTemplate = roomTemplates[editRoomType].length - 1;
                    }
                    tmpTile = roomTemplates[editRoomType][editRoomTemplate][(y * 10) + x];
                    // values above 500 or 300 carry an extra content marker on top of the tile
                    contentID = 0;
                    // Checking 500 first matters, because 514 would also pass the 300 test. 514
                    // gives tile 14 with marker 1, and 314 gives tile 14 with marker 2.
                    if (tmpTile > 500) {
                        tmpTile -= 500;
                        contentID = 1;
                    } else if (tmpTile > 300) {
                        tmpTile -= 300;
                        contentID = 2;
                    }

                    // Tiles 1 and 56 both show the solid icon, and 56 adds the diamond icon at
                    // half alpha on top; 56 is the value toggleTile stores for a diamond placed
                    // over solid.
                    if ((tmpTile == 1) || (tmpTile == 56)) {
                        Render.dest.set(tmpX, tmpY, tmpX + 16, tmpY + 16);
                        Render.src.set(0, 48, 16, 64);
                        Render.drawBitmap(edUI.edImage, false);
                        if (tmpTile == 56) {
                            Render.setAlpha(128);
                            Render.dest.set(tmpX, tmpY, tmpX + 16, tmpY + 16);
                            Render.src.set(64, 64, 80, 80);
                            Render.drawBitmap(edUI.edImage, false);
                            Render.setAlpha(255);
                        }
                    } else {
                        // Other values are drawn with the icon of the matching tileButtons pair.
                        // Tile 0 and any value not in the table draw nothing, so the cell stays
                        // empty.
                        for (int i = 0; i < tileButtons.length >> 1; i++) {
                            if (tileButtons[(i * 2) + 1] == tmpTile) {
                                Render.dest.set(tmpX, tmpY, tmpX + 16, tmpY + 16);
                                // i + iconTileSolid is the icon of pair i (i = 0 gives
                                // iconTileSolid); this only works while tileButtons lists its
                                // icons in constant order starting at iconTileSolid.
                                Render.src.set(edUI.icons[i + iconTileSolid][0], edUI.icons[i + iconTileSolid][1], edUI.icons[i + iconTileSolid][0] + 16, edUI.icons[i + iconTileSolid][1] + 16);
                                Render.drawBitmap(edUI.edImage, false);
                            }
                        }


                    }
                    // The marker is drawn over the tile from the sheet row at y 64: x 16 for
                    // marker 1, x 32 for marker 2.
                    if (contentID > 0) {
                        Render.dest.set(tmpX, tmpY, tmpX + 16, tmpY + 16);
                        Render.src.set(contentID * 16, 64, (contentID * 16) + 16, 80);
                        Render.drawBitmap(edUI.edImage, false);
                    }


                    tmpY += 16;
                }
                tmpX += 16;
            }

            // Left stops at slot 0 and up stops at type 0; down stops at type 5, the last of the
            // six types.
            if (GameInput.anyLeftPressed(true, true)) {
                if (editRoomTemplate > 0) {
                    editRoomTemplate--;
                }
            }
            if (GameInput.anyRightPressed(true, true)) {
                // Every room type holds 48 slots, so type 0's length serves as the bound for all
                // of them; the last slot is length - 1.
                if (editRoomTemplate < roomTemplates[0].length - 1) {
                    editRoomTemplate++;
                }
            }

            if (GameInput.anyUpPressed(true, true)) {
                if (editRoomType > 0) {
                    editRoomType--;
                }
            }
            if (GameInput.anyDownPressed(true, true)) {
                if (editRoomType < 5) {
                    editRoomType++;
                }
            }

        }


    }

    public static final String[] roomDescription = new String[]{
            "roomtype 0: anything goes",
            "roomtype 1: has exits on left and right side",
            "roomtype 2: exits on left, right and bottom",
            "roomtype 3: exits on left, right and top",
            "roomtype 4: exits in all four directions",
            "roomtype 5: special rooms"};

    /**
     * Draws the editor overlay after update: the button bar, the room description and slot number
     * near the bottom, and then either the slot picker or, over the grid, the hover highlight and
     * mouse painting, plus the current brush icon.
     */
    public static final void render() {
        World.offsetX = 0;
        World.offsetY = 0;
        renderButtonBar();

        // Status text starts 32 pixels above the bottom edge, and the second line sits 8 pixels
        // lower.
        int yPos = Render.height - 32;

        if ((editRoomType >= 0) && (editRoomTemplate >= 0)) {
            GUI.renderText(roomDescription[editRoomType], 0, 24, yPos, 200, 0, 0);
            yPos += 8;
            if (editRoomType < 4) {
                // The world number counts 12 slots per world, so slot 25 shows world 3 (25 / 12 =
                // 2, plus 1). It is shown only for types 0 to 3.
                GUI.renderText("Template: " + editRoomTemplate + " (world:" + ((editRoomTemplate / 12) + 1) + ")", 0, 30, yPos, 200, 0, 0);
            }
        }
        if (menuState == statePickTemplate) {

            renderTemplates();

        } else {

            if (editRoomTemplate != -1 && editRoomType != -1) {
                // Painting is skipped while the cursor is over a button, so a click on the bar
                // does not also change the grid.
                if (!edUI.inButtonHover) {

                    // The test is inclusive on the right and bottom edges, so a cursor exactly at
                    // padding + 160 yields column 10 (or row 8 at the bottom), which toggleTile
                    // rejects.
                    if ((GameInput.cursorX >= worldPaddingX) && (GameInput.cursorY >= worldPaddingY) && (GameInput.cursorX <= worldPaddingX + (10 << 4)) && (GameInput.cursorY <= worldPaddingY + (8 << 4))) {
                        // Shifting right by 4 divides by 16, turning a pixel offset into a cell
                        // index: an offset of 37 gives cell 2.
                        int ttx = ((int) GameInput.cursorX - worldPaddingX) >> 4;
                        int tty = ((int) GameInput.cursorY - worldPaddingY) >> 4;

                        Render.dest.set(worldPaddingX + (ttx << 4), worldPaddingY + (tty << 4), worldPaddingX + (ttx << 4) + 16, worldPaddingY + (tty << 4) + 16);
                        Render.src.set(48, 0, 64, 16);
                        Render.drawBitmap(edUI.edImage, false);

                        ttx = ((int) GameInput.cursorX - worldPaddingX) >> 4;
                        tty = ((int) GameInput.cursorY - worldPaddingY) >> 4;

                        GUI.renderText("tile:" + ttx + "," + tty, 0, 24, 4, 200, 0, 0);

                        // Right click erases the cell by passing tile 0.
                        if (GameInput.mbRight && !GameInput.mbRightLocked) {
                            GameInput.mbRightLocked = true;
                            toggleTile(ttx, tty, 0);
                        }
                        // Setting the locked flag makes this test fail on later frames while the
                        // flag stays set. This matters because a repeated left click on the same
                        // cell cycles its content marker instead of simply repainting it.
                        if (GameInput.mbLeft && !GameInput.mbLeftLocked) {
                            toggleTile(ttx, tty, editTile);

                            GameInput.mbLeftLocked = true;
                        }
                    }

                    // icon to paint
                    int iconYPos = (Render.height >> 1 ) - 8;
                    Render.dest.set(24, iconYPos , 24 + 16, iconYPos + 16);
                    Render.src.set(edUI.icons[editTileIcon][0], edUI.icons[editTileIcon][1], edUI.icons[editTileIcon][0] + 16, edUI.icons[editTileIcon][1] + 16);
                    Render.drawBitmap(edUI.edImage, false);

                }
            }
        }


    }


    /**
     * Tooltip for each tileButtons (icon constant, tile value) pair, by pair index, so entry v
     * describes the pair at tileButtons[2v]. Both tables must keep the same order and the same
     * count, 26.
     */
    public static String[] tileButtonDescriptions = new String[]{
            "Always solid",
            "Horizontal rocket launcher",
            "Spikes",
            "Vertical laser",
            "Horizontal laser",
            "Elevator (vertical)",
            "drop platform",
            "diamond pickup",
            "green key",
            "blue key",
            "red key",
            "turret guns",
            "exit (2 tiles wide)",
            "crate",
            "big-brain needing keycard",
            "metal",
            "crawler",
            "target robot",
            "shop item",
            "replicator",
            "critter",
            "scenery:randomized",
            "alien brain",
            "alien goo",
            "mega diamond (shows as wall tile)",
            "background monitor (used as light)",
    };

    /**
     * Draws the button column at the left edge each frame and wires each button to the shared
     * editor state. The room-type and tile submenus appear beside their button only while that
     * group's number is in mainButtonSelected.
     */
    public static final void renderButtonBar() {

        buttonID = 0;

        // Cleared before drawing so that this frame's buttons decide whether the cursor is over
        // any of them; render and the close timer below read the result.
        edUI.inButtonHover = false;

        edUI.renderButton(iconLoad, 0, 0, "Select template", new edUIListener() {
            public void onSelected() {

                super.onSelected();
                mainButtonSelected = buttonID;
            }
        });
        if (mainButtonSelected == buttonID) {
            // Each room type button selects its type, clears the slot and opens the picker, and
            // closing the submenu here keeps it from staying open over the picker.
            edUI.renderButton(iconRoom0, 16, 0, "Room type 0: anything goes, not part of the path", new edUIListener() {
                public void onSelected() {
                    super.onSelected();
                    editRoomType = 0;
                    editRoomTemplate = -1;
                    menuState = statePickTemplate;
                    mainButtonSelected = -1;
                }
            });
            edUI.renderButton(iconRoom1, 32, 0, "Room type 1: horizontal exits only", new edUIListener() {
                public void onSelected() {
                    super.onSelected();
                    editRoomType = 1;
                    editRoomTemplate = -1;
                    menuState = statePickTemplate;
                    mainButtonSelected = -1;
                }
            });
            edUI.renderButton(iconRoom2, 48, 0, "Room type 2: horizontal and down", new edUIListener() {
                public void onSelected() {
                    super.onSelected();
                    editRoomType = 2;
                    editRoomTemplate = -1;
                    menuState = statePickTemplate;
                    mainButtonSelected = -1;
                }
            });
            edUI.renderButton(iconRoom3, 64, 0, "Room type 3: horizontal and up", new edUIListener() {
                public void onSelected() {
                    super.onSelected();
                    editRoomType = 3;
                    editRoomTemplate = -1;
                    menuState = statePickTemplate;
                    mainButtonSelected = -1;
                }
            });
            edUI.renderButton(iconRoom4, 80, 0, "Room type 4: horizontal and vertical", new edUIListener() {
                public void onSelected() {
                    super.onSelected();
                    editRoomType = 4;
                    editRoomTemplate = -1;
                    menuState = statePickTemplate;
                    mainButtonSelected = -1;
                }
            });
            edUI.renderButton(iconRoom5, 96, 0, "Room type 5: special rooms (replace some room 0's)", new edUIListener() {
                public void onSelected() {
                    super.onSelected();
                    editRoomType = 5;
                    editRoomTemplate = -1;
                    menuState = statePickTemplate;
                    mainButtonSelected = -1;
                }
            });

        }

        buttonID++;

        edUI.renderButton(iconTileType, 0, 16, "Tile type to place", new edUIListener() {
            public void onSelected() {
                super.onSelected();
                mainButtonSelected = buttonID;
            }
        });

        if (mainButtonSelected == buttonID) {
            // icon, tile
            int xPos = 16, yPos = 16;
            for (int v = 0; v < tileButtons.length >> 1; v++) {
                // The listener is given the tile number first and the icon index second.
                edUI.renderButton(tileButtons[v * 2], xPos, yPos, tileButtonDescriptions[v], new edUIListener(tileButtons[(v * 2) + 1], tileButtons[(v * 2) + 0]) {
                    public void onSelected() {
                        super.onSelected();
                        // Choosing a tile closes the palette and makes that tile the brush: tileID
                        // is the tile value painted, and iconID is the icon shown beside the grid.
                        mainButtonSelected = -1;
                        editTile = tileID;// tile
                        editTileIcon = iconID;//icon
                    }
                });

                xPos += 16;
                if (xPos > 128) {
                    xPos = 16;
                    yPos += 16;
                }

            }


        }
        buttonID++;


        edUI.renderButton(iconEraseTemplate, 0, 32, "Clear template", new edUIListener() {
            public void onSelected() {
                super.onSelected();

                // Zeroing all 80 cells makes the slot count as empty. If it was the last template,
                // getMaxTemplates shrinks, so Save and the picker treat the type as ending before
                // it.
                if ((editRoomType >= 0) && (editRoomTemplate >= 0)) {
                    for (int x = 0; x < 10; x++) {
                        for (int y = 0; y < 8; y++) {
                            roomTemplates[editRoomType][editRoomTemplate][(y * 10) + x] = 0;
                        }
                    }
                }

            }
        });
        buttonID++;


        edUI.renderDivider(0, 48);

        edUI.renderButton(iconPlay, 0, 50, "Play level", new edUIListener() {
            public void onSelected() {
                super.onSelected();
                // Edits are copied into WGCell and saved before the entity lists are reset and the
                // world is generated.
                pushTemplates();

                // As in INITMAP: the old level's entities go before generating, and the hero is
                // placed on the new start after it.
                FXEntityList.resetList();
                MonsterEntityList.resetList();
                BulletEntityList.resetList();
                WorldGenerator.GenerateWorld(2);
                myCanvas.myPlayer.init(World.playerStartX, World.playerStartY, true, myCanvas.myWorld);
                World.clearAroundPlayer();
                World.focusCameraOnPlayer(myCanvas.myPlayer);
                mainButtonSelected = buttonID;
                // Turns lit rendering back on, which update switches off again while the editor
                // runs, and then hands over to the in-game state.
                myCanvas.isLightRendering = true;
                myCanvas.GameState = myCanvas.INGAME;

            }
        });
        buttonID++;

        edUI.renderDivider(0, 66);

        edUI.renderButton(iconSave, 0, 68, "Save templates", new edUIListener() {
            public void onSelected() {
                super.onSelected();
                mainButtonSelected = buttonID;
                // Writes the file only; WGCell keeps its previous data until Play level.
                saveTemplates();
            }
        });
        buttonID++;

        edUI.renderButton(iconExit, 0, 84, "Exit editor", new edUIListener() {
            public void onSelected() {
                super.onSelected();
                mainButtonSelected = buttonID;
                // Leaves without pushing, so edits stay in roomTemplates only and reach neither
                // WGCell nor the file.
                myCanvas.isLightRendering = true;
                myCanvas.GameState = myCanvas.INGAME;
            }
        });
        buttonID++;

        edUI.renderButtonBarRemainder(0, 100);


        // The open submenu closes once the cursor has stayed off every button for more than 64
        // calls; hovering any button resets the count.
        if (!edUI.inButtonHover) {
            edUI.inButtonHoverCountdown++;
            if (edUI.inButtonHoverCountdown > 64) {
                mainButtonSelected = -1;
            }
        } else {
            edUI.inButtonHoverCountdown = 0;
        }

    }


    /**
     * Draws one thumbnail per existing template of the chosen type, plus a new entry right after
     * the last one while a free slot remains. Hovering selects a slot at once, which also updates
     * the status text. A left click returns to the grid, first building a frame in the slot if it
     * was the new entry.
     */
    public static final void renderTemplates() {
        // Thumbnails sit in a grid of 12 by 10 pixel cells starting at (40, 44); a row wraps after
        // 12 entries or before running off the screen.
        int xPos = 40, yPos = 44;

        GUI.renderText("select template to edit, or add new one", 0, 24, 24, 200, 0, 2);
        GUI.renderText(roomDescription[editRoomType], 0, 24, 34, 200, 0, 0);

        int mt = getMaxTemplates(editRoomType);
        int counter = 0;
        // The loop runs one past the last template; with all 48 slots used, that extra step draws
        // nothing.
        for (int i = 0; i <= mt; i++) {
            if (i == mt) {
                if (i < roomTemplates[0].length) {
                    renderNewTemplate(xPos, yPos);
                }
            } else {
                renderTemplate(xPos, yPos, roomTemplates[editRoomType][i]);
            }

            // The hit box covers the thumbnail cell, inclusive on all edges.
            if ((GameInput.cursorX >= xPos) && (GameInput.cursorY >= yPos) && (GameInput.cursorX <= xPos + 12) && (GameInput.cursorY <= yPos + 10)) {
                editRoomTemplate = i;
                if (GameInput.mbLeft && !GameInput.mbLeftLocked) {
                    GameInput.mbLeftLocked = true;
                    if (i == mt) {
                        createNewTemplate();
                    }

                    menuState = stateMain;
                }
            } else {
                // Entries not under the cursor are dimmed with a translucent black fill.
                Render.setARGB(96, 0, 0, 0);
                Render.fillRect(xPos, yPos, 12, 10);
            }

            xPos += 12;
            counter++;
            if (xPos > Render.width - 12 || counter == 12) {
                yPos += 10;
                xPos = 40;
                counter = 0;
            }
        }
    }

    /**
     * Starts a new slot, which is all zero because the picker puts the new entry after the last
     * non-zero slot. It writes tile 1 along rows 0 and 7 and leaves a gap at columns 3 to 5
     * wherever the room type has a vertical exit; columns 0 and 9 between those rows stay open as
     * side exits.
     */
    public static final void createNewTemplate() {
        switch (editRoomType) {
            case 0:
            // Types 0 and 5 get both gaps, because the last of the three checks clears columns 3
            // to 5 in the top and bottom rows alike, so the result equals type 4's.
            case 5: {
                for (int x = 0; x < 10; x++) {
                    for (int y = 0; y < 8; y++) {
                        if ((y == 0) || (y == 7)) {
                            roomTemplates[editRoomType][editRoomTemplate][(y * 10) + x] = 1;
                            if ((x > 2) && (x < 6) && (y == 7)) {
                                roomTemplates[editRoomType][editRoomTemplate][(y * 10) + x] = 0;
                            }
                            if ((x > 2) && (x < 6) && (y == 0)) {
                                roomTemplates[editRoomType][editRoomTemplate][(y * 10) + x] = 0;
                            }
                            if ((x > 2) && (x < 6)) {
                                roomTemplates[editRoomType][editRoomTemplate][(y * 10) + x] = 0;
                            }
                        }
                    }
                }
            }
            break;

            // Type 1 keeps both rows fully solid, type 2 opens the bottom row, type 3 opens the
            // top row, and type 4 opens both.
            case 1:
            case 2:
            case 3:
            case 4: {
                for (int x = 0; x < 10; x++) {
                    for (int y = 0; y < 8; y++) {
                        if ((y == 0) || (y == 7)) {
                            roomTemplates[editRoomType][editRoomTemplate][(y * 10) + x] = 1;
                            if (editRoomType == 2) {
                                if ((x > 2) && (x < 6) && (y == 7)) {
                                    roomTemplates[editRoomType][editRoomTemplate][(y * 10) + x] = 0;
                                }
                            }
                            if (editRoomType == 3) {
                                if ((x > 2) && (x < 6) && (y == 0)) {
                                    roomTemplates[editRoomType][editRoomTemplate][(y * 10) + x] = 0;
                                }
                            }
                            if (editRoomType == 4) {
                                if ((x > 2) && (x < 6)) {
                                    roomTemplates[editRoomType][editRoomTemplate][(y * 10) + x] = 0;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A slot counts as a template when any of its 80 cells is non-zero; an all-zero slot counts as
     * empty. Returns one past the last template, so cleared slots before it are kept.
     */
    public static final int getMaxTemplates(int type) {
        // Example: with slots 0 and 2 holding tiles and slot 1 cleared, counter ends at 3; a type
        // with no non-zero slot returns 0.
        int counter = 0;
        boolean valid;
        for (int s = 0; s < roomTemplates[type].length; s++) {
            valid = false;
            for (int i = 0; i < 80; i++) {
                if (roomTemplates[type][s][i] != 0) {
                    valid = true;
                }
            }
            if (valid) {
                counter = s + 1;
            }
        }
        return counter;
    }

    /**
     * Draws the new entry as a 20 by 16 pixel frame at 2 pixels per cell, with a white border and
     * gray inside, labelled new.
     */
    public static final void renderNewTemplate(int ax, int ay) {
        int xp = ax, yp;
        for (int x = 0; x < 10; x++) {
            yp = ay;
            for (int y = 0; y < 8; y++) {

                if ((x == 0) || (y == 0) || (x == 9) || (y == 7)) {
                    Render.setARGB(255, 255, 255, 255);
                } else {
                    Render.setARGB(255, 64, 64, 64);
                }
                Render.fillRect(xp, yp, 2, 2);
                yp += 2;
            }
            xp += 2;
        }
        GUI.renderText("new", 0, ax + 2, ay + 2, 200, 0, 0);

    }

    /**
     * Draws a 10 by 8 pixel thumbnail at one pixel per cell. Only the value 1 shows white, so 56,
     * marked solids such as 501 and every other tile show gray.
     */
    public static final void renderTemplate(int ax, int ay, int[] template) {
        int xp = ax, yp;
        for (int x = 0; x < 10; x++) {
            yp = ay;
            for (int y = 0; y < 8; y++) {

                if (template[(y * 10) + x] == 1) {
                    Render.setARGB(255, 255, 255, 255);
                } else {
                    Render.setARGB(255, 64, 64, 64);
                }

                Render.fillRect(xp, yp, 1, 1);
                yp++;
            }
            xp++;
        }


    }

    /**
     * Sets one cell of the slot being edited. Tile 0 erases the cell, and a diamond (52) on a
     * solid cell, plain or marked, becomes 56. Placing the tile a cell already holds cycles its
     * marker, and any other tile overwrites the cell and drops any marker.
     */
    public static final void toggleTile(int tx, int ty, int tile) {


        // Cells outside the grid are ignored, which also covers the column 10 or row 8 that
        // render's inclusive hit test can produce.
        if ((tx < 0) || (ty < 0) || (tx > 9) || (ty > 7)) {
            return;
        }

        if (tile == 0) {
            roomTemplates[editRoomType][editRoomTemplate][tx + (ty * 10)] = 0;
            return;
        }

        int oldTile = roomTemplates[editRoomType][editRoomTemplate][tx + (ty * 10)];

        // This check comes before the repeat rule, so a diamond on solid never cycles. Placing 52
        // on a 56 cell overwrites it with a plain 52.
        if ((tile == 52) && ((oldTile == 1) || (oldTile - 500 == 1) || (oldTile - 300 == 1))) {
            tile = 56; // diamond placed inside a solid tile
        } else if ((oldTile == tile) || (oldTile - 300 == tile) || (oldTile - 500 == tile)) {
            // placing the same tile again cycles through its content markers
            if (oldTile < 300) {
                tile = oldTile + 500;
            } else if (oldTile >= 500) {
                oldTile -= 500;
                tile = 300 + oldTile;
            } else if (oldTile >= 300) {
                tile = oldTile - 300;
            } else {
                tile = oldTile;
            }
        }


        roomTemplates[editRoomType][editRoomTemplate][tx + (ty * 10)] = tile;


    }

}

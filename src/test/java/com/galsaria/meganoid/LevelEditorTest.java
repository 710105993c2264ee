package com.galsaria.meganoid;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.galsaria.meganoid.editor.leveleditor;
import com.galsaria.meganoid.worldgenerator.WGCell;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Render;

/** The template editor: pick, paint, erase, clear, save templates.txt, play, exit. */
class LevelEditorTest {
    // a mouse click on game pixel (x, y), through the game's input processor
    static void click(int x, int y, int button) {
        click(x, y, button, -1);
    }

    // the same, with a key (if not -1) going down in the frame of the button press
    static void click(int x, int y, int button, int key) {
        int wx = (x * Render.fullScreenWidth + Render.fullScreenWidth / 2) / Render.width;
        int wy = (y * Render.fullScreenHeight + Render.fullScreenHeight / 2) / Render.height;
        Gdx.input.getInputProcessor().mouseMoved(wx, wy);
        GameHarness.frames(1);
        if (key >= 0) Gdx.input.getInputProcessor().keyDown(key);
        Gdx.input.getInputProcessor().touchDown(wx, wy, 0, button);
        GameHarness.frames(1);
        if (key >= 0) Gdx.input.getInputProcessor().keyUp(key);
        Gdx.input.getInputProcessor().touchUp(wx, wy, 0, button);
        GameHarness.frames(1);
    }

    // a click on tile (tx, ty) of the edit grid
    static void tile(int tx, int ty, int button) {
        click(leveleditor.worldPaddingX + tx * 16 + 8, leveleditor.worldPaddingY + ty * 16 + 8, button);
    }

    @Test
    void editSaveAndPlay() throws Exception {
        GameHarness.start();
        GameHarness.enterLevel();
        GameHarness.console("edit");
        assertEquals(myCanvas.INEDIT, ArcadeCanvas.GameState);

        // "Select template", room type 1, then the "new" slot after its templates
        int[][] room1 = leveleditor.roomTemplates[1];
        int count = leveleditor.getMaxTemplates(1);
        click(8, 8, Buttons.LEFT);
        click(32 + 8, 8, Buttons.LEFT);
        click(40 + (count % 12) * 12 + 5, 44 + (count / 12) * 10 + 5, Buttons.LEFT);
        assertEquals(count + 1, leveleditor.getMaxTemplates(1));
        int[] t = room1[count];

        // paint with the default solid tile, pick the spike tool and paint, erase with the right button
        tile(4, 3, Buttons.LEFT);
        assertEquals(1, t[34]);
        click(8, 24, Buttons.LEFT);
        click(48 + 8, 16 + 8, Buttons.LEFT);
        tile(5, 3, Buttons.LEFT);
        assertEquals(11, t[35]);
        tile(4, 3, Buttons.RIGHT);
        assertEquals(0, t[34]);

        // "Save templates": Java source text in the user's home folder
        File file = new File(System.getProperty("user.home"), "templates.txt");
        file.delete();
        click(8, 68 + 8, Buttons.LEFT);
        String text = Files.readString(file.toPath());
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        SimpleJavaFileObject source = new SimpleJavaFileObject(URI.create("string:///Templates.java"), SimpleJavaFileObject.Kind.SOURCE) {
            public CharSequence getCharContent(boolean ignore) {
                return "class Templates {\n" + text + "}\n";
            }
        };
        File out = Files.createTempDirectory("templates").toFile();
        assertTrue(javac.getTask(null, null, null, List.of("-d", out.getPath()), null, List.of(source)).call(), "templates.txt compiles");

        // "Play level": the edited templates go to the generator, the game runs
        click(8, 50 + 8, Buttons.LEFT);
        assertEquals(ArcadeCanvas.INGAME, ArcadeCanvas.GameState);
        assertEquals(11, WGCell.ROOM1.data[count][35]);
        // the new level alone, with its one start pad, and the hero on it
        assertEquals(1, ShopTest.count(10, 0));
        assertEquals(World.playerStartX, myCanvas.myPlayer.x);

        // back in the editor, "Clear template" empties it, "Exit editor" returns to the game
        GameHarness.console("edit");
        click(8, 32 + 8, Buttons.LEFT);
        assertEquals(0, t[35]);
        assertEquals(count, leveleditor.getMaxTemplates(1));
        // clearing the first template keeps the ones after it
        click(8, 8, Buttons.LEFT);
        click(32 + 8, 8, Buttons.LEFT);
        click(40 + 5, 44 + 5, Buttons.LEFT);
        click(8, 32 + 8, Buttons.LEFT);
        assertTrue(Arrays.stream(room1[0]).allMatch(v -> v == 0));
        assertEquals(count, leveleditor.getMaxTemplates(1));
        // right stops on the last slot, 47, also with a click on the grid in the same frame
        for (int i = 0; i < 47; i++) GameHarness.press(Keys.RIGHT);
        click(leveleditor.worldPaddingX + 5 * 16 + 8, leveleditor.worldPaddingY + 3 * 16 + 8, Buttons.LEFT, Keys.RIGHT);
        assertEquals(11, room1[47][35]);
        click(8, 84 + 8, Buttons.LEFT);
        assertEquals(ArcadeCanvas.INGAME, ArcadeCanvas.GameState);
    }
}

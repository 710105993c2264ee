/*
 * Keeps one static list of the sprites added for a frame and draws those of a given render pass
 * through Render's shared batch, in the order they were added. initList must run before any other
 * call, and resetList empties the list for the next frame.
 */
package com.galsaria.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.galsaria.meganoid.World;

/**
 * The sprites to draw this frame, in the order they were added.
 */
public class SpriteList {
    private static Array<Sprite> mySprites;

    public static final void initList() {
        // Passing Sprite.class makes the backing array a real Sprite[], so renderList can read
        // items directly.
        mySprites = new Array<Sprite>(false, 4096, Sprite.class);
    }

    public static final void resetList() {
        mySprites.clear();
    }

    public static final void addSprite(Sprite sprite) {
        mySprites.add(sprite);
    }

    public static final void renderList(int pass, World world, Texture[] textures) {
        for (int i = 0; i < mySprites.size; i++) {
            Sprite s = mySprites.items[i];
            if (s.renderPass != pass || s.deleted) {
                continue;
            }
            Texture t = textures[s.spriteSet];
            // Opens the batch if it is closed, so this can be a phase's first draw.
            Render.open(t);
            // Alpha is clamped first: 300 draws opaque, -5 invisible.
            Render.batch.setColor(1, 1, 1, (s.alpha < 0 ? 0 : (s.alpha > 255 ? 255 : s.alpha)) / 255f);
            // World position minus the World offsets gives the screen position; with pivot -1 a
            // 16-wide sprite turns about x 8.
            Render.batch.draw(t, s.x - World.offsetX, s.y - World.offsetY,
                    s.pivotX < 0 ? s.w / 2f : s.pivotX, s.pivotY < 0 ? s.h / 2f : s.pivotY,
                    s.w, s.h, 1, 1, s.rotate, s.xOffset, s.yOffset, s.w, s.h, s.flipX, true);
        }
    }
}

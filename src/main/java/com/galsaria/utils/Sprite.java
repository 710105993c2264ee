package com.galsaria.utils;

/**
 * A drawable piece of a sprite set: the source area (xOffset, yOffset, w, h) of
 * textures[spriteSet], drawn at world position x, y in the given render pass.
 */
public class Sprite {
    public int x;
    public int y;
    public int w;
    public int h;
    public int xOffset;
    public int yOffset;
    public int alpha = 255;
    public boolean flipX;
    public int rotate;
    // -1 rotates about the centre
    public int pivotX = -1;
    public int pivotY = -1;
    public int renderPass = 4;
    public int depth;
    public int spriteSet = 0;
    public boolean deleted;
}

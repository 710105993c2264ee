package com.galsaria.utils;

/**
 * Edges of a rectangle. As a Render source or destination, right and bottom are exclusive.
 */
public class Rect {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int myType;
    public boolean inUse;

    public final void set(int __left, int __top, int __right, int __bottom) {
        left = __left;
        top = __top;
        right = __right;
        bottom = __bottom;
        inUse = true;
    }

    public final void unset() {
        inUse = false;
    }
}

package com.galsaria.utils;

/**
 * Told once when a fade completes.
 */
public class FaderListener {
    public void onDone() {
    }
}

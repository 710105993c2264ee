package com.galsaria.utils;

/**
 * Callbacks of the GUI widgets; each does nothing unless overridden.
 */
public class GUIListener {
    public GUIListener subListener;

    public GUIListener() {
    }

    public GUIListener(GUIListener sub) {
        subListener = sub;
    }

    public void onSelected() {
    }

    public void onPrevious() {
    }

    public void onNext() {
    }

    public void onButtonLeft() {
    }

    public void onButtonMid() {
    }

    public void onButtonRight() {
    }
}

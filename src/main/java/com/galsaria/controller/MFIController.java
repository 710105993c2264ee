package com.galsaria.controller;

/**
 * Hook for an iOS launcher's MFi pad. The launcher hands in a subclass that writes the pad's
 * buttons and stick into the linked GamePad; the desktop program never creates one.
 */
public class MFIController {
    protected GamePad gamepad;

    public void linkController(GamePad pad) {
        gamepad = pad;
    }
}

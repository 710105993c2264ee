package com.galsaria.controller;

import com.badlogic.gdx.controllers.Controller;

/**
 * State of one pad slot. buttonPressed and buttonLocked are indexed by the logical gp* slots of
 * GameInput, axis by the logical axes (gpAxisX1). The slot exists even when no pad is attached.
 */
public class GamePad {
    public boolean[] buttonPressed = new boolean[16];
    public boolean[] buttonLocked = new boolean[16];
    public float[] axis = new float[1];
    public Mapping mapping = new Mapping();

    // the attached pad, or null
    Controller controller;
    // held state of the two trigger axes, which are turned into button presses
    boolean[] triggerDown = new boolean[2];

    /**
     * Text GUI.renderText draws for each raw button code; null until a pad is attached.
     */
    public static class Mapping {
        public String[] visualKeyMapping;
    }

    public void resetButtonPressed() {
        for (int i = 0; i < buttonPressed.length; i++) {
            buttonPressed[i] = false;
        }
    }
}

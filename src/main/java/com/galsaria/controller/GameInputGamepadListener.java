package com.galsaria.controller;

/**
 * Told by GameInput after a pad has received its default button layout, so the game can put the
 * player's saved layout over it.
 */
public class GameInputGamepadListener {
    public void onNewGamepadMapping() {
    }
}

package com.galsaria.plugins;

/**
 * Receives every console line that passed the checks: params[0] is the command name, params[1..]
 * its arguments.
 */
public class ConsoleListener {

	public void onProcessCommand(String[] params) {
	}
}

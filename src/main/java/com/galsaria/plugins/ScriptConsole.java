package com.galsaria.plugins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.galsaria.controller.GameInput;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

/**
 * The game's own console. The grave key opens and closes it; while open it takes every typed key
 * and enter runs the line as a registered command.
 */
public class ScriptConsole {

	private static final int LOGMAX=200;
	private static final int INPUTMAX=80;

	/**
	 * Everything Globals.debug printed, oldest first. Static so it fills before any console exists.
	 */
	private static final ArrayList<String> log=new ArrayList<String>();

	private boolean active;
	private String inputLine="";

	private final HashMap<String,Integer> binds=new HashMap<String,Integer>();
	private final ArrayList<Command> commands=new ArrayList<Command>();
	private final ArrayList<ConsoleListener> listeners=new ArrayList<ConsoleListener>();

	private static class Command {
		String name, args, description;
		// 2 is a required whole number or bound name, 5 the same but optional
		int[] paramTypes;
		boolean[] hasRange;
		int[] rangeMin, rangeMax;
	}


	public static void print(String line) {
		log.add(line);
		if (log.size()>LOGMAX) {
			log.remove(0);
		}
	}


	public String VERSION() {
		return "ScriptConsole 1.0";
	}


	/**
	 * Puts the console in front of the game's input processor, so typed keys never reach the game
	 * while it is open. Key releases always pass through.
	 */
	public void initConsole() {
		Gdx.input.setInputProcessor(new InputMultiplexer(new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				if (keycode==Input.Keys.GRAVE) {
					active=!active;
					GameInput.resetKeypressed();
					return true;
				}
				return active;
			}

			@Override
			public boolean keyTyped(char character) {
				if (!active) return false;

				if (character=='\b') {
					if (inputLine.length()>0) {
						inputLine=inputLine.substring(0, inputLine.length()-1);
					}
				} else if (character=='\n' || character=='\r') {
					String line=inputLine;
					inputLine="";
					runLine(line);
				} else if (inputLine.length()<INPUTMAX && ((character>='a' && character<='z') || (character>='A' && character<='Z') || (character>='0' && character<='9') || " _.:/?!-".indexOf(character)>=0)) {
					// '^', '&', '~' and '|' are markup in GUI.renderText and are left out
					inputLine+=character;
				}
				return true;
			}
		}, Gdx.input.getInputProcessor()));
	}


	public void update(int framerate) {
		if (!active) return;

		Render.setARGB(200, 0, 0, 0);
		Render.fillRect(0, 0, Render.width, 160);
		Render.setAlpha(255);

		GUI.renderText(VERSION(), 0, 4, 4, Render.width, 1, 0);
		GUI.renderText("fps:"+framerate, Render.width-4, GUI.rightCenter, 4, 100, 1, 0);

		// input line at the bottom of the panel, the log upwards from it
		int y=150;
		GUI.renderText("> "+inputLine+((ArcadeCanvas.worldTicks%32<16)?"_":""), 0, 4, y, Render.width-8, 1, 0);
		y-=10;
		for (int i=log.size()-1; i>=0 && y>=14; i--) {
			GUI.renderText(log.get(i), 0, 4, y, Render.width-8, 1, 0);
			y-=8;
		}
	}


	public boolean isConsoleActive() {
		return active;
	}


	public void bind(String name, int value) {
		binds.put(name.toLowerCase(Locale.ENGLISH), value);
	}


	public int registerCommand(String name, String args, String description, int[] paramTypes) {
		Command c=new Command();
		c.name=name;
		c.args=args;
		c.description=description;
		c.paramTypes=paramTypes;
		if (paramTypes!=null) {
			c.hasRange=new boolean[paramTypes.length];
			c.rangeMin=new int[paramTypes.length];
			c.rangeMax=new int[paramTypes.length];
		}
		commands.add(c);
		return commands.size()-1;
	}


	/**
	 * paramIndex counts the arguments after the command name from 0. The range is inclusive.
	 */
	public void setCommandRange(int id, int paramIndex, int min, int max) {
		Command c=commands.get(id);
		c.hasRange[paramIndex]=true;
		c.rangeMin[paramIndex]=min;
		c.rangeMax[paramIndex]=max;
	}


	public void registerCommandListener(ConsoleListener listener) {
		listeners.add(listener);
	}


	public int getCommandID(String name) {
		for (int i=0; i<commands.size(); i++) {
			if (commands.get(i).name.equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * A bound name gives its value, anything else is read as a number.
	 */
	public int getInteger(String text) {
		Integer v=binds.get(text.toLowerCase(Locale.ENGLISH));
		if (v!=null) {
			return v;
		}
		return Integer.parseInt(text.trim());
	}


	private boolean isInteger(String text) {
		return binds.containsKey(text.toLowerCase(Locale.ENGLISH)) || text.matches("-?[0-9]{1,9}");
	}


	/**
	 * Checks every argument against its type and range. Only a line where all of them hold is
	 * handed to the listeners, with the command name as params[0].
	 */
	private void runLine(String line) {
		print("> "+line);
		String[] params=line.trim().split(" +");
		if (params[0].length()==0) return;

		if (params[0].equalsIgnoreCase("help")) {
			for (Command c : commands) {
				print(c.name+" "+c.args+" - "+c.description);
			}
			return;
		}

		int id=getCommandID(params[0]);
		if (id<0) {
			print("^5unknown command^0: "+params[0]);
			return;
		}

		Command c=commands.get(id);
		if (c.paramTypes!=null) {
			if (params.length-1>c.paramTypes.length) {
				print("^5too many parameters^0: "+c.name+" "+c.args);
				return;
			}
			for (int i=0; i<c.paramTypes.length; i++) {
				if (i+1>=params.length) {
					if (c.paramTypes[i]==2) {
						print("^5missing parameter^0: "+c.name+" "+c.args);
						return;
					}
					continue;
				}
				if (!isInteger(params[i+1])) {
					print("^5bad parameter^0 "+params[i+1]+": "+c.name+" "+c.args);
					return;
				}
				int v=getInteger(params[i+1]);
				if (c.hasRange[i] && (v<c.rangeMin[i] || v>c.rangeMax[i])) {
					print("^5out of range^0 "+params[i+1]+": "+c.rangeMin[i]+" to "+c.rangeMax[i]);
					return;
				}
			}
		}

		for (ConsoleListener l : listeners) {
			l.onProcessCommand(params);
		}
	}
}

package com.galsaria.meganoid.editor;

/**
 * Base callback whose onSelected does nothing until overridden. The ids default to 0.
 */
public class edUIListener {

	int tileID=0;
	int iconID=0;

	public edUIListener() {

	}

	public edUIListener(int newTileID, int newIcon) {
		tileID=newTileID;
		iconID=newIcon;
	}

	public void onSelected() {

	}


}

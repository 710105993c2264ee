/*
 * Button callback base: onSelected is empty, so subclasses override it.
 */
package com.galsaria.meganoid.editor;

public class edUIListener {

	int iconID=0;
	int tileID=0;

	public edUIListener() {

	}

	public edUIListener(int newTileID, int newIcon) {
		iconID=newIcon;
		tileID=newTileID;
	}

	public void onSelected() {

	}


}

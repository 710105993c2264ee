package com.galsaria.meganoid.ui;

import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uisplash {

	public static boolean splashDone;

	/**
	 * Runs before the GUI image and audio exist, so it only resets the splash state.
	 */
	public static final void initSplash() {
		splashDone=false;
	}

	/**
	 * tick counts 1, 2, 3 ... from the start of state 3. The logo fades in over 32 ticks, holds
	 * until tick 100 and fades out by tick 132, which sets splashDone.
	 */
	public static final void tickSplash(int tick) {
		int splashAlpha;

		if (tick<32) {
			splashAlpha=tick<<3;
		} else if (tick<100) {
			splashAlpha=255;
		} else {
			splashAlpha=255-((tick-100)<<3);
			if (splashAlpha<=0) {
				splashAlpha=0;
				splashDone=true;
			}
		}

		int lx=(Render.width>>1)-120;
		int ly=(Render.height>>1)-27;
		Render.setAlpha(splashAlpha);
		Render.dest.set(lx, ly, lx+240, ly+54);
		Render.src.set(0, 100, 240, 100+54);
		Render.drawBitmap(GUI.guiImage, false);
		Render.setAlpha(255);
	}
}

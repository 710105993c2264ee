package com.galsaria.meganoid;

import java.util.Random;

import com.galsaria.plugins.ScriptConsole;

/**
 * Static game tables (items, hacks, database, worlds, texts), the platform flags, the debug log and
 * the random numbers. Everything that is used before initGlobals() runs is set up at class load.
 */
public class Globals {

	// platform flags, set by ArcadeCanvas.create()
	public static boolean isDesktop, isAndroid, isIOS, isAndroidTV;

	// seeded random stream: a table built from the three seeds, read at position randomNextInt
	private static final int randomTableSize=8192;
	private static int[] randomTable=new int[randomTableSize];
	public static int randomNextInt;

	// independent generator for looks, timing and the seeds themselves
	private static final Random unseeded=new Random();


	/**
	 * Item ids 0..30, one row each. Columns: 0-1 source x,y and 2-3 size in spriteset01.png, 4-5
	 * second frame x,y, 6 usable item (second HUD row, can be cycled), 7 shop price in diamonds,
	 * 8 hold offset on the shoulder, 9 show the use hint, 10 crate loot weight, 11 one copy only.
	 * Item 13's fill frame sits at x+w.
	 */
	public static int[][] pickupProperties={
		{33,57,9,9,42,57,			0,0,0,0,40,0},		// 0 diamond
		{299,62,11,10,321,61,		1,5,0,1,12,0},		// 1 detonator
		{224,400,12,12,224,416,		0,40,0,0,1,1},		// 2 gravdisc
		{256,400,12,12,256,416,		0,0,0,0,0,0},		// 3 green key card
		{288,400,12,12,288,416,		0,0,0,0,0,0},		// 4 blue key card
		{320,400,12,12,320,416,		0,0,0,0,0,0},		// 5 red key card
		{352,400,12,12,352,416,		0,25,0,0,4,0},		// 6 extra life
		{384,400,12,12,384,416,		1,60,0,1,1,1},		// 7 jetpack
		{416,400,12,12,416,416,		1,20,0,1,5,0},		// 8 zapper
		{448,400,12,12,448,416,		1,15,0,1,4,0},		// 9 emp
		{480,400,12,12,480,416,		1,35,0,1,3,0},		// 10 plasma gun
		{160,432,12,12,160,448,		1,30,0,0,2,1},		// 11 magnet
		{192,432,12,12,192,448,		1,30,0,1,4,0},		// 12 launcher
		{224,432,12,12,224,448,		0,20,0,0,2,1},		// 13 critter juicer
		{256,432,12,12,256,448,		0,25,0,0,1,1},		// 14 night vision
		{156,81,15,15,171,81,		0,0,0,0,0,0},		// 15 mega diamond
		{320,432,12,12,320,448,		0,30,0,0,1,1},		// 16 classic scanner
		{352,432,12,12,352,448,		0,0,0,0,0,1},		// 17 oxy tank
		{384,432,12,12,384,448,		0,0,0,0,0,1},		// 18 bolt'n'nut
		{416,432,12,12,416,448,		1,0,0,0,0,1},		// 19 artifact
		{406,48,16,16,422,48,		1,30,0,1,2,0},		// 20 bfd
		{480,432,12,12,480,448,		1,40,0,1,1,1},		// 21 portal
		{160,464,12,12,160,480,		0,0,0,0,0,0},		// 22 not in use
		{192,464,12,12,192,480,		0,0,0,0,0,0},		// 23 not in use
		{404,65,9,4,404,69,			1,0,0,1,5,0},		// 24 flare
		{256,464,12,12,256,480,		0,10,0,0,3,0},		// 25 flare pack
		{288,464,12,12,288,480,		0,20,0,0,3,0},		// 26 detonator collection
		{320,464,12,12,320,480,		0,40,0,0,2,0},		// 27 secret box
		{352,464,12,12,352,480,		0,0,0,0,0,1},		// 28 radio
		{384,464,12,12,384,480,		0,25,0,0,1,1},		// 29 stabilizer
		{371,102,16,6,371,102,		1,15,0,1,3,0}		// 30 pocket elevator
	};

	// name, one line, longer text
	public static String[][] pickupInfo={
		{"Diamond","Currency for the replicator","Buy items with diamonds at replicator shops. Each one is worth 10 points."},
		{"Detonator","Place it and step back","A small bomb. Place it with the action key, after a short fuse it blows up walls and enemies close by."},
		{"Gravdisc","Jump again in mid air","Lets you jump a second time while you are in the air."},
		{"Green key card","Leads to a hack station","Carry it to the end of a level to visit a hack station. Use it on a mutator there to switch on a hack."},
		{"Blue key card","Powers a blue device","Use it at a blue device to raise your maximum life by one."},
		{"Red key card","Powers a red device","Use it at a red device to refill your life."},
		{"Extra life","Gives back one life","Restores one life. With full life it is kept and saves you the next time you get hit."},
		{"Jetpack","Hold action to fly","Select it and hold the action key to fly upwards. It never runs out of fuel."},
		{"Zapper","Laser pistol, 24 shots","Fires quick laser shots. Every pickup refills it to 24 shots."},
		{"EMP","Stuns machines","A one shot pulse that stuns robots, turrets and other machines for a few seconds."},
		{"Plasma gun","Rapid fire, 80 shots","Fires a fast stream of plasma. Every pickup refills it to 80 shots."},
		{"Magnet","Pulls in diamonds","While it is selected, diamonds close by fly towards you."},
		{"Launcher","Rockets, 16 shots","Fires rockets that explode on impact. Mind the recoil. Every pickup refills it to 16 rockets."},
		{"Critter juicer","Collects flat critters","Stomp critters while you carry it to fill it up. Nine critters make an extra life."},
		{"Night vision","See more in the dark","Gives you a bigger and brighter light in dark levels."},
		{"Mega diamond","Worth 10 diamonds","A huge diamond hidden inside the walls. Worth 10 diamonds and 100 points."},
		{"Classic scanner","Shows hidden mega diamonds","Makes the mega diamonds hidden inside the walls visible."},
		{"Oxy tank","Breathe under water","Show it to a lab coat at the oxy tubes to dive into the flooded tubes. It is used up when you leave the water."},
		{"Bolt'n'nut","Fixes the robot teleport","Give it to a lab coat at the robot teleport to travel to the tech sector."},
		{"Artifact","Opens the stargate","An alien relic. Select it and use it at the stargate to open the way to the aliens."},
		{"BFD","A very big bomb","Place it and run. Its blast is a lot bigger than that of a detonator."},
		{"Portal","Mark a spot, jump back","Use it once to mark your position, use it again to teleport back to that spot."},
		{"Unknown item","Not in use","This item is not used."},
		{"Unknown item","Not in use","This item is not used."},
		{"Flare","A light to place","Place it to light up a dark area."},
		{"Flare pack","Three flares","Adds three flares to your inventory."},
		{"Detonator pack","Five detonators","Adds five detonators to your inventory."},
		{"Secret box","Holds a rare item","Open it to find a rare piece of equipment."},
		{"Radio","Plays classic music","Switches the music to a classic tune. You can only carry one."},
		{"Stabilizer","Critters can't confuse you","Critters that touch you no longer reverse your controls."},
		{"Pocket elevator","Places an elevator","Places a small elevator under your feet to reach high ledges. Every pickup gives three."}
	};

	// item ids in unlock order, see myCanvas.giveNewPermaItem()
	public static int[] permaUnlockItems={2,6,7,8,9,10,11,12,14,16,21,29};

	// items handed out for the secret box
	private static final int[] rareItems={2,7,11,14,16,21,29};


	// hack ids 0..11: icon rectangle x,y,w,h in spriteset01.png
	public static int[][] hackModProperties={
		{160,496,16,16},{176,496,16,16},{192,496,16,16},{208,496,16,16},
		{224,496,16,16},{240,496,16,16},{256,496,16,16},{272,496,16,16},
		{288,496,16,16},{304,496,16,16},{320,496,16,16},{336,496,16,16}
	};

	// name, description
	public static String[][] hackMods={
		{"Lucky diamonds","Diamonds may count twice"},
		{"Short fuse","Rockets explode much sooner"},
		{"Laser glitch","Some lasers are switched off"},
		{"Life drops","Enemies may drop extra lives"},
		{"Jammed launchers","Some launchers are dead"},
		{"Sturdy floors","Crumbling floors last longer"},
		{"Slow rockets","Rockets fly at half speed"},
		{"Critter bombs","Stomped critters explode"},
		{"Slow crawlers","Crawlers move slower"},
		{"More rooms","Special rooms show up more"},
		{"Stuck turrets","Turrets stop turning"},
		{"Stealth","No security drones show up"}
	};


	// monster type shown in each database slot, one slot per lockedEntities counter
	public static int[] entityItems={1,2,3,4,6,9,10,45,46,14,16,48,18,19,26,27,28,29,49,47,32,51,34,50,38,39,52};

	// name, short line, longer text
	public static String[][] entityInfo={
		{"Rocket launcher","Fires rockets at you","Mounted on walls. It fires rockets that explode when they hit something."},
		{"Elevator","Rides between floors","Stand on it to ride down to the floor below."},
		{"Spikes","Do not touch","Sharp spikes on the floor. Touching them costs a life."},
		{"Laser","Beams that switch on and off","Lasers fire from ceilings, floors and walls. Time your move between the pulses."},
		{"Crumbling floor","Breaks when you stand on it","These platforms fall apart shortly after you step on them. Keep moving."},
		{"Turret","Sweeps and shoots","A ceiling gun that turns from side to side and shoots at you."},
		{"Exit","Stand on it to leave","Stand on the exit pad for a moment to beam to the next level."},
		{"Blue device","Raises your maximum life","Use a blue key card here to gain one more life."},
		{"Red device","Refills your life","Use a red key card here to refill your life."},
		{"Crawler","Crawls along the walls","It creeps over floors, walls and ceilings. Stay out of its way."},
		{"Robot","Stomp it to shut it down","Security robots patrol the levels. Jump on them a few times to shut them down. They may drop diamonds."},
		{"Replicator","Trades items for diamonds","Replicator shops build items for diamonds. Stand under an item and press action to buy it."},
		{"Critter","Stomp it flat","A small creature. Touching one confuses your controls for a moment. Jump on it to flatten it."},
		{"Alien critter","Hurts on touch","An alien version of the critter. It hurts when it touches you. Stomping it leaves a normal critter."},
		{"Alien brain","Floating alien mine","It drifts up and down and blows up when you touch it. Shoot it from a distance."},
		{"Alien goo","Drops from the ceiling","It hangs from the ceiling and drops on you when you pass below."},
		{"Lab coat","A friendly scientist","Some scientists are still around. Bring them what they need and they send you to other places."},
		{"Piranha","Bites in the water","Hungry fish that live in the flooded levels."},
		{"Robot teleport","Leads to the tech sector","A broken teleport. A lab coat can fix it with a bolt'n'nut."},
		{"Big brain","Controls the robots","A huge brain in the tech sector that keeps the robots under its control. Beat it to free them."},
		{"Alien plant","Grows in the hive","Alien plants that guard the hive. Keep clear of them."},
		{"Alien duplicator","Heart of the hive","The alien machine at the end of the hive. Destroying it doubles your life."},
		{"Alien lab coat","A scientist taken over","A scientist under alien control. Jump on it to knock it out."},
		{"Stargate","Gate to the aliens","An alien gate in the research labs. The artifact opens it."},
		{"Mimic","A crate that bites","It looks like a crate, but turns into a bomb when you break it."},
		{"Red robot","A tougher robot","A stronger security robot. It takes more stomps to shut it down."},
		{"Acid monster","The final enemy","The monster at the bottom of the acid core. Beat it to end your mission."}
	};


	// world 1..4 to world setting (the water skip can pass world 4)
	public static int[] worldOrder={1,1,2,3,4,4,4,4};

	// world settings 0..7
	public static String[] chapterNames={
		"Base",
		"Outpost",
		"Biodome",
		"Research labs",
		"Acid core",
		"The tubes",
		"Tech sector",
		"Alien hive"
	};

	public static String[] worldDescription={
		"Home base.",
		"The entry levels of the station. Rocket launchers, lasers and spikes guard the way down.",
		"The green houses of the station. The lights often fail here, so bring a light.",
		"Where the scientists worked. Look out for the stargate.",
		"The deepest part of the station. Something big lives at the bottom.",
		"Flooded oxy tubes full of piranhas. The lab coats send you here if you have an oxy tank.",
		"The home of the robots, reached by the robot teleport. A big brain keeps them in line.",
		"The alien hive behind the stargate. Always dark."
	};


	// dialogue pages: intro, after the big brain, after the alien hive, the end
	public static String[][] animationText={
		{
			"Contact with the research station was lost three days ago.",
			"The robots went silent, the scientists stopped answering and something is growing in the labs.",
			"Get in, find out what happened and get out alive.",
			"Collect diamonds on the way. The replicators take them as payment."
		},
		{
			"The big brain is gone and the robots are free again.",
			"They will not get in your way any more. Back to the mission."
		},
		{
			"The alien duplicator is destroyed.",
			"Its energy flows into you. Your maximum life is doubled."
		},
		{
			"The acid monster is dead and the station is quiet again.",
			"The last scientists are on their way home.",
			"Mission complete. Thanks for playing!"
		}
	};

	public static String[] gameoverText={
		"Your mission ends here. The station will have to wait for the next volunteer."
	};

	public static String[] loaderHints={
		"Jump on robots to shut them down.",
		"Detonators blow up walls.",
		"Green key cards lead to hack stations.",
		"Blue devices raise your maximum life.",
		"Red devices refill your life.",
		"Stomp critters, do not touch them.",
		"Replicators trade items for diamonds.",
		"Some walls hide mega diamonds.",
		"Stand on the exit pad to leave.",
		"Do not linger, drones will come."
	};

	// pairs: body at id, title at id+1
	public static String[] messages={
		"Needs a blue key card","Blue device",
		"Needs a red key card","Red device",
		"Needs a green key card","Mutator",
		"You need an oxy tank","Oxy tubes",
		"Bring a bolt'n'nut","Robot teleport",
		"Select the artifact to open","Stargate"
	};

	// challenges 1..5, index 0 unused
	public static String[] challengeModes={
		"Normal",
		"Confused",
		"Darkness",
		"Broke",
		"Hunted",
		"Diver"
	};

	public static String[] challengeInfo={
		"",
		"Random reversed controls, 1 level a world",
		"Always dark, 2 levels per world",
		"No diamonds at all",
		"Drones arrive after 15 seconds",
		"All levels flooded, 10 extra detonators"
	};


	public static void initGlobals() {
		fillRandomTable(unseeded.nextInt(3000), unseeded.nextInt(3000), unseeded.nextInt(3000));
	}

	public static void debug(String s) {
		System.out.println(s);
		ScriptConsole.print(s);
	}


	/**
	 * Builds the seeded table from the three seeds and restarts the stream. The same seeds always
	 * give the same table.
	 */
	public static void fillRandomTable(int seedX, int seedY, int seedZ) {
		Random r=new Random((seedX*3000L+seedY)*3000L+seedZ);
		for (int i=0;i<randomTableSize;i++) {
			randomTable[i]=r.nextInt() & 0x7fffffff;
		}
		randomNextInt=0;
	}

	// 0..n-1 from the seeded stream, advances randomNextInt
	public static int getRandom(int n) {
		int i=randomNextInt & (randomTableSize-1);
		randomNextInt=(i+1) & (randomTableSize-1);
		return randomTable[i] % n;
	}

	// 0..n-1, never touches the seeded stream
	public static int getRandomForcedUnseeded(int n) {
		return unseeded.nextInt(n);
	}

	// angle in whole degrees
	public static double getSin(int a) {
		return Math.sin(Math.toRadians(a));
	}

	public static double getCos(int a) {
		return Math.cos(Math.toRadians(a));
	}


	// crate content, weighted by pickupProperties column 10
	public static int pickRandomLoot() {
		int total=0;
		for (int i=0;i<pickupProperties.length;i++) total+=pickupProperties[i][10];
		int r=getRandom(total);
		int i=0;
		while (r>=pickupProperties[i][10]) {
			r-=pickupProperties[i][10];
			i++;
		}
		return i;
	}

	// any item with a shop price
	public static int pickRandomShopLoot() {
		int count=0;
		for (int i=0;i<pickupProperties.length;i++) {
			if (pickupProperties[i][7]>0) count++;
		}
		int r=getRandom(count);
		int i=0;
		while (pickupProperties[i][7]==0 || r>0) {
			if (pickupProperties[i][7]>0) r--;
			i++;
		}
		return i;
	}

	public static int pickRareItem() {
		return rareItems[getRandom(rareItems.length)];
	}
}

package com.galsaria.meganoid.worldgenerator;

import com.galsaria.meganoid.Globals;

/**
 * One 10x8 tile room of WorldGenerator's 4x4 grid. The ROOMn classes hold the room templates the
 * level editor edits: one row of 80 tile codes (y*10+x) per template.
 */
public class WGCell {

	public int myGridX,myGridY;
	public boolean visited;
	public int roomType;
	public boolean isFirstRoom,isLastRoom;
	
	// true means the side is closed; the walk and the side-room pass only ever open sides.
	public boolean up=true,down=true,left=true,right=true;
	
	public int[][] tileMap = new int[10][8];
	
	public void setType(int newType) {
		// Path rooms: 1 opens left and right, 2 also the bottom, 3 also the top.
		roomType = newType;
		left = false;
		right = false;
		up = (newType!=3);
		down = (newType!=2);
	}
	
	public void fillTileMap(boolean sol) {
		int[] template = null;
		
		if (roomType==0) {
			// On a sol level a special room may replace a side room: at most one shop (20) and one
			// device room (16) per level.
			if (sol && Globals.getRandom(2)==0) {
				int[] special = pickTemplate(ROOM5.data);
				boolean hasShop = hasTile(special,20);
				boolean hasDevice = hasTile(special,16);
				if (!(hasShop && WorldGenerator.addedShop) && !(hasDevice && WorldGenerator.addedDeviceRoom)) {
					template = special;
					WorldGenerator.addedShop |= hasShop;
					WorldGenerator.addedDeviceRoom |= hasDevice;
				}
			}
			if (template==null) {
				template = pickTemplate(ROOM0.data);
			}
		} else if (!up && !down) {
			// entered from above and dropping on
			template = pickTemplate(ROOM4.data);
		} else if (!down) {
			template = pickTemplate(ROOM2.data);
		} else if (!up) {
			template = pickTemplate(ROOM3.data);
		} else {
			template = pickTemplate(ROOM1.data);
		}
		
		for (int gx=0;gx<10;gx++) {
			for (int gy=0;gy<8;gy++) {
				tileMap[gx][gy] = template[gy*10+gx];
				// 57 is the start in the first room and the exit in the last room, and nothing
				// anywhere else.
				if (tileMap[gx][gy]==57 && !isFirstRoom && !isLastRoom) {
					tileMap[gx][gy] = 0;
				}
			}
		}
	}
	
	static private final int[] pickTemplate(int[][] data) {
		// All-zero rows are slots cleared in the editor.
		int count = 0;
		for (int i=0;i<data.length;i++) {
			if (!isEmpty(data[i])) {
				count++;
			}
		}
		int pick = Globals.getRandom(count);
		for (int i=0;i<data.length;i++) {
			if (!isEmpty(data[i])) {
				if (pick==0) {
					return data[i];
				}
				pick--;
			}
		}
		return null;
	}
	
	static private final boolean isEmpty(int[] template) {
		for (int i=0;i<template.length;i++) {
			if (template[i]!=0) {
				return false;
			}
		}
		return true;
	}
	
	static private final boolean hasTile(int[] template, int tile) {
		for (int i=0;i<template.length;i++) {
			if (template[i]==tile) {
				return true;
			}
		}
		return false;
	}
	
	// Room templates, in the text layout of leveleditor.saveTemplates. Every template is open at
	// columns 0 and 9 over rows 1..6 with floor below; vertical exits are x 3..5 of row 0 (top) and
	// row 7 (bottom). The templates of classes 1..3 carry one 57 each.
	
	public static final class ROOM0
	{		public static int[][] data
				= new int[][]
					{
						{
							  1,1,1,0,0,0,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,52,0,0,0,0,0,0,52,0,	  0,0,0,0,0,0,0,0,0,0,	  1,1,1,51,51,51,1,1,1,1
						},
						{
							  1,1,1,1,1,1,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,54,0,0,0,0,15,0,0,	  0,1,1,0,0,0,1,1,1,0,	  0,0,0,0,501,0,0,0,0,0,	  0,0,0,0,0,1,0,0,0,0,	  0,15,0,0,22,0,0,53,0,0,	  1,1,1,1,1,1,1,1,1,1
						},
						{
							  1,1,1,1,25,1,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,26,0,0,0,0,0,0,26,0,	  0,0,0,0,52,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,1,1,1,1,0,0,0,	  0,21,0,0,23,0,0,18,0,0,	  1,1,1,1,1,1,1,1,1,1
						},
						{
							  1,1,1,0,0,0,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,56,0,0,0,0,1,0,0,	  0,10,1,0,0,0,0,1,13,0,	  0,0,1,0,52,0,0,1,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,17,0,0,24,0,0,0,	  1,1,1,1,301,1,1,1,1,1
						},
					};

				};

	public static final class ROOM1
	{		public static int[][] data
				= new int[][]
					{
						{
							  1,1,1,1,1,1,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,52,52,52,52,0,0,0,	  0,0,0,1,1,56,1,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,1,1,0,0,0,0,0,0,0,	  0,53,0,0,21,0,0,57,0,0,	  1,1,1,1,1,1,1,1,1,1
						},
						{
							  1,1,1,1,1,1,1,1,1,1,	  0,0,0,0,12,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,52,0,0,0,0,	  0,0,52,0,0,0,0,0,0,0,	  0,15,0,11,0,0,0,57,0,0,	  1,1,1,1,1,1,1,1,1,1
						},
						{
							  1,1,1,2,2,1,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,26,0,0,0,0,0,0,26,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,14,22,0,0,18,0,57,0,0,	  1,1,1,1,1,1,1,1,1,1
						},
					};

				};

	public static final class ROOM2
	{		public static int[][] data
				= new int[][]
					{
						{
							  1,1,1,1,1,1,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,52,0,0,0,52,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,54,0,0,0,0,0,57,0,0,	  1,1,1,0,0,0,1,1,1,1
						},
						{
							  1,1,1,1,1,1,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,52,52,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,1,1,1,0,0,0,0,0,0,	  0,0,0,0,0,0,0,57,0,0,	  1,1,1,0,0,0,1,1,1,1
						},
						{
							  1,1,1,1,1,1,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,52,52,0,0,0,0,0,0,0,	  0,1,1,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,1,13,0,0,0,0,0,	  0,17,0,0,0,0,0,57,0,0,	  1,1,1,0,0,0,1,1,1,1
						},
					};

				};

	public static final class ROOM3
	{		public static int[][] data
				= new int[][]
					{
						{
							  1,1,1,0,0,0,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,52,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,55,0,0,0,0,0,57,0,0,	  1,1,1,1,1,1,1,1,1,1
						},
						{
							  1,1,1,0,0,0,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,52,52,0,0,0,0,0,0,0,	  0,1,1,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,1,1,0,0,0,0,	  0,14,11,0,0,0,0,57,0,0,	  1,1,1,1,1,1,1,1,1,1
						},
						{
							  1,1,1,0,0,0,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,50,0,0,52,52,0,0,0,0,	  0,0,1,1,1,1,0,0,0,0,	  0,0,0,25,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,15,0,0,0,0,57,0,0,	  1,1,1,1,1,1,1,1,1,1
						},
					};

				};

	public static final class ROOM4
	{		public static int[][] data
				= new int[][]
					{
						{
							  1,1,1,0,0,0,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,52,0,0,0,0,0,0,52,0,	  0,0,0,0,0,0,0,0,0,0,	  0,15,0,0,0,0,0,0,21,0,	  1,1,1,0,0,0,1,1,1,1
						},
						{
							  1,1,1,0,0,0,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,52,52,0,0,0,0,52,52,0,	  0,0,0,0,0,0,0,0,0,0,	  0,1,1,0,0,0,0,1,1,0,	  0,0,0,0,0,0,0,0,0,0,	  1,1,1,0,0,0,1,1,1,1
						},
					};

				};

	public static final class ROOM5
	{		public static int[][] data
				= new int[][]
					{
						{
							  1,1,1,1,1,1,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,20,0,0,0,0,0,0,0,0,	  1,1,1,1,1,1,1,1,1,1
						},
						{
							  1,1,1,1,1,1,1,1,1,1,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,0,0,0,0,0,0,0,0,0,	  0,16,0,0,0,0,0,0,52,0,	  1,1,1,1,1,1,1,1,1,1
						},
					};

				};

}

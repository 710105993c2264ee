/*
 * Builds a level from a 4x4 grid of room cells. generateTopDown walks a path column by column from
 * the start row, typing rooms and randomly opening or closing the sides of unvisited cells.
 * generateRooms fills each cell's 10x8 tile block, and assembleRooms places those blocks into a
 * 44x36 map. copyTileMapToWorld then copies the map into World and spawns monsters. All state is
 * static and rebuilt by GenerateWorld, which runs the steps in this order because each reads what
 * the previous one wrote.
 */
package com.galsaria.meganoid.worldgenerator;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.myCanvas;

public class WorldGenerator {

	static final public int mazeWidth = 4;
	static final public int mazeHeight = 4;
	
	static public WGCell[][] mazeGrid;
	
	static public int[] tileMap;
	static public int[] renderMap;
	static public int mapWidth,mapHeight;
	
	static public boolean addedShop,addedDeviceRoom;
	
	static public final void GenerateWorld(int startHeight) {

		mazeGrid = new WGCell[mazeWidth][mazeHeight];
		for (int x=0;x<mazeWidth;x++) {
			for (int y=0;y<mazeHeight;y++) {
				mazeGrid[x][y] = new WGCell();
				mazeGrid[x][y].myGridX=x;
				mazeGrid[x][y].myGridY=y;
			}
		}

		// Clamps the start row to 0..3, the valid rows of the 4-high grid.
		if (startHeight>3) {
			startHeight = 3;
		} else {
			if (startHeight<0) {
				startHeight=0;
			}
		}
		
		generateTopDown(startHeight);

		generateRooms();
		
	
		assembleRooms();
		
		copyTileMapToWorld();

	}
	

	static public final void generateRooms() {
		//  create x list of rooms.
		addedShop = false;
		addedDeviceRoom = false;
		// Sets the threshold for one roll that decides sol for every cell at once: 30 on odd
		// levels, 50 on even ones, plus 50 when hack 9 is active.
		int problevel = 30;
		
		if (World.level%2==0) {
			problevel = 50;
		}
		
		if (World.activeHacks[9]) {
			problevel+=50;
		}
		
		boolean sol = Globals.getRandom(100)<=problevel;
		
		
		for (int x=0;x<mazeWidth;x++) {
			for (int y=0;y<mazeHeight;y++) {
				mazeGrid[x][y].fillTileMap(sol);				
			}
		}
		
	}
	
	static public final void assembleRooms() {
		// 44 = 4 rooms of 10 plus 2 border columns on each side; 36 = 4 rooms of 8 plus 2 border
		// rows above and below.
		mapWidth = 44;
		mapHeight = 36;
		
		tileMap = new int[mapWidth*mapHeight];
		renderMap = new int[mapWidth*mapHeight];
		
		for (int x=0;x<mapWidth*mapHeight;x++) {
			// Every tile starts as 1 with render value 9; room blocks overwrite only the interior,
			// leaving a 2-tile border.
			tileMap[x] = 1;
			renderMap[x] = 9;
		}
		
		for (int x=0;x<mazeWidth;x++) {
			for (int y=0;y<mazeHeight;y++) {
				for (int gx=0;gx<10;gx++) {
					for (int gy=0;gy<8;gy++) {
						// For cell (1,2), gx 3, gy 5: column 2+13=15, row 2+16+5=23, index
						// 23*44+15=1027.
						tileMap[1 + 1 + (x*10 + gx) + y*8*mapWidth + mapWidth*2 + mapWidth*gy] = mazeGrid[x][y].tileMap[gx][gy];
					}
				}
			}
		}
	}



	static public final void copyTileMapToWorld() {
		// Copies tileMap.length (1584) entries, so World.tileMap must be at least that long.
		for (int x=0;x<tileMap.length;x++) {
			World.tileMap[x] = tileMap[x]; 
		}
		
		// Monsters are created after probability() and before skinIt().
		World.probability();
		myCanvas.myWorld.createMonsterEntities(myCanvas.myPlayer);
		
		World.skinIt();
		
	}


	static private final void generateTopDown(int startHeight) {
		
		int gridX = 0;
		int gridY = startHeight;
		
		boolean startRoom = true;
		boolean nextIsHaven = false;
		
		
		// Walks columns left to right. The grid is indexed [gridY][gridX] here but [x][y] elsewhere,
		// which only agrees while mazeWidth equals mazeHeight.
		while (gridX<mazeWidth) {
			mazeGrid[gridY][gridX].visited = true;
			mazeGrid[gridY][gridX].setType(1);
			
			
			if (startRoom) {
				mazeGrid[gridY][gridX].isFirstRoom=true;
				startRoom=false;
			}
			
			// 0 and 1 try to move up, 2 and 3 down, and 4 ends the path in this column.
			int go = Globals.getRandom(5);
			
			// Cells entered right after a column change become type 3 instead of type 1.
			if (nextIsHaven) {
				mazeGrid[gridY][gridX].setType(3);
				nextIsHaven = false;
			}
			
			switch (go) {
				case 0:
				case 1:
					gridY--;
					// A blocked move is undone or clamped; the current cell becomes type 2 and the
					// walk moves one column right.
					if (gridY<0 || (gridY>0 && mazeGrid[gridY][gridX].visited) ) {
						if (gridY<0) {
							gridY = 0;
						} else {
							gridY++;
						}
						
						mazeGrid[gridY][gridX].setType(2);
						if (gridX>0) {
							// If the previous column's exit cell was also type 2, this cell's top
							// is closed.
							if (mazeGrid[gridY][gridX-1].roomType==2) {
								mazeGrid[gridY][gridX].up=false;
							}
						}
						nextIsHaven = true;
						gridX++;						
					}
					break;
				case 2:
				case 3:					
					gridY++;
					if (gridY>=mazeHeight || (gridY<3 && mazeGrid[gridY][gridX].visited)) {
						if (gridY>=mazeHeight) {
							gridY = mazeHeight-1;
						} else {
							gridY--;
						}

						mazeGrid[gridY][gridX].setType(2);
						if (gridX>0) {
							if (mazeGrid[gridY][gridX-1].roomType==2) {
								mazeGrid[gridY][gridX].up=false;
							}
						}
						nextIsHaven = true;
						gridX++;						
					}
					break;
				case 4:
					mazeGrid[gridY][gridX].setType(2);
					if (gridX>0) {
						if (mazeGrid[gridY][gridX-1].roomType==2) {
							mazeGrid[gridY][gridX].up=false;
						}
					}
					nextIsHaven = true;
					gridX++;
					break;
			}

		}
		
		// last room  -- haven
		gridX--;
		mazeGrid[gridY][gridX].setType(3);
		mazeGrid[gridY][gridX].visited = true;
		mazeGrid[gridY][gridX].isLastRoom = true;
		
		
		
		// fill the blanks
		for (int x=0;x<mazeWidth;x++) {
			for (int y=0;y<mazeHeight;y++) {
				// Each side of an unvisited cell is closed on its own roll above 40, but sides on
				// the grid edge are never changed.
				if (!mazeGrid[x][y].visited) {
					mazeGrid[x][y].visited = true;

					mazeGrid[x][y].isFirstRoom=false;
					mazeGrid[x][y].isLastRoom=false;
					mazeGrid[x][y].roomType=0;

					if (Globals.getRandom(100)>40) {
						if (x<mazeWidth-1) {
							mazeGrid[x][y].right=false;
						}
					}
					if (Globals.getRandom(100)>40) {
						if (x>0) {
							mazeGrid[x][y].left=false;
						}
					}
					if (Globals.getRandom(100)>40) {
						if (y<mazeHeight-1) {
							mazeGrid[x][y].down=false;
						}
					} 
					if (Globals.getRandom(100)>40) {
						if (y>0) {
							mazeGrid[x][y].up=false;
						}
					} 
					
				}
			}
		}
		
	}

	
}

/*
 * Draws the game's immediate-mode interface from one sprite sheet: bitmap text with inline control
 * codes, key glyphs, menu rows, dialogs and on-screen prompts. Every drawing step fills Render.src
 * and Render.dest and then calls Render.drawBitmap. initGui must run first, because renderText and
 * renderButton return without drawing while guiImage is null. The counted menu rows share static
 * selection state: each compares its running index menuSelectedItem2 with menuSelectedItem and
 * then increments the counter, and handleMenuSelection reads the counter to move the selection by
 * keyboard or gamepad. Input comes from GameInput's static flags, and most widgets set a lock or
 * clear touchReleased for the input they used before calling their GUIListener, so one press fires
 * once.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.Globals;

import java.util.Locale;

public class GUI {


	public GUI() 
	{
	}

	
	// gui text sprite locations and sizes
	private static int fontYOffset, fontHeight, fontWidth, fontWidthSprite;

	
	// used for ui and gui builds
	public static Texture guiImage = null;
	/**
	 * Highlighted button index shared by renderDialog (0 left, 1 middle, 2 right) and
	 * renderHoverButton (1). -1 means none, and mouse input resets it to -1 when the cursor leaves
	 * the highlighted button.
	 */
	public static int buttonHover = -1;
	/**
	 * menuSelectedItem is the highlighted row index, or -1 for none. menuSelectedItem2 is the
	 * running index of the row being drawn; the counted row widgets increment it, and nothing in
	 * this class resets it. avatarID is written by the '&' text code.
	 */
	public static int menuSelectedItem, menuSelectedItem2, avatarID;
	/**
	 * Value label drawn at the right of renderMenuOptionSelector rows, which also uses its width
	 * for the touch zone, so it must be set before that call.
	 */
	public static String menuSelectionTitle;
	
	// various settings for text positioning
	public static final int textCenter = -999;
	/**
	 * Sentinel px values for renderText. textCenter centres the string on the screen; rightCenter
	 * treats the scale argument as the right edge. Both measure the whole string once, so they
	 * only line up single-line text.
	 */
	public static final int rightCenter = -998;
	
	
	public static final void initGui(String guiGFX)
	{
		// The second argument asks libGDX to generate mipmaps. All sprite coordinates in this
		// class are pixel rectangles inside this one sheet.
		guiImage = new Texture(Gdx.files.internal(guiGFX),true);

		avatarID = 0;
	}
	
	/**
	 * Draws a slider: a "<" glyph, a fill bar 62 pixels wide at full scale, and a ">" 69 pixels to
	 * the right. Fill width is 62/kmax*kval truncated; for example kval 3 and kmax 8 give 23.25,
	 * drawn as 23 pixels.
	 */
	private static final void renderBar(int px, int py, int kval, int kmax)
	{
		Render.setARGB(255, 174, 179, 180);
		renderText("<", 0, px, py, 16, 0, 0);
		Render.fillRect(px + 6, py, (int) (62f/kmax*kval), 5);
		renderText(">", 0, px + 69, py, 16, 0, 0);
	}
	
	/**
	 * Draws the glyph for the key bound in keyboardConfig[buttonID]. With showHover it also draws
	 * the framed key background. The return value is extra x advance for renderText on top of the
	 * 10 pixels that a '~' code already adds: 19 for the escape and tab codes, 16 for function
	 * keys, 0 for all other keys, and -1 if the sheet is not loaded.
	 */
	public static final int renderButton(int px, int py, int buttonID, boolean showHover)
	{
		if( guiImage == null)
		{
			Globals.debug("[ERROR]GUI: Image not initialised, make sure to call GUI.initGui()");
			return -1;	
		}
		// escape (131) and tab keys
		if(( GameInput.keyboardConfig[buttonID] == 131) || (GameInput.keyboardConfig[buttonID] == Input.Keys.TAB))
		{
			// These two keys use a wide 18-pixel frame that appears only with showHover; the key
			// glyph itself is always drawn.
			if( showHover) {
				Render.dest.set( px, py-1, px + 18, py + 8);
				Render.src.set( 160, 23, 178, 32);
				Render.drawBitmap( guiImage, false);
			}

			// default buttons
			if( GameInput.keyboardConfig[buttonID] == Input.Keys.TAB) 
			{
				Render.dest.set( px, py-1, px + 15, py + 8);
				Render.src.set( 190, 23, 205, 32);
				Render.drawBitmap( guiImage, false);

			} else if( GameInput.keyboardConfig[buttonID] == 131) 
			{
				Render.dest.set( px, py-1, px + 18, py + 8);
				Render.src.set( 60, 23, 78, 32);
				Render.drawBitmap( guiImage, false);
			}
			return 19;
		} else
		{
		
			// enter
			if( GameInput.keyboardConfig[buttonID] == Input.Keys.ENTER) {
				if( showHover) {
					Render.dest.set( px,py - 1, px + 9,py + 8);
					Render.src.set( 40, 23, 49, 32);
					Render.drawBitmap( guiImage, false);
				}
				Render.dest.set( px + 1, py + 1, px + 7, py + 8);
				Render.src.set( 152, 25, 158, 32);
				Render.drawBitmap( guiImage, false);
			
			// arrow left
			} else if( GameInput.keyboardConfig[buttonID] == Input.Keys.LEFT) {
				if( showHover) {
					Render.dest.set( px,py - 1, px + 9,py + 8);
					Render.src.set( 40, 23, 49, 32);
					Render.drawBitmap( guiImage, false);
				}
				Render.dest.set( px + 3, py + 1, px + 7, py + 6);
				Render.src.set( 129, 25, 133, 30);
				Render.drawBitmap( guiImage, false);
				
			} else if( GameInput.keyboardConfig[buttonID] == Input.Keys.RIGHT) {
				if( showHover) {
					Render.dest.set( px,py - 1, px + 9,py + 8);
					Render.src.set( 40, 23, 49, 32);
					Render.drawBitmap( guiImage, false);
				}
				Render.dest.set( px + 3, py + 1, px + 7, py + 6);
				Render.src.set( 135, 25, 139, 30);
				Render.drawBitmap( guiImage, false);
			} else if( GameInput.keyboardConfig[buttonID] == Input.Keys.UP) {
				if( showHover) {
					Render.dest.set( px,py - 1, px + 9,py + 8);
					Render.src.set( 40, 23, 49, 32);
					Render.drawBitmap( guiImage, false);
				}
				Render.dest.set( px + 2, py + 2, px + 7, py + 6);
				Render.src.set( 179, 23, 184, 27);
				Render.drawBitmap( guiImage, false);
			} else if( GameInput.keyboardConfig[buttonID] == Input.Keys.DOWN) {
				if( showHover) {
					Render.dest.set( px,py - 1, px + 9,py + 8);
					Render.src.set( 40, 23, 49, 32);
					Render.drawBitmap( guiImage, false);
				}
				Render.dest.set( px + 2, py + 2, px + 7, py + 6);
				Render.src.set( 179, 28, 184, 32);
				Render.drawBitmap( guiImage, false);
				
			// function keys (244 - 255)
			} else if( ((GameInput.keyboardConfig[buttonID] >= 244) && (GameInput.keyboardConfig[buttonID] <= 255))) 
			{
				if( showHover) {
					Render.dest.set( px,py - 1, px + 18,py + 8);
					Render.src.set( 160, 23, 178, 32);
					Render.drawBitmap( guiImage, false);
				}
				
				Render.dest.set( px + 2, py + 1, px + 7, py + 8);
				Render.src.set( 30, 16, 35, 23);
				Render.drawBitmap( guiImage, false);
				
				// The second glyph steps 6 pixels per key along row 16. For example, code 246
				// gives ci 2 and source x 174 to 179.
				int ci = (GameInput.keyboardConfig[buttonID] - 244);
				Render.dest.set( px + 8, py + 1, px + 14, py + 8);
				Render.src.set( 162 + ci*6, 16, 167 + ci*6, 23);
				Render.drawBitmap( guiImage, false);
								
				return 16;
				
			} else if( GameInput.keyboardConfig[buttonID] == Input.Keys.SPACE) {
				if( showHover) {
					Render.dest.set( px,py - 1, px + 18,py + 8);
					Render.src.set( 160, 23, 178, 32);
					Render.drawBitmap( guiImage, false);
				}
				
				// Space is drawn as three letter glyphs placed side by side, each from row 16.
				Render.dest.set( px + 2, py + 1, px + 7, py + 8);
				Render.src.set( 108, 16, 113, 23);
				Render.drawBitmap( guiImage, false);
				
				Render.dest.set( px + 8, py + 1, px + 13, py + 8);
				Render.src.set( 90, 16, 95, 23);
				Render.drawBitmap( guiImage, false);

				Render.dest.set( px + 14, py + 1, px + 20, py + 8);
				Render.src.set( 12, 16, 17, 23);
				Render.drawBitmap( guiImage, false);
			} else {
				
					// Other keys are shown by the first character of libGDX's key name. Characters
					// 65 to 90 and 48 to 58 get a glyph; any other key draws only the optional
					// frame. For example, a name starting with 'Q' gives 81 - 65 = 16, so source x
					// 96 to 101.
					int cs = Input.Keys.toString(GameInput.keyboardConfig[buttonID]).charAt( 0);
				
					if( showHover) {
						Render.dest.set( px,py - 1, px + 9,py + 8);
						Render.src.set( 40, 23, 49, 32);
						Render.drawBitmap( guiImage, false);
					}
				// default letters
					if(( cs >= 65) && (cs <= 90))
					{
						cs -= 65;
						Render.dest.set( px + 2, py + 1, px + 7, py + 8);
						Render.src.set( 0 + cs*6, 16, 5 + cs*6, 23);
						Render.drawBitmap( guiImage, false);
						
					} else if(( cs >= 48) && (cs <= 58)) {	// numbers 0 - 9
						// Digit glyphs start at x 156: '7' gives cs 7 and source x 198 to 203.
						cs -= 48;
						Render.dest.set( px + 2, py + 1, px + 7, py + 8);
						Render.src.set( 156 + cs*6, 16, 161 + cs*6, 23);
						Render.drawBitmap( guiImage, false);
						
					} 
		
			}
			// Single-width keys add nothing to the caller's advance.
			return 0;
		
		}
	}
	
	
	/**
	 * Sets the shared fontYOffset, fontHeight, fontWidth and fontWidthSprite for one font row of
	 * the sheet. renderText and calculateWidth both call it, so measuring a string also switches
	 * the current metrics. fontWidth is the drawn glyph width and fontWidthSprite the cell pitch
	 * in the sheet; for example, font 5 draws 5 pixels of each 6-pixel cell. The row offset is
	 * index*8, so font 2 starts at y 16.
	 */
	public final static void calculateFont( int fontIndex) 
	{
		// font sprite offsets
		fontYOffset = (fontIndex * 8);
		fontHeight = 7;				// default height

		
		// Font 3 reads from y 32 instead of 24. Font 7 is a double-height row at y 56 with
		// 12-pixel cells, of which 8 pixels are drawn.
		if( fontIndex == 3) {
			fontYOffset = 32;
			fontWidth = 7;
			fontWidthSprite = 7;
		} else if( fontIndex == 2) {
			fontWidth = 6;
			fontWidthSprite = 6;
		} else if((fontIndex == 5) || (fontIndex == 6)) {
			fontWidth = 5;
			fontWidthSprite = 6;
		} else if( fontIndex == 7) {
			fontWidth = 8;
			fontWidthSprite = 12;
			
			fontHeight = 14;
			fontYOffset = 7*8;
		} else {
			fontWidth = 5;
			fontWidthSprite = 6;
		}
	}
	
	
	/**
	 * Returns the pixel width renderText advances for a string in the given font. Fonts above 1
	 * count a space as 3 pixels and every other character as fontWidth; fonts 0 and 1 count all
	 * characters alike. M and W add 2 in every font. Examples: "MAP" in font 0 is 3*5 + 2 = 17,
	 * and "A B" in font 2 is 3 + 2*6 = 15.
	 */
	public final static int calculateWidth(String s, int font) 
	{
		int w = 0, sc = 0;
		char [] c;
		
		// Upper-casing with an English locale keeps the A–Z tests independent of the device
		// language; a Turkish locale, for instance, maps 'i' to a dotted capital.
		c = s.toUpperCase(Locale.ENGLISH).toCharArray();
		
		calculateFont(font);
		if( font > 1) {
			
			for( int i = 0; i < c.length; i++)
			{
				if( c[i] ==  32) {
					sc++;
				}
			}
			w = (sc*3) + ((c.length - sc) * (fontWidth));
		} else {
			w += c.length*fontWidth;
			
		}
		
		
		
		for( int i = 0; i < c.length; i++)
		{
			if( (c[i] == 'M') || (c[i] == 'W'))
			{
				w += 2;
			}
		}
		
		// Only a '~' after the first character adds width; a string that starts with '~' gets
		// nothing extra.
		if(s.indexOf("~") > 0)
		{
			// 4 extra pixels on width to accomodate the image
			w += 4;
		}
		
		return w;
	}
	
	
	
	public final static void renderText( String text, int scale, int px, int py, int textWidth, int textLines, int fontIndex)
	{
		// Passes -1 as the character limit, which renderText treats as the whole string.
		renderText( text, scale, px, py, textWidth, textLines, -1, fontIndex);
	}
	
	/**
	 * Draws text from the sheet, wrapping at words within textWidth pixels and returning once
	 * textLines line breaks have happened; textLines 0 therefore stops at the first wrap or '|'.
	 * scale is the index of the first character drawn (the right edge under rightCenter), and
	 * maxChars is the index to stop before. Inline codes: '&n' sets avatarID, '^n' switches font,
	 * '|' breaks the line, '}c' draws c inside a key frame, and '~c' draws an icon.
	 */
	public final static void renderText( String text, int scale, int px, int py, int textWidth, int textLines, int maxChars, int fontIndex)
	{
		if( guiImage == null)
		{
			Globals.debug("gui Image not initialised, make sure to call initGui()");
			return;
		}
		
		// chars < 0, override max number
		if( (maxChars < 0) || (maxChars > text.length()))
		{
			maxChars = text.length();
		}
		
		char [] c;
		char [] c2;
		
		// c is upper-cased for glyph lookup and is overwritten in place with glyph indexes as it
		// is drawn. c2 keeps the original case, because '~' icon codes tell 'd' from 'D'.
		c = text.toUpperCase(Locale.ENGLISH).toCharArray();
		c2 = text.toCharArray();

		int x = 0, y = 0, px2 = px, wordEnd;
		
		calculateFont(fontIndex);
		
		// shortcut to center a single line text
		if( px == textCenter) 
		{
			// Example: Render.width 320 and a 40-pixel string give px2 = 160 - 20 = 140. Wrapped
			// lines restart at the same px2, so only the first line is actually centred.
			px2 = ((Render.width >> 1) - (calculateWidth( text, fontIndex)>>1));
		} else if( px == rightCenter) {
			
			// right alignment, scale holds the right edge
			px2 = scale - calculateWidth( text, fontIndex);
			// Reset so drawing starts at character 0.
			scale = 0;
		}
		
		px = px2;
		
		// scale is used as the index of the first character to render
		for( y = 0, x = scale; x < maxChars; x++) 
		{
			int w = c[x];
			
			// find length of the next word so we know if it fits
			for( wordEnd = x; (wordEnd < c.length-1) && (c[wordEnd] != 32);wordEnd++);
			
			// The scan stops at the next space or at the last index, and measures the rest of the
			// word from x. Because it runs at every character, each one rechecks whether the
			// remainder still fits. calculateWidth reloads metrics for fontIndex, which is already
			// the switched font after any '^' code.
			int wordLength = calculateWidth( text.substring(x,wordEnd), fontIndex);
			
			
			
			// A wrap moves down 8 pixels and back to px2, and the current character is drawn on
			// the new line. Example: px2 10, textWidth 100, px 90 and a 25-pixel word give 115 >
			// 110, so the text wraps.
			if( ((px+ wordLength) ) > (px2 + textWidth))
			{
				py += 8;
				y++;
				if( y >= textLines) {
					return;
				}
				
				px = px2;
				
			}
			
			// A tab jumps to the next stop on a 75-pixel grid measured from px2. With px2 10 and
			// px 100, stop 85 is passed over and drawing resumes at 160.
			if( (w == '\t')) {
					
				// tab stops every 75 pixels
				w = px2 + 75;
				while( w < px) {
					w += 75;
				}
				px = w;
				continue;
				
			} else if( w == 32) {
				
				// A space advances 3 pixels in every font, the same amount calculateWidth counts
				// for fonts above 1.
				px += 3;
				continue;
			}
			
			switch( w) 
			{
				// Most punctuation is cut from the current font row at fixed x positions, with a
				// 1-pixel gap before the glyph and a 3-pixel advance after it.
				case '!': 	// [!] sign
							px++;
							Render.dest.set( px, py, px + 3, py + fontHeight);
							Render.src.set( 247, fontYOffset, 250, fontYOffset + fontHeight);
							Render.drawBitmap( guiImage, false);
							px+=3;
							continue;
							
				case '&': 	// [&] sign - next char sets the avatar id
							// Consumes the next character: '&3' sets avatarID to 3 and draws
							// nothing.
							avatarID = ((c[++x]) - 48);
							continue;
							
				case '\'': 	// ['] sign
							px++;
							Render.dest.set( px, py, px + 4, py + 4);
							Render.src.set( 236, fontYOffset, 240, fontYOffset+4);
							Render.drawBitmap( guiImage, false);
							px+=3;
							continue;
							
				case '(': 	// [(] sign
							px++;
							Render.dest.set( px, py, px + 2, py + 6);
							Render.src.set( 223, fontYOffset, 225, fontYOffset+6);
							Render.drawBitmap( guiImage, false);
							px+=3;
							continue;
				case ')': 	// [)] sign
							px++;
							Render.dest.set( px, py, px + 2, py + 6);
							Render.src.set( 228, fontYOffset, 230, fontYOffset+6);
							Render.drawBitmap( guiImage, false);
							px+=3;
							continue;
							
				// '+', '-', '/' and '_' come from fixed rows near y 24 to 29 rather than from
				// fontYOffset, so they look the same in every font.
				case 43: 	// [+] sign
							px+=1;
							Render.dest.set( px, py + 2, px + 3, py + 5);
							Render.src.set( 79, 25, 82, 28);
							px+=3;
							Render.drawBitmap( guiImage, false);
							continue;
							
				case 44: 	// [,] sign
							Render.dest.set( px, py+5, px + 2, py + 8);
							Render.src.set( 254, fontYOffset+4, 256, fontYOffset+7);
							Render.drawBitmap( guiImage, false);
							px+=3;
							continue;
							
				case 45: 	// [-] sign
							px+=1;
							Render.dest.set( px, py + 3, px + 3, py + 4);
							Render.src.set( 79, 26, 82, 27);
							Render.drawBitmap( guiImage, false);
							px+=3;
							continue;
							
				case '.': 	// [.] sign
							px++;
							Render.dest.set( px, py, px + 3, py + 7);
							Render.src.set( 232, fontYOffset, 235, fontYOffset+7);
							Render.drawBitmap( guiImage, false);
							px+=3;
							continue;
							
				case 47: 	// [/] sign
							px+=1;
							Render.dest.set( px, py + 1, px + 4, py + 6);
							Render.src.set( 84, 24, 88, 29);
							px+=4;
							Render.drawBitmap( guiImage, false);
							continue;
							
				case 58: 	// [:] sign
							px++;
							Render.dest.set( px, py, px + 3, py + 7);
							Render.src.set( 250, fontYOffset, 253, fontYOffset+7);
							Render.drawBitmap( guiImage, false);
							px+=3;
							continue;
							
				case 59: 	// [;] sign
							px++;
							Render.dest.set( px, py, px + 3, py + 7);
							Render.src.set( 253, fontYOffset, 256, fontYOffset+7);
							Render.drawBitmap( guiImage, false);
							px+=3;
							continue;
							
				// The arrows use the same glyphs renderButton draws for the left and right keys,
				// with no leading gap and a 5-pixel advance.
				case '<': 	Render.dest.set( px, py, px + 4, py + 7);
							Render.src.set( 129, 24, 133, 31);
							Render.drawBitmap( guiImage, false);
							px+=5;
							continue;
							
				case '>': 	Render.dest.set( px, py, px + 4, py + 7);
							Render.src.set( 135, 24, 139, 31);
							Render.drawBitmap( guiImage, false);
							px+=5;
							continue;
							
				case '?': 	// [?] sign
							px++;
							Render.dest.set( px, py, px + 5, py + 7);
							Render.src.set( 241, fontYOffset, 246, fontYOffset+7);
							Render.drawBitmap( guiImage, false);
							px+=5;
							continue;
							
				case '^': 	// [^] sign	 - switch to the font given by the next char
							// For example, '^2' switches to font 2 for the rest of the string.
							// calculateFont reloads the metrics used below and by the next wrap
							// check.
							fontIndex = ((c[++x]) - 48);
							calculateFont( fontIndex);
							continue;
							
				case 95: 	// [_] sign
							px++;
							Render.dest.set( px, py + 6, px + 3, py + 7);
							Render.src.set( 79, 26, 82, 27);
							Render.drawBitmap( guiImage, false);
							px+=3;
							continue;
							
				case 124:	// alternate line ||
							// '|' forces a line break 7 pixels down, one less than a wrap, and
							// counts toward textLines just like a wrap.
							py+=7;
							y++;
							if( y >= textLines) {
								return;
							}
							px = px2;
							continue;
							
				case '}':	// key frame, the next char is drawn inside it
							// Steps to the framed character and draws the 9x9 frame, then breaks
							// out so the letter and digit code below draws that character 2 pixels
							// inside the frame.
							x++;
							Render.dest.set( px, py-1, px + 9, py + 8);
							Render.src.set( 40, 23, 49, 32);
							Render.drawBitmap( guiImage, false);
							px += 2;
							break;
							
				case '~':	// ~[number] - determine which icon to put here
							x++;

							// The code is read from c2 so case is kept: '~B' gives 66 - 48 = 18
							// and '~d' gives 100 - 48 = 52. Every icon advances 10 pixels, plus
							// whatever renderButton returns for '~4' and '~6', plus 10 more for
							// the wide '~T'. '~5' and unknown codes draw nothing but still
							// advance.
							int iconCode = c2[x];
							iconCode = iconCode-48;
						
							switch( iconCode) 
							{
								case 0: 	Render.dest.set( px, py - 1, px + 9, py + 8);
											Render.src.set( 0, 23, 9, 32);
											Render.drawBitmap( guiImage, false);
											break;
								case 1: 	Render.dest.set( px, py - 1, px + 9, py + 8);
											Render.src.set( 10, 23, 19, 32);
											Render.drawBitmap( guiImage, false);
											break;
								case 2: 	Render.dest.set( px, py - 1, px + 9, py + 8);
											Render.src.set( 20, 23, 29, 32);
											Render.drawBitmap( guiImage, false);
											break;
								case 3: 	Render.dest.set( px, py - 1, px + 9, py + 8);
											Render.src.set( 30, 23, 39, 32);
											Render.drawBitmap( guiImage, false);
											break;
								// Draws the key bound to the action slot inside its frame; the
								// return value widens the gap when the key glyph is wide.
								case 4: 	px += renderButton(px, py, GameInput.kbAction, true);
											break;
								case 5: 	break;
								case 6: 	px += renderButton( px, py, GameInput.kbCancel, true);
											break;
								case 9: 	// ~9
											Render.dest.set( px, py - 1, px + 9, py + 8);
											Render.src.set( 118, 23, 127, 31);
											Render.drawBitmap( guiImage, false);
											break;
								case 18: 	// ~B
											Render.dest.set( px, py - 1, px + 9, py + 8);
											Render.src.set( 247, 23, 256, 32);
											Render.drawBitmap( guiImage, false);
											break;
								case 19: 	// ~C
											Render.dest.set( px, py - 1, px + 9, py + 8);
											Render.src.set( 227, 23, 236, 32);
											Render.drawBitmap( guiImage, false);
											break;
								case 20: 	// ~D
											Render.dest.set( px, py - 1, px + 9, py + 8);
											Render.src.set( 141, 23, 150, 32);
											Render.drawBitmap( guiImage, false);
											break;
								case 32: 	// ~P
											Render.dest.set( px, py - 1, px + 9, py + 8);
											Render.src.set( 237, 23, 246, 32);
											Render.drawBitmap( guiImage, false);
											break;
								case 36: 	// ~T
											Render.dest.set( px, py - 1, px + 19, py + 6);
											Render.src.set( 89, 24, 108, 31);
											Render.drawBitmap( guiImage, false);
											px+=10;
											break;
								case 43: 	// ~[
											Render.dest.set( px, py, px + 8, py + 5);
											Render.src.set( 264, 40, 272, 45);
											Render.drawBitmap( guiImage, false);
											break;
								case 45: 	// ~]
											Render.dest.set( px, py, px + 9, py + 5);
											Render.src.set( 254, 40, 263, 45);
											Render.drawBitmap( guiImage, false);
											break;
								case 52: 	// ~d
											Render.dest.set( px, py, px + 5, py + 5);
											Render.src.set( 179, 28, 184, 33);
											Render.drawBitmap( guiImage, false);
											break;
								case 60: 	// ~l
											Render.dest.set( px, py, px + 5, py + 6);
											Render.src.set( 129, 25, 134, 31);
											Render.drawBitmap( guiImage, false);
											break;
								case 66: 	// ~r
											Render.dest.set( px, py, px + 5, py + 6);
											Render.src.set( 135, 25, 140, 31);
											Render.drawBitmap( guiImage, false);
											break;
								case 69: 	// ~u
											Render.dest.set( px, py, px + 5, py + 5);
											Render.src.set( 179, 23, 184, 28);
											Render.drawBitmap( guiImage, false);
											break;
								default:	break;
							}
							
							px +=10;
							continue;
							
							
						default: 	break;
			}
			
			// Letters map to index 0 to 25 in the font row and are drawn from
			// index*fontWidthSprite. For example, 'C' in font 0 is cell 2, at x 12 to 17.
			if(( c[x] > 64) && (c[x] < 91)) {

				c[x] = (char) (c[x]-65);
				
				// M and W are one pixel wider
				if(( fontIndex != 2) && (fontIndex != 3) && ((c[x] == 12) || (c[x] == 22))) {
					px++;
					fontWidth++;
				}
				
				Render.dest.set( px, py, px + fontWidth, py + fontHeight);
				Render.src.set( (c[x]*fontWidthSprite), fontYOffset, ( (c[x]*fontWidthSprite) + fontWidth), fontYOffset + fontHeight);
				Render.drawBitmap( guiImage, false);
				
				
				
				if(( fontIndex != 2) && (fontIndex != 3) && ((c[x] == 12) || (c[x] == 22))) {
					fontWidth--;
					px++;
				}
				
					px+=fontWidth;
				
			} else if(( c[x] > 47) && (c[x] < 58)) {	// numbers 0 - 9
				
				// Digits follow the letters from index 26: '3' becomes 29, which sits at x 174 in
				// a 6-pixel font.
				c[x] = (char) (c[x]-48+26);
				
				Render.dest.set( px, py, px + fontWidth, py + fontHeight);
				Render.src.set( (c[x]*fontWidthSprite), fontYOffset, ( (c[x]*fontWidthSprite) + fontWidth), fontYOffset + fontHeight);
				Render.drawBitmap( guiImage, false);
				
				px+=fontWidth;;
				
			} 
			else {
				// any other char just takes up space
				px+=fontWidth;
			}
		}
	}
	
	
	
	
	/**
	 * Draws the highlight behind a selected row: the 160-pixel strip when w is 160, otherwise a
	 * 76-pixel strip drawn into a rectangle w pixels wide. Alpha ends at 255 in both branches.
	 */
	static final void renderMenuBar( int px, int py, int w, boolean isSelected)
	{
		if( isSelected)
		{
			Render.setAlpha( 255);
			Render.dest.set( px, py-1, px + w, py + 9);
			if( w == 160) {
				Render.src.set( 270, 17, 430, 27);
			} else {
				Render.src.set( 355, 6, 431, 16);
			}
			Render.drawBitmap( guiImage, false);
		}
		
		Render.setAlpha(255);
	}
	
	/**
	 * Draws one 160-pixel menu row that counts as row menuSelectedItem2. On a touchscreen, every
	 * call without a release inside the 80x18 area clears the selection. A release on an
	 * unselected row selects it, and because touchReleased is still set, the same call also
	 * activates it. A mouse cursor over the row selects it; leaving clears the selection only if
	 * this row held it.
	 */
	public static final void renderMenuOptionThin( String text, int px, int py, GUIListener optionListener)
	{
		if( GameInput.touchReleased && (GameInput.touchX >= px) && (GameInput.touchX <= px+80) && (GameInput.touchY >= py-4) && (GameInput.touchY <= py + 14)
				&& (menuSelectedItem != menuSelectedItem2))
		{
			menuSelectedItem = menuSelectedItem2;
		} else if( GameInput.isTouchscreen)
		{
			menuSelectedItem = -1;
		}
		
		if( (GameInput.cursorX >= px) && (GameInput.cursorX <= px+80) && (GameInput.cursorY >= py) && (GameInput.cursorY <= py + 14))
		{
			menuSelectedItem = menuSelectedItem2;
		} else if( GameInput.isMouse && (menuSelectedItem == menuSelectedItem2))
		{
			menuSelectedItem = -1;
		}			

		renderMenuBar( px, py, 160, menuSelectedItem == menuSelectedItem2);
		
		if( menuSelectedItem != menuSelectedItem2)
		{
			Render.setAlpha(128);
		}
		renderText(text, 0, px + 4, py, Render.width, 1, 0);
		Render.setAlpha(255);
		
		// Activation comes from pad 0's A, a touch release, a left click or the action key. Only
		// the key or pad button gets locked, touchReleased is cleared, and the selection resets to
		// 0 before the listener runs.
		if( (menuSelectedItem == menuSelectedItem2))
		{
			if( ((GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && (!GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]))
				|| (GameInput.isTouchscreen && GameInput.touchReleased) 
				|| (GameInput.mbLeft && !GameInput.mbLeftLocked)
				|| (GameInput.keyboardPressed[GameInput.kbAction] && ((!GameInput.keyboardLocked[GameInput.kbAction]))))) 
			{
						GameInput.touchReleased = false;
						if( GameInput.keyboardPressed[GameInput.kbAction])
						{
							GameInput.keyboardLocked[GameInput.kbAction] = true;
						} else if( GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA]) {
							GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true;
						}
					
						menuSelectedItem = 0;
						optionListener.onSelected();
			}
		}
			
		// Advances the row counter for the next option; handleMenuSelection reads it after the
		// last row.
		menuSelectedItem2++;
	}
	
	
	
	/**
	 * Draws a row with a value slider at its right end. A touch release inside the 160x16 row
	 * selects it and consumes the release; x 78 to 100 from px means decrease, and 140 to 160
	 * means increase. The mouse uses the same zones within a 10-pixel-high row and locks the left
	 * button. With the mouse, leaving the row clears the selection whichever row held it.
	 */
	public static final void renderMenuOptionProgress( String text, int px, int py, int kval, int kmax, GUIListener gl)
	{
		boolean up=false, down=false;
		
		if( GameInput.touchReleased)
		{
			if( (GameInput.touchX >= px) && (GameInput.touchX <= px+160) && (GameInput.touchY >= py) && (GameInput.touchY <= py + 16))
			{
				GameInput.touchReleased = false;

				// selected item doesn't match? set it!
				if( menuSelectedItem != menuSelectedItem2)
				{
					menuSelectedItem = menuSelectedItem2;
				}
				
				if( (GameInput.touchX >= (px + 78)) && (GameInput.touchX <= (px + 100)))
				{
					down = true;
				}
				if( (GameInput.touchX >= (px + 140)) && (GameInput.touchX <= (px + 160)))
				{
					up = true;
				}
			}
			
		}
		
		
		if( GameInput.isMouse )
		{
			if( (GameInput.cursorX >= px) && (GameInput.cursorX <= px+160) && (GameInput.cursorY >= py) && (GameInput.cursorY <= py + 10))
			{
				menuSelectedItem = menuSelectedItem2;
				
				if( (GameInput.cursorX >= (px + 78)) && (GameInput.cursorX <= (px + 100)))
				{
					if(  GameInput.mbLeft && !GameInput.mbLeftLocked)
					{
						GameInput.mbLeftLocked = true;
						down = true;
					}
				}
				if( (GameInput.cursorX >= (px + 140)) && (GameInput.cursorX <= (px + 160)))
				{
					if(  GameInput.mbLeft && !GameInput.mbLeftLocked)
					{
						GameInput.mbLeftLocked = true;
						up = true;
					}
				}
				
			} else {
				menuSelectedItem = -1;
			}
		}
		
		renderMenuBar( px, py, 160, menuSelectedItem == menuSelectedItem2);
		
		if( menuSelectedItem != menuSelectedItem2)
		{
			Render.setAlpha(128);
		}
		renderText(text, 0, px + 4, py, Render.width, 1, 0);
		Render.setAlpha(255);
		// The slider starts 69 pixels before the row's right edge, so its '>' lands at px + 160.
		renderBar( px + 160 - 69, py + 1, kval, kmax);
		
		// up and down override
		if( (menuSelectedItem == menuSelectedItem2))
		{
			// Left and right from keys or pads also adjust the value while the row is selected.
			// Callbacks fire only within range: with kval 0 a decrease is ignored, and with kval
			// equal to kmax an increase is ignored.
			if( GameInput.anyLeftPressed( true, true)) { down=true; }
			if( GameInput.anyRightPressed( true, true)) { up = true; }
			if(down && ( kval > 0)) {
				gl.onPrevious();
			}
			if( up && ( kval < kmax)) {
				gl.onNext();
			}
		}
			
		menuSelectedItem2++;
	}
	

	/**
	 * Works like the progress row but shows the text menuSelectionTitle instead of a slider. Touch
	 * for next covers the 40 pixels around px + 160; touch for previous runs from px + 100 minus
	 * the title width up to px + 128, so a 30-pixel title gives 70 to 128. Mouse zones are the
	 * same as the progress row's, and the callbacks fire with no range check.
	 */
	public final static void renderMenuOptionSelector( String text, int px, int py, GUIListener optionListener)
	{
		boolean down=false, up=false;
		
		if( GameInput.touchReleased)
		{
			if( (GameInput.touchX >= px) && (GameInput.touchX <= px+196) && (GameInput.touchY >= py) && (GameInput.touchY <= py + 26))
			{
				GameInput.touchReleased = false;

				// selected item doesn't match? set it!
				if( menuSelectedItem != menuSelectedItem2)
				{
					menuSelectedItem = menuSelectedItem2;
				}
				
				if( (GameInput.touchX >= (px + 160 - 20)) && (GameInput.touchX <= (px + 160 + 20)))
				{
					up = true;
				} else if( (GameInput.touchX >= (px + 100 - calculateWidth(menuSelectionTitle, 0))) && (GameInput.touchX <= (px + 128)))
				{
					down = true;
				}
			}
			
		}
		
		
		if( GameInput.isMouse)
		{
			if( (GameInput.cursorX >= px) && (GameInput.cursorX <= px+160) && (GameInput.cursorY >= py) && (GameInput.cursorY <= py + 10))
			{
				menuSelectedItem = menuSelectedItem2;
				
				if( (GameInput.cursorX >= (px + 78)) && (GameInput.cursorX <= (px + 100)))
				{
					if(  GameInput.mbLeft && !GameInput.mbLeftLocked)
					{
						GameInput.mbLeftLocked = true;
						down = true;
					}
				}
				if( (GameInput.cursorX >= (px + 140)) && (GameInput.cursorX <= (px + 160)))
				{
					if(  GameInput.mbLeft && !GameInput.mbLeftLocked)
					{
						GameInput.mbLeftLocked = true;
						up = true;
					}
				}
				
			} else {
				menuSelectedItem = -1;
			}
		}
		
		renderMenuBar( px, py, 160, menuSelectedItem == menuSelectedItem2);
		if( menuSelectedItem != menuSelectedItem2)
		{
			Render.setAlpha(128);
		}
		

		renderText(text, 0, px + 4, py, Render.width, 1, 0);
		// The title is right-aligned by subtracting its width. After '<' (5 pixels) and three
		// 3-pixel spaces, it ends about 10 pixels before the '>' at px + 152.
		renderText("<   " + menuSelectionTitle, 0, (px+160 - 32 - calculateWidth( menuSelectionTitle, 0)), py, Render.width, 1, 0);
		renderText(">", 0, (px+160 - 8), py, Render.width, 1, 0);
	
		Render.setAlpha( 255);
		
		
		// up and down override
		if( (menuSelectedItem == menuSelectedItem2))
		{
			if( GameInput.anyLeftPressed( true, true)) { down=true; }
			if( GameInput.anyRightPressed( true, true)) { up = true; }
			if( down) {
				optionListener.onPrevious();
			}
			if( up) {
				optionListener.onNext();
			}
		}
			
		menuSelectedItem2++;

	}
	
	
	// inputID < 0 shows the reset option, gamepadID < 0 shows the keyboard setup
	public static final void renderMenuOptionInputSetup( int px, int py, int inputID, int gamepadID)
	{
		// Reads the shared selection but never advances menuSelectedItem2. A negative inputID
		// draws the reset row; otherwise a negative gamepadID draws the keyboard binding and any
		// other value draws that pad's binding.
		renderMenuBar( px, py, 75, menuSelectedItem == menuSelectedItem2);
		if( menuSelectedItem != menuSelectedItem2)
		{
			Render.setAlpha(128);
		}
		
		if( inputID < 0)
		{
			renderText("reset default", 0, px + 4, py, Render.width, 1, 0);
		} else if( gamepadID < 0)
		{
			renderText(GameInput.keyboardConfigNames[inputID], 0, px + 4, py, Render.width, 1, 0);
			renderButton( px + 65, py, inputID, false);
		} else
		{
			renderText(GameInput.gamepadConfigNames[gamepadID][inputID], 0, px + 4, py, Render.width, 1, 0);
			// The readable name comes from the pad's visualKeyMapping only when that table exists
			// and the bound code indexes into it. Otherwise the raw code is printed; for example,
			// code 7 shows as "7".
			if( (GameInput.gamepads[gamepadID].mapping.visualKeyMapping != null)
					&& (GameInput.gamepadConfig[gamepadID][inputID] < GameInput.gamepads[gamepadID].mapping.visualKeyMapping.length))
			{
				renderText(GameInput.gamepads[gamepadID].mapping.visualKeyMapping[GameInput.gamepadConfig[gamepadID][inputID]], 0, px + 65, py, 32, 1, 0);
			} else {
				renderText(Integer.toString(GameInput.gamepadConfig[gamepadID][inputID]), 0, px + 65, py, 32, 1, 0);
			}
		}
		
		Render.setAlpha(255);
	}
	
	
	/**
	 * The selection is passed in rather than read from menuSelectedItem, and the row counter is
	 * not advanced. Unselected text is drawn at alpha 120.
	 */
	public static final void renderMenuOptionShort( String text, int px, int py, boolean isSelected)
	{
		if( isSelected)
		{
			renderMenuBar( px, py, 75, true);
		} else {
			Render.setAlpha(120);
		}
		renderText(text, 0, px + 4, py, Render.width, 1, 0);
		Render.setAlpha(255);
	}
	
	
	/**
	 * Draws an 80x16 button row, selected by hover or touch as in renderMenuOptionThin. Returns
	 * true when activated this frame, in which case the counter increment is skipped; otherwise
	 * returns whether the button is highlighted.
	 */
	public static final boolean renderMenuButton( String text, boolean centerText, int px, int py, GUIListener listener)
	{
		if( (GameInput.cursorX >= px) && (GameInput.cursorY > py) && (GameInput.cursorX <= px + 80) && (GameInput.cursorY < py + 16))
		{
			menuSelectedItem = menuSelectedItem2;
		} else if( GameInput.isMouse && (menuSelectedItem == menuSelectedItem2))
		{
			menuSelectedItem = -1;
		}
		
		if( (GameInput.touchX >= px) && (GameInput.touchY >= py) && (GameInput.touchX <= px + 80) && (GameInput.touchY <= py + 16) && GameInput.touchReleased)
		{
			menuSelectedItem = menuSelectedItem2;
		} else if( GameInput.isTouchscreen)
		{
			menuSelectedItem = -1;
		}
		
		int textX = px + 2;
		if( centerText)
		{
			calculateFont(2);
			// Centres the label within the 78-pixel background using font 2; for example, a
			// 30-pixel label starts at px + 24.
			textX = px + (39 - (calculateWidth( text, 2) >> 1));
		}
		
		boolean isSelected;
		if( menuSelectedItem2 == menuSelectedItem)
		{
			Render.dest.set( px, py, px + 78, py + 16);
			Render.src.set( 270, 0, 348, 16);
			Render.drawBitmap( guiImage, false);
			renderText(text, 0, textX, py + 5, 190, 0, 2);
			isSelected = true;
		} else {
			Render.setAlpha(100);
			renderText(text, 0, textX, py + 5, 190, 0, 2);
			Render.setAlpha(255);
			isSelected = false;
		}
		
		// Activation needs a listener and accepts either pad's A, a touch release, the action key
		// or an unlocked left click. Locking follows a priority: the action key if it is held,
		// else the mouse, else each pad that pressed A.
		if( (menuSelectedItem2 == menuSelectedItem) && (listener != null)
				&& ((GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && (!GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]))
				|| (GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA] && (!GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA]))
				|| (GameInput.isTouchscreen && GameInput.touchReleased)
				|| (GameInput.keyboardPressed[GameInput.kbAction] && (!GameInput.keyboardLocked[GameInput.kbAction]))
				|| (GameInput.mbLeft && !GameInput.mbLeftLocked)))
		{
			if( GameInput.keyboardPressed[GameInput.kbAction])
			{
				GameInput.keyboardLocked[GameInput.kbAction] = true;
			} else if( GameInput.mbLeft)
			{
				GameInput.mbLeftLocked = true;
			} else {
				if( GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA]) { GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true; }
				if( GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA]) { GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA] = true; }
			}
			
			GameInput.touchReleased = false;
			listener.onSelected();
			return true;
		}
		
		menuSelectedItem2++;
		return isSelected;
	}
	
	
	/**
	 * Meant to run after the frame's counted rows. It undoes the last increment so
	 * menuSelectedItem2 becomes the index of the last row, then moves the selection with up or
	 * down and plays the select sound. Example: rows 0 to 2 leave the counter at 3, which becomes
	 * 2; down from 2 stays at 2, and up from 2 gives 1.
	 */
	public static final void handleMenuSelection( )
	{
		menuSelectedItem2--;
		
		if( GameInput.anyUpPressed( true, true))
		{
				if( menuSelectedItem > 0) {
					menuSelectedItem--;
				}
				if( menuSelectedItem < 0) {
					menuSelectedItem = 0;
				}
				
				Audio.playSound(Audio.FX_UISELECT);
		}
		if( GameInput.anyDownPressed( true, true))
		{
				if( menuSelectedItem < 0) { menuSelectedItem = 0; }
				
				if( menuSelectedItem < menuSelectedItem2) {
					menuSelectedItem++;
				}
				
				Audio.playSound(Audio.FX_UISELECT);
		}
	}

	
	/**
	 * Draws a 158x48 dialog with up to four lines of text and up to three buttons; a null or empty
	 * label hides that button. length caps the characters drawn, so a growing value reveals the
	 * text step by step. buttonHover keeps the highlight between frames: keys and pads move it,
	 * skipping hidden buttons, and the mouse sets it by hovering.
	 */
	final static public void renderDialog( String text, int length, int dlgOffsetX, int dlgOffsetY, String nameBtn1, String nameBtn2, String nameBtn3, GUIListener listener)
	{
		Render.dest.set( dlgOffsetX, dlgOffsetY, dlgOffsetX + 158, dlgOffsetY + 48);
		Render.src.set( 0, 171, 158, 219);
		Render.drawBitmap( guiImage, false);
		

		if(( nameBtn1 == "") && ( nameBtn3 == "")) { buttonHover = 1; }

		renderText(text, 0, dlgOffsetX + 4, dlgOffsetY + 5, 152, 4, length, 0);
		
		// check which button is highlighted
		if( buttonHover < 0)
		{
			// With nothing highlighted, the left button becomes highlighted once
			// GameInput.anyButtonX(false, false) reports false.
			if( !GameInput.anyButtonX( false, false))
			{
				buttonHover = 0;
			}
		} else {
			
			// Left moves one step and skips hidden buttons. With labels "yes", "" and "no" and the
			// highlight on 2, left gives 1, which is hidden, so the highlight lands on 0.
			if (GameInput.anyLeftPressed( true, true))
			{
				buttonHover--;
				if (buttonHover < 0)
				{
					buttonHover = 0;
				}
				if( ((nameBtn2 == null) || (nameBtn2 == "")) && (buttonHover == 1))
				{
					buttonHover--;
				}
				if( ((nameBtn1 == null) || (nameBtn1 == "")) && (buttonHover == 0))
				{
					buttonHover = 1;
				}
			}
			// Right mirrors this: from 0 with an empty middle label it goes to 1 and then 2, and
			// an empty right label sends 2 back to 1.
			if (GameInput.anyRightPressed( true, true))
			{
				buttonHover++;
				if( ((nameBtn2 == null) || (nameBtn2 == "")) && (buttonHover == 1))
				{
					buttonHover++;
				}
				if (buttonHover > 2)
				{
					buttonHover = 2;
				}
				if( ((nameBtn3 == null) || (nameBtn3 == "")) && (buttonHover == 2))
				{
					buttonHover = 1;
				}
			}
		
		}
		if( GameInput.isTouchscreen)
		{
			// Touch input has no highlight. Each trigger check below also passes when
			// isTouchscreen is set, so taps reach all three buttons directly.
			buttonHover = -1;
		}
		
		// button positions
		int w = 54;
		// Default placement puts the left button 25 pixels into the dialog and 35 pixels down. On
		// touchscreens the buttons move to 24 pixels above the screen's bottom, with the left one
		// at x 10.
		int px = dlgOffsetX + 79 - w;
		int py = dlgOffsetY + 24 + 11;
		
		if( GameInput.isTouchscreen)
		{
			py = Render.height - 24;
			px = 10;
		}
		if( (nameBtn1 != null) && (nameBtn1 != "")) {
		
			// button left
			if(( GameInput.cursorX >= (px)) && (GameInput.cursorX <= (px + 30)) && (GameInput.cursorY >= (py)) && (GameInput.cursorY <= (py + 14)))
			{
				if( buttonHover != 0)
				{
					buttonHover = 0;
				} 
			} else if( GameInput.isMouse && (buttonHover == 0)) {
				buttonHover = -1;
			}
		
			// The highlighted frame comes from x 0 of row 221 and the plain frame from x 32. A
			// plain button's label is dimmed to alpha 120.
			if( buttonHover == 0)
			{
				Render.dest.set( px, py, px + 31, py + 10);
				Render.src.set( 0, 221, 31, 231);
				Render.drawBitmap( guiImage, false);
				
			} else {
				Render.dest.set( px, py, px + 31, py + 10);
				Render.src.set( 32, 221, 63, 231);
				Render.drawBitmap( guiImage, false);
				Render.setAlpha( 120);
			
			}		
			renderText(nameBtn1, 0, px + 8, py + 2, 29, 0, 0);
			Render.setAlpha( 255);
		} else {
			// With no left button, a highlight on it passes to the middle button.
			if( buttonHover == 0) { buttonHover = 1; }
		}
		
		// A key or pad press triggers the left button only while it is highlighted or on a
		// touchscreen. A tap or click counts when it lands in the button area widened by 8 pixels
		// above and below.
		if( (buttonHover == 0) || (GameInput.isTouchscreen))
		{
			if( ((GameInput.keyboardPressed[ GameInput.kbAction] && (!GameInput.keyboardLocked[GameInput.kbAction])) || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && (!GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA])) 
				|| (GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA] && (!GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA]))
				|| ((GameInput.touchReleased) && (GameInput.touchX >= (px)) && (GameInput.touchY >= (py-8)) && (GameInput.touchX <= (px + 30)) && (GameInput.touchY <= (py + 12 + 8))) 
					|| (( GameInput.cursorX >= (px)) && (GameInput.cursorX <= (px + 30)) && (GameInput.cursorY >= (py-8)) && (GameInput.cursorY <= (py + 12 + 8)) && GameInput.mbLeft && !GameInput.mbLeftLocked)))
	    	{
				if( GameInput.mbLeft) { GameInput.mbLeftLocked = true; } else
				if( GameInput.keyboardPressed[ GameInput.kbAction])
				{
					GameInput.keyboardLocked[ GameInput.kbAction] = true;
				} else {
					if( GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA]) { GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true; }
					if( GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA]) { GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA] = true; }
				}
	
	    		GameInput.touchReleased = false;
					
				listener.onButtonLeft();
	    	}
		}
		
	// The middle button is placed from the screen centre, not from dlgOffsetX.
	int pxMid = (Render.width >> 1) - 15;
		
	if( (nameBtn2 != null) && (nameBtn2 != "")) {	
		
		// button middle
		if(( GameInput.cursorX >= (pxMid)) && (GameInput.cursorX <= (pxMid + 30)) && (GameInput.cursorY >= (py)) && (GameInput.cursorY <= (py + 14)))
		{
			if( buttonHover != 1)
			{
				buttonHover = 1;
			} 
		} else if( GameInput.isMouse && (buttonHover == 1)) {
			buttonHover = -1;
		}
		
		if( buttonHover == 1)
		{
			Render.dest.set( pxMid, py, pxMid + 31, py + 10);
			Render.src.set( 0, 221, 31, 231);
			Render.drawBitmap( guiImage, false);
		} else {
			Render.dest.set( pxMid, py, pxMid + 31, py + 10);
			Render.src.set( 32, 221, 63, 231);
			Render.drawBitmap( guiImage, false);
			Render.setAlpha( 120);
		}		
		renderText(nameBtn2, 0, pxMid + 8, py + 1, 29, 0, 0);
		Render.setAlpha( 255);
		
	}		


		// Same trigger rules as the left button, calling onButtonMid instead.
		if( (buttonHover == 1) || (GameInput.isTouchscreen))
		{
			if( ((GameInput.keyboardPressed[ GameInput.kbAction] && (!GameInput.keyboardLocked[GameInput.kbAction])) || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && (!GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA])) 
				|| (GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA] && (!GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA]))
				|| ((GameInput.touchReleased) && (GameInput.touchX >= (pxMid)) && (GameInput.touchY >= (py-8)) && (GameInput.touchX <= (pxMid + 30)) && (GameInput.touchY <= (py + 12 + 8))) 
					|| (( GameInput.cursorX >= (pxMid)) && (GameInput.cursorX <= (pxMid + 30)) && (GameInput.cursorY >= (py-8)) && (GameInput.cursorY <= (py + 12 + 8)) && GameInput.mbLeft && !GameInput.mbLeftLocked)))
	    	{
				if( GameInput.mbLeft) { GameInput.mbLeftLocked = true; } else
					if( GameInput.keyboardPressed[ GameInput.kbAction])
				{
					GameInput.keyboardLocked[ GameInput.kbAction] = true;
				} else {
					if( GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA]) { GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true; }
					if( GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA]) { GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA] = true; }
				}
	
	    		GameInput.touchReleased = false;
					
				listener.onButtonMid();
	    	}
		}
		

		// button right
		int pxRight = (Render.width >> 1) + 25;
		
		// The right button sits 25 pixels right of the screen centre, or 41 pixels in from the
		// right edge on touchscreens.
		if( GameInput.isTouchscreen)
		{
			pxRight = (Render.width) - 8 - 33;
		}
		
		if( (nameBtn3 != null) && (nameBtn3 != "") ) {
		
			if(( GameInput.cursorX >= (pxRight)) && (GameInput.cursorX <= (pxRight + 30)) && (GameInput.cursorY >= (py)) && (GameInput.cursorY <= (py + 14)))
			{
				if( buttonHover != 2)
				{
					buttonHover = 2;
				} 
			} else if( GameInput.isMouse && (buttonHover == 2)) {
				buttonHover = -1;
			}
		
			if( buttonHover == 2)
			{
				Render.dest.set( pxRight, py, pxRight + 31, py + 10);
				Render.src.set( 0, 221, 31, 231);
				Render.drawBitmap( guiImage, false);
			} else {
				Render.dest.set( pxRight, py, pxRight + 31, py + 10);
				Render.src.set( 32, 221, 63, 231);
				Render.setAlpha(120);
				Render.drawBitmap( guiImage, false);
		
			}		
			
			renderText(nameBtn3, 0, pxRight + 8, py + 1, 29, 0, 0);
			Render.setAlpha( 255);

		}
				
			// The back input goes to onButtonRight whether or not nameBtn3 is shown, and locking
			// backPressed makes one press call it only once.
			if( (listener != null) && (GameInput.backPressed && (!GameInput.backLocked)))
			{
				GameInput.backLocked = true;
				listener.onButtonRight();
			}
				if( (buttonHover == 2) || (GameInput.isTouchscreen))
				{
					if( ((GameInput.keyboardPressed[ GameInput.kbAction] && (!GameInput.keyboardLocked[GameInput.kbAction])) || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && (!GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]))
						|| (GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA] && (!GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA]))
						|| ((GameInput.touchReleased) && (GameInput.touchX >= (pxRight)) && (GameInput.touchY >= (py-8)) && (GameInput.touchX <= (pxRight + 30)) && (GameInput.touchY <= (py + 12 + 8))) 
							|| (( GameInput.cursorX >= (pxRight)) && (GameInput.cursorX <= (pxRight + 30)) && (GameInput.cursorY >= (py-8)) && (GameInput.cursorY <= (py + 12 + 8)) && GameInput.mbLeft && !GameInput.mbLeftLocked)))
			    	{
						
						if( GameInput.mbLeft) { GameInput.mbLeftLocked = true; } else
							if( GameInput.keyboardPressed[ GameInput.kbAction])
							{
								GameInput.keyboardLocked[ GameInput.kbAction] = true;
							} else {
								if( GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA]) { GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true; }
								if( GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA]) { GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA] = true; }
							}
			
				    		GameInput.touchReleased = false;
							
						listener.onButtonRight();
			    	}
		}

	}
	
	
	/**
	 * Draws a stretchable button at least 31 pixels wide that grows with its label: a 15-pixel
	 * left cap, 10-pixel middle tiles and a 16-pixel right cap, all from row 221. The highlight
	 * uses buttonHover 1, shared with renderDialog's middle button, and is forced on for
	 * touchscreens.
	 */
	final static public void renderHoverButton( String text, int px, int py, GUIListener listener)
	{
		if(( GameInput.cursorX >= (px)) && (GameInput.cursorX <= (px + 30)) && (GameInput.cursorY >= (py)) && (GameInput.cursorY <= (py + 14)))
		{
			if( buttonHover != 1)
			{
				buttonHover = 1;
			} 
		} else if( GameInput.isMouse && (buttonHover == 1)) {
			buttonHover = -1;
		}
		
		if( GameInput.isTouchscreen)
		{
			buttonHover = 1;
		}
	
		int len = calculateWidth( text, 0);
		if( len < 31) { len = 31; }
		
		if( buttonHover == 1)
		{
			Render.dest.set( px, py, px + 15, py + 10);
			Render.src.set( 0, 221, 15, 231);
			Render.drawBitmap( guiImage, false);
			
		int cx = px + 15;
		// Tiles fill from px + 15 to px + len - 16, and the last step is pulled back so the right
		// cap ends at px + len. Example, len 50: tiles at 15 and 25, then cx clamps to 34 and the
		// cap spans 34 to 50.
		while( cx < px + len - 16) {
			Render.dest.set( cx, py, cx + 10, py + 10);
			Render.src.set( 8, 221, 8 + 10, 231);
			Render.drawBitmap( guiImage, false);
			cx +=10;
			if( cx > (px + len - 16))
			{
				cx = (px + len - 16);
			}
			}
	
			Render.dest.set( cx, py, cx + 16, py + 10);
			Render.src.set( 15, 221, 15 + 16, 231);
			Render.drawBitmap( guiImage, false);
		} else {
			
			Render.dest.set( px, py, px + 15, py + 10);
			Render.src.set( 32, 221, 47, 231);
			Render.drawBitmap( guiImage, false);
			
			int cx = px + 15;
			while( cx < px + len - 16) {
				Render.dest.set( cx, py, cx + 10, py + 10);
				Render.src.set( 40, 221, 40 + 10, 231);
				Render.drawBitmap( guiImage, false);
				cx +=10;
				if( cx > (px + len - 16))
				{
					cx = (px + len - 16);
				}
				}
		
				Render.dest.set( cx, py, cx + 16, py + 10);
				Render.src.set( 46, 221, 63, 231);
				Render.drawBitmap( guiImage, false);

		}
		
		renderText(text, 0, (px+8), py + 2, 180, 0, 0);
		
		
		// Only a tap or click triggers the button. The hit box covers the first 30 pixels, widened
		// by 8 above and below, whatever the label width.
		if( (buttonHover == 1) && (((GameInput.touchReleased) && (GameInput.touchX >= (px)) && (GameInput.touchY >= (py-8)) && (GameInput.touchX <= (px + 30)) && (GameInput.touchY <= (py + 12 + 8)))
				|| (( GameInput.cursorX >= (px)) && (GameInput.cursorX <= (px + 30)) && (GameInput.cursorY >= (py-8)) && (GameInput.cursorY <= (py + 12 + 8)) && GameInput.mbLeft && !GameInput.mbLeftLocked)))
		{
			
			if( GameInput.mbLeft) { GameInput.mbLeftLocked = true; } else
			{
			GameInput.touchReleased = false;
			}
			
			listener.onSelected();
		
		}
		

	}
	
	
	
	/**
	 * Shows a continue prompt that suits the active input and calls gl.onSelected on confirmation.
	 * Pointer input gets an "okay" button whose wrapper listener forwards to gl. A gamepad shows
	 * its A mapping, falling back to the '~0' icon; a keyboard shows the action key icon.
	 */
	final static public void renderXToContinue( GUIListener gl)
	{
		
		if( (GameInput.isTouchscreen || GameInput.isMouse))
		{
			renderHoverButton( "okay", (Render.width >> 1) - 15, Render.height - 24, new GUIListener(gl) {
				
				@Override
				public void onSelected() {
					subListener.onSelected();
				}
			});
			
		} else if( GameInput.isGamepad) 
			{
			renderText( GameInput.getVisualMapping( 0, GameInput.gpButtonA, "~0") + " to continue", 0, textCenter, Render.height - 24, 64, 0, 0);
			} else if( GameInput.isKeyboard)
			{
				renderText("~4 to continue", 0, textCenter, Render.height - 24, 160, 0, 0);
			}
		

		// Whichever prompt is drawn, anyButtonX(true, true) or an unlocked A on either pad
		// confirms, and A is locked on each pad that pressed it.
		if(GameInput.anyButtonX( true, true) || 
										(GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && (!GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]))
										|| (GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA] && (!GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA])))
		{
			if( GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA])
			{
				GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true;
			}
			if( GameInput.gamepads[1].buttonPressed[GameInput.gpButtonA])
			{
				GameInput.gamepads[1].buttonLocked[GameInput.gpButtonA] = true;
			}
		
			gl.onSelected();
		}
			
	}

	/**
	 * Draws navigation hints at the bottom of the screen and runs miniButton on back. Pointer
	 * input gets a small label button at the bottom right, drawn at alpha 200 when hovered or on
	 * touch and 64 otherwise. Gamepads and keyboards get a select hint on the left and a back hint
	 * with labelName on the right.
	 */
	final static public void renderNavigateInstructions( boolean showNavigate, boolean showBack, String labelName, GUIListener miniButton)
	{
		int px, py;
		
		
		if( (GameInput.isTouchscreen || GameInput.isMouse))
		{
			px = Render.width - 36;
			py = Render.height - 24;
			
			String optionText = labelName;
		
			if( GameInput.isTouchscreen || ((GameInput.cursorX >= px-2) && (GameInput.cursorX <= px+34) && (GameInput.cursorY >= py-8) && (GameInput.cursorY <= py + 18)))
			{
				Render.setAlpha( 200);
			} else {
				Render.setAlpha( 64);
			}
			// A tap within the label area widened to 44x26, or an unlocked left click inside it,
			// runs miniButton. A click locks the mouse button; otherwise the touch release is
			// cleared.
			if( (( GameInput.touchReleased && ((GameInput.touchX >= (px - 8)) && (GameInput.touchY >= (py-8)) && (GameInput.touchX <= (px + 36)) && (GameInput.touchY <= (py + 18))))
					|| (!GameInput.mbLeftLocked && (( GameInput.cursorX >= (px-2)) && (GameInput.cursorX <= (px + 34)) && (GameInput.cursorY >= (py-8)) && (GameInput.cursorY <= (py + 18)) && GameInput.mbLeft))))
			{
				if( GameInput.mbLeft) { GameInput.mbLeftLocked = true; } else { GameInput.touchReleased = false; }
				
				if(miniButton != null)
				{
					miniButton.onSelected();
				}
			}
			
			if( showBack) {
				renderText(optionText, 0, px + 3, py + 1, 29, 0, 0);
			}
			
			Render.setAlpha( 255);
		} else {
			if( GameInput.isGamepad)
			{
				String navCurrentText = "";
				if( showNavigate) {
					// '~D' draws the icon at sheet x 141; the A mapping falls back to the '~0'
					// icon.
					navCurrentText = "~D " + GameInput.getVisualMapping( 0, GameInput.gpButtonA, "~0") + ":select";
					renderText(navCurrentText, 0, 16, Render.height - 24, 160, 0, 0);
				}
				if( showBack) {
					navCurrentText = GameInput.getVisualMapping( 0, GameInput.gpButtonB, "~1") + ":" + labelName;
					renderText(navCurrentText, 0, Render.width - 48, Render.height - 24, 64, 0, 0);
				}
			} else if( GameInput.isKeyboard)
			{
				String navCurrentText;
				
				if( showNavigate) {
					navCurrentText = "~D ~4:select";
					renderText(navCurrentText, 0, 16, Render.height - 24, 160, 0, 0);
				}
				if( showBack) {
					// '~6' draws the cancel key glyph through renderButton.
					navCurrentText = "~6:" + labelName;
					renderText(navCurrentText, 0, Render.width - 58, Render.height - 24, 64, 0, 0);
				}
			}
		}
		
		
		 // For every input type, back from the keyboard or either pad's B also runs miniButton,
		 // after locking each input that was pressed.
		 if( GameInput.anyBackPressed( true, true))
		{
			 if( GameInput.backPressed) { GameInput.backLocked = true; }
			 if( GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB]) { GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB] = true; }
			 if( GameInput.gamepads[1].buttonPressed[GameInput.gpButtonB]) { GameInput.gamepads[1].buttonLocked[GameInput.gpButtonB] = true; }
			
			if( miniButton != null) {
				miniButton.onSelected();
			}
		}

		
	}
	
	
	
	public static final void setDefaultSelected( final int value)
	{
		GUI.menuSelectedItem = value;
		
		// Pointer input starts with nothing highlighted, so value only takes effect for keyboard
		// and gamepad.
		if(GameInput.isTouchscreen || GameInput.isMouse) {
			GUI.menuSelectedItem = -1;
		}
	}
	
	/**
	 * Returns the index of the first '|' at or after start, or the string length if there is none.
	 * "AB|CD" gives 2 from start 0 and 5 from start 3. start must not be negative.
	 */
	public static final int findNextLineBreak( final String s, int start)
	{
		final char [] c = s.toCharArray();
		
		while(( start < c.length) && (c[start] != '|'))
		{
			start++;
		}
		
		if( start < c.length)	// linebreak found
		{
			return start;
		} 
		
		return c.length;
		
	}
	
	public final static void fetchPossibleLength( String s, int fontIndex) 
	{
	}
}

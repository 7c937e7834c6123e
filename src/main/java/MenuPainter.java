/*
 * Paints menu rows and scrolling text with images and flags held in static fields of
 * EscapeToEngland. drawItems and drawIcons draw one image per label, 17 pixels apart, and put a
 * highlight image behind the selected row. drawItems also writes into slot 0 of the shared
 * introImages array, based on playAgain and continueAvailable, before it draws. drawTextPages
 * takes the end offset of each wrapped line, draws a window of those lines and returns a code for
 * where that window sits.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class MenuPainter {

	
	public static final void drawItems(Graphics g, String[] labels, int x, int y, byte selectedIndex ) { 
		
		for (int i = 0; i < labels.length; i++) { 
			// selectedIndex counts from one: 1 highlights row 0, and 0 highlights no row.
			if (i == selectedIndex - 1) {
		    	g.drawImage(EscapeToEngland.menuImage, 25, 29 + (i * 17), Graphics.TOP
		        | Graphics.LEFT);
		    	if(EscapeToEngland.playAgain==1)
		    	{
		    		// Writing slot 0 here changes what row 0 shows from now on; playAgain is
		    		// checked before continueAvailable.
		    		EscapeToEngland.introImages[0]=EscapeToEngland.playImage;
		    		g.drawImage(EscapeToEngland.introImages[0], 110, 30, Graphics.TOP
					        | Graphics.HCENTER);
		    	}
		    	else if(EscapeToEngland.continueAvailable==1)
		    	{
		    		EscapeToEngland.introImages[0]=EscapeToEngland.intro1Image;
		    		g.drawImage(EscapeToEngland.introImages[0], 110, 30, Graphics.TOP
					        | Graphics.HCENTER);
		    	}
		    	g.drawImage(EscapeToEngland.introImages[i], 110, 30 + (i * 17), Graphics.TOP
				        | Graphics.HCENTER);
		    	// Row 4 sits at 30 + 4*17 = 98, the same y as the sound image, so the clip keeps
		    	// that image inside a 60x19 box before the 176x208 clip is restored.
		    	if(i==4){
		    		if(EscapeToEngland.soundPlayer.soundEnabled == true)
			    	{
			    		g.setClip(100, 30+(i * 17), 60, 19);
			    		g.drawImage(EscapeToEngland.soundOnImage, 110, 98, Graphics.TOP
						        | Graphics.HCENTER);
			    		g.setClip(0, 0, 176, 208); 
			    	}
			    	else if(EscapeToEngland.soundPlayer.soundEnabled== false)
			    	{		    			
			    		g.setClip(100, 30+(i * 17), 60, 19);
			    		g.drawImage(EscapeToEngland.soundOffImage, 110, 98, Graphics.TOP
						        | Graphics.HCENTER);
			    		g.setClip(0, 0, 176, 208); 
			    	}
		    	}
		    	
			} 
			// This runs for every row, selected or not, so slot 0 is set before each image is
			// drawn.
			if(EscapeToEngland.playAgain==1)
			{
	    		EscapeToEngland.introImages[0]=EscapeToEngland.playImage;
	    		g.drawImage(EscapeToEngland.introImages[0], 110, 30, Graphics.TOP
				        | Graphics.HCENTER);
			}
	    	else if(EscapeToEngland.continueAvailable==1)
	    	{
	    		EscapeToEngland.introImages[0]=EscapeToEngland.intro1Image;
	    		g.drawImage(EscapeToEngland.introImages[0], 110, 30, Graphics.TOP
				        | Graphics.HCENTER);
	    	}
	    	// Rows sit at 29 + i*17, so row 2 is drawn at y 63.
	    	g.drawImage(EscapeToEngland.introImages[i], 110, 29 + (i * 17), Graphics.TOP
			        | Graphics.HCENTER);
		} 
	}
	
public static final void drawIcons(Graphics g, String[] labels, int x, int y, byte selectedIndex ) { 
	
	for (int i = 0; i < labels.length; i++) { 
		if (i == selectedIndex - 1) {
	    	g.drawImage(EscapeToEngland.menuImage, 25, 29 + (i * 17), Graphics.TOP
	        | Graphics.LEFT);
	    	g.drawImage(EscapeToEngland.introImages1[i], 110, 30 + (i * 17), Graphics.TOP
			        | Graphics.HCENTER);
	 } 
		g.drawImage(EscapeToEngland.introImages1[i], 110, 29 + (i * 17), Graphics.TOP
		        | Graphics.HCENTER);
		}
	} 

/**
 * Draws the visible lines of a wrapped text. The vector holds the end offset of each line.
 * Returns 1 if everything fits, 8 at the end of the text, 2 at its start and 0 otherwise.
 */
public static final byte drawTextPages(Graphics g,  Vector lineEnds, String text, int x, int y, int width, int height, byte lineSpace, int startX, int startY, int currentPage, int linesPerPage) {
	// currentPage is used as the index of the first line to show.
	int end = currentPage + linesPerPage;
	int first = currentPage;
	int scrollState;
	// With 10 lines and 4 per window, currentPage 6 ends at 10 and returns 8, while currentPage 0
	// returns 2; the fit test comes first.
	if (lineEnds.size() <= linesPerPage) {
		end = lineEnds.size();
		first = 0;
		scrollState = 1;
	} else if (end >= lineEnds.size()) {
		end = lineEnds.size();
		scrollState = 8;
	} else if (first <= 0) {
		first = 0;
		// Resetting currentPage makes y offsets start at zero.
		currentPage = 0;
		end = linesPerPage;
		scrollState = 2;
	} else {
		scrollState = 0;
	}
	
	g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN ,Font.SIZE_SMALL));
	for(int i=first; i< end; i++){
		if(i==0){
			int end1 = ((Integer) lineEnds.elementAt(i)).intValue();
			g.drawString(text.substring(0, end1), startX, startY + ((i - currentPage) * lineSpace), Graphics.TOP
	        | Graphics.HCENTER);
		}
		else{
			int lineStart = ((Integer) lineEnds.elementAt(i-1)).intValue();
			int lineEnd = ((Integer) lineEnds.elementAt(i)).intValue();
			
			g.drawString(text.substring(lineStart, lineEnd), startX, startY + ((i - currentPage) * lineSpace), Graphics.TOP
			        | Graphics.HCENTER);
		}
		
	}
	
	return (byte) scrollState;
}
}

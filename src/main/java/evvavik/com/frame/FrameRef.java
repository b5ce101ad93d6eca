/*
 * Pixel layout constants for a 480x800 portrait screen and an 800x480 landscape screen, plus
 * name_draw, which fits a name into a given width on one or two text lines. BackGroundWH groups
 * the four area origins by orientation. name_draw measures with the Paint it is given, so where it
 * wraps depends on that paint's text size and font.
 */
package evvavik.com.frame;

import android.graphics.Canvas;
import android.graphics.Paint;

import evvavik.com.mainpage.ProductRef;

public class FrameRef {
	public static final int START_MEASURE_W = 184;
	public static final int START_MEASURE_H = 160;	
	public static final int START_MAIN_GROUP_W = 112;
	public static final int START_MAIN_GROUP_H = 96;
	
	public static final int FUNCTION_GROUP_W = 72;
	public static final int FUNCTION_GROUP_H = 63;
	public static final int ICON_CENTER_W = 59;
	public static final int ICON_HEAD_W = 67;
	public static final int ICON_H = 51;

	public static final int CALENDAR_W = 72;	
	public static final int CALENDAR_H = 63;	

	public static final int ICON_POS_PORT_X = 204;
	public static final int ICON_POS_PORT_Y = 655;
	public static final int ICON_POS_LAND_X = 432;
	public static final int ICON_POS_LAND_Y = 420;	
	public static final int MAIN_GROUP_W = 77;
	public static final int MAIN_GROUP_H = 68;
	
	public static final int PORT_SCREEN_W = 480;
	public static final int PORT_SCREEN_H = 800;
	public static final int LAND_SCREEN_W = 800;
	public static final int LAND_SCREEN_H = 480;
	
	public static final int LINK_ICON_W = 40;

	public static final int TITLE_INFO_TEXT_SIZE = 23;

	public static final int PORT_LINK_POSX = 320;
	public static final int PORT_LINK_POSY = 40;
	public static final int LAND_LINK_POSX = 520;
	public static final int LAND_LINK_POSY = 30;	
	static final int LINK_ICON_H = 40;
	
	static final int PORT_AREA0_POSX = 0;
	static final int PORT_AREA0_POSY = 0;
	static final int PORT_AREA1_POSX = 0;
	static final int PORT_AREA1_POSY = 84;
	static final int PORT_AREA2_POSX = 0;
	static final int PORT_AREA2_POSY = 172;
	static final int PORT_AREA3_POSX = 0;
	/**
	 * 786 minus 72, that is 714.
	 */
	static final int PORT_AREA3_POSY = 786-72;

	static final int LAND_AREA0_POSX = 90;
	static final int LAND_AREA0_POSY = 0;
	static final int LAND_AREA1_POSX = 0;
	static final int LAND_AREA1_POSY = 0;		
	static final int LAND_AREA2_POSX = 90;
	static final int LAND_AREA2_POSY = 72;		
	static final int LAND_AREA3_POSX = 710;
	static final int LAND_AREA3_POSY = 0;		
		
	/**
	 * Indexed [orientation][area][axis]: orientation 0 is portrait and 1 landscape, areas 0 to 3,
	 * axis 0 for x and 1 for y; for example BackGroundWH[1][3] is {710, 0}.
	 */
	public static final int BackGroundWH[][][] = { 
		{{PORT_AREA0_POSX, PORT_AREA0_POSY}, {PORT_AREA1_POSX, PORT_AREA1_POSY}, 
			{PORT_AREA2_POSX, PORT_AREA2_POSY}, {PORT_AREA3_POSX, PORT_AREA3_POSY}},
		
		{{LAND_AREA0_POSX, LAND_AREA0_POSY}, {LAND_AREA1_POSX, LAND_AREA1_POSY},
			{LAND_AREA2_POSX, LAND_AREA2_POSY}, {LAND_AREA3_POSX, LAND_AREA3_POSY}}
	};

	public static void name_draw(String firstName, String lastName, int width, int x, int y, 
		int font_h, Canvas canvas, Paint paint)
	{
		String first_name;
		String last_name;		

		// In hospital mode the given names are ignored and "Guest" is drawn as the last name with
		// an empty first name.
		if(ProductRef.hospitalMode)
		{
			first_name = "";
			last_name = "Guest";
		}
		else
		{
			first_name = firstName;						//first name
			last_name = lastName;						//last name
		}

		// The two parts are joined with no space, so every width and character offset below refers
		// to the joined string.
		float width_total = paint.measureText(first_name+last_name);
		float width_name = paint.measureText(last_name);

		int first_name_display = 0;
		
		if(width_total <= width)	//first and last name display in one line 
		{	
			canvas.drawText(first_name+last_name, 0, first_name.length()+last_name.length(), x, y, paint);
		}
		else 
		{
			// Line one gets the first name and line two, font_h lower, the last name.
			if(width_name <= width)	//first name on the first line, last name on the second line
			{
				first_name_display = first_name.length();
				canvas.drawText(first_name, 0, first_name_display, x, y, paint);
				canvas.drawText(last_name, 0, last_name.length(), x, y+font_h, paint);
			}
			else //display the first name and last name in two lines
			{
				// Neither layout fits, so the joined text is split by character. The first loop
				// finds the shortest too-wide prefix, starting from the first name's length, and
				// draws one character less on line one. The second loop goes on from there and
				// stops at the width or the end, so text past two lines is not drawn. Example: 3 +
				// 12 characters at 10 px each with width 100 overflow at i = 11, so line one shows
				// 10 characters and line two the other 5.
				for(int i = first_name.length(); i < first_name.length()+last_name.length(); i++)
				{
					if(paint.measureText(first_name+last_name, 0, i) > width)
					{
						first_name_display = i-1;
						canvas.drawText(first_name+last_name, 0, first_name_display, x, y, paint);
						break;
					}		
				}

				// measureText's end offset is exclusive, so j - 1 is the last end that still fits.
				for(int j = first_name_display+1; j < first_name.length()+last_name.length(); j++)
				{	
					if(paint.measureText(first_name+last_name, first_name_display, j) > width)
					{
						canvas.drawText(first_name+last_name, first_name_display, j-1, x, y+font_h, paint);
						break;
					}
					else if(j == first_name.length()+last_name.length()-1)
					{					
						canvas.drawText(first_name+last_name, first_name_display, last_name.length()+first_name.length(), x, y+font_h, paint);						
						break;
					}
				}
			}
		}
	}	
}

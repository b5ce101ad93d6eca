/*
 * Holds an immutable x,y pixel position, with two static helpers that place a row or column of
 * equally sized buttons. In portrait, both helpers spread the buttons across the screen width,
 * leaving equal gaps between them and at both ends. In landscape they stack the buttons down the
 * screen height in the same way. Design coordinates are converted to pixels with a ScreenScale
 * before use: y values by scaleY and x values by scaleX.
 */
package evvavik.uicalculator;

import android.app.Activity;
import android.content.res.Configuration;

import norveto.main.main.misc.WindowAttributes;

public class ButtonPosition {
	private final int x,y;
	public ButtonPosition(int x,int y){
		this.x = x;
		this.y = y;
	}
	public int getX(){
		return x;
	}
	public int getY(){
		return y;
	}
	/**
	 * coordinates[0] holds the bar's two y bounds and coordinates[1] its two x bounds, in unscaled
	 * units.
	 */
	public static ButtonPosition[] getTopBarButtonPosition( Activity activity, int[][] coordinates, int nButtonNum, ViewSize buttonSize, ScreenScale scale ){
		ButtonPosition[] buttonPositionList = new ButtonPosition[nButtonNum];

		int freeSpace , distance;
		int windowHeight = WindowAttributes.getStaticScreenHeight(activity);
		int windowWidth = ScreenSize.getWidth(activity);
		int heightCenter = 0;
		int widthCenter = 0;

	 
	  	int[] heightExceptStatusBar = new int[2];
  		int[] widthExceptStatusBar = new int[2];
  		
  		heightExceptStatusBar[0] = (int)(coordinates[0][0] *scale.getscaleY());
  		heightExceptStatusBar[1] = (int)(coordinates[0][1] *scale.getscaleY());
  		widthExceptStatusBar[0] = (int)(coordinates[1][0] *scale.getscaleX() );
  		widthExceptStatusBar[1] = (int)(coordinates[1][1] *scale.getscaleX());
  		
  		// The bar's pixel extent, whichever of the two bounds is larger.
  		int nHeightSize = Math.abs(heightExceptStatusBar[0]- heightExceptStatusBar[1]);
  		int nWidthSize = Math.abs(widthExceptStatusBar[0]- widthExceptStatusBar[1] );
  		
	  		
		if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	  		heightCenter = heightExceptStatusBar[0];
	  		freeSpace = windowWidth - nButtonNum * buttonSize.getWidth();
	  		// Splits the free width into nButtonNum + 1 equal gaps; for a width of 1080 and 4
	  		// buttons 200 wide, freeSpace is 280, the gap is 56, and x runs 56, 312, 568, 824.
	  		int nPivot = freeSpace / ( nButtonNum + 1 );
	  		// Centres the buttons vertically within the bar, counting from its first y bound.
	  		int y_Center = heightCenter + (( nHeightSize - buttonSize.getHeight() )/2 );
	  		for (int i = 0; i < nButtonNum; i++) {

				ButtonPosition position = new ButtonPosition( nPivot + ( buttonSize.getWidth() + nPivot ) * i , y_Center );
				buttonPositionList[i] = position;
				
			}
	    }
	    else {
	  		freeSpace = windowHeight - nButtonNum * buttonSize.getHeight();
	  		distance = freeSpace / (nButtonNum + 1);
	  		widthCenter = widthExceptStatusBar[0];
	  		// In landscape, the buttons are centred horizontally within the bar, counting from its
	  		// first x bound.
	  		int x_Center = widthCenter + (( nWidthSize - buttonSize.getWidth() )/2 );
	  		for (int i = 0; i < nButtonNum; i++) {
				int nPivot = distance + (buttonSize.getHeight() + distance) * i;
				ButtonPosition position = new ButtonPosition(x_Center, nPivot );
				buttonPositionList[i] = position;
			}
	    }

		return buttonPositionList;
	}
	/**
	 * coordinates[0] is the bar's top y and coordinates[1] its left x, both unscaled.
	 */
	public static ButtonPosition[] getBottomBarButtonPosition( Activity activity, int[] coordinates, int nButtonNum, ViewSize buttonSize,  ScreenScale scale ){
		ButtonPosition[] buttonPositionList = new ButtonPosition[nButtonNum];

		int freeSpace , distance, heightCenter, widthCenter;
		int windowHeight = WindowAttributes.getStaticScreenHeight(activity);
		int windowWidth= ScreenSize.getWidth(activity);
		
	    freeSpace = windowWidth - nButtonNum * buttonSize.getWidth();
  		distance = freeSpace / ( nButtonNum + 1 );

  		heightCenter = (int)( coordinates[0] *scale.getscaleY() );
  		// Centres the button row vertically between the bar's top and the bottom of the window.
  		heightCenter =  heightCenter + ( windowHeight - heightCenter - buttonSize.getHeight() )/2;
  		// Landscape gaps span the whole window height, with nButtonNum + 1 equal gaps as in the
  		// portrait row.
  		int verticalDistance = (windowHeight - buttonSize.getHeight() * nButtonNum )/ (nButtonNum + 1 );
  		widthCenter =  (int)( coordinates[1] * scale.getscaleX() );
  		// Centres the button column horizontally between the bar's left edge and the right of the
  		// window.
  		widthCenter = widthCenter + ( windowWidth - widthCenter - buttonSize.getWidth() )/2;
		
	
  		if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
  		{
	  		int nPivot = distance;
	  		for (int i = 0; i < nButtonNum; i++) {
				
				ButtonPosition position = new ButtonPosition( nPivot + (nPivot + buttonSize.getWidth()) * i, heightCenter);
				buttonPositionList[i] = position;
			}
  		}
  		else{
  	  		for (int i = 0; i < nButtonNum; i++) {
  				int nPivot = verticalDistance + (verticalDistance + buttonSize.getHeight()) * i;
  				ButtonPosition position = new ButtonPosition( widthCenter, nPivot);
  				buttonPositionList[i] = position;
  			}
  		}

		return buttonPositionList;
	}
}

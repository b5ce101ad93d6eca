/*
 * Gives screen measurements in pixels for an activity. getWidth reads the display metrics' width
 * directly. getHeightWithoutStatusBar subtracts the status bar, taken as the top of the window's
 * visible frame, from the display metrics' height. It also reads the real display size, the
 * navigation bar dimension and the hardware key state, but these only reach the debug log.
 */
package evvavik.uicalculator;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.Window;

public class ScreenSize {
	private int width;
	private int height;

	public static int getHeightWithoutStatusBar(Activity mParentActivity ) {

	    DisplayMetrics Screen_Matrics = mParentActivity.getResources().getDisplayMetrics();

	    Point Real_Size = new Point();
	    android.view.Display mWindOWManager = mParentActivity.getWindowManager().getDefaultDisplay();
	    // The real size includes system decorations; it is only logged.
	    mWindOWManager.getRealSize(Real_Size);

	    Rect mApp_RECT = new Rect();
	    Window window = mParentActivity.getWindow();
	    window.getDecorView().getWindowVisibleDisplayFrame(mApp_RECT);
	    // The top of the visible frame is used as the status bar height, so the window's decor
	    // view must already be laid out for this to be non-zero.
	    int statusBarHeight = mApp_RECT.top;
	    int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
	    int titleBarHeight= contentViewTop - statusBarHeight;


	    Resources resources = mParentActivity.getResources();
	    // Looks up the platform's navigation bar dimension; it stays 0 when the resource is not
	    // found.
	    int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
	    int navigationBar_Size = 0;
	    if (resourceId > 0)
	        navigationBar_Size = resources.getDimensionPixelSize(resourceId);

	    int menu_Button = ViewConfiguration.get(mParentActivity).hasPermanentMenuKey()? 1 : 0;
	    int back_Button = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)? 1 : 0;

	    // Without hardware menu and back keys the device uses an on-screen navigation bar
	    if( menu_Button == 0 && back_Button == 0 )
	    {
	        Log.d("From Milo", "Test Window size_have navigation bar = ") ;
	    }

	    Log.d("From Milo", "Test Window size_navigationBar_Size = " + navigationBar_Size) ;
	    Log.d("From Milo", "Test Window size_real_Size.y = " + Real_Size.y) ;
	    Log.d("From Milo", "Test Window size_screen_Matrics.heightPixels = " + Screen_Matrics.heightPixels) ;
	    Log.d("From Milo", "Test Window size_statusBarHeight = " + statusBarHeight) ;
	    Log.d("From Milo", "Test Window size_titleBarHeight = " + titleBarHeight) ;
	    Log.d("From Milo", "Test Window size_contentViewTop = " + contentViewTop) ;

	    // Only the status bar is removed; the title bar and navigation bar values do not affect
	    // the result.
	    return Screen_Matrics.heightPixels - statusBarHeight;

	}
	 
	public static int getWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}

package norveto.main.main.misc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.Window;

// get Windows StatusBar size and the NavigationBar size,
// Remember -> The Window size will include the StatusBar size and NavigationBar size
// Remember -> The HasNavigationBar won't count in the NavagitonBar size
public class WindowAttributes {
  // Get Window Orientation
  // @param activity The Context of the Activity for measuring
  public static int getOrientation(Activity activity) {
    int orientation = activity.getResources().getConfiguration().orientation;
    return ((orientation == Configuration.ORIENTATION_PORTRAIT)? Orientation.PORTRAIT:Orientation.LANDSCAPE).ordinal();
  }

  // Get if have NavagitionBar inside the Screen or on the Out-Side
  // @param context The Context of the Activity for measuring
  public static boolean getHasNavigationBarInsideScreen(Context context) {
    boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
    boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

    return !hasMenuKey && !hasBackKey;
  }

  // Get Navigation Bar height from the res
  public static int getNavigationBarSize(Context context) {
    int result = 0;
    boolean hasNavigationBar = false;
    if(getHasNavigationBarInsideScreen(context)) {
      Resources resources = context.getResources();
      int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
      result = resources.getDimensionPixelSize(resourceId);
    }
    
    Resources resources = context.getResources();
    int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
    if (id > 0) {
        hasNavigationBar = resources.getBoolean(id);
    }
    Log.d("From Dev","Test Window size_hasNavigationbar = " + hasNavigationBar);

    return result; // Navigation Bar Size
  }

  // Get Status Bar Size by get the visible displaying area
  // @param activity The Context of the Activity for measuring
  public static int getStatusBarSize(Activity activity) {
    Rect rectangle = new Rect();
    Window window = activity.getWindow();
    window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
    return rectangle.top;
  }

  // Get the All Screen Height, including the StatusBar and NavigationBar size (The total Screen High)
  // @param activity The Context of the Activity for measuring
  public static int getRealScreenHeight(Activity activity) {
    Log.d("From Dev","Testing screen Height = " + activity.getResources().getConfiguration().screenHeightDp+" dp");
    Log.d("From Dev","Testing screen Width = " + activity.getResources().getConfiguration().screenWidthDp+" dp");
    Log.d("From Dev","Testing screen Height = " + ScreenSizeConvertion.convertDpToPixel(activity.getResources().getConfiguration().screenHeightDp,activity)+" pixel");
    Log.d("From Dev","Testing screen Width = " + ScreenSizeConvertion.convertDpToPixel(activity.getResources().getConfiguration().screenWidthDp,activity)+" pixel");
    Display display = activity.getWindowManager().getDefaultDisplay();
    Point point = new Point();
    display.getRealSize(point);
    return point.y;
  }

  // Get avaliable window height
  // @param activity The Context of the Activity for measuring
  public static int getStaticScreenHeight(Activity activity) {
    int orientation = WindowAttributes.getOrientation(activity);  // For Portrait (0) or Landscape (1)
    int AllHeight = WindowAttributes.getRealScreenHeight(activity); // Measuring the fully size
    int statusBarSize = WindowAttributes.getStatusBarSize(activity); // The Status Bar size
    int navigationBarSize = WindowAttributes.getNavigationBarSize(activity); // The Navigation Bar size

    if (isHuaweiNoNavigationBarButSayYes(activity)) return AllHeight - statusBarSize;

    switch (Orientation.values()[orientation]) {
      case LANDSCAPE:
        return AllHeight - statusBarSize;
      default:
        return AllHeight - statusBarSize - navigationBarSize;
    }
  }

  // Messy solution
  private static boolean isHuaweiNoNavigationBarButSayYes(Activity activity) {
    if (Orientation.values()[getOrientation(activity)] == Orientation.PORTRAIT) {
      DisplayMetrics metrics = activity.getResources().getDisplayMetrics(); // Device Metrics
      Display display = activity.getWindowManager().getDefaultDisplay();
      Point point = new Point();
      display.getRealSize(point);

      int statusBarSize = getStatusBarSize(activity);

      if (point.y == (metrics.heightPixels + statusBarSize)) return true;
    }
    return false;
  }
}

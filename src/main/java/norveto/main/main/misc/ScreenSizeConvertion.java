package norveto.main.main.misc;

import android.content.Context;

public class ScreenSizeConvertion {

  // Convert a size in dp to pixels on this screen (1 dp is one pixel at 160 dpi)
  public static float convertDpToPixel(float dp, Context context) {
    return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
  }
}

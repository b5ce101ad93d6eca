/*
 * Places and draws a scaled logo bitmap on a main page. POSInit turns fixed per-orientation
 * coordinates into pixels, offset by the third background region from FrameRef. doDraw draws the
 * base page, then the logo at those pixels. The arrays and paints are static, so every instance
 * shares whatever the latest POSInit set, and POSInit must run before doDraw.
 */
package evvavik.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.evvavik.dev.R;

import evvavik.com.frame.FrameRef;
import evvavik.ou21010518.AsyncBitmapLoader;

public class KdMain extends MainPage {
    private static final int[][] temperaturePos = {{140, 50}, {170, 50}};
    private static final int[][] tempWH_default = {{40, 80}, {42, 61}};

    private static int[] tempPOS = new int[2];
    private static int[] viewPOS = new int[2];
    private static int[] tempWH = new int[2];

    private static Paint paintUnit = new Paint();
    private static Paint paint = new Paint();

    public KdMain(Context context) {
        super(context);
    }

    /**
     * Example: with orientation 1 and fR 1.5, the width becomes 63 (42 × 1.5) and x becomes 255
     * plus the scaled background x offset.
     */
    public void POSInit(int iOrientation, float fR, float fY, int vw, int vh) {
        super.POSInit(iOrientation, fR, fY, vw, vh);
        // temperature
        viewPOS[0] = (int)(FrameRef.BackGroundWH[iOrientation][2][0] * fR);
        viewPOS[1] = (int)(FrameRef.BackGroundWH[iOrientation][2][1] * fY);
        tempPOS[0] = ((int) (temperaturePos[iOrientation][0] * fR)) + viewPOS[0];
        tempPOS[1] = ((int) (temperaturePos[iOrientation][1] * fY)) + viewPOS[1];
        tempWH[0] = (int) (tempWH_default[iOrientation][0] * fR);
        tempWH[1] = (int) (tempWH_default[iOrientation][1] * fY);
    }

    public void paintInit(Typeface fontFace) {
        super.paintInit(fontFace);

        paintUnit.setColor(Color.BLACK);
        paintUnit.setTextSize(10);
        paintUnit.setAntiAlias(true);
        paintUnit.setTextAlign(Paint.Align.RIGHT);
    }

    public void doDraw(Activity mainActivity, Canvas canvas) {
        super.doDraw(mainActivity, canvas);
        // The logo is scaled to tempWH on every draw, so a size change applies once POSInit has
        // refreshed tempWH.
        Bitmap bitmap = AsyncBitmapLoader.loadZoomDrawable(mContext, R.drawable.urban_logo, tempWH[0], tempWH[1]);
        canvas.drawBitmap(bitmap, tempPOS[0], tempPOS[1], paint);
    }
}

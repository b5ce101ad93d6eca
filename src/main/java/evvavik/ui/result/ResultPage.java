/*
 * Gives do-nothing defaults for ResultInterface so that subclasses override only what they use,
 * plus static text sizes, a shared context and a table-scaling helper.
 */
package evvavik.ui.result;

import android.app.Activity;
import android.app.ListActivity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

public class ResultPage implements ResultInterface {
    public static float text_Scale;
    public static int resutlSmTextSize;
    public static int resutlTextSize;
    /**
     * Static, so every instance sees the context passed to the most recent constructor.
     */
    static Activity context;

    public ResultPage(ListActivity context) {
        this.context = context;
    }

    /**
     * Returns a new array from row type: even indices use x and odd ones use y, truncated. For
     * example, {175,325,45,34} with 2 and 1.5 gives {350,487,90,51}.
     */
    protected int[] scalePos(int source[][], int type, float x, float y) {
        int result[] = new int[source[type].length];
        for (int i = 0; i < source[type].length; i++) {
            float scale = i % 2 == 0 ? x : y;
            result[i] = (int) (source[type][i] * scale);
        }
        return result;
    }

    @Override
    public Rect Btn1Rccts() {
        return null;
    }

    @Override
    public Rect Btn2Rccts() {
        return null;
    }

    @Override
    public Rect Btn3Rccts() {
        return null;
    }

    @Override
    public Rect avgBtnRccts() {
        return null;
    }

    @Override
    public void POSInit(int direction, float srollSclareX, float srollSclareY,
                        int listCount) {

    }

    @Override
    public void doDraw(Canvas mCanvas, boolean bOrientation) {

    }

    @Override
    public void paintInit(Typeface plumbstdFont) {

    }

    @Override
    public void onTouchEvent(MotionEvent event) {

    }

}

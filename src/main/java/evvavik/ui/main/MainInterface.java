/*
 * A main-page screen is set up in order: POSInit sizes and places its parts, paintInit sets
 * paints, then doDraw renders. The three message handlers may throw RemoteException from the
 * Messenger they receive, and the five Rect getters expose button hit areas.
 */
package evvavik.ui.main;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.MotionEvent;

import evvavik.com.mainpage.EvvaVikActivity;

public interface MainInterface {
    void POSInit(int iOrientation, float fR, float fY, int vw, int vh);
    void paintInit(Typeface fontFace);
    void doDraw(Activity mainActivity, Canvas canvas);

    void handsetDetectFunction(EvvaVikActivity mainActivity, Messenger mMessenger, Message msg) throws RemoteException;
    void busIdelFunction(EvvaVikActivity mainActivity, Messenger mMessenger, Message msg) throws RemoteException;
    void dataEncoderFunction(EvvaVikActivity mainActivity, Messenger mMessenger, Message msg) throws RemoteException;
    void audioErrFunction(EvvaVikActivity mainActivity, Messenger mMessenger, Message msg);
    void onTouchEvent(MotionEvent event);

    /**
     * MainPage returns null from each of these getters, so callers must allow for a page without
     * that button.
     */
    Rect startStopBtnRccts();
    Rect speakBtnRccts();
    Rect modeBtnRccts();
    Rect emailBtnRccts();
    Rect smsBtnRccts();
}

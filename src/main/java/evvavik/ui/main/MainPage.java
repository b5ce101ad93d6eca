/*
 * Gives every MainInterface method an empty body, so a page subclass overrides only what it draws
 * or handles. KdMain, for one, calls the super versions before its own work. The Context passed to
 * the constructor is kept for subclasses.
 */
package evvavik.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.MotionEvent;

import evvavik.com.mainpage.EvvaVikActivity;

public class MainPage implements MainInterface {
    protected Context mContext = null;

    /**
     * mContext is the only state here; KdMain uses it to load its logo bitmap.
     */
    public MainPage(Context context) {
        mContext = context;
    }

    public void POSInit(int iOrientation, float fR, float fY, int vw, int vh) {}

    public void paintInit(Typeface fontFace) {}

    public void doDraw(Activity mainActivity, Canvas canvas) {}

    public void handsetDetectFunction(EvvaVikActivity mainActivity, Messenger mMessenger, Message msg) throws RemoteException {
    }
    public void busIdelFunction(EvvaVikActivity mainActivity, Messenger mMessenger, Message msg) throws RemoteException {
    }
    public void dataEncoderFunction(EvvaVikActivity mainActivity, Messenger mMessenger, Message msg) throws RemoteException {
    }

    public void audioErrFunction(EvvaVikActivity mainActivity, Messenger mMessenger, Message msg){
    }
    public void onTouchEvent(MotionEvent event){
    }

    /**
     * A null result means the page has no start/stop button area, and the other four getters
     * follow the same rule.
     */
    public Rect startStopBtnRccts() {
        return null;
    }
    public Rect speakBtnRccts() {
        return null;
    }
    public Rect modeBtnRccts() {
        return null;
    }
    public Rect emailBtnRccts() {
        return null;
    }
    public Rect smsBtnRccts() {
        return null;
    }
}

/*
 * Measurement page with no behaviour of its own: every MeasurePage hook is empty, so it prepares
 * no paints or layout, draws nothing and ignores all three kinds of bus message.
 */
package evvavik.ui.measure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import evvavik.com.mainpage.EvvaVikActivity;

public class KeMeasure extends MeasurePage {

    /**
     * Only passes the context to MeasurePage; this class keeps no fields.
     */
    public KeMeasure(Context context) {
        super(context);
    }

    @Override
    public void paintInit(Typeface UniBir) {

    }

    @Override
    public void POSInit(int POS, float w_ratio, float h_ratio,int POSX,int POSY) {

    }

    @Override
    public void doDraw(Activity activity, Canvas canvas) {

    }

    /**
     * Bus-idle, handset-detect and data-encoder messages are all received and dropped, and nothing
     * is sent back through hMessage.
     */
    @Override
    public void busIdelFunction(EvvaVikActivity evvaVik, Messenger hMessage, Message msg) throws RemoteException
    {
    }

    @Override
    public void handsetDetectFunction(EvvaVikActivity evvaVik, Messenger hMessage, Message msg) throws RemoteException
    {

    }

    @Override
    public void dataEncoderFunction(EvvaVikActivity evvaVik, Messenger hMessage, Message msg) throws RemoteException
    {

    }
}

/*
 * Contract for a transfer page: initData sets up its list on a ListActivity, doDraw paints onto a
 * canvas, three callbacks receive BLE messages with a Messenger and may throw RemoteException, and
 * onListItemClick handles row taps.
 */
package evvavik.ui.transfer;

import android.app.ListActivity;
import android.graphics.Canvas;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.ListView;

import evvavik.com.mainpage.EvvaVikActivity;

public interface TransferInterface {
	void initData(ListActivity curActivity, float scale);
	void doDraw(Canvas canvas);
	void dataEncoderFunction(EvvaVikActivity curActivity, Messenger mMessengerBLE, android.os.Message msg) throws RemoteException;
	void handsetDetectFunction(EvvaVikActivity curActivity, Messenger mMessengerBLE, android.os.Message msg) throws RemoteException;
	void busIdelFunction(EvvaVikActivity curActivity, Messenger mMessengerBLE, android.os.Message msg) throws RemoteException;
	void onListItemClick(ListView l, View v, int position, long id);
}

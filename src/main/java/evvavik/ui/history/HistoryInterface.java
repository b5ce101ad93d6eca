/*
 * Contract for history pages: load data into the list, react to row clicks, and three handlers
 * that each take a Messenger and a Message; HistoryPage supplies empty defaults for all of them.
 */
package evvavik.ui.history;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.ListView;

public interface HistoryInterface {
	
		public void initData();
		public void onListItemClick(ListView l, View v, int position, long id);
		public void busIdelFunction(Messenger mBTSendMessenger, Message msg) throws RemoteException ;
		public void dataEncoderFunction(Messenger mBTSendMessenger, Message msg) throws RemoteException ;
		public void handsetDetectFunction(Messenger mBTSendMessenger, Message msg) ;
		
}

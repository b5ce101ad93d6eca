package evvavik.com.frame;

import android.app.Activity;
import android.os.Message;
import android.os.Messenger;

/**
 * Contract for per-activity handlers: one reports a link status as an int, one registers a
 * Messenger, and three react to a Message through a Messenger.
 */
public interface Function {
	public int getLinkStatus(Activity activity);
	public void busIdelFunction(Activity activity, Messenger mMessenger, Message msg);
	public void HandsetFunction(Activity activity, Messenger mMessenger, Message msg);
	public void DCodeFunc(Activity activity, Messenger mMessenger, Message msg);
	public void RegFunction(Activity activity, Messenger mMessenger);
}

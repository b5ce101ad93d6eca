/*
 * Posts a measurement, as the XML text KpXmlStr builds, to one of the user's servers. Params: the
 * server URL, the server's name and the XML. The reply goes to the activity as MSG.NETWORK with
 * arg1 2, the HTTP status in arg2 and the reply entity in obj; a server that cannot be reached is
 * reported as arg1 3 with the server's name in obj.
 */
package evvavik.pub;

import android.os.AsyncTask;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import evvavik.MSG;

public class ServerTask extends AsyncTask<String, Void, Void> {
    private static final String TAG = "ServerTask";
    private Messenger mActivityMessenger;

    public ServerTask(Messenger activityMessenger) {
        mActivityMessenger = activityMessenger;
    }

    @Override
    protected Void doInBackground(String... params) {
        Message message;
        try {
            HttpPost httpPost = new HttpPost(params[0]);
            httpPost.setEntity(new StringEntity(params[2], "UTF-8"));
            httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
            HttpResponse response = new DefaultHttpClient().execute(httpPost);
            // buffered, so the activity can read the reply on its own thread
            message = Message.obtain(null, MSG.NETWORK.ordinal(), 2, response.getStatusLine().getStatusCode(),
                    new BufferedHttpEntity(response.getEntity()));
        } catch (IOException e) {
            Log.e(TAG, params[0] + " " + e);
            message = Message.obtain(null, MSG.NETWORK.ordinal(), 3, 0, params[1]);
        }
        try {
            if (mActivityMessenger != null) {
                mActivityMessenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }
}

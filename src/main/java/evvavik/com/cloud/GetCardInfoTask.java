/*
 * Completes a health-card user from the server: the holder's name, gender and height are fetched
 * by the user's uid (GET <url_perfix>/cards/<uid>) and saved to that user.
 */
package evvavik.com.cloud;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

import evvavik.com.gson.CardInfo;
import evvavik.com.gson.CardInfoRes;
import evvavik.com.mainpage.ProductRef;
import evvavik.pub.User;

/**
 * Only the first User passed to execute is handled.
 */
public class GetCardInfoTask extends AsyncTask<User, Void, Void> {
    private static final String TAG = GetCardInfoTask.class.getSimpleName();
    private Context context;

    public GetCardInfoTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(User... users) {
        User user = users[0];
        try {
            // The uid is appended to the path as it is, with no encoding.
            HttpGet getRequest = new HttpGet(ConnectServer.getPrefixString() + "/cards/" + user.getUid());
            // A non-2xx reply throws HttpResponseException, which is an IOException, so nothing is
            // changed and only a log line is left.
            CardInfoRes res = CardInfoRes.fromJSON(new DefaultHttpClient().execute(getRequest, new BasicResponseHandler()));
            // A reply that is not "OK" or that has no data leaves the user untouched and shows
            // nothing on screen.
            if (res != null && "OK".equals(res.getStatus()) && res.getData() != null) {
                CardInfo info = res.getData();
                user.setFirstName(info.getFirstName());
                user.setLastName(info.getLastName());
                user.setGender(info.getGender());
                user.setHeight(info.getHeight());
                // The refresh flag is raised only when the read-back save succeeds, so after a
                // failed save the screen keeps the old details.
                if (user.save(context, User.MODE_READBACK)) {
                    ProductRef.refashScreen = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "get card info " + e);
        }
        return null;
    }
}

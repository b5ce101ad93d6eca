/*
 * The product-registration requests. The XML that GenerateXML built (a "registration" root holding
 * a "customer" element) is posted to <url_perfix>/registration/<command>, for example
 * /registration/query. The reply is XML of the same form:
 * - QUERY: each registration field inside "customer" (the elements named as the
 *   SharedPrefsUtil.REG_* keys) is stored in the preference of that name; a reply with a customer marks the account as registered on the
 *   server, and one whose "email-confirmed" is not "true" asks to resend the confirmation e-mail.
 * - GET_MODEEL_NAME: every "device-model-number" element is a model name, offered in the model
 *   dialog.
 * - the other commands only send.
 */
package evvavik.pub;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import evvavik.HTTP_CMD;
import evvavik.com.cloud.ConnectServer;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class RegHttpTask extends AsyncTask<String, Void, Document> {
    private static final String TAG = "RegHttpTask";
    private Activity activity;
    private HTTP_CMD cmd;
    private static final String[] REG_KEYS = {SharedPrefsUtil.REG_EMAIL, SharedPrefsUtil.REG_BIRTH,
            SharedPrefsUtil.REG_GANDER_BOOL, SharedPrefsUtil.REG_COUNTRY, SharedPrefsUtil.REG_FIRST_NAME,
            SharedPrefsUtil.REG_LAST_NAME, SharedPrefsUtil.REG_PRODUCT_MODEL, SharedPrefsUtil.REG_PRODUCT_SN,
            SharedPrefsUtil.REG_PURCHASE, SharedPrefsUtil.REG_EMAIL_CONFIRED};

    public RegHttpTask(Activity activity, HTTP_CMD cmd) {
        this.activity = activity;
        this.cmd = cmd;
    }

    @Override
    protected Document doInBackground(String... xml) {
        try {
            HttpPost httpPost = new HttpPost(ConnectServer.getPrefixString() + "/registration/" + cmd.name().toLowerCase());
            httpPost.setEntity(new StringEntity(xml[0], "UTF-8"));
            httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
            String reply = new DefaultHttpClient().execute(httpPost, new BasicResponseHandler());
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // refuse DOCTYPE declarations (external entities) where the parser supports it
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception e) {
                // feature not supported by this parser
            }
            return dbf.newDocumentBuilder().parse(new InputSource(new StringReader(reply)));
        } catch (Exception e) {
            Log.e(TAG, cmd + " " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Document doc) {
        if (doc == null) {
            DialogSwitch.info(EvvaVikActivity.activity, POP.INTERNET_ERR.ordinal());
            return;
        }
        switch (cmd) {
            case QUERY:
                NodeList customer = doc.getElementsByTagName("customer");
                ProductRef.getRegAcount = true;
                ProductRef.getRegDataFromServer = customer.getLength() > 0;
                if (customer.getLength() > 0) {
                    for (String key : REG_KEYS) {
                        NodeList value = ((Element) customer.item(0)).getElementsByTagName(key);
                        if (value.getLength() > 0) {
                            SharedPrefsUtil.putValue(activity, key, value.item(0).getTextContent());
                        }
                    }
                    if (!"true".equals(SharedPrefsUtil.getValue(activity, SharedPrefsUtil.REG_EMAIL_CONFIRED, "false"))) {
                        DialogSwitch.info(EvvaVikActivity.activity, POP.RESEND_EMAIL.ordinal());
                    }
                }
                ProductRef.refashScreen = true;
                break;
            case GET_MODEEL_NAME:
                NodeList models = doc.getElementsByTagName(SharedPrefsUtil.REG_PRODUCT_MODEL);
                ProductRef.modelName_str = new String[models.getLength()];
                for (int i = 0; i < models.getLength(); i++) {
                    ProductRef.modelName_str[i] = models.item(i).getTextContent();
                }
                DialogSwitch.info(EvvaVikActivity.activity, POP.DEVICE_MODEL.ordinal());
                break;
            default:
                break;
        }
    }
}

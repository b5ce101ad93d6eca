/*
 * Lets the server URL prefix and the client id be edited and saved to shared preferences, or
 * reset, and then returns to EvvaVikActivity. onCreate fills both fields from ConnectServer's
 * current values. Set stores the typed text under "url_perfix" and "client_id". Revert stores a
 * fixed default prefix and a null client id, then refills the fields from ConnectServer. Either
 * button then starts EvvaVikActivity without finishing this activity, so this page stays on the
 * back stack.
 */
package evvavik.ui.transfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvavik.dev.R;

import evvavik.com.cloud.ConnectServer;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.ou21010518.SharedPrefsUtil;

public class DeveloperMode extends Activity {
    private final static String TAG = "DeveloperMode";

    private EditText urlText, clientId;
    private Button setButton;
    private Button revertButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "developer mode page");
        setContentView(R.layout.developer_page);

        setButton = findViewById(R.id.set_button);
        revertButton = findViewById(R.id.revert_button);
        urlText = findViewById(R.id.urlText);
        clientId = findViewById(R.id.clientText);

        ConnectServer.init(getApplicationContext()); // a launcher entry of its own: the launcher may not have run
        urlText.setText(ConnectServer.getPrefixString());
        clientId.setText(ConnectServer.getClientId());


        // Saves whatever text is in the fields, including empty strings, with no format check.
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefsUtil.putValue(DeveloperMode.this,
                        "url_perfix",
                        urlText.getText().toString());

                SharedPrefsUtil.putValue(DeveloperMode.this,
                        "client_id",
                        clientId.getText().toString());


                Intent tmpIntent = new Intent();
                tmpIntent.setClass(DeveloperMode.this, EvvaVikActivity.class);
                startActivity(tmpIntent);
            }
        });

        // The fields are refreshed from ConnectServer after the defaults are stored, so they show
        // what ConnectServer reports after the reset.
        revertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPrefsUtil.putValue(DeveloperMode.this,
                        "url_perfix",
                        "https://health-api.vendor.example");

                SharedPrefsUtil.putValue(DeveloperMode.this,
                        "client_id",
                        null);

                urlText.setText(ConnectServer.getPrefixString());
                clientId.setText(ConnectServer.getClientId());

                Intent tmpIntent = new Intent();
                tmpIntent.setClass(DeveloperMode.this, EvvaVikActivity.class);
                startActivity(tmpIntent);
            }
        });
    }
}

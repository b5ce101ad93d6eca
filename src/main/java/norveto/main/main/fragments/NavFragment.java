/*
 * Draws the header bar: a user icon and ID on the left, a centred logo text and a two-line clock
 * on the right. onStart starts a daemon Timer that ticks every second and posts to a main-thread
 * Handler made in onCreate; onStop cancels it, so the clock only updates while the fragment is
 * started. setUserName switches between the no-user and user states. It rebuilds ActionFragment's
 * extra icons, reaching it through the fragment manager both fragments share, and reads a stored
 * username from the "data" preferences, opening the editor dialog when none is saved. The shown ID
 * lives only as the text of mUserNameTextView and is read back by getRocId.
 */
package norveto.main.main.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evvavik.dev.R;

import norveto.main.main.fragments.dialogs.BarcodeScanFragment;
import norveto.main.main.fragments.dialogs.UserEditorDialogFragment;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import evvavik.com.mainpage.ProductRef;

public class NavFragment extends OUFragment {

    public static final String TAG = NavFragment.class.getSimpleName();
    private TextView mUserNameTextView;
    private ImageView mUserIconImageView;
    private Handler mHandler;
    private Timer mUpdateDateTimer;
    private static final String USER_NAME_FORMAT = "(%d)%s";
    /**
     * Assigned in onStart, so the user branch of setUserName needs onStart to have run first.
     */
    SharedPreferences sharedPreferences;
    private static final int SCAN_ROC_ID_REQUEST_CODE = 0;

    Integer mBreathTimes;

    public NavFragment() {
    }

    public static NavFragment newInstance() {
        NavFragment fragment = new NavFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so runnables posted from the timer thread run where views
        // may be touched.
        mHandler = new Handler();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RelativeLayout navLayout = new RelativeLayout(getActivity());


        addUserInfoView(navLayout);
        addLogoView(navLayout);
        addDateView(navLayout);

        return navLayout;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        // A new Timer is made on each start because a cancelled Timer cannot be scheduled again;
        // the daemon flag keeps it from holding the process alive, and the zero delay shows the
        // time at once, then refreshes every 1000 ms.
        mUpdateDateTimer = new Timer(TAG + " Update Date", true);
        mUpdateDateTimer.schedule(getUpdateDateTimerTask(), 0, TimeUnit.SECONDS.toMillis(1));
    }

    @Override
    public void onStop() {
        super.onStop();
        mUpdateDateTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    private void addUserInfoView(ViewGroup mainRelativeLayout) {

        LinearLayout userInfo = new LinearLayout(getActivity());
        userInfo.setOrientation(LinearLayout.HORIZONTAL);
        userInfo.setGravity(Gravity.CENTER_VERTICAL);
        userInfo.setOnLongClickListener(null);
        // Gives the whole user row the shared press-dimming feedback.
        userInfo.setOnTouchListener(mOnTouchListener);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Stretches the row from the left edge up to the logo, whose id addLogoView sets.
        relativeLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.logoTextView);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        mainRelativeLayout.addView(userInfo, relativeLayoutParams);


        mUserIconImageView = new ImageView(getActivity());
        mUserIconImageView.setImageResource(R.drawable.ic_user_empty);
        userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserEditorDialogFragment dialog = UserEditorDialogFragment.newInstance(getRocId());
                // An empty text means no user is set, so the editor opens only for a shown ID;
                // targeting this fragment lets the dialog report back here.
                if(getRocId() != null && !getRocId().isEmpty()) {
                    dialog.setTargetFragment(NavFragment.this, 0);
                    dialog.show(getFragmentManager(), "");
                    Log.d(TAG, "getRocId" + getRocId());
                }
            }
        });

        mUserIconImageView.setAdjustViewBounds(true);
        // Vertical padding of 5 minPercentage units in portrait and 4 in landscape keeps the icon
        // height in proportion to the bar.
        if (isPortrait) {
            mUserIconImageView.setPadding(
                    (int) (minPercentage * 1), (int) (minPercentage * 5),
                    (int) (minPercentage * 1), (int) (minPercentage * 5));
        } else {
            mUserIconImageView.setPadding(
                    (int) (minPercentage * 1), (int) (minPercentage * 4),
                    (int) (minPercentage * 1), (int) (minPercentage * 4));
        }
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        userInfo.addView(mUserIconImageView, linearLayoutParams);

        mUserNameTextView = new TextView(getActivity());

        // smallTextSize is already divided by scaledDensity, so this default SP setting yields
        // minPercentage × 4 pixels.
        mUserNameTextView.setTextSize(OUFragment.smallTextSize);
        mUserNameTextView.setTextColor(Color.rgb(0, 0, 0));

        linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        userInfo.addView(mUserNameTextView, linearLayoutParams);
    }


    private void addLogoView(ViewGroup mainRelativeLayout) {
        TextView logoTextView = new TextView(getActivity());
        logoTextView.setText(R.string.evvavik);
        logoTextView.setId(R.id.logoTextView);
        // Pixel units here, so the logo is 13 minPercentage units tall; for example, minPercentage
        // 10.8 gives about 140 px.
        logoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, OUFragment.minPercentage * 13);
        logoTextView.setTextColor(getResources().getColor(R.color.logo));
        logoTextView.setTypeface(OUFragment.ouFont);

        RelativeLayout.LayoutParams relativeLayoutParams;
        relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);


        mainRelativeLayout.addView(logoTextView, relativeLayoutParams);
    }


    private void addDateView(ViewGroup mainRelativeLayout) {
        TextView dateTextView = new TextView(getActivity());

        dateTextView.setTextColor(Color.rgb(0, 0, 0));
        dateTextView.setId(R.id.dateTextView);
        dateTextView.setTextSize(OUFragment.normalTextSize);
        // END alignment right-justifies both lines of the two-row date format.
        dateTextView.setGravity(Gravity.END);


        RelativeLayout.LayoutParams relativeLayoutParams;
        relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mainRelativeLayout.addView(dateTextView, relativeLayoutParams);
    }


    public void setUserName(String rocId) {
        // getFragmentManager here is the parent's child manager, the same one MainFragment used to
        // put ActionFragment into actionLayout.
        ActionFragment actionFragment = (ActionFragment) getFragmentManager().findFragmentById(R.id.actionLayout);
        if (rocId == null || rocId.isEmpty()) {
            mUserIconImageView.setImageResource(R.drawable.ic_user_empty);
            mUserNameTextView.setText("");
            // Trimming to the back and info icons first means repeated calls rebuild the extra
            // icons instead of stacking them; they are then added as a blank placeholder, a
            // disabled server icon and the scan icon.
            actionFragment.initActionIcon();
            actionFragment.addActionIcon(R.drawable.button_empty, null, null);
            actionFragment.addDisabledActionIcon(R.drawable.function_server);
            actionFragment.addActionIcon(R.drawable.barcodereaduser, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //scan UserID
                    Log.d("BAR_CODE", "onClick: 1");
                    // Without camera permission the tap only requests it, using code 300; the
                    // scanner opens on a later tap once permission is granted.
                    if (ContextCompat.checkSelfPermission(NavFragment.this.getContext(), ProductRef.cameraPermissionStr[0]) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(NavFragment.this.getActivity(), ProductRef.cameraPermissionStr, 300);
                    } else {
                        Fragment scan_Barcode_Fragment = BarcodeScanFragment.newInstance();
                        // Targeting this fragment lets the scan result come back here; opening the
                        // scanner is forwarded to the host activity through changeChildFragment.
                        scan_Barcode_Fragment.setTargetFragment(NavFragment.this, 0);
                        changeChildFragment(scan_Barcode_Fragment, BarcodeScanFragment.TAG, 1);
                    }
                }
            }, null);
        } else {
            // The key is built around the ID, for example ID "A123" gives "DccA123Username"; the
            // "" default makes a missing entry read as empty.
            String username = sharedPreferences.getString("Dcc" + rocId + "Username", "");
            Log.d(TAG, "username" + username);
            mUserIconImageView.setImageResource(R.drawable.ic_user);
            // The ID, not the stored username, is what gets shown, and getRocId returns this text.
            mUserNameTextView.setText(rocId);

            if (username == null || username.isEmpty()) {
                UserEditorDialogFragment dialog = UserEditorDialogFragment.newInstance(rocId);
                dialog.setTargetFragment(this, 0);
                dialog.show(getFragmentManager(), "");
            }
        }
    }

    public String getRocId() {
        return mUserNameTextView.getText().toString();
    }

    private TimerTask getUpdateDateTimerTask() {
        TimerTask update = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's background thread, so the view update is
                // handed to the main thread through mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Date date = new Date();


                        // Ticks that land while the fragment is detached are skipped. The view is
                        // looked up by the id set in addDateView, because no field keeps it.
                        if (getActivity() != null) {
                            TextView dateTextView = (TextView) getActivity().findViewById(R.id.dateTextView);
                            dateTextView.setText(
                                    DateFormat.format(OUFragment.TWO_ROW_DATETIME_FORMAT, date)
                            );
                        }
                    }
                });
            }
        };
        return update;
    }


}

/*
 * Base class for the screen fragments. It holds screen-derived statics that layout code multiplies
 * as percentages, a shared press-dimming touch listener, long-click toast helpers and forwarding
 * of navigation requests to the host activity. The statics are filled by init and shared by every
 * subclass and instance, so init must run before any subclass builds views; the values reflect the
 * configuration at the last init call. onAttach requires the activity to implement
 * OnFragmentInteractionListener, and the forwarding methods do nothing once onDetach clears it.
 */
package norveto.main.main.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class OUFragment extends Fragment {

    private static final String TAG = OUFragment.class.getSimpleName();
    /**
     * One percent of the screen width in pixels; yPercentage is the same for height.
     */
    public static float xPercentage;
    public static float yPercentage;
    /**
     * The smaller of the two percentages, capped at 60% of the larger one, so padding and text
     * scale with the short side.
     */
    public static float minPercentage;
    protected static float contentWidth;
    protected static float contentHeight;

    public static float largeTextSize;
    public static float normalTextSize;
    public static float smallTextSize;


    public static boolean isPortrait;
    public static Typeface ouFont;

    /**
     * "kk" is the hour of day from 1 to 24; the first format puts the date and the time on
     * separate lines.
     */
    protected static final String TWO_ROW_DATETIME_FORMAT = "yyyy-MM-dd\nkk:mm:ss",
            DATE_FORMAT = "yyyy-MM-dd",
            TIME_FORMAT = "kk:mm:ss",
            HM_FORMAT = "kk:mm";

    /**
     * Static and shared by all views that use it. It dims a view to 40% alpha on press and
     * restores it on release or cancel, and returns false so the view's own click handling still
     * runs.
     */
    protected static View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.v("mOnTouchListener", "ACTION_DOWN");
                    view.setAlpha(0.4f);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    Log.v("mOnTouchListener", "ACTION_UP");
                    view.setAlpha(1.0f);
                    break;
            }
            return false;
        }
    };

    private OnFragmentInteractionListener mListener;

    public OUFragment() {
    }


    public interface OnFragmentInteractionListener {
        void changeMainFragment(Fragment fragment, String tagName, Boolean replace);

        void changeChildFragment(Fragment fragment, String tagName, int frameId);

        void popAllChildFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement the interface fails at attach time with a
            // message naming it.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Should be called at first
     */
    public static void init(Context context) {
        // Orientation is set first because detectScreenSize reads isPortrait to pick the content
        // size.
        isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        detectScreenSize(metrics);

        ouFont = Typeface.createFromAsset(context.getAssets(), "ouFont.ttf");
    }

    public static void detectScreenSize(DisplayMetrics metrics) {

        // For example, a 1080×1920 portrait screen gives x = 10.8 and y = 19.2; min is 10.8, and
        // the cap of 19.2 × 0.6 = 11.52 leaves it there. A 2560×1600 landscape screen gives min
        // 16, which the cap of 25.6 × 0.6 = 15.36 lowers to 15.36.
        xPercentage = ((float) metrics.widthPixels / 100);
        yPercentage = ((float) metrics.heightPixels / 100);

        minPercentage = Math.min(xPercentage, yPercentage);
        minPercentage = Math.min(minPercentage, Math.max(xPercentage, yPercentage) * 0.6f);


        // Division by scaledDensity turns pixels into SP units, so setTextSize in SP renders
        // minPercentage × 5 pixels; for example, 10.8 × 5 = 54 px with scaledDensity 3 gives 18.
        normalTextSize = minPercentage * 5 / metrics.scaledDensity;
        largeTextSize = minPercentage * 6 / metrics.scaledDensity;
        smallTextSize = minPercentage * 4 / metrics.scaledDensity;

        // These sizes match the content frame MainFragment lays out for each orientation.
        if (isPortrait) {
            contentWidth = xPercentage * 100;
            contentHeight = yPercentage * 67.75f;
        } else {
            contentWidth = xPercentage * 77.5f;
            contentHeight = yPercentage * 85.0f;
        }
    }

    public static void lockScreenOrientation(Activity activity) {
        // Pins the activity to whatever way the display is currently rotated; a rotation value
        // outside the four cases leaves the request unchanged.
        int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_90:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_180:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case Surface.ROTATION_270:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
        }
    }

    public static void unlockScreenOrientation(Activity activity) {
        // SENSOR lets the orientation follow the device again after a lock.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }


    public void changeMainFragment(Fragment fragment, String tagName, boolean replace) {
        // Forwarding is skipped while detached, so calls made then are dropped silently.
        if (mListener != null) {
            mListener.changeMainFragment(fragment, tagName, replace);
        }
    }

    public void changeChildFragment(Fragment fragment, String tagName, int frameId) {
        if (mListener != null) {
            mListener.changeChildFragment(fragment, tagName, frameId);
        }
    }

    public void popAllChildFragment() {
        if (mListener != null) {
            mListener.popAllChildFragment();
        }
    }

    /**
     * Returning true consumes the long press, so the view's click listener does not also fire for
     * it; the int overload below takes a string resource id instead of text.
     */
    protected View.OnLongClickListener getToastOLCL(final String toastInfo) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(getActivity(), toastInfo, Toast.LENGTH_SHORT).show();
                return true;
            }
        };
    }

    protected View.OnLongClickListener getToastOLCL(final int toastInfo) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(getActivity(), toastInfo, Toast.LENGTH_SHORT).show();
                return true;
            }
        };
    }

}

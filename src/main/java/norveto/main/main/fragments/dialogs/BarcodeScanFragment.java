/*
 * Scans barcodes from the back camera preview and hands on every CODE128 value that passes an ID
 * check of one capital letter and nine digits. onResume opens the camera and a ZBar scanner and
 * puts a CameraPreview into the empty FrameLayout made in onCreateView. onPause and onDestroyView
 * release them again. Each preview frame is scanned in the preview callback, and a passing value
 * goes through sendRocId to the target fragment, the navigation fragment's user name and the
 * static rocId before the fragment backs out. A focus loop re-triggers autofocus every second
 * while a camera is held.
 */
package norveto.main.main.fragments.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evvavik.dev.R;

import norveto.main.main.fragments.ActionFragment;
import norveto.main.main.fragments.NavFragment;
import norveto.main.main.fragments.OUFragment;
import norveto.main.main.ui.CameraPreview;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import evvavik.ou21010518.SharedPrefsUtil;

public class BarcodeScanFragment extends OUFragment {
    public static final String TAG = BarcodeScanFragment.class.getSimpleName();
    public static final String EXTRA_ROC_ID = "com.evvavik.barcode.scan.EXTRA_ROC_ID";

    private Camera mCamera;
    private CameraPreview mCameraPreview;
    private Handler mHandler;
    private FrameLayout mFrameLayout;
    private ImageScanner mImageScanner;

    /**
     * Maps each capital letter to the two-digit value used by checkRocId. The regex there
     * guarantees the key is one of these 26 letters, so the lookup always finds a value.
     */
    private static HashMap<String, Integer> sRocEng = new HashMap<String, Integer>();
    static {
        // The native iconv library is loaded once when the class is initialised, before any ZBar
        // ImageScanner is created.
        System.loadLibrary("iconv");
        sRocEng.put("A", 10);
        sRocEng.put("B", 11);
        sRocEng.put("C", 12);
        sRocEng.put("D", 13);
        sRocEng.put("E", 14);
        sRocEng.put("F", 15);
        sRocEng.put("G", 16);
        sRocEng.put("H", 17);
        sRocEng.put("I", 34);
        sRocEng.put("J", 18);
        sRocEng.put("K", 19);
        sRocEng.put("L", 20);
        sRocEng.put("M", 21);
        sRocEng.put("N", 22);
        sRocEng.put("O", 35);
        sRocEng.put("P", 23);
        sRocEng.put("Q", 24);
        sRocEng.put("R", 25);
        sRocEng.put("S", 26);
        sRocEng.put("T", 27);
        sRocEng.put("U", 28);
        sRocEng.put("V", 29);
        sRocEng.put("W", 32);
        sRocEng.put("X", 30);
        sRocEng.put("Y", 31);
        sRocEng.put("Z", 33);
    }

    public BarcodeScanFragment() {
        // Required empty public constructor
    }

    public static BarcodeScanFragment newInstance() {
        BarcodeScanFragment fragment = new BarcodeScanFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created on the main thread during onCreate, so the delayed autofocus
        // runnables also run on the main thread.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isOrderFromDCC is cleared each time the scanner view is built.
        SharedPrefsUtil.isOrderFromDCC = false;
        lockScreenOrientation(getActivity());

        // The shared action bar is reset to three empty icons with no listeners, so it offers no
        // actions while scanning.
        ActionFragment actionFragment = (ActionFragment) getFragmentManager().findFragmentById(R.id.actionLayout);
        if (actionFragment != null) {
            actionFragment.initActionIcon();
            actionFragment.addActionIcon(R.drawable.button_empty, null, null);
            actionFragment.addActionIcon(R.drawable.button_empty, null, null);
            actionFragment.addActionIcon(R.drawable.button_empty, null, null);
        } else {
            Log.e(TAG, getString(R.string.error_action_fragment_not_found));
        }

        // The layout starts empty. openCamera adds a preview on each resume and releaseCamera
        // removes it on each pause.
        mFrameLayout = new FrameLayout(getActivity());
        return mFrameLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The camera is opened in onResume and released in onPause, so it is held only while the
        // fragment is in the foreground.
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();

        releaseCamera();
    }

    /** A safe way to get an instance of the Camera object. */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            // Camera.open() with no argument opens the first back-facing camera and throws when it
            // cannot, and the catch swallows that exception.
            c = Camera.open(); // open back camera
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * A null mCamera is the only sign that the camera is closed, so a resume while a camera is
     * still held changes nothing.
     */
    private void openCamera() {
        // Create an instance of Camera
        if(mCamera == null){
            // Instantiate barcode scanner: releaseCamera destroys it with the camera
            mImageScanner = new ImageScanner();
            // ZBar density 3 scans every third pixel row and column, trading some sensitivity for
            // speed.
            mImageScanner.setConfig(0, Config.X_DENSITY, 3);
            mImageScanner.setConfig(0, Config.Y_DENSITY, 3);

            mCamera = getCameraInstance();
            if(mCamera == null) {
                // Without a camera the user sees a toast and the fragment is backed out.
                Toast.makeText(getActivity(), R.string.camera_cannot_use, Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            }

            // Create our Preview view and set it as the content of our activity.
            mFrameLayout.removeView(mCameraPreview);
            // A new preview is built for each opened camera and is given both callbacks before it
            // is added.
            mCameraPreview = new CameraPreview(getActivity(), mCamera);
            mCameraPreview.setPreviewCallback(mPreviewCallback);
            mCameraPreview.setAutoFocusCallback(mAutoFocusCallback);
            mFrameLayout.addView(mCameraPreview);
        }
    }

    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // The frame bytes are wrapped as an 8-bit grayscale (Y800) image of the current
            // preview size before scanning.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            int result = mImageScanner.scanImage(barcode);

            // Results are read whenever scanImage returns non-zero. Only CODE128 symbols are
            // considered below.
            if (result != 0) {
                SymbolSet syms = mImageScanner.getResults();
                for (Symbol sym : syms) {
                    if(sym.getType() == Symbol.CODE128) {
                        Log.v(TAG, "RocId \"" + sym.getData() + "\"");
                        Log.v(TAG, "ROCCHECK "+checkRocId(sym.getData()));
                    }
                    // Only a CODE128 symbol whose text passes checkRocId is sent. The logging
                    // above also runs for values that fail.
                    if(sym.getType() == Symbol.CODE128 && checkRocId(sym.getData())) {
                        Log.v(TAG, "RocId " + sym.getData());
                        sendRocId(sym.getData());
                    }
                }
            }
        }
    };

    private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(final boolean success, Camera camera) {
            // Each completed focus schedules another autoFocus one second later, which forms a
            // repeating loop. Once releaseCamera nulls mCamera, the pending runnable does nothing
            // and the loop ends.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mCamera != null){
                        Log.d("CurryFocus","success: "+success);
                        mCamera.autoFocus(mAutoFocusCallback);
                    }
                }
            }, TimeUnit.SECONDS.toMillis(1));
        }
    };

    /** Android official release the camera for the application as soon as you call Camera.release(). */
    public void releaseCamera() {
        // Guarded by mCamera, so the call from onDestroyView after onPause does nothing.
        if (mCamera != null) {
            mFrameLayout.removeView(mCameraPreview);
            mImageScanner.destroy();
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Nulling mCamera lets the next openCamera create a fresh camera and scanner.
            mCamera = null;
        }
    }

    private boolean checkRocId(String id) {
        // Accepts only one capital ASCII letter followed by exactly nine digits. Anything else,
        // including lowercase, fails without a lookup.
        if (id.matches("^([A-Z])\\d{9}$")) {
            char[] ca = id.toCharArray();
            String letter = String.valueOf(ca[0]);
            int letterValue = sRocEng.get(letter);
            Log.e(TAG, "1 " + letterValue);
            // The letter value is split into its digits, with the units weighted by 9 and the tens
            // by 1. For B=11, head = 1*9 + 1 = 10.
            int head = letterValue % 10 * 9 + letterValue / 10;
            Log.e(TAG, "2 " + head);
            int sum = 0;
            // Digits at positions 1 to 8 get weights 8 down to 1. Position 9 holds the check
            // digit.
            for (int i = 1; i < 9; i++) {
                sum += (ca[i] - '0') * (9 - i);
            }
            Log.e(TAG, "3 " + sum);
            sum += head;
            Log.e(TAG, "4 " + sum);
            // The check digit is chosen so that the total is a multiple of 10. For B000000000:
            // head 10, digit sum 0, total 10, check (10-0)%10 = 0. That equals the last digit, so
            // the value passes.
            int check = (10 - sum % 10) % 10;
            Log.e(TAG, "5 " + check);
            return check == ca[9] - '0';
        } else {
            return false;
        }
    }

    public void sendRocId(String rocId) {
        // DCCNFC is cleared before the scanned value is handed on.
        SharedPrefsUtil.DCCNFC = false;

        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            Intent intent = new Intent();
            Bundle args = new Bundle();
            args.putString(EXTRA_ROC_ID, rocId);
            intent.putExtras(args);
            // The value travels in the intent extras under EXTRA_ROC_ID with the target request
            // code, and the result code passed is RESULT_CANCELED.
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, intent);
        }

        NavFragment navFragment = (NavFragment)getFragmentManager().findFragmentById(R.id.navLayout);
        if (navFragment != null) {
            navFragment.setUserName(rocId);
            // The static rocId is set only when the navigation fragment is found.
            BarcodeScanFragment.rocId = rocId;
        }

        // Backing out removes this fragment, whose onPause then releases the camera.
        getActivity().onBackPressed();
    }

    public static String rocId;
}

/*
 * Hosts the app's fragments and sends each discovered NFC tag to the matching reader. IsoDep tags
 * start a DccNfcTask with a new KjNfc; NfcV tags first go through a system-info exchange by
 * ST_NFCCommand and then start a StNfcTask. The KjNfc and StNfc singletons get prepare in onResume
 * and consume in onPause. The fragment callbacks manage a main fragment in mainLayout and a child
 * back stack inside it, where each flag has at most one entry.
 */
package norveto.main.main;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evvavik.dev.R;

import norveto.main.dcc.nfc.DccNfcTask;
import norveto.main.main.fragments.MainFragment;
import norveto.main.main.fragments.OUFragment;
import norveto.main.main.fragments.dialogs.AskForExitDialogFragment;
import norveto.main.main.fragments.dialogs.BarcodeScanFragment;
import norveto.main.main.nfc.KjNfc;
import norveto.main.main.nfc.StNfc;
import norveto.main.main.st.ST;
import evvavik.com.nfc.ST_NFCCommand;
import norveto.main.main.st.StNfcTask;

import evvavik.STATUS;
import evvavik.misc.SpeakVoice;
import evvavik.ou21010518.DataDevice;
import evvavik.ou21010518.SurfaceDrawActivity;

public class MainActivity extends FragmentActivity implements OUFragment.OnFragmentInteractionListener,
        AskForExitDialogFragment.OnFragmentInteractionListener {

    /**
     * Activity name
     */
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set from getApplication() for each NfcV tag. The field has the same name as its type, so a
     * bare DataDevice in an expression such as DataDevice.setCurrentTag means this field, not the
     * class.
     */
    DataDevice DataDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        OUFragment.init(this);
        // On recreation the fragment manager restores MainFragment itself; adding it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.mainLayout, MainFragment.newInstance(),
                    MainFragment.TAG);
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with consume in onPause; these two calls must stay in matching lifecycle
        // callbacks.
        KjNfc.getInstance().prepare(this);
        StNfc.getInstance().prepare(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KjNfc.getInstance().consume(this);
        StNfc.getInstance().consume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only tech-discovered NFC intents are routed; every other action is ignored.
        if(intent.getAction().equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
            resolveNfcIntent(intent);
        }
    }

    private void resolveNfcIntent(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // IsoDep is checked first, so a tag that supports both IsoDep and NfcV takes the
        // DccNfcTask path, and a tag with neither is dropped.
        IsoDep isoDep = IsoDep.get(tag);
        if(isoDep != null) {
            // This task gets a fresh KjNfc, not the KjNfc.getInstance() object that receives
            // prepare and consume.
            KjNfc nfc = new KjNfc();
            // The thread pool executor lets tasks from quick repeated taps run in parallel rather
            // than one after another.
            new DccNfcTask(this, nfc, tag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            NfcV nfcV = NfcV.get(tag);
            if(nfcV != null) {
                resolveStNfcIntent(intent);
            }
        }
    }

    private void resolveStNfcIntent(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        evvavik.com.mainpage.ProductRef.isActRunning = true;
        evvavik.com.mainpage.ProductRef.VoiceTaskStop = true;
        // The cast requires the app's Application class to be DataDevice; otherwise it throws
        // ClassCastException.
        DataDevice = ((DataDevice) getApplication());
        DataDevice.setCurrentTag(tag);
        ST.GetSystemInfoAnswer = null;
        int dtaCnt = 0;
        // retry the system info request up to 5 times until the tag answers with success flag 0
        do
        {
            dtaCnt++;
            ST.GetSystemInfoAnswer = ST_NFCCommand.SendGetSystemInfoCommandCustom(tag,DataDevice);
        } while ((ST.GetSystemInfoAnswer[0] != 0)&&(dtaCnt < 5));

        // The decode call always runs, because it comes before the flag check. StNfcTask is
        // started only when the last answer carries the success flag 0, on any of the five tries.
        if(ST.DecodeGetSystemInfoResponse(DataDevice)&&(ST.GetSystemInfoAnswer[0] == 0)) {
            new StNfcTask(this, DataDevice).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onBackPressed() {
        // Runs before any pop, so it happens on every back press, including the one that finally
        // leaves the activity.
        BarcodeScanFragment.newInstance().releaseCamera();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainLayout);
        if (fragment != null) {
            // The main fragment's child back stack is unwound first, then the activity's own
            // stack, and only when both are empty does the default back action run.
            if (fragment.getChildFragmentManager().popBackStackImmediate()) {
                return;
            }
        }
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    public void exitApp() {
        // Skips the fragment popping and camera release in onBackPressed and goes straight to the
        // default back action.
        super.onBackPressed();
    }

    @Override
    public void changeMainFragment(Fragment fragment, String fragmentName, Boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainLayout, fragment, fragmentName);
        // A null addToBackStack throws NullPointerException when it is unboxed here.
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void changeChildFragment(Fragment fragment, String fragmentName, int flag) {
        Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.mainLayout);
        if (mainFragment != null) {
            FragmentManager manager = mainFragment.getChildFragmentManager();
            // The flag is the back-stack name, so any earlier entry with the same flag is popped
            // along with everything above it. For example, with stack 2, 3, calling this with flag
            // 2 pops both entries and then pushes the new 2.
            manager.popBackStack(String.valueOf(flag), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.contentLayout, fragment, fragmentName);
            transaction.addToBackStack(String.valueOf(flag));
            transaction.commit();
        } else {
            Log.e(TAG, getString(R.string.error_main_fragment_not_found));
        }
    }

    @Override
    public void popAllChildFragment() {
        Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.mainLayout);
        if (mainFragment != null) {
            // A null name with POP_BACK_STACK_INCLUSIVE clears the whole child back stack.
            mainFragment.getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void resultSpeakerDCC(STATUS status) throws RemoteException {
        // A new SpeakVoice is built on each call; a RemoteException from send is passed to the
        // caller.
        SpeakVoice voice = new SpeakVoice(getApplicationContext());
        voice.send(SurfaceDrawActivity.mServiceMessenger, status);
    }

}

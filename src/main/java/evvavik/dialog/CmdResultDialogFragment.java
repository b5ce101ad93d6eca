/*
 * Shows a dialog without a title that holds a single image resource, and dismisses it by itself
 * after a timeout. newInstance puts the image id and an optional timeout into the arguments.
 * onCreate reads them and starts the timer, and onCreateView builds the image view. onResume
 * finishes a dismissal that came due while the fragment was not resumed.
 */
package evvavik.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.evvavik.dev.R;

import java.util.concurrent.TimeUnit;

public class CmdResultDialogFragment extends DialogFragment {
	public static final String TAG = CmdResultDialogFragment.class.getSimpleName(); 
	
	private static final String ARG_RES_ID = "resId";
	private static final String ARG_AUTO_DISMISS_TIMEOUT = "autoDismissTimeout";

	static private final long MESSAGE_DELAYED_HIDE = TimeUnit.SECONDS.toMillis(1);

	private Handler mHandler;
	private Runnable mResumedRunnable;

	private int mResId;
	/**
	 * Two seconds, replaced only when the arguments contain a timeout.
	 */
	private long mAutoDismissTimeout = TimeUnit.SECONDS.toMillis(2);

	/**
	 * The dialog is dismissed only while the fragment is resumed; otherwise the runnable parks
	 * itself in mResumedRunnable so that onResume can post it again.
	 */
	private Runnable mDismissRunnable = new Runnable() {
		@Override
		public void run() {
			boolean resume = isResumed();
			if (resume) {
				dismiss();
			} else {
				mResumedRunnable = mDismissRunnable;
			}
		}
	};

	public static CmdResultDialogFragment newInstance(int resId, Long autoDismissTimeout) {
		CmdResultDialogFragment dialog = new CmdResultDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_RES_ID, resId);
		// A null timeout leaves the key out of the bundle, so the two-second default applies.
		if (autoDismissTimeout != null) {
			bundle.putLong(ARG_AUTO_DISMISS_TIMEOUT, autoDismissTimeout);
		}
		dialog.setArguments(bundle);
		return dialog;
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			mResId = getArguments().getInt(ARG_RES_ID);

			if (getArguments().containsKey(ARG_AUTO_DISMISS_TIMEOUT)) {
				mAutoDismissTimeout = getArguments().getLong(ARG_AUTO_DISMISS_TIMEOUT);
			}
		}

		mHandler = new Handler();
		// The countdown starts in onCreate, before the dialog is shown, so creation time counts
		// toward the timeout; with no timeout given, dismissal is first tried 2000 ms after
		// onCreate.
		mHandler.postDelayed(mDismissRunnable, mAutoDismissTimeout);
		
		super.onCreate(savedInstanceState);
	}

	/** {@inheritDoc} */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), R.style.imageDialogStyle);
	}

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		getDialog().setCancelable(false);

		ImageView imageView = new ImageView(getActivity());
		imageView.setImageResource(mResId);

		return imageView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mResumedRunnable != null) {
			// A deferred dismissal runs one second after resuming rather than at once, and
			// clearing the field keeps it from being posted twice.
			mHandler.postDelayed(mResumedRunnable, MESSAGE_DELAYED_HIDE);
			mResumedRunnable = null;
		}
	}
}

/*
 * Lets the user pick a disinfection time in five-minute steps, using a single wheel taken from the
 * shared date layout. onCreate turns the default time in minutes into a wheel index. onCreateView
 * shows one wheel and hides the other two, and OK turns the selected index back into minutes for
 * the listener. Both buttons dismiss the picker and show the parent dialog again when one was
 * given.
 */
package evvavik.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvavik.dev.R;

import evvavik.com.mainpage.ProductRef;
import evvavik.com.wheel.NumericWheelAdapter;
import evvavik.com.wheel.OnWheelChangedListener;
import evvavik.com.wheel.WheelView;

public class DisinfectionTimePickerDialogFragment extends DialogFragment {
	public static final String PICKER_TYPE = "Disinfection";
	
	private static final String ARG_DEFAULT = "default";
	/**
	 * Minutes per wheel step.
	 */
	private static final int INTERVAL = 5;

	private WheelView mDisinfectionTimeWheel = null;

	private int mDefaultDisinfectionTime;
	private int mMaxDisinfectionTime, mMinDisinfectionTime;

	private Dialog mParentDialog;
	private OnPickDisinfectionTimeListener mListener;

	/**
	 * The parent dialog and the listener stay in fields, while the default minutes go into the
	 * arguments, boxed as an Integer that onCreate casts back.
	 */
	public static DisinfectionTimePickerDialogFragment newInstance(Dialog parentDialog, int defaultTime, OnPickDisinfectionTimeListener listener) {
		DisinfectionTimePickerDialogFragment dialog = new DisinfectionTimePickerDialogFragment();
		dialog.mParentDialog = parentDialog;
		dialog.mListener = listener;

		Bundle bundle = new Bundle();
		bundle.putSerializable(ARG_DEFAULT, defaultTime);
		dialog.setArguments(bundle);

		return dialog;
	}

	public static DisinfectionTimePickerDialogFragment newInstance(int defaultTime, OnPickDisinfectionTimeListener listener) {
		return newInstance(null, defaultTime, listener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// Minutes map to a zero-based index, so 30 minutes gives 30 / 5 - 1 = 5; integer
			// division drops any remainder, so 32 minutes also gives index 5.
			mDefaultDisinfectionTime = ((Integer) getArguments().getSerializable(ARG_DEFAULT)) / INTERVAL - 1;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);

		ViewGroup view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.date_dialog, null);
		Typeface myDigFont = Typeface.createFromAsset(getActivity().getAssets(), "mydigitalfont.ttf");

		ImageView imageViewType = (ImageView) view.findViewById(R.id.imageViewType);
		imageViewType.setLayoutParams(new LinearLayout.LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]));

		mDisinfectionTimeWheel = (WheelView) view.findViewById(R.id.date1);
		mDisinfectionTimeWheel.setLabel("minutes");
		WheelView wheel2 = (WheelView) view.findViewById(R.id.date2);
		// Only the first wheel is used, and the other two wheels of the date layout stay hidden.
		wheel2.setVisibility(View.GONE);
		WheelView wheel3 = (WheelView) view.findViewById(R.id.date3);
		wheel3.setVisibility(View.GONE);

		adjustTimeRange(mDefaultDisinfectionTime);

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changes that arrive before the fragment is resumed are ignored; after that, each
				// move rebuilds the adapter and restores the current index.
				if (isResumed()) {
					adjustTimeRange(mDisinfectionTimeWheel.getCurrentItem());
				}
			}
		};
		mDisinfectionTimeWheel.addChangingListener(listener);

		Button btnCancel = (Button) view.findViewById(R.id.buttonNo);
		btnCancel.setText(">");
		btnCancel.setTextSize(ProductRef.wheelTextSize);
		btnCancel.setTypeface(myDigFont);
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mParentDialog != null) {
					mParentDialog.show();
				}
			}
		});

		Button btnOK = (Button) view.findViewById(R.id.buttonYes);
		btnOK.setText("<");
		btnOK.setTextSize(ProductRef.wheelTextSize);
		btnOK.setTypeface(myDigFont);
		btnOK.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mParentDialog != null) {
					mParentDialog.show();
				}
				if (mListener != null) {
					// Reverses the onCreate mapping, so index 5 returns (5 + 1) * 5 = 30 minutes.
					mListener.onPickDisinfectionTime((mDisinfectionTimeWheel.getCurrentItem() + 1) * INTERVAL);
				}
			}
		});

		return view;

	}

	/**
	 * The range is fixed at 1 to 12 on every call, so the wheel's bounds never change and only its
	 * current item is set again.
	 */
	private void adjustTimeRange(int currItem) {
		mMaxDisinfectionTime = 12;
		mMinDisinfectionTime = 1;

		mDisinfectionTimeWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), mMinDisinfectionTime, mMaxDisinfectionTime, null, PICKER_TYPE));
		mDisinfectionTimeWheel.setCurrentItem(currItem);
	}

	/**
	 * Receives the chosen time in minutes, which is always a multiple of five.
	 */
	public interface OnPickDisinfectionTimeListener {
		public void onPickDisinfectionTime(int minutes);
	}
}

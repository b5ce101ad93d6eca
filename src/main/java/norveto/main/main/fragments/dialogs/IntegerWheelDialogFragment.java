/*
 * Shows a modal number picker. newInstance stores the default, minimum and maximum in the
 * arguments, and onCreate reads them back. onCreateView builds a wheel over minimum to maximum,
 * positioned at the default. OK sends the picked number under NUMBER with RESULT_OK to the target
 * fragment, and Cancel sends RESULT_CANCELED with no extras. A target fragment must be set before
 * showing, because both buttons call it without a null check.
 */
package norveto.main.main.fragments.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.evvavik.dev.R;

import norveto.main.main.fragments.OUFragment;
import norveto.main.main.ui.DialogView;

import evvavik.com.wheel.NumericWheelAdapter;
import evvavik.com.wheel.WheelView;

public class IntegerWheelDialogFragment extends DialogFragment {
	public static final String NUMBER = "number";
	private static final String ARG_DEFAULT_VALUE = "defaultValue";
	private static final String ARG_MIN_VALUE = "minValue";
	private static final String ARG_MAX_VALUE = "maxValue";

    private int mDefaultValue;
	private int mMinValue;
	private int mMaxValue;

	public static IntegerWheelDialogFragment newInstance(int defaultValue, int minValue, int maxValue) {
		IntegerWheelDialogFragment fragment = new IntegerWheelDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_DEFAULT_VALUE, defaultValue);
		args.putInt(ARG_MIN_VALUE, minValue);
		args.putInt(ARG_MAX_VALUE, maxValue);
		// The fragment manager keeps the arguments, so the range survives the fragment being
		// recreated.
		fragment.setArguments(args);
		return fragment;
	}

	public IntegerWheelDialogFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, all three fields stay 0.
		if (getArguments() != null) {
			mDefaultValue = getArguments().getInt(ARG_DEFAULT_VALUE);
			mMinValue = getArguments().getInt(ARG_MIN_VALUE);
			mMaxValue = getArguments().getInt(ARG_MAX_VALUE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back press and outside taps are disabled, so the dialog closes only through a button and
		// the target always gets a result.
		setCancelable(false);

		float minPct = OUFragment.minPercentage;

		// Prepare dialog view
		LinearLayout layout = new LinearLayout(getActivity());

		mWheelView = new WheelView(getActivity());
		NumericWheelAdapter adapter = new NumericWheelAdapter(getActivity(), mMinValue, mMaxValue);
		adapter.setTextSize(50);
		mWheelView.setViewAdapter(adapter);
		// Wheel positions count from mMinValue starting at zero. Min 1, max 10 and default 4 give
		// position 3.
		mWheelView.setCurrentItem(mDefaultValue - mMinValue);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(80*minPct),LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(30,30,30,30);
		layout.addView(mWheelView, layoutParams);

		DialogView dialogView = new DialogView.Builder(getActivity())
				.setBodyView(layout)
				.setHeaderIconId(R.drawable.animation_breath)
				.setHeaderIconHeight((int)(12 * OUFragment.minPercentage))
				.setButtonTextSize(OUFragment.largeTextSize)
				.setButtonTypeface(OUFragment.ouFont)
				.setPositiveButtonText(R.string.ok, positiveBtnOcl)
				.setCancelButtonTextId(R.string.cancel, cancelBtnOcl)
				.build();

		return dialogView;
	}

	WheelView mWheelView;

	private View.OnClickListener positiveBtnOcl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent returnIntent = new Intent();
			// The position is turned back into a value by adding mMinValue. Position 6 with min 1
			// returns 7.
			returnIntent.putExtra(NUMBER, mWheelView.getCurrentItem() + mMinValue);
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
			dismiss();
		}
	};

	private View.OnClickListener cancelBtnOcl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent returnIntent = new Intent();
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, returnIntent);
			dismiss();
		}
	};
}

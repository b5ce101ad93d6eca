/*
 * Lets the user pick a date with three wheels, keeping the date between a minimum and a maximum.
 * The default, minimum and maximum calendars travel in the arguments, while the parent dialog and
 * the result listener are held in fields. onCreateView assigns the year, month and day wheels in
 * the locale's date order. adjustDateRange then clamps the date, recomputes each wheel's range and
 * positions the wheels, and a change listener reruns it whenever a wheel moves. OK writes the
 * chosen date into the default calendar and hands it to the listener, and both buttons show the
 * parent dialog again.
 */
package evvavik.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvavik.dev.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import evvavik.com.mainpage.ProductRef;
import evvavik.com.wheel.NumericWheelAdapter;
import evvavik.com.wheel.OnWheelChangedListener;
import evvavik.com.wheel.WheelView;

public class DatepickerDialogFragment extends DialogFragment {

	private static final String ARG_DEFAULT_DATE = "defaultDate";
	private static final String ARG_MIN_DATE = "minDate";
	private static final String ARG_MAX_DATE = "maxDate";

	private WheelView mYearWheel = null;
	private WheelView mMonthWheel = null;
	private WheelView mDayWheel = null;

	/**
	 * Bounds of the values the wheels currently offer; months are zero-based, and each wheel index
	 * is an offset from its wheel's minimum.
	 */
	private int mMaxDay, mMinDay, mMaxMonth, mMinMonth, mMaxYear, mMinYear;

	private GregorianCalendar mDefaultCalendar;
	private GregorianCalendar mMinCalendar;
	private GregorianCalendar mMaxCalendar;

	private Dialog mParentDialog;
	private OnPickDateListener mListener;

	public static DatepickerDialogFragment newInstance(Dialog parentDialog, Calendar defaultCalendar, Calendar minCalendar, Calendar maxCalendar, OnPickDateListener listener) {
		DatepickerDialogFragment dialog = new DatepickerDialogFragment();
		dialog.mParentDialog = parentDialog;
		dialog.mListener = listener;

		Bundle bundle = new Bundle();
		bundle.putSerializable(ARG_DEFAULT_DATE, defaultCalendar);
		bundle.putSerializable(ARG_MIN_DATE, minCalendar);
		bundle.putSerializable(ARG_MAX_DATE, maxCalendar);
		dialog.setArguments(bundle);

		return dialog;
	}

	public static DatepickerDialogFragment newInstance(Calendar defaultCalendar, Calendar minCalendar, Calendar maxCalendar, OnPickDateListener listener) {
		return newInstance(null, defaultCalendar, minCalendar, maxCalendar, listener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// The casts require GregorianCalendar instances, and all three calendars are needed
			// later, because onCreateView and adjustDateRange read them without null checks.
			mDefaultCalendar = (GregorianCalendar) getArguments().getSerializable(ARG_DEFAULT_DATE);
			mMinCalendar = (GregorianCalendar) getArguments().getSerializable(ARG_MIN_DATE);
			mMaxCalendar = (GregorianCalendar) getArguments().getSerializable(ARG_MAX_DATE);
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

		int[] wheelIdArry = new int[] { R.id.date1, R.id.date2, R.id.date3 };

		// Each of the three positions is mapped to a wheel by its pattern letter, so the wheel
		// layout follows the locale's date order.
		char[] pattern = DateFormat.getDateFormatOrder(getActivity());

		for (int i = 0; i < 3; i++) {
			char currentChar = pattern[i];
			switch (currentChar) {
			case 'y':
				mYearWheel = (WheelView) view.findViewById(wheelIdArry[i]);
				break;
			case 'M':
				mMonthWheel = (WheelView) view.findViewById(wheelIdArry[i]);
				break;
			case 'd':
				mDayWheel = (WheelView) view.findViewById(wheelIdArry[i]);
				break;
			}
		}

		adjustDateRange(mDefaultCalendar.get(Calendar.YEAR), mDefaultCalendar.get(Calendar.MONTH), mDefaultCalendar.get(Calendar.DAY_OF_MONTH));

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Wheel indices are turned back into a date by adding each wheel's current
				// minimum; changes that arrive before the fragment is resumed are ignored.
				if (isResumed()) {
					adjustDateRange(mYearWheel.getCurrentItem() + mMinYear, mMonthWheel.getCurrentItem() + mMinMonth, mDayWheel.getCurrentItem() + mMinDay);
				}
			}
		};
		mYearWheel.addChangingListener(listener);
		mMonthWheel.addChangingListener(listener);
		mDayWheel.addChangingListener(listener);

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
					// The wheel values are written into the default calendar itself, and that same
					// object is passed to the listener.
					mDefaultCalendar.set(Calendar.YEAR, mYearWheel.getCurrentItem() + mMinYear);
					mDefaultCalendar.set(Calendar.MONTH, mMonthWheel.getCurrentItem() + mMinMonth);
					mDefaultCalendar.set(Calendar.DAY_OF_MONTH, mDayWheel.getCurrentItem() + mMinDay);
					mListener.onPickDate(mDefaultCalendar);
				}
			}
		});

		return view;

	}

	/**
	 * Clamps the year, then the month, then the day, each within bounds that depend on the values
	 * already fixed. A month range narrows only in the minimum or maximum year, and a day range
	 * narrows only in the minimum or maximum month of those years. For example, with a minimum of
	 * 2020-03-15 and a maximum of 2022-06-10, the input year 2022, month 8, day 31 gives months 0
	 * to 5, so month 5, and days 1 to 10, so day 10. The wheel items are then 2, 5 and 9.
	 */
	private void adjustDateRange(int year, int month, int day) {
		mMaxYear = mMaxCalendar.get(Calendar.YEAR);
		mMinYear = mMinCalendar.get(Calendar.YEAR);

		int currYear = Math.max(Math.min(year, mMaxYear), mMinYear);

		// Starting on the first of the month means that setting the month below can never roll the
		// day over into the next month.
		GregorianCalendar calendar0101 = new GregorianCalendar(currYear, Calendar.JANUARY, 1);

		if (calendar0101.get(Calendar.YEAR) >= mMaxYear) {
			mMaxMonth = mMaxCalendar.get(Calendar.MONTH);
		} else {
			// Outside the maximum year the whole year is offered, which for a Gregorian calendar
			// ends at month 11.
			mMaxMonth = calendar0101.getActualMaximum(Calendar.MONTH);
		}

		if (calendar0101.get(Calendar.YEAR) <= mMinYear) {
			mMinMonth = mMinCalendar.get(Calendar.MONTH);
		} else {
			mMinMonth = calendar0101.getActualMinimum(Calendar.MONTH);
		}

		int currMonth = Math.max(Math.min(month, mMaxMonth), mMinMonth);
		calendar0101.set(Calendar.MONTH, currMonth);

		if (calendar0101.get(Calendar.YEAR) >= mMaxYear && calendar0101.get(Calendar.MONTH) >= mMaxMonth) {
			mMaxDay = mMaxCalendar.get(Calendar.DAY_OF_MONTH);
		} else {
			mMaxDay = calendar0101.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		if (calendar0101.get(Calendar.YEAR) <= mMinYear && calendar0101.get(Calendar.MONTH) <= mMinMonth) {
			mMinDay = mMinCalendar.get(Calendar.DAY_OF_MONTH);
		} else {
			mMinDay = calendar0101.getActualMinimum(Calendar.DAY_OF_MONTH);
		}

		int currDay = Math.max(Math.min(day, mMaxDay), mMinDay);

		calendar0101.set(Calendar.DAY_OF_MONTH, currDay);

		mYearWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), mMinYear, mMaxYear));
		// Months are shown one-based but stored zero-based.
		mMonthWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), mMinMonth + 1, mMaxMonth + 1));
		mDayWheel.setViewAdapter(new NumericWheelAdapter(getActivity(), mMinDay, mMaxDay));

		// Current items are offsets from each wheel's lower bound, which is why the change
		// listener and the OK button add the minimums back.
		mYearWheel.setCurrentItem(currYear - mMinYear);
		mMonthWheel.setCurrentItem(currMonth - mMinMonth);
		mDayWheel.setCurrentItem(currDay - mMinDay);
	}

	public interface OnPickDateListener {
		public void onPickDate(Calendar calendar);
	}
}

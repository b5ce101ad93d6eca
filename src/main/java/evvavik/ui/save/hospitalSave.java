/*
 * Builds and drives a six-row list for entering hospital readings: weight, systolic and diastolic
 * pressure, pulse, an IPD on/off row and temperature. initData creates one SaveDataBase per ITEM
 * in enum order and installs a ListAdapter, so list position and ITEM ordinal always match. The
 * adapter and its listeners rely on that match by looking up ITEM.values()[position] or
 * ITEM.values()[view id]. Pressure and pulse are read from and written back to ProductRef's static
 * fields. Weight and temperature live only in the adapter's static inputValue list, and the IPD
 * flag mirrors ProductRef.EDIT_IPD.
 */
package evvavik.ui.save;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.Vector;

import evvavik.com.frame.SaveDataBase;
import evvavik.com.mainpage.ProductRef;

@Deprecated
public class hospitalSave extends SavePage {

	/**
	 * Static, so the adapter built by the latest initData call replaces any earlier one for every
	 * instance.
	 */
	public static ListAdapter lanAdpter;

	/**
	 * Assigned in getView to the EditText of the row being bound, so each refers to the last bound
	 * view for its item; plsEditText is also reassigned by the weight and temperature rows.
	 */
	public static EditText sysEditText, diaEditText, plsEditText;

	@Deprecated
	public hospitalSave(ListActivity listActivity) {
		super(listActivity);
	}

	/**
	 * Declaration order fixes row order, the row index into data2 and inputValue, and the EditText
	 * ids; reordering constants means reordering data2 as well.
	 */
	public enum ITEM {
		// input item
		WEIGHT_EDIT, SYS_EDIT, DIA_EDIT, PLS_EDIT,

		IPD_SET, // 心跳雜訊是否啟用

		TEMPER_EDIT;
	}

	@Override
	public void initData(float scale) {

		// Row i is handed to SaveDataBase for the ITEM with ordinal i; row 4 is not read, because
		// IPD_SET uses the single-argument constructor below.
		int[][] data2 = {
				{ 2011, 10, 21 },// 體重
				{ 12, 12 },// 收縮壓
				{ 8, 0, },// 舒張壓
				{ 12, 0 },// 脈搏
				{ 14, 0 }, // ipd
				{ 20, 0 }, };// 體溫

		// Date.getYear counts from 1900 and getMonth from 0, so the offsets yield the calendar
		// year and a month from 1 (January) to 12.
		recDate[0] = date.getYear() + 1900;
		recDate[1] = date.getMonth() + 1;
		recDate[2] = date.getDate();

		recDate[3] = date.getHours();
		recDate[4] = date.getMinutes();
		recDate[5] = date.getSeconds();

		languageData = new Vector<SaveDataBase>();

		// Adding items in values() order is what makes each row's position equal its ITEM ordinal.
		for (ITEM i : ITEM.values()) {
			switch (i) {
			case IPD_SET:
				languageData.add(new SaveDataBase(R.drawable.view_list_ipd));
				break;

			default:
				// Every other item gets the data2 row at its ordinal, e.g. WEIGHT_EDIT (0) takes
				// data2[0] and TEMPER_EDIT (5) takes data2[5].
				languageData.add(new SaveDataBase(
						R.drawable.view_list_alarm, data2[i
								.ordinal()], true));
				break;

			}
		}

		lanAdpter = new ListAdapter(context, languageData,
				ProductRef.ALARM_ON_OFF);

		context.setListAdapter(lanAdpter);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		System.out.println("onListItemClick");

		// Works only because rows were added in enum order; a position of 6 or more would throw
		// ArrayIndexOutOfBoundsException.
		ITEM item = ITEM.values()[position];

		switch (item) {
		}
	}

	public static class ListAdapter extends BaseAdapter {

		public Context context;

		private LayoutInflater mInflater;

		private Vector<SaveDataBase> data;

		/**
		 * Static and refilled with one zero per row by each new adapter, so earlier values are
		 * lost; zero also means no value, which getView shows as a hint.
		 */
		public static ArrayList<Integer> inputValue = new ArrayList<Integer>();

		/**
		 * Copied from ProductRef.EDIT_IPD when the adapter is built, and written back together
		 * with it when the checkbox changes.
		 */
		public static Boolean isIPD;

		public ListAdapter(Context context,
				Vector<SaveDataBase> appendData, int Language) {

			mInflater = LayoutInflater.from(context);

			data = appendData;

			this.context = context;

			// hold each item's input value
			inputValue = new ArrayList<Integer>();

			for (int i = 0; i < getCount(); i++) {
				inputValue.add(0);
			}

			isIPD = ProductRef.EDIT_IPD;

		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public Boolean getIPD() {
			return isIPD;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * While true, getView inflates a new row even when a recycled one is offered; it starts
		 * true, is cleared after one inflation and is set again after each edit so the next bind
		 * builds a fresh row.
		 */
		private Boolean falshListview = true;

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;

			SaveDataBase saveDataBase = data.get(position);

			if (convertView == null || falshListview == true) {

				convertView = mInflater.inflate(
						R.layout.view_list_savedata_item, null);

				holder = new ViewHolder();

				convertView.setTag(holder);

				holder.textViewAlarmTime = (TextView) convertView
						.findViewById(R.id.TextViewAlarmTime);

				holder.selectCheck = (CheckBox) convertView
						.findViewById(R.id.checkBoxSelect);

				holder.titelImageView = (ImageView) convertView
						.findViewById(R.id.imageViewTitle);

				holder.modeImageView = (ImageView) convertView
						.findViewById(R.id.imageViewMode);

				holder.dataTextView = (TextView) convertView
						.findViewById(R.id.textViewData);

				holder.inputEditText = (EditText) convertView
						.findViewById(R.id.editTextInput);

				// Both icons get the same fixed width and height from ProductRef.titleImg.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ProductRef.titleImg[0], ProductRef.titleImg[1]);

				holder.titelImageView.setLayoutParams(lp);
				holder.modeImageView.setLayoutParams(lp);

				// Text is 5% larger than litTitleSize, e.g. 20 becomes 21.
				holder.textViewAlarmTime
						.setTextSize((float) (ProductRef.litTitleSize * 1.05));
				holder.dataTextView
						.setTextSize((float) (ProductRef.litTitleSize * 1.05));
				holder.inputEditText
						.setTextSize((float) (ProductRef.litTitleSize * 1.05));

				convertView.setTag(holder);

				falshListview = false;
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.titelImageView.setImageResource(saveDataBase.getResId());

			holder.inputEditText.setOnEditorActionListener(myOnEditorActionListener);

			holder.inputEditText.setOnFocusChangeListener(myOnFocusChangeListener);

			holder.dataTextView.setTextColor(Color.BLUE);

			// Storing the row index as the view id lets the focus and editor listeners recover
			// which ITEM was edited.
			holder.inputEditText.setId(position);

			holder.modeImageView.setVisibility(View.INVISIBLE);

			// Input fields are bound disabled; what they show comes from ProductRef or inputValue.
			holder.inputEditText.setEnabled(false);

			{

				ITEM item = ITEM.values()[position];

				switch (item) {
				// check box item
				case IPD_SET:

					holder.titelImageView.setVisibility(View.VISIBLE);
					holder.dataTextView.setText("心跳雜訊 :");
					holder.dataTextView.setVisibility(View.VISIBLE);
					holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
					holder.selectCheck.setVisibility(View.VISIBLE);
					holder.inputEditText.setVisibility(View.INVISIBLE);
					// Reflects isIPD; the box is disabled, so it cannot be toggled in this row.
					holder.selectCheck.setChecked(isIPD);
					holder.selectCheck.setEnabled(false);

					break;

				default:

					switch (item) {
					// input item
					case SYS_EDIT:
						sysEditText = holder.inputEditText;

						holder.dataTextView.setText("收縮壓   :");

						// A stored zero counts as empty and shows the unit hint instead, e.g.
						// EDIT_SYS 0 shows the hint while 120 shows "120".
						if (ProductRef.EDIT_SYS == 0)
							holder.inputEditText.setHint("毫米汞柱");
						else
							holder.inputEditText.setText(ProductRef.EDIT_SYS + "");

						break;

					case DIA_EDIT:
						diaEditText = holder.inputEditText;

						holder.dataTextView.setText("舒張壓 ");

						if (ProductRef.EDIT_DIA == 0)
							holder.inputEditText.setHint("毫米汞柱");
						else
							holder.inputEditText.setText(ProductRef.EDIT_DIA + "");

						break;

					case PLS_EDIT:
						plsEditText = holder.inputEditText;

						holder.dataTextView.setText("心跳 :");

						if (ProductRef.EDIT_PULSE == 0)
							holder.inputEditText.setHint("次/分鐘");
						else
							holder.inputEditText.setText(ProductRef.EDIT_PULSE
									+ "");

						break;

					case WEIGHT_EDIT:
						plsEditText = holder.inputEditText;

						holder.dataTextView.setText("體重 :");

						// Weight and temperature come only from inputValue, not ProductRef, so
						// they return to hints whenever a new adapter is built.
						if (inputValue.get(position) == 0)
							holder.inputEditText.setHint("公斤");
						else
							holder.inputEditText.setText(inputValue.get(position)
									+ "");

						break;

					case TEMPER_EDIT:
						plsEditText = holder.inputEditText;

						holder.dataTextView.setText("體溫 :");

						if (inputValue.get(position) == 0)
							holder.inputEditText.setHint("度");
						else
							holder.inputEditText.setText(inputValue.get(position)
									+ "");

						break;

					default:
						break;
					}

					// The Done action on the keyboard is what triggers myOnEditorActionListener.
					holder.inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

					holder.dataTextView.setVisibility(View.VISIBLE);
					holder.selectCheck.setVisibility(View.INVISIBLE);
					holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
					holder.titelImageView.setVisibility(View.INVISIBLE);
					holder.inputEditText.setVisibility(View.VISIBLE);

					break;
				}

			}

			// Attached after setChecked, so a freshly inflated row's own bind does not invoke this
			// listener.
			holder.selectCheck
					.setOnCheckedChangeListener(myOnCheckedChangeListener);

			return convertView;
		}

		CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Keeps the adapter's flag and ProductRef's copy equal.
				isIPD = isChecked;

				ProductRef.EDIT_IPD = isIPD;
			}
		};

		View.OnFocusChangeListener myOnFocusChangeListener = new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasfocus) {
				// Values are committed only when focus leaves; any exception, such as parsing
				// empty or non-numeric text, skips every write and leaves ProductRef and
				// inputValue unchanged.
				if (hasfocus == false) {
					try {
						EditText editET = (EditText) v;

						int _EDIT_Value = Integer.parseInt(editET.getText()
								.toString());

						switch (ITEM.values()[v.getId()]) {

						case SYS_EDIT:
							ProductRef.EDIT_SYS = _EDIT_Value;

							break;

						case DIA_EDIT:

							ProductRef.EDIT_DIA = _EDIT_Value;

							break;

						case PLS_EDIT:
							ProductRef.EDIT_PULSE = _EDIT_Value;

							break;
						default:
							break;

						}

						// Every item, including weight and temperature, also records the parsed
						// value at its row index.
						inputValue.set(v.getId(), _EDIT_Value);

					} catch (Exception _e) {

					}

					// Runs whether or not parsing succeeded, so the next getView inflates a fresh
					// row.
					falshListview = true;

				}
			}
		};

		TextView.OnEditorActionListener myOnEditorActionListener = new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				try {

					// Same commit as on focus loss, except that only NumberFormatException is
					// caught and a parse failure is logged.
					int _EDIT_Value = Integer.parseInt(v.getText().toString());

					switch (ITEM.values()[v.getId()]) {

					case SYS_EDIT:
						ProductRef.EDIT_SYS = _EDIT_Value;

						break;

					case DIA_EDIT:
						ProductRef.EDIT_DIA = _EDIT_Value;

						break;

					case PLS_EDIT:
						ProductRef.EDIT_PULSE = _EDIT_Value;

						break;
					default:
						break;

					}

					inputValue.set(v.getId(), _EDIT_Value);

				} catch (NumberFormatException _e) {
					System.out.println(" parse int error!!  " + _e);
				}

				falshListview = true;

				// Returning false leaves the action unconsumed, so the framework's default
				// handling for it still runs.
				return false;
			}
		};

		/**
		 * Cached in the row's tag so a reused row skips the findViewById lookups.
		 */
		public class ViewHolder {
			TextView textViewAlarmTime;
			TextView dataTextView;
			EditText inputEditText;

			CheckBox selectCheck;
			ImageView titelImageView, modeImageView;
		}

	}

}

/*
 * Builds a three-row save-data list for a temperature page: a reading row, a date row and a time
 * row, each backed by a SaveDataBase entry. Tapping a row opens the matching dialog. initData
 * fills the shared languageData vector in ITEM order and installs a static ListAdapter on the
 * hosting ListActivity, so list position and ITEM ordinal always match; both onListItemClick and
 * getView rely on that. The reading row takes a stored temperature from shared preferences, clamps
 * it to the range for the current scale, writes it back and shows it in degrees.
 */
package evvavik.ui.save;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import evvavik.com.frame.SaveDataBase;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ke.KeRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

@Deprecated
public class KeSave extends SavePage {
	@Deprecated
	public KeSave(ListActivity activity) {
		super(activity);
	}

	/**
	 * Horizontal scale factor captured by initData and read by the adapter when it positions the
	 * mode icon; it stays 1 until initData runs.
	 */
	static float scaleX = 1;

	/**
	 * Static, so the adapter installed by the latest initData call can be reached from outside the
	 * page; each initData call replaces it.
	 */
	public static ListAdapter lanAdpter;

	@Override
	public void initData(float scaleX0) {
		scaleX = scaleX0;
		if (ProductRef.calendar == null) { // the moment the page's ok saves the reading at (as KiSave)
			ProductRef.calendar = new GregorianCalendar();
		}
		// Starting values for the rows of last_use_time_mom. The DATE and TIME cases overwrite
		// rows 0 and 1 from ProductRef, and rows 2 to 5 are never passed to any entry.
		int year_ = 2011;
		int month_ = 10;
		int day_ = 21;
		int[][] last_use_time_mom = { { year_, month_, day_ }, { 12, 12 },
				{ 8, 0 }, { 12, 0 }, { 14, 0 }, { 20, 0 } };

		// Date counts years from 1900 and months from 0, so both are shifted here; for example, a
		// getMonth() of 0 becomes 1.
		recDate[0] = date.getYear() + 1900;
		recDate[1] = date.getMonth() + 1;
		recDate[2] = date.getDate();
		recDate[3] = date.getHours();
		recDate[4] = date.getMinutes();
		recDate[5] = date.getSeconds();
		languageData = new Vector<SaveDataBase>();
		// Iterating ITEM.values() adds entries in enum order (RECORD, DATE, TIME), so the entry at
		// list position n belongs to ITEM.values()[n].
		for (ITEM item : ITEM.values()) {
			switch (item) {
			case DATE:
				// until a wheel turns, ok saves at the calendar's moment (EvvaVikActivity.saveByHand): the rows show it
				last_use_time_mom[0][0] = ProductRef.SYSTEM_DATE ? ProductRef.calendar.get(Calendar.YEAR) : ProductRef.YEAR;
				last_use_time_mom[0][1] = ProductRef.SYSTEM_DATE ? ProductRef.calendar.get(Calendar.MONTH) + 1 : ProductRef.MONTH;
				last_use_time_mom[0][2] = ProductRef.SYSTEM_DATE ? ProductRef.calendar.get(Calendar.DAY_OF_MONTH) : ProductRef.DAY;
				languageData.add(new SaveDataBase(R.drawable.view_list_date,
						last_use_time_mom[0]));
				break;
			case TIME:
				last_use_time_mom[1][0] = ProductRef.SYSTEM_TIME ? ProductRef.calendar.get(Calendar.HOUR_OF_DAY) : ProductRef.HOURS;
				last_use_time_mom[1][1] = ProductRef.SYSTEM_TIME ? ProductRef.calendar.get(Calendar.MINUTE) : ProductRef.MINS;
				languageData.add(new SaveDataBase(R.drawable.view_list_clock,
						last_use_time_mom[1]));
				break;
			// RECORD has ordinal 0, so this passes row 0 of last_use_time_mom, the same array that
			// the DATE case writes into later in this loop; the extra true flag goes to
			// SaveDataBase.
			case RECORD:
				languageData.add(new SaveDataBase(R.drawable.view_list_therm,
						last_use_time_mom[item.ordinal()], true));
				break;
			}
		}

		// The alarm_on_off argument is accepted but never stored by the adapter constructor.
		lanAdpter = new ListAdapter(context, languageData,
				ProductRef.ALARM_ON_OFF);
		context.setListAdapter(lanAdpter);

	}

	public enum ITEM {
		RECORD, DATE, TIME
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		System.out.println("onListItemClick");
		// Relies on position equalling the ITEM ordinal; a position of 3 or more would throw
		// ArrayIndexOutOfBoundsException.
		ITEM item = ITEM.values()[position];
		switch (item) {
		case DATE:
			// The cast requires the page's context to be an EvvaVikActivity; the POP ordinal handed
			// to DialogSwitch.info selects which dialog appears.
			DialogSwitch.info((EvvaVikActivity) context, POP.DATE.ordinal());
			break;
		case TIME:
			DialogSwitch.info((EvvaVikActivity) context, POP.TIME.ordinal());
			break;
		case RECORD:
			DialogSwitch.info((EvvaVikActivity) context,
					POP.SET_TEMP_VALUE.ordinal());
			break;
		}
	}

	/** Adapter **/
	static class ListAdapter extends BaseAdapter {
		/**
		 * Caches the child views found once per inflated row, so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			ImageView titelImageView;
			ImageView modeImageView;
			TextView textViewAlarmTime;
			TextView dataTextView;
			EditText inputEditText;
			CheckBox selectCheck;
		}

		/**
		 * Starts true so the first getView call always inflates a fresh row, even when a
		 * convertView is offered. It is cleared after that first inflation, and later calls reuse
		 * recycled rows.
		 */
		private Boolean falshListview = true;
		private LayoutInflater mInflater;
		private Vector<SaveDataBase> data;
		Activity activity;

		public ListAdapter(Context context, Vector<SaveDataBase> items,
				int alarm_on_off) {
			mInflater = LayoutInflater.from(context);
			data = items;
			activity = (Activity) context;
			isIPD = false;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Static flag, reset to false by every adapter construction and only read back through
		 * getIPD.
		 */
		static public Boolean isIPD;

		public Boolean getIPD() {
			return isIPD;
		}

		public int getAlarmSelect() {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SaveDataBase entry = data.get(position);
			ViewHolder holder;

			if (convertView == null || falshListview) {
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

				convertView.setTag(holder);
				falshListview = false;
				// The title and mode icons both take their size from ProductRef.titleImg. The mode
				// icon is shifted right by 260 times scaleX; for example, a scaleX of 1.5 gives a
				// 390-pixel margin.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ProductRef.titleImg[0], ProductRef.titleImg[1]);
				holder.titelImageView.setLayoutParams(params);

				RelativeLayout.LayoutParams params_ = new RelativeLayout.LayoutParams(
						ProductRef.titleImg[0], ProductRef.titleImg[1]);
				params_.leftMargin = (int) (260 * scaleX);
				holder.modeImageView.setLayoutParams(params_);

				holder.textViewAlarmTime.setTextSize(ProductRef.listTeatSize);
				holder.dataTextView.setTextSize(ProductRef.listTeatSize);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titelImageView.setImageResource(entry.getResId());

			holder.dataTextView.setTextColor(Color.BLUE);
			// Each row's edit text takes its position as view id, and the check box takes position
			// + 10, so ids stay distinct between rows.
			holder.inputEditText.setId(position);

			switch (ITEM.values()[position]) {
			case DATE:
				holder.titelImageView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setText(entry.dateString(activity));
				holder.dataTextView.setText(R.string.date_say);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.inputEditText.setVisibility(View.INVISIBLE);
				holder.modeImageView.setVisibility(View.INVISIBLE);
				break;
			case TIME:
				holder.titelImageView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setText(entry.alarmString(activity));
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.dataTextView.setText(R.string.time_say);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.inputEditText.setVisibility(View.INVISIBLE);
				holder.modeImageView.setVisibility(View.INVISIBLE);
				break;
			case RECORD:
				holder.dataTextView.setText(R.string.record_say);
				holder.inputEditText.setVisibility(View.INVISIBLE);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.titelImageView.setVisibility(View.VISIBLE);
				holder.modeImageView.setVisibility(View.INVISIBLE);

				int defautTmp;
				// Scale picks the unit. True reads the Celsius key with default 375 and range 0 to
				// 1000; false reads the Fahrenheit key with default 995. All values are tenths of
				// a degree.
				if (ProductRef.Scale) {
					defautTmp = SharedPrefsUtil.getValue(activity,
							"ke_save_temper", 375);

					if (KeRef.SelectMode == 0) {
						ProductRef.maxtmp = 1000;
						ProductRef.mintmp = 0;

						ProductRef.defaultTmp = 375;
					} else {
						ProductRef.maxtmp = 1000;
						ProductRef.mintmp = 0;
						ProductRef.defaultTmp = 375;
					}
				} else {
					// On this path the Fahrenheit range is 320 to 2120, so a stored value below
					// 320, such as 0, is raised to 320 and shown as 32.0.
					defautTmp = SharedPrefsUtil.getValue(activity,
							"ke_save_temper_f", 995);
					if (ProductRef.Scale) {
						ProductRef.maxtmp = 2000;
						ProductRef.mintmp = 0;
						ProductRef.defaultTmp = 995;
					} else {
						ProductRef.maxtmp = 2120;
						ProductRef.mintmp = 320;
						ProductRef.defaultTmp = 995;
					}
				}

				// clamp the stored value (tenths of a degree) to the allowed range
				if (defautTmp > ProductRef.maxtmp)
					defautTmp = ProductRef.maxtmp;
				else if (defautTmp < ProductRef.mintmp)
					defautTmp = ProductRef.mintmp;

				// The clamped value is written back under the key it was read from, so an
				// out-of-range stored value is corrected once the row is drawn. For example, a
				// Fahrenheit 2500 becomes 2120 and shows "212.0 ℉", while a Celsius 375 shows
				// "37.5 ℃".
				if (ProductRef.Scale) {
					SharedPrefsUtil.putValue(activity,
							"ke_save_temper", defautTmp);
					holder.textViewAlarmTime.setText(defautTmp / 10.0 + " \u2103");
				} else {
					SharedPrefsUtil.putValue(activity,
							"ke_save_temper_f", defautTmp);
					holder.textViewAlarmTime.setText(defautTmp / 10.0 + " \u2109");
				}

				break;
			}
			holder.selectCheck.setId(position + 10);
			return convertView;
		}

	}

}

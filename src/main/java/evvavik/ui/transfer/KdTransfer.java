/*
 * Builds the settings list for the Kd transfer page: initData creates one AlarmDataBase row per
 * INIT_ITEM value and hands them, with the saved alarm value, to ListAdapter, which the
 * ListActivity displays. Rows are added in enum order, so a list position equals an INIT_ITEM
 * ordinal, and getView, the checkbox listener and onListItemClick all rely on that. Checkbox
 * states sit in ProductRef.isSelected, seeded by the adapter constructor, and each toggle is
 * written to SharedPrefsUtil so the next initData restores it.
 */
package evvavik.ui.transfer;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.frame.AlarmDataBase;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class KdTransfer extends TransferPage {
	/**
	 * Declaration order fixes the on-screen row order; reordering or inserting a value shifts
	 * every position lookup and the isSelected keys.
	 */
	public enum INIT_ITEM {
		DATE, TIME, UNIT, CLOCK, NFC_READ_MEM, NFC_CLEAR_MEN

	};

	@Override
	public void initData(ListActivity curActivity, float ratio) {
		super.initData(curActivity, ratio);
		Vector<AlarmDataBase> ad = new Vector<AlarmDataBase>();

		this.curActivity = curActivity;
		// Iterating values() keeps ad in ordinal order, so row n is always INIT_ITEM n.
		INIT_ITEM id[] = INIT_ITEM.values();
		for (INIT_ITEM i : id) {
			switch (i) {
			case DATE:
				ad.add(new AlarmDataBase(R.drawable.view_list_date, time[0]));
				break;

			case TIME:
				ad.add(new AlarmDataBase(R.drawable.view_list_clock, time[1]));
				break;

			case UNIT:
				ad.add(new AlarmDataBase(R.drawable.view_list_cf));
				break;
			case CLOCK:
				// The boolean form is used for the three rows that get a checkbox in getView,
				// while DATE and TIME carry a time value and UNIT only an icon.
				ad.add(new AlarmDataBase(R.drawable.view_list_lcd, true));
				break;
			case NFC_READ_MEM:
				ad.add(new AlarmDataBase(R.drawable.transfer_in, true));
				break;

			case NFC_CLEAR_MEN:
				ad.add(new AlarmDataBase(R.drawable.clear_mem, true));
				break;

			default:
				break;
			}
		}
		// Read with default 0, so on a first run the clock checkbox starts off; the adapter tests
		// bit 0x80 of this value.
		ProductRef.ALARM_ON_OFF_KD = SharedPrefsUtil.getValue(curActivity,
				"alarm_status_kd", 0);
		lanAdpter = new ListAdapter(curActivity, ad,
				ProductRef.ALARM_ON_OFF_KD);
		curActivity.setListAdapter(lanAdpter);
	}

	static class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		private Vector<AlarmDataBase> data;

		/**
		 * The constructor casts its Context to this field, so the adapter must be built with an
		 * Activity; the listener and getView use it for preferences.
		 */
		Activity activity;

		private class ViewHolder {
			TextView textViewAlarmTime;
			CheckBox selectCheck;
			CheckBox unitCheck;
			ImageView titelImageView;
			Drawable dr1, dr2;
			RelativeLayout background;

			TextView dataTextView;
			TextView kPaTextView;
		}

		/**
		 * One listener serves every row's checkboxes and recovers the row from the view id that
		 * getView assigns.
		 */
		CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				switch (INIT_ITEM.values()[buttonView.getId()]) {
				case CLOCK:
					// Only bit 0x80 is written, so turning the clock on stores 128 and off stores
					// 0, dropping any other bits the stored value had.
					if (isChecked)
						ProductRef.ALARM_ON_OFF_KD = 0x80;
					else
						ProductRef.ALARM_ON_OFF_KD = 0;
					SharedPrefsUtil.putValue(activity, "alarm_status_kd",
							ProductRef.ALARM_ON_OFF_KD);
					break;
				case NFC_READ_MEM: {
					// The key is suffixed with ProductRef.select_type, so each product type keeps
					// its own read and clear choices.
					SharedPrefsUtil.putValue(curActivity, "read_mem"
							+ ProductRef.select_type, isChecked);
					break;
				}
				case NFC_CLEAR_MEN: {
					SharedPrefsUtil.putValue(curActivity, "clear_mem"
							+ ProductRef.select_type, isChecked);

					break;
				}

				default:
					break;
				}
				ProductRef.isSelected.put(buttonView.getId(), isChecked);

			}
		};

		public ListAdapter(Context context, Vector<AlarmDataBase> data,
				int alarm) {
			mInflater = LayoutInflater.from(context);
			this.data = data;
			activity = (Activity) context;
			// Seeds isSelected for every INIT_ITEM, keyed by ordinal, so getView can set each
			// checkbox without reading preferences; rows without a toggle get false.
			INIT_ITEM init_item[] = INIT_ITEM.values();
			for (INIT_ITEM ia : init_item) {
				boolean sta = false;
				switch (ia) {
				case CLOCK:
					// Example: a stored 0x80 (128) or 0x81 makes the clock row checked, while 0x01
					// leaves it unchecked.
					sta = (alarm & 0x80) == 0x80;
					break;
				case NFC_READ_MEM: {
					// With nothing saved for this select_type, reading memory defaults to on and
					// clearing memory to off.
					sta = SharedPrefsUtil.getValue(curActivity,
							"read_mem" + ProductRef.select_type, true);
					break;
				}
				case NFC_CLEAR_MEN: {
					sta = SharedPrefsUtil.getValue(curActivity,
							"clear_mem" + ProductRef.select_type, false);
					break;
				}
				default:
					sta = false;
					break;
				}
				ProductRef.isSelected.put(ia.ordinal(), sta);
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public int getAlarmSelect() {
			INIT_ITEM id[] = INIT_ITEM.values();
			for (INIT_ITEM i : id) {
				i.ordinal();
			}
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh;
			final AlarmDataBase al = data.get(position);

			int tm;
			// A new row is inflated once and its child views, both background drawables, text
			// sizes and icon size are cached in a ViewHolder tag; a recycled row is only rebound
			// below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.kp_view_list_alarm_item, null);
				vh = new ViewHolder();
				vh.textViewAlarmTime = (TextView) convertView
						.findViewById(R.id.TextViewAlarmTime);

				vh.selectCheck = (CheckBox) convertView
						.findViewById(R.id.checkBoxSelect);
				vh.unitCheck = (CheckBox) convertView.findViewById(R.id.checkBoxCF);
				vh.titelImageView = (ImageView) convertView
						.findViewById(R.id.imageViewTitle);
				vh.dataTextView = (TextView) convertView.findViewById(R.id.textViewData);
				vh.kPaTextView = (TextView) convertView.findViewById(R.id.textViewUnit);
				vh.background = (RelativeLayout) convertView.findViewById(R.id.itemList);
				vh.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
				vh.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
				vh.textViewAlarmTime.setTextSize(ProductRef.litTitleSize);
				vh.dataTextView.setTextSize(ProductRef.litTitleSize);
				vh.kPaTextView.setTextSize(ProductRef.litTitleSize);
				RelativeLayout.LayoutParams paras = new RelativeLayout.LayoutParams(
						ProductRef.titleImg[0], ProductRef.titleImg[1]);

				vh.titelImageView.setLayoutParams(paras);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.titelImageView.setImageResource(al.getResId());
			vh.dataTextView.setTextColor(Color.BLUE);

			// Even positions get history_bg1 and odd positions history_bg2, giving alternating row
			// shading.
			if ((position % 2) == 0) {
				vh.background.setBackgroundDrawable(vh.dr1);
			} else {
				vh.background.setBackgroundDrawable(vh.dr2);
			}

			INIT_ITEM id = INIT_ITEM.values()[position];
			switch (id) {
			case DATE:
				vh.textViewAlarmTime.setText(al.dateString());
				vh.dataTextView.setText(R.string.date_say);
				vh.dataTextView.setVisibility(View.VISIBLE);
				vh.textViewAlarmTime.setVisibility(View.VISIBLE);
				// Each branch sets every view's visibility because a recycled row may still show
				// the checkbox or text of the item it held before.
				vh.unitCheck.setVisibility(View.INVISIBLE);
				vh.selectCheck.setVisibility(View.INVISIBLE);
				vh.kPaTextView.setVisibility(View.INVISIBLE);
				break;
			case TIME:
				vh.textViewAlarmTime.setText(al.alarmString(ProductRef.is24Hour));
				vh.dataTextView.setText(R.string.time_say);
				vh.dataTextView.setVisibility(View.VISIBLE);
				vh.textViewAlarmTime.setVisibility(View.VISIBLE);
				vh.unitCheck.setVisibility(View.INVISIBLE);
				vh.selectCheck.setVisibility(View.INVISIBLE);
				vh.kPaTextView.setVisibility(View.INVISIBLE);
				break;

			case UNIT:
				vh.dataTextView.setText(R.string.scale_say);
				vh.dataTextView.setVisibility(View.VISIBLE);
				vh.textViewAlarmTime.setVisibility(View.VISIBLE);
				vh.selectCheck.setVisibility(View.INVISIBLE);
				vh.unitCheck.setVisibility(View.INVISIBLE);
				vh.kPaTextView.setVisibility(View.INVISIBLE);
				// Scale true shows the Celsius sign and false the Fahrenheit sign; tapping this
				// row flips Scale in onListItemClick.
				vh.textViewAlarmTime
						.setText(ProductRef.Scale ? "\u2103" : "\u2109");
				break;

			case CLOCK:
			case NFC_CLEAR_MEN:
			case NFC_READ_MEM: {

				switch (id) {
				case CLOCK:
					vh.dataTextView.setText(R.string.clock_on_say);
					break;
				case NFC_CLEAR_MEN:
					vh.dataTextView.setText(R.string.clear_data_say);
					break;
				case NFC_READ_MEM:
					vh.dataTextView.setText(R.string.read_data_say);
					break;
				default:
					break;
				}

				vh.dataTextView.setVisibility(View.VISIBLE);
				// The toggle rows hide the value text and show only selectCheck, whose state is
				// applied from isSelected at the end of getView.
				vh.textViewAlarmTime.setVisibility(View.INVISIBLE);
				vh.selectCheck.setVisibility(View.VISIBLE);
				vh.unitCheck.setVisibility(View.INVISIBLE);
				vh.kPaTextView.setVisibility(View.INVISIBLE);
				break;
			}
			default:
				vh.dataTextView.setText("FEVER ALARM:");
				vh.dataTextView.setVisibility(View.VISIBLE);

				vh.selectCheck.setVisibility(View.INVISIBLE);
				vh.unitCheck.setVisibility(View.INVISIBLE);
				vh.kPaTextView.setVisibility(View.INVISIBLE);
				if (ProductRef.Scale) {
					tm = SharedPrefsUtil.getValue(activity, "faver_alarm"
							+ KdRef.SelectMode, 375);
					if (KdRef.SelectMode == 0) {
						ProductRef.maxtmp = 439;
						ProductRef.mintmp = 320;
						ProductRef.defaultTmp = 375;
					} else {
						ProductRef.maxtmp = 1000;
						ProductRef.mintmp = 0;
						ProductRef.defaultTmp = 375;
					}

				} else {
					tm = SharedPrefsUtil.getValue(activity, "faver_alarm_f"
							+ KdRef.SelectMode, 995);
					if (ProductRef.Scale) {
						ProductRef.maxtmp = 1110;
						ProductRef.mintmp = 896;
						ProductRef.defaultTmp = 995;
					} else {
						ProductRef.maxtmp = 2120;
						ProductRef.mintmp = 320;
						ProductRef.defaultTmp = 995;
					}

				}

				if (tm > ProductRef.maxtmp)
					tm = ProductRef.maxtmp;
				else
					if (tm < ProductRef.mintmp)
						tm = ProductRef.mintmp;
				if (ProductRef.Scale) {
					SharedPrefsUtil.putValue(activity, "faver_alarm"
							+ KdRef.SelectMode, tm);
					vh.textViewAlarmTime.setText(tm / 10.0 + " \ufffdJ");
				} else {
					SharedPrefsUtil.putValue(activity, "faver_alarm_f"
							+ KdRef.SelectMode, tm);
					vh.textViewAlarmTime.setText(tm / 10.0 + " \ufffdK");
				}
			}

			vh.selectCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
			// Must come before setChecked: on a recycled row setChecked calls the listener when
			// the state changes, and the listener maps the row through this id, so it saves the
			// value isSelected already holds for that row.
			vh.selectCheck.setId(position);
			vh.unitCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
			vh.unitCheck.setId(position + 10);
			vh.selectCheck.setChecked(ProductRef.isSelected.get(position));

			return convertView;
		}

	}

	@Override
	public void onListItemClick(final ListView l, View v, int position, long id) {
		// Only the UNIT row reacts to taps; the checkbox rows change state through their own
		// listener.
		INIT_ITEM item = INIT_ITEM.values()[position];
		switch (item) {
		default:
			break;

		case UNIT:
			// The new unit is saved under kdunit, and refashScreen plus the changed_scale
			// preference mark that the unit changed.
			ProductRef.Scale = !ProductRef.Scale;
			SharedPrefsUtil.putValue(curActivity, "kdunit", ProductRef.Scale);
			ProductRef.refashScreen = true;
			SharedPrefsUtil.putValue(curActivity, "changed_scale", true);
			break;

		}
	}

	@Override
	public void doDraw(Canvas mcanvas) {
	}

}

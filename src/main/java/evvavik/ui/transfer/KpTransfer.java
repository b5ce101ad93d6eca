/*
 * Builds and drives a settings list for one device type: date, time, temperature scale, four
 * reminders, a clock switch, an ambient switch and two NFC memory switches. initData makes one row
 * per INIT_ITEM value, in enum order, and installs ListAdapter. The adapter seeds the shared
 * ProductRef.isSelected map from the alarm bit mask and stored preferences. Checkbox changes go
 * back into that map, then into ProductRef fields and SharedPrefsUtil. Row taps toggle the scale
 * or open a reminder dialog.
 */
package evvavik.ui.transfer;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KpTransfer extends TransferPage {

	/**
	 * Enum order is the row order: each ordinal is used as a list position, as the key into
	 * ProductRef.isSelected and as a checkbox id, so reordering or inserting values shifts all of
	 * these together.
	 */
	public static enum INIT_ITEM //
	{
		DATE,//
		TIME,//
		SCALE,//
		REMINDER1,//
		REMINDER2,//
		REMINDER3,//
		REMINDER4,//
		CLOCK, //
		TEMPSWITCH,//
		NFC_READ_MEM,//
		NFC_CLEAR_MEN,//
	}

	@Override
	public void initData(ListActivity listActivity, float scale) {
		super.initData(listActivity, scale);

		Vector<AlarmDataBase> mylist = new Vector<AlarmDataBase>();
		// Must be set before the adapter is built, because ListAdapter's constructor and listener
		// read curActivity for preferences.
		curActivity = listActivity;
		// Keeps the current is_mmHg when the "kpunit" preference is absent.
		ProductRef.is_mmHg = SharedPrefsUtil.getValue(curActivity, "kpunit", ProductRef.is_mmHg);
		for (INIT_ITEM item : INIT_ITEM.values()) {
			switch (item) {
			case DATE:
				mylist.add(new AlarmDataBase(R.drawable.view_list_date, time[0]));
				break;
			case TIME:
				mylist.add(new AlarmDataBase(R.drawable.view_list_clock, time[1]));
				break;
			case SCALE:
				mylist.add(new AlarmDataBase(R.drawable.view_list_cf));
				break;
			case REMINDER1:
			case REMINDER2:
			case REMINDER3:
			case REMINDER4:
				// Reminders take time slots 2 to 5; for example REMINDER1 has ordinal 3 and reads
				// time[2], and REMINDER4 has ordinal 6 and reads time[5].
				mylist.add(new AlarmDataBase(R.drawable.view_list_alarm, time[item.ordinal() - 1], true));
				break;
			case CLOCK:
				mylist.add(new AlarmDataBase(R.drawable.view_list_lcd, true));
				break;
			case TEMPSWITCH:
				mylist.add(new AlarmDataBase(R.drawable.view_ambient, true));
				break;
			case NFC_READ_MEM:
				mylist.add(new AlarmDataBase(R.drawable.transfer_in, true));
				break;
			case NFC_CLEAR_MEN:
				mylist.add(new AlarmDataBase(R.drawable.clear_mem, true));
				break;
			default:
				break;
			}
		}

		// The constructor decodes ALARM_ON_OFF into isSelected, so checkbox states reflect the
		// stored mask when the list first draws.
		lanAdpter = new ListAdapter(listActivity, mylist, ProductRef.ALARM_ON_OFF);
		listActivity.setListAdapter(lanAdpter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Valid only because initData added exactly one row per enum value in order, so position
		// equals ordinal.
		INIT_ITEM item = INIT_ITEM.values()[position];
		switch (item) {
		case SCALE:
			// Flips the scale and saves it under "kdunit", then sets refashScreen and
			// "changed_scale" so other code redraws. Rows with checkboxes are not handled here;
			// their listener does that.
			ProductRef.Scale = ProductRef.Scale ? false : true;
			SharedPrefsUtil.putValue(curActivity, "kdunit", ProductRef.Scale);
			ProductRef.refashScreen = true;
			SharedPrefsUtil.putValue(curActivity, "changed_scale", true);
			break;
		case REMINDER1:
			// Each reminder row opens its dialog by passing the matching POP ordinal.
			DialogSwitch.info((EvvaVikActivity) curActivity, POP.REMINDER1.ordinal());
			break;
		case REMINDER2:
			DialogSwitch.info((EvvaVikActivity) curActivity, POP.REMINDER2.ordinal());
			break;
		case REMINDER3:
			DialogSwitch.info((EvvaVikActivity) curActivity, POP.REMINDER3.ordinal());
			break;
		case REMINDER4:
			DialogSwitch.info((EvvaVikActivity) curActivity, POP.REMINDER4.ordinal());
			break;
		default:
			break;
		}
	}

	/**
	 * Every row uses one layout and hides controls it does not need; checked state lives in
	 * ProductRef.isSelected rather than in the rows, so recycled views show the right state.
	 */
	static class ListAdapter extends BaseAdapter {
		private Vector<AlarmDataBase> data;
		private LayoutInflater mInflater;
		Activity activity;

		public ListAdapter(Context context, Vector<AlarmDataBase> data, int flags) {
			this.mInflater = LayoutInflater.from(context);
			this.data = data;
			activity = (Activity) context;
			// set check standard //
			for (INIT_ITEM item : INIT_ITEM.values()) {
				boolean checked = false;
				switch (item) {
				case REMINDER1:
					// Reminders 1 to 4 read bits 0x08 down to 0x01, and CLOCK reads 0x80; for
					// example flags 0x8A turns on REMINDER1 (0x08), REMINDER3 (0x02) and CLOCK
					// (0x80).
					checked = (flags & 0x08) == 0x08 ? true : false;
					break;
				case REMINDER2:
					checked = (flags & 0x04) == 0x04 ? true : false;
					break;
				case REMINDER3:
					checked = (flags & 0x02) == 0x02 ? true : false;
					break;
				case REMINDER4:
					checked = (flags & 0x01) == 0x01 ? true : false;
					break;
				case CLOCK:
					checked = (flags & 0x80) == 0x80 ? true : false;
					break;
				case TEMPSWITCH:
					// With no stored value the ambient and read-memory switches default to on and
					// clear-memory to off; the NFC keys carry select_type so each product type
					// keeps its own setting.
					checked = SharedPrefsUtil.getValue(curActivity, "ambient_status", true);
					break;
				case NFC_READ_MEM:
					checked = SharedPrefsUtil.getValue(curActivity, "read_mem" + ProductRef.select_type, true);
					break;
				case NFC_CLEAR_MEN:
					checked = SharedPrefsUtil.getValue(curActivity, "clear_mem" + ProductRef.select_type, false);
					break;
				default:
					break;
				}
				ProductRef.isSelected.put(item.ordinal(), checked);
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

		// bit mask: reminders 1-4 in bits 3..0, clock in bit 7
		public int getAlarmSelect() {
			// Rebuilds the mask from isSelected, the reverse of the constructor: with REMINDER2
			// and CLOCK checked it returns 0x04 + 0x80 = 0x84.
			int result = 0;
			for (INIT_ITEM item : INIT_ITEM.values()) {
				switch (item) {
				case REMINDER1:
					if (ProductRef.isSelected.get(item.ordinal())) {
						result += 0x08;
					}
					break;
				case REMINDER2:
					if (ProductRef.isSelected.get(item.ordinal())) {
						result += 0x04;
					}
					break;
				case REMINDER3:
					if (ProductRef.isSelected.get(item.ordinal())) {
						result += 0x02;
					}
					break;
				case REMINDER4:
					if (ProductRef.isSelected.get(item.ordinal())) {
						result += 0x01;
					}
					break;
				case CLOCK:
					if (ProductRef.isSelected.get(item.ordinal())) {
						result += 0x80;
					}
					break;
				default:
					break;
				}
			}
			return result;
		}

		CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				System.out.println(button.getId() + " isChecked  == " + isChecked);
				// Updates the map first, keyed by the checkbox id that getView set to the row
				// position, so getAlarmSelect below sees the new state.
				ProductRef.isSelected.put(button.getId(), isChecked);
				INIT_ITEM item = INIT_ITEM.values()[button.getId()];
				switch (item) {
				case REMINDER2:
				case REMINDER3:
				case REMINDER1:
				case REMINDER4:
				case CLOCK:
					// Any reminder or clock change recomputes the whole mask and saves it as
					// "alarm_status".
					ProductRef.ALARM_ON_OFF = getAlarmSelect();
					SharedPrefsUtil.putValue(activity, "alarm_status", ProductRef.ALARM_ON_OFF);
					break;
				case TEMPSWITCH:
					Log.v("DEV", "switch" + ProductRef.AMBIENT_ON_OFF);
					// The assignment updates AMBIENT_ON_OFF and saves that same value; the log
					// line above prints the value before the change.
					SharedPrefsUtil.putValue(activity, "ambient_status", ProductRef.AMBIENT_ON_OFF = isChecked);
					break;
				case NFC_READ_MEM:
					SharedPrefsUtil.putValue(curActivity, "read_mem" + ProductRef.select_type, isChecked);
					break;
				case NFC_CLEAR_MEN:
					SharedPrefsUtil.putValue(curActivity, "clear_mem" + ProductRef.select_type, isChecked);
					break;
				default:
					break;
				}
			}
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AlarmDataBase item = data.get(position);
			ViewHolder holder;
			// Child views and both background drawables are looked up once per inflated row and
			// cached in the ViewHolder tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.kp_view_list_alarm_item, null);
				holder = new ViewHolder();
				holder.textViewAlarmTime = (TextView) convertView.findViewById(R.id.TextViewAlarmTime);
				holder.selectCheck = (CheckBox) convertView.findViewById(R.id.checkBoxSelect);
				holder.unitCheck = (CheckBox) convertView.findViewById(R.id.checkBoxCF);
				holder.titelImageView = (ImageView) convertView.findViewById(R.id.imageViewTitle);
				holder.dataTextView = (TextView) convertView.findViewById(R.id.textViewData);
				holder.kPaTextView = (TextView) convertView.findViewById(R.id.textViewUnit);
				holder.background = (RelativeLayout) convertView.findViewById(R.id.itemList);
				holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ProductRef.titleImg[0], ProductRef.titleImg[1]);
				holder.titelImageView.setLayoutParams(params);
				convertView.setTag(holder);
				holder.textViewAlarmTime.setTextSize(ProductRef.litTitleSize);
				holder.dataTextView.setTextSize(ProductRef.litTitleSize);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titelImageView.setImageResource(item.getResId());
			holder.dataTextView.setTextColor(Color.BLUE);
			// Even rows get history_bg1 and odd rows history_bg2, giving alternating stripes.
			if (position % 2 == 0) {
				holder.background.setBackgroundDrawable(holder.dr1);
			} else {
				holder.background.setBackgroundDrawable(holder.dr2);
			}
			INIT_ITEM init_item = INIT_ITEM.values()[position];
			switch (init_item) {
			case DATE: {
				holder.textViewAlarmTime.setText(item.dateString());
				holder.dataTextView.setText(R.string.KP_DATE);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				break;

			}
			case TIME: {
				holder.textViewAlarmTime.setText(item.alarmString(ProductRef.is24Hour));
				holder.dataTextView.setText(R.string.KP_TIME);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				break;
			}
			case SCALE: {
				holder.dataTextView.setText(R.string.KP_SCALE);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				if (ProductRef.Scale) {
					holder.textViewAlarmTime.setText("℃");
				} else {
					holder.textViewAlarmTime.setText("℉");
				}
				break;
			}
			case REMINDER1:
			case REMINDER2:
			case REMINDER3:
			case REMINDER4: {
				// Reminder rows sit at positions 3 to 6, so subtracting 2 numbers them 1 to 4.
				holder.dataTextView.setText(activity.getString(R.string.KP_REMINDER) + (position - 2) + ":");
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.selectCheck.setVisibility(View.VISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				holder.textViewAlarmTime.setText(item.alarmString(ProductRef.is24Hour));
				break;
			}

			case CLOCK:
			case TEMPSWITCH:
			case NFC_READ_MEM:
			case NFC_CLEAR_MEN:
				switch (init_item) {
				case CLOCK:
					holder.dataTextView.setText(R.string.KP_CLOCK_ON);
					break;
				case TEMPSWITCH:
					holder.dataTextView.setText(R.string.KP_AMBIENT_ON);
					break;
				case NFC_READ_MEM:
					holder.dataTextView.setText(R.string.KP_READ_DATA);
					break;
				case NFC_CLEAR_MEN:
					holder.dataTextView.setText(R.string.KP_CLEAR_DATA);
					break;
				default:
					break;
				}
				holder.dataTextView.setVisibility(View.VISIBLE);
				// Switch rows show only their label and checkbox; the time text is hidden.
				holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
				holder.selectCheck.setVisibility(View.VISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				break;

			}
			holder.dataTextView.setTextColor(Color.BLUE);
			holder.textViewAlarmTime.setTextColor(Color.BLACK);
			holder.titelImageView.setAlpha(0xFF);
			holder.selectCheck.setEnabled(true);

			// The listener and id are set before setChecked, so when a recycled checkbox changes
			// state the callback writes to this row's isSelected entry, not the row it last
			// showed.
			holder.selectCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
			holder.selectCheck.setId(position);
			holder.unitCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
			holder.unitCheck.setId(position + 10);

			// CompoundButton calls the listener only when the state actually changes; the stored
			// value written back is the same, though reminder and clock rows will persist the mask
			// again.
			holder.selectCheck.setChecked(ProductRef.isSelected.get(position));
			return convertView;

		}

		/**
		 * Caches the row's child views and backgrounds so getView skips findViewById on recycled
		 * rows.
		 */
		private class ViewHolder {
			TextView textViewAlarmTime;
			TextView dataTextView;
			TextView kPaTextView;
			CheckBox selectCheck;
			CheckBox unitCheck;
			ImageView titelImageView;
			RelativeLayout background;
			Drawable dr1, dr2;
		}

	}

}

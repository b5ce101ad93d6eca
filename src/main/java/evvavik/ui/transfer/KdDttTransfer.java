/*
 * Builds a shorter settings list for another product page, following the same scheme: initData
 * adds one AlarmDataBase per handled constant in enum order, and the adapter and click handler map
 * row positions back to INIT_ITEM by ordinal. The adapter seeds ProductRef.isSelected from
 * preferences, getView restores each checkbox from it, and the check listener saves the
 * clear-memory choice for each product type. A click on the unit row flips and saves the
 * temperature scale.
 */
package evvavik.ui.transfer;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.List;

import evvavik.com.frame.AlarmDataBase;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class KdDttTransfer extends TransferPage {

	/**
	 * Not static, so it reaches curActivity and the other page members through the enclosing
	 * instance.
	 */
	private class ListAdapter extends BaseAdapter {
		/**
		 * Only a checkbox whose id maps to CLEAR_DATA is saved; every other row ignores changes.
		 */
		CompoundButton.OnCheckedChangeListener occl = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int id = buttonView.getId();
				INIT_ITEM item = INIT_ITEM.values()[id];
				switch (item) {
				case CLEAR_DATA:
					// KdBbtTransfer uses the same key for its clear-memory switch, so both pages
					// share one stored choice per product type.
					SharedPrefsUtil.putValue(curActivity, "clear_mem" + ProductRef.select_type, isChecked);
					break;
				default:
					break;
				}
			}
		};
		private Context mContext;

		private List<AlarmDataBase> mData;

		private LayoutInflater mInflater;

		/**
		 * Seeds isSelected for all four constants by ordinal; only CLEAR_DATA can start true, and
		 * only from a saved preference.
		 */
		public ListAdapter(Context context, List<AlarmDataBase> data) {
			mContext = context;
			mData = data;
			mInflater = LayoutInflater.from(context);

			for (INIT_ITEM e : INIT_ITEM.values()) {

				boolean bSelect = false;

				switch (e) {
				case CLEAR_DATA:
					bSelect = SharedPrefsUtil.getValue(curActivity, "clear_mem" + ProductRef.select_type, false);
					break;
				default:
					break;
				}

				ProductRef.isSelected.put(e.ordinal(), bSelect);
			}

		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * New views are inflated once and cached through a ViewHolder tag; text, visibility,
		 * background and check state are reset on every call because views are reused.
		 */
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final AlarmDataBase mData2 = (AlarmDataBase) getItem(position);

			ViewHolder holder;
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

				holder.textViewAlarmTime.setTextSize(ProductRef.litTitleSize);
				holder.dataTextView.setTextSize(ProductRef.litTitleSize);
				holder.kPaTextView.setTextSize(ProductRef.litTitleSize);

				android.widget.RelativeLayout.LayoutParams lp;
				lp = new android.widget.RelativeLayout.LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
				holder.titelImageView.setLayoutParams(lp);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titelImageView.setImageResource(mData2.getResId());
			holder.dataTextView.setTextColor(Color.BLUE);

			// Stripes are set from resource ids on each call: even positions use history_bg1 and
			// odd positions use history_bg2.
			if (position % 2 == 0)
				holder.background.setBackgroundResource(R.drawable.history_bg1);
			else
				holder.background.setBackgroundResource(R.drawable.history_bg2);

			// The position is read as an ordinal: 0 is DATE, 1 is TIME and 2 is UNIT.
			switch (INIT_ITEM.values()[position]) {
			case DATE:
				holder.textViewAlarmTime.setText(mData2.dateString());
				holder.dataTextView.setText(R.string.date_say);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				break;
			case TIME:
				holder.textViewAlarmTime.setText(mData2.alarmString(ProductRef.is24Hour));
				holder.dataTextView.setText(R.string.time_say);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				break;
			case CLEAR_DATA:
				holder.dataTextView.setText(R.string.clear_data_say);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				break;
			case UNIT:
				holder.dataTextView.setText(R.string.scale_say);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				// Scale true shows Celsius and false shows Fahrenheit, and onListItemClick flips
				// it.
				if (ProductRef.Scale)
					holder.textViewAlarmTime.setText("℃");
				else
					holder.textViewAlarmTime.setText("℉");
				break;
			default:
				break;
			}

			// The listener and id are set before setChecked, so occl can map a change back to its
			// row by position.
			holder.selectCheck.setOnCheckedChangeListener(occl);
			holder.selectCheck.setId(position);
			holder.selectCheck.setChecked(ProductRef.isSelected.get(position));

			return convertView;
		}

		private class ViewHolder {
			ImageView titelImageView;
			TextView textViewAlarmTime;
			TextView kPaTextView;
			TextView dataTextView;
			CheckBox selectCheck;
			CheckBox unitCheck;
			RelativeLayout background;
		}
	}

	/**
	 * Order matters: positions, checkbox ids and isSelected keys all use these ordinals.
	 */
	enum INIT_ITEM {
		DATE, TIME, UNIT, CLEAR_DATA;
	}

	@Override
	public void initData(ListActivity c, float scale) {
		super.initData(c, scale);

		// Must be set before the adapter is built, because its constructor reads preferences
		// through curActivity.
		curActivity = c;
		List<AlarmDataBase> data = new ArrayList<AlarmDataBase>();

		// Only DATE, TIME and UNIT add an entry, so the list built here holds three items at
		// positions 0 to 2.
		for (INIT_ITEM e : INIT_ITEM.values()) {

			AlarmDataBase mid;
			switch (e) {
			case DATE:
				mid = new AlarmDataBase(R.drawable.view_list_date, time[0]);
				data.add(mid);
				break;
			case TIME:
				mid = new AlarmDataBase(R.drawable.view_list_clock, time[1]);
				data.add(mid);
				break;
			case UNIT:
				mid = new AlarmDataBase(R.drawable.view_list_cf);
				data.add(mid);
				break;
			}
		}

		lanAdpter = new ListAdapter(c, data);

		c.setListAdapter(lanAdpter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Only the unit row reacts to a plain click: it flips the scale, saves it under kdunit,
		// and sets refashScreen and changed_scale to record the change.
		switch (INIT_ITEM.values()[position]) {
		case UNIT:
			ProductRef.Scale = !ProductRef.Scale;
			SharedPrefsUtil.putValue(curActivity, "kdunit", ProductRef.Scale);
			ProductRef.refashScreen = true;
			SharedPrefsUtil.putValue(curActivity, "changed_scale", true);
			break;
		}
	}

}

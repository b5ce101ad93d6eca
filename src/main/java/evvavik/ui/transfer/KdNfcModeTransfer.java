/*
 * Shows three fixed mode rows in a ListActivity and applies the tapped mode to shared settings.
 * initData builds one AlarmDataBase entry per INIT_ITEM constant, reads the stored alarm status
 * and installs the adapter. onListItemClick then writes the bath mode and turn-off setting through
 * ProductRef and KdRef, and sets screen_type to the inside init-setting screen. Both getView and
 * onListItemClick read a row's position as an INIT_ITEM ordinal, so list order must follow enum
 * order.
 */
package evvavik.ui.transfer;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.com.frame.AlarmDataBase;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.SharedPrefsUtil;

public class KdNfcModeTransfer extends TransferPage {

	/**
	 * Declaration order fixes row order: position 0 is MODE_1, 1 is MODE_2, 2 is MODE_3.
	 */
	public static enum	INIT_ITEM		{
		MODE_1, MODE_2, MODE_3
	}

	/**
	 * getCount comes from the data vector, but getView indexes INIT_ITEM.values() by position, so
	 * a vector longer than the enum would throw ArrayIndexOutOfBoundsException.
	 */
	static class ListAdapter extends BaseAdapter {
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

		private LayoutInflater			mInflater;

		/**
		 * Holds the caller's vector itself, so changes made to it later show in the list.
		 */
		private Vector<AlarmDataBase>		data;
		Activity					activity;

		/**
		 * Status is accepted but not stored, so it has no effect on how rows are drawn.
		 */
		public ListAdapter(Context context, Vector<AlarmDataBase> data,
				int Status) {
			this.mInflater = LayoutInflater.from(context);
			this.data = data;
			// The cast needs an Activity; its resources give the display metrics used for the dp
			// conversion in getView.
			this.activity = (Activity) context;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			AlarmDataBase entry = data.get(position); // *get* data

			// convertView为null的时候初始化convertView。
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.kp_view_list_alarm_item, null);
				holder = new ViewHolder();

				holder.textViewAlarmTime = (TextView) convertView
						.findViewById(R.id.TextViewAlarmTime);
				holder.selectCheck = (CheckBox) convertView
						.findViewById(R.id.checkBoxSelect);
				holder.unitCheck = (CheckBox) convertView
						.findViewById(R.id.checkBoxCF);
				holder.titelImageView = (ImageView) convertView
						.findViewById(R.id.imageViewTitle);
				holder.dataTextView = (TextView) convertView
						.findViewById(R.id.textViewData);

				holder.kPaTextView = (TextView) convertView
						.findViewById(R.id.textViewUnit);
				holder.nextPageButton = (ImageView) convertView
						.findViewById(R.id.nextPageButton);

				holder.background = (RelativeLayout) convertView
						.findViewById(R.id.itemList);

				// Text sizes are set only when a view is inflated, and recycled views keep them.
				holder.dataTextView.setTextSize(ProductRef.litTitleSize);
				holder.kPaTextView.setTextSize(ProductRef.litTitleSize);

				// titleImg is read as width then height for the logo image.
				RelativeLayout.LayoutParams ss = new RelativeLayout.LayoutParams(ProductRef.titleImg[0],
						ProductRef.titleImg[1]);

				holder.titelImageView.setLayoutParams(ss);
				convertView.setTag(holder);

			} else {
				// A recycled row keeps the last row's state, so everything below is set again on
				// each call.
				holder = (ViewHolder) convertView.getTag();
			}

			// 初始化titelImageView的logo
			holder.titelImageView.setImageResource(entry.getResId());
			holder.nextPageButton.setImageResource(R.drawable.function_next);
			holder.dataTextView.setTextColor(Color.BLUE);
			// Even positions get history_bg1 and odd ones history_bg2, for example rows 0 and 2
			// against row 1.
			holder.background
					.setBackgroundResource((position % 2 == 0) ? R.drawable.history_bg1
							: R.drawable.history_bg2);
			// isEnabled is not overridden here, so BaseAdapter's default applies and rows stay at
			// full alpha with a clickable checkbox.
			if (!isEnabled(position))
				convertView.setAlpha(0.6f);
			else
				convertView.setAlpha(1.0f);
			holder.selectCheck.setClickable(isEnabled(position));
			INIT_ITEM item_type = INIT_ITEM.values()[position];
			// Width is first set to 100 dp (200 px at density 2.0), then each case below replaces
			// it with WRAP_CONTENT on the same params object.
			ViewGroup.LayoutParams lp = holder.dataTextView.getLayoutParams();
			lp.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					100,
					this.activity.getResources().getDisplayMetrics());

			holder.dataTextView.setLayoutParams(lp);
			// The three cases differ only in the label text; the same four views are hidden in
			// each.
			switch (item_type) {
			
			case MODE_1:
				holder.dataTextView.setText("MODE 1:  ");
				ViewGroup.LayoutParams ms = holder.dataTextView.getLayoutParams();
				ms.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.dataTextView.setLayoutParams(ms);
				holder.nextPageButton.setVisibility(View.VISIBLE);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				break;
			case MODE_2:
				holder.dataTextView.setText("MODE 2:  ");
				ms = holder.dataTextView.getLayoutParams();
				ms.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.dataTextView.setLayoutParams(ms);
				holder.nextPageButton.setVisibility(View.VISIBLE);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				break;
			case MODE_3:
				holder.dataTextView.setText("MODE 3:  ");
				ms = holder.dataTextView.getLayoutParams();
				ms.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.dataTextView.setLayoutParams(ms);
				holder.nextPageButton.setVisibility(View.VISIBLE);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				break;
			}

			return convertView;
		}

		private class ViewHolder {
			TextView		textViewAlarmTime;
			CheckBox		selectCheck;
			CheckBox		unitCheck;

			ImageView		titelImageView;

			TextView		dataTextView;
			TextView		kPaTextView;
			ImageView		nextPageButton;

			RelativeLayout	background;

		}
	}

	@Override
	public void initData(ListActivity curActivity, float scalevalue) {
		// The parent setup runs first, before the list entries and adapter are built here.
		super.initData(curActivity, scalevalue);

		Vector<AlarmDataBase> newTemper = new Vector<AlarmDataBase>();
		KdNfcModeTransfer.curActivity = curActivity;

		// Each constant adds one entry, all with the same icon, so the vector size matches
		// INIT_ITEM.values().length, as getView needs.
		for (INIT_ITEM item : INIT_ITEM.values()) {
			switch (item) {
			case MODE_1:
			case MODE_2:
			case MODE_3:
				newTemper
						.add(new AlarmDataBase(
								R.drawable.mode2));
				break;
			}
		}

		// Falls back to 0 when "alarm_status_kd" has never been saved.
		ProductRef.ALARM_ON_OFF_KD = SharedPrefsUtil.getValue(curActivity,
						"alarm_status_kd", 0);

		lanAdpter = new ListAdapter(curActivity, newTemper,
				ProductRef.ALARM_ON_OFF_KD);
		// Setting the adapter is what makes the ListView request rows through getView.
		curActivity.setListAdapter(lanAdpter);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Same position-to-ordinal mapping that getView uses.
		INIT_ITEM item = INIT_ITEM.values()[position];
		switch (item) {
		case MODE_1:
			// MODE_1 passes 2 to setTurnOff while the other two modes pass 0.
			KdRef.setTurnOff(2);
			ProductRef.NFC_BATH_MODE = 1;			
  			ProductRef.screen_type = SCREEN_TYPE.INIT_SETTING_INSIDE
					.ordinal();
			break;			
		case MODE_2:
			KdRef.setTurnOff(0);
			ProductRef.NFC_BATH_MODE = 2;			
  			ProductRef.screen_type = SCREEN_TYPE.INIT_SETTING_INSIDE
					.ordinal();
			break;
		case MODE_3:
			KdRef.setTurnOff(0);
			// The Scale flag picks each pair's first value when true and its second when false,
			// and is also passed to KdRef with the value.
			KdRef.setHighTemperatureAlarm(ProductRef.Scale? 38.0f:100.0f,ProductRef.Scale);
			KdRef.setLowTemperatureAlarm(ProductRef.Scale? 36.0f:96.0f, ProductRef.Scale);
			KdRef.setTurnOffTemp(ProductRef.Scale? 30.0f:86.0f, ProductRef.Scale);
			ProductRef.NFC_BATH_MODE = 3;			
  			// screen_type holds an ordinal, so it depends on SCREEN_TYPE declaration order.
  			ProductRef.screen_type = SCREEN_TYPE.INIT_SETTING_INSIDE
					.ordinal();
			break;
		// Every constant has its own case, so this branch is never taken.
		default:
			break;

		}

	}

	/**
	 * Left empty: this page draws nothing on the canvas.
	 */
	@Override
	public void doDraw(Canvas canvas) {

	}

}

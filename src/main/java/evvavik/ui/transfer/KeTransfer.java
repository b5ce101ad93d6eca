/*
 * Builds and drives a six-row settings list: date, time, a fever-alarm reminder, the temperature
 * unit and two NFC memory options. initData adds one AlarmDataBase per INIT_ITEM value in enum
 * order, so a list position equals the item's ordinal in the adapter, in click handling, in
 * checkbox IDs and in the ProductRef.isSelected map. Row clicks open the alarm dialog or toggle
 * ProductRef.Scale. The two NFC checkboxes write their state to isSelected and to shared
 * preferences keyed by ProductRef.select_type. Each time the adapter binds a row, it reads static
 * state in ProductRef and values from preferences.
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
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ke.KeRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

/**
 * initData must run before any click, since it stores curActivity and installs the adapter that
 * onListItemClick relies on.
 */
public class KeTransfer extends TransferPage {
	static int scale = 1;
	@Override
	public void initData(ListActivity curActivity, float scale) {
		super.initData(curActivity, scale);
		// Each switch case below adds exactly one entry, so the vector ends with one row per
		// INIT_ITEM value in declaration order; an enum value without a case here would shift
		// every later row off its item.
		Vector<AlarmDataBase> source = new Vector<AlarmDataBase>();
		this.curActivity = curActivity;
		// 設置value陣列
		for (INIT_ITEM item : INIT_ITEM.values()) {

			switch (item) {
			case DATE:
				source.add(new AlarmDataBase(R.drawable.view_list_date, time[0]));
				break;
			case TIME:
				source.add(new AlarmDataBase(R.drawable.view_list_clock, time[1]));
				break;
			 case REMINDER1:
			 // REMINDER1 has ordinal 2, so this reads time[1].
			 source.add(new AlarmDataBase(R.drawable.view_list_alarm,
			 time[item.ordinal() - 1], true));
			 break;
			 case NFC_READ_MEM:
				 source.add(new AlarmDataBase(R.drawable.transfer_in,true));
				 break;
			 case UNIT:
				 source.add(new AlarmDataBase(R.drawable.view_list_cf));
				 break;
			 case NFC_CLEAR_MEN:
				 source.add(new AlarmDataBase(R.drawable.clear_mem,true));
				 break;
			 
						}
		}
		// The constructor seeds isSelected from these alarm bits and from preferences before the
		// list is shown.
		lanAdpter = new ListAdapter(curActivity, source,
				ProductRef.ALARM_ON_OFF);
		curActivity.setListAdapter(lanAdpter);
	}
	@Override
	public void onListItemClick(ListView parent, View view, int position,
			long id) {
		// Valid only because initData added rows in INIT_ITEM order, e.g. position 2 is REMINDER1
		// and position 3 is UNIT.
		INIT_ITEM item = INIT_ITEM.values()[position];
		switch (item) {
		case REMINDER1:{
			// The cast requires the hosting list activity to be an EvvaVikActivity; any other
			// activity throws ClassCastException here.
			DialogSwitch.info((EvvaVikActivity) curActivity,
					POP.SET_TEMP_VALUE.ordinal());
			break;
		}
		case UNIT:{
			// The flag picks the unit sign getView shows and the preference key the fever alarm
			// uses: "faver_alarm" when true, "faver_alarm_f" when false. It is also saved under
			// "ki_unit".
			ProductRef.Scale = !ProductRef.Scale;
			SharedPrefsUtil.putValue(curActivity, "ki_unit",
								ProductRef.Scale);
			// refashScreen and "changed_scale" are set for other code; neither is read in this
			// class.
			ProductRef.refashScreen = true;
			SharedPrefsUtil.putValue(curActivity,
					"changed_scale",true);
			
			break;
		}
		default:
			break;
		}
		

	}
	@Override
	public void doDraw(Canvas canvas) {

	
	
}
	
	/**
	 * Binds the row vector to kp_view_list_alarm_item views, reusing each inflated row through a
	 * ViewHolder tag and choosing labels and checkbox visibility from the row's INIT_ITEM.
	 */
	static class ListAdapter extends BaseAdapter {

		/**
		 * One listener is shared by every checkbox; it finds its row from the view ID that getView
		 * assigns right after attaching it.
		 */
		CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				switch (INIT_ITEM.values()[buttonView.getId()]) {
				case NFC_READ_MEM:
					// Only the two NFC rows persist a state, and the key appends
					// ProductRef.select_type, so each select_type keeps its own pair of choices.
					ProductRef.isSelected.put(buttonView.getId(), isChecked);
					SharedPrefsUtil.putValue(curActivity, "read_mem" + ProductRef.select_type,
							isChecked);
					break;
				case NFC_CLEAR_MEN:
					ProductRef.isSelected.put(buttonView.getId(), isChecked);
					SharedPrefsUtil.putValue(curActivity, "clear_mem" + ProductRef.select_type,
							isChecked);
					break;
				default:
					break;
				}
			}
		};
		private LayoutInflater mInflater;

		private Vector<AlarmDataBase> data;
		/**
		 * Caches a row's child views and its two alternating background drawables so lookups
		 * happen once per inflated row.
		 */
		private class ViewHolder {
			TextView dataTextView;
			TextView kPaTextView;
			TextView textViewAlarmTime;
			RelativeLayout background;
			Drawable dr1;
			Drawable dr2;
			CheckBox selectCheck;
			CheckBox unitCheck;
			ImageView titelImageView ;
			
		}
		Activity activity;
		/**
		 * alarma_on_off is a bit set of which only the value-8 bit is read. Every INIT_ITEM
		 * ordinal gets an isSelected entry, false unless set below, so later get calls find a
		 * value for each row.
		 */
		public ListAdapter(Context context, Vector<AlarmDataBase> data,
				int alarma_on_off) {

			mInflater = LayoutInflater.from(context);
			this.data = data;
			activity = (Activity)context;
			
			for (INIT_ITEM item : INIT_ITEM.values()) {
				boolean select = false;
				switch (item) {
				case REMINDER1:
					// For example 12 & 8 is 8, so the reminder starts selected; 4 & 8 is 0, so it
					// does not.
					select = 8 == (alarma_on_off &8);
					break;
				case NFC_READ_MEM:
					// With no saved preference for this select_type, reading memory defaults to on
					// and clearing memory to off.
					select = SharedPrefsUtil.getValue(curActivity, "read_mem" + ProductRef.select_type,
							true);
					break;
				case NFC_CLEAR_MEN:
					select = SharedPrefsUtil.getValue(curActivity, "clear_mem" + ProductRef.select_type,
							false);
					break;
				default:
					break;
				}
				ProductRef.isSelected.put(item.ordinal(), select);
			}
		}
		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int i) {

			return data.get(i);
		}

		@Override
		public long getItemId(int i) {

			return i;
		}
		/**
		 * Inverse of the constructor's decoding: returns 8 when the REMINDER1 row is selected,
		 * otherwise 0.
		 */
		public int getAlarmSelect(){
			int temp=0;
			for (INIT_ITEM item : INIT_ITEM.values()) {
				switch (item) {
				case REMINDER1:
					if (ProductRef.isSelected.get(item.ordinal()))
						temp += 8;
					break;
				default:
					break;
				}
			}
			return temp;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			AlarmDataBase bean = data.get(position);

			// A fresh row is inflated once, its children looked up, text and title image sizes
			// fixed from ProductRef, and the holder kept in the tag for reuse.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.kp_view_list_alarm_item,
						null);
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
				holder.background = (RelativeLayout) convertView
						.findViewById(R.id.itemList);
				holder.dr1 = parent.getResources().getDrawable(
						R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(
						R.drawable.history_bg2);

				holder.textViewAlarmTime.setTextSize(ProductRef.litTitleSize);
				holder.dataTextView.setTextSize(ProductRef.litTitleSize);
				holder.kPaTextView.setTextSize(ProductRef.litTitleSize);

				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						ProductRef.titleImg[0], ProductRef.titleImg[1]);
				holder.titelImageView.setLayoutParams(params1);

				convertView.setTag(holder);
			 }
			 else
			 			holder=(ViewHolder)convertView.getTag();
			
			holder.titelImageView.setImageResource(bean.getResId());
			holder.dataTextView.setTextColor(Color.BLUE);
			// Even positions get history_bg1 and odd ones history_bg2, giving alternating stripes.
			if (position % 2 == 0)
				holder.background.setBackgroundDrawable(holder.dr1);
			else
				holder.background.setBackgroundDrawable(holder.dr2);
			// Same position-to-item mapping as onListItemClick. Every branch sets the visibility
			// of all five views because a recycled row may still show another item's state.
			INIT_ITEM item = INIT_ITEM.values()[position];
			switch (item) {
				case DATE:
					holder.textViewAlarmTime.setText(bean.dateString());
					holder.dataTextView.setText(R.string.date_say);
					holder.dataTextView.setVisibility(View.VISIBLE);
					holder.textViewAlarmTime.setVisibility(View.VISIBLE);
					holder.unitCheck.setVisibility(View.INVISIBLE);
					holder.selectCheck.setVisibility(View.INVISIBLE);
					holder.kPaTextView.setVisibility(View.INVISIBLE);
					break;
				case TIME:
					holder.textViewAlarmTime.setText(bean
							.alarmString( ProductRef.is24Hour));
					holder.dataTextView.setText(R.string.time_say);
					holder.dataTextView.setVisibility(View.VISIBLE);
					holder.textViewAlarmTime.setVisibility(View.VISIBLE);
					holder.unitCheck.setVisibility(View.INVISIBLE);
					holder.selectCheck.setVisibility(View.INVISIBLE);
					holder.kPaTextView.setVisibility(View.INVISIBLE);
					break;
				case UNIT:
					holder.dataTextView.setText(R.string.scale_say);
					holder.dataTextView.setVisibility(View.VISIBLE);
					holder.textViewAlarmTime.setVisibility(View.VISIBLE);
					holder.selectCheck.setVisibility(View.INVISIBLE);
					holder.unitCheck.setVisibility(View.INVISIBLE);
					holder.kPaTextView.setVisibility(View.INVISIBLE);
					// True shows the degree Celsius sign U+2103, false the degree Fahrenheit sign
					// U+2109.
					if (ProductRef.Scale)
						holder.textViewAlarmTime.setText("\u2103");
					else
						holder.textViewAlarmTime.setText("\u2109");
					break;
				case NFC_READ_MEM:
				// Both NFC rows share a layout with selectCheck visible; only their label differs.
				case NFC_CLEAR_MEN:
					switch (item) {
					case NFC_READ_MEM:
						holder.dataTextView.setText(R.string.read_data_say);
						break;
					case NFC_CLEAR_MEN:
						holder.dataTextView.setText(R.string.clear_data_say);
						break;
					default:
						break;
				}
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
				holder.selectCheck.setVisibility(View.VISIBLE);
				 holder.unitCheck.setVisibility(View.INVISIBLE);
				 holder.kPaTextView.setVisibility(View.INVISIBLE);
					break;
				// Reached only by REMINDER1, the one item without its own case. Values are tenths
				// of a degree, and the branch also sets ProductRef.maxtmp, mintmp and defaultTmp.
				default:
				{
					holder.dataTextView.setText("FEVER ALARM:");
					holder.dataTextView.setVisibility(View.VISIBLE);
					holder.textViewAlarmTime.setVisibility(View.VISIBLE);
					holder.selectCheck.setVisibility(View.INVISIBLE);
					 holder.unitCheck.setVisibility(View.INVISIBLE);
					 holder.kPaTextView.setVisibility(View.INVISIBLE);
					int fever_alarm=0;
					// With Scale true the alarm defaults to 375 and is bounded to 0..1000.
					if(ProductRef.Scale){
						fever_alarm=SharedPrefsUtil.getValue(activity,
								"faver_alarm", 375);
						if(KeRef.SelectMode==0){
							ProductRef.maxtmp =	1000;
							ProductRef.mintmp=0;
							ProductRef.defaultTmp=375;
						}else{
							ProductRef.maxtmp =	1000;
							ProductRef.mintmp=0;
							ProductRef.defaultTmp=375;
						}
					}else{
						// With Scale false it defaults to 995, and the bounds applied are
						// 320..2120.
						fever_alarm=SharedPrefsUtil.getValue(activity,
								"faver_alarm_f", 995);
						if(ProductRef.Scale){
							ProductRef.maxtmp=2000;
							ProductRef.mintmp=0;
							ProductRef.defaultTmp=995;
						}else{
							ProductRef.maxtmp=2120;
							ProductRef.mintmp=320;
							ProductRef.defaultTmp=995;
						}
					}
					// Clamps to the unit's range, e.g. with Scale false a stored 2500 becomes 2120
					// and a stored 100 becomes 320.
					if (fever_alarm > ProductRef.maxtmp)
						fever_alarm = ProductRef.maxtmp;
					else if (fever_alarm < ProductRef.mintmp)
						fever_alarm = ProductRef.mintmp;
					
					// The clamped value is written back, so binding this row also repairs an
					// out-of-range preference; the label divides by 10, e.g. 375 shows as 37.5.
					if (ProductRef.Scale) {

						SharedPrefsUtil.putValue(activity,
								"faver_alarm", fever_alarm);
						holder.textViewAlarmTime.setText((fever_alarm * 1.0 / 10)
								+ " \ufffdJ");

					} else {

						SharedPrefsUtil.putValue(activity,
								"faver_alarm_f", fever_alarm);
						holder.textViewAlarmTime.setText((fever_alarm * 1.0 / 10)
								+ " \ufffdK");

					}
				
					break;
				}
			}

			// Listeners and IDs are reset on each bind because the holder may have served another
			// row. setId must come before setChecked below, since setChecked can call the
			// listener, which uses the ID to choose the row and writes back the value just read.
			holder.selectCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
			// 将position保存在当前的view中，之后当checkbox的点击事件被触发的时候，这个值可以再拿出来用
			holder.selectCheck.setId(position);
			holder.unitCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
			// 将position保存在当前的view中，之后当checkbox的点击事件被触发的时候，这个值可以再拿出来用
			holder.unitCheck.setId(position + 10);
			// 按保存的选择状态设置checkbox
			holder.selectCheck.setChecked(ProductRef.isSelected.get(position));

			return convertView;

		}
	}
	/**
	 * Declaration order fixes the list rows; reordering or inserting values moves row positions,
	 * isSelected keys and checkbox IDs together.
	 */
	public enum INIT_ITEM {
		DATE, TIME, REMINDER1, UNIT,NFC_READ_MEM,NFC_CLEAR_MEN;
	}
}

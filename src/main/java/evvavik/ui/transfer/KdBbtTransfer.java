/*
 * Builds the settings list for one product page, with one row per INIT_ITEM constant: date, time,
 * temperature unit, a reminder, and switches for the display clock and two memory options.
 * initData adds one AlarmDataBase per constant in enum order, so a row's list position always
 * equals its constant's ordinal, and both the adapter and the click handler turn positions back
 * into constants that way. Check state lives in the shared ProductRef.isSelected map, which the
 * adapter constructor fills from the saved alarm bit field and preferences. Checkbox changes write
 * back to ProductRef and preferences, while plain row clicks open the reminder dialog or flip the
 * unit.
 */
package evvavik.ui.transfer;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Canvas;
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

public class KdBbtTransfer extends TransferPage {

	/**
	 * Order matters: row positions, checkbox ids and isSelected keys are all ordinals, and
	 * initData reads time[ordinal - 1] for REMINDER1, so inserting or moving a constant shifts
	 * every one of them.
	 */
	public enum INIT_ITEM {
		DATE,
		TIME,
		UNIT,
		REMINDER1,
		CLOCK,
		NFC_READ_MEM,
		NFC_CLEAR_MEN,

		;
	}
	
	
	/**
	 * Static, so it reaches page state only through static members such as curActivity and
	 * ProductRef; alarm bits are saved through the activity passed to its constructor.
	 */
	static class ListAdapter extends BaseAdapter {
		/**
		 * One listener serves every row's checkbox; the id that getView sets to the row position
		 * picks the INIT_ITEM, and each change is saved at once.
		 */
		CompoundButton.OnCheckedChangeListener occl = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int id = buttonView.getId();
				INIT_ITEM item = INIT_ITEM.values()[id];
				ProductRef.isSelected.put(id, isChecked);
				switch (item) {
				case REMINDER1:
					
					if( isChecked )
					{
						// Sets bit 0x08 and leaves the others alone, so 0x80 becomes 0x88.
						ProductRef.ALARM_ON_OFF_KD = ProductRef.ALARM_ON_OFF_KD | 0x08 ;
					}
					else
					{
						// Clears bit 0x08; the mask also keeps only the low eight bits, so 0x88
						// becomes 0x80.
						ProductRef.ALARM_ON_OFF_KD = ProductRef.ALARM_ON_OFF_KD & 0xf7 ;
					}
					// REMINDER1 and CLOCK share this key; initData reads it back to seed the next
					// adapter.
					SharedPrefsUtil.putValue(activity, "alarm_status_kd", ProductRef.ALARM_ON_OFF_KD);
					Log.d("ALARM_ON_OFF_KD","ALARM_ON_OFF_KD: "+ProductRef.ALARM_ON_OFF_KD);
					break;
				case CLOCK:
					
					if( isChecked )
					{
						// Sets bit 0x80, so 0x08 becomes 0x88.
						ProductRef.ALARM_ON_OFF_KD = ProductRef.ALARM_ON_OFF_KD | 0x80 ;
					}
					else
					{
						// Clears bit 0x80, turning 0x88 into 0x08.
						ProductRef.ALARM_ON_OFF_KD = ProductRef.ALARM_ON_OFF_KD & 0x7f ;
					}
					SharedPrefsUtil.putValue(activity, "alarm_status_kd", ProductRef.ALARM_ON_OFF_KD);
					Log.d("ALARM_ON_OFF_KD","ALARM_ON_OFF_KD: "+ProductRef.ALARM_ON_OFF_KD);
					break;
				case NFC_READ_MEM:
					// The key carries select_type, so each product type keeps its own read and
					// clear choices.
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
		
		Activity activity;
		private LayoutInflater mInflater;
		private Vector<AlarmDataBase> data = new Vector<AlarmDataBase>();

		/**
		 * Seeds ProductRef.isSelected for every constant, keyed by ordinal, before any row is
		 * drawn; getView reads these entries to restore checkbox state. alarm_status is the saved
		 * bit field, with 0x08 for the reminder and 0x80 for the clock.
		 */
		public ListAdapter(Context context, Vector<AlarmDataBase> aData, int alarm_status) {
			this.mInflater = LayoutInflater.from(context);
			data = aData;
			activity = (Activity)context;

			for(INIT_ITEM e : INIT_ITEM.values())
			{
				boolean bSelect = false;

				switch (e) {
				case REMINDER1:

					// Example: alarm_status 0x88 selects both REMINDER1 and CLOCK, and 0x80
					// selects only CLOCK.
					if( (alarm_status & 0x08) == 0x08 )
					{
						bSelect = true;
					}
					else
					{
						bSelect = false;
					}
					break;
				case CLOCK:
					if( (alarm_status & 0x80) == 0x80 )
					{
						bSelect = true;
					}
					else
					{
						bSelect = false;
					}
					break;
				case NFC_READ_MEM:
					// The defaults differ: reading memory starts on and clearing starts off until
					// a choice is saved.
					bSelect =	SharedPrefsUtil.getValue(curActivity, "read_mem" + ProductRef.select_type, true);
					break;
					
				case NFC_CLEAR_MEN:
					bSelect =	SharedPrefsUtil.getValue(curActivity, "clear_mem" + ProductRef.select_type, false);
					break;
					
				default:
					// DATE, TIME and UNIT show no checkbox, so they are stored as false.
					bSelect = false;
					break;
				}

				ProductRef.isSelected.put(e.ordinal(),bSelect);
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

		/**
		 * Rebuilds only the reminder bit from isSelected: it returns 0x08 when REMINDER1 is
		 * selected and 0 otherwise, and the clock bit never appears.
		 */
		public int getAlarmSelect() {
			int alarm_choose = 0;
			for(INIT_ITEM e : INIT_ITEM.values())
			{
				switch (e) {
				case REMINDER1:
					
					if( ProductRef.isSelected.get(e.ordinal()) )
					{
						alarm_choose += 0x08;
					}
					
					break;
				default:
					break;
				}
			}
			
			return alarm_choose;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled. Layout lookups, text sizes and drawables are set up once per new view
		 * and cached in a ViewHolder tag, while content, visibility and check state are reset on
		 * every call. The position indexes INIT_ITEM directly, which holds because getCount equals
		 * the number of constants added in initData.
		 */
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final ViewHolder holder;
			final AlarmDataBase mData = data.get(position);
			if (convertView == null)
			{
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
				
				holder.textViewAlarmTime.setTextSize(ProductRef.litTitleSize);
				holder.dataTextView.setTextSize(ProductRef.litTitleSize);
				holder.kPaTextView.setTextSize(ProductRef.litTitleSize);
				
				android.widget.RelativeLayout.LayoutParams lp;
				// Icon width and height come from ProductRef.titleImg, in that order.
				lp = new android.widget.RelativeLayout.LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
				holder.titelImageView.setLayoutParams(lp);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titelImageView.setImageResource(mData.getResId());
			holder.dataTextView.setTextColor(Color.BLUE);

			// Alternating stripes: even positions such as 0 and 2 use history_bg1, and odd ones
			// use history_bg2.
			if(position%2 == 0)
				holder.background.setBackgroundDrawable(holder.dr1);
			else
				holder.background.setBackgroundDrawable(holder.dr2);
			
			switch (INIT_ITEM.values()[position]) {
			case DATE:
				holder.textViewAlarmTime.setText(mData.dateString());
				holder.dataTextView.setText(R.string.date_say);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				break;
			case TIME:
				holder.textViewAlarmTime.setText(mData.alarmString(ProductRef.is24Hour));
				holder.dataTextView.setText(R.string.time_say);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				break;
			case REMINDER1:
				holder.dataTextView.setText((R.string.reminder_say));
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.selectCheck.setVisibility(View.VISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				holder.textViewAlarmTime.setText(mData.alarmString(ProductRef.is24Hour));
				break;
			case UNIT:
				holder.dataTextView.setText(R.string.scale_say);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				// Scale true shows Celsius and false shows Fahrenheit; clicking this row flips it
				// in onListItemClick.
				if(ProductRef.Scale)
					holder.textViewAlarmTime.setText("℃");
				else
					holder.textViewAlarmTime.setText("℉");
				break;
			case CLOCK:
			case NFC_READ_MEM:
			case NFC_CLEAR_MEN:
				// Only the label differs among these three switch rows, so the visibility settings
				// below are shared.
				switch (INIT_ITEM.values()[position]) {
				case CLOCK:
					holder.dataTextView.setText(R.string.clock_on_say);
					break;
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
			default:
				break;
			}

			// The listener is attached before setChecked, so restoring the stored state also runs
			// occl whenever a recycled checkbox changes value.
			holder.selectCheck.setOnCheckedChangeListener(occl);
			// The id carries the row position so that occl can map it back to an INIT_ITEM.
			holder.selectCheck.setId(position);
			
			holder.unitCheck.setOnCheckedChangeListener(occl);
			holder.unitCheck.setId(position+10);
			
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

			Drawable dr2;
			Drawable dr1;
		}
	}
	
	/**
	 * Empty: this page draws nothing on the canvas, and its content comes from the list adapter
	 * set in initData.
	 */
	@Override
	public void doDraw(Canvas canvas)
	{
		
	}

	@Override
	public void initData(ListActivity c, float scale) {
		super.initData(c, scale);


		Vector<AlarmDataBase> vector = new Vector<AlarmDataBase>();
		// Must be set before the adapter is built, because the adapter constructor reads
		// preferences through curActivity.
		curActivity = c; // 目前畫面

		// Slot 2 holds the reminder time that REMINDER1 reads below.
		time[2][0] = ProductRef.ALARM_HR;
		time[2][1] = ProductRef.ALARM_MIN;

		for (INIT_ITEM e : INIT_ITEM.values()) {

			AlarmDataBase mid;
			switch (e) {
			case DATE:
				mid = new AlarmDataBase(R.drawable.view_list_date, time[0]);
				vector.add(mid);
				break;
			case TIME:
				mid = new AlarmDataBase(R.drawable.view_list_clock, time[1]);
				vector.add(mid);
				break;
			case REMINDER1:
				// REMINDER1 has ordinal 3, so this is time[2], filled just above.
				mid = new AlarmDataBase(R.drawable.view_list_alarm, time[e.ordinal() - 1], true);
				vector.add(mid);
				break;
			case UNIT:
				mid = new AlarmDataBase(R.drawable.view_list_cf);
				vector.add(mid);
				break;

			case CLOCK:
				mid = new AlarmDataBase(R.drawable.view_list_lcd, true);
				vector.add(mid); 
				break;
				
			case NFC_READ_MEM:
				mid = new AlarmDataBase(R.drawable.transfer_in, true);
				vector.add(mid);
				break;
			case NFC_CLEAR_MEN:
				mid = new AlarmDataBase(R.drawable.clear_mem, true);
				vector.add(mid);
				break;
			}
		}
		
		
		// Loaded before the adapter so its constructor seeds checkbox state from the saved bits;
		// with nothing saved the value is 0, which leaves both the reminder and the clock off.
		ProductRef.ALARM_ON_OFF_KD = SharedPrefsUtil.getValue(c, "alarm_status_kd", 0);
		lanAdpter = new ListAdapter(c, vector,ProductRef.ALARM_ON_OFF_KD );

		c.setListAdapter(lanAdpter);
	}

	/**
	 * Only two rows react to a plain click; switch rows change through their checkboxes and occl
	 * instead.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		switch (INIT_ITEM.values()[position]) {
		case REMINDER1:
		{
			// The cast requires curActivity to be an EvvaVikActivity.
			DialogSwitch.info((EvvaVikActivity) curActivity, POP.REMINDER.ordinal());
		}
			break;
		case UNIT: {
			// The flipped value is saved under kdunit, and refashScreen and changed_scale record
			// that the scale changed for whatever reads those flags.
			ProductRef.Scale = !ProductRef.Scale;
			SharedPrefsUtil.putValue(curActivity, "kdunit", ProductRef.Scale);
			ProductRef.refashScreen = true;
			SharedPrefsUtil.putValue(curActivity, "changed_scale", true);

		}
			break;
		}
	}
}

/*
 * Builds and drives a settings list for a mat device page: initData fills a vector of icon
 * entries, one per INIT_ITEM constant, wraps it in the nested ListAdapter and installs it on the
 * shared ListActivity. A click maps the row position back to an INIT_ITEM by ordinal and then
 * flips a ProductRef flag, cycles or toggles a stored preference, or opens a dialog, and for some
 * rows asks the adapter to redraw. getView reads the same ProductRef flags and stored preferences
 * to render each row's label and current value, so the click handler and the renderer must agree
 * on keys and defaults. Row position, data index and enum ordinal are assumed to be the same
 * number.
 */
package evvavik.ui.transfer;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.frame.AlarmDataBase;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;
import evvavik.ui.measure.MatMeasure;

public class KpmTransfer extends TransferPage {
	/**
	 * Handle to the preferences file named "data", reassigned on every getView call and read for
	 * the offset and ringtone rows.
	 */
	static SharedPreferences sharedPreferences;
	
	@Override
	public void initData(ListActivity curActivity1, float scale) {
		// The base call refreshes the shared time array that the DATE and TIME entries below are
		// built from, so it must run before the loop.
		super.initData( curActivity1,  scale);
		
		Vector<AlarmDataBase> data=new Vector<AlarmDataBase>();
		
		// Stored in the static field inherited from TransferPage, which the static ListAdapter and
		// the click handler both read.
		curActivity = curActivity1;
		// Loads ProductRef.is_mmHg from key "kpunit", keeping its current value as the default
		// when the key is absent.
		ProductRef.is_mmHg =SharedPrefsUtil.getValue( curActivity, "kpunit",ProductRef.is_mmHg);

		// Entries are appended in enum order, so data index equals ordinal; only DIAPER can be
		// skipped, and because it is the last constant the other indexes stay aligned.
		for(INIT_ITEM item : INIT_ITEM.values()) {
			switch(item){
			case DATE:
				// time[0] holds {year, month, day} and time[1] {hour, minute}, both filled by the
				// base initData.
				data.add(new AlarmDataBase( R.drawable.view_list_date, time[0]));
				break;
			case TIME:
				data.add(new AlarmDataBase( R.drawable.view_list_clock, time[1]));
				break;
			case SCALE:
				data.add(new AlarmDataBase( R.drawable.view_list_cf));
				break;
			case NOTIFY:
				data.add(new AlarmDataBase( R.drawable.view_list_alarm));
				break;
				
			case OFFSET:
				data.add(new AlarmDataBase( R.drawable.sensitivity));
				break;
			case MOVEMENTRANGE:
				data.add(new AlarmDataBase(R.drawable.movement_range));
				break;
			case RINGTONE:
				data.add(new AlarmDataBase(R.drawable.ringtone));
				break;
				
			case AFM:
				// The icon reflects the stored voice flag, which counts as on when the key is
				// absent; AFT and AFH follow the same pattern.
				data.add(new AlarmDataBase( SharedPrefsUtil.getValue(curActivity, "AFM", true)?  R.drawable.view_voice_on : R.drawable.view_voice_off));
				break;
			case AFT:
				data.add(new AlarmDataBase( SharedPrefsUtil.getValue(curActivity, "AFT", true)?  R.drawable.view_voice_on : R.drawable.view_voice_off));
				break;
			case AFH:
				data.add(new AlarmDataBase( SharedPrefsUtil.getValue(curActivity, "AFH", true)?  R.drawable.view_voice_on : R.drawable.view_voice_off));
				break;
				
			case DIAPER:
				// The diaper row exists only for the KS4320 display type; otherwise the list has
				// one row fewer and no position maps to DIAPER.
				if(MatMeasure.displayType == MatMeasure.DISPLAY_TYPE.KS4320)
				data.add(new AlarmDataBase( R.drawable.diaper_sensitivity));
				break;
			}
		}
		// Constructing the adapter also resets ProductRef.isSelected for every item, so each
		// initData call resets that selection state.
		lanAdpter = new ListAdapter(curActivity, data, ProductRef.ALARM_ON_OFF);
		curActivity.setListAdapter(lanAdpter);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Position doubles as the enum ordinal; for example, position 5 is MOVEMENTRANGE.
		INIT_ITEM item = INIT_ITEM.values()[position];
		switch(item){
			case SCALE:
				// In getView, true renders as ℃ and false as ℉; the new value is persisted under
				// "kdunit" and "changed_scale" is flagged true.
				ProductRef.Scale = !ProductRef.Scale;
				SharedPrefsUtil.putValue(curActivity, "kdunit", ProductRef.Scale);
				lanAdpter.notifyDataSetChanged();
				SharedPrefsUtil.putValue(curActivity, "changed_scale", true);
				break;
			case NOTIFY:
				// Only the in-memory flag is flipped; nothing is written to preferences here.
				ProductRef.NOTIFY = !ProductRef.NOTIFY;
				lanAdpter.notifyDataSetChanged();
				break;
				case OFFSET:
					// Opens the MAT_SET_TEMP_OFFSET dialog; no adapter refresh is requested in
					// this branch.
					DialogSwitch.info((EvvaVikActivity)curActivity, POP.MAT_SET_TEMP_OFFSET.ordinal());
	 				break;
				case MOVEMENTRANGE:
	
					// Cycles Middle → High → Low → Middle, storing the text with its level (Middle
					// 2, High 3, Low 1); an absent key reads as Middle, so the first tap stores
					// High, and any other stored text matches no branch and stays unchanged.
					if (SharedPrefsUtil.getValue( curActivity, "MOVEMENTTEXT", "Middle").equals("Middle")) {
						SharedPrefsUtil.putValue( curActivity, "MOVEMENTTEXT" , "High");
						SharedPrefsUtil.putValue( curActivity, "MOVEMENTRANGE", 3);
					} else if (SharedPrefsUtil.getValue( curActivity, "MOVEMENTTEXT" ,"Middle").equals("High")) {
						SharedPrefsUtil.putValue( curActivity, "MOVEMENTTEXT" , "Low");
						SharedPrefsUtil.putValue(curActivity, "MOVEMENTRANGE", 1);
	
					}
					else if (SharedPrefsUtil.getValue( curActivity, "MOVEMENTTEXT" ,"Middle").equals("Low")) {
						SharedPrefsUtil.putValue( curActivity, "MOVEMENTTEXT" , "Middle");
						SharedPrefsUtil.putValue( curActivity, "MOVEMENTRANGE", 2);
	
					}
	
					lanAdpter.notifyDataSetChanged();
					break;
	
				case RINGTONE:
					Log.d("RINGTONE", "RINGTONE onListItemClick: ");
					// Only raises ProductRef.SET_RINGTONE; no redraw is requested in this branch.
					ProductRef.SET_RINGTONE  = true;
					break;
				case AFM : {
					// Toggles the stored flag, reading an absent key as on, so the first tap
					// stores false; refashScreen is raised instead of notifying the adapter.
					SharedPrefsUtil.putValue(curActivity, "AFM", !SharedPrefsUtil.getValue(curActivity, "AFM", true));
					ProductRef.refashScreen = true;
				}
				break;
				
				case AFT : {
					SharedPrefsUtil.putValue(curActivity, "AFT", !SharedPrefsUtil.getValue(curActivity, "AFT", true));
					ProductRef.refashScreen = true;
				}
				break;
				
				case AFH : {
					SharedPrefsUtil.putValue(curActivity, "AFH", !SharedPrefsUtil.getValue(curActivity, "AFH", true));
					ProductRef.refashScreen = true;
				}
				break;
				
				case DIAPER : {
					// Same toggle with an absent key read as true, so the first tap stores false
					// and the row then shows the economic label.
					SharedPrefsUtil.putValue(curActivity, "DIAPER", !SharedPrefsUtil.getValue(curActivity, "DIAPER", true));
					lanAdpter.notifyDataSetChanged();
				}
				break;
				
		}
	}
	
	/**
	 * Renders the settings rows; the row kind comes from the position's enum ordinal, while the
	 * AlarmDataBase entry supplies only the icon and the date and time strings.
	 */
	static class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Vector<AlarmDataBase> data;
		Activity activity ;
	
		public ListAdapter (Context context, Vector<AlarmDataBase> data,int array ){
			mInflater = LayoutInflater.from(context);
			this.data=data;
			activity = (Activity)context;
	
	
			// Every ordinal gets an isSelected entry: false for all items except DIAPER, which is
			// marked true.
			for (INIT_ITEM item : INIT_ITEM.values()){
	
				boolean result = false;
	
				switch(item){
					case DIAPER:
						result = true;
					break;
					default:
						break;
				}
				ProductRef.isSelected.put(item.ordinal(), result);
			}
		}
	
		@Override
		public int getCount() {
			// Follows the vector, so the count is one less than the enum size when the DIAPER row
			// was left out.
			return data.size();
		}
	
	
		private class ViewHolder {
			TextView textViewAlarmTime;
			ImageView titelImageView;
			TextView dataTextView;
			LinearLayout background;
			Drawable dr1,dr2;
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
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Uses the static curActivity from TransferPage, so initData must have set it before
			// the list is drawn.
			sharedPreferences =curActivity.getSharedPreferences("data", Context.MODE_PRIVATE);

			AlarmDataBase mAlarmDataBase = data.get(position);
			
			ViewHolder holder ;
			// A new row inflates the layout and caches its views, both stripe drawables and the
			// fixed icon size in a ViewHolder; a recycled row takes that holder from its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.mat_setting_list_item, null);
				
				holder = new ViewHolder();
				holder.textViewAlarmTime= (TextView) convertView.findViewById(R.id.TextViewAlarmTime);
				holder.titelImageView = (ImageView) convertView.findViewById(R.id.imageViewTitle);
				holder.dataTextView = (TextView) convertView.findViewById(R.id.textViewData);
				holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
				holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
				holder.titelImageView.setLayoutParams(params);
				convertView.setTag(holder);
				holder.textViewAlarmTime.setTextSize(ProductRef.litTitleSize);
				holder.dataTextView.setTextSize(ProductRef.litTitleSize);

			} else 
				holder = (ViewHolder) convertView.getTag();

			holder.titelImageView.setImageResource(mAlarmDataBase.getResId());	
			holder.dataTextView.setTextColor(Color.BLUE);	
	
			// Even positions get history_bg1 and odd ones history_bg2.
			if (position % 2 == 0)
				holder.background.setBackgroundDrawable(holder.dr1);
			else
				holder.background.setBackgroundDrawable(holder.dr2);
			
			INIT_ITEM item = INIT_ITEM.values()[position];
			switch(item){
			case DATE:
				String dateString = mAlarmDataBase.dateString();
				holder.textViewAlarmTime.setText(dateString);
				holder.dataTextView.setText(R.string.date_say);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				break;
			case TIME:
				String alarmString = mAlarmDataBase.alarmString(ProductRef.is24Hour);
				holder.textViewAlarmTime.setText(alarmString);
				holder.dataTextView.setText(R.string.time_say);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				break;
			case SCALE:
				holder.dataTextView.setText(R.string.scale_say);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				if(ProductRef.Scale)
					holder.textViewAlarmTime.setText("℃");
				else
					holder.textViewAlarmTime.setText("℉");
				break;
			case NOTIFY:
				holder.dataTextView.setText(R.string.notification_say);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				if(ProductRef.NOTIFY)
					holder.textViewAlarmTime.setText(R.string.on);
				else
					holder.textViewAlarmTime.setText(R.string.off);
				break;
				case OFFSET:{
					holder.dataTextView.setText(R.string.range_say);
					holder.dataTextView.setVisibility(View.VISIBLE);
					holder.textViewAlarmTime.setVisibility(View.VISIBLE);
					// Stored offsets are in tenths of a degree: the defaults 20 and 40 display as
					// "±2.0 ℃" and "±4.0 ℉", and the unit flag picks which one is shown.
					int offsetC = sharedPreferences.getInt("timeUp", 20);
					int offsetF = sharedPreferences.getInt("timeUpF", 40);
					if(ProductRef.Scale)
					holder.textViewAlarmTime.setText("±"+offsetC / 10.0 + " ℃");
					else
					holder.textViewAlarmTime.setText("±"+offsetF / 10.0 + " ℉");
					break;
				} 
				case MOVEMENTRANGE:{
					holder.dataTextView.setText(activity.getResources().getString(R.string.movement)+"\n"+activity.getResources().getString(R.string.range)+" :");
					holder.dataTextView.setVisibility(View.VISIBLE);

					// Convert values stored as Chinese characters to the English keys
					if (SharedPrefsUtil.getValue( curActivity, "MOVEMENTTEXT" ,"Middle").equals("中")) {
						SharedPrefsUtil.putValue( curActivity, "MOVEMENTTEXT", "Middle");
						SharedPrefsUtil.putValue( curActivity, "MOVEMENTRANGE", 2);

					}
						else if(SharedPrefsUtil.getValue( curActivity, "MOVEMENTTEXT" ,"High").equals("高")){
							SharedPrefsUtil.putValue( curActivity, "MOVEMENTTEXT", "High");
							SharedPrefsUtil.putValue( curActivity, "MOVEMENTRANGE", 3);

						}

						else if(SharedPrefsUtil.getValue( curActivity, "MOVEMENTTEXT" ,"Low").equals("低")){
							SharedPrefsUtil.putValue(curActivity, "MOVEMENTTEXT" , "Low");
							SharedPrefsUtil.putValue(curActivity, "MOVEMENTRANGE" , 1);

						}

					// Read after the conversion above, so the text is already in English form; any
					// unrecognized text still displays as middle.
					String movementText = SharedPrefsUtil.getValue(curActivity, "MOVEMENTTEXT", "Middle");
					int movementRange = SharedPrefsUtil.getValue(curActivity, "MOVEMENTRANGE", 2);

					if (movementText.equals("High"))
						holder.textViewAlarmTime.setText(R.string.high);
					else if (movementText.equals("Middle"))
						holder.textViewAlarmTime.setText(R.string.middle);
					else if (movementText.equals("Low"))
						holder.textViewAlarmTime.setText(R.string.low);
					else
						holder.textViewAlarmTime.setText(R.string.middle);

					break;
				}
				case RINGTONE: {
					holder.dataTextView.setText(R.string.ringtone_say);
					holder.dataTextView.setVisibility(View.VISIBLE);
					holder.textViewAlarmTime.setVisibility(View.VISIBLE);
					holder.textViewAlarmTime.setText(R.string.default_text);

					// The label starts as the localized default text and is replaced by the saved
					// MAT_RINGTONE_NAME when they differ; with no saved name, the fallback is the
					// localized default text itself.
					if(!holder.textViewAlarmTime.getText().equals(sharedPreferences.getString("MAT_RINGTONE_NAME", "(Default)")))
						holder.textViewAlarmTime.setText(sharedPreferences.getString("MAT_RINGTONE_NAME", activity.getResources().getString(R.string.default_text)));

				}
				break;
				
				case AFM: {
					holder.dataTextView.setText(R.string.movement_say);
					holder.dataTextView.setVisibility(View.VISIBLE);
					holder.textViewAlarmTime.setVisibility(View.VISIBLE);
					// Shows on or off from the stored flag, with an absent key shown as on,
					// matching the toggle in onListItemClick.
					holder.textViewAlarmTime.setText(SharedPrefsUtil.getValue(curActivity, "AFM", true) ? activity.getResources().getString(R.string.on) : activity.getResources().getString(R.string.off));
				}
				break;
				
				case AFT: {
					holder.dataTextView.setText(activity.getResources().getString(R.string.temperature)+"\n"+activity.getResources().getString(R.string.variation)+" :");
					holder.dataTextView.setVisibility(View.VISIBLE);
					holder.textViewAlarmTime.setVisibility(View.VISIBLE);
					holder.textViewAlarmTime.setText(SharedPrefsUtil.getValue(curActivity, "AFT", true) ? activity.getResources().getString(R.string.on) : activity.getResources().getString(R.string.off));
				}
				break;
				
				case AFH: {
					holder.dataTextView.setText(R.string.diaper_say);
					holder.dataTextView.setVisibility(View.VISIBLE);
					holder.textViewAlarmTime.setVisibility(View.VISIBLE);
					holder.textViewAlarmTime.setText(SharedPrefsUtil.getValue(curActivity, "AFH", true) ? activity.getResources().getString(R.string.on) : activity.getResources().getString(R.string.off));
				}
				break;
				
				case DIAPER: {
					// true shows the comfortable label and false the economic one; an absent key
					// counts as true.
					if(MatMeasure.displayType == MatMeasure.DISPLAY_TYPE.KS4320) {
						holder.dataTextView.setText("Diaper\nSensitivity:");
						holder.dataTextView.setVisibility(View.VISIBLE);
						holder.textViewAlarmTime.setVisibility(View.VISIBLE);
						holder.textViewAlarmTime.setText(SharedPrefsUtil.getValue(curActivity, "DIAPER",true) ? activity.getResources().getString(R.string.comfortable) : activity.getResources().getString(R.string.economic));
					}
				}
				break;
			}
			// Set on every row so recycled views do not keep a color or transparency from an
			// earlier position.
			holder.textViewAlarmTime.setTextColor(Color.BLACK);	
			holder.titelImageView.setAlpha(255);
			return convertView ;
		}	
	}

	/**
	 * Order defines both row order and click mapping, since initData, getView and onListItemClick
	 * all index values() by position; DIAPER must stay last so that leaving it out does not shift
	 * other rows.
	 */
	public static enum INIT_ITEM{
		DATE,
		TIME,
		SCALE,
		NOTIFY,
		OFFSET,
		MOVEMENTRANGE,
		RINGTONE,
		AFM,
		AFT,
		AFH,
		DIAPER
	}
}

/*
 * Builds the settings list for a kidney-measurement transfer screen, with four rows: measurement
 * period, auto-measure, auto-upload and restart. initData fills one AlarmDataBase per INIT_ITEM
 * and hands them to ListAdapter, whose getView reads the "data" SharedPreferences to render each
 * row's state. onListItemClick toggles the ProductRef auto-measure or upload flags, saves them to
 * the same preferences and posts the ready runnable to show the result. Row position, enum
 * ordinal, checkbox id and the ProductRef.isSelected key are all the same number, so the enum
 * order fixes the list layout.
 */
package evvavik.ui.transfer;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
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
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

/**
 * @ClassName: KpKidenyTransfer
 * @Description:<br>
 * 			TransferPage subclass
 */
public class KpKidenyTransfer extends TransferPage {

    /**
     * Declaration order is the row order; onListItemClick and getView index values() by row
     * position, so reordering constants moves rows and their behaviour together.
     */
    public enum INIT_ITEM
    {
		TIME,REMINDER1, UPLOAD,RESTART
    };
 	public  SharedPreferences sharedPreferences;
 	/**
 	 * Posted through the inherited handler after a click has set title and msg, so the dialog
 	 * shows whatever those fields hold when it runs.
 	 */
 	private  Runnable ready = new Runnable() {
		@Override
		public void run() {
			MyDialog.setContext(curActivity);
			MyDialog.showErrMsgStrAlert(title, msg, Gravity.BOTTOM);
			MyDialog.btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Closing the dialog also sets ProductRef.refashScreen before dismissing.
					ProductRef.refashScreen = true;
					MyDialog.cancel();

				}
			});

		}
	};
	 
	 
	@Override
	public void initData(ListActivity _curActivity,float scale) {
		// The superclass setup runs first; curActivity is then reassigned to the same activity.
		super.initData(_curActivity,scale);
		Vector<AlarmDataBase> data = new Vector<AlarmDataBase>();
		curActivity = _curActivity;
	    // Reads the "kpunit" preference into ProductRef.is_mmHg, using the current value as the
	    // default when the key is absent.
	    ProductRef.is_mmHg = SharedPrefsUtil.getValue(curActivity, "kpunit", ProductRef.is_mmHg);
		// Adds one row per constant in enum order, so data.get(i) always belongs to
		// INIT_ITEM.values()[i].
		for(INIT_ITEM it:INIT_ITEM.values()){
			switch (it) {
			case TIME:
				data.add(new AlarmDataBase(R.drawable.view_list_clock));
				break;
			case REMINDER1:
				data.add(new AlarmDataBase( R.drawable.view_list_alarm));
				break;
			case UPLOAD:
				data.add(new AlarmDataBase( R.drawable.view_list_server));	    
				break;
			case RESTART:
				data.add(new AlarmDataBase( R.drawable.measure_stop));
				break;		
			}

		}
		// ProductRef.KIDNEY_RESTART is passed as the saved selection value that the adapter
		// constructor decodes into isSelected.
		lanAdpter = new ListAdapter(_curActivity, data,
				ProductRef.KIDNEY_RESTART);
		_curActivity.setListAdapter(lanAdpter);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		sharedPreferences = curActivity.getSharedPreferences("data",	Context.MODE_PRIVATE);
		// The clicked position is used directly as an enum ordinal; with four rows only positions
		// 0 to 3 occur.
		switch (INIT_ITEM.values()[position]) {

		case TIME:
			DialogSwitch.info((EvvaVikActivity) curActivity,POP.DENTIST_TIME.ordinal());
			break;

		case UPLOAD:
			title = "自動上傳";
			// Upload is toggled and saved only when CARDID is exactly 10 characters; otherwise the
			// flag stays as it was and only the message is set.
			if (SharedPrefsUtil.CARDID.length() == 10) {
				ProductRef.UPLOAD_ONOFF = !ProductRef.UPLOAD_ONOFF;
				sharedPreferences.edit().putBoolean("UPLOAD_ONOFF",ProductRef.UPLOAD_ONOFF).apply();
				if (ProductRef.UPLOAD_ONOFF) {
					msg = "自動上傳開始";
				} else {
					msg = "自動上傳停止";
				}
			} else {
				msg = "身分證格式有誤,請先做確認";
			}
			// Dropping any pending post first means rapid taps show a single dialog 100 ms after
			// the last one, carrying the latest title and msg.
			handler.removeCallbacks(ready);
			handler.postDelayed(ready, 100);
			break;
		case REMINDER1:
			title = "自動量測";
			ProductRef.DENTIST_ONOFF=!ProductRef.DENTIST_ONOFF;
			if (ProductRef.DENTIST_ONOFF) {
				msg = "自動量測開始";
			} else {
				msg = "自動量測停止";
			}
			sharedPreferences.edit().putBoolean("DENTIST_ONOFF",ProductRef.DENTIST_ONOFF).apply();
			handler.removeCallbacks(ready);
			handler.postDelayed(ready, 100);
			break;
		// Clicking the restart row itself does nothing; its state changes only through its
		// checkbox listener.
		case RESTART:
			break;
		default:
			break;
		}
	}

	/**
	 * Row adapter whose checkbox state lives in the shared ProductRef.isSelected map, keyed by row
	 * position.
	 */
	static class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Vector<AlarmDataBase> data;
		public SharedPreferences sharedPreferences;
		Activity activity;
 
		/**
		 * Adds 8 for each selected row among REMINDER1, UPLOAD and RESTART; TIME never counts. For
		 * example, RESTART alone gives 8, while REMINDER1 and RESTART together give 16.
		 */
		public int getAlarmSelect() {
			int select = 0;
			for (INIT_ITEM it : INIT_ITEM.values()) {
				switch (it) {
			 
				case REMINDER1:
				case UPLOAD:
				case RESTART:
					select = (ProductRef.isSelected.get(it.ordinal())) ? (select + 8)
							: select;
					break;
				default:
					break;
				}

			}
			return select;
		}

		/**
		 * Each checkbox's id is its row position (set in getView), so the id is both the
		 * isSelected key and the enum index. Only a RESTART change recomputes KIDNEY_RESTART and
		 * saves it as "restart".
		 */
		CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				System.out.println(buttonView.getId() + " isChecked  == "+ isChecked);
				ProductRef.isSelected.put(buttonView.getId(), isChecked);
				switch (INIT_ITEM.values()[buttonView.getId()]) {
				case RESTART:
					ProductRef.KIDNEY_RESTART = getAlarmSelect();
					SharedPrefsUtil.putValue(activity, "restart", ProductRef.KIDNEY_RESTART);
					break;
				case REMINDER1:
				case UPLOAD:
					break;
				default:
					break;
				}

			}
		};

		/**
		 * The activity is kept for preference access, so context must be an Activity or the cast
		 * fails.
		 */
		public ListAdapter(Context context, Vector<AlarmDataBase> _data,int selecrData) {
			mInflater = LayoutInflater.from(context);
			data = _data;
			activity = (Activity) context;
			sharedPreferences = activity.getSharedPreferences("data", Context.MODE_PRIVATE);
			for (INIT_ITEM it : INIT_ITEM.values()) {
				boolean selectData = false;
				switch (it) {
				 
				case REMINDER1:
				case UPLOAD:
				case RESTART:
					// Each of the three rows starts checked exactly when the value has bit 8 set:
					// 8 checks all three, while 16 or 0 checks none. TIME always starts unchecked.
					selectData = ((selecrData & 8) == 8) ? true : false;
					break;
				default:
					break;
				}
				ProductRef.isSelected.put(it.ordinal(), selectData);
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
		public long getItemId(int id) {
			return id;

		}

		/**
		 * Caches a row's child views and both background drawables so recycled rows skip
		 * findViewById and resource loading.
		 */
		private class ViewHolder {
			TextView textViewAlarmTime;
			CheckBox selectCheck;
			CheckBox unitCheck;
			ImageView titelImageView;
			TextView dataTextView;
			TextView kPaTextView;
			RelativeLayout background;
			Drawable dr1, dr2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			AlarmDataBase _alarmDataBase = data.get(position);
			sharedPreferences = activity.getSharedPreferences("data",	Context.MODE_PRIVATE);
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
				// Sizes the title icon from ProductRef.titleImg, read as width then height.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
				holder.titelImageView.setLayoutParams(lp);
				convertView.setTag(holder);
				holder.textViewAlarmTime.setTextSize(ProductRef.litTitleSize);
				holder.dataTextView.setTextSize(ProductRef.litTitleSize);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titelImageView.setImageResource(_alarmDataBase.getResId());
			holder.dataTextView.setTextColor(Color.BLUE);
			// Even rows get history_bg1 and odd rows get history_bg2, giving alternating stripes.
			if (position % 2 == 0)
				holder.background.setBackgroundDrawable(holder.dr1);
			else
				holder.background.setBackgroundDrawable(holder.dr2);

			INIT_ITEM itemSelect = INIT_ITEM.values()[position];

			switch (itemSelect) {
			case TIME:
				holder.textViewAlarmTime.setText(_alarmDataBase.alarmString(ProductRef.is24Hour.booleanValue()));
				holder.dataTextView.setText("測量週期 :");
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				// Replaces the alarmString text set above with the "ALARM6_MIN" minutes, which
				// defaults to 2, so this is the text the row finally shows.
				holder.textViewAlarmTime.setText(sharedPreferences.getInt("ALARM6_MIN", 2)+"min");
				break;
			
			case REMINDER1:
				holder.dataTextView.setText("自動測量 :");
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				// Reloading the flag on every bind keeps the row in step with what onListItemClick
				// saved, and also refreshes the global flag.
				ProductRef.DENTIST_ONOFF = sharedPreferences.getBoolean("DENTIST_ONOFF", ProductRef.DENTIST_ONOFF);
				if (ProductRef.DENTIST_ONOFF) {
					holder.textViewAlarmTime.setText(R.string.on);
				} else
					holder.textViewAlarmTime.setText(R.string.off);
				break;
			case UPLOAD:
				holder.dataTextView.setText("自動上傳 :");
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.unitCheck.setVisibility(View.INVISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				ProductRef.UPLOAD_ONOFF = sharedPreferences.getBoolean("UPLOAD_ONOFF", ProductRef.UPLOAD_ONOFF);
				// Whenever the upload row is drawn while CARDID is not 10 characters, upload is
				// forced off in memory and in preferences.
				if (SharedPrefsUtil.CARDID.length() != 10){
					ProductRef.UPLOAD_ONOFF = false;
					sharedPreferences.edit().putBoolean("UPLOAD_ONOFF", false).apply();
				}
				if (ProductRef.UPLOAD_ONOFF) {
					holder.textViewAlarmTime.setText(R.string.on);
				} else
					holder.textViewAlarmTime.setText(R.string.off);
				break;
			 
			case RESTART:
				holder.dataTextView.setText("重新測量 :");
				holder.textViewAlarmTime.setText("");
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				// Only the restart row shows a checkbox; the others hide both checkboxes.
				holder.unitCheck.setVisibility(View.VISIBLE);
				holder.kPaTextView.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
			}

			holder.dataTextView.setTextColor(Color.BLUE);
			holder.textViewAlarmTime.setTextColor(Color.BLACK);
			holder.titelImageView.setAlpha(255);

			holder.selectCheck.setEnabled(true);
			holder.unitCheck.setEnabled(true);

			// The listener is attached before setChecked below, so if the stored value differs
			// from the recycled box's state, the listener fires. For RESTART that re-saves the
			// same value.
			holder.selectCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
			// Both checkboxes get the row position as their id, which the listener reads back.
			holder.selectCheck.setId(position);

			holder.unitCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
			holder.unitCheck.setId(position);
			
			holder.selectCheck.setChecked(ProductRef.isSelected.get(position));
			holder.unitCheck.setChecked(ProductRef.isSelected.get(position));
			

			return convertView;
		}

	}

}

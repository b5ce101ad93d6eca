/*
 * Builds a four-row settings list for a stored reference temperature, the measurement site, a date
 * and a time, in the order of the ITEM enum. initData creates one row entry per enum value and
 * installs a static adapter. onListItemClick turns the clicked position back into an ITEM to open
 * a dialog, a picker or change the site mode. Picked dates and times are clamped to a five-year
 * window and written into the shared ProductRef.calendar, then the adapter redraws. initData must
 * run before any click, since it sets the bounds and the adapter the listeners use.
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
import evvavik.dialog.DatepickerDialogFragment;
import evvavik.dialog.TimepickerDialogFragment;
import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KiSave extends SavePage {

	/**
	 * Set in initData: max is the moment initData runs and min is five years before it; static so
	 * the listeners and both pickers share the same window.
	 */
	public static Calendar mMinCalendar, mMaxCalendar;

	public KiSave(ListActivity context) {
		super(context);
	}


	/**
	 * Each ordinal is a list position: initData, onListItemClick and getView all index
	 * ITEM.values() by position, so reordering values reorders every row together.
	 */
	public enum ITEM {
		RECORD, SITE, DATE, TIME
	}

	/**
	 * Static so the static nested adapter can read the factor passed to initData when it places
	 * the mode icon.
	 */
	static float scaleX = 1;

	@Override
	public void initData(float scalex) {

		mMaxCalendar = new GregorianCalendar();
		mMinCalendar = (Calendar) mMaxCalendar.clone();
		mMinCalendar.add(Calendar.YEAR, -5);

		// Created only when missing, so a date picked earlier survives another call to initData.
		if (ProductRef.calendar == null) {
			ProductRef.calendar = new GregorianCalendar();
		}

		scaleX = scalex;

		languageData = new Vector<SaveDataBase>();
		// Entries are added in enum order, which keeps each list position equal to its ITEM
		// ordinal.
		for (ITEM e : ITEM.values())
			switch (e) {
			case RECORD:
				languageData.add(new SaveDataBase(R.drawable.view_list_therm));
				break;
				
			case SITE:
				languageData.add(new SaveDataBase(R.drawable.view_list_mode));
				break;
			case DATE:
				languageData.add(new SaveDataBase(R.drawable.view_list_date));
				break;
			case TIME:
				languageData.add(new SaveDataBase(R.drawable.view_list_clock));
				break;
			}
		// The third argument is accepted by the adapter constructor but never stored or read.
		lanAdpter = new ListAdapter(context, languageData,
				ProductRef.ALARM_ON_OFF);
		context.setListAdapter(lanAdpter);

	}

	/**
	 * Clamps in two steps, raising the picked instant to at least mMinCalendar and then lowering
	 * that result to at most mMaxCalendar; the second step reads the calendar written by the
	 * first.
	 */
	private DatepickerDialogFragment.OnPickDateListener dateOpdl = new DatepickerDialogFragment.OnPickDateListener() {

		@Override
		public void onPickDate(Calendar cal) {
			ProductRef.calendar.setTimeInMillis(Math.max(cal.getTimeInMillis(),
					mMinCalendar.getTimeInMillis()));
			ProductRef.calendar.setTimeInMillis(Math.min(ProductRef.calendar.getTimeInMillis(),
					mMaxCalendar.getTimeInMillis()));
			lanAdpter.notifyDataSetChanged();

		}
	};
	/**
	 * Same two-step clamp as the date listener, followed by a redraw so the DATE and TIME rows
	 * show the new value.
	 */
	private TimepickerDialogFragment.OnPickTimeListener timeOpdl = new TimepickerDialogFragment.OnPickTimeListener() {

		@Override
		public void onPickTime(Calendar cal) {
			ProductRef.calendar.setTimeInMillis(Math.max(cal.getTimeInMillis(),
					mMinCalendar.getTimeInMillis()));
			ProductRef.calendar.setTimeInMillis(Math.min(ProductRef.calendar.getTimeInMillis(),
					mMaxCalendar.getTimeInMillis()));
			lanAdpter.notifyDataSetChanged();

		}

	};

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes ITEM directly; any position outside the four values throws
		// ArrayIndexOutOfBoundsException.
		ITEM selectItem = ITEM.values()[position];
		switch (selectItem) {
		case RECORD:
			DialogSwitch.info((EvvaVikActivity) context,
					POP.SET_TEMP_VALUE.ordinal());
			break;
		case SITE:
			// Clears GET_TEMPER, RESULT_ID and both tempRam slots before KiRef.rotateMode runs,
			// then sets refashScreen once the mode has changed.
			ProductRef.GET_TEMPER = false;
			
			ProductRef.RESULT_ID = 0;
			KiFunc.tempRam[0] = 0;
			KiFunc.tempRam[1] = 0;
			KiRef.rotateMode(context);
			ProductRef.refashScreen = true;
			break;
		case DATE:
			// The picker gets the current calendar and the same bounds the listener enforces
			// afterwards.
			DatepickerDialogFragment.newInstance(ProductRef.calendar, mMinCalendar, mMaxCalendar, dateOpdl).show(
					ProductRef.cur_activity.getFragmentManager(), "dialog");
			break;
		case TIME:
			TimepickerDialogFragment.newInstance(ProductRef.calendar, mMinCalendar, mMaxCalendar, timeOpdl).show(
					ProductRef.cur_activity.getFragmentManager(), "dialog");
			break;
		}
	}

	public static ListAdapter lanAdpter;

	static class ListAdapter extends BaseAdapter {

		Activity activity;
		
		/**
		 * svContext must be an Activity because it is cast to one; isMeun is ignored.
		 */
		public ListAdapter(Context svContext, Vector<SaveDataBase> langauge,
				int isMeun) {

			mInflater = LayoutInflater.from(svContext);
			this.langauge = langauge;
			this.activity = (Activity) svContext;

		}

		private class ViewHolder {
			CheckBox selectCheck;
			TextView textViewAlarmTime, dataTextView;
			ImageView titelImageView, modeImageView;
			EditText inputEditText;

		}

		private Vector<SaveDataBase> langauge;
		private LayoutInflater mInflater;

		public int getCount() {
			return langauge.size();
		}

		public Object getItem(int position) {
			return langauge.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final SaveDataBase item = langauge.get(position);
			// Views are looked up and sized only when a row is first inflated; recycled rows reuse
			// the holder kept in the tag.
			if (convertView == null) {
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
				RelativeLayout.LayoutParams titleRe = new RelativeLayout.LayoutParams(
						ProductRef.titleImg[0], ProductRef.titleImg[1]);
				holder.titelImageView.setLayoutParams(titleRe);

				RelativeLayout.LayoutParams modeRe = new RelativeLayout.LayoutParams(
						ProductRef.titleImg[0], ProductRef.titleImg[1]);
				// The margin scales with the page factor, for example scaleX 1.5 gives a margin of
				// 390.
				modeRe.leftMargin = (int) (260 * scaleX);
				holder.modeImageView.setLayoutParams(modeRe);

				holder.textViewAlarmTime.setTextSize(ProductRef.listTeatSize);
				holder.dataTextView.setTextSize(ProductRef.listTeatSize);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titelImageView.setImageResource(item.getResId());
			holder.dataTextView.setTextColor(Color.BLUE);
			// Ids come from the position, 0 to 3 for the edit fields and 10 to 13 for the
			// checkboxes, so they differ across the four rows.
			holder.inputEditText.setId(position);

			switch (ITEM.values()[position]) {
			case RECORD:
				holder.dataTextView.setText(R.string.record_say);

				holder.inputEditText.setVisibility(View.INVISIBLE);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.titelImageView.setVisibility(View.VISIBLE);
				holder.modeImageView.setVisibility(View.INVISIBLE);
				// limits (tenths of a degree) depend on the unit and the selected mode
				int tmp = 375;
				// Celsius when Scale is true: forehead mode allows 32.2 to 43.3 degrees, other
				// modes 0.0 to 100.0, with 37.5 as default.
				if(ProductRef.Scale){
					tmp = SharedPrefsUtil.getValue(activity, "ki_save_temper", 375);
					if(KiRef.MODE.FOREHEAD.ordinal() == KiRef.SelectMode){
						ProductRef.maxtmp = 433;
						ProductRef.mintmp = 322;
						ProductRef.defaultTmp = 375;
					}else{
						ProductRef.maxtmp = 1000;
						ProductRef.mintmp = 0;
						ProductRef.defaultTmp = 375;
					}
				}else{
					// Fahrenheit branch: forehead mode allows 89.9 to 109.9 degrees, other modes
					// 32.0 to 212.0, with 99.5 as default.
					tmp = SharedPrefsUtil.getValue(activity, "ki_save_temper_f", 995);
					if(KiRef.MODE.FOREHEAD.ordinal() == KiRef.SelectMode){
						ProductRef.maxtmp = 1099;
						ProductRef.mintmp = 899;
						ProductRef.defaultTmp = 995;
					}else{
						ProductRef.maxtmp = 2120;
						ProductRef.mintmp = 320;
						ProductRef.defaultTmp = 995;
					}
				}

				// Clamps the stored value into the range just chosen; for example a stored 450 in
				// Celsius forehead mode becomes 433 and is shown as 43.3.
				tmp = Math.min(tmp, ProductRef.maxtmp);
				tmp = Math.max(tmp, ProductRef.mintmp);
				
					// The clamped value is written back, so drawing this row can overwrite the
					// stored setting whenever the current mode narrows the range.
					if (ProductRef.Scale){
						SharedPrefsUtil.putValue(activity, "ki_save_temper", tmp);
						holder.textViewAlarmTime.setText((((double) tmp) / 10.0) + " \u2103");
					}
					else {
						SharedPrefsUtil.putValue(activity, "ki_save_temper_f", tmp);
						holder.textViewAlarmTime.setText((((double) tmp) / 10.0) + " \u2109");
					}
				break;
				
			case SITE:
				holder.titelImageView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
				holder.dataTextView.setText("SITE :");
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.modeImageView.setVisibility(View.VISIBLE);
				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.inputEditText.setVisibility(View.INVISIBLE);
				// KiRef.SelectMode is used as an index into itemResid, so it must stay within that
				// array.
				holder.modeImageView.setImageResource(KiRef.itemResid[KiRef.SelectMode]);
				break;
			
			case DATE:

				holder.titelImageView.setVisibility(View.VISIBLE);
				// The DATE and TIME rows both read the shared calendar, so one
				// notifyDataSetChanged after a pick refreshes both.
				holder.textViewAlarmTime.setText(sDateFmt.format(ProductRef.calendar.getTime()));
				
				holder.dataTextView.setText(R.string.date_say);
				holder.dataTextView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);

				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.inputEditText.setVisibility(View.INVISIBLE);
				holder.modeImageView.setVisibility(View.INVISIBLE);

				break;
			case TIME:

				holder.titelImageView.setVisibility(View.VISIBLE);
				holder.textViewAlarmTime.setText(sTimeFmt.format(ProductRef.calendar.getTime()));
				holder.textViewAlarmTime.setVisibility(View.VISIBLE);
				holder.dataTextView.setText(R.string.time_say);
				holder.dataTextView.setVisibility(View.VISIBLE);

				holder.selectCheck.setVisibility(View.INVISIBLE);
				holder.inputEditText.setVisibility(View.INVISIBLE);
				holder.modeImageView.setVisibility(View.INVISIBLE);
				break;

			}
			// Set after the switch on every call, so a recycled checkbox takes the id of its
			// current row.
			holder.selectCheck.setId(position + 10);

			return convertView;

		}

	}
}

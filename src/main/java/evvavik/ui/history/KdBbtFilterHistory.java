/*
 * Loads the resultdata rows whose timestamp lies between ProductRef's start and end calendars from
 * the current user's database, newest first, and shows them through a view-holder list adapter.
 * While reading the rows, initData also builds a tab-separated text table of value, date and time.
 * It wraps that table with the user name, a header chosen by ProductRef.Scale and a closing line,
 * and stores the result in ProductRef.email_message. The adapter is kept in
 * ProductRef.resultDataAdpter, which onListItemClick reads by position, so initData must run
 * before any click is handled.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KdBbtFilterHistory extends HistoryPage {
	public KdBbtFilterHistory(ListActivity context) {
		super(context);
	}

	/**
	 * Header lines for the text summary: Massage_C is used when ProductRef.Scale is true and
	 * Massage_F when it is false. Their tabs line up with the rows appended in initData.
	 */
	public String Massage_C = "Record(℃)     \tDate          \tTime\n";
	public String Massage_F = "Record(℉)     \tDate          \tTime\n";
	public String endMassage = "\nEvvaVik wishes you the best of health.";

	@Override
	public void initData() {
		System.out.println("BBT ==========  ");
		String date_col = "mydatetime";
		String systonic_col = "systonic";
		String diastonic_col = "diastonic";
		String id_col = "id";
		String ipd_col = "ipd";

		// Both bounds come from shared calendars and are formatted to the minute only, so seconds
		// set on those calendars are ignored.
		Date startDate = ProductRef.startCalendar.getTime();
		Date endDate = ProductRef.endCalendar.getTime();
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The database name is the KdRef name followed by the user id, so each user reads a
		// separate database.
		db = new DBConnection(context, KdRef.getDatabaseName() + ProductRef.userId)
				.getReadableDatabase();

		// The end bound gets ":59" appended, so an end of 18:30 becomes "18:30:59" and readings
		// within that last minute still match. Rows are sorted newest first, and id breaks ties
		// between equal timestamps.
		Cursor cr = db.query("resultdata", null, date_col + " BETWEEN " + "'"
				+ simpleDate.format(startDate) + "'" + " AND " + "'"
				+ simpleDate.format(endDate) + ":59'", null, null, null, date_col
				+ " DESC , " + id_col + " DESC ");

		resultData = new Vector<DataBank>();
		// Slots used: ints 0 id, 1 systonic, 2 diastonic, 4 ipd; strings 0 date, 1 time. Both
		// arrays are refilled for every row before being passed to DataBank.
		int intData4[] = new int[5];
		String StringData4[] = new String[2];
		// The summary is cleared first so that calling initData again rebuilds the text instead of
		// appending to the old one.
		setDataStr("");
		while (cr.moveToNext()) {
			StringData4[0] = DBConnection.getDateTimeFormat(
					cr.getString(cr.getColumnIndex(date_col)),
					ProductRef.DATE_FORMAT);
			StringData4[1] = DBConnection.getDateTimeFormat(
					cr.getString(cr.getColumnIndex(date_col)),
					ProductRef.TIME_FORMAT);
			intData4[0] = cr.getInt(cr.getColumnIndex(id_col));
			intData4[1] = cr.getInt(cr.getColumnIndex(systonic_col));
			intData4[2] = cr.getInt(cr.getColumnIndex(diastonic_col));
			intData4[4] = cr.getInt(cr.getColumnIndex(ipd_col));
			resultData.add(new DataBank(StringData4, intData4,
					DataBank.TYPE.DEFAULT));

			// Values are stored in hundredths: with Scale true, systonic 3655 prints as 36.55;
			// otherwise the diastonic column is used, so 9779 prints as 97.79.
			if (ProductRef.Scale)
				setDataStr(getDataStr()
						+ String.format("%4.2f        \t%s     \t%s\n",
								(double) intData4[1] / 100, StringData4[0],
								StringData4[1]));
			else
				setDataStr(getDataStr()
						+ String.format("%5.2f       \t%s     \t%s\n",
								(double) intData4[2] / 100, StringData4[0],
								StringData4[1]));
		}

		// The cursor is closed before the database it reads from.
		cr.close();
		db.close();

		// The header is chosen by the same Scale flag as the rows, so the column unit matches the
		// values that were printed.
		if (ProductRef.Scale)
			ProductRef.email_message = ProductRef.userName + "\n" + Massage_C
					+ getDataStr() + endMassage;
		else
			ProductRef.email_message = ProductRef.userName + "\n" + Massage_F
					+ getDataStr() + endMassage;

		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
		// The row count is stored before DialogSwitch.info is called, so anything reading
		// dataCount during that call sees the new count.
		DialogSwitch.dataCount = ProductRef.resultDataAdpter.getCount();
		System.out.println(ProductRef.email_message);
		if(ProductRef.showFilterResult)
		DialogSwitch.info((EvvaVikActivity) context, POP.NO_DATA.ordinal());
	}

	/**
	 * Copies the tapped row into ProductRef fields and switches the screen type to
	 * HISTORY_TO_RESULT. KdRef.SelectMode must be a valid MODE ordinal, or values() throws.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		DataBank item = (DataBank) ProductRef.resultDataAdpter.getItem(position);
		ProductRef.RESULT_ID = item.getId();
		ProductRef.Systolic = item.getSystonic();
		ProductRef.Diastolic = item.getDiastonic();
		ProductRef.resultDate = item.getDate();
		ProductRef.resultTime = item.getTime();
		ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
		ProductRef.INFO = item.getIpd();
		// Only BASAL and ORAL ask the activity to speak; any other mode leaves the click silent.
		switch (KdRef.MODE.values()[KdRef.SelectMode]) {
		case BASAL:
		case ORAL:
			try {
				((EvvaVikActivity) context)
						.resultSpeaker(STATUS.VOICE_RESULT_AGO);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Wraps the vector built by initData: positions index the vector directly, and getItemId
	 * returns the position itself.
	 */
	static class ListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Vector<DataBank> data;

		public ListAdapter(Context context, Vector<DataBank> output) {
			mInflater = LayoutInflater.from(context);
			this.data = output;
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

		public View getView(int position, View convertView, ViewGroup parent) {
			DataBank bank = (DataBank) data.get(position);
			ViewHolder holder;
			// A row is inflated and searched only when no recycled view is offered; later calls
			// reuse the holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_bbt, null);

				holder.textViewResult = (TextView) convertView
						.findViewById(R.id.textViewSys);
				holder.dataDate = (TextView) convertView
						.findViewById(R.id.textViewDate);
				holder.dataTime = (TextView) convertView
						.findViewById(R.id.textViewTime);
				holder.background = (LinearLayout) convertView
						.findViewById(R.id.itemList);
				holder.dr1 = parent.getResources().getDrawable(
						R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(
						R.drawable.history_bg2);
				holder.SMS = (ImageView) convertView
						.findViewById(R.id.imageViewSMS);
				holder.Email = (ImageView) convertView
						.findViewById(R.id.imageViewEmail);
				holder.MENSES = (ImageView) convertView
						.findViewById(R.id.imageViewMenses);
				holder.SEX = (ImageView) convertView
						.findViewById(R.id.imageViewSex);

				// Text sizes are applied only at inflation, so recycled rows keep the sizes they
				// were given then.
				holder.textViewResult.setTextSize(ProductRef.listTeatSize);
				holder.dataDate.setTextSize((float) (0.8 * ProductRef.litTitleSize));
				holder.dataTime.setTextSize((float) (0.8 * ProductRef.litTitleSize));
				convertView.setTag(holder);
			} else {
				// view already defined, retrieve view holder
				holder = (ViewHolder) convertView.getTag();
			}

			// BBT rows hold hundredths (SaveResult, KdSave), whatever mode was read last
			switch (KdRef.MODE.BASAL) {
			case BASAL:
				if (ProductRef.Scale)
					holder.textViewResult.setText(String.format("%5.2f",
							(double) bank.getSystonic() / 100));
				else
					holder.textViewResult.setText(String.format("%5.2f",
							(double) bank.getDiastonic() / 100));
				break;
			default:
				if (ProductRef.Scale)
					holder.textViewResult.setText(String.format("%4.1f",
							(double) bank.getSystonic() / 10));
				else
					holder.textViewResult.setText(String.format("%4.1f",
							(double) bank.getDiastonic() / 10));
				break;
			}
			holder.dataDate.setText(bank.getDate());
			holder.dataTime.setText(bank.getTime());

			// Even positions get history_bg1 and odd positions history_bg2, which gives
			// alternating row shading.
			if (position % 2 == 0)
				holder.background.setBackgroundDrawable(holder.dr1);
			else
				holder.background.setBackgroundDrawable(holder.dr2);

			// ipd bit flags: 4 message, 2 e-mail, 8 menses, 0x10 intercourse
			if ((bank.getIpd() & 4) == 4)
				holder.SMS.setVisibility(ImageView.VISIBLE);
			else
				holder.SMS.setVisibility(ImageView.INVISIBLE);
			// Each flag is tested on its own, so ipd 12 (8 + 4) shows the message and menses icons
			// and hides the e-mail and intercourse icons.
			if ((bank.getIpd() & 2) == 2)
				holder.Email.setVisibility(ImageView.VISIBLE);
			else
				holder.Email.setVisibility(ImageView.INVISIBLE);
			if ((bank.getIpd() & 8) == 8)
				holder.MENSES.setVisibility(ImageView.VISIBLE);
			else
				holder.MENSES.setVisibility(ImageView.INVISIBLE);

			if ((bank.getIpd() & 0x10) == 0x10)
				holder.SEX.setVisibility(ImageView.VISIBLE);
			else
				holder.SEX.setVisibility(ImageView.INVISIBLE);

			return convertView;
		}

		/**
		 * Caches one inflated row's child views and its two background drawables, so getView
		 * avoids findViewById on reuse.
		 */
		private class ViewHolder {
			TextView textViewResult;
			TextView dataDate;
			TextView dataTime;
			LinearLayout background;
			Drawable dr1, dr2;
			ImageView SMS;
			ImageView Email;
			ImageView MENSES;
			ImageView SEX;
		}
	}
}

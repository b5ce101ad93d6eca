/*
 * Lists every row of the current user's resultdata table, newest first, without any date filter or
 * text summary. initData reads all rows into DataBank objects and installs a view-holder adapter
 * in ProductRef.resultDataAdpter. onListItemClick then reads that adapter by position, so initData
 * must run first. A click copies the row into ProductRef fields, switches the screen type and, in
 * ORAL or BASAL mode, asks the activity to speak the result.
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

import java.util.Locale;
import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class KdBbtHistory extends HistoryPage {
	public KdBbtHistory(ListActivity context) {
		super(context);
	}

	@Override
	public void initData() {
		// one database per user
		db = new DBConnection(context, KdRef.getDatabaseName() + ProductRef.userId)
				.getReadableDatabase();
		Cursor cr = null;
		// With no selection, every row is returned; the order is newest timestamp first, and the
		// higher id comes first when timestamps are equal.
		cr = db.query("resultdata", null, null, null, null, null,
				"mydatetime DESC , ID DESC");

		resultData = new Vector<DataBank>();
		// Slots used: ints 0 id, 1 systonic, 2 diastonic, 4 ipd; strings 0 date, 1 time. Both
		// arrays are refilled for each row.
		int intData4[] = new int[5];
		String StringData4[] = new String[2];
		while (cr.moveToNext()) {
			StringData4[0] = DBConnection.getDateTimeFormat(
					cr.getString(cr.getColumnIndex("mydatetime")),
					ProductRef.DATE_FORMAT);
			StringData4[1] = DBConnection.getDateTimeFormat(
					cr.getString(cr.getColumnIndex("mydatetime")),
					ProductRef.TIME_FORMAT);
			intData4[0] = cr.getInt(cr.getColumnIndex("id"));
			intData4[1] = cr.getInt(cr.getColumnIndex("systonic"));
			intData4[2] = cr.getInt(cr.getColumnIndex("diastonic"));
			intData4[4] = cr.getInt(cr.getColumnIndex("ipd"));
			resultData.add(new DataBank(StringData4, intData4,
					DataBank.TYPE.DEFAULT));
		}

		cr.close();
		db.close();
		// The adapter is stored in ProductRef so that onListItemClick reads the same list the
		// screen shows.
		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
	}

	/**
	 * Copies the tapped row's id, values, date, time and ipd into ProductRef before changing the
	 * screen type. KdRef.SelectMode must be a valid MODE ordinal.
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
		// Only ORAL and BASAL trigger the spoken result; any other mode ends the click without
		// speech.
		switch (KdRef.MODE.values()[KdRef.SelectMode]) {
		case ORAL:
		case BASAL:
			try {
				((EvvaVikActivity) context)
						.resultSpeaker(STATUS.VOICE_RESULT_AGO);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	static class ListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Vector<DataBank> data;

		/**
		 * Positions index the vector directly, and getItemId returns the position unchanged.
		 */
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
			// Inflation and view lookups happen once per row view; recycled views bring their
			// holder in the tag.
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

				// Text sizes are set only on a freshly inflated row and carry over when that row
				// is recycled.
				holder.textViewResult.setTextSize(ProductRef.listTeatSize);
				holder.dataDate.setTextSize((float) (0.8 * ProductRef.litTitleSize));
				holder.dataTime.setTextSize((float) (0.8 * ProductRef.litTitleSize));
				convertView.setTag(holder);
			} else {
				// view already defined, retrieve view holder
				holder = (ViewHolder) convertView.getTag();
			}

			// Values are hundredths, formatted with the device locale: 3655 shows as "36.55", or
			// "36,55" where a comma is the decimal separator. Scale picks the systonic column when
			// true and diastonic otherwise.
			if (ProductRef.Scale)
				holder.textViewResult.setText(String.format(Locale.getDefault(),
						"%5.2f", (float) bank.getSystonic() / 100));
			else
				holder.textViewResult.setText(String.format(Locale.getDefault(),
						"%5.2f", (float) bank.getDiastonic() / 100));
			holder.dataDate.setText(bank.getDate());
			holder.dataTime.setText(bank.getTime());

			// Backgrounds alternate by position parity: even rows get history_bg1 and odd rows
			// history_bg2.
			if (position % 2 == 0)
				holder.background.setBackgroundDrawable(holder.dr1);
			else
				holder.background.setBackgroundDrawable(holder.dr2);

			// ipd bit flags: 4 message, 2 e-mail, 8 menses, 0x10 intercourse
			if ((bank.getIpd() & 4) == 4)
				holder.SMS.setVisibility(ImageView.VISIBLE);
			else
				holder.SMS.setVisibility(ImageView.INVISIBLE);
			// Each flag is checked separately, so ipd 0x18 shows the menses and intercourse icons
			// while hiding message and e-mail.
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
		 * Holds one row's child views and both background drawables, so they are looked up only
		 * when the row is inflated.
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

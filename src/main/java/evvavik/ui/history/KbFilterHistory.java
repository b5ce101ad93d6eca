/*
 * Loads measurement rows for the current user between ProductRef.startCalendar and endCalendar
 * from a per-user SQLite database, newest first, and shows them in the list. Each row becomes a
 * DataBank held in the shared resultData vector. It is also appended as a text line to dataStr,
 * which together with the user name and a closing line forms ProductRef.email_message. The adapter
 * then renders each DataBank with the columns picked by ProductRef.bmi_history_switch.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KbFilterHistory extends HistoryPage {

	public String endMassage = "\nAcme Health wishes you the best of health.";

	public KbFilterHistory(ListActivity context) {
		super(context);
	}

	@Override
	public void initData() {
		super.initData();
		Date startdatetime = ProductRef.startCalendar.getTime();
		Date enddatetime = ProductRef.endCalendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// The database name is suffixed with the stored user id, so each user reads a separate
		// database.
		DBConnection dbconnect = new DBConnection(context,
				"kb_result_data_db_"
						+ SharedPrefsUtil.getValue(context, "userid", 0));
		
		db = dbconnect.getReadableDatabase();
		// Bounds are formatted to the minute and the end gets ':59' appended, so an end of 18:30
		// also matches rows stamped 18:30:59; the comparison is on text, so it relies on
		// mydatetime using the same zero-padded layout.
		Cursor c = db
				.query("resultdata",
						null,
						"mydatetime BETWEEN '"
								+ sdf.format(startdatetime) + "' AND '"
								+ sdf.format(enddatetime) + ":59'", null, null,
						null, "mydatetime DESC , id DESC");

		resultData = new Vector<DataBank>();

		// One array is reused for every row; only indices 0 to 2 are filled here, from the columns
		// id, year and month.
		double[] data = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		String[] datetime = { "", "" };
		setDataStr("");
		// dataStr is cleared first so that repeated initData calls rebuild the text instead of
		// appending to an earlier run.
		while (c.moveToNext()) {

			datetime[0] = DBConnection.getDateTimeFormat(c.getString(c
					.getColumnIndex("mydatetime")),
					ProductRef.DATE_FORMAT);
			datetime[1] = DBConnection.getDateTimeFormat(c.getString(c
					.getColumnIndex("mydatetime")),
					ProductRef.TIME_FORMAT);

			data[0] = c.getDouble(c
					.getColumnIndex("id"));
			data[1] = c.getDouble(c
					.getColumnIndex("year"));
			data[2] = c.getDouble(c
					.getColumnIndex("month")); 
			resultData.add(new DataBank(datetime, data, true));

			// Stored values are in tenths: data[1] goes through ProductRef.getWeight and is then
			// divided by 10, and data[2] is divided by 10, so 225 prints as 22.5.
			setDataStr(getDataStr()
					+ String.format("WEIGHT: %4.1f %s      \tBMI: %4.1f     \t%s \t%s\n",(ProductRef.getWeight(data[1])/ 10.0),ProductRef.WeiUnit[ProductRef.iWeiUnitShow], data[2] / 10.0 ,datetime[0], datetime[1]));
		}
		c.close();
		// The cursor and the database are both closed before the adapter is built; the adapter
		// reads only the in-memory resultData.
		db.close();
		ProductRef.resultDataAdpter = new KbFilterHistory.ListAdapter(context,
				resultData);

		context.setListAdapter(ProductRef.resultDataAdpter);

		ProductRef.email_message = ProductRef.userName + "\n" + getDataStr()
				+ endMassage;

		// Records the row count from the new adapter; when ProductRef.showFilterResult is true,
		// the NO_DATA info dialog is shown on the activity, which must be an EvvaVikActivity for
		// the cast to succeed.
		DialogSwitch.dataCount = ProductRef.resultDataAdpter.getCount();
		System.out.println(ProductRef.email_message);
		if (ProductRef.showFilterResult == true) {
			DialogSwitch.info((EvvaVikActivity) context, POP.NO_DATA.ordinal());

		}
	}

	@Override
	public void busIdelFunction(Messenger mBTSendMessenger, Message msg)
			throws RemoteException {
		super.busIdelFunction(mBTSendMessenger,msg);
	}

	static class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Vector<DataBank> data;
		private Context context;

		public ListAdapter(Context context, Vector<DataBank> data) {
			mInflater = LayoutInflater.from(context);
			this.data = data;
			this.context = context;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int index) {
			return data.get(index);
		};

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {

			DataBank db = data.get(index);
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.list_item_kb, null);
				holder.dataSMS = (ImageView) view
						.findViewById(R.id.imageViewSMS);
				holder.dataEMAIL = (ImageView) view
						.findViewById(R.id.imageViewEMAIL);
				holder.dataSysotonic = (TextView) view
						.findViewById(R.id.textViewSys);
				holder.dataDiasotonic = (TextView) view
						.findViewById(R.id.textViewDia);
				holder.dataDate = (TextView) view
						.findViewById(R.id.textViewDate);
				holder.dataTime = (TextView) view
						.findViewById(R.id.textViewTime);
				holder.background = (LinearLayout) view
						.findViewById(R.id.itemList);

				// Both alternating backgrounds are fetched once per inflated view and cached in
				// the holder, so recycled rows reuse them.
				holder.dr1 = parent.getResources().getDrawable(
						R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(
						R.drawable.history_bg2);

				holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataDiasotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
				holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));
				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The switch chooses which pair of DataBank fields fills the two value columns. A zero
			// value shows as ***, except weight in case 0, which is always printed. Values are in
			// tenths, so 725 prints 72.5, and case 3 cuts BMR to an integer, so 15234 prints 1523.
			// Any other switch value leaves the recycled view's previous text.
			switch (ProductRef.bmi_history_switch) {
			case 0:
				holder.dataSysotonic.setText(String.format("%4.1f",
						(float) (ProductRef.getWeight(db.getWeight()) / 10.0)));
				if (db.getBmi() == 0) {
					holder.dataDiasotonic.setText("***");
				} else {
					holder.dataDiasotonic.setText(String.format("%4.1f",
							(float) (db.getBmi() / 10.0)));
				}
				break;
			case 1:
				if (db.getFat() == 0) {
					holder.dataSysotonic.setText("***");
				} else {
					holder.dataSysotonic.setText(String.format("%4.1f",
							(float) (db.getFat() / 10.0)));
				}
				if (db.getVisfat() == 0) {
					holder.dataDiasotonic.setText("***");
				} else {
					holder.dataDiasotonic.setText(String.format("%4.1f",
							(float) (db.getVisfat() / 10.0)));
				}
				break;
			case 2:
				if (db.getBone() == 0) {
					holder.dataSysotonic.setText("***");
				} else {
					holder.dataSysotonic
							.setText(String.format(
									"%4.1f",
									(float) (ProductRef.getWeight(db
											.getBone()) / 10.0)));
				}
				if (db.getWater() == 0) {
					holder.dataDiasotonic.setText("***");
				} else {
					holder.dataDiasotonic.setText(String.format("%4.1f",
							(float) (db.getWater() / 10.0)));
				}

				break;
			case 3:
				if (db.getMuscle() == 0) {
					holder.dataSysotonic.setText("***");
				} else {
					holder.dataSysotonic.setText(String.format("%4.1f",
							(float)(db.getMuscle() / 10.0)));
				}
				if (db.getBmr()== 0) {
					holder.dataDiasotonic.setText("***");
				} else {
					holder.dataDiasotonic.setText(String.format("%4d",
							(int)(db.getBmr() / 10.0)));
				}
				break;
			}

			holder.dataSysotonic.setGravity(Gravity.RIGHT
					| Gravity.CENTER_VERTICAL);
			holder.dataDiasotonic.setGravity(Gravity.RIGHT
					| Gravity.CENTER_VERTICAL);

			holder.dataDate.setText(db.getDate());
			// ipd is a bit set: the 4 bit shows the SMS icon and the 2 bit the email icon, so 6
			// shows both and 4 shows only SMS; INVISIBLE keeps the icon's space so the columns
			// stay aligned.
			if ((db.getIpd() & 4) == 4) {
				holder.dataSMS.setVisibility(ImageView.VISIBLE);
			} else {
				holder.dataSMS.setVisibility(ImageView.INVISIBLE);
			}
			if ((db.getIpd() & 2) == 2) {
				holder.dataEMAIL.setVisibility(ImageView.VISIBLE);
			} else {
				holder.dataEMAIL.setVisibility(ImageView.INVISIBLE);
			}
			holder.dataTime.setText(db.getTime());
			// Even rows get dr1 and odd rows get dr2, giving alternating stripes.
			if (index % 2 == 0) {
				holder.background.setBackgroundDrawable(holder.dr1);
			} else {
				holder.background.setBackgroundDrawable(holder.dr2);
			}

			return view;
		}

		private class ViewHolder {
			TextView dataSysotonic, dataDiasotonic, dataDate, dataTime;
			ImageView dataSMS, dataEMAIL;
			LinearLayout background;
			Drawable dr1, dr2;
		}
	}
}

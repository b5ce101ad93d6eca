/*
 * Loads temperature records for the date range in ProductRef from a per-user result database,
 * newest first, shows them in a list and builds a plain-text email body from them. initData opens
 * the database, picks a query by product, walks the cursor into DataBank rows and a text block,
 * and closes the cursor and database. It then installs a ListAdapter on the hosting ListActivity
 * and publishes it through ProductRef.resultDataAdpter. onListItemClick reads rows back from that
 * shared adapter, so initData must have run first. ProductRef.Scale picks the Celsius or
 * Fahrenheit reading both in the text and in the list.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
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

public class KdFilterHistory extends HistoryPage {
	
	/**
	 * Email header lines: Massage_C is used when ProductRef.Scale is true and Massage_F otherwise.
	 */
	public String Massage_C = "Record(℃)     	Date          	Time\n";
	public String Massage_F = "Record(℉)     	Date          	Time\n";
	public String endMassage = "\n" + "EvvaVik wishes you the best of health.";
	
	
	public KdFilterHistory(ListActivity context) {
		super(context);
	}
	
	public void initData() {
		
		Calendar startCalendar = ProductRef.startCalendar;
		Calendar endCalendar = ProductRef.endCalendar;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		// Each user has a separate database file, named from the product's database name with the
		// user id appended.
		DBConnection dbConnection = new DBConnection(context, KdRef.getDatabaseName() + ProductRef.userId);
		db = dbConnection.getReadableDatabase();
		Cursor cursor;
		
		// Only CBT adds a condition on the heartrate column; every other product filters by date
		// alone.
		switch (KdRef.getProduct()) {
		case CBT:
			// A positive KdRfcType matches one mode with heartrate = ?. Zero or less keeps only
			// rows whose heartrate is NULL, which needs no bound value, so the argument array has
			// 3 or 2 slots to match the placeholders.
			String HeartRateCondition = ProductRef.KdRfcType > 0
					? String.format("%s = ?", "heartrate")
					: String.format("%s IS NULL", "heartrate");
			String[] conditionDict;
			if (ProductRef.KdRfcType > 0) {
				conditionDict = new String[3];
			} else {
				conditionDict = new String[2];
			}
			conditionDict[0] = sdf.format(startCalendar.getTime());
			// The end bound is formatted only to the minute, so ':59' is appended to take in
			// stored times whose seconds fall inside that last minute; for example, an end of
			// 10:30 becomes 10:30:59.
			conditionDict[1] = sdf.format(endCalendar.getTime()) + ":59";
			if (ProductRef.KdRfcType > 0) {
				// KdRfcType is used as an index into the modes, and each listed case binds that
				// mode's ordinal, which is the same index; for example, KdRfcType 2 binds "2". An
				// index past the last mode throws.
				KdRef.MODE type = KdRef.MODE.values()[ProductRef.KdRfcType];
				switch (type) {
                case FOREHEAD:
                	conditionDict[2] = String.valueOf(KdRef.MODE.FOREHEAD.ordinal());
                    break;
                case AXILLARY:
                	conditionDict[2] = String.valueOf(KdRef.MODE.AXILLARY.ordinal());
                    break;
				case BATH:
					conditionDict[2] = String.valueOf(KdRef.MODE.BATH.ordinal());
					break;
                case LIQUID:
                    conditionDict[2] = String.valueOf(KdRef.MODE.LIQUID.ordinal());
                    break;
                case HOTWATER:
                    conditionDict[2] = String.valueOf(KdRef.MODE.HOTWATER.ordinal());
                    break;
                case ANIMMAL:
                    conditionDict[2] = String.valueOf(KdRef.MODE.ANIMMAL.ordinal());
                    break;
                case AMBIENT:
                	conditionDict[2] = String.valueOf(KdRef.MODE.AMBIENT.ordinal());
                    break;
				default:
					break;
				}
			}				
			// Rows come newest first, and id breaks ties between equal timestamps.
			cursor = db.query("resultdata",
					null,
					"mydatetime BETWEEN ? AND ? AND " + HeartRateCondition,
					conditionDict,
					null,
					null,
					"mydatetime DESC , id DESC");
			break;
		default:
			cursor = db.query("resultdata",
					null,
					"mydatetime BETWEEN ? AND ?",
					new String[] {sdf.format(startCalendar.getTime()), sdf.format(endCalendar.getTime()) + ":59"},
					null,
					null,
					"mydatetime DESC , id DESC");
			break;
		}

		resultData = new Vector<DataBank>();
		// Slots 0, 1, 2 and 4 are filled from each row; slot 3 is not read here and stays 0. The
		// same two arrays are refilled on every pass.
		int[] data = new int[5];
		String[] date = new String[2];
		setDataStr("");
		// For each row, the date and time strings are cut from mydatetime using the shared
		// formats, and one line is appended to the email text.
		while (cursor.moveToNext()) {
			date[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),
					ProductRef.DATE_FORMAT);
			date[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),
					ProductRef.TIME_FORMAT);
			data[0] = cursor.getInt(cursor.getColumnIndex("id"));
			data[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
			data[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
			data[4] = cursor.getInt(cursor.getColumnIndex("ipd"));

			resultData.add(new DataBank(date, data, DataBank.TYPE.DEFAULT));
			// Scale picks the systonic column (under ℃) or the diastonic column (under ℉). Both
			// are read as tenths, so 365 prints as 36.5.
			if (ProductRef.Scale) {
				setDataStr(getDataStr() + String.format("%3.1f        	%s     	%s\n",
						(double) (data[1] / 10.0),
						date[0],
						date[1]));
			} else {
				setDataStr(getDataStr() + String.format("%4.1f       	%s     	%s\n",
						(double) (data[2] / 10.0),
						date[0],
						date[1]));

			}
		}
		// The cursor and database are closed before the adapter is built, so the adapter reads
		// only the DataBank vector.
		cursor.close();
		db.close();
		
		if(ProductRef.Scale){
			// Email body: the user name, the unit header, the collected rows, then the closing
			// line.
			ProductRef.email_message = ProductRef.userName + "\n" + Massage_C + getDataStr() + endMassage;
		}else{
			ProductRef.email_message = ProductRef.userName + "\n" + Massage_F + getDataStr() + endMassage;
		}
		
		
		// The adapter is kept in ProductRef so that onListItemClick reaches the same rows. Its row
		// count is passed to DialogSwitch.
		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);

		DialogSwitch.dataCount = ProductRef.resultDataAdpter.getCount();

		System.out.println(ProductRef.email_message);

			// When showFilterResult is set, the NO_DATA info dialog is raised through the host,
			// which must be an EvvaVikActivity for the cast to succeed.
			if (ProductRef.showFilterResult) {
				DialogSwitch.info((EvvaVikActivity) context, POP.NO_DATA.ordinal());
			}

	}

	/**
	 * Copies the tapped row's id, readings, date, time and ipd into ProductRef and switches the
	 * screen type to the history result. It then asks the activity to speak the past result; a
	 * RemoteException from that call is only printed.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		DataBank data = (DataBank) ProductRef.resultDataAdpter.getItem(position);
		ProductRef.RESULT_ID = data.getId();
		ProductRef.Systolic = data.getSystonic();
		ProductRef.Diastolic = data.getDiastonic();
		ProductRef.resultDate = data.getDate();
		ProductRef.resultTime = data.getTime();
		ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
		ProductRef.INFO = data.getIpd();

		try {
			((EvvaVikActivity) context).resultSpeaker(STATUS.VOICE_RESULT_AGO);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}




	/**
	 * Shows one DataBank per row using the list_item_del_ki layout; item ids are just the
	 * positions.
	 */
	static class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Vector<DataBank> data;

		public ListAdapter(Context con, Vector<DataBank> data) {
			// 建置器
			mInflater = LayoutInflater.from(con);
			this.data = data;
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
			ViewHolder holder;
			DataBank myData = data.get(position);
			// Views are inflated and looked up only for a new row. Reused rows get their cached
			// ViewHolder back from the tag, so the text sizes and drawables set here carry over.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_del_ki, null);
				holder.textViewResult = ((TextView) convertView.findViewById(R.id.textViewSys));
				holder.dataDate = ((TextView) convertView.findViewById(R.id.textViewDate));
				holder.dataTime = ((TextView) convertView.findViewById(R.id.textViewTime));
				holder.background = ((LinearLayout) convertView.findViewById(R.id.itemList));
				holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
				holder.select = ((CheckBox) convertView.findViewById(R.id.checkBoxAll));
				holder.SMS = (ImageView) convertView.findViewById(R.id.imageViewSMS);
				holder.Email = (ImageView) convertView.findViewById(R.id.imageViewEmail);
				holder.textViewResult.setTextSize(ProductRef.listTeatSize);
				holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
				holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// BBT values are read as hundredths with two decimals (3650 shows 36.50). Other
			// products use tenths with one decimal (365 shows 36.5).
			switch (KdRef.getProduct()) {
			case BBT:
				if (ProductRef.Scale) {
					holder.textViewResult.setText(String.format("%5.2f", myData.getSystonic() / 100.0));
				} else {
					holder.textViewResult.setText(String.format("%5.2f", myData.getDiastonic() / 100.0));
				}
				break;
			default:
				if (ProductRef.Scale) {
					holder.textViewResult.setText(String.format("%4.1f", myData.getSystonic() / 10.0));
				} else {
					holder.textViewResult.setText(String.format("%4.1f", myData.getDiastonic() / 10.0));
				}
				break;
			}
			holder.select.setVisibility(View.INVISIBLE);

			holder.dataDate.setText(myData.getDate());
			holder.dataTime.setText(myData.getTime());

			// Even rows get history_bg1 and odd rows history_bg2, giving alternating stripes.
			if (position % 2 == 0) {
				holder.background.setBackgroundDrawable(holder.dr1);
			} else {
				holder.background.setBackgroundDrawable(holder.dr2);
			}


			// ipd is read as bit flags: 0x04 shows the SMS icon and 0x02 the email icon. So ipd 6
			// shows both icons and ipd 4 shows only SMS.
			if ((myData.getIpd() & 0x04) == 0x04) {
				holder.SMS.setVisibility(View.VISIBLE);
			} else {
				holder.SMS.setVisibility(View.INVISIBLE);
			}

			if ((myData.getIpd() & 0x02) == 0x02) {
				holder.Email.setVisibility(View.VISIBLE);
			} else {
				holder.Email.setVisibility(View.INVISIBLE);
			}


			return convertView;
		}

		/**
		 * Caches a row's child views and both backgrounds, so getView does not search the layout
		 * on every bind.
		 */
		private class ViewHolder {
			TextView textViewResult;
			TextView dataDate;
			TextView dataTime;
			LinearLayout background;
			Drawable dr1;
			Drawable dr2;
			CheckBox select;
			ImageView SMS;
			ImageView Email;
		}
	}
}

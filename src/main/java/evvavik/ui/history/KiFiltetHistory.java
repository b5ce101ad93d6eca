/*
 * Shows the ki results whose mydatetime falls between ProductRef.startCalendar and
 * ProductRef.endCalendar, newest first, and builds a plain-text email body from the same rows.
 * initData reads each row of the per-mode, per-user database into a DataBank for ListAdapter and
 * appends a line to the shared data string. It then publishes the adapter, the message and the row
 * count through ProductRef and DialogSwitch statics. onListItemClick depends on initData having
 * set ProductRef.resultDataAdpter. Device messages go straight to KiFunc.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.Messenger;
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
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KiFiltetHistory extends HistoryPage {

	/**
	 * Email headers: Massage_C is used when ProductRef.Scale is true and Massage_F otherwise; tabs
	 * line up with the row lines built in initData.
	 */
	public String Massage_C = "Record(\u2103)     \tDate          \tTime\n";
	public String Massage_F = "Record(\u2109)     \tDate          \tTime\n";
	
	public String endMassage = "\nEvvaVik wishes you the best of health.";

	public KiFiltetHistory(ListActivity context) {
		super(context);
	}

	/**
	 * Binds each DataBank to a list_item_del_ki row. Rows are recycled, so every text, background
	 * and icon visibility is set again on each call.
	 */
	static class ListAdapter extends BaseAdapter {

		private Vector<DataBank> data;

		private LayoutInflater mInflater;

		public ListAdapter(Context context, Vector<DataBank> data) {
			mInflater = LayoutInflater.from(context);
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
			DataBank dataBank = (DataBank) data.get(position);
			// Lookups, drawable loads and text sizes are done once per new view; the holder rides
			// on the view's tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_del_ki, null);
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
				holder.select = (CheckBox) convertView
						.findViewById(R.id.checkBoxAll);
				holder.SMS = (ImageView) convertView.findViewById(R.id.imageViewSMS);
				holder.Email = (ImageView) convertView.findViewById(R.id.imageViewEmail);
				holder.textViewResult.setTextSize(ProductRef.listTeatSize);
				holder.dataDate.setTextSize((float) (ProductRef.litTitleSize*0.8));
				holder.dataTime.setTextSize((float) (ProductRef.litTitleSize*0.8));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.select.setVisibility(View.INVISIBLE);

			// Stored values are tenths: a temperature of 365 shows as 36.5, and with Scale off the
			// diastonic value is scaled the same way; the default locale may print a comma
			// decimal.
			if (ProductRef.Scale) {
				holder.textViewResult
						.setText(String.format(Locale.getDefault(), "%4.1f",
								(double) dataBank.getTemperture()/10));
			}
			else {
				holder.textViewResult
						.setText(String.format(Locale.getDefault(), "%4.1f",
								(double) dataBank.getDiastonic() / 10));
			}

			holder.dataDate.setText(dataBank.getDate());
			holder.dataTime.setText(dataBank.getTime());
			if (position % 2 == 0)
				holder.background.setBackgroundDrawable(holder.dr1);
			else
				holder.background.setBackgroundDrawable(holder.dr2);
			
			// ipd is read as bit flags: 4 shows the SMS icon and 2 the Email icon, so ipd 6 shows
			// both and ipd 4 only SMS.
			if((dataBank.getIpd() & 4) == 4){
				holder.SMS.setVisibility(View.VISIBLE);
			}
			else{
				holder.SMS.setVisibility(View.INVISIBLE);
			}

			if((dataBank.getIpd() & 2) == 2){
				holder.Email.setVisibility(View.VISIBLE);
			}
			else{
				holder.Email.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		private class ViewHolder {
			TextView textViewResult, dataDate, dataTime;
			CheckBox select;
			LinearLayout background;
			Drawable dr1;
			Drawable dr2;
			ImageView SMS, Email;
		}
	}

	@Override
	public void initData() {

		Date S_date = ProductRef.startCalendar.getTime();
		Date E_date = ProductRef.endCalendar.getTime();

		// Minute precision; the end bound gets ":59" appended so rows stamped in seconds during
		// the last minute, such as 18:30:45 for an end of 18:30, still match.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		db = new DBConnection(context, "ki_result_data_db_"
				+ KiRef.MODE.values()[KiRef.SelectMode].toString() + ProductRef.userId)
				.getReadableDatabase();
		// BETWEEN compares these strings; rows with equal mydatetime fall back to id, newest
		// first.
		Cursor c = db.query("resultdata", null, "mydatetime" + " BETWEEN '"
				+ df.format(S_date) + "'" + " and '" + df.format(E_date) + ":59'",
				null, null, null, "mydatetime DESC , id DESC");

		resultData = new Vector<DataBank>();

		int[] data = new int[5];
		String[] ds = new String[2];

		// Cleared so the email body holds only this query's rows, one appended line per row.
		setDataStr("");
		
		while (c.moveToNext()) {
			ds[0] = DBConnection.getDateTimeFormat(c.getString(c
					.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
			ds[1] = DBConnection.getDateTimeFormat(c.getString(c
					.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);

			data[0] = c.getInt(c.getColumnIndex("id")); //RESULT_ID
			data[1] = c.getInt(c.getColumnIndex("systonic"));
			data[2] = c.getInt(c.getColumnIndex("diastonic"));
			data[4] = c.getInt(c.getColumnIndex("ipd"));

			resultData.add(new DataBank(ds, data, DataBank.TYPE.DEFAULT));
			// Scale picks the column for the text line: systonic tenths when on, diastonic tenths
			// otherwise, e.g. 986 prints as 98.6.
			if(ProductRef.Scale)
				setDataStr(getDataStr() + String.format(Locale.getDefault(), "%3.1f        \t%s     \t%s\n", (double)data[1]/10, ds[0], ds[1]));
			else{	
				setDataStr(getDataStr() + String.format(Locale.getDefault(), "%4.1f       \t%s     \t%s\n", (double)data[2]/10, ds[0], ds[1]));
			}
		}

		c.close();
		db.close();

		// Body is user name, one backslash, mode display name, newline, unit header, the row lines
		// and the closing line; with no rows only the header and closing line remain.
		if(ProductRef.Scale){
			ProductRef.email_message = ProductRef.userName + "\\" + KiRef.MODE_Name.values()[KiRef.SelectMode] + "\n" + 
					Massage_C + getDataStr() + endMassage;
		}
		else{
			ProductRef.email_message = ProductRef.userName + "\\" + KiRef.MODE_Name.values()[KiRef.SelectMode] + "\n" + 
					Massage_F + getDataStr() + endMassage;
		}

		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);

		DialogSwitch.dataCount = ProductRef.resultDataAdpter
				.getCount();
		
		System.out.println(ProductRef.email_message);
		// NO_DATA is requested whenever showFilterResult is set, whatever the count; context must
		// be an EvvaVikActivity or the cast throws.
		if(ProductRef.showFilterResult)
			DialogSwitch.info((EvvaVikActivity) context, POP.NO_DATA.ordinal());
		
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		DataBank item = (DataBank) ProductRef.resultDataAdpter.getItem(position);
		ProductRef.RESULT_ID = item.getId();
		ProductRef.Systolic = item.getSystonic();
		ProductRef.Diastolic = item.getDiastonic();
		ProductRef.resultDate = item.getDate();
		ProductRef.resultTime = item.getTime();
		ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
		ProductRef.INFO = item.getIpd();
		// Only FOREHEAD mode speaks the past-result prompt; a RemoteException is printed and the
		// click still completes.
		switch (KiRef.MODE.values()[KiRef.SelectMode]) {
		case FOREHEAD:
			try {
				((EvvaVikActivity) context).resultSpeaker(STATUS.VOICE_RESULT_AGO);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handsetDetectFunction(Messenger out, Message msg) {
		// Handset, data and bus-idle messages are forwarded unchanged to KiFunc with this page's
		// context.
		KiFunc.HandsetFunction(context, out, msg);
	}

	@Override
	public void dataEncoderFunction(Messenger out, Message msg) throws RemoteException {
		KiFunc.DCodeFunc(context, out, msg);
	}

	@Override
	public void busIdelFunction(Messenger out, Message msg) throws RemoteException {
		KiFunc.busIdelFunction(context, out, msg);
	}

}

/*
 * Lists every stored ki result for the selected mode and user, newest first, and opens the chosen
 * one on the result screen. initData opens the database, turns each row into a DataBank, and hands
 * a fresh ListAdapter to the ListActivity through ProductRef.resultDataAdpter. onListItemClick
 * reads from that shared adapter, so initData must have run first. It copies the row into
 * ProductRef statics and, for the three listed modes, asks the activity to speak the past-result
 * prompt. Device messages are delegated to KiFunc.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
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

public class KiHistory extends HistoryPage {

	public KiHistory(ListActivity context) {
		super(context);
	}

	/**
	 * Binds each DataBank to a list_item_del_ki row using the ViewHolder pattern; because views
	 * are recycled, each field and icon is reset on every call.
	 */
	static class ListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Vector<DataBank> data;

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

			// The selection checkbox is always hidden in this list.
			holder.select.setVisibility(View.INVISIBLE);

			// Values are stored in tenths: 372 becomes "37.2"; Scale picks temperature, otherwise
			// the diastonic value.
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
			// Alternating backgrounds: even positions use history_bg1, odd ones history_bg2.
			if (position % 2 == 0)
				holder.background.setBackgroundDrawable(holder.dr1);
			else
				holder.background.setBackgroundDrawable(holder.dr2);

			// ipd bit 4 shows the SMS icon and bit 2 the Email icon; ipd 6 shows both, ipd 0
			// neither.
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

		// The database name joins the selected mode's name and the user id, so each mode and user
		// has separate results.
		db = new DBConnection(context, "ki_result_data_db_"
				+ KiRef.MODE.values()[KiRef.SelectMode].toString() + ProductRef.userId)
				.getReadableDatabase();
		// No selection, so every row is read; ties on mydatetime are ordered by id descending, as
		// SQLite column names ignore case.
		Cursor c = db.query("resultdata", null, null, null, null, null,
				"mydatetime DESC , ID DESC");
		Log.d("NFCA","DATA_DB: ==>"+"ki_result_data_db_"
				+ KiRef.MODE.values()[KiRef.SelectMode].toString() + ProductRef.userId);

		Log.d("CurrySave","DATA_DB: ==>"+"ki_result_data_db_"
				+ KiRef.MODE.values()[KiRef.SelectMode].toString() + ProductRef.userId);

		// A new Vector on each call, so reloading replaces rather than adds to the list.
		resultData = new Vector<DataBank>();

		int[] data = new int[5];
		String[] ds = new String[2];

		while (c.moveToNext()) {
			ds[0] = DBConnection.getDateTimeFormat(c.getString(c
					.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
			ds[1] = DBConnection.getDateTimeFormat(c.getString(c
					.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);

			// data[0] carries the row id that onListItemClick later reads back through getId.
			data[0] = c.getInt(c.getColumnIndex("id")); //RESULT_ID
			data[1] = c.getInt(c.getColumnIndex("systonic"));
			data[2] = c.getInt(c.getColumnIndex("diastonic"));
			data[4] = c.getInt(c.getColumnIndex("ipd"));

			resultData.add(new DataBank(ds, data, DataBank.TYPE.DEFAULT));
		}

		c.close();
		db.close();

		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
		// Refreshes the list bound to the newly set adapter.
		ProductRef.resultDataAdpter.notifyDataSetChanged();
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
		// EAR, FOREHEAD and OBJECT speak the past-result prompt through the static
		// EvvaVikActivity.activity; other modes stay silent, and a RemoteException is only
		// printed.
		switch (KiRef.MODE.values()[KiRef.SelectMode]) {
		case EAR:
		case FOREHEAD:
		case OBJECT:
			try {
				EvvaVikActivity.activity.resultSpeaker(STATUS.VOICE_RESULT_AGO);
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
		// Handset, data and bus-idle messages are passed unchanged to KiFunc with this page's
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

/*
 * Loads temperature records for the ProductRef date range from the per-user database, newest
 * first, and lists each record as three readings plus a date and time. It also builds an email
 * text with one line per record. The systonic, diastonic and heartrate columns are turned into
 * text by one rule. A value at or below 50000 becomes L, and one at or above 122000 becomes H.
 * Anything else becomes a one-decimal number, converted to Celsius when Scale is set. initData
 * fills the shared ProductRef.resultDataAdpter that onListItemClick later reads, so it must run
 * first.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;
import evvavik.pub.User;

public class KdNfcBathFilterHistory extends HistoryPage {

	/**
	 * Record_C and Record_F take three readings, then the date and time. Value_C and Value_F
	 * left-align a one-decimal reading.
	 */
	public String Massage_C = "Record(℃)              Date                    Time\n";
	public String Massage_F = "Record(℉)              Date                    Time\n";
	public String Massage_Second = "(Max/Latest/Min)\n";
	public String endMassage = "\nEvvaVik wishes you the best of health.";
	public String Record_C = "%s/%s/%s        %s      %s\n";
	public String Record_F = "%s/%s/%s        %s      %s\n";
	public String Value_C = "%-4.1f";
	public String Value_F = "%-5.1f";

	public KdNfcBathFilterHistory(ListActivity context) {
		super(context);
	}

	public void initData() {
		Calendar startCalendar = ProductRef.startCalendar;
		Calendar endCalendar = ProductRef.endCalendar;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		DBConnection dbConnection = new DBConnection(context, KdRef.getDatabaseName() + ProductRef.userId);
		db = dbConnection.getReadableDatabase();

		// The date range runs from the start minute to the end minute plus ':59', so times with
		// seconds inside the last minute are included. Rows are ordered newest first, then by ID.
		Cursor cursor = db.query("resultdata",
				null,
				"mydatetime BETWEEN '" + sdf.format(startCalendar.getTime()) +
						"' AND '" + sdf.format(endCalendar.getTime()) + ":59'",
				null,
				null,
				null,
				"mydatetime DESC , ID DESC");

		resultData = new Vector<DataBank>();
		// All five slots are filled for each row, and both arrays are reused on every pass.
		int[] data = new int[5];
		String[] date = new String[2];
		setDataStr("");

		while (cursor.moveToNext()) {
			date[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),
					ProductRef.DATE_FORMAT);
			date[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),
					ProductRef.TIME_FORMAT);
			data[0] = cursor.getInt(cursor.getColumnIndex("id"));
			data[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
			data[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
			data[3] = cursor.getInt(cursor.getColumnIndex("heartrate"));
			data[4] = cursor.getInt(cursor.getColumnIndex("ipd"));
			// The uid text travels with the row through the DataBank constructor that accepts it.
			String uid = cursor.getString(cursor.getColumnIndex("uid"));

			resultData.add(new DataBank(date, data, uid));

			// Each reading starts as " H " and is replaced by the range checks below.
			String sValueD = " H ";
			String sValueL = " H ";
			String sValueP = " H ";

			// The arithmetic treats readings as thousandths of a degree Fahrenheit. With Scale
			// set, (v - 32000) * 5/9 gives thousandths of Celsius; dividing by 100, truncating and
			// dividing by 10 keeps one decimal. For example, 98600 gives 37.0 with Scale and 98.6
			// without, and 98650 still gives 98.6 because the value is truncated, not rounded.
			if (data[1] <= 50000) {
				sValueD = " L ";
			} else if (data[1] >= 122000) {
				sValueD = " H ";
			} else {
				float value = data[1];
				if (ProductRef.Scale) {
					value = (value - 32000) * 5.0F / 9.0F;        //To C
				}
				value = ((int) (value / 100)) / 10f;
				sValueD = String.format(Locale.getDefault(),
						ProductRef.Scale ? this.Value_C : this.Value_F, value);
			}

			// Same rule for the diastonic reading, which comes first in the email line.
			if (data[2] <= 50000) {
				sValueL = " L ";
			} else if (data[2] >= 122000) {
				sValueL = " H ";
			} else {
				float value = data[2];
				if (ProductRef.Scale) {
					value = (value - 32000) * 5.0F / 9.0F;        //To C
				}
				value = ((int) (value / 100)) / 10f;
				sValueL = String.format(Locale.getDefault(),
						ProductRef.Scale ? this.Value_C : this.Value_F, value);
			}

			// Same rule for the heartrate reading, which comes second in the email line.
			if (data[3] <= 50000) {
				sValueP = " L ";
			} else if (data[3] >= 122000) {
				sValueP = " H ";
			} else {
				float value = data[3];
				if (ProductRef.Scale) {
					value = (value - 32000) * 5.0F / 9.0F;        //To C
				}

				value = ((int) (value / 100)) / 10f;
				sValueP = String.format(Locale.getDefault(),
						ProductRef.Scale ? this.Value_C : this.Value_F, value);
			}
			// The email line order is diastonic, heartrate, systonic, then date and time, under
			// the three-part header added below.
			setDataStr(getDataStr() + String.format(ProductRef.Scale ? this.Record_C : this.Record_F, sValueL, sValueP, sValueD, date[0], date[1]));
		}
		cursor.close();
		db.close();

		if (ProductRef.Scale) {
			// Both units add the three-part header line before the collected rows.
			ProductRef.email_message = ProductRef.userName + "\n" + Massage_C + Massage_Second + getDataStr() + endMassage;
		} else {
			ProductRef.email_message = ProductRef.userName + "\n" + Massage_F + Massage_Second + getDataStr() + endMassage;
		}

		// The adapter is shared through ProductRef, and its row count goes to DialogSwitch.
		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
		DialogSwitch.dataCount = ProductRef.resultDataAdpter.getCount();

		System.out.println(ProductRef.email_message);

			// When showFilterResult is set, the NO_DATA dialog is raised through the host, which
			// must be an EvvaVikActivity.
			if (ProductRef.showFilterResult) {
				DialogSwitch.info((EvvaVikActivity) context, POP.NO_DATA.ordinal());
			}

	}

	/**
	 * Copies the tapped row into ProductRef, with heartrate stored as Pulse, and loads the current
	 * user's stored info into uidInDevice. It then switches the screen type; no speech call is
	 * made here.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		DataBank data = (DataBank) ProductRef.resultDataAdpter.getItem(position);
		ProductRef.RESULT_ID = data.getId();
		ProductRef.Systolic = data.getSystonic();
		ProductRef.Diastolic = data.getDiastonic();
		ProductRef.Pulse = data.getHeartrate();
		ProductRef.uidInDevice = User.load(context, ProductRef.userId).getUserInfo();
		ProductRef.resultDate = data.getDate();
		ProductRef.resultTime = data.getTime();
		ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
		ProductRef.INFO = data.getIpd();
	}


	/**
	 * Binds each DataBank to the list_item_del_bath layout, with its systonic, diastonic and
	 * heartrate readings in result1, result2 and result3.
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
			// Inflation and view lookup happen only for new rows; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_del_bath, null);
				holder.result1 = (TextView)convertView.findViewById(R.id.tv_result1);
				holder.result2 = (TextView)convertView.findViewById(R.id.tv_result2);
				holder.result3 = (TextView)convertView.findViewById(R.id.tv_result3);
				holder.dataDate = ((TextView) convertView.findViewById(R.id.tv_date));
				holder.dataTime = ((TextView) convertView.findViewById(R.id.tv_time));
				holder.select = ((CheckBox) convertView.findViewById(R.id.ckb_all));
				holder.SMS = (ImageView) convertView.findViewById(R.id.iv_sms);
				holder.Email = (ImageView) convertView.findViewById(R.id.iv_email);
				holder.result1.setTextSize(ProductRef.listTeatSize);
				holder.result2.setTextSize(ProductRef.listTeatSize);
				holder.result3.setTextSize(ProductRef.listTeatSize);
				holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
				holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// sValue is reused for all three readings, but every branch below assigns it before
			// use, so no text carries from one field to the next.
			String sValue = " H ";
			holder.select.setVisibility(View.INVISIBLE);
			// Same L/H/number rule as initData, but each value is formatted with %3.1f instead of
			// the left-aligned unit formats.
			if (myData.getSystonic() <= 50000) {
				sValue = " L ";
			} else if (myData.getSystonic() >= 122000) {
				sValue = " H ";
			} else {
				float value = (float)myData.getSystonic();
				if (ProductRef.Scale) {
					value = (value - 32000) * 5.0F / 9.0F;        //To C
				}
				value = ((int)(value/100)) / 10f;
				sValue = String.format(Locale.getDefault(), "%3.1f", value);

			}
			holder.result1.setText(sValue);

			if (myData.getDiastonic() <= 50000) {
				sValue = " L ";
			} else if (myData.getDiastonic() >= 122000) {
				sValue = " H ";
			} else {
				float value = (float)myData.getDiastonic();
				if (ProductRef.Scale) {
					value = (value - 32000) * 5.0F / 9.0F;        //To C
				}

				value = ((int)(value/100)) / 10f;
				sValue = String.format(Locale.getDefault(), "%3.1f", value);
			}
			holder.result2.setText(sValue);

			if(myData.getHeartrate() <= 50000){
				sValue = " L ";
			} else if (myData.getHeartrate() >= 122000) {
				sValue = " H ";
			} else { //正常範圍
				float value = (float)myData.getHeartrate();
				if (ProductRef.Scale) {
					value = (value - 32000) * 5.0F / 9.0F;        //To C
				}

				value = ((int)(value/100)) / 10f;
				sValue = String.format(Locale.getDefault(), "%3.1f", value);
			}
			holder.result3.setText(sValue);
			holder.dataDate.setText(myData.getDate());
			holder.dataTime.setText(myData.getTime());

			// Even rows get a fixed light green and odd rows white, giving alternating stripes.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(Color.argb(255,214,237,219));
			} else {
				convertView.setBackgroundColor(Color.WHITE);
			}

			// ipd bit 0x04 shows the SMS icon and bit 0x02 the email icon; for example, ipd 2
			// shows only the email icon.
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
		 * Caches a row's child views so rebinding skips findViewById.
		 */
		private class ViewHolder {
			TextView result1;
			TextView result2;
			TextView result3;
			TextView dataDate;
			TextView dataTime;
			CheckBox select;
			ImageView SMS;
			ImageView Email;
		}
	}
}

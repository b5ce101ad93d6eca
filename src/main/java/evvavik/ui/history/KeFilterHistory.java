/*
 * Lists the results of the current KeRef mode that fall within the range held in
 * ProductRef.startCalendar and endCalendar, and builds a plain-text e-mail body from the same
 * rows. initData queries the per-mode, per-user database and fills DataBank records and a text
 * table in dataStr side by side. It then stores the message in ProductRef.email_message, installs
 * the adapter and updates DialogSwitch.dataCount. ProductRef.Scale decides both the column that is
 * read and the unit in the header. A tap copies the record into ProductRef and, only in EAR mode,
 * asks the EvvaVikActivity host to speak it.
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
import java.util.Date;
import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ke.KeRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KeFilterHistory extends HistoryPage
{
	/**
	 * Header line of the e-mail table: the Celsius variant is used when Scale is set, the
	 * Fahrenheit one otherwise.
	 */
	public String Massage_C = "Record(\u2103)     \tDate          \tTime\n";
	public String Massage_F = "Record(\u2109)     \tDate          \tTime\n";
	/**
	 * Appended after the last data row of the message.
	 */
	public String endMassage = "\nEvvaVik wishes you the best of health.";
	public KeFilterHistory(ListActivity context)
	{
		super(context);
	}

	@Override
	public void initData()
	{
		Date startDate = ProductRef.startCalendar.getTime();
		Date endDate = ProductRef.endCalendar.getTime();
		// Both bounds are formatted to minute precision, using the default locale.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The database name joins a fixed prefix, the name of the selected MODE and the user id;
		// SelectMode indexes MODE.values(), so a value out of range throws
		// ArrayIndexOutOfBoundsException.
		db = (new DBConnection(context,
				"ke_result_data_db_" + KeRef.MODE.values()[KeRef.SelectMode].toString() + ProductRef.userId)).getReadableDatabase();
        
		// The end bound gets ":59" so the whole end minute is included: an end of 18:30 becomes
		// 18:30:59, which takes in rows stamped within that minute. The bounds are inlined as text
		// literals and compared as strings.
		Cursor cursor = db.query("resultdata", null,
				"mydatetime BETWEEN '" + day.format(startDate) + "' AND '" + day.format(endDate) + ":59'",
				null, null, null, "mydatetime DESC , id DESC");		
		resultData = new Vector<DataBank>();
		int[] datas = new int[5];
		String[] datetimes = new String[2];
		// Clears the text from any earlier load before rows are appended.
		setDataStr("");
		while (cursor.moveToNext())
		{

			datetimes[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
			datetimes[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
			datas[0] = cursor.getInt(cursor.getColumnIndex("id"));
			// Scale picks the column that holds the reading, systonic when set and diastonic
			// otherwise; both are treated as tenths of a degree.
			if (ProductRef.Scale)
				datas[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
			else
				datas[1] = cursor.getInt(cursor.getColumnIndex("diastonic"));
			datas[4] = cursor.getInt(cursor.getColumnIndex("ipd"));
			resultData.add(new DataBank(datetimes, datas, DataBank.TYPE.DEFAULT));
			
			// The value is divided by 10 for one decimal, so 365 becomes 36.5; the field widths
			// are minimums, so wider values are not cut.
			if (ProductRef.Scale)
				setDataStr(getDataStr() + String.format("%3.1f        \t%s     \t%s\n", (double) datas[1] / 10, datetimes[0], datetimes[1]));
			else
				setDataStr(getDataStr() + String.format("%4.1f       \t%s     \t%s\n", (double) datas[1] / 10, datetimes[0], datetimes[1]));
		}
		cursor.close();
		db.close();
		// The message is the user name, the unit header, the accumulated rows and the closing
		// line, in that order.
		if (ProductRef.Scale)
			ProductRef.email_message = ProductRef.userName + "\n" + Massage_C + getDataStr() + endMassage;
		else
			ProductRef.email_message = ProductRef.userName + "\n" + Massage_F + getDataStr() + endMassage;
		
		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
				
        context.setListAdapter(ProductRef.resultDataAdpter);
        // dataCount is set before the optional NO_DATA dialog call below.
        DialogSwitch.dataCount=ProductRef.resultDataAdpter.getCount();
        System.out.println(ProductRef.email_message);
        if(ProductRef.showFilterResult)
        	DialogSwitch.info((EvvaVikActivity) context, POP.NO_DATA.ordinal());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{		
		DataBank temp = (DataBank) ProductRef.resultDataAdpter.getItem(position);
		ProductRef.RESULT_ID = temp.getId();
		ProductRef.Systolic = temp.getSystonic();
		ProductRef.resultDate = temp.getDate();
		ProductRef.resultTime = temp.getTime();
		ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
		ProductRef.INFO = temp.getIpd();
		
    	// Only EAR mode triggers speech, and only there must the context be an EvvaVikActivity;
    	// other modes just leave the selection in ProductRef.
    	switch (KeRef.MODE.values()[KeRef.SelectMode])
		{
            case EAR:
            {
                try
                {
                    ((EvvaVikActivity) context).resultSpeaker(STATUS.VOICE_RESULT_AGO);
                } catch (RemoteException e)
                {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
	}

	/**
	 * Adapter over the filtered DataBank vector; item ids are the positions.
	 */
	static class ListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private Vector<DataBank> data;

		public ListAdapter(Context context, Vector<DataBank> data)
		{
			mInflater = LayoutInflater.from(context);

			this.data = data;
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			DataBank info = data.get(position);
			// A new row is inflated and its views are looked up once; its two stripe drawables are
			// loaded per inflated row and kept in the holder for reuse.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_del_ki, null);
				holder.textViewResult = (TextView) convertView.findViewById(R.id.textViewSys);
				holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
				holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
				holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
				holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
				holder.select=(CheckBox) convertView.findViewById(R.id.checkBoxAll);
				holder.SMS=(ImageView) convertView.findViewById(R.id.imageViewSMS);
				holder.Email=(ImageView)convertView.findViewById(R.id.imageViewEmail);
				holder.textViewResult.setTextSize(ProductRef.listTeatSize);
				holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
				holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));
				convertView.setTag(holder);
				
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Even positions use history_bg1 and odd ones history_bg2 on the inner layout, and the
			// background is reset on each call for recycled rows.
			if ((position % 2) == 0)
				holder.background.setBackgroundDrawable(holder.dr1);
			else
				holder.background.setBackgroundDrawable(holder.dr2);
			holder.select.setVisibility(View.INVISIBLE);
			
			// The stored value is divided by 10 for one decimal, so 986 shows as 98.6.
			holder.textViewResult.setText(String.format("%4.1f", ((double) info.getTemperture()) / 10));
			holder.dataDate.setText(info.getDate());
			holder.dataTime.setText(info.getTime());
			
			// ipd flags: 4 = sent by SMS, 2 = sent by e-mail
			if((info.getIpd()&4)==4)
				holder.SMS.setVisibility(View.VISIBLE);
			else
				holder.SMS.setVisibility(View.INVISIBLE);
			if((info.getIpd()&2)==2)
				holder.Email.setVisibility(View.VISIBLE);
			else
				holder.Email.setVisibility(View.INVISIBLE);
			
			return convertView;
		}
		

		private class ViewHolder
		{
			TextView textViewResult;
			TextView dataDate, dataTime;
			LinearLayout background;
			Drawable dr1, dr2;
			ImageView SMS;
			ImageView Email;
			CheckBox select;
		}
	}
}

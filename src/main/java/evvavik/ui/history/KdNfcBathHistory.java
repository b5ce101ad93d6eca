/*
 * Lists the results stored in the database named by KdRef.getDatabaseName() plus the user id,
 * three readings per row. initData reads every row of the resultdata table, newest first, into
 * DataBank objects and installs a ListAdapter over them. The adapter is also stored in
 * ProductRef.resultDataAdpter, where onListItemClick reads it back to find the tapped record. A
 * click copies that record into ProductRef's static result fields, sets the screen type to
 * HISTORY_TO_RESULT and asks the hosting EvvaVikActivity to speak the result.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import evvavik.pub.User;

public class KdNfcBathHistory extends HistoryPage
{
	public KdNfcBathHistory(ListActivity context)
	{
		super(context);
	}
	
	@Override
	public void initData()
	{
		// The database name is KdRef's base name plus the current ProductRef.userId, so each user
		// has a separate file; it is opened only for reading during this load.
		db = (new DBConnection(context, KdRef.getDatabaseName() + ProductRef.userId)).getReadableDatabase();
		// Rows are sorted newest first by mydatetime, and ID DESC orders rows that share a
		// timestamp.
		Cursor cursor = db.query("resultdata", null, null, null, null, null,
				"mydatetime DESC , ID DESC");
		resultData = new Vector<DataBank>();
		// Scratch buffers filled for each row and passed to DataBank: slots 0 to 4 hold id,
		// systonic, diastonic, heartrate and ipd, and datetimes holds the formatted date, then the
		// time.
		int[] datas = new int[5];
		String[] datetimes = new String[2];
		while (cursor.moveToNext())
		{
			 datetimes[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
			 datetimes[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
	
			 
			 datas[0] = cursor.getInt(cursor.getColumnIndex("id"));
			 datas[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
			 datas[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
			 datas[3] = cursor.getInt(cursor.getColumnIndex("heartrate"));
			 datas[4] = cursor.getInt(cursor.getColumnIndex("ipd"));
			 String uid = cursor.getString(cursor.getColumnIndex("uid"));
			 resultData.add(new DataBank(datetimes, datas, uid));
		}
		// The cursor and database are closed before the adapter is built; the adapter reads only
		// the resultData vector, not the cursor.
		cursor.close();
		db.close();
		// Stored in ProductRef so onListItemClick can look up the tapped row by position.
		ProductRef.resultDataAdpter = new ListAdapter(context,resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// The position indexes the same vector the list shows, so it maps directly to the record
		// in the tapped row.
		DataBank temp = (DataBank) ProductRef.resultDataAdpter.getItem(position);
		ProductRef.RESULT_ID = temp.getId();
		ProductRef.Systolic = temp.getSystonic();
		ProductRef.Diastolic = temp.getDiastonic();
		ProductRef.Pulse = temp.getHeartrate();
		// uidInDevice comes from the profile loaded for the current userId, not from the uid
		// column of the row.
		ProductRef.uidInDevice = User.load(context, ProductRef.userId).getUserInfo();
		ProductRef.resultDate = temp.getDate();
		ProductRef.resultTime = temp.getTime();
        // The screen type and result fields are set before the speech call, so they stay set even
        // if that call throws.
        ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);

        ProductRef.INFO = temp.getIpd();

        // The context must be an EvvaVikActivity, or the cast throws ClassCastException; a
        // RemoteException from the speaker is only printed.
        try
        {
            ((EvvaVikActivity) context).resultSpeaker(STATUS.VOICE_RESULT_AGO);
        } catch (RemoteException e)
        {
            e.printStackTrace();
        }
	}


	/**
	 * Adapter over the DataBank vector; item ids are simply the positions.
	 */
	static class ListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private Vector<DataBank> data;

		public ListAdapter(Context context,Vector<DataBank> data)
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
			// Rows are recycled: a new row is inflated, its child views are found and sized once,
			// and the holder is stored as the tag so that reuse skips findViewById.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_del_bath, null);
				holder.result1 = (TextView) convertView.findViewById(R.id.tv_result1);
				holder.result2 = (TextView) convertView.findViewById(R.id.tv_result2);
				holder.result3 = (TextView) convertView.findViewById(R.id.tv_result3);
				holder.dataDate = (TextView) convertView.findViewById(R.id.tv_date);
				holder.dataTime = (TextView) convertView.findViewById(R.id.tv_time);
				holder.select=(CheckBox) convertView.findViewById(R.id.ckb_all);
				holder.SMS=(ImageView) convertView.findViewById(R.id.iv_sms);
				holder.Email=(ImageView)convertView.findViewById(R.id.iv_email);
				
				holder.result1.setTextSize(ProductRef.listTeatSize);
				holder.result2.setTextSize(ProductRef.listTeatSize);
				holder.result3.setTextSize(ProductRef.listTeatSize);
				holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
				holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));
				convertView.setTag(holder);
				
				
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}			
				// Every visible attribute below is set on each call, because a recycled row still
				// carries the state of the record it last showed.
				holder.select.setVisibility(View.INVISIBLE);
				
				// Raw readings are in thousandths of a degree Fahrenheit; converted to Celsius when Scale is set
				float temp = info.getSystonic();
				String set_temp = null;
				// Each of the three readings goes through the same bands: at or below 50000 it
				// shows " L ", at or above 122000 it shows " H ", and values in between are
				// formatted.
				if (temp <= 50000.0f)
				{
					set_temp = " L ";
				} else
				{
					if (temp >= 122000.0f)
					{
						set_temp = " H ";
					} else
					{
						
						// Values are truncated, not rounded, to one decimal: 98600 gives
						// 5*66600/9/100 = 370, shown as 37.0, or without Scale 98600/100 = 986,
						// shown as 98.6. Locale.getDefault() makes the decimal separator follow
						// the device locale.
						if (ProductRef.Scale)
							set_temp = String.format(Locale.getDefault(), "%3.1f", (int) (5 * (temp - 32000) / 9 / 100) / 10f);
						else
							set_temp = String.format(Locale.getDefault(), "%3.1f", (int) (temp / 100) / 10f);
						
					}
				}
				holder.result1.setText(set_temp);
				temp = info.getDiastonic();
				if (temp <= 50000.0f)
				{
					set_temp = " L ";
				} else
				{
					if (temp >= 122000.0f)
					{
						set_temp = " H ";
					} else
					{
						if (ProductRef.Scale)
							set_temp = String.format(Locale.getDefault(), "%3.1f", (int) (5 * (temp - 32000) / 9 / 100) / 10f);
						else
							set_temp = String.format(Locale.getDefault(), "%3.1f", (int) (temp / 100) / 10f);
					}
				}
				holder.result2.setText(set_temp);

				temp = info.getHeartrate();
				if (temp <= 50000.0f)
				{
					set_temp = " L ";
				} else
				{
					if (temp >= 122000.0f)
					{
						set_temp = " H ";
					} else
					{
						if (ProductRef.Scale)
							set_temp = String.format(Locale.getDefault(), "%3.1f", (int) (5 * (temp - 32000) / 9 / 100) / 10f);
						else
							set_temp = String.format(Locale.getDefault(), "%3.1f", (int) (temp / 100) / 10f);
					}
				}
				holder.result3.setText(set_temp);
				
			holder.dataDate.setText(info.getDate());
			holder.dataTime.setText(info.getTime());
			// Even positions get a light green background and odd ones white, so the rows
			// alternate.
			if ((position % 2) == 0)
				convertView.setBackgroundColor(Color.argb(255, 214, 237, 219));
			else
				convertView.setBackgroundColor(Color.WHITE);

			// ipd flags: 4 = sent by SMS, 2 = sent by e-mail
			if((info.getIpd()&4)==4)
				holder.SMS.setVisibility(View.VISIBLE);
			else
				holder.SMS.setVisibility(View.INVISIBLE);
			// The two flags are tested separately, so an ipd of 6 shows both icons.
			if((info.getIpd()&2)==2)
				holder.Email.setVisibility(View.VISIBLE);
			else
				holder.Email.setVisibility(View.INVISIBLE);
			
			return convertView;
		}

		private class ViewHolder
		{		
			TextView result1,result2,result3;
			TextView dataDate,dataTime;
			ImageView SMS;
			ImageView Email;
			CheckBox select;
		}
	}
}

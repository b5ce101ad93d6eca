/*
 * Lists the stored glucose results whose time falls between the start and end calendars held on
 * ProductRef, newest first, and builds a plain-text table of the same rows into
 * ProductRef.email_message. initData reads the per-user result database, fills resultData,
 * installs a ListAdapter on the hosting ListActivity and records the row count on DialogSwitch.
 * onListItemClick copies the tapped row into ProductRef fields, then asks the activity to speak
 * the result. The three Messenger callbacks hand each message to KgFunc unchanged. In every place,
 * ProductRef.KGUNIT chooses between a whole number taken from the second stored value and a
 * one-decimal number taken from the third.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kg.KgFunc;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KgFilterHistory extends HistoryPage{
	/**
	 * Column header of the shared text when KGUNIT is true; Massage_F is used otherwise.
	 */
	public String Massage_C = "Glucose(mg/dL)   \tAC/PC   \tDate          \tTime\n";
	public String Massage_F = "Glucose(mmol/L)  \tAC/PC   \tDate          \tTime\n";
	public String endMassage = "\nEvvaVik wishes you the best of health.";
	public KgFilterHistory(ListActivity activity)
	{
		super(activity);
	}
	@Override
	public void initData()
	{
		// Both bounds are read when initData runs, so the filter follows whatever the calendars
		// hold at that moment.
		Date startData = ProductRef.startCalendar.getTime();
		Date endData = ProductRef.endCalendar.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The end bound gets ':59' so the whole last minute is included: an end of 18:30 becomes
		// '… 18:30:59', and a row stamped 18:30:45 in the same text layout sorts below it, whereas
		// '… 18:30' alone would leave it out.
		String condition = "mydatetime BETWEEN '" + sdf.format(startData)
				+ "' AND '" + sdf.format(endData) + ":59'";
		// Each user has a separate database file, named from ProductRef.userId.
		db = new DBConnection(context, "kg_result_data_db_"
				+ ProductRef.userId).getReadableDatabase();

		// Sorting by time and then by id puts the newest row first and gives rows within the same
		// minute a fixed order; the list and the text table both follow this order.
		Cursor cursor = db.query("resultdata", null, condition, null,null,null,"mydatetime DESC , id DESC");
		resultData = new Vector<DataBank>();
		// [0] date, [1] time
		String[] dateTime = new String[2];
		// [0] id, [1] systonic, [2] diastonic, [3] heartrate, [4] ipd
		int[] data = new int[5];
		// The text is reset before the loop because each row appends to it; without the reset, a
		// second call would repeat the earlier rows.
		setDataStr("");
		while (cursor.moveToNext())
		{
			// The same stored datetime is formatted twice, once for the date column and once for
			// the time column.
			dateTime[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
			dateTime[1] = DBConnection.getDateTimeFormat(
					cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);
			data[0] = cursor.getInt(cursor.getColumnIndex("id"));
			data[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
			data[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
			data[3] = cursor.getInt(cursor.getColumnIndex("heartrate"));
			data[4] = cursor.getInt(cursor.getColumnIndex("ipd"));
			resultData.add(new DataBank(dateTime, data, DataBank.TYPE.DEFAULT));
			// Stored values are ten times the shown value: 1234 prints as 123 in the integer
			// branch, where integer division drops the tenth, and as 123.4 in the other branch. A
			// fourth value of 0 prints AC and anything else prints PC.
			if(ProductRef.KGUNIT)
				setDataStr(getDataStr() + String.format("%3d        \t%s       \t%s     \t%s\n", data[1]/10, data[3] == 0 ? "AC" : "PC", dateTime[0], dateTime[1]));
			else
				setDataStr(getDataStr() + String.format("%4.1f       \t%s       \t%s     \t%s\n", data[2]/10.0, data[3] == 0 ? "AC" : "PC", dateTime[0], dateTime[1]));
		}
		// The adapter reads only the DataBank vector, so the cursor and database can be closed
		// before it is built.
		cursor.close();
		db.close();
		// The message is the user name, then the header, the rows and the closing line.
		if(ProductRef.KGUNIT)
			ProductRef.email_message = ProductRef.userName + "\n"+ Massage_C + getDataStr() + endMassage;
		else
			ProductRef.email_message = ProductRef.userName + "\n"+ Massage_F + getDataStr() + endMassage;
		// The adapter is kept in ProductRef so onListItemClick can fetch rows by position.
		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
		// The count is zero when the filter matched no rows.
		DialogSwitch.dataCount =  ProductRef.resultDataAdpter.getCount();
		System.out.println(ProductRef.email_message);
		// The POP.NO_DATA dialog is shown whenever showFilterResult is set; the row count is not
		// checked here.
		if(ProductRef.showFilterResult)
			DialogSwitch.info((EvvaVikActivity) context, POP.NO_DATA.ordinal());
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// position indexes the same vector the list shows, so it maps straight to a DataBank.
		DataBank dataBank = (DataBank) ProductRef.resultDataAdpter.getItem(position);
		ProductRef.RESULT_ID = dataBank.getId();
		// The value chosen here follows the same rule as the value shown in the row.
		if(ProductRef.KGUNIT)
			ProductRef.Systolic = dataBank.getSystonic();
		else
			ProductRef.Systolic = dataBank.getDiastonic();
		ProductRef.resultDate = dataBank.getDate();
		ProductRef.resultTime = dataBank.getTime();
		// All ProductRef fields are filled before resultSpeaker is called.
		ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
		ProductRef.INFO = dataBank.getIpd();
		ProductRef.ACPC = dataBank.getHeartrate();
		try
		{
			((EvvaVikActivity)context).resultSpeaker(STATUS.VOICE_RESULT_AGO);
		}catch (RemoteException e)
		{
			// A failing remote call is only printed; the ProductRef fields set above stay changed.
			e.printStackTrace();
		}
	}
	
	@Override
	public void handsetDetectFunction(Messenger m, Message msg)
	{
		KgFunc.HandsetFunction(context, m, msg);
	}
	@Override
	public void dataEncoderFunction(Messenger m, Message msg)
			throws RemoteException
	{
		KgFunc.DCodeFunc(context, m, msg);
	}
	@Override
	public void busIdelFunction(Messenger m, Message msg) throws RemoteException
	{
		KgFunc.busIdelFunction(context, m, msg);
	}
	/**
	 * The adapter holds the vector passed in, not a copy of it.
	 */
	static class ListAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private Vector<DataBank> data;
		public ListAdapter(Context context, Vector<DataBank> d)
		{
			mInflater = LayoutInflater.from(context);
			data = d;
		}

		public int getCount()
		{
			return data.size();
		}

		public Object getItem(int position)
		{
			return data.get(position);
		}

		public long getItemId(int position)
		{
			// The row's position is returned as its id, not the database id.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			DataBank dataBank = data.get(position);
			// A new row view is inflated and its child views are looked up once; a recycled view
			// reuses the holder stored in its tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_kg, null);
				holder.dataSysotonic = (TextView) convertView.findViewById(R.id.textViewGlucose);
				holder.acpcImageView = (ImageView) convertView.findViewById(R.id.imageViewAcPc);
				holder.smsImageView = (ImageView) convertView.findViewById(R.id.imageViewSMS);
				holder.emailImageView = (ImageView) convertView.findViewById(R.id.imageViewEmail);
				holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
				holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
				holder.background = (TableLayout) convertView.findViewById(R.id.itemList); 
				// Both stripe drawables are kept in the holder so getView can switch between them
				// without loading them again.
				holder.dr1=((parent.getResources().getDrawable(R.drawable.history_bg1)));
				holder.dr2=((parent.getResources().getDrawable(R.drawable.history_bg2)));
				holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
				// Date and time text use 80% of the title size.
				holder.dataDate.setTextSize((float)(ProductRef.litTitleSize * 0.8));
				holder.dataTime.setTextSize((float)(ProductRef.litTitleSize * 0.8));
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			if(ProductRef.KGUNIT)
				holder.dataSysotonic.setText(""+ dataBank.getSystonic()/10);
			else
				holder.dataSysotonic.setText(""+ dataBank.getDiastonic()/10.0);

			// The AC/PC icon shows only for a nonzero fourth stored value, the same case that
			// prints PC in the text table.
			if(dataBank.getHeartrate() == 0) 	
				holder.acpcImageView.setVisibility(View.INVISIBLE);
			else
				holder.acpcImageView.setVisibility(View.VISIBLE);

			// ipd is read as bit flags: 0x02 shows the email icon and 0x04 shows the SMS icon. An
			// ipd of 6 shows both icons, 2 shows only email, and 0 shows neither.
			if((dataBank.getIpd() & 0x02) == 0) 	
				holder.emailImageView.setVisibility(View.INVISIBLE);
			else
				holder.emailImageView.setVisibility(View.VISIBLE);

			if((dataBank.getIpd() & 0x04) == 0) 	
				holder.smsImageView.setVisibility(View.INVISIBLE);
			else
				holder.smsImageView.setVisibility(View.VISIBLE);
			holder.dataDate.setText(dataBank.getDate());
			holder.dataTime.setText(dataBank.getTime());
			// Even positions take history_bg1 and odd positions take history_bg2, which gives
			// alternating stripes.
			if(position%2 == 0){   
				holder.background.setBackgroundDrawable(holder.dr1);   
			}else{ 
				holder.background.setBackgroundDrawable(holder.dr2); 
			} 
			return convertView;
		}

		/**
		 * Caches the child views and drawables of one row view.
		 */
		private class ViewHolder
		{
			Drawable dr1;
			Drawable dr2;
			TableLayout background;
			TextView dataSysotonic;
			ImageView acpcImageView;
			ImageView smsImageView;
			ImageView emailImageView;
			TextView dataDate;
			TextView dataTime;
		}
	}
}

/*
 * Shows every stored reading in a list, newest first, and hands the tapped reading to the rest of
 * the app through static ProductRef fields. initData must run first. It reads the whole resultdata
 * table into resultData, wraps it in a ListAdapter, and stores that adapter both in
 * ProductRef.resultDataAdpter and on the ListActivity. onListItemClick then looks the row up in
 * that same shared adapter, so a tap maps to the right reading only while this page's adapter is
 * the one stored there.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class AvgHistory extends HistoryPage {


	public AvgHistory(ListActivity context) {
		super(context);
	}

    @Override
	public void initData() {

		System.out.println("AvgHistory initData");

		// The database name is the product's database name with the current user id appended, so
		// each user reads a separate file. It is opened for reading and closed again once the rows
		// are copied out.
		db = new DBConnection(context, KdRef.getDatabaseName()+ProductRef.userId).getReadableDatabase();
		String columns[]     = null;
		String whereClause   = null;
		String whereArgs[]   = null;
		String groupClause   = null;
		// Newest first; rows with the same mydatetime fall back to the higher ID first, which
		// keeps their order fixed between loads.
		String orderClause   = "mydatetime DESC , ID DESC";

		Cursor c = db.query("resultdata", columns, whereClause, whereArgs, groupClause, null, orderClause);
		resultData = new Vector<DataBank>();
		// Both arrays are created once and refilled for each row before being passed to DataBank.
		// Slots 0, 1, 2 and 4 are written per row, and slot 3 keeps the 0 it got when the array
		// was created.
		int []resultValuesInt = new int[5];
		String []resultValuesString = new String[2];

		while (c.moveToNext()) {
			// Date and time are both cut from the same mydatetime string, using the app's date
			// format and time format.
			resultValuesString[0] = DBConnection.getDateTimeFormat(c.getString(c.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
			resultValuesString[1] = DBConnection.getDateTimeFormat(c.getString(c.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);

			resultValuesInt[0]    = c.getInt(c.getColumnIndex("id"));
			resultValuesInt[1]    = c.getInt(c.getColumnIndex("systonic"));
			resultValuesInt[2]    = c.getInt(c.getColumnIndex("diastonic"));
			// ipd goes in slot 4, the same slot the day pages use for it.
			resultValuesInt[4] = c.getInt(c.getColumnIndex("ipd"));

			resultData.add(new DataBank(resultValuesString, resultValuesInt, DataBank.TYPE.DEFAULT));
		}

		c.close();
		db.close();

		// The adapter is kept in a static field so onListItemClick can fetch rows from it by list
		// position.
		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);  		
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// position indexes resultData directly, since getItem returns data.get(position).
		DataBank dataItem = (DataBank) ProductRef.resultDataAdpter.getItem(position);

		ProductRef.RESULT_ID   	= dataItem.getId();
		ProductRef.Systolic    	= dataItem.getSystonic();
		ProductRef.Diastolic   	= dataItem.getDiastonic();
		ProductRef.resultDate  	= dataItem.getDate();
		ProductRef.resultTime  	= dataItem.getTime();

		ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
		ProductRef.INFO         = dataItem.getIpd();

		System.out.println( " ProductRef.Systolic " +  ProductRef.Systolic );		
	}

	/**
	 * Binds DataBank rows to list_item_del_avg views and reuses inflated views through a
	 * ViewHolder kept in each view's tag.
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

		/**
		 * The position doubles as the row id; rows carry no separate stable id here.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			DataBank dataItem = data.get(position);

			// Only a fresh view is inflated and searched. A recycled convertView already carries
			// its holder in the tag, so findViewById and the drawable loads run once per view
			// instead of on every bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_del_avg, null);

				holder.textViewResult  = (TextView) convertView.findViewById(R.id.textViewSys);
				holder.textViewResult1 = (TextView) convertView.findViewById(R.id.textViewDia);
				holder.dataDate        = (TextView) convertView.findViewById(R.id.textViewDate);
				holder.dataTime        = (TextView) convertView.findViewById(R.id.textViewTime);
				holder.background      = (LinearLayout) convertView.findViewById(R.id.itemList);
				holder.dr1			   = parent.getResources().getDrawable(R.drawable.history_bg1);
				holder.dr2			   = parent.getResources().getDrawable(R.drawable.history_bg2);

				holder.SMS   =(ImageView)convertView.findViewById(R.id.imageViewSMS);
				holder.Email =(ImageView)convertView.findViewById(R.id.imageViewEmail);

				// Sizes come from ProductRef. Date and time use 80% of the title size; for
				// example, a title size of 20 gives 16.
				holder.textViewResult.setTextSize(ProductRef.listTeatSize);
				holder.textViewResult1.setTextSize(ProductRef.listTeatSize);
				holder.dataDate.setTextSize((float) (ProductRef.litTitleSize*0.8));
				holder.dataTime.setTextSize((float) (ProductRef.litTitleSize*0.8));

				convertView.setTag(holder);
			} 
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The divisor below is 10 * unit, which is 100 for BBT and 10 for every other product.
			int unit = KdRef.getProduct() == KdRef.PRODUCT.BBT ? 10 : 1; // BBT readings are kept in hundredths (SaveResult)
			// Worked: a BBT value of 3650 / 100 prints 36.5, and another product's 1205 / 10
			// prints 120.5. The %4.1f pattern keeps one decimal and pads the result to at least
			// four characters.
			holder.textViewResult.setText(String.format("%4.1f",((double) dataItem.getSystonic()/(double)(10 * unit) )));
			holder.textViewResult1.setText(String.format("%4.1f",((double) dataItem.getDiastonic()/(double)(10 * unit) )));
			holder.dataDate.setText(dataItem.getDate());
			holder.dataTime.setText(dataItem.getTime());	
			// Even positions get history_bg1 and odd ones get history_bg2. Both branches set a
			// drawable, so a recycled row never keeps the shade of its previous position.
			if(position%2==0)
			{
				holder.background.setBackgroundDrawable(holder.dr1);
			}
			else
			{
				holder.background.setBackgroundDrawable(holder.dr2);
			}

			// Both icons are set visible on every bind because the row may be a recycled view.
			holder.SMS.setVisibility(View.VISIBLE);
			holder.Email.setVisibility(View.VISIBLE);

			return convertView;
		}

		private class ViewHolder {

			TextView textViewResult;
			TextView textViewResult1;
			ImageView SMS;
			TextView dataDate;
			TextView dataTime;
			LinearLayout background;
			Drawable dr1;
			Drawable dr2;
			ImageView Email;
		}
	}
}

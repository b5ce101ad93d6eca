/*
 * Builds the delete-mode list for results of the currently selected KdRef mode. initData picks a
 * database prefix from ProductRef.KdRfcType, reads that user's results newest day first and keeps
 * one entry per day. It installs a ListAdapter on the ListActivity and stores it in
 * ProductRef.resultDataAdpter. Row checkbox state is kept in ProductRef.isSelected by position:
 * getView reads it, and onListItemClick toggles and stores it, then asks an EvvaVikActivity host
 * to recheck select-all.
 */
package evvavik.ui.delete;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;

public class iBeaconDelete extends DeletePage
{    
	
    public iBeaconDelete(ListActivity context) {
		super(context);
	}

	public void initData()
    {
        
        String dbtype = "";
		// KdRfcType is used as an ordinal into KdRef.MODE.values(), so it must lie within that
		// array's range or the lookup throws ArrayIndexOutOfBoundsException.
		switch (KdRef.MODE.values()[ProductRef.KdRfcType]) {
        case PILL:
            dbtype = "kd_result_data_db_CBT";
            break;
        case HUMIDITY:
            dbtype = "ks_result_data_db_KS4390";
            break;
        // Any other mode leaves the prefix empty, so the database name becomes the userid alone.
        default:
            break;
        }

        // The prefix is joined directly to the userid with no separator; for PILL and userid 7 the
        // name is kd_result_data_db_CBT7.
        dbCreater = new DBConnection(context, dbtype + SharedPrefsUtil.getValue(context, "userid", 0));

		db = dbCreater.getReadableDatabase();
		
		// Descending day order keeps same-day rows together, which the day-change test below
		// depends on.
		Cursor cur = db.query("resultdata", null, null, null, null, null, "day DESC");

		// One slot per row; j stays at or below the rows read so far, and the current slot is
		// overwritten until a new day is kept.
		SharedPrefsUtil.Date = new String[cur.getCount()];
		resultData = new Vector<DataBank>();
		String [] dataDate = new String[2];
		int [] dataResult = new int[7];
		int j = 0;
		while (cur.moveToNext()) {
			dataDate[0]=DBConnection.getDateTimeFormat(cur.getString(cur.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
			dataDate[1]=DBConnection.getDateTimeFormat(cur.getString(cur.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
			dataResult[0]=cur.getInt(cur.getColumnIndex("id"));
			dataResult[1]=cur.getInt(cur.getColumnIndex("systonic"));
			dataResult[2]=cur.getInt(cur.getColumnIndex("diastonic"));
			dataResult[3]=cur.getInt(cur.getColumnIndex("heartrate"));
			dataResult[4]=cur.getInt(cur.getColumnIndex("ipd"));
			dataResult[5]=cur.getInt(cur.getColumnIndex("temperature"));
			dataResult[6]=cur.getInt(cur.getColumnIndex("haveTemperature"));
			SharedPrefsUtil.Date[j]=cur.getString(cur.getColumnIndex("day"));
			// only the first record of each day is listed
			if (SharedPrefsUtil.Date[j] != null && !SharedPrefsUtil.Date[j].equals("")) {
				// Example with days 9, 8, 8: row one is added with j becoming 1; row two writes 8
				// into Date[1], which differs from 9, so j becomes 2 and it is added; row three
				// writes 8 into Date[2], which matches Date[1], so it is dropped.
				if (j > 0 && !SharedPrefsUtil.Date[j - 1].equals(SharedPrefsUtil.Date[j])) {
					j++;
					resultData.add(new DataBank(dataDate, dataResult, DataBank.TYPE.DEFAULT));
				}
				if (j == 0) {
					j++;
					resultData.add(new DataBank(dataDate, dataResult, DataBank.TYPE.DEFAULT));
				}
			}
		}
		// Both are closed before the adapter is built because resultData already holds every row
		// the list shows.
		cur.close();
		db.close();

		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
    }

	public static class ListAdapter extends DeleteAdaper 
	{
		private LayoutInflater mInflater;
		
		public ListAdapter(Context context, Vector<DataBank> contentData)
		{
			super(context, contentData);
			mInflater = LayoutInflater.from(context);
			data = contentData;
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
	
		/**
		 * A new view gets a ViewHolder, with both drawables loaded once, stored as its tag; a
		 * recycled view reuses it. onListItemClick reads the same tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			DataBank db = data.get(position);
			
			if (convertView == null) {
				holder = new ViewHolder();
			
				convertView = mInflater.inflate(R.layout.list_item_del_mat, null);
				
				holder.dataSysotonic = (TextView) convertView.findViewById(R.id.textViewSys);
				holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
				holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1); 
	    		holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2); 
				holder.select = (CheckBox) convertView.findViewById(R.id.checkBoxSelect);
				holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.dataSysotonic.setText(db.getDate()+" "+db.getTime());
			holder.dataSysotonic.setGravity(Gravity.CENTER);
			
            // Row backgrounds alternate by position parity: even rows use the first drawable, odd
            // rows the second.
            if (position%2 == 0) {
            	holder.background.setBackgroundDrawable(holder.dr1);
            } else {
            	holder.background.setBackgroundDrawable(holder.dr2);
            }
			
            // The checkbox is reset from ProductRef.isSelected on every bind so that a recycled
            // view does not keep another row's state.
            holder.select.setChecked(ProductRef.isSelected.get(position));

			return convertView;
		}
	
		public class ViewHolder {
			TextView dataSysotonic;
			LinearLayout background;
            Drawable dr1;
            Drawable dr2;
            CheckBox select;
		}
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		ListAdapter.ViewHolder holder = (ListAdapter.ViewHolder) v.getTag();
		holder.select.toggle();
		// The new state is stored under the clicked position, the key getView uses when rebinding
		// that row.
		ProductRef.isSelected.put(position, holder.select.isChecked());

		if (context instanceof EvvaVikActivity) {
			((EvvaVikActivity)context).checkSelectAll();
		}
	}
}

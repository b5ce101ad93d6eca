/*
 * Lists one row per day from the pill or humidity result database, newest day first, and selects
 * that day when a row is tapped. initData picks the database by the current mode and groups
 * resultdata by its day column. It fills resultData and the parallel Date array, so list position
 * i maps to Date[i]. onListItemClick stores that raw day string in SharedPrefsUtil.matHistoryDate
 * and sets the screen type to HISTORY_DAY. BeaconHistoryDay filters with day = matHistoryDate, so
 * both pages depend on the same day text.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;

public class BeaconHistory extends HistoryPage{

    /**
     * Holds the raw day values from the query, indexed the same way as resultData and the list
     * rows; each initData call replaces the array.
     */
    String[] Date;
	public BeaconHistory(ListActivity context) {
		super(context);
	}



    @Override
    public void initData() {
        String name = "";
        // ProductRef.KdRfcType is used as an ordinal into KdRef.MODE. PILL and HUMIDITY each have
        // a named result database, and any other mode leaves name empty, so the database name is
        // the user id alone.
        switch (KdRef.MODE.values()[ProductRef.KdRfcType])
        {
            case PILL:
                name = "kd_result_data_db_KD3160";
                break;
            case HUMIDITY:
                name = "ks_result_data_db_KS4390";
                break;
            default:
        }
        Log.d("BeaconHistory", "name: " +name);

        // The user id comes from shared preferences and defaults to 0 when none is stored.
        db = new DBConnection(context, name+ SharedPrefsUtil.getValue(context, "userid",0)).getReadableDatabase();

        String columns[]     = null;
        String whereClause   = null;
        String whereArgs[]   = null;
        // Grouping by day makes SQLite return one row per day. The other columns come from one row
        // of that day's group rather than from a sum or an average.
        String groupClause   = "day";
        String orderClause   = "mydatetime DESC , id DESC";

        // one row per day
        Cursor c = db.query("resultdata", columns, whereClause, whereArgs, groupClause, null, orderClause);
        // The array is sized from the cursor's row count before the loop, so i stays within its
        // bounds.
        Date = new String[c.getCount()];
        Log.d("queryTest", "cursor:" + c.getCount());
        resultData = new Vector<DataBank>();
        int []resultValuesInt = new int[7];
        String []resultValuesString = new String[2];
        int i = 0;
        while (c.moveToNext()) {
            // Date and time here are both formatted from the day value, not from mydatetime.
            resultValuesString[0] = DBConnection.getDateTimeFormat(c.getString(c.getColumnIndex("day")), ProductRef.DATE_FORMAT);
            resultValuesString[1] = DBConnection.getDateTimeFormat(c.getString(c.getColumnIndex("day")), ProductRef.TIME_FORMAT);

            resultValuesInt[0]    = c.getInt(c.getColumnIndex("id"));
            resultValuesInt[1]    = c.getInt(c.getColumnIndex("systonic"));
            resultValuesInt[2]    = c.getInt(c.getColumnIndex("diastonic"));
            resultValuesInt[3]    = c.getInt(c.getColumnIndex("heartrate"));
            resultValuesInt[4]    = c.getInt(c.getColumnIndex("ipd"));
            resultValuesInt[5]   = c.getInt(c.getColumnIndex("temperature"));
            // Seven slots are used here: slot 5 holds temperature and slot 6 holds
            // haveTemperature.
            resultValuesInt[6] = c.getInt(c.getColumnIndex("haveTemperature"));
            Date[i] = c.getString(c.getColumnIndex("day"));
            i++;

            resultData.add(new DataBank(resultValuesString, resultValuesInt, DataBank.TYPE.DEFAULT));
        }

        c.close();
        db.close();

        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
        context.setListAdapter(ProductRef.resultDataAdpter);
    }

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Date[position] holds the unformatted day string, which is the value the day page's query
		// compares against.
		SharedPrefsUtil.matHistoryDate = Date[position];
        System.out.println("-----------------  "+ SharedPrefsUtil.matHistoryDate);
		// screen_type is written directly as the enum's ordinal.
		ProductRef.screen_type = SCREEN_TYPE.HISTORY_DAY.ordinal();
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

			DataBank dataItem = data.get(position);

			if (convertView == null) {
				holder = new ViewHolder();

				// Rows use list_item_mat_new. Below, only date and time receive text; the reading
				// fields get only their text size.
				convertView = mInflater.inflate(R.layout.list_item_mat_new, null);

				holder.dataSysotonic=(TextView)convertView.findViewById(R.id.textViewSys);
				holder.dataDiasotonic=(TextView)convertView.findViewById(R.id.textViewDia);
				holder.dataHeartrate = (TextView)convertView.findViewById(R.id.textViewPulse);
				holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
				holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
				holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);
				holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);

				holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataDiasotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataHeartrate.setTextSize(ProductRef.listTeatSize);
				holder.dataDate.setTextSize(ProductRef.listTeatSize);
				holder.dataTime.setTextSize(ProductRef.listTeatSize);

				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The gravity flags are added rather than OR-ed, which gives the same result because
			// RIGHT and CENTER_VERTICAL use separate bits. It is applied on every bind, whether
			// the view is new or recycled.
			holder.dataSysotonic.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
			holder.dataTime.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
			holder.dataDate.setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
			holder.dataDate.setText(dataItem.getDate());
			holder.dataTime.setText(dataItem.getTime());

			// Even positions get history_bg1 and odd ones get history_bg2, so rows alternate in
			// shade.
			if(position%2==0)
			{
				holder.background.setBackgroundDrawable(holder.dr1);
			}
			else
			{
				holder.background.setBackgroundDrawable(holder.dr2);
			}

			return convertView;
		}

		private class ViewHolder {

			TextView dataSysotonic;
			TextView dataDiasotonic;
			TextView dataHeartrate;
			TextView dataDate;
			TextView dataTime;
			LinearLayout background;
			Drawable dr1;
			Drawable dr2;
			TextView dataTemp;
		}
	}




}

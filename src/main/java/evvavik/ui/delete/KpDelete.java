/*
 * Loads the current user's stored measurement rows from the resultdata table, newest first, into
 * DataBank items and shows them as a checkable list. initData must run before the list is used: it
 * builds the adapter, stores it in the static ProductRef.resultDataAdpter and installs it on the
 * hosting ListActivity. A row tap flips that row's checkbox and records the new state in the
 * shared ProductRef.isSelected by position. getView reads that state back, so recycled rows show
 * the right checkmark.
 */
package evvavik.ui.delete;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import evvavik.kp.KpFunc;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;

public class KpDelete extends DeletePage{

	public KpDelete(ListActivity c) {
		super(c);
		Log.d("CurryDelete", "KpDelete");
	}

	@Override
	public void initData() {
		// The database name ends with the stored user id (0 when none is saved), so each user's
		// readings sit in a separate database.
		dbCreater = new DBConnection(context, "result_data_db_"+ SharedPrefsUtil.getValue(context, "userid", 0));
		db=dbCreater.getReadableDatabase();
		// Rows are ordered newest first by mydatetime, with ID descending breaking ties between
		// rows saved at the same time; list positions follow this order.
		Cursor cursor=db.query("resultdata", null,null, null, null, null, "mydatetime DESC , ID DESC");

		String[] strValue=new String[2];
		int[] intValue=new int[7];
		resultData=new Vector<DataBank>();
		while(cursor.moveToNext())
		{
			// The date and time strings are both formatted from the same mydatetime column, using
			// the two ProductRef formats.
			strValue[0]=DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
			strValue[1]=DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);

			// intValue slots are filled in this order: id, systonic, diastonic, heartrate, ipd,
			// temperature, haveTemperature.
			intValue[0]=cursor.getInt(cursor.getColumnIndex("id"));
			intValue[1]=cursor.getInt(cursor.getColumnIndex("systonic"));
			intValue[2]=cursor.getInt(cursor.getColumnIndex("diastonic"));
			intValue[3]=cursor.getInt(cursor.getColumnIndex("heartrate"));
			intValue[4]=cursor.getInt(cursor.getColumnIndex("ipd"));
			intValue[5]=cursor.getInt(cursor.getColumnIndex("temperature"));
			intValue[6]=cursor.getInt(cursor.getColumnIndex("haveTemperature"));
			resultData.add(new DataBank(strValue, intValue, DataBank.TYPE.DEFAULT));
		}
		// The cursor and database are closed before the adapter is built; from here on the list
		// works only from the resultData vector.
		cursor.close();
		db.close();
		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		Log.d("CurryDelete", "onListItemClick");

		// The tag is the ViewHolder set in getView, so v must be a row this adapter produced.
		ListAdapter.ViewHolder holder = (ListAdapter.ViewHolder) v.getTag();
		holder.select.toggle();// 直接設定Checkbox
		// Selection is keyed by list position, not by row id, so it matches rows only while the
		// list keeps the order it was loaded in.
		ProductRef.isSelected.put(position, holder.select.isChecked());
		// Only an EvvaVikActivity host is asked to refresh its select-all state.
		if (context instanceof EvvaVikActivity ) {
			((EvvaVikActivity)context).checkSelectAll();
		}
	}

	public static class ListAdapter extends DeleteAdaper {
		private LayoutInflater mInflater;
		public ListAdapter(Context contxt,Vector<DataBank> data) {
			super(contxt,data);
			mInflater = LayoutInflater.from(contxt);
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
			DataBank item = data.get(position);

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_del_kp, null);
				holder.dataTemp=(TextView)convertView.findViewById(R.id.textViewScale);
				holder.dataTemp.setTextSize(ProductRef.listTeatSize);

				holder.dataSysotonic=(TextView)convertView.findViewById(R.id.textViewSys);
				holder.dataDiasotonic=(TextView)convertView.findViewById(R.id.textViewDia);
				holder.dataHeartrate=(TextView)convertView.findViewById(R.id.textViewPulse);
				holder.dataDate=(TextView)convertView.findViewById(R.id.textViewDate);
				holder.dataTime=(TextView)convertView.findViewById(R.id.textViewTime);
				holder.background=(LinearLayout)convertView.findViewById(R.id.itemList);
				holder.dr1=parent.getResources().getDrawable(R.drawable.history_bg1);
				holder.dr2=parent.getResources().getDrawable(R.drawable.history_bg2);

				holder.select=(CheckBox)convertView.findViewById(R.id.checkBoxSelect);
				holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataDiasotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataHeartrate.setTextSize(ProductRef.listTeatSize);
				holder.dataDate.setTextSize((float) (ProductRef.litTitleSize *0.8));
				holder.dataTime.setTextSize((float) (ProductRef.litTitleSize *0.8));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both strings are built for every row: strTmepC converts the stored value with
			// KpFunc.TempF2C, while strTmepF shows it unchanged.
			String strTmepF = String.format("%d",item.getTemp());
			String strTmepC = String.format("%d",KpFunc.TempF2C(item.getTemp()));
			// Rows whose haveTemperature flag is off get empty text. The text is cleared rather
			// than skipped because a recycled view may still hold another row's value.
			if(item.getHaveTempBoolean()!=true)
			{
				holder.dataTemp.setText("");
			}else{
				// ProductRef.Scale true selects the converted string.
				if(ProductRef.Scale==true)
				{
					holder.dataTemp.setText(strTmepC);
				}else{
					holder.dataTemp.setText(strTmepF);
				}
			}

			holder.dataSysotonic.setText(item.getSystonic()+"");
			holder.dataDiasotonic.setText(item.getDiastonic()+"");
			holder.dataHeartrate.setText(item.getHeartrate()+"");
			holder.dataSysotonic.setGravity(Gravity.RIGHT | Gravity.CENTER);
			holder.dataDiasotonic.setGravity(Gravity.RIGHT | Gravity.CENTER);
			holder.dataHeartrate.setGravity(Gravity.RIGHT | Gravity.CENTER);
			holder.dataDate.setText(item.getDate());
			holder.dataTime.setText(item.getTime());

			// Backgrounds alternate by position: positions 0, 1, 2 get history_bg1, history_bg2,
			// history_bg1.
			if( position%2 == 0) {
				holder.background.setBackgroundDrawable(holder.dr1);
			}else {
				holder.background.setBackgroundDrawable(holder.dr2) ;
			}
			// ProductRef.isSelected is a SparseBooleanArray, so a position never toggled reads as
			// false.
			holder.select.setChecked(ProductRef.isSelected.get(position));
			return convertView;
		}

		/**
		 * Caches the row's child views and both background drawables, so view lookup and drawable
		 * loading run only when a row is first inflated.
		 */
		public class ViewHolder {
			TextView dataTemp;
			TextView dataSysotonic;
			TextView dataDiasotonic;
			TextView dataHeartrate;
			TextView dataDate;
			TextView dataTime;
			LinearLayout background;
			Drawable dr1,dr2;
			CheckBox select;
		}
	}
}

/*
 * Delete page for KB results. initData loads every row of the user's KB result table, newest
 * first, into DataBank objects and installs a ListAdapter. That adapter is also stored as
 * ProductRef.resultDataAdpter, where DeleteTask reads the same items. A tap toggles the row's
 * checkbox and records its state in ProductRef.isSelected by list position. getView shows two
 * values chosen by ProductRef.bmi_history_switch.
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
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;

public class KbDelete extends DeletePage{
	
	public KbDelete(ListActivity context) {
		super(context);
	}
	
	@Override
	public void initData() {
		
		// The user id comes from shared preferences key "userid", with 0 when it is absent.
		dbCreater =new DBConnection(context, "kb_result_data_db_"+SharedPrefsUtil.getValue(context, "userid", 0));            
		db = dbCreater.getReadableDatabase();
	    // Newest datetime comes first, and ties go to the higher id. List positions follow this
	    // order, and isSelected is keyed by those positions.
	    Cursor cursor = db.query("resultdata", null,null, null, null, null, "mydatetime DESC , ID DESC");            
	    resultData = new Vector<DataBank>();
	    // Layout: index 0 is id, 1 to 6 are the date and time parts, and 7 to 9 are the three
	    // measures.
	    double[] value = new double[10];
	    String[] timeStr = new String[2];
	    while(cursor.moveToNext()){
	    	// Date and time strings are both formatted from the same mydatetime column.
	    	timeStr[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
	    	timeStr[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);
	    	value[0] = cursor.getDouble(cursor.getColumnIndex("id"));
	    	value[1] = cursor.getDouble(cursor.getColumnIndex("year"));
	    	value[2] = cursor.getDouble(cursor.getColumnIndex("month"));
	    	value[3] = cursor.getDouble(cursor.getColumnIndex("day"));
	    	value[4] = cursor.getDouble(cursor.getColumnIndex("hour"));
	    	value[5] = cursor.getDouble(cursor.getColumnIndex("minute"));
	    	value[6] = cursor.getDouble(cursor.getColumnIndex("second"));
	    	value[7] = cursor.getDouble(cursor.getColumnIndex("systonic"));
	    	value[8] = cursor.getDouble(cursor.getColumnIndex("diastonic"));
	    	value[9] = cursor.getDouble(cursor.getColumnIndex("ipd"));
	    	resultData.add(new DataBank(timeStr, value, true));
	    }
		cursor.close();
		db.close();
		// Storing the adapter in ProductRef lets DeleteTask map selected positions to the same
		// DataBank items.
		ProductRef.resultDataAdpter=new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The ViewHolder comes from the tag set in getView.
		ListAdapter.ViewHolder vh = (ListAdapter.ViewHolder) v.getTag();
		vh.select.toggle();
		ProductRef.isSelected.put(position, vh.select.isChecked());	
		// The select-all state is refreshed only when the host is an EvvaVikActivity.
		if(context instanceof EvvaVikActivity)
		{
			((EvvaVikActivity)context).checkSelectAll();
		}
	}
	
	public static class ListAdapter extends DeleteAdaper{
		private LayoutInflater mInflater;
		public ListAdapter(Context context, Vector<DataBank> data) {
			super(context, data);
			this.mInflater = LayoutInflater.from(context);
			// The adapter keeps the same Vector that initData filled.
			this.data = data;
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DataBank data = this.data.get(position);
			ViewHolder vh;
			// New row views cache their child views and background drawables in a ViewHolder tag,
			// so recycled views skip findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_del_kb,
						null);
				vh.dataSysotonic = ((TextView) convertView
						.findViewById(R.id.textViewSys));
				vh.dataDiasotonic = ((TextView) convertView
						.findViewById(R.id.textViewDia));
				vh.dataDate = ((TextView) convertView
						.findViewById(R.id.textViewDate));
				vh.dataTime = ((TextView) convertView
						.findViewById(R.id.textViewTime));
				vh.background = ((LinearLayout) convertView
						.findViewById(R.id.itemList));
				vh.dr1 = parent.getResources().getDrawable(
						R.drawable.history_bg1);
				vh.dr2 = parent.getResources().getDrawable(
						R.drawable.history_bg2);
				vh.select = ((CheckBox) convertView
						.findViewById(R.id.checkBoxSelect));

				// Sizes are set only on creation, since recycled rows keep them.
				vh.dataSysotonic.setTextSize(ProductRef.listTeatSize);
				vh.dataDiasotonic.setTextSize(ProductRef.listTeatSize);
				vh.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
				vh.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Kg shows two decimals. lb, st and any other unit show one.
			String format = "%4.1f";
			switch (ProductRef.WeiUnit[ProductRef.iWeiUnitShow]) {
			case "Kg":
				format = "%4.2f";
				break;
			case "lb":
			case "st":
			default:
				format = "%4.1f";
				break;
			}

			// Mode 0 shows weight and BMI, 1 fat and visceral fat, 2 bone and water, 3 muscle and
			// BMR. Stored values are tenths, so a fat of 235 shows as 23.5, and a zero shows
			// "***". Any other mode leaves the texts of a recycled view unchanged.
			switch (ProductRef.bmi_history_switch) {
			case 0:
				vh.dataSysotonic.setText(String.format(format,(float)(ProductRef.getWeight(data.getWeight())/10.0)));
				if (data.getBmi() == 0)
					vh.dataDiasotonic.setText("***");
				else
					vh.dataDiasotonic.setText(String.format("%4.1f",(float)(data.getBmi()/10.0)));
				break;
			case 1:
				if (data.getFat() == 0)
					vh.dataSysotonic.setText("***");
				else
					vh.dataSysotonic.setText(String.format("%4.1f",(float)(data.getFat()/10.0)));

				if (data.getVisfat() == 0)
					vh.dataDiasotonic.setText("***");
				else
					vh.dataDiasotonic.setText(String.format("%4.1f",(float)(data.getVisfat()/10.0)));
				break;
			case 2:
				if (data.getBone() == 0.0)
					vh.dataSysotonic.setText("***");
				else
					vh.dataSysotonic.setText(String.format("%4.1f",(float)(ProductRef.getWeight(data.getBone())/10.0)));

				if (data.getWater() == 0)
					vh.dataDiasotonic.setText("***");
				else
					vh.dataDiasotonic.setText(String.format("%4.1f",(float)(data.getWater()/10.0)));
				break;
			case 3:
				if (data.getMuscle() == 0)
					vh.dataSysotonic.setText("***");
				else
					vh.dataSysotonic.setText(String.format("%4.1f",(float)(data.getMuscle()/10.0)));
				if (data.getBmr() == 0)
					vh.dataDiasotonic.setText("***");
				else
					vh.dataDiasotonic.setText(String.format("%4d",(int)(data.getBmr()/10.0)));
				break;
			default:
				break;
			}
			vh.dataSysotonic.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			vh.dataDiasotonic.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			vh.dataDate.setText(data.getDate());
			vh.dataTime.setText(data.getTime());
			// Even positions use the first background and odd positions the second.
			if ((position % 2) == 0)
				vh.background.setBackgroundDrawable(vh.dr1);
			else
				vh.background.setBackgroundDrawable(vh.dr2);
			// The checkbox is reset from isSelected because a recycled view keeps the previous
			// row's state.
			vh.select.setChecked(ProductRef.isSelected.get(position));

			return convertView;
		}

		/**
		 * Caches a row's child views and its two alternating backgrounds.
		 */
		public class ViewHolder {
			LinearLayout background;
			TextView dataSysotonic, dataDiasotonic, dataDate, dataTime;
			Drawable dr1, dr2;
			CheckBox select;
		}
	
	}
}

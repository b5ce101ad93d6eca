/*
 * Shows a numbered, striped list of scanned Bluetooth devices by name. initData gives the adapter
 * a new, empty vector of DataBank items, and reScan redraws the list after that vector changes.
 */
package evvavik.ui.history;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.mainpage.ProductRef;
import evvavik.pub.DataBank;

public class bleScanPage extends HistoryPage {
	private Activity activity;
	public bleScanPage(ListActivity act) {
		super(act);
		activity = act;
	}
	
	@Override
	public void initData() {
		// The adapter holds this same vector rather than a copy, so entries added to resultData
		// appear once the adapter is notified.
		resultData = new Vector<DataBank>();
		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
	}
	
    /**
     * Requires initData to have run first, since it notifies whatever adapter
     * ProductRef.resultDataAdpter currently holds.
     */
    public static void reScan(){
    	ProductRef.resultDataAdpter.notifyDataSetChanged();
    }

	static class ListAdapter extends BaseAdapter {
		private Vector<DataBank> data;
		private LayoutInflater mInflater;

		public ListAdapter(Context context, Vector<DataBank> data) {
			mInflater = LayoutInflater.from(context);
			this.data = data;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View myView = null;
			DataBank DB = data.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				myView = mInflater.inflate(R.layout.ble_scan_list_layout, null);
				holder.name = (TextView) myView.findViewById(R.id.name);
				holder.number = (TextView) myView.findViewById(R.id.DeviceNum);
				holder.background = (LinearLayout) myView.findViewById(R.id.itemList);
				holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
				// Taken at inflate time, before any stripe is applied, so it is the layout's own
				// background, used later for the first row.
				holder.dr0 = holder.background.getBackground();
				holder.select = (ImageView) myView.findViewById(R.id.isCheck);

				holder.number.setTextSize((float) (0.8*ProductRef.litTitleSize));
				holder.name.setTextSize((float) (0.8*ProductRef.litTitleSize));
				
				myView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				myView = convertView;
			}
			
			// Rows are numbered from 1, so position 0 shows "1.".
			String ID = Integer.toString(position+1) + ".";
			holder.number.setText(ID);
			holder.name.setText(DB.getDevice().getName());
		
			// The first row keeps the layout background; after it, even positions use history_bg1
			// and odd ones history_bg2.
			if(position>0){
				if (position%2 == 0) {
					holder.background.setBackgroundDrawable(holder.dr1);
				} else {
					holder.background.setBackgroundDrawable(holder.dr2);
				}
			} else {
				holder.background.setBackgroundDrawable(holder.dr0);
			}
			return myView;
		}

		private class ViewHolder {
			TextView number;
			TextView name;
			ImageView select;
			Drawable dr1,dr2,dr0;
			LinearLayout background;
		}
	}
}

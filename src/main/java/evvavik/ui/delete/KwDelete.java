/*
 * Gathers history records for every product type currently selected in KwRef, merges them into one
 * list sorted newest first, and shows them as a checkable list. initData() runs the parent setup
 * and then initData(null, null). The two-argument form passes its date and date range straight to
 * the KwHistory readers. The adapter is stored in ProductRef.resultDataAdpter and installed on the
 * host activity. It uses ProductRef.isSelected itself as its checked state, so taps change that
 * shared array. getView formats each row by the record's product and by the unit preferences read
 * when the adapter was created.
 */
package evvavik.ui.delete;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kw.KwRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;
import evvavik.ui.history.KwHistory;

public class KwDelete extends DeletePage {
	
	private static final String TAG = "KwDelete";
	private ArrayList<DataBank> resultData;

	/**
	 * Compares rhs against lhs, so larger datetime values (newer records) sort first. Records with
	 * equal datetimes keep their merge order, because Collections.sort is stable.
	 */
	private Comparator<DataBank> mComparator = new Comparator<DataBank>() {
		@Override
		public int compare(DataBank lhs, DataBank rhs) {
			return Long.compare(rhs.getDatetime() , lhs.getDatetime());
		}
	};

	public KwDelete(ListActivity c) {
		super(c);
	}

	@Override
	public void initData(){
		super.initData();
		this.initData(null, null);
	}

	/**
	 * A product's list is read only when its name appears in KwRef.getSelectedProduct().
	 * Unselected products stay null and are skipped when merging.
	 */
	public void initData(String strDate, String[] strDateRange) {
		ArrayList<DataBank> mKgData = null;
		ArrayList<DataBank> mKbData = null;
		ArrayList<DataBank> mKpData = null;
		ArrayList<DataBank> mKiData = null;
		ArrayList<DataBank> mBbtData = null;
		ArrayList<DataBank> mCbtData = null;
		if(KwRef.getSelectedProduct().contains(KwRef.PRODUCT.KG.toString())){
			mKgData = KwHistory.readKgDataList(strDate, strDateRange);
		}
		if(KwRef.getSelectedProduct().contains(KwRef.PRODUCT.BBT.toString())){
			mBbtData = KwHistory.readBbtDataList(strDate, strDateRange);
		}
		if(KwRef.getSelectedProduct().contains(KwRef.PRODUCT.KB.toString())){
			mKbData = KwHistory.readKbDataList(strDate, strDateRange);
		}
		if(KwRef.getSelectedProduct().contains(KwRef.PRODUCT.KP.toString())){
			mKpData = KwHistory.readKpDataList(strDate, strDateRange);
		}
		if(KwRef.getSelectedProduct().contains(KwRef.PRODUCT.KI.toString())){
			mKiData = KwHistory.readKiDataList(strDate, strDateRange);
		}
		if(KwRef.getSelectedProduct().contains(KwRef.PRODUCT.CBT.toString())){
			mCbtData = KwHistory.readCbtDataList(strDate, strDateRange);
		}

		// Lists are appended in a fixed product order before sorting, and that order only shows
		// for records with the same datetime.
		resultData = new ArrayList<DataBank>();
		if (mKgData != null )
			resultData.addAll(mKgData);
		if (mBbtData != null )
			resultData.addAll(mBbtData);
		if (mKbData != null )
			resultData.addAll(mKbData);
		if (mKpData != null )
			resultData.addAll(mKpData);
		if (mKiData != null )
			resultData.addAll(mKiData);
		if (mCbtData != null )
			resultData.addAll(mCbtData);
		// Sorting after the merge interleaves products by time. It also puts records of the same
		// date next to each other, which the background grouping relies on.
		Collections.sort(resultData, mComparator);

		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The parent handler runs first; then the adapter flips the checked state and redraws.
		super.onListItemClick(l,v,position,id);
		ListAdapter adapter = (ListAdapter)l.getAdapter();
		adapter.toggleChecked(position);
		if (context instanceof EvvaVikActivity ) {
			((EvvaVikActivity)context).checkSelectAll();
		}
	}

	/**
	 * Holds a row's views; getView shows or hides the three value/unit pairs per product.
	 */
	static class ViewHolder {
		TextView value1,value2,value3,unit1,unit2,unit3;
		TextView date,time;
		ImageView acpc;
		CheckBox checkBox;
	}
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private HashMap<String,Boolean> bgColorMap;
		private ArrayList<DataBank> data;
		/**
		 * This is the same object as ProductRef.isSelected, keyed by list position.
		 */
		private SparseBooleanArray mChecked ;
		private boolean mKgUnit;
		private boolean mKdUnit;
		private boolean mKiUnit;
		private boolean mKpUnit;
		public ListAdapter(Context contxt,ArrayList<DataBank> data) {
			mInflater = LayoutInflater.from(contxt);
			this.data = data;
			mChecked = ProductRef.isSelected;
			// Unit preferences default to true when unset and are read once here, so a change
			// shows only after a new adapter is built. A true value selects ℃ for BBT and CBT
			// (kdunit), ℃ for KI (ki_unit), mg/dL (kgunit) and mmHg (kpunit).
			mKdUnit = SharedPrefsUtil.getValue(contxt, "kdunit", true);
			mKiUnit = SharedPrefsUtil.getValue(contxt, "ki_unit", true);
			mKgUnit = SharedPrefsUtil.getValue(contxt, "kgunit", true);
			mKpUnit = SharedPrefsUtil.getValue(contxt, "kpunit", true);
			bgColorMap = new HashMap<>();
			// alternate the background color for each new date
			boolean color= true;
			// Records in a row with the same date share a flag, and each date not seen before
			// flips it. For example, dates A, A, B, C give true, true, false, true. A date met
			// again after others keeps its first flag.
			for(int i=0;i < data.size();i++){
				DataBank db = data.get(i);
				if(i==0 || bgColorMap.containsKey(db.getDate())) {

				}else {
					color = !color;
				}
				bgColorMap.put(db.getDate(),color);
			}
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		public void toggleChecked(int position) {
			// An unset position counts as false, so the first tap checks it. notifyDataSetChanged
			// redraws the visible rows so their checkboxes follow.
			mChecked.put(position, !mChecked.get(position,false));
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.kw_list_item_history, null);
				holder = new ViewHolder();
				holder.value1 = (TextView) convertView.findViewById(R.id.value1);
				holder.unit1 = (TextView) convertView.findViewById(R.id.unit1);
				holder.value2 = (TextView) convertView.findViewById(R.id.value2);
				holder.unit2 = (TextView) convertView.findViewById(R.id.unit2);
				holder.value3 = (TextView) convertView.findViewById(R.id.value3);
				holder.unit3 = (TextView) convertView.findViewById(R.id.unit3);
				holder.acpc = (ImageView) convertView.findViewById(R.id.acpc);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.time = (TextView) convertView.findViewById(R.id.time);

				// The layout's ipd and level views are hidden for every row in this list.
				convertView.findViewById(R.id.ipd).setVisibility(View.GONE);
				convertView.findViewById(R.id.level).setVisibility(View.GONE);

				// The checkbox does not take clicks itself, so taps reach the row and go through
				// onListItemClick.
				holder.checkBox.setClickable(false);
				holder.value1.setTextSize(ProductRef.listTeatSize);
				holder.value2.setTextSize(ProductRef.listTeatSize);
				holder.value3.setTextSize(ProductRef.listTeatSize);
				holder.unit1.setTextSize(ProductRef.listTeatSize * 0.8f);
				holder.unit2.setTextSize(ProductRef.listTeatSize * 0.8f);
				holder.unit3.setTextSize(ProductRef.listTeatSize * 0.8f);
				holder.date.setTextSize((float) (ProductRef.litTitleSize *0.8));
				holder.time.setTextSize((float) (ProductRef.litTitleSize *0.8));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DataBank item = data.get(position);
			// bgColorMap holds every date in data, so the lookup is never null; true gives light
			// green and false gives white.
			if(bgColorMap.get(item.getDate())) {
				convertView.setBackgroundColor(Color.argb(255,214,237,219));
			}else {
				convertView.setBackgroundColor(Color.WHITE);
			}
			holder.checkBox.setChecked(mChecked.get(position, false));
			// Every case sets the visibility of all views, because a recycled row may last have
			// shown a different product.
			switch (data.get(position).getProduct()) {
				case KG:
					holder.value1.setVisibility(View.VISIBLE);
					holder.unit1.setVisibility(View.VISIBLE);
					holder.value2.setVisibility(View.GONE);
					holder.unit2.setVisibility(View.GONE);
					holder.value3.setVisibility(View.GONE);
					holder.unit3.setVisibility(View.GONE);
					holder.acpc.setVisibility(View.GONE);
					holder.date.setVisibility(View.VISIBLE);
					holder.time.setVisibility(View.VISIBLE);

					// mg/dL shows systonic/10 with integer division (1234 gives 123). mmol/L shows
					// diastonic/10 with one decimal kept. The acpc icon appears only when
					// heartrate is 1.
					if(mKgUnit){
						holder.value1.setText(String.valueOf(item.getSystonic() /10 ));
						holder.unit1.setText("mg/dL");
					}else{
						holder.value1.setText(String.valueOf( item.getDiastonic() / 10f));
						holder.unit1.setText("mmol/L");
					}
					if(item.getHeartrate() == 1){
						holder.acpc.setVisibility(View.VISIBLE);
					}
					holder.date.setText(item.getDate());
					holder.time.setText(item.getTime());
					break;
				case KB:
					holder.value1.setVisibility(View.VISIBLE);
					holder.unit1.setVisibility(View.VISIBLE);
					holder.value2.setVisibility(View.GONE);
					holder.unit2.setVisibility(View.GONE);
					holder.value3.setVisibility(View.GONE);
					holder.unit3.setVisibility(View.GONE);
					holder.acpc.setVisibility(View.GONE);
					holder.date.setVisibility(View.VISIBLE);
					holder.time.setVisibility(View.VISIBLE);

					// Weight is held in tenths: 0 leaves the field blank, and 655 shows as 65.5.
					if(item.getWeight()==0)
						holder.value1.setText("");
					else
						holder.value1.setText(String.format("%4.1f",item.getWeight()/10.0 ));

					holder.unit1.setText("Kg");
					holder.date.setText(item.getDate());
					holder.time.setText(item.getTime());
					break;
				case KP:
					holder.value1.setVisibility(View.VISIBLE);
					holder.unit1.setVisibility(View.VISIBLE);
					holder.value2.setVisibility(View.VISIBLE);
					holder.unit2.setVisibility(View.VISIBLE);
					holder.value3.setVisibility(View.VISIBLE);
					holder.unit3.setVisibility(View.GONE);
					holder.acpc.setVisibility(View.GONE);
					holder.date.setVisibility(View.VISIBLE);
					holder.time.setVisibility(View.VISIBLE);
					holder.date.setText(item.getDate());
					holder.time.setText(item.getTime());
					// mmHg shows the stored integers, while kPa divides by 7.5, so 120 gives 16.0.
					// value3 shows heartrate with no unit, because unit3 stays hidden.
					if(mKpUnit){
						holder.unit1.setText("mmHg");
						holder.unit2.setText("mmHg");
						holder.value1.setText(String.valueOf(item.getSystonic()));
						holder.value2.setText(String.valueOf(item.getDiastonic()));
					}else{
						holder.unit1.setText("kPa");
						holder.unit2.setText("kPa");
						holder.value1.setText(String.format("%3.1f",item.getSystonic()/7.5f));
						holder.value2.setText(String.format("%3.1f",item.getDiastonic()/7.5f));
					}
					holder.value3.setText(String.valueOf(item.getHeartrate()));
					break;
				case KI:
					holder.value1.setVisibility(View.VISIBLE);
					holder.unit1.setVisibility(View.VISIBLE);
					holder.value2.setVisibility(View.GONE);
					holder.unit2.setVisibility(View.GONE);
					holder.value3.setVisibility(View.GONE);
					holder.unit3.setVisibility(View.GONE);
					holder.acpc.setVisibility(View.GONE);
					holder.date.setVisibility(View.VISIBLE);
					holder.time.setVisibility(View.VISIBLE);

					// Celsius divides temperature by 10, so 365 shows 36.5. Fahrenheit reads the
					// diastonic value instead, also in tenths.
					if(mKiUnit){
						holder.value1.setText(String.format("%4.1f", item.getTemperture() / 10f));
						holder.unit1.setText("℃");
					}else{
						holder.value1.setText(String.format("%4.1f",item.getDiastonic() /10f));
						holder.unit1.setText("℉");
					}
					holder.date.setText(item.getDate());
					holder.time.setText(item.getTime());
					break;
				case BBT:
					holder.value1.setVisibility(View.VISIBLE);
					holder.unit1.setVisibility(View.VISIBLE);
					holder.value2.setVisibility(View.GONE);
					holder.unit2.setVisibility(View.GONE);
					holder.value3.setVisibility(View.GONE);
					holder.unit3.setVisibility(View.GONE);
					holder.acpc.setVisibility(View.GONE);
					holder.date.setVisibility(View.VISIBLE);
					holder.time.setVisibility(View.VISIBLE);

					// Uses the kdunit preference and divides by 100, so 3652 shows as 36.5 once
					// the format rounds 36.52 to one decimal.
					if(mKdUnit){
						holder.value1.setText(String.format("%4.1f",item.getTemperture() /100f));
						holder.unit1.setText("℃");
					}else{
						holder.value1.setText(String.format("%4.1f",item.getDiastonic() /100f));
						holder.unit1.setText("℉");
					}
					holder.date.setText(item.getDate());
					holder.time.setText(item.getTime());
					break;
				case CBT:
					holder.value1.setVisibility(View.VISIBLE);
					holder.unit1.setVisibility(View.VISIBLE);
					holder.value2.setVisibility(View.GONE);
					holder.unit2.setVisibility(View.GONE);
					holder.value3.setVisibility(View.GONE);
					holder.unit3.setVisibility(View.GONE);
					holder.acpc.setVisibility(View.GONE);
					holder.date.setVisibility(View.VISIBLE);
					holder.time.setVisibility(View.VISIBLE);

					// Uses the same kdunit preference as BBT, but divides by 10 as KI does.
					if(mKdUnit){
						holder.value1.setText(String.format("%4.1f",item.getTemperture() /10f));
						holder.unit1.setText("℃");
					}else{
						holder.value1.setText(String.format("%4.1f",item.getDiastonic() /10f));
						holder.unit1.setText("℉");
					}
					holder.date.setText(item.getDate());
					holder.time.setText(item.getTime());
					break;
			}
			return convertView;
		}
	}
}

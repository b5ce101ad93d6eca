/*
 * Lists stored measurement records as history rows, each with a date, a name and a selection
 * checkbox, and loads a tapped record into ProductRef for the result screen. initData fetches all
 * records, installs the adapter and asks the activity to recheck its select-all state. Each
 * checkbox change writes ProductRef.isSelected, keyed by row position, and triggers the same
 * recheck.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.sqlite.DdcRecord;
import evvavik.hospital.HospitalRef;
import evvavik.misc.NameMask;

/*
 * This class controls list HISTORY.
 */
public class DdcHistory extends HistoryPage {
	/**
	 * Shared formatter that produces 24-hour "year-month-day hour:minute" text in the device's
	 * default locale.
	 */
	static final DateFormat	DATE_TIME_FMT	= new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

	public DdcHistory(ListActivity context) {
		super(context);
	}

	public void initData() {

		// 產生一個客制化ListAdapter(需要DdcRecord的findAll當作參數)
		ProductRef.resultDataAdpter = new ListAdapter(HistoryPage.context, DdcRecord.findAll(context));
		// 將記憶體內容傳送給列表
		HistoryPage.context.setListAdapter(ProductRef.resultDataAdpter);
		
		// 確認checkbox狀態
		if (context instanceof EvvaVikActivity) {
			((EvvaVikActivity) context).checkSelectAll();
		}
	}

	static class ListAdapter extends BaseAdapter {
		private Context	context;
		private List<DdcRecord>		list;
		private LayoutInflater		mInflater;

		public ListAdapter(Context context, List<DdcRecord> list) {
			mInflater = LayoutInflater.from(context);
			this.list = list;
			this.context = context;
		}

		CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The checkbox id is the row position that getView assigns, so this records the
				// selection per position.
				ProductRef.isSelected.put(buttonView.getId(), isChecked);
				// 確認checkbox狀態
				if (context instanceof EvvaVikActivity) {
					((EvvaVikActivity) context).checkSelectAll();
				}
			}

		};

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			DdcRecord record = list.get(position);
			ViewHolder holder;
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_hospital, null);
				holder.date = (TextView) convertView.findViewById(R.id.textViewDate);
				holder.name = (TextView) convertView.findViewById(R.id.textViewSys);
				holder.date.setTextSize(ProductRef.listTeatSize);
				holder.name.setTextSize(ProductRef.listTeatSize);
				holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);

				holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
				holder.select = (CheckBox) convertView.findViewById(R.id.checkBox);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The listener is attached before the setId and setChecked calls below, so the
			// restored check state is written back under the current position and the select-all
			// state is rechecked.
			holder.select.setOnCheckedChangeListener(myOnCheckedChangeListener);

			// Alternates backgrounds by position: even rows use history_bg1 and odd rows use
			// history_bg2; both drawables are loaded once per inflated view.
			if (position % 2 == 0) {
				holder.background.setBackgroundDrawable(holder.dr1);
			} else {
				holder.background.setBackgroundDrawable(holder.dr2);
			}

			// 依照cardType做不同顯示模式

			// 第1版會把姓名和ID做mask
			if (1 == record.getCardType()) {
				NameMask myNameMask = new NameMask(record.getName(context));
				holder.name.setText(myNameMask.toString());
			}
			// 第2版會正常顯示姓名和ID
			else if (2 == record.getCardType()) {
				holder.name.setText(record.getName(context));
			}

			holder.date.setText(DATE_TIME_FMT.format(record.getMeasuredAt()));
			// setId must come before setChecked, because setChecked can fire the listener, which
			// uses the id as its key.
			holder.select.setId(position);
			holder.select.setChecked(ProductRef.isSelected.get(position));
			holder.select.setFocusable(false);

			return convertView;
		}

		private class ViewHolder {
			TextView		name;
			TextView		date;
			LinearLayout	background;
			CheckBox		select;
			Drawable		dr1, dr2;
		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		System.out.println("onListItemClick");
		ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
		DdcRecord record = (DdcRecord) l.getAdapter().getItem(position);
		// 將record裡面的所有參數給予定義(參數都在productRef做宣告)
		ProductRef.RESULT_ID = record.getId();
		// Null fields become 0, or false for IPD, so every ProductRef field receives a value.
		ProductRef.Systolic = (record.getSysP() == null ? 0 : record.getSysP());
		ProductRef.Diastolic = (record.getDiaP() == null ? 0 : record.getDiaP());
		ProductRef.Pulse = (record.getPulse() == null ? 0 : record.getPulse());
		ProductRef.IPD = (record.getIpd() == null ? false : record.getIpd());
		// Temperature and weight are kept as tenths in an int; the cast truncates, e.g. 36.57
		// becomes 365.
		ProductRef.Temperature = (int) ((record.getTemp() == null ? 0 : record.getTemp()) * 10);
		ProductRef.Weight = (int) ((record.getWeight() == null ? 0 : record.getWeight()) * 10);
		ProductRef.Blood_data = (record.getGlucose() == null ? 0 : record.getGlucose());
		// ACPC is stored shifted down by one, so a stored 2 becomes 1 and a missing value becomes
		// -1.
		ProductRef.ACPC = (record.getAcpc() == null ? 0 : record.getAcpc()) - 1;
		ProductRef.userName = record.getName(context);
		ProductRef.userIdstr = record.getRocId(context);

		// 將cardType定義成不同版本
		if (1 == record.getCardType()) {
			// Only card types 1 and 2 set a data version; any other type leaves the previous one
			// in place.
			HospitalRef.setDataVersion(1);
		} else if (2 == record.getCardType()) {
			HospitalRef.setDataVersion(2);
		}
	}

}

/*
 * Shows a list of card and personal fields plus a read-data row, one row per INIT_ITEM constant.
 * initData installs the private ListAdapter on the activity, and getView fills each row from
 * literal strings, except GENDER, which reads the genderValue field. Clicking the GENDER row
 * toggles that field between MALE and FEMALE and writes it straight into the clicked row's cached
 * view.
 */
package evvavik.ui.transfer;

import android.app.ListActivity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import evvavik.com.mainpage.ProductRef;

public class KwTransfer extends TransferPage {
	
	/**
	 * Starts as MALE and is kept on the page, so later getView calls show the toggled value.
	 */
	private String genderValue = "MALE";
	
	@Override
	public void initData(ListActivity curActivity1, float scale) {
		super.initData(curActivity1, scale);
		
		lanAdpter = new ListAdapter(curActivity1);
		curActivity1.setListAdapter(lanAdpter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);		
		
		// The clicked view's tag is the ViewHolder that getView stored, so the text is updated
		// without an adapter refresh.
		ViewHolder holder = (ViewHolder)v.getTag(); 
		INIT_ITEM nItem = INIT_ITEM.values()[position]; 
		
		switch(nItem) {
			case GENDER:
				if(genderValue.equals("MALE"))
					genderValue = "FEMALE";
				else
					genderValue = "MALE";
				holder.content.setText(genderValue);
				break;
			default:
				break;
		}
	}

	
	private class ListAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater;
		private Context mContext;
		
		public ListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}
		
		@Override
		public int getCount() {
			// The row count always equals the number of INIT_ITEM constants, and getItem returns
			// the constant at that ordinal.
			return INIT_ITEM.values().length; 
		}

		@Override
		public Object getItem(int position) {
			return INIT_ITEM.values()[position];
		}
		
		@Override
		public long getItemId(int position) {
			return position; 
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			ViewHolder holder;

			if (convertView == null) {

				// A new row caches its views in a ViewHolder and sizes the icon from
				// ProductRef.titleImg; a recycled row just reads the holder from its tag.
				convertView = mInflater.inflate(R.layout.kw_list_item_transfer, null);
				
				holder = new ViewHolder();
				// The icon id comes from androidx.media.R, not from the app's own R class.
				holder.icon = (ImageView) convertView.findViewById(androidx.media.R.id.icon);
				holder.label = (TextView) convertView.findViewById(R.id.label);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
				params.width = ProductRef.titleImg[0];
				params.height = ProductRef.titleImg[1];
				
				holder.icon.setLayoutParams(params);
				
				holder.label.setTextSize(ProductRef.litTitleSize);
				holder.content.setTextSize(ProductRef.litTitleSize);
				
				convertView.setTag(holder);
				
			} else{ 
				
				holder = (ViewHolder) convertView.getTag(); 
			}

			// Even positions get history_bg1 and odd ones history_bg2.
			if(position % 2 == 0)  
				convertView.setBackgroundResource(R.drawable.history_bg1);
			else            
				convertView.setBackgroundResource(R.drawable.history_bg2);

			INIT_ITEM nItem = (INIT_ITEM)getItem(position); 
			// Made visible first because a recycled READ_DATA row may have hidden it.
			holder.content.setVisibility(View.VISIBLE);
			
			switch(nItem) {
				case CARD_NUMBER:
					holder.icon.setImageResource(R.drawable.maker_number);
					holder.label.setText("CARD NUMBER:");
					holder.content.setText("123456789123456789");
					holder.checkBox.setVisibility(View.GONE);
					break;
				case NAME:
					holder.icon.setImageResource(R.drawable.maker_name);
					holder.label.setText("NAME:");
					holder.content.setText("EvvaVik");
					holder.checkBox.setVisibility(View.GONE);
					break;
				case IDENTIFICATION:
					holder.icon.setImageResource(R.drawable.maker_id);
					holder.label.setText("IDENTIFICATION:");
					holder.content.setText("F123456789");
					holder.checkBox.setVisibility(View.GONE);
					break;
				case BIRTHDAY:
					holder.icon.setImageResource(R.drawable.view_list_date);
					holder.label.setText("BIRTHDAY:");
					holder.content.setText("2015/03/26");
					holder.checkBox.setVisibility(View.GONE);
					break;
				case GENDER:
					holder.icon.setImageResource(R.drawable.maker_sex);
					holder.label.setText("GENDER:");
					holder.content.setText(genderValue);
					holder.checkBox.setVisibility(View.GONE);
					break;
				case COUNTRY:
					holder.icon.setImageResource(R.drawable.language);
					holder.label.setText("COUNTRY:");
					holder.content.setText("TW");
					holder.checkBox.setVisibility(View.GONE);
					break;
				// Hides the content text and leaves the checkbox visibility as the layout or an
				// earlier use of the view set it.
				case READ_DATA:
					holder.icon.setImageResource(R.drawable.transfer_in);
					holder.label.setText(R.string.read_data_say);
					holder.content.setVisibility(View.GONE);
					break;
			}
			
			return convertView;
		} 
	} 
	
	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		ImageView icon;
		TextView label, content;
		CheckBox checkBox;
	}
	
	/**
	 * Constant order sets row order; getView and onListItemClick treat position and ordinal as the
	 * same number.
	 */
	public static enum INIT_ITEM{
		CARD_NUMBER,
		NAME,
		IDENTIFICATION,
		BIRTHDAY,
		GENDER,
		COUNTRY,
		READ_DATA
	};
}

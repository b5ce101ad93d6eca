/*
 * Shows a two-row settings list for the dentist mode: a time row and an on/off row. Unlike
 * KgTransfer, the on/off state is a flag stored under DENTIST_ONOFF in the data SharedPreferences.
 * A click on that row toggles and saves it, and getView reads it back to show on or off. The time
 * row opens the DENTIST_TIME dialog and shows the ALARM6_MIN preference in minutes. The adapter
 * follows the same isSelected pattern as KgTransfer, with REMINDER1 mapped to bit 0x8.
 */
package evvavik.ui.transfer;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.Vector;

import evvavik.com.frame.AlarmDataBase;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KpDentistTransfer extends TransferPage
{
	/**
	 * Fetched again on every click in onListItemClick rather than once during setup.
	 */
	public SharedPreferences sharedPreferences;
	
	/**
	 * Row order, adapter positions and isSelected keys follow these ordinals, with TIME at 0 and
	 * REMINDER1 at 1.
	 */
	public enum INIT_ITEM 
    {
		TIME,
		REMINDER1, 
    }
	
	/**
	 * Loads the saved kpunit value into ProductRef.is_mmHg, keeping the current value when nothing
	 * is stored, and then builds the two rows in enum order.
	 */
	@Override
	public void initData(ListActivity activity, float scale)
	{
		super.initData(activity, scale);
		
		Vector<AlarmDataBase> data = new Vector<AlarmDataBase>(); 		
		curActivity = activity;
		
		ProductRef.is_mmHg = SharedPrefsUtil.getValue(curActivity, "kpunit",
				ProductRef.is_mmHg);	
		
		// Each of the two constants adds one row, so a row's index equals its ordinal.
		for (INIT_ITEM mINIT_ITEM : INIT_ITEM.values()) 
        {        	
            switch (mINIT_ITEM) 
            {
            
            case TIME:            	
            	data.add(new AlarmDataBase(R.drawable.view_list_clock));
            	break;
            case REMINDER1:
            	data.add(new AlarmDataBase(R.drawable.view_list_alarm));
            	break;
            }
        }

        // Passes the whole alarm mask, but the adapter only tests bit 0x8 of it.
        lanAdpter = new ListAdapter(activity, data, ProductRef.ALARM_ON_OFF);
        activity.setListAdapter(lanAdpter);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) 
	{
		// Reads the same data preferences file that the adapter opens, so the toggle saved below
		// is the one getView reads.
		sharedPreferences = curActivity.
				getSharedPreferences("data", Activity.MODE_PRIVATE);

		INIT_ITEM mItem = INIT_ITEM.values()[position];
		switch (mItem)
		{
		case TIME:
			// curActivity must be an EvvaVikActivity for this cast to succeed.
			DialogSwitch.info((EvvaVikActivity) curActivity, POP.DENTIST_TIME.ordinal());
			break;
		case REMINDER1:							
			// The flag is inverted and saved with apply, which commits asynchronously. The redraw
			// flag then makes the row show the new on or off text.
			ProductRef.DENTIST_ONOFF = !ProductRef.DENTIST_ONOFF;			
			sharedPreferences.edit().putBoolean("DENTIST_ONOFF", ProductRef.DENTIST_ONOFF).apply();
			ProductRef.refashScreen = true;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Binds the two rows. The REMINDER1 row's text comes from preferences, not from the checkbox
	 * state.
	 */
	static class ListAdapter extends BaseAdapter 
    {
        private LayoutInflater mInflater;
        private Vector<AlarmDataBase> data;
        Activity activity;
        public SharedPreferences sharedPreferences;
        
        /**
         * Seeds isSelected for ordinals 0 and 1. REMINDER1 is checked when bit 0x8 is set: 0x8
         * gives true, and 0x7 gives false.
         */
        public ListAdapter (Context c, Vector<AlarmDataBase> data, int alarm_onoff) 
        {
            mInflater = LayoutInflater.from(c);
            this.data = data;
            activity = (Activity) c;
            boolean isSelect = false;
            sharedPreferences = activity.getSharedPreferences("data", Activity.MODE_PRIVATE);
            for (INIT_ITEM mINIT_ITEM : INIT_ITEM.values()) 
            {
                switch (mINIT_ITEM) 
                {
                case REMINDER1:
                	if ((alarm_onoff & 0x8) == 0x8)
                		isSelect = true;                	
                	else
                		isSelect = false;
                	break;
                default:
                	isSelect = false;
                    break;
                }
                // TIME falls to default and is stored as false, so both positions have an entry
                // when getView reads them.
                ProductRef.isSelected.put(mINIT_ITEM.ordinal(), isSelect);	
            }
            
        }

        public int getCount() 
        {
            return data.size();
        }

        public Object getItem(int i) 
        {
            return data.get(i);
        }

        public long getItemId(int i) 
        {
            return i;
        }
        
        /**
         * Returns 0x8 when REMINDER1 is checked and 0 otherwise.
         */
        public int getAlarmSelect()
        {
        	int alarm_onoff = 0;
            for (INIT_ITEM mINIT_ITEM : INIT_ITEM.values()) 
            {
                switch (mINIT_ITEM) 
                {
                case REMINDER1:
                	if (ProductRef.isSelected.get(mINIT_ITEM.ordinal()))
                		alarm_onoff += 0x8;                	
                	
                	break;
                default:
                    break;
                }                
            }
            return alarm_onoff;
        }

        /**
         * Builds or reuses a row view, then fills it by row type.
         */
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            ViewHolder holder;
            final AlarmDataBase alarmDataBase = (AlarmDataBase) data.get(position);
            if (convertView == null) 
            {
                convertView = mInflater.inflate(R.layout.kp_view_list_alarm_item, null);
                holder = new ViewHolder();
                holder.textViewAlarmTime = (TextView) convertView.findViewById(R.id.TextViewAlarmTime);
                holder.selectCheck = (CheckBox) convertView.findViewById(R.id.checkBoxSelect);
                holder.unitCheck = (CheckBox) convertView.findViewById(R.id.checkBoxCF);
                holder.titelImageView = (ImageView) convertView.findViewById(R.id.imageViewTitle);
                holder.dataTextView = (TextView) convertView.findViewById(R.id.textViewData);
                holder.kPaTextView = (TextView) convertView.findViewById(R.id.textViewUnit);
                holder.background = (RelativeLayout) convertView.findViewById(R.id.itemList);
                holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
                
                RelativeLayout.LayoutParams imgParams =  new RelativeLayout.LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
                holder.titelImageView.setLayoutParams(imgParams);
                
                convertView.setTag(holder);
                
                // The text size is set only for the two text views that this page shows.
                holder.textViewAlarmTime.setTextSize(ProductRef.litTitleSize);
                holder.dataTextView.setTextSize(ProductRef.litTitleSize);
                
            } 
            else 
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titelImageView.setImageResource(alarmDataBase.getResId());
            holder.dataTextView.setTextColor(Color.BLUE);
            if(position%2==0)
                holder.background.setBackgroundDrawable(holder.dr1);
            else
                holder.background.setBackgroundDrawable(holder.dr2);
            
            INIT_ITEM mItem = INIT_ITEM.values()[position];
         
            switch (mItem)
			{
			case TIME:
				holder.textViewAlarmTime.setText(
						alarmDataBase.alarmString(ProductRef.is24Hour));
				holder.dataTextView.setText("\u6e2c\u91cf\u9031\u671f :");
            	holder.dataTextView.setVisibility(View.VISIBLE);
            	holder.textViewAlarmTime.setVisibility(View.VISIBLE);
            	holder.unitCheck.setVisibility(View.INVISIBLE);
            	holder.selectCheck.setVisibility(View.INVISIBLE);
            	holder.kPaTextView.setVisibility(View.INVISIBLE);
            	// This replaces the time text set just above with the stored ALARM6_MIN value plus
            	// min, so an unset preference shows 2min.
            	holder.textViewAlarmTime.setText(sharedPreferences.getInt("ALARM6_MIN", 2)+ "min");
				break;
			case REMINDER1:					
				holder.dataTextView.setText("\u81ea\u52d5\u6e2c\u91cf :");
            	holder.dataTextView.setVisibility(View.VISIBLE);
            	holder.selectCheck.setVisibility(View.INVISIBLE);
            	holder.unitCheck.setVisibility(View.INVISIBLE);
            	holder.kPaTextView.setVisibility(View.INVISIBLE);
            	// Reloads the flag from preferences on each bind, falling back to the in-memory
            	// value, so the row shows what the last click saved.
            	ProductRef.DENTIST_ONOFF = sharedPreferences.getBoolean("DENTIST_ONOFF", ProductRef.DENTIST_ONOFF);
            	if (!ProductRef.DENTIST_ONOFF)
            		holder.textViewAlarmTime.setText(R.string.off);
            	else
            		holder.textViewAlarmTime.setText(R.string.on);
            	break;
			default:
				break;
			}
            
            // Colours, image alpha and checkbox enabling are applied again on every bind, after
            // the type-specific settings.
            holder.dataTextView.setTextColor(Color.BLUE);
        	holder.textViewAlarmTime.setTextColor(Color.BLACK);
        	holder.titelImageView.setAlpha(255);
            holder.selectCheck.setEnabled(true);

            holder.selectCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
            // selectCheck is hidden on both rows, but it still gets the row position as its id and
            // the stored state.
            holder.selectCheck.setId(position);
            holder.unitCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
            holder.unitCheck.setId(position+10);
            holder.selectCheck.setChecked(ProductRef.isSelected.get(position));
            return convertView;
        }

        class ViewHolder 
        {
            TextView textViewAlarmTime;
            ImageView titelImageView;
            CheckBox selectCheck;
            CheckBox unitCheck;
            TextView dataTextView;
            TextView kPaTextView;
            RelativeLayout background; 
            Drawable dr1;
            Drawable dr2;       
        }
       
        /**
         * Logs the change and stores it in isSelected under the view's id. The REMINDER1 case adds
         * nothing beyond that.
         */
        CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() 
        {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
            {
            	System.out.println(buttonView.getId()+" isChecked  == "+isChecked);
            	ProductRef.isSelected.put(buttonView.getId(), isChecked);
            	INIT_ITEM mItem = INIT_ITEM.values()[buttonView.getId()];
            	switch (mItem)
                {
                case REMINDER1:
                	break;
                }
            }
        };
    }
}

/*
 * Shows and edits the device settings for this page as an eleven-row list, one row per INIT_ITEM
 * value in enum order. initData builds an AlarmDataBase per row, using the inherited time array
 * for the date, time and reminder rows. ListAdapter then unpacks the ALARM_ON_OFF bit mask and two
 * per-type preferences into ProductRef.isSelected, keyed by row ordinal, and getView draws each
 * row's label, value and checkbox from that map. Checkbox changes go back through the shared
 * listener, which either stores an NFC flag or repacks the mask and saves it as alarm_status. A
 * row's position, its enum ordinal and its isSelected key are treated as the same number
 * throughout, so rows must stay in enum order.
 */
package evvavik.ui.transfer;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Canvas;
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

public class KgTransfer extends TransferPage
{
	/**
	 * The order of these constants is the row order. Adapter positions, isSelected keys and the
	 * time[ordinal - 2] lookup all rely on it, so reordering or inserting a value shifts every one
	 * of them.
	 */
	public enum INIT_ITEM 
    {
		DATE,
		TIME,
		UNIT, 
		ROTATE,
		REMINDER1,
		REMINDER2,
		REMINDER3,
		REMINDER4,
		CLOCK,
		NFC_READ_MEM,
		NFC_CLEAR_MEN
    }
	
	/**
	 * Runs super.initData first, so the inherited time array and other base state are ready before
	 * they are read here. The adapter is installed last, after the vector holds all eleven rows.
	 */
	@Override
	public void initData(ListActivity activity, float scale)
	{
		super.initData(activity, scale);

		Vector<AlarmDataBase> data = new Vector<AlarmDataBase>(); 
		curActivity = activity;
        
		// Every constant has its own case, so exactly one row is added per value and a row's index
		// in data equals its ordinal.
		for (INIT_ITEM mINIT_ITEM : INIT_ITEM.values()) 
        {        	
            switch (mINIT_ITEM) 
            {
            case DATE:            	
            	data.add(new AlarmDataBase(R.drawable.view_list_date, time[0]));
				break;
            case TIME:            	
            	data.add(new AlarmDataBase(R.drawable.view_list_clock, time[1]));
				break;
            case REMINDER1:
            case REMINDER2:
            case REMINDER3:
            case REMINDER4:
            	// The reminder rows take their time from two slots below their ordinal. REMINDER1,
            	// with ordinal 4, reads time[2], and REMINDER4, with ordinal 7, reads time[5];
            	// DATE and TIME use time[0] and time[1].
            	data.add(new AlarmDataBase(R.drawable.view_list_alarm, time[mINIT_ITEM.ordinal()-2], true));
            	break;
            case ROTATE:
            	data.add(new AlarmDataBase(R.drawable.view_rdisplay,true));
            	break;
            case CLOCK:
            	data.add(new AlarmDataBase(R.drawable.view_list_lcd,true));
            	break;
            case UNIT:            	
            	data.add(new AlarmDataBase(R.drawable.stat_unit));
            	break;
            case NFC_READ_MEM:            	
            	data.add(new AlarmDataBase(R.drawable.transfer_in,true));
            	break;
            case NFC_CLEAR_MEN:            	
            	data.add(new AlarmDataBase(R.drawable.clear_mem,true));
            	break;
            default:
                break;
            }
        }

        // Constructing the adapter also seeds ProductRef.isSelected from the current ALARM_ON_OFF
        // mask, so that state has to be set before this page is built.
        lanAdpter = new ListAdapter(activity, data, ProductRef.ALARM_ON_OFF);
        activity.setListAdapter(lanAdpter);
	}
	
	/**
	 * Only the four reminder rows and the unit row respond to a click. Other rows change state
	 * through their checkboxes in the adapter.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) 
	{
		// Uses position as an ordinal, which holds only while the rows stay in enum order.
		INIT_ITEM mItem = INIT_ITEM.values()[position];
		switch (mItem)
		{
		case REMINDER1:
			// Opens the dialog whose id is the ordinal of the matching POP constant. curActivity
			// must be an EvvaVikActivity, or the cast throws.
			DialogSwitch.info((EvvaVikActivity) curActivity, POP.REMINDER1.ordinal());
			break;
		case REMINDER2:
			DialogSwitch.info((EvvaVikActivity) curActivity, POP.REMINDER2.ordinal());
			break;
		case REMINDER3:
			DialogSwitch.info((EvvaVikActivity) curActivity, POP.REMINDER3.ordinal());
			break;
		case REMINDER4:
			DialogSwitch.info((EvvaVikActivity) curActivity, POP.REMINDER4.ordinal());
			break;
		case UNIT:
			// Flips the unit flag and saves it under kgunit, so the choice outlasts this page.
			ProductRef.KGUNIT = !ProductRef.KGUNIT;
			SharedPrefsUtil.putValue(curActivity, "kgunit", ProductRef.KGUNIT);	

			// Sets both the in-memory redraw flag and the persisted changed_scale flag. The new
			// unit text only appears once the list is drawn again.
			ProductRef.refashScreen = true;
			SharedPrefsUtil.putValue(curActivity, "changed_scale", true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Draws nothing, because this page is made up entirely of the list rows.
	 */
	@Override  
    public void doDraw(Canvas canvas)
    {
    }	
	
	/**
	 * Binds the AlarmDataBase rows to kp_view_list_alarm_item views. Checkbox state lives in the
	 * shared ProductRef.isSelected map rather than in the adapter, so the constructor, getView and
	 * the listener all read and write that map.
	 */
	static class ListAdapter extends BaseAdapter 
    {
        private LayoutInflater mInflater;
        private Vector<AlarmDataBase> data;
        Activity activity;
        
        
        /**
         * Turns the packed alarm_onoff mask into one boolean per row. Example: 0x89 checks CLOCK
         * (0x80), REMINDER1 (0x8) and REMINDER4 (0x1) and leaves the rest unchecked. c must be an
         * Activity, or the cast throws.
         */
        public ListAdapter (Context c, Vector<AlarmDataBase> data, int alarm_onoff) 
        {
            mInflater = LayoutInflater.from(c);
            this.data = data;
            activity = (Activity) c;
            boolean isSelect = false;
            for (INIT_ITEM mINIT_ITEM : INIT_ITEM.values()) 
            {
                switch (mINIT_ITEM) 
                {
                case REMINDER1:
                	// Reminder bits run from high to low: REMINDER1 is 0x8 and REMINDER4 is 0x1.
                	if ((alarm_onoff & 0x8) == 0x8)
                		isSelect = true;                	
                	else
                		isSelect = false;
                	break;
                case REMINDER2:
                	if ((alarm_onoff & 0x4) == 0x4)
                		isSelect = true; 
                	else
                		isSelect = false;
                	break;
                case REMINDER3:
                	if ((alarm_onoff & 0x02) == 0x02)
                		isSelect = true; 
                	else
                		isSelect = false;
                	break;
                case REMINDER4:
                	if ((alarm_onoff & 0x01) == 0x01)
                		isSelect = true;
                	else
                		isSelect = false;
                    break;
                case ROTATE:
                	// Both bits 0x20 and 0x40 must be set. With 0x40 alone, 0x40 & 0x60 gives
                	// 0x40, which is not 0x60, so the row comes out unchecked.
                	if ((alarm_onoff & 0x60) == 0x60)
                		isSelect = true;
                	else
                		isSelect = false;
                	break;
                case CLOCK:
                	if ((alarm_onoff & 0x80) == 0x80)
                		isSelect = true;
                	else
                		isSelect = false;
                	break;
                case NFC_READ_MEM:            	
                	// The NFC flags come from preferences rather than from the mask, under a key
                	// built from read_mem or clear_mem followed by select_type, so each selected
                	// type keeps its own values. When nothing is stored, read defaults to checked
                	// and clear to unchecked.
                	isSelect = SharedPrefsUtil.getValue(curActivity, "read_mem"+ProductRef.select_type, true);
                	break;
                case NFC_CLEAR_MEN:            	
                	isSelect= SharedPrefsUtil.getValue(curActivity, "clear_mem"+ProductRef.select_type, false);
                	break;
                default:
                	isSelect = false;
                    break;
                }
                // Every branch, the default included, assigns isSelect, so an entry is written for
                // all eleven ordinals. getView can then look up any row position.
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
         * Rebuilds the mask from the isSelected map, the reverse of the constructor's decoding.
         * The bits never overlap, so adding works like OR. Example: with REMINDER1 and CLOCK
         * checked the result is 0x8 + 0x80 = 0x88. The NFC rows and the unchecked rows add
         * nothing.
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
                case REMINDER2:
                	if (ProductRef.isSelected.get(mINIT_ITEM.ordinal()))
                		alarm_onoff += 0x4;  
                	break;
                case REMINDER3:
                	if (ProductRef.isSelected.get(mINIT_ITEM.ordinal()))
                		alarm_onoff += 0x2;  
                	break;
                case REMINDER4:
                	if (ProductRef.isSelected.get(mINIT_ITEM.ordinal()))
                		alarm_onoff += 0x1; 
                    break;
                case ROTATE:
                	// ROTATE puts both of its bits back, matching the constructor's test, which
                	// needs both.
                	if (ProductRef.isSelected.get(mINIT_ITEM.ordinal()))
                		alarm_onoff += 0x60; 
                    break;
                case CLOCK:
                	if (ProductRef.isSelected.get(mINIT_ITEM.ordinal()))
                		alarm_onoff += 0x80; 
                    break;
                default:
                    break;
                }
                
            }
            return alarm_onoff;
        }

        /**
         * Reuses convertView when one is supplied. Every per-row attribute is set below on each
         * call, so a recycled view does not show the previous row's content.
         */
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            ViewHolder holder;
            final AlarmDataBase alarmDataBase = (AlarmDataBase) data.get(position);
            // Inflating and looking up the child views happens only for new views. The holder
            // stored as the tag carries them across reuse.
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
                // Both row backgrounds are loaded once per inflated view and kept in the holder,
                // so switching between them on reuse does not reload the resources.
                holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);
                
                // Text size and image size come from ProductRef and are applied only at inflation,
                // because they do not change from row to row.
                holder.textViewAlarmTime.setTextSize(ProductRef.litTitleSize);
                holder.dataTextView.setTextSize(ProductRef.litTitleSize);
                holder.kPaTextView.setTextSize(ProductRef.litTitleSize);
                
                RelativeLayout.LayoutParams imgParams =  new RelativeLayout.LayoutParams(ProductRef.titleImg[0], ProductRef.titleImg[1]);
                holder.titelImageView.setLayoutParams(imgParams);
                convertView.setTag(holder);
            } 
            else 
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titelImageView.setImageResource(alarmDataBase.getResId());
            holder.dataTextView.setTextColor(Color.BLUE);
            // Even positions get history_bg1 and odd ones history_bg2, so DATE (0) and TIME (1)
            // differ.
            if(position%2==0)
                holder.background.setBackgroundDrawable(holder.dr1);
            else
                holder.background.setBackgroundDrawable(holder.dr2);
            
            // Picks the row type from position, which holds because data was filled in enum order.
            INIT_ITEM mItem = INIT_ITEM.values()[position];
         
            switch (mItem)
			{
			case DATE:
				holder.textViewAlarmTime.setText(alarmDataBase.dateString());
				holder.dataTextView.setText(R.string.date_say);
            	holder.dataTextView.setVisibility(View.VISIBLE);
            	holder.textViewAlarmTime.setVisibility(View.VISIBLE);
            	holder.unitCheck.setVisibility(View.INVISIBLE);
            	holder.selectCheck.setVisibility(View.INVISIBLE);
            	holder.kPaTextView.setVisibility(View.INVISIBLE);
				break;
			case TIME:
				holder.textViewAlarmTime.setText(
						alarmDataBase.alarmString(ProductRef.is24Hour));
				holder.dataTextView.setText(R.string.time_say);
            	holder.dataTextView.setVisibility(View.VISIBLE);
            	holder.textViewAlarmTime.setVisibility(View.VISIBLE);
            	holder.unitCheck.setVisibility(View.INVISIBLE);
            	holder.selectCheck.setVisibility(View.INVISIBLE);
            	holder.kPaTextView.setVisibility(View.INVISIBLE);
            	
				break;
			case REMINDER1:
			case REMINDER2:
			case REMINDER3:
			case REMINDER4:
            	// The label number is position minus 3. REMINDER1 at position 4 is labelled 1, and
            	// REMINDER4 at position 7 is labelled 4.
            	holder.dataTextView.setText(activity.getString(R.string.KP_REMINDER)
            			+(position-3)+":");
            	holder.dataTextView.setVisibility(View.VISIBLE);
            	holder.textViewAlarmTime.setVisibility(View.VISIBLE);
            	holder.selectCheck.setVisibility(View.VISIBLE);
            	holder.unitCheck.setVisibility(View.INVISIBLE);
            	holder.kPaTextView.setVisibility(View.INVISIBLE);
            	holder.textViewAlarmTime.setText(
						alarmDataBase.alarmString(ProductRef.is24Hour));
				break;
            case ROTATE:
            	holder.dataTextView.setText("ROTATION:");
            	holder.dataTextView.setVisibility(View.VISIBLE);
            	holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
            	holder.selectCheck.setVisibility(View.VISIBLE);
            	holder.unitCheck.setVisibility(View.INVISIBLE);
            	holder.kPaTextView.setVisibility(View.INVISIBLE);
            	break;
            case CLOCK:
            	holder.dataTextView.setText(R.string.clock_on_say);
            	holder.dataTextView.setVisibility(View.VISIBLE);
            	holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
            	holder.selectCheck.setVisibility(View.VISIBLE);
            	holder.unitCheck.setVisibility(View.INVISIBLE);
            	holder.kPaTextView.setVisibility(View.INVISIBLE);
            	break;
            case UNIT:
            	holder.dataTextView.setText(R.string.scale_say);
            	holder.dataTextView.setVisibility(View.VISIBLE);
            	holder.textViewAlarmTime.setVisibility(View.VISIBLE);
            	holder.selectCheck.setVisibility(View.INVISIBLE);
            	holder.unitCheck.setVisibility(View.INVISIBLE);
            	holder.kPaTextView.setVisibility(View.INVISIBLE);
            	// The text follows the KGUNIT flag that a click on this row toggles.
            	if(ProductRef.KGUNIT)
            		holder.textViewAlarmTime.setText("mg/dL ");
            	else
            		holder.textViewAlarmTime.setText("mmol/L ");
            	break;
            case NFC_READ_MEM:
            	holder.dataTextView.setText(R.string.read_data_say);
            	holder.dataTextView.setVisibility(View.VISIBLE);
            	holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
            	holder.selectCheck.setVisibility(View.VISIBLE);
            	holder.unitCheck.setVisibility(View.INVISIBLE);
            	holder.kPaTextView.setVisibility(View.INVISIBLE);
            	break;
            case NFC_CLEAR_MEN:
            	holder.dataTextView.setText(R.string.clear_data_say);
            	holder.dataTextView.setVisibility(View.VISIBLE);
            	holder.textViewAlarmTime.setVisibility(View.INVISIBLE);
            	holder.selectCheck.setVisibility(View.VISIBLE);
            	holder.unitCheck.setVisibility(View.INVISIBLE);
            	holder.kPaTextView.setVisibility(View.INVISIBLE);
            	break;
			default:
				break;
			}
            
            // The listener is attached and the id set before setChecked. A state change caused by
            // setChecked therefore reaches the listener with this row's id and writes the same
            // value back to the key for this row.
            holder.selectCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
            holder.selectCheck.setId(position);
            holder.unitCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
            // unitCheck is hidden on every row but still gets the listener, with an id ten above
            // the row position.
            holder.unitCheck.setId(position+10);
            // Shows the stored state even on rows whose checkbox is hidden.
            holder.selectCheck.setChecked(ProductRef.isSelected.get(position));
            return convertView;
        }

        /**
         * Keeps the child views and the two background drawables of one inflated row, so reuse
         * does not need findViewById.
         */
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
         * Shared by every checkbox. It finds the row through the view id assigned in getView.
         */
        CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() 
        {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
            {
                // Records the new state first, so getAlarmSelect below sees it.
                ProductRef.isSelected.put(buttonView.getId(), isChecked);
				
                // Uses the view id as an enum ordinal, which matches the selectCheck ids set from
                // the row position.
                INIT_ITEM mItem = INIT_ITEM.values()[buttonView.getId()];
                switch (mItem)
                {
                case NFC_READ_MEM:
                	SharedPrefsUtil.putValue(curActivity, "read_mem"+ProductRef.select_type, isChecked);
                	break;
                case NFC_CLEAR_MEN:
                	SharedPrefsUtil.putValue(curActivity, "clear_mem"+ProductRef.select_type, isChecked);
                	break;
                default:
                	// Any row other than the two NFC rows repacks the whole mask from isSelected.
                	// The %2x log prints it in hex, for example 88 for 0x88.
                	ProductRef.ALARM_ON_OFF = getAlarmSelect();
                	System.out.println("ProductRef.ALARM_ON_OFF "+ String.format("%2x",ProductRef.ALARM_ON_OFF));
                	// Saves the mask as alarm_status, the key that holds the reminder, rotate and
                	// clock state.
                	SharedPrefsUtil.putValue(activity, "alarm_status", ProductRef.ALARM_ON_OFF);
                	break;
                }
                
            }
        };
    }
	
	
}

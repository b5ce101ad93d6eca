/*
 * Builds and handles the five-row settings list of a beacon screen: temperature scale,
 * notification, alert temperature, ringtone and pill reminder. initData must run first: it stores
 * the activity in curActivity and installs the nested adapter, and later getView calls read that
 * activity for preferences. Row position, enum ordinal and the adapter's view type are all taken
 * from INIT_ITEM's declaration order, so that order defines the list. Row clicks flip shared flags
 * in ProductRef and persist them through SharedPrefsUtil. The pill row's checkbox has its own
 * static listener, which keeps its state in ID_img and starts or cancels the activity's pill
 * timer.
 */
package evvavik.ui.transfer;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.Vector;

import evvavik.com.frame.AlarmDataBase;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;
import evvavik.ui.measure.BeaconMeasure;

public class iBeaconTransfer extends TransferPage
{
    /**
     * Reassigned on every getView call from the "data" preferences file and read only by the
     * alert-temperature row.
     */
    static SharedPreferences sharedPreferences;

    /**
     * Declaration order is load-bearing: initData adds rows in this order, and both
     * onListItemClick and the adapter map a position back to an item with values()[position].
     */
    public enum INIT_ITEM
    {
        SCALE,
        NOTIFY,
        OFFSET,
        RINGTONE,
        PILL
    }

    /**
     * Used both as the map key for the pill checkbox state and as the view id given to the
     * checkbox, so the listener's v.getId() lookup finds the same entry.
     */
    public static int PillId = 666;

    /**
     * Maps a view id to the checkbox drawable it currently shows; only the PillId entry is written
     * here, first by getView and then by each click.
     */
    public static HashMap<Integer, Integer> ID_img = new HashMap<Integer, Integer>();

    // Toggles the pill reminder checkbox and starts or stops the pill timer
    private static View.OnClickListener myOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The current drawable is the state: checkbox_on means the reminder is active. The new
            // image appears only when getView next reads ID_img, which the refashScreen flag
            // requests.
            int drawable = ID_img.get(v.getId()).intValue();
            switch ( drawable )
            {
                case R.drawable.checkbox_on:
                    ID_img.put(PillId,R.drawable.checkbox_off);
                    ProductRef.IPD = false;
                    BeaconMeasure.PillAlpha = 100;
                    BeaconMeasure.isPillTouch = false;
                	// Cancelling leaves this Timer unusable, which is why the other branch builds
                	// a fresh Timer.
                	EvvaVikActivity.pillTimer.cancel();
                	ProductRef.refashScreen=true;
                    break;
                case R.drawable.checkbox_off:
                    ID_img.put(PillId,R.drawable.checkbox_on);
                    ProductRef.IPD = true;
                    BeaconMeasure.PillAlpha = 255;
                    BeaconMeasure.isPillTouch = true;
                	// A java.util.Timer cannot schedule tasks after cancel(), so a new instance
                	// must exist before setPillTimerTask is called.
                	EvvaVikActivity.pillTimer = new Timer();
                	EvvaVikActivity.setPillTimerTask();
                	ProductRef.refashScreen=true;
                    break;
            }
        }
    };

    @Override
    public void initData( ListActivity activity, float scale )
    {
        super.initData( activity, scale );

        Vector<AlarmDataBase> data = new Vector<AlarmDataBase>();

        curActivity = activity;
        // Loads the saved "kpunit" value into ProductRef.is_mmHg, with the current value as the
        // default when nothing is saved.
        ProductRef.is_mmHg = SharedPrefsUtil.getValue( curActivity, "kpunit", ProductRef.is_mmHg );

        // One AlarmDataBase per enum constant, carrying only the row's icon, so data.size() equals
        // INIT_ITEM.values().length.
        for ( INIT_ITEM item : INIT_ITEM.values() )
        {
            switch ( item )
            {
                case SCALE:
                    data.add( new AlarmDataBase( R.drawable.view_list_cf ) );
                    break;

                case NOTIFY:
                    data.add( new AlarmDataBase( R.drawable.view_list_alarm ) );
                    break;

                case OFFSET:
                    data.add( new AlarmDataBase( R.drawable.sensitivity ) );
                    break;

                case RINGTONE:
                    data.add( new AlarmDataBase( R.drawable.ringtone ) );
                    break;
                    
                case PILL:
                    data.add( new AlarmDataBase( R.drawable.momi_ic_pill) );
                    break;

                default:
                    break;
            }
        }

        // The ListAdapter constructor also resets ProductRef.isSelected for every item before the
        // list is shown.
        lanAdpter = new ListAdapter( activity, data, ProductRef.ALARM_ON_OFF );
        activity.setListAdapter( lanAdpter );
    }

    @Override
    public void onListItemClick( ListView l, View v, int position, long id )
    {
        // Position maps straight to the enum; for example, position 2 is OFFSET.
        INIT_ITEM it = INIT_ITEM.values()[position];

        switch ( it )
        {
            case SCALE:
                ProductRef.Scale = !ProductRef.Scale;
                // Persists the toggled scale under "kdunit" and records in "changed_scale" that
                // the user changed it.
                SharedPrefsUtil.putValue( curActivity, "kdunit", ProductRef.Scale );
                ProductRef.refashScreen = true;
                SharedPrefsUtil.putValue( curActivity, "changed_scale", true );
                break;

            case NOTIFY:
                ProductRef.NOTIFY = !ProductRef.NOTIFY;
                // Saved through EvvaVikActivity.activity rather than curActivity, so that static
                // must be set when this row is tapped.
                SharedPrefsUtil.putValue( EvvaVikActivity.activity, "isAlertMAT", ProductRef.NOTIFY );
                ProductRef.refashScreen = true;
                break;

            case OFFSET:
                // The cast requires the list's activity to be an EvvaVikActivity. The dialog is
                // picked by the ordinal of MAT_SET_TEMP_OFFSET.
                DialogSwitch.info( (EvvaVikActivity) curActivity, POP.MAT_SET_TEMP_OFFSET.ordinal() );
                break;

            case RINGTONE:
                Log.d("RINGTONE","RINGTONE onListItemClick: ");
                // Only raises a flag; the ringtone is chosen by whatever code reads
                // ProductRef.SET_RINGTONE.
                ProductRef.SET_RINGTONE = true;
                
                break;
                
            case PILL:
                // Tapping the row body changes no state and only requests a redraw; the pill
                // toggle lives on the checkbox image.
                ProductRef.refashScreen = true;
                break;

            default:
                break;
        }
    }

    /**
     * Static nested adapter that reads the outer class's statics (curActivity, sharedPreferences,
     * ID_img) instead of holding its own copies.
     */
    static class ListAdapter extends BaseAdapter
    {
        /**
         * Caches the row's child views in the row's tag so recycled rows skip findViewById.
         * titelImageView1 exists only in the pill layout.
         */
        private class ViewHolder
        {
            TextView textViewAlarmTime;
            ImageView titelImageView;
            ImageView titelImageView1;
            TextView dataTextView;
            LinearLayout background;
            Drawable dr1;
            Drawable dr2;
        }

        private Vector<AlarmDataBase> data = null;
        private LayoutInflater mInflater;
        Activity activity = null;

        /**
         * The context must be an Activity because of the cast.
         */
        public ListAdapter( Context context, Vector<AlarmDataBase> populationData, int alarm_OnOff )
        {
            this.mInflater = LayoutInflater.from( context );
            this.data = populationData;
            this.activity = (Activity) context;

            for ( INIT_ITEM item : INIT_ITEM.values() )
            {
                ProductRef.isSelected.put( item.ordinal(), false );
            }
        }

        @Override
        public int getCount()
        {
            return data.size();
        }

        @Override
        public Object getItem( int position )
        {
            return data.get( position );
        }

        @Override
        public long getItemId( int position )
        {
            return position;
        }

        @Override
        public int getViewTypeCount()
        {
            // Two layouts are in use, so the ListView keeps two recycling pools.
            return 2;
        }

        @Override
        public int getItemViewType( int position )
        {
            // Giving PILL its own type means a recycled view handed to the pill row always comes
            // from ibeacon_setting_list_item, so its holder has titelImageView1 set.
            return INIT_ITEM.values()[position] == INIT_ITEM.PILL ? 1 : 0;
        }

        public int getAlarmSelect()
        {
            return 0;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent )
        {
            final int p = position;
            ViewHolder holder = null;
            AlarmDataBase securityData = data.get( p );
            INIT_ITEM item = INIT_ITEM.values()[p];
            // Refreshed on each bind so the alert row shows the latest stored thresholds.
            sharedPreferences = curActivity.getSharedPreferences("data", Context.MODE_PRIVATE);

            // A new view is inflated only when none is recycled; view types keep each layout's
            // views with rows that use that layout.
            if ( convertView == null )
            {

                switch ( item )
                {
                    case SCALE:
                    case NOTIFY:
                    case OFFSET:
                    case RINGTONE:
                        convertView = mInflater.inflate( R.layout.mat_setting_list_item, null );
                        holder = new ViewHolder();
                        holder.textViewAlarmTime = (TextView) convertView.findViewById( R.id.TextViewAlarmTime );
                        holder.titelImageView = (ImageView) convertView.findViewById( R.id.imageViewTitle );
                        holder.dataTextView = (TextView) convertView.findViewById( R.id.textViewData );

                        holder.background = (LinearLayout) convertView.findViewById( R.id.itemList );
                        holder.dr1 = parent.getResources().getDrawable( R.drawable.history_bg1 );
                        holder.dr2 = parent.getResources().getDrawable( R.drawable.history_bg2 );

                        // Sizes the title icon from ProductRef.titleImg, with width at index 0 and
                        // height at index 1.
                        LinearLayout.LayoutParams titleLayoutParam = new LinearLayout.LayoutParams( ProductRef.titleImg[0], ProductRef.titleImg[1] );
                        holder.titelImageView.setLayoutParams( titleLayoutParam );
                        convertView.setTag( holder );
                        holder.textViewAlarmTime.setTextSize(ProductRef.litTitleSize);
                        holder.dataTextView.setTextSize(ProductRef.litTitleSize);
                        break;
                    case PILL:
                    default:
                        convertView = mInflater.inflate( R.layout.ibeacon_setting_list_item, null );

                        holder = new ViewHolder();
                        holder.textViewAlarmTime = (TextView) convertView.findViewById( R.id.TextViewAlarmTime );
                        holder.titelImageView = (ImageView) convertView.findViewById( R.id.imageViewTitle );
                        holder.titelImageView1 = (ImageView) convertView.findViewById( R.id.imageViewTitle1 );
                        holder.dataTextView = (TextView) convertView.findViewById( R.id.textViewData );

                        // The pill layout's background container has a different id (itemList2)
                        // from the other layout's (itemList).
                        holder.background = (LinearLayout) convertView.findViewById( R.id.itemList2 );
                        holder.dr1 = parent.getResources().getDrawable( R.drawable.history_bg1 );
                        holder.dr2 = parent.getResources().getDrawable( R.drawable.history_bg2 );

                        LinearLayout.LayoutParams titleLayoutParam1 = new LinearLayout.LayoutParams( ProductRef.titleImg[0], ProductRef.titleImg[1] );
                        holder.titelImageView.setLayoutParams( titleLayoutParam1 );

                        convertView.setTag( holder );
                        holder.textViewAlarmTime.setTextSize(ProductRef.litTitleSize);
                        holder.dataTextView.setTextSize(ProductRef.litTitleSize);

                        break;
                }

            }
            else
            {
            	holder = (ViewHolder) convertView.getTag();
                
            }

            holder.dataTextView.setTextColor(Color.BLUE);
            holder.titelImageView.setImageResource( securityData.getResId() );

            // Alternates row backgrounds by position parity: SCALE (0), OFFSET (2) and PILL (4)
            // get history_bg1, while NOTIFY (1) and RINGTONE (3) get history_bg2.
            if ( p % 2 == 0 )
                holder.background.setBackgroundDrawable( holder.dr1 );
            else
                holder.background.setBackgroundDrawable( holder.dr2 );
            
        	
        	switch ( item )
            {
                case SCALE:
                	holder.dataTextView.setText(R.string.scale_say);
                	holder.dataTextView.setVisibility(View.VISIBLE);
                	holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    if ( ProductRef.Scale )
                        holder.textViewAlarmTime.setText( "℃" );
                    else
                        holder.textViewAlarmTime.setText( "℉" );
                    break;

                case NOTIFY:
                	holder.dataTextView.setText(R.string.notification_say);
                	holder.dataTextView.setVisibility(View.VISIBLE);
                	holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    if ( ProductRef.NOTIFY )
                        holder.textViewAlarmTime.setText( R.string.on );
                    else
                        holder.textViewAlarmTime.setText( R.string.off );
                    break;

                case OFFSET:
                	holder.dataTextView.setText(R.string.alert_say);
                	holder.dataTextView.setVisibility(View.VISIBLE);
                	holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                	int ibeacon_temp_up_Cel,ibeacon_temp_up_Fah;
                	// Thresholds are stored as tenths of a degree, one key per scale. For example,
                	// a stored 375 is shown as 37.5 followed by the unit sign from 375/10.0.
                	ibeacon_temp_up_Cel=sharedPreferences.getInt("BLEtimeUp", 0x172);
                	ibeacon_temp_up_Fah=sharedPreferences.getInt("BLEtimeUpF", 0x3da);
                    if ( ProductRef.Scale )
                        holder.textViewAlarmTime.setText( Float.toString((float)(ibeacon_temp_up_Cel/10.0))+"℃" );
                    else
                        holder.textViewAlarmTime.setText( Float.toString((float)(ibeacon_temp_up_Fah/10.0))+"℉" );
                    break;

                case RINGTONE:
                	holder.dataTextView.setText(R.string.ringtone_say);
                	holder.dataTextView.setVisibility(View.VISIBLE);
                	holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setText( R.string.default_text );
                    break;
                    
                case PILL:                	
                    // The row shows the current time, formatted with ProductRef.TIME_FORMAT, each
                    // time it is bound.
                    SimpleDateFormat SavePdfFile = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date MyData = new Date();
                    SimpleDateFormat df1 = new SimpleDateFormat(ProductRef.TIME_FORMAT);
                	holder.dataTextView.setText(R.string.medicine_say);
                	holder.dataTextView.setVisibility(View.VISIBLE);
                	holder.textViewAlarmTime.setVisibility(View.VISIBLE);
                    holder.textViewAlarmTime.setText(df1.format(MyData.getTime()).toString() );
                    holder.titelImageView1.setVisibility(View.VISIBLE);
                    // On first bind there is no entry, so the checkbox starts off and the entry is
                    // created. Later binds show whatever the last click stored.
                    if(ID_img.containsKey(PillId) == true)
                    {
                    	Integer resid = ID_img.get(PillId);
                    	holder.titelImageView1.setImageResource(resid);
                        // Giving the image view the id PillId is what lets the shared listener
                        // find this entry in ID_img.
                        holder.titelImageView1.setId(PillId);
                        holder.titelImageView1.setOnClickListener(myOnClickListener);
                    }
                    else
                    {
                    	ID_img.put(PillId, R.drawable.checkbox_off);
                    	holder.titelImageView1.setImageResource(R.drawable.checkbox_off);
                        holder.titelImageView1.setId(PillId);
                        holder.titelImageView1.setOnClickListener(myOnClickListener);
                    }
                    
                // PILL falls through into this case, which only breaks.
                default:
                    break;
            }
        	
        	
            
            // Applied after the switch on every bind so recycled rows lose any earlier color or
            // alpha.
            holder.textViewAlarmTime.setTextColor( Color.BLACK );
            holder.titelImageView.setAlpha( 255 );
            
            return convertView;
            
        }// end of getView
    }// end of ListAdapter
}

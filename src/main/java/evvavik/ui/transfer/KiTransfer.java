/*
 * Builds the settings list shown on the transfer page for KI temperature devices, and routes that
 * page's device messages to KiFunc. initData chooses a row set from the product flag or the
 * connected device name and records it as mode strings in the static INITMode list. The adapter,
 * the click handler and the checkbox listener all turn a row position back into an INIT constant
 * through that list. Settings are kept through SharedPrefsUtil under the keys each row reads and
 * writes. The getView branch for REMINDER also sets the ProductRef.maxtmp, mintmp and defaultTmp
 * limits that the REMINDER click dialog reads, so that row is drawn before it can be tapped.
 */
package evvavik.ui.transfer;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import evvavik.com.frame.AlarmDataBase;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.ki.KiFunc;
import evvavik.ki.KiRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KiTransfer extends TransferPage{
    /**
     * Mode names of the rows currently listed, in display order. The list is static and shared
     * with the nested adapter, so it is cleared and refilled on every initData call.
     */
    public static ArrayList<String> INITMode = new ArrayList<String>();

	/**
	 * Union of every row kind. Each per-device enum below is converted to strings and parsed back
	 * with INIT.valueOf, so each of their constant names must also exist here or valueOf throws
	 * IllegalArgumentException.
	 */
	public 	enum INIT{
		DATE, TIME, SCALE,REMINDER1,REMINDER2,REMINDER3,REMINDER4,REMINDER,NFC_READ_MEM,OFFSET,BEEP,ANIMMAL,CLOCK,NFC_CLEAR_MEN
	}
	public enum INIT_ITEM{
		DATE,TIME,SCALE,REMINDER,NFC_READ_MEM
	}
	/**
	 * In each per-device enum the constant order is the row order on screen, because initData
	 * walks values() in ordinal order.
	 */
	public enum INIT_ITEM_8180{
		DATE,TIME,SCALE,ANIMMAL,CLOCK,NFC_READ_MEM,NFC_CLEAR_MEN
	}
	public enum INIT_ITEM_8186{
		DATE,TIME,SCALE,REMINDER1,REMINDER2,REMINDER3,REMINDER4,CLOCK,OFFSET,BEEP,NFC_READ_MEM,NFC_CLEAR_MEN
	}
	public enum INIT_ITEM_8250{
		DATE,TIME,SCALE, OFFSET , REMINDER, NFC_READ_MEM
	}
	public enum INIT_ITEM_8360{
		DATE, TIME, SCALE,REMINDER1,CLOCK,NFC_READ_MEM,NFC_CLEAR_MEN
	}
	public enum INIT_ITEM_8370{
		DATE , TIME,SCALE,NFC_READ_MEM,NFC_CLEAR_MEN
	}
	@Override
	public void initData(ListActivity curActivity,float scale) {
		if(INITMode!=null)
			INITMode.clear();
		Vector<AlarmDataBase> itemList = new Vector<AlarmDataBase>();
		Log.d("KiRef", "KiRef.SelectMode:"+KiRef.SelectMode);
		this.curActivity = curActivity;
		this.scale = scale;

		// The is8260 product flag takes priority over any device name and selects the
		// INIT_ITEM_8250 row set.
		if(ProductRef.is8260 == true){
			for(INIT_ITEM_8250 item : INIT_ITEM_8250.values()){

				// values()[item.ordinal()] is the same constant as item, so mode is simply item's
				// name.
				String mode = INIT_ITEM_8250.values()[item.ordinal()].toString();
				INITMode.add(mode);

			}
		}else{
			// Stays empty if the name lookup throws, and an empty name falls through to the
			// default INIT_ITEM row set.
			String device_name= "";
			try{
				// Without a BLE device the name recorded from the NFC NDEF record is used instead.
				if(ProductRef.bleDevice == null){
					device_name = ProductRef.ndefName;
				}else{
					device_name = ProductRef.bleDevice.getName();
				}
			}catch (Exception e){
				// unknown device: the default item list is used
			}

			// Matching is exact and case-sensitive: "KI-8180" picks the 8180 rows, and any other
			// name, including "", gets the default rows.
			switch (device_name == null ? "" : device_name){
				case "KI-8180":
					for(INIT_ITEM_8180 item : INIT_ITEM_8180.values()){

						String mode = INIT_ITEM_8180.values()[item.ordinal()].toString();
						INITMode.add(mode);
					}
					break;
				case "KI-8360":
					for(INIT_ITEM_8360 item : INIT_ITEM_8360.values()){

						String mode = INIT_ITEM_8360.values()[item.ordinal()].toString();
						INITMode.add(mode);
					}
					break;
				case "KI-8186":
					for(INIT_ITEM_8186 item : INIT_ITEM_8186.values()){

						String mode = INIT_ITEM_8186.values()[item.ordinal()].toString();
						INITMode.add(mode);
					}
					break;
				case "KI-8370":
					for(INIT_ITEM_8370 item : INIT_ITEM_8370.values()){

						String mode = INIT_ITEM_8370.values()[item.ordinal()].toString();
						INITMode.add(mode);
					}
					break;
				default:
					for(INIT_ITEM item : INIT_ITEM.values()){

						String mode = INIT_ITEM.values()[item.ordinal()].toString();
						INITMode.add(mode);
					}
					break;
			}
		}
		// Rows are added in INITMode order. Each icon resource and flag is stored in an
		// AlarmDataBase entry, and DATE and TIME also take the inherited time[0] and time[1]
		// values.
		for(String item : new ArrayList<String>(INITMode)){
			switch (INIT.valueOf(item)) {
				case DATE:
					itemList.add(new AlarmDataBase(R.drawable.view_list_date,time[0]));//init data
					break;
				case TIME:
					itemList.add(new AlarmDataBase(R.drawable.view_list_clock,time[1]));//init data
					break;
				case SCALE:
					itemList.add(new AlarmDataBase(R.drawable.view_list_cf));//init data
					break;
				// REMINDER and OFFSET rows are created only in forehead or ear mode. The REMINDER
				// mode name stays in INITMode either way, while OFFSET is removed from it.
				case REMINDER:
					if(KiRef.MODE.FOREHEAD.ordinal() == KiRef.SelectMode || KiRef.MODE.EAR.ordinal() == KiRef.SelectMode )
						itemList.add(new AlarmDataBase(R.drawable.view_list_alarm));//init data
					break;
				case OFFSET:
					if(KiRef.MODE.FOREHEAD.ordinal() == KiRef.SelectMode || KiRef.MODE.EAR.ordinal() == KiRef.SelectMode )
						itemList.add(new AlarmDataBase(R.drawable.view_list_balance));//init data
					else
						INITMode.remove(item);
					break;
				case REMINDER1:
				case REMINDER2:
				case REMINDER3:
				case REMINDER4:
					itemList.add(new AlarmDataBase(R.drawable.view_list_alarm));
					break;
				case BEEP:
					itemList.add(new AlarmDataBase(R.drawable.view_voice_on,true));
					break;
				case ANIMMAL:
					itemList.add(new AlarmDataBase(R.drawable.mat_icon_temp,true));
					break;
				case CLOCK:
					itemList.add(new AlarmDataBase(R.drawable.view_list_lcd,true));
					break;
				case NFC_READ_MEM:
					itemList.add(new AlarmDataBase(R.drawable.transfer_in,true));//init data
					break;
				case NFC_CLEAR_MEN:
					itemList.add(new AlarmDataBase(R.drawable.clear_mem,false));//init data
					break;
			}
		}
		// The itemMode argument is passed in, but the adapter constructor does not store it.
		lanAdpter = new ListAdapter(curActivity,itemList,ProductRef.ALARM_ON_OFF);
		curActivity.setListAdapter(lanAdpter);	
	}
	
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		String mode = KiTransfer.INITMode.get(position);
		switch (INIT.valueOf(mode)) {
			case REMINDER1:
				// POP.valueOf(mode) requires a POP constant named exactly REMINDER1 (and likewise
				// for 2 to 4), otherwise it throws IllegalArgumentException.
				DialogSwitch.info((EvvaVikActivity)curActivity, POP.valueOf(mode).ordinal());
				break;
			case REMINDER2:
				DialogSwitch.info((EvvaVikActivity)curActivity, POP.valueOf(mode).ordinal());
				break;
			case REMINDER3:
				DialogSwitch.info((EvvaVikActivity)curActivity, POP.valueOf(mode).ordinal());
				break;
			case REMINDER4:
				DialogSwitch.info((EvvaVikActivity)curActivity, POP.valueOf(mode).ordinal());
				break;
			case REMINDER:
				// In object mode a tap on the reminder row opens nothing.
				if(KiRef.SelectMode!=KiRef.MODE.OBJECT.ordinal()){
					String scale;
					// Chooses the preference key for the current unit. The dialog's starting value
					// is the stored alarm in that unit, or ProductRef.defaultTmp if none is stored
					// yet.
					if(ProductRef.Scale)
						scale = "ki_alarm_c";
					else
						scale = "ki_alarm_f";

					// Max, min and default come from ProductRef. The REMINDER branch of getView
					// sets them for the current mode and unit, so they follow whatever the list
					// last drew.
					MyDialog.temperatureAler(curActivity,
							ProductRef.maxtmp, ProductRef.mintmp,
							SharedPrefsUtil.getValue(curActivity, scale, ProductRef.defaultTmp), R.drawable.view_list_therm,10,false);

					MyDialog.btnCancel
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									MyDialog.cancel();

								}
							});

					// Saves the chosen value in both units, in tenths of a degree. Celsius 375
					// (37.5) gives 375*1.8+320 = 995 (99.5 °F). Fahrenheit 995 gives (995-320)/1.8
					// = 375. The int cast truncates, so 996 °F tenths gives 375.5 stored as 375.
					MyDialog.btnOK.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MyDialog.cancel();
							if (ProductRef.Scale) {
								SharedPrefsUtil.putValue(curActivity, "ki_alarm_c", MyDialog.celsiusTemper);
								SharedPrefsUtil.putValue(curActivity, "ki_alarm_f",(int)(MyDialog.celsiusTemper*1.8+320));
							} else {
								SharedPrefsUtil.putValue(curActivity, "ki_alarm_f", MyDialog.celsiusTemper);
								SharedPrefsUtil.putValue(curActivity, "ki_alarm_c",(int) ((MyDialog.celsiusTemper-320)/1.8));
							}
							// Raises the shared refresh flag so other code can redraw with the new
							// alarm.
							ProductRef.refashScreen = true;

						}
					});
				}

				break;
			case OFFSET:
				DialogSwitch.info((EvvaVikActivity)curActivity, POP.SET_TEMP_OFFSET.ordinal());
				break;
			case DATE:
				break;
			case NFC_READ_MEM:
				break;
			case NFC_CLEAR_MEN:
				break;
			case SCALE:
				// Flips between Celsius (true) and Fahrenheit, persists the choice, and redraws so
				// the SCALE, OFFSET and REMINDER rows show the new unit. The changed_scale flag
				// records that the unit was edited.
				ProductRef.Scale = !ProductRef.Scale;
				SharedPrefsUtil.putValue(curActivity, "ki_unit", ProductRef.Scale);
				lanAdpter.notifyDataSetChanged();
				SharedPrefsUtil.putValue(curActivity, "changed_scale", true);
				break;
			case TIME:
				break;
			case BEEP:
				// BEEP defaults to off when never stored, so the first tap turns it on.
				boolean beepOn = SharedPrefsUtil.getValue(curActivity, "KI_BEEP", false);
				SharedPrefsUtil.putValue(curActivity, "KI_BEEP", !beepOn);
				lanAdpter.notifyDataSetChanged();
				break;
			case ANIMMAL:
				break;
			case CLOCK:
				break;
		}
	}
	
	@Override
	public void handsetDetectFunction(EvvaVikActivity context,
			Messenger rspMsger, Message msg) throws RemoteException {
		KiFunc.HandsetFunction(context, rspMsger, msg);
	}

	@Override
	public void busIdelFunction(EvvaVikActivity context, Messenger rspMsger,
			Message msg) throws RemoteException {
		KiFunc.busIdelFunction(context, rspMsger,msg);

		if(KiFunc.testCont == 3){
			KiFunc.isSetting = false;
		}

		if(KiFunc.isSetting){
			KiFunc.testCont+=1;
		}else
			KiFunc.testCont = 0;
	}

	@Override
	public void dataEncoderFunction(EvvaVikActivity context,
			Messenger rspMsger, Message msg) throws RemoteException {
		// Decoding of device data is delegated entirely to KiFunc.DCodeFunc.
		KiFunc.DCodeFunc(context, rspMsger, msg);
	}
	/**
	 * Draws one row per AlarmDataBase entry but takes each row's behaviour from INITMode at the
	 * same position. It also reads the outer curActivity and scale, which are not its own fields.
	 */
	static class ListAdapter extends BaseAdapter {
		Activity activity;
		private LayoutInflater mInflater;
		private Vector<AlarmDataBase> data;
		public static Map<Integer, Boolean> isSelected;

		public ListAdapter(Context context,Vector<AlarmDataBase> data,int itemMode) {
			mInflater = LayoutInflater.from(context);
			this.data = data;
			// The context must be an Activity, because the cast throws ClassCastException for any
			// other Context.
			this.activity = (Activity)context;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the row id. There are no stable ids.
			return position;
		}

		/**
		 * Uses the ViewHolder pattern: an inflated row keeps its child views and background
		 * drawables in the tag and is reused for other positions. Because of that reuse, every
		 * branch below must set each visibility and text it depends on, or the values left from
		 * the previous row show through.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			AlarmDataBase bean = (AlarmDataBase) data.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.view_list_savedata_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				
				holder.textViewAlarmTime = (TextView) convertView.findViewById(R.id.TextViewAlarmTime);
		        holder.selectCheck = (CheckBox) convertView.findViewById(R.id.checkBoxSelect);
		        holder.alarmCheck = (CheckBox) convertView.findViewById(R.id.alarmCheck);
		        holder.titelImageView = (ImageView) convertView.findViewById(R.id.imageViewTitle);
		        holder.dataTextView = (TextView) convertView.findViewById(R.id.textViewData);
		        holder.background = (RelativeLayout) convertView.findViewById(R.id.itemList);
		        // The two alternating backgrounds are loaded once per inflated view and kept in
		        // the holder, so later rebinds do not load them again.
		        holder.dr1=  parent.getResources().getDrawable(R.drawable.history_bg1);
		        holder.dr2=  parent.getResources().getDrawable(R.drawable.history_bg2);
		        holder.inputEditText = (EditText)convertView.findViewById(R.id.editTextInput);
		        
		        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
		        		ProductRef.titleImg[0],ProductRef.titleImg[1]);
		        holder.titelImageView.setLayoutParams(params1);
		        
		        holder.modeImageView = (ImageView)convertView.findViewById(R.id.imageViewMode);
		        // The mode icon gets the same size as the title icon, shifted right by 260 scaled
		        // pixels; with scale 1.5 the left margin is (int)390.0 = 390.
		        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
		        		ProductRef.titleImg[0],ProductRef.titleImg[1]);
		        params2.leftMargin = (int) (260 * scale);
		        holder.modeImageView.setLayoutParams(params2);
		        
		        convertView.setTag(holder);	
				holder.textViewAlarmTime.setTextSize(ProductRef.litTitleSize);
				holder.dataTextView.setTextSize(ProductRef.litTitleSize);
				// The free-text input is never used by these rows, so it is hidden once when the
				// view is created.
				holder.inputEditText.setVisibility(View.INVISIBLE);
			} else {
				holder = (ViewHolder) convertView.getTag();				
			}

			holder.titelImageView.setImageResource(bean.getResId());
			holder.dataTextView.setTextColor(Color.BLUE);
			// The alarm checkbox is hidden by default on every bind, and only the REMINDER1 to
			// REMINDER4 branches show it again. Both checkbox listeners are detached until the
			// row's id is set again.
			holder.alarmCheck.setOnCheckedChangeListener(null);
			holder.selectCheck.setOnCheckedChangeListener(null);
			holder.alarmCheck.setVisibility(View.INVISIBLE);
			// Even positions get history_bg1 and odd ones get history_bg2, giving striped rows.
			if(position%2 == 0)
				holder.background.setBackgroundDrawable(holder.dr1);
			else
				holder.background.setBackgroundDrawable(holder.dr2);
			String mode = INITMode.get(position);

			// DATE and TIME show the phone's current date and time at the moment the row is drawn,
			// not values read from the device.
			Date curDate = new Date();
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat timeTimeFormat = new SimpleDateFormat("HH:mm");
			switch (INIT.valueOf(mode)) {
				case DATE:
					holder.textViewAlarmTime.setText(dateTimeFormat.format(curDate).toString());
					holder.dataTextView.setText(R.string.date_say);
					holder.dataTextView.setVisibility(TextView.VISIBLE);
					holder.textViewAlarmTime.setVisibility(TextView.VISIBLE);
					holder.selectCheck.setVisibility(View.INVISIBLE);
					break;
				case TIME:
					holder.textViewAlarmTime.setText(timeTimeFormat.format(curDate).toString());
					holder.dataTextView.setText(R.string.time_say);
					holder.dataTextView.setVisibility(TextView.VISIBLE);
					holder.textViewAlarmTime.setVisibility(TextView.VISIBLE);
					holder.selectCheck.setVisibility(View.INVISIBLE);
					break;
				case SCALE:
					holder.dataTextView.setText(R.string.scale_say);
					holder.dataTextView.setVisibility(TextView.VISIBLE);
					holder.textViewAlarmTime.setVisibility(TextView.VISIBLE);
					holder.selectCheck.setVisibility(View.INVISIBLE);
					holder.modeImageView.setVisibility(View.INVISIBLE);
					// The unit rows show the single-character Celsius or Fahrenheit sign, picked
					// by ProductRef.Scale.
					if(ProductRef.Scale)
						holder.textViewAlarmTime.setText("\u2103");//(°C );
					else
						holder.textViewAlarmTime.setText("\u2109");//(°F );
					break;
				case REMINDER1:
					holder.dataTextView.setText("REMINDER1:");
					holder.dataTextView.setVisibility(TextView.VISIBLE);
					holder.textViewAlarmTime.setVisibility(TextView.VISIBLE);
					holder.selectCheck.setVisibility(View.INVISIBLE);
					holder.alarmCheck.setVisibility(View.VISIBLE);
					holder.modeImageView.setVisibility(View.VISIBLE);
					// The checked state is set from the preference before the listener is
					// attached. The id records the position so the shared listener can find this
					// row's mode again.
					holder.alarmCheck.setChecked(SharedPrefsUtil.getValue(curActivity, "KI_REMINDER1", false));
					holder.alarmCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
					holder.alarmCheck.setId(position);
					// The reminder time comes from its hour and minute preferences, falling back
					// to the ProductRef defaults when they are unset, and is formatted as HH:mm.
					int hr = SharedPrefsUtil.getValue(activity,"KIal1h", ProductRef.ALARM1_HR);
					int min = SharedPrefsUtil.getValue(activity,"KIal1m", ProductRef.ALARM1_MIN);
					holder.textViewAlarmTime.setText(KiTransfer.timeToString(hr, min));
					break;
				case REMINDER2:
					holder.dataTextView.setText("REMINDER2:");
					holder.dataTextView.setVisibility(TextView.VISIBLE);
					holder.textViewAlarmTime.setVisibility(TextView.VISIBLE);
					holder.selectCheck.setVisibility(View.INVISIBLE);
					holder.alarmCheck.setVisibility(View.VISIBLE);
					holder.modeImageView.setVisibility(View.VISIBLE);
					holder.alarmCheck.setChecked(SharedPrefsUtil.getValue(curActivity, "KI_REMINDER2", false));
					holder.alarmCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
					holder.alarmCheck.setId(position);
					int hr2 = SharedPrefsUtil.getValue(activity,"KIal2h", ProductRef.ALARM2_HR);
					int min2 = SharedPrefsUtil.getValue(activity,"KIal2m", ProductRef.ALARM2_MIN);
					holder.textViewAlarmTime.setText(KiTransfer.timeToString(hr2, min2));
					break;
				case REMINDER3:
					holder.dataTextView.setText("REMINDER3:");
					holder.dataTextView.setVisibility(TextView.VISIBLE);
					holder.textViewAlarmTime.setVisibility(TextView.VISIBLE);
					holder.selectCheck.setVisibility(View.INVISIBLE);
					holder.alarmCheck.setVisibility(View.VISIBLE);
					holder.modeImageView.setVisibility(View.VISIBLE);
					holder.alarmCheck.setChecked(SharedPrefsUtil.getValue(curActivity, "KI_REMINDER3", false));
					holder.alarmCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
					holder.alarmCheck.setId(position);
					int hr3 = SharedPrefsUtil.getValue(activity,"KIal3h", ProductRef.ALARM3_HR);
					int min3 = SharedPrefsUtil.getValue(activity,"KIal3m", ProductRef.ALARM3_MIN);
					holder.textViewAlarmTime.setText(KiTransfer.timeToString(hr3, min3));
					break;
				case REMINDER4:
					holder.dataTextView.setText("REMINDER4:");
					holder.dataTextView.setVisibility(TextView.VISIBLE);
					holder.textViewAlarmTime.setVisibility(TextView.VISIBLE);
					holder.selectCheck.setVisibility(View.INVISIBLE);
					holder.alarmCheck.setVisibility(View.VISIBLE);
					holder.modeImageView.setVisibility(View.VISIBLE);
					holder.alarmCheck.setChecked(SharedPrefsUtil.getValue(curActivity, "KI_REMINDER4", false));
					holder.alarmCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
					holder.alarmCheck.setId(position);
					int hr4 = SharedPrefsUtil.getValue(activity,"KIal4h", ProductRef.ALARM4_HR);
					int min4 = SharedPrefsUtil.getValue(activity,"KIal4m", ProductRef.ALARM4_MIN);
					holder.textViewAlarmTime.setText(KiTransfer.timeToString(hr4, min4));
					break;
				case OFFSET:
					holder.dataTextView.setText("OFFSET :");
					holder.dataTextView.setVisibility(TextView.VISIBLE);
					holder.textViewAlarmTime.setVisibility(TextView.VISIBLE);
					holder.selectCheck.setVisibility(View.INVISIBLE);
					holder.modeImageView.setVisibility(View.INVISIBLE);
					// Offsets are stored in tenths of a degree and shown as decimals: 5 is shown
					// as "0.5" and -12 as "-1.2". They are also copied into KiRef for other code
					// to use.
					KiRef.Offset_c = SharedPrefsUtil.getValue(activity,"ki_offset_c", 0);
					KiRef.Offset_f = SharedPrefsUtil.getValue(activity,"ki_offset_f", 0);

					if(ProductRef.Scale)
						holder.textViewAlarmTime.setText(""+KiRef.Offset_c/10.0);
					else
						holder.textViewAlarmTime.setText(""+KiRef.Offset_f/10.0);
					break;
				case NFC_CLEAR_MEN:
					/***** self check clear memory ********************/
					holder.dataTextView.setText(R.string.clear_data_say);
					holder.dataTextView.setVisibility(TextView.VISIBLE);
					holder.textViewAlarmTime.setVisibility(TextView.INVISIBLE);
					holder.selectCheck.setVisibility(View.VISIBLE);
					// The key is suffixed with the selected product type, so each type keeps its
					// own clear-memory choice. The default is unchecked.
					boolean isClear = SharedPrefsUtil.getValue(curActivity, "clear_mem"+ProductRef.select_type, false);
					holder.selectCheck.setChecked(isClear);
					Log.d("Ki8180WriteTask", "isClear tr:"+isClear);
					break;
				case REMINDER:
					// The temperature limits chosen here are kept in ProductRef and used later by
					// the REMINDER click dialog, so this branch must run before that row can be
					// tapped.
					if(KiRef.MODE.FOREHEAD.ordinal() == KiRef.SelectMode || KiRef.MODE.EAR.ordinal() == KiRef.SelectMode ){
						holder.dataTextView.setText("REMINDER:");
						holder.dataTextView.setVisibility(TextView.VISIBLE);
						holder.textViewAlarmTime.setVisibility(TextView.VISIBLE);
						holder.selectCheck.setVisibility(View.INVISIBLE);
						holder.modeImageView.setVisibility(View.INVISIBLE);
						KiRef.alarm_c = SharedPrefsUtil.getValue(activity,"ki_alarm_c", 0);
						KiRef.alarm_f = SharedPrefsUtil.getValue(activity,"ki_alarm_f", 0);
						int temperTmp;
						if (ProductRef.Scale){
							// Values are tenths of a degree. Celsius forehead limits are 32.2 to
							// 43.3, other modes allow 0 to 100.0, and the default is 37.5.
							// Fahrenheit forehead limits are 89.9 to 109.9, other modes allow 32.0
							// to 212.0, and the default is 99.5.
							temperTmp = SharedPrefsUtil.getValue(activity,"ki_alarm_c", 375);
							if(KiRef.MODE.FOREHEAD.ordinal() == KiRef.SelectMode){
								ProductRef.maxtmp = 433;
								ProductRef.mintmp = 322;
								ProductRef.defaultTmp = 375;
							}else{
								ProductRef.maxtmp = 1000;
								ProductRef.mintmp = 0;
								ProductRef.defaultTmp = 375;
							}
						}else{
							temperTmp = SharedPrefsUtil.getValue(activity,"ki_alarm_f", 995);
							if(KiRef.MODE.FOREHEAD.ordinal() == KiRef.SelectMode){
								ProductRef.maxtmp = 1099;
								ProductRef.mintmp = 899;
								ProductRef.defaultTmp = 995;
							}else{
								ProductRef.maxtmp = 2120;
								ProductRef.mintmp = 320;
								ProductRef.defaultTmp = 995;
							}
						}
						// Clamps the stored alarm into range. A stored Celsius forehead value of
						// 450 becomes 433, which sets KiRef.alarm_c to 433-360 = 73 and shows
						// "43.3 ℃".
						temperTmp = Math.min(temperTmp,ProductRef.maxtmp);
						temperTmp = Math.max(temperTmp,ProductRef.mintmp);
						if (ProductRef.Scale){
							KiRef.alarm_c = temperTmp-360;
							holder.textViewAlarmTime.setText(temperTmp/10.0 +" \u2103");
						}else{
							// In Fahrenheit the value is first converted with KiFunc.TempF2C and
							// then given the same 360 offset, so KiRef.alarm_f holds a
							// Celsius-based value.
							KiRef.alarm_f = KiFunc.TempF2C(temperTmp)-360;
							holder.textViewAlarmTime.setText(temperTmp/10.0 +" \u2109");
						}
						break;
					}
					// outside forehead and ear mode this row shows the read-memory option
				case NFC_READ_MEM:
					/***** self check read memory ********************/
					holder.dataTextView.setText(R.string.read_data_say);
					holder.dataTextView.setVisibility(TextView.VISIBLE);
					holder.textViewAlarmTime.setVisibility(TextView.INVISIBLE);
					holder.selectCheck.setVisibility(View.VISIBLE);
					// Reading memory defaults to on (true) when never set for this product type,
					// unlike the other checkbox rows, which default to off.
					boolean isRead = SharedPrefsUtil.getValue(curActivity, "read_mem"+ProductRef.select_type, true);
					Log.d("NFC_READ_MEM", "NFC_READ_MEM:"+"read_mem"+ProductRef.select_type );
					holder.selectCheck.setChecked(isRead);
					break;
				case BEEP:
					holder.dataTextView.setText("BEEP :");
					holder.dataTextView.setVisibility(TextView.VISIBLE);
					holder.textViewAlarmTime.setVisibility(TextView.VISIBLE);
					holder.selectCheck.setVisibility(View.INVISIBLE);
					holder.modeImageView.setVisibility(View.INVISIBLE);
					// Shows on or off from the same KI_BEEP preference that a tap on this row
					// toggles.
					boolean isAmbientOn = SharedPrefsUtil.getValue(curActivity, "KI_BEEP", false);
					if(isAmbientOn)
						holder.textViewAlarmTime.setText(R.string.on);
					else
						holder.textViewAlarmTime.setText(R.string.off);
					break;
				case ANIMMAL:
					holder.dataTextView.setText("AMBIENT ON:");
					holder.dataTextView.setVisibility(TextView.VISIBLE);
					holder.textViewAlarmTime.setVisibility(TextView.INVISIBLE);
					holder.selectCheck.setVisibility(View.VISIBLE);
					// ANIMMAL and CLOCK store their flags under "read_mem" plus the mode name,
					// which differs from NFC_READ_MEM's key because that one uses the product type
					// as its suffix.
					boolean isAnimmalOn = SharedPrefsUtil.getValue(curActivity, "read_mem"+mode, false);
					holder.selectCheck.setChecked(isAnimmalOn);
					break;
				case CLOCK:
					holder.dataTextView.setText(R.string.clock_on_say);
					holder.dataTextView.setVisibility(TextView.VISIBLE);
					holder.textViewAlarmTime.setVisibility(TextView.INVISIBLE);
					holder.selectCheck.setVisibility(View.VISIBLE);
					boolean isClockOn = SharedPrefsUtil.getValue(curActivity, "read_mem"+mode, false);
					holder.selectCheck.setChecked(isClockOn);
					break;
			}
			// The select checkbox gets the listener and its position id on every bind, even on
			// rows where it is hidden.
			holder.selectCheck.setOnCheckedChangeListener(myOnCheckedChangeListener);
			holder.selectCheck.setId(position);
			return convertView;
		}

		/**
		 * One listener is shared by all rows. It finds the row through the button id set in
		 * getView and saves the new checked state under that row's preference key. Only
		 * checkbox-backed modes are handled, and the rest fall to default.
		 */
		CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				String mode = INITMode.get(buttonView.getId());
				Log.d("onCheckedChanged","item:"+mode+", isChecked:"+isChecked);
				switch (INIT.valueOf(mode)) {
				case REMINDER1:
					// For reminder rows the key is "KI_" plus the mode name, for example
					// KI_REMINDER2, which is the same key getView reads back.
					SharedPrefsUtil.putValue(curActivity, "KI_"+mode, isChecked);
					break;
				case REMINDER2:
					SharedPrefsUtil.putValue(curActivity, "KI_"+mode, isChecked);
					break;
				case REMINDER3:
					SharedPrefsUtil.putValue(curActivity, "KI_"+mode, isChecked);
					break;
				case REMINDER4:
					SharedPrefsUtil.putValue(curActivity, "KI_"+mode, isChecked);
					break;
				case NFC_CLEAR_MEN:
					SharedPrefsUtil.putValue(curActivity, "clear_mem"+ProductRef.select_type, isChecked);
					break;
				case NFC_READ_MEM:
					SharedPrefsUtil.putValue(curActivity, "read_mem"+ProductRef.select_type, isChecked);
					break;
				case REMINDER:
					// REMINDER writes the same read_mem key as NFC_READ_MEM, so the two share one
					// stored flag per product type.
					SharedPrefsUtil.putValue(curActivity, "read_mem"+ProductRef.select_type, isChecked);
					break;
				case ANIMMAL:
					SharedPrefsUtil.putValue(curActivity, "read_mem"+mode, isChecked);
					break;
				case CLOCK:
					SharedPrefsUtil.putValue(curActivity, "read_mem"+mode, isChecked);
					break;
				default:
					break;
				}	
			}
		};
		/**
		 * Caches a row's child views and the two background drawables so a recycled row is not
		 * searched again with findViewById.
		 */
		private class ViewHolder {
	        TextView textViewAlarmTime;
	        ImageView titelImageView;
	        CheckBox selectCheck;
	        CheckBox alarmCheck;
	        TextView dataTextView;
	        ImageView modeImageView;
	        RelativeLayout background;
	        EditText inputEditText;
	        Drawable dr1;
	        Drawable dr2;
		}
	}

	/**
	 * Formats an hour and minute as HH:mm on today's date. Date is lenient, so values past the end
	 * of a range roll over: (7, 5) gives "07:05" and (7, 65) gives "08:05".
	 */
	public static String  timeToString ( int hr,int min){
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");
		Date date = new Date();
		date.setHours(hr);
		date.setMinutes(min);
		return mSimpleDateFormat.format(date);
	}
}

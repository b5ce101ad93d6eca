/*
 * Loads blood-pressure results for the chosen date range from a per-user SQLite table into a list
 * and an email text, and drives a memory download from a KP device. The download is a state
 * machine on ProductRef.cmd_status: busIdelFunction sends the command for the current status, and
 * dataEncoderFunction stores reply fields, verifies a checksum and moves the status on. The steps
 * run in order: link check, current user id, device info, select user, read record count, then one
 * MEM_READ per record until the count reaches zero, then the next user. Progress is shared through
 * static fields here and in KpRef and ProductRef.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.Gravity;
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
import java.util.Vector;

import evvavik.CMD_STATUS;
import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kp.KpFunc;
import evvavik.kp.KpRef;
import evvavik.kp.WaveMoveTask;
import evvavik.misc.SaveResult;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KpFilterHistory extends HistoryPage{
	private final static String TAG = "KP_History";
	public KpFilterHistory(ListActivity context) {
		super(context);
	}
	
	public String Massage="SYS   \tDIA   \tPulse   \tIPD(Y/N)     \tDate         \tTime \n";

	/**
	 * Appended after the result blocks when initData builds ProductRef.email_message.
	 */
	public String endMassage = "\nEvvaVik wishes you the best of health.";
	private String smsString = null;

	@Override 
	public void initData() {
		// Each user id (0 when none is stored) has its own database file, so switching user
		// switches result sets.
		db = new DBConnection(context, "result_data_db_"+SharedPrefsUtil.getValue(context, "userid", 0)).getReadableDatabase();
		
		Date dtBegin = ProductRef.startCalendar.getTime();
		Date dtEnd = ProductRef.endCalendar.getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		System.out.println("Start "+simpleDateFormat.format(dtBegin)+" dtEnd "+simpleDateFormat.format(dtEnd));
		// The end bound gets ":59" so rows anywhere inside the last minute still match: an end of
		// "…18:30" becomes "…18:30:59" in this text comparison. Rows come newest first, and rows
		// with the same time come higher id first.
		Cursor cursor = db.query("resultdata", null, "mydatetime BETWEEN '"+simpleDateFormat.format(dtBegin)+"' AND '"+simpleDateFormat.format(dtEnd)+":59'", null, null, null, "mydatetime DESC , id DESC");
		resultData = new Vector<DataBank>();
		int []val= new int[7];
		String []date=new String[2];
		// Count and text are reset so a reload does not append to the previous run's output.
		DialogSwitch.dataCount=0;
		setDataStr("");
		while (cursor.moveToNext()) {
			// Date and time are two renderings of the same mydatetime column, using the app-wide
			// formats.
			date[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
			date[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);

			val[0]=	cursor.getInt(cursor.getColumnIndex("id"));
			val[1]=	cursor.getInt(cursor.getColumnIndex("systonic"));
			val[2]=	cursor.getInt(cursor.getColumnIndex("diastonic"));
			val[3]=	cursor.getInt(cursor.getColumnIndex("heartrate"));
			val[4]=	cursor.getInt(cursor.getColumnIndex("ipd"));
			val[5]=	cursor.getInt(cursor.getColumnIndex("temperature"));
			val[6]=	cursor.getInt(cursor.getColumnIndex("haveTemperature"));
			// These globals are overwritten on every row, so after the loop they hold the last row
			// read, which is the oldest in the range.
			ProductRef.Systolic=val[1];
			ProductRef.Diastolic=val[2];
			ProductRef.Pulse=val[3];
			// Only bit 0 of the ipd column is the IPD flag; the adapter reads bits 1 and 2 for the
			// email and SMS icons.
			ProductRef.IPD= ( (val[4]&1)==1);
			ProductRef.temperatureF=val[5];
			// The have-temperature flag comes from val[6] through DataBank, which picks which text
			// block is written below.
			ProductRef.haveTemp=new DataBank(date, val, DataBank.TYPE.DEFAULT).getHaveTempBoolean();
			String ipdString = (ProductRef.IPD ) ? "Y" : "N";
			resultData.add(new DataBank(date, val, DataBank.TYPE.DEFAULT));
			
			// With temperature, Scale chooses Celsius through KpFunc.TempF2C or the stored
			// Fahrenheit value. Without it, the block has no temperature line.
			if(ProductRef.haveTemp){
				if(ProductRef.Scale)
					setDataStr(getDataStr()
							+ String.format("[SYS %3d mmHg] \n [DIA %3d mmHg] \n [Pulse %3d /min] \n [Ambient temperature %3d \n [IPD %s] \n [date %s] \n [time %s] \n ------------------ \n", ProductRef.Systolic,
									ProductRef.Diastolic, ProductRef.Pulse, KpFunc.TempF2C(ProductRef.temperatureF),
									ipdString, date[0], date[1]));
				else
					setDataStr(getDataStr()
					+ String.format("[SYS %3d mmHg] \n [DIA %3d mmHg] \n [Pulse %3d /min] \n [Ambient temperature %3d  \n [IPD %s] \n [date %s] \n [time %s] \n ------------------ \n", ProductRef.Systolic,
							ProductRef.Diastolic, ProductRef.Pulse, ProductRef.temperatureF,
							ipdString, date[0], date[1]));
			}
			else
				setDataStr(getDataStr()
						+ String.format("[SYS %3d mmHg] \n [DIA %3d mmHg] \n [Pulse %3d /min] \n [IPD %s] \n [date %s] \n [time %s] \n ------------------ \n", ProductRef.Systolic,
								ProductRef.Diastolic, ProductRef.Pulse,
								ipdString, date[0], date[1]));
		}
		cursor.close();
		db.close();
		
		// The email body is the user name, one block per row, then the closing line.
		ProductRef.email_message=ProductRef.userName+"\n"+getDataStr()+endMassage;
		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
		// Recomputed from the adapter, so it equals the number of rows loaded.
		DialogSwitch.dataCount = ProductRef.resultDataAdpter.getCount();
		System.out.println("12 ProductRef.showFilterResult "+ProductRef.showFilterResult);
		// The NO_DATA popup is requested whenever showFilterResult is set, whatever the row count.
		if(ProductRef.showFilterResult){
			DialogSwitch.info((EvvaVikActivity) context, POP.NO_DATA.ordinal());
		}
		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Copies the tapped record into the ProductRef globals before switching to the result
		// screen, so that screen and the spoken result show this record.
		DataBank tmpDataBank = (DataBank) ProductRef.resultDataAdpter.getItem(position);
		ProductRef.RESULT_ID = tmpDataBank.getId();
		
		ProductRef.Systolic = tmpDataBank.getSystonic();
		ProductRef.Diastolic = tmpDataBank.getDiastonic();
		ProductRef.Pulse = tmpDataBank.getHeartrate();
		// INFO keeps the whole flag word (IPD, email, SMS bits), while IPD takes bit 0 only.
		ProductRef.INFO = tmpDataBank.getIpd();
		ProductRef.IPD = ((tmpDataBank.getIpd() & 1) == 1);
		
		ProductRef.resultDate = tmpDataBank.getDate();
		ProductRef.resultTime = tmpDataBank.getTime();
		ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
		try {
			((EvvaVikActivity)context).resultSpeaker(STATUS.VOICE_RESULT_AGO);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void handsetDetectFunction(Messenger replyTo, Message msg) {
		// A true flag starts the link check. False drops back to idle with no product, and closes
		// any dialog, ignoring errors from cancel.
		if((Boolean)msg.obj){
			ProductRef.cmd_status= CMD_STATUS.CHECK_LINK;	
		}else{
			ProductRef.cmd_status=CMD_STATUS.IDEL;
			ProductRef.curPID=PID.NULL;
			try {MyDialog.cancel();} catch (Exception e) {}
		}	
	}
	
	/**
	 * Reply fields arrive as separate messages and wait in these statics until the CHECKSUM
	 * message. Being static, they are shared by every instance.
	 */
	public static boolean isResume=false;
	private static int mem_reRead_times=0;
	/**
	 * 10 works as a reset value; READ_DEVICE_INFO puts it back before each device-info request.
	 */
	private static int check_id=10;
	private static int cur_id=0;
	private static int uid=0;
	private static int pid=0;
	private static int point=0;
	private static int time_update=0;
	private static int month=0;
	private static int day=0;
	private static int hour=0;
	private static int min=0;
	private static int checkSum=0;
	private static boolean setReadArray=false;
	@Override
	public void dataEncoderFunction(Messenger replyTo, Message msg) throws RemoteException {
		// arg1 carries the DTYPE ordinal and arg2 the byte value.
		DTYPE dtype=DTYPE.values()[msg.arg1];
		switch (dtype) {
		case DATA_0:
			switch (ProductRef.cmd_status) {
			case CHECK_LINK:
				// A zero reply during the link check marks the KP device as connected and frees
				// the state machine.
				if(msg.arg2==0){
					ProductRef.cmd_status=CMD_STATUS.IDEL;
					ProductRef.curPID=PID.KP;
				}
				break;
			default:
				break;
			}
			break;
		case DATA:
			switch (ProductRef.cmd_status) {
			case READ_CUR_USER_ID:
				// The status becomes READ_DEVICE_INFO in both branches; check_id only records the
				// last id seen.
				cur_id=msg.arg2;
				ProductRef.cmd_status=CMD_STATUS.READ_DEVICE_INFO;
				if(check_id==cur_id){ProductRef.cmd_status=CMD_STATUS.READ_DEVICE_INFO;}
				else check_id=cur_id;	
				break;
			case SET_READ_USER_DATA_ID:
				ProductRef.cmd_status=CMD_STATUS.GET_READ_USER_DATA_SUM;
				break;
			case READ_MEM_SKIP:
				ProductRef.cmd_status=CMD_STATUS.SET_DEVICE_STOP;
				break;
			default:
				break;
			}
			break;
		// In READ_MEM_STEP these fields carry a record: uid is systolic, point diastolic, pid
		// pulse and time_update the IPD marker.
		case DATA_1:
			uid=msg.arg2;
			break;
		case DATA_3:
			pid=msg.arg2;
			break;
		case DATA_2:
			point=msg.arg2;
			break;
		case ERROR:
			time_update=msg.arg2;
			break;
		case MONTH:
			month=msg.arg2;
			break;
		case DAY:
			day=msg.arg2;
			break;
		case HOUR:
			hour=msg.arg2;
			break;
		case MIN:
			min=msg.arg2;
			break;
		case CHECKSUM:
			switch (ProductRef.cmd_status){
			case READ_MEM_STEP:
				// A memory record sums all eight fields; every other reply sums only the first
				// four.
				checkSum=uid+pid+point+time_update+hour+month+day+min;
				
				break;
			default:
				checkSum=uid+pid+point+time_update;
				break;
			}
			// two's complement of the low byte
			checkSum=(~checkSum)+1;
			// Example: a sum of 0x1A3 negates to -0x1A3, whose low byte is 0x5D. On a mismatch
			// nothing changes, so the remaining count stays put and the next MEM_READ asks for the
			// same index again.
			checkSum=checkSum&0xFF;
			if(checkSum==msg.arg2){
				switch (ProductRef.cmd_status) {
				case READ_MEM_STEP:
					// Impossible date fields count as a bad read. The third bad read in a row
					// skips the record, so one broken entry cannot stall the download.
					if((month!=0&&month<13)&&(day!=0&&day<32)&&(hour<24)&&(min<60)){
						Date date=new Date();
						ProductRef.Systolic=uid;
						ProductRef.Diastolic=point;
						ProductRef.Pulse=pid;
						// IPD is true for any marker value except 0x24.
						ProductRef.IPD=(time_update!=0x24)?true:false;
						// Setting the day to 1 before the month stops a current day such as 31
						// from rolling into the next month. The year stays the current one.
						date.setDate(1);
						date.setMonth(month-1);
						date.setDate(day);
						date.setHours(hour);
						date.setMinutes(min);
						// A date more than a day ahead must come from last year; for example, a
						// December record read in January.
						if(date.getTime()>System.currentTimeMillis()+24L*60*60*1000)
							date.setYear(date.getYear()-1);
						new SaveResult(context).withDate(date);
						// One record fewer left; the next MEM_READ index grows by one.
						KpRef.bmpDataTatalData--;
						mem_reRead_times=0;
					}else{
						mem_reRead_times++;
						if(mem_reRead_times>2){
							KpRef.bmpDataTatalData--;
							mem_reRead_times=0;
						}
					}
					break;
				case READ_DEVICE_INFO:
					// The user list is reset to just the active user, and the SelectMode list is
					// allowed to be rebuilt on the next sum reply.
					KpRef.beReadID=new int[1];
					KpRef.beReadID[0]=cur_id;
					KpRef.max_user=0;
					setReadArray=false;
					KpRef.be_read_user=0;
					ProductRef.cmd_status=CMD_STATUS.SET_READ_USER_DATA_ID;
					break;
				case GET_READ_USER_DATA_SUM:
					// In this reply uid carries the user count and point the record count.
					KpRef.max_user=uid;
					if(KpRef.SelectMode==1){
						if(!setReadArray){
							if(KpRef.max_user>0){
								// For SelectMode 1 the list holds the active user first, then the
								// other ids in ascending order. With max_user 3 and cur_id 1 it is
								// [1,0,2]. setReadArray keeps later users' sum replies from
								// rebuilding it.
								KpRef.beReadID=new int[KpRef.max_user];//[i]返回要讀取User的ID及要存用戶的資料
								KpRef.beReadID[0]=cur_id;
								for(int i=0,idx=0;i<KpRef.beReadID.length&&idx+1<KpRef.beReadID.length;i++){
									if(cur_id!=i)
										KpRef.beReadID[++idx]=i;
								}
							}else{
								KpRef.beReadID=new int[1];
								KpRef.beReadID[0]=cur_id;
							}
							setReadArray=true;
						}	
					}
					// Both start at the record count; the index requested is max minus remaining.
					KpRef.maxDataSize=KpRef.bmpDataTatalData=point;
					MyDialog.cancel();
					DialogSwitch.info((EvvaVikActivity)context, POP.MEM_READ.ordinal());
					replyTo.send(Message.obtain(null,STATUS.AUDIO_IDEL_TIME.ordinal(), 0,0));
					ProductRef.cmd_status=CMD_STATUS.READ_MEM_STEP;
					
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void busIdelFunction(Messenger replyTo, Message msg) throws RemoteException {
		// With no product found yet the generic KpFunc handler runs. Otherwise a nonzero arg1
		// sends the command for the current step, and zero drives the memory loop.
		if((Boolean)msg.obj){
			if(ProductRef.curPID==PID.NULL)
				KpFunc.busIdelFunction(context, replyTo, msg);
			else if(msg.arg1!=0){
				switch (ProductRef.cmd_status) {
				// This only advances the status; the CUR_USER command goes out on the next call.
				case START_REC_STARUS:
					ProductRef.cmd_status=CMD_STATUS.READ_CUR_USER_ID;
					break;
				case READ_CUR_USER_ID:
					replyTo.send(Message.obtain(null,STATUS.SEND_COMMAND.ordinal(), COMMAND.CUR_USER.ordinal(),2));
					break;
				case READ_DEVICE_INFO:
					replyTo.send(Message.obtain(null,STATUS.SEND_COMMAND.ordinal(),COMMAND.USER_DATA.ordinal(),3,cur_id));
					check_id=10;	
					break;
				case SET_READ_USER_DATA_ID:
					replyTo.send(Message.obtain(null,STATUS.SEND_COMMAND.ordinal(),COMMAND.GET_ID.ordinal(),2,KpRef.beReadID[KpRef.be_read_user]));
					break;
				case GET_READ_USER_DATA_SUM:
					replyTo.send(Message.obtain(null,STATUS.SEND_COMMAND.ordinal(),COMMAND.USER_DATA.ordinal(),2,KpRef.beReadID[KpRef.be_read_user]));
					break;
				case START_BPM:
					// For one fixed user id and name, VALIDATION is sent instead of START. Either
					// way the status moves to RECEVICE_DATA and the measure screen's wave starts.
					if (ProductRef.userId == 8 && ProductRef.userName.equals("wecareallyoucare"))
						replyTo.send(Message.obtain(null,STATUS.SEND_COMMAND.ordinal(),COMMAND.VALIDATION.ordinal(),4));
					else
						replyTo.send(Message.obtain(null,STATUS.SEND_COMMAND.ordinal(),COMMAND.START.ordinal(),4));
					ProductRef.cmd_status=CMD_STATUS.RECEVICE_DATA;
					WaveMoveTask.waveLoop=true;
					ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
					ProductRef.noDataTime = 0;
					break;
				case SET_DEVICE_STOP:
					replyTo.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.STOP.ordinal(), 4));
					ProductRef.cmd_status=CMD_STATUS.IDEL;
					break;
				case STOP_REC_STARUS:
					ProductRef.cmd_status=CMD_STATUS.IDEL;
					break;
				default:
					break;
				}
			}else if(msg.arg1==0){
				switch (ProductRef.cmd_status) {
				case READ_MEM_STEP:
					if(KpRef.bmpDataTatalData>0){
						replyTo.send(Message.obtain(null,STATUS.AUDIO_IDEL_TIME.ordinal(), 1,0));
						// With 5 records, the requests ask for indexes 0, 1, 2, 3, 4 as the count
						// falls.
						replyTo.send(Message.obtain(null,STATUS.SEND_COMMAND.ordinal(),COMMAND.MEM_READ.ordinal(),1,KpRef.maxDataSize-KpRef.bmpDataTatalData));  	//mem_point
						// After a resume the progress popup is shown again once.
						if(isResume){
							MyDialog.cancel();
							DialogSwitch.info((EvvaVikActivity) context, POP.MEM_READ.ordinal());
							isResume=false;
						}
						DialogSwitch.updateProgress();
					}
					else if(KpRef.bmpDataTatalData==0){
						// When one user's records are done, the next id in beReadID is selected.
						// After the last one, the screen is refreshed, the state goes idle, and
						// GET_ID reselects the first entry, the active user.
						KpRef.be_read_user++;//讀取下一個
						if(KpRef.beReadID.length != KpRef.be_read_user)//是否讀完所有的人員
							ProductRef.cmd_status=CMD_STATUS.SET_READ_USER_DATA_ID;
						else {
							ProductRef.refashScreen=true;
							MyDialog.cancel();
							ProductRef.cmd_status=CMD_STATUS.IDEL;
							replyTo.send(Message.obtain(null,STATUS.SEND_COMMAND.ordinal(),COMMAND.GET_ID.ordinal(), 4, KpRef.beReadID[0]));
						}
					}
					break;
				default:
					break;
				}
			}	
		}else
			ProductRef.cmd_status=CMD_STATUS.IDEL;
	}
	
	
	/**
	 * Binds DataBank records to list_item_kp rows, reusing recycled rows through a ViewHolder kept
	 * in the view tag.
	 */
	static class ListAdapter extends BaseAdapter {
		
		//小人大小
        private static final int[] who_leavel={R.drawable.view_list_leavel_1, R.drawable.view_list_leavel_2,R.drawable.view_list_leavel_1,
        									   R.drawable.view_list_leavel_3, R.drawable.view_list_leavel_4,R.drawable.view_list_leavel_5, 
        									   R.drawable.view_list_leavel_6};
		
		private LayoutInflater mInflater ; //Adapter使用的LayoutInflater
		private Vector<DataBank> data;
		private Context context;
		
		public ListAdapter(Context context, Vector<DataBank> data) {
			this.mInflater = LayoutInflater.from(context);
			this.data=data;
			this.context=context;
		}
		
		@Override
		public int getCount() {
			return data.size();   //回傳總共出現在ListView上的項目數
		}
		
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change if the data order changes.
			return position;
		}

		// 每一個項目要顯示內容的Layout
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DataBank dataBank =	data.get(position);
			ViewHolder holder;
			View view;
			// Lookups, text sizes and background drawables are set up only when a row is first
			// inflated; recycled rows reuse the holder.
			if (convertView == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.list_item_kp, null);

				holder.dataWho=(ImageView) view.findViewById(R.id.imageViewWho);
				holder.dataIPD=(ImageView) view.findViewById(R.id.imageViewIPD);
				holder.dataTemp=(TextView) view.findViewById(R.id.textViewScale);
				holder.dataTemp.setTextSize(ProductRef.listTeatSize);
				holder.dataSMS=(ImageView) view.findViewById(R.id.imageViewSMS);
				holder.dataEMAIL=(ImageView) view.findViewById(R.id.imageViewEMAIL);
				holder.dataSysotonic=(TextView) view.findViewById(R.id.textViewSys);
				holder.dataDiasotonic=(TextView) view.findViewById(R.id.textViewDia);
				holder.dataHeartrate=(TextView) view.findViewById(R.id.textViewPulse);
				holder.dataDate=(TextView) view.findViewById(R.id.textViewDate);
				holder.dataTime=(TextView) view.findViewById(R.id.textViewTime);
				holder.background=(LinearLayout) view.findViewById(R.id.itemList);

				holder.dr1=parent.getResources().getDrawable(R.drawable.history_bg1);
				holder.dr2=parent.getResources().getDrawable(R.drawable.history_bg2);
				
				holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataDiasotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataHeartrate.setTextSize(ProductRef.listTeatSize);
				
				// date and time at 80% of the title size
				holder.dataDate.setTextSize((float)(ProductRef.litTitleSize*0.8));
				holder.dataTime.setTextSize((float)(ProductRef.litTitleSize*0.8));
				
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Both temperature strings are built, but one is shown only when the record has a
			// temperature.
			String TmpString = String.format("%d", dataBank.getTemp());
			String TmpStringC = String.format("%d", KpFunc.TempF2C(dataBank.getTemp()));
			if(dataBank.getHaveTempBoolean()){	//有体温开关			
				if(ProductRef.Scale)
					holder.dataTemp.setText(TmpStringC);
				else
					holder.dataTemp.setText(TmpString);
			}
			else
				holder.dataTemp.setText("");
			
			if(ProductRef.is_mmHg){
				holder.dataSysotonic.setText("" + dataBank.getSystonic());
				holder.dataDiasotonic.setText("" + dataBank.getDiastonic());
			}
			else{
				// Dividing by 7.5 turns mmHg into kPa: 120 gives "16.0".
				holder.dataSysotonic.setText(String.format("%3.1f", (float)(dataBank.getSystonic()/7.5)));
				holder.dataDiasotonic.setText(String.format("%3.1f", (float)(dataBank.getDiastonic()/7.5)));
			}
			holder.dataSysotonic.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.dataDiasotonic.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.dataHeartrate.setText("" + dataBank.getHeartrate());
			holder.dataHeartrate.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.dataDate.setText(dataBank.getDate());
			holder.dataTemp.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			// SMS and mail sent icons
			if((dataBank.getIpd()&0x04)==0x04){
					holder.dataSMS.setVisibility(View.VISIBLE);
			}else{
				holder.dataSMS.setVisibility(View.INVISIBLE);
			}
			// INVISIBLE keeps the icon's space in the row, so columns stay aligned.
			if((dataBank.getIpd()&0x02)==0x02){
				holder.dataEMAIL.setVisibility(View.VISIBLE);
			}else{
				holder.dataEMAIL.setVisibility(View.INVISIBLE);
			}
			holder.dataTime.setText(dataBank.getTime());
			// Both branches set a background, since a recycled row would otherwise keep the color
			// of its old position.
			if (position % 2 == 0) {
				holder.background.setBackgroundDrawable(holder.dr1);
			} else {
				holder.background.setBackgroundDrawable(holder.dr2);
			}
			// getWHODisplay must return 0 to 6; indexes 0 and 2 both show the level 1 figure.
			holder.dataWho.setImageResource(who_leavel[dataBank.getWHODisplay()]);
			if((dataBank.getIpd() & 1) == 1){
				holder.dataIPD.setImageResource(R.drawable.view_list_ipd);
			}else{
				holder.dataIPD.setImageResource(R.drawable.view_list_ipd_empty);
			}

			return view;
		}

		private class ViewHolder {
			ImageView dataWho;
			ImageView dataIPD;
			TextView dataTemp;
			TextView dataSysotonic;
			TextView dataDiasotonic;
			TextView dataHeartrate;
			ImageView dataSMS;
			ImageView dataEMAIL;
			TextView dataDate;
			TextView dataTime;
			LinearLayout background;
			Drawable dr1,dr2;
			
		}
	}
	
	/**
	 * Shows "n/max" with n = max - remaining + 1, only while at least one record remains; with 5
	 * records and 5 left it shows "1/5".
	 */
	public void updateProgress(){
		if(KpRef.maxDataSize>=KpRef.maxDataSize-KpRef.bmpDataTatalData+1){
			MyDialog.percentText.setText(KpRef.maxDataSize-KpRef.bmpDataTatalData+1+"/"+KpRef.maxDataSize);
			MyDialog.percentBar.setProgress(KpRef.maxDataSize-KpRef.bmpDataTatalData+1);
		}
		
	}

}

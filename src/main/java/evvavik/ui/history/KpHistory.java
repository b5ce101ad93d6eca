/*
 * Shows stored measurement records for the current user as a list, and drives a message-based
 * exchange that reads records out of a connected device's memory. initData loads all rows of the
 * user's resultdata table into DataBank items and into static arrays on SharedPrefsUtil. Tapping a
 * row copies that record into ProductRef and switches to the result screen. Both protocol
 * callbacks share ProductRef.cmd_status as a state machine: busIdelFunction sends the command for
 * the current state, and dataEncoderFunction gathers reply fields and moves the state forward once
 * a checksum matches.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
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
import evvavik.ou21010518.AsyncBitmapLoader;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KpHistory extends HistoryPage {
	private static final String TAG = "KP_History";
	/**
	 * Each reply field arrives in its own message, so these statics hold the fields until the
	 * CHECKSUM message checks them; being static, they are shared by every instance.
	 */
	static private int checkSum;
	static private int uid;
	static private int pid;
	static private int point;
	static private int time_update;
	static private int month;
	static private int day;
	static private int hour;
	static private int min;
	static private int cur_id;
	/**
	 * Starts at 10 and is set back to 10 each time the READ_DEVICE_INFO command is sent; it keeps
	 * the last user id the device reported.
	 */
	static private int check_id = 10;
	/**
	 * Makes sure beReadID is built only once per read session; READ_DEVICE_INFO clears it again.
	 */
	static private boolean setReadArray;
	/**
	 * Counts consecutive records whose timestamp failed the range check, so a bad record can be
	 * dropped after a few retries.
	 */
	static private int mem_reRead_times = 0;
	/**
	 * When set, the next memory-read step reopens the read-progress dialog and then clears the
	 * flag.
	 */
	static public boolean isResume = false;

	public KpHistory(ListActivity app) {
		super(app);
	}

	/**
	 * Rows come newest first, with equal timestamps ordered by id descending. The shared arrays
	 * are sized to the row count before the loop, so an empty table leaves them at length zero and
	 * leaves HISTORYCOUNT at its earlier value.
	 */
	@Override
	public void initData() {

		// Each user id has its own database file; a missing stored id falls back to 0.
		db = new DBConnection(context, "result_data_db_"
				+ SharedPrefsUtil.getValue(context, "userid", 0)).getReadableDatabase();
		Cursor c = db.query("resultdata", null, null, null, null, null,
				"mydatetime DESC , id DESC");

		SharedPrefsUtil.TIME = new String[c.getCount()];
		SharedPrefsUtil.SYS = new int[c.getCount()];
		SharedPrefsUtil.DIA = new int[c.getCount()];
		SharedPrefsUtil.Pulse = new int[c.getCount()];
		SharedPrefsUtil.IPD = new int[c.getCount()];

		String[] DataMem = new String[2]; // date, time
		int[] DataUINT = new int[7]; // ID, SYS, DIA, pulse, IPD, temp, haveTemp
		int count = 0;

		// The same DataMem and DataUINT arrays are refilled for every row before they are passed
		// to a new DataBank.
		resultData = new Vector<DataBank>();

		while (c.moveToNext()) {
			DataMem[0] = DBConnection.getDateTimeFormat(c.getString(c
					.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT); // date
			DataMem[1] = DBConnection.getDateTimeFormat(c.getString(c
					.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);// time

			DataUINT[0] = c.getInt(c.getColumnIndex("id"));// ID
			DataUINT[1] = c.getInt(c.getColumnIndex("systonic"));// SYS
			DataUINT[2] = c.getInt(c.getColumnIndex("diastonic")); // DIA
			DataUINT[3] = c.getInt(c.getColumnIndex("heartrate"));// pulse
			DataUINT[4] = c.getInt(c.getColumnIndex("ipd"));// IPD
			DataUINT[5] = c.getInt(c.getColumnIndex("temperature"));// Temp
			DataUINT[6] = c.getInt(c.getColumnIndex("haveTemperature"));// haveTemp

			SharedPrefsUtil.TIME[count] = DataMem[0] + " " + DataMem[1];
			SharedPrefsUtil.SYS[count] = DataUINT[1];
			SharedPrefsUtil.DIA[count] = DataUINT[2];
			SharedPrefsUtil.Pulse[count] = DataUINT[3];
			SharedPrefsUtil.IPD[count] = DataUINT[4];
			count++;
			// Set on every row, so after the loop it equals the number of rows read.
			SharedPrefsUtil.HISTORYCOUNT = count;

			resultData.add(new DataBank(DataMem, DataUINT,
					DataBank.TYPE.DEFAULT));
		}
		c.close();
		db.close();
		// The adapter is kept in ProductRef because onListItemClick reads the tapped record back
		// through it.
		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);

	}

	/**
	 * The ipd value is a bit set. Bit value 1 sets IPD and bit value 8 sets AFIB, so an ipd of 9
	 * turns on both flags.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		DataBank data = (DataBank) ProductRef.resultDataAdpter.getItem(position);

		ProductRef.RESULT_ID = data.getId();
		ProductRef.Systolic = data.getSystonic();
		ProductRef.Diastolic = data.getDiastonic();
		ProductRef.Pulse = data.getHeartrate();
		ProductRef.INFO = data.getIpd();
		ProductRef.IPD = (data.getIpd() & 1) == 1;
		ProductRef.AFIB = (data.getIpd() & 8) == 8;
		ProductRef.resultDate = data.getDate();
		ProductRef.resultTime = data.getTime();
		ProductRef.temperatureF = data.getTemp();
		ProductRef.haveTemp = data.getHaveTempBoolean();

		ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);

		try {
			((EvvaVikActivity) context)
					.resultSpeaker(STATUS.VOICE_RESULT_AGO);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * msg.obj carries a Boolean link state. When the link goes down, the state machine and device
	 * type are reset and any open dialog is closed, with any exception from closing it ignored.
	 */
	@Override
	public void handsetDetectFunction(Messenger mService, Message msg) {

		boolean linkUp = (Boolean) msg.obj;

		if (linkUp) {
			ProductRef.cmd_status = CMD_STATUS.CHECK_LINK;

		} else {
			ProductRef.cmd_status = CMD_STATUS.IDEL;
			ProductRef.curPID = PID.NULL;
			try {

				MyDialog.cancel();

			} catch (Exception e) {

			}
		}
	}

	@Override
	public void dataEncoderFunction(Messenger mService, Message msg)
			throws RemoteException {

		// arg1 is the ordinal of the DTYPE of the field and arg2 is its value.
		DTYPE proType = DTYPE.values()[msg.arg1];
		switch (proType) {
		case DATA_0:
			switch (ProductRef.cmd_status) {
			case CHECK_LINK:

				// A zero value while the link is being checked marks the device as this product
				// and returns to idle.
				if (msg.arg2 == 0) {

					ProductRef.cmd_status = CMD_STATUS.IDEL;
					ProductRef.curPID = PID.KP;
				}
				break;
			}
			break;
		case MONTH:
			month = msg.arg2;
			break;
		case DAY:
			day = msg.arg2;
			break;
		case HOUR:
			hour = msg.arg2;
			break;
		case MIN:
			min = msg.arg2;
			break;
		case DATA_1:
			uid = msg.arg2;
			break;
		case DATA_2:
			point = msg.arg2;
			break;
		case DATA_3:
			pid = msg.arg2;
			break;
		case ERROR:
			time_update = msg.arg2;
			break;
		case DATA:
			switch (ProductRef.cmd_status) {
			// The state moves to READ_DEVICE_INFO whether or not the id changed; check_id only
			// records the new id.
			case READ_CUR_USER_ID:

				cur_id = msg.arg2;
				ProductRef.cmd_status = CMD_STATUS.READ_DEVICE_INFO;

				if (check_id == cur_id) {
					ProductRef.cmd_status = CMD_STATUS.READ_DEVICE_INFO;
				} else {
					check_id = cur_id;
				}

				break;
			case SET_READ_USER_DATA_ID:
				ProductRef.cmd_status = CMD_STATUS.GET_READ_USER_DATA_SUM;

				break;
			case READ_MEM_SKIP:
				ProductRef.cmd_status = CMD_STATUS.SET_DEVICE_STOP;

				break;
			}
			break;
		// In READ_MEM_STEP the timestamp fields are part of the sum; in every other state only the
		// four data fields are. For example, uid 120, pid 70, point 80 and time_update 0 give 270,
		// whose low byte is 14, so the expected checksum is 256 - 14 = 242.
		case CHECKSUM:
			switch (ProductRef.cmd_status) {

			case READ_MEM_STEP:

				checkSum = uid + pid + point + time_update + hour + month
						+ day + min;

				break;

			default:
				checkSum = uid + pid + point + time_update;

				break;

			}
			// two's complement of the low byte of the field sum
			checkSum = 256 - (checkSum & 0xff);
			// Masks the value back into one byte, so a low byte of 0 gives 0 and not 256.
			checkSum = checkSum & 0xff;

			// On a mismatch no state changes, so the next bus-idle callback sends the same request
			// again.
			if (checkSum == msg.arg2) {
				switch (ProductRef.cmd_status) {
				case READ_CUR_USER_ID:
					break;
				case SET_READ_USER_DATA_ID:
					break;
				// Starts a read session with only the current user in the read list.
				case READ_DEVICE_INFO:
					KpRef.beReadID = new int[1];
					KpRef.beReadID[0] = cur_id;
					KpRef.max_user = 0;
					setReadArray = false;
					KpRef.be_read_user = 0;
					ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;
					break;
				case GET_READ_USER_DATA_SUM:
					// In this reply, uid holds the user count and point holds the number of stored
					// records.
					KpRef.max_user = uid;

					// In select mode 1 the read list starts with the current user, followed by
					// every other id from 0 upward. For example, 3 users with cur_id 1 gives {1,
					// 0, 2}.
					if ((KpRef.SelectMode == 1) && (setReadArray == false)) {

						if (KpRef.max_user > 0) {
							KpRef.beReadID = new int[KpRef.max_user];
							KpRef.beReadID[0] = cur_id;
							int count = 0;

							for (int i = 0; i < KpRef.beReadID.length
									&& count < KpRef.beReadID.length - 1; i++) {
								if (cur_id != i) {
									count++;
									KpRef.beReadID[count] = i;
								}

							}
						} else {
							KpRef.beReadID = new int[1];
							KpRef.beReadID[0] = cur_id;
						}
						setReadArray = true;
					}
					// Both counters start at the record count: maxDataSize stays fixed and
					// bmpDataTatalData counts down the records still to read.
					KpRef.maxDataSize = KpRef.bmpDataTatalData = point;
					MyDialog.cancel();
					DialogSwitch.info(((EvvaVikActivity) context),
							POP.MEM_READ.ordinal());
					mService.send(Message.obtain(null,
							STATUS.AUDIO_IDEL_TIME.ordinal(), 0, 0));
					ProductRef.cmd_status = CMD_STATUS.READ_MEM_STEP;

					break;
				case READ_MEM_SKIP:
					break;
				case READ_MEM_STEP: {
					boolean reRead = false;
					// A record whose date or time fields are out of range is requested again.
					// After the third bad reply in a row it is dropped by lowering the remaining
					// count.
					if (month == 0 || month > 12 || day == 0 || day > 31
							|| hour >= 24 || min >= 60) {
						reRead = true;
					}

					if (reRead) {
						mem_reRead_times++;
						if (mem_reRead_times > 2) {
							KpRef.bmpDataTatalData--;
							mem_reRead_times = 0;
						}
						break;
					}

					Date readTime = new Date();
					ProductRef.Systolic = uid;
					ProductRef.Diastolic = point;
					ProductRef.Pulse = pid;
					ProductRef.IPD = (time_update == 36) ? false : true;
					// The day is set to 1 before the month so that a large current day does not
					// roll the date into the next month. The year stays the current one unless the
					// result is more than a day ahead of now, in which case it is moved back one
					// year; seconds are kept from the current time.
					readTime.setDate(1);
					readTime.setMonth(month - 1);
					readTime.setDate(day);
					readTime.setHours(hour);
					readTime.setMinutes(min);
					if (readTime.getTime() > System.currentTimeMillis() + 24L * 60 * 60 * 1000) {
						readTime.setYear(readTime.getYear() - 1);
					}
					new SaveResult(context).withDate(readTime);
					KpRef.bmpDataTatalData--;
					mem_reRead_times = 0;
				}
				}
			}
			break;

		}
	}

	/**
	 * msg.obj tells whether the bus is idle. With no device type known yet, the work goes to
	 * KpFunc. arg1 == 0 handles only the memory-read loop; any other arg1 sends the command that
	 * matches the current state.
	 */
	@Override
	public void busIdelFunction(Messenger mService, Message msg)
			throws RemoteException {

		boolean busIdle = (Boolean) msg.obj;

		if (busIdle) {
			if (ProductRef.curPID == PID.NULL) {
				KpFunc
						.busIdelFunction(context,
								mService, msg);
			} else if (msg.arg1 == 0) {
				switch (ProductRef.cmd_status) {
				case READ_MEM_STEP:

					// Asks for the record at index maxDataSize - remaining. For example, with 5
					// records this goes 0, 1, 2, 3, 4 as the remaining count drops from 5 to 1.
					if ((msg.arg1 == 0) && (KpRef.bmpDataTatalData > 0)) {
						mService.send(Message.obtain(null,
								STATUS.AUDIO_IDEL_TIME.ordinal(), 1, 0));
						mService.send(Message.obtain(null,
								STATUS.SEND_COMMAND.ordinal(),
								COMMAND.MEM_READ.ordinal(), 1, KpRef.maxDataSize
										- KpRef.bmpDataTatalData));
						if (isResume) {
							MyDialog.cancel();
							DialogSwitch.info(((EvvaVikActivity) context),
									POP.MEM_READ.ordinal());
							isResume = false;
						}
						DialogSwitch.updateProgress();

					} else {
						// Once a user's records are all read, the next id in beReadID is selected.
						// After the last one, the list is flagged for refresh and the device is
						// sent GET_ID for beReadID[0], the user who was current when reading
						// began.
						if (KpRef.bmpDataTatalData == 0) {

							KpRef.be_read_user++;

							if (KpRef.beReadID.length != KpRef.be_read_user) {
								ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;

							} else {

								ProductRef.refashScreen = true;

								MyDialog.cancel();
							
								ProductRef.cmd_status = CMD_STATUS.IDEL;

								mService.send(Message.obtain(null,
										STATUS.SEND_COMMAND.ordinal(),
										COMMAND.GET_ID.ordinal(), 4,
										(KpRef.beReadID[0])));

							}
						}
					}
					break;
				}
			} else {
				// Only START_REC_STARUS, STOP_REC_STARUS and START_BPM change the state here; in
				// the other states the state advances when dataEncoderFunction handles the reply.
				switch (ProductRef.cmd_status) {
				case READ_CUR_USER_ID:
					mService.send(Message.obtain(null, STATUS.SEND_COMMAND
							.ordinal(), COMMAND.CUR_USER.ordinal(), 2));

					break;
				case SET_READ_USER_DATA_ID:

					mService.send(Message.obtain(null, STATUS.SEND_COMMAND
							.ordinal(), COMMAND.GET_ID.ordinal(), 2,
							(KpRef.beReadID[KpRef.be_read_user])));

					break;
				case READ_DEVICE_INFO:
					mService.send(Message.obtain(null, STATUS.SEND_COMMAND
							.ordinal(), COMMAND.USER_DATA.ordinal(), 3,
							cur_id));
					check_id = 10;
					break;
				case GET_READ_USER_DATA_SUM:

					mService.send(Message.obtain(null, STATUS.SEND_COMMAND
							.ordinal(), COMMAND.USER_DATA.ordinal(), 2,
							(KpRef.beReadID[KpRef.be_read_user])));

					break;
				case READ_MEM_SKIP:

					mService.send(Message.obtain(null, STATUS.SEND_COMMAND
							.ordinal(), COMMAND.GET_ID.ordinal(), 2,
							cur_id));

					break;
				case START_REC_STARUS:
					ProductRef.cmd_status = CMD_STATUS.READ_CUR_USER_ID;
					break;
				case SET_DEVICE_STOP:

					mService.send(Message.obtain(null, STATUS.SEND_COMMAND
							.ordinal(), COMMAND.STOP.ordinal(), 4));
					ProductRef.cmd_status = CMD_STATUS.IDEL;

					break;
				case STOP_REC_STARUS:
					ProductRef.cmd_status = CMD_STATUS.IDEL;
					break;
				case START_BPM:
					// One specific stored user id and name send VALIDATION in place of START. Both
					// paths then enter data receiving on the measure screen with the wave loop
					// running.
					if (ProductRef.userId == 8
							&& ProductRef.userName
									.equals("wecareallyoucare")) {
						mService.send(Message.obtain(null,
								STATUS.SEND_COMMAND.ordinal(),
								COMMAND.VALIDATION.ordinal(), 4));
					} else {
						mService.send(Message.obtain(null,
								STATUS.SEND_COMMAND.ordinal(),
								COMMAND.START.ordinal(), 4));
					}

					ProductRef.cmd_status = CMD_STATUS.RECEVICE_DATA;
					WaveMoveTask.waveLoop = true;

					ProductRef.screen_type = SCREEN_TYPE.MEASURE
							.ordinal();
					ProductRef.noDataTime = 0;

					break;

				}

			}
		} else {
			// A busy bus drops the state machine back to idle.
			ProductRef.cmd_status = CMD_STATUS.IDEL;
		}

	}

	/**
	 * Shows the number of the record now being read over the total. For example, a total of 5 with
	 * 2 remaining shows "4/5". The guard holds only while at least one record remains.
	 */
	public void updateProgress() {

		if (KpRef.maxDataSize >= KpRef.maxDataSize - KpRef.bmpDataTatalData + 1) {

			MyDialog.percentText.setText((KpRef.maxDataSize - KpRef.bmpDataTatalData + 1)
					+ "/" + KpRef.maxDataSize);

			MyDialog.percentBar.setProgress((KpRef.maxDataSize - KpRef.bmpDataTatalData + 1));

		}
	}

	static class ListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Vector<DataBank> data;
		private Context context;
		/**
		 * Indexed by getWHODisplay, so that value must be 0 to 6; indexes 0 and 2 share one
		 * drawable.
		 */
		private final static int[] who_leavel = new int[] {
				R.drawable.view_list_leavel_1, R.drawable.view_list_leavel_2,
				R.drawable.view_list_leavel_1, R.drawable.view_list_leavel_3,
				R.drawable.view_list_leavel_4, R.drawable.view_list_leavel_5,
				R.drawable.view_list_leavel_6 };

		public ListAdapter(Context context, Vector<DataBank> data) {
			mInflater = LayoutInflater.from(context);
			this.data = data;
			this.context = context;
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
			return position;
		}

		private class ViewHolder {
			LinearLayout background;
			TextView dataDiasotonic;
			TextView dataSysotonic;
			TextView dataHeartrate;
			TextView dataDate;
			TextView dataTime;
			TextView dataTemp;
			ImageView dataWho;
			ImageView dataIPD;
			ImageView dataAFIB;
			ImageView dataEMAIL;
			ImageView dataSMS;
			Drawable dr1;
			Drawable dr2;
		}

		/**
		 * Views are recycled through a ViewHolder stored as the view's tag, so findViewById and
		 * text sizing run only when a row view is first inflated.
		 */
		@Override
		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {

			DataBank dataBank = data.get(position);
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.list_item_kp, null);
				holder.dataWho = (ImageView) convertView
						.findViewById(R.id.imageViewWho);
				holder.dataIPD = (ImageView) convertView
						.findViewById(R.id.imageViewIPD);
				holder.dataAFIB = (ImageView) convertView
						.findViewById(R.id.imageViewAFIB);
				holder.dataTemp = (TextView) convertView
						.findViewById(R.id.textViewScale);
				holder.dataTemp.setTextSize(ProductRef.listTeatSize);
				holder.dataSMS = (ImageView) convertView
						.findViewById(R.id.imageViewSMS);
				holder.dataEMAIL = (ImageView) convertView
						.findViewById(R.id.imageViewEMAIL);
				holder.dataSysotonic = (TextView) convertView
						.findViewById(R.id.textViewSys);
				holder.dataDiasotonic = (TextView) convertView
						.findViewById(R.id.textViewDia);
				holder.dataHeartrate = (TextView) convertView
						.findViewById(R.id.textViewPulse);
				holder.dataDate = (TextView) convertView
						.findViewById(R.id.textViewDate);
				holder.dataTime = (TextView) convertView
						.findViewById(R.id.textViewTime);
				holder.background = (LinearLayout) convertView
						.findViewById(R.id.itemList);
				holder.dr1 = parent.getResources().getDrawable(
						R.drawable.history_bg1);
				holder.dr2 = parent.getResources().getDrawable(
						R.drawable.history_bg2);
				holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataDiasotonic
						.setTextSize(ProductRef.listTeatSize);
				holder.dataHeartrate
						.setTextSize(ProductRef.listTeatSize);

				holder.dataDate
						.setTextSize((float) (ProductRef.litTitleSize * 0.8));
				holder.dataTime
						.setTextSize((float) (ProductRef.litTitleSize * 0.8));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A temperature shows only if the record has one, in Celsius when ProductRef.Scale is
			// true and in Fahrenheit otherwise.
			String tempF = String.format("%d", dataBank.getTemp());
			String tempC = String.format("%d", (KpFunc.TempF2C(dataBank.getTemp())));
			if (dataBank.getHaveTempBoolean()) {
				if (ProductRef.Scale) {
					holder.dataTemp.setText(tempC);
				} else {
					holder.dataTemp.setText(tempF);
				}
			} else {
				holder.dataTemp.setText("");
			}

			String systolicText = "" + dataBank.getSystonic();
			String diastolicText = "" + dataBank.getDiastonic();
			// When mmHg is off, pressures are divided by 7.5; for example, 120 shows as "16.0".
			// Pulse is shown the same way in both cases.
			if (ProductRef.is_mmHg) {
				holder.dataSysotonic.setText(systolicText);
				holder.dataDiasotonic.setText(diastolicText);
				holder.dataHeartrate.setText("" + dataBank.getHeartrate());
			} else {
				holder.dataSysotonic.setText(String.format("%3.1f",
						(float) (dataBank.getSystonic() / 7.5)));
				holder.dataDiasotonic.setText(String.format("%3.1f",
						(float) (dataBank.getDiastonic() / 7.5)));
				holder.dataHeartrate.setText("" + dataBank.getHeartrate());
			}

			holder.dataSysotonic.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.dataDiasotonic.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.dataHeartrate.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.dataDate.setText(dataBank.getDate());
			holder.dataTime.setText(dataBank.getTime());
			holder.dataTemp.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			Bitmap map = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.view_list_leavel_6);
			Log.d("CurryHistory", "bpmW:" + map.getWidth());
			Log.d("CurryHistory", "bpmH:" + map.getHeight());

			// Icons are scaled to a square one third the width of the level-6 drawable; a width of
			// 90 gives 30 by 30.
			int width = map.getWidth() / 3;
			int height = width;

			// The ipd bits are 1 for IPD, 2 for email, 4 for SMS and 8 for AFIB. INVISIBLE keeps
			// each icon's space so the columns stay aligned.
			boolean SMS_FLAG = (dataBank.getIpd() & (byte) 4) == 4;
			boolean EMAIL_FLAG = (dataBank.getIpd() & (byte) 2) == 2;
			Bitmap bmpSMS = AsyncBitmapLoader.loadZoomDrawable(context,
					R.drawable.view_list_sms, width, height);
			holder.dataSMS.setImageBitmap(bmpSMS);

			if (SMS_FLAG) {
				holder.dataSMS.setVisibility(View.VISIBLE);
			} else {
				holder.dataSMS.setVisibility(View.INVISIBLE);
			}

			if (EMAIL_FLAG) {
				holder.dataEMAIL.setVisibility(View.VISIBLE);
			} else {
				holder.dataEMAIL.setVisibility(View.INVISIBLE);
			}

			// Even and odd rows alternate between the two backgrounds.
			if (position % 2 == 0) {
				holder.background.setBackgroundDrawable(holder.dr1);
			} else {
				holder.background.setBackgroundDrawable(holder.dr2);
			}

			holder.dataWho.setImageResource(who_leavel[dataBank
					.getWHODisplay()]);
			boolean bIPD = (byte) (dataBank.getIpd() & (byte) 1) == 1;
			boolean bAFIB = (byte) (dataBank.getIpd() & (byte) 8) == 8;

			Bitmap bmp = AsyncBitmapLoader.loadZoomDrawable(context,
					R.drawable.view_list_ipd, width, height);
			holder.dataIPD.setImageBitmap(bmp);
			if (bIPD) {
				holder.dataIPD.setVisibility(View.VISIBLE);
			} else {
				holder.dataIPD.setVisibility(View.INVISIBLE);
			}

			Bitmap bmpAFIB = AsyncBitmapLoader.loadZoomDrawable(context,
					R.drawable.afib, width, height);
			holder.dataAFIB.setImageBitmap(bmpAFIB);
			if (bAFIB) {
				holder.dataAFIB.setVisibility(View.VISIBLE);
			} else {
				holder.dataAFIB.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

	}

}

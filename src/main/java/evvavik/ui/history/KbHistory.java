/*
 * Lists stored body-composition results from a per-user SQLite database and drives a state machine
 * that pulls stored records out of a connected device's memory. Incoming messages carry packet
 * fields, which dataEncoderFunction collects and checks against a checksum, while busIdelFunction
 * sends the next command for the current ProductRef.cmd_status whenever the link reports idle. The
 * usual order is read current user id, read device info, select each user id in KpRef.beReadID,
 * read that user's record count, then request records one by one until none remain. Each record
 * that passes the checks is saved through SaveResult; the list is rebuilt by initData.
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

/**
 * HistoryPage that lists stored KB results and reads records from the device memory.
 */
public class KbHistory extends HistoryPage {

	private static final String TAG = "KP_History";

	public KbHistory(ListActivity context) {
		super(context);
	}

	// MEM_READ
	private static int uid, point, pid, time_update, month, day, hour, min, check_id = 10, cur_id;
	private static int checkSum , mem_reRead_times;
	/**
	 * When set, the next memory-read request reopens the progress dialog before updating it, then
	 * clears the flag.
	 */
	public static boolean isResume;
	/**
	 * Ensures beReadID is built only once per device-info pass; READ_DEVICE_INFO resets it to
	 * false.
	 */
	private static boolean setReadArray;

	/**
	 * The database name includes the stored user id, so each user has a separate result store.
	 * Rows come newest first: by mydatetime descending, then by id descending when timestamps are
	 * equal.
	 */
	public void initData() {
		DBConnection resultDbConnection = new DBConnection(context,
				"kb_result_data_db_" + SharedPrefsUtil.getValue(context, "userid", 0));
		db = resultDbConnection.getReadableDatabase();
		String[] mDateTime = new String[2];
		double[] mData = new double[10];
		Cursor myResultData = db.query("resultdata", null, null, null, null, null,
				"mydatetime DESC , id DESC");
		resultData = new Vector<DataBank>();
		while (myResultData.moveToNext()) {
			mDateTime[0] = DBConnection.getDateTimeFormat(myResultData.getString(
					myResultData.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
			mDateTime[1] = DBConnection.getDateTimeFormat(myResultData.getString(
					myResultData.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
			mData[0] = myResultData.getDouble(myResultData
					.getColumnIndex("id"));
			mData[1] = myResultData.getDouble(myResultData
					.getColumnIndex("year"));
			mData[2] = myResultData.getDouble(myResultData
					.getColumnIndex("month"));
			mData[3] = myResultData.getDouble(myResultData
					.getColumnIndex("day"));
			mData[4] = myResultData.getDouble(myResultData
					.getColumnIndex("hour"));
			mData[5] = myResultData.getDouble(myResultData
					.getColumnIndex("minute"));
			mData[6] = myResultData.getDouble(myResultData
					.getColumnIndex("second"));
			mData[7] = myResultData.getDouble(myResultData
					.getColumnIndex("systonic"));
			mData[8] = myResultData.getDouble(myResultData
					.getColumnIndex("diastonic"));
			mData[9] = myResultData.getDouble(myResultData
					.getColumnIndex("ipd"));
			resultData.add(new DataBank(mDateTime, mData, true));
		}
		myResultData.close();
		db.close();
		// The adapter is kept in ProductRef so that onListItemClick reads rows from the same list
		// that is on screen.
		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
		context.setListAdapter(ProductRef.resultDataAdpter);
	}

	/**
	 * Copies the tapped row's measurements into ProductRef fields, then switches to the result
	 * screen, which reads them from there.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		DataBank mData = (DataBank) ProductRef.resultDataAdpter.getItem(position);
		ProductRef.RESULT_ID = mData.getId();
		ProductRef.Weight = mData.getWeight();
		ProductRef.Bmi = mData.getBmi();
		ProductRef.Fat = mData.getFat();
		ProductRef.Visfat = mData.getVisfat();
		ProductRef.Bone = mData.getBone();
		ProductRef.Water = mData.getWater();
		ProductRef.Muscle = mData.getMuscle();
		ProductRef.Bmr = mData.getBmr();
		ProductRef.resultDate = mData.getDate();
		ProductRef.resultTime = mData.getTime();
		ProductRef.INFO = mData.getIpd();
		ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
	}

	/**
	 * A true msg.obj starts a link check. False resets the command state and device type, so
	 * busIdelFunction delegates to KpFunc again. Any exception from closing the dialog is
	 * swallowed, so the reset happens before it and always takes effect.
	 */
	public void handsetDetectFunction(Messenger msger, Message msg) {
		if ((Boolean) msg.obj) {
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

	public void dataEncoderFunction(Messenger msger, Message msg) throws RemoteException {
		// msg.arg1 is the ordinal of the DTYPE that says which packet field msg.arg2 carries.
		switch (DTYPE.values()[msg.arg1]) {
			case DATA:
				switch (ProductRef.cmd_status) {
					case READ_CUR_USER_ID:
						cur_id = msg.arg2;
						ProductRef.cmd_status = CMD_STATUS.READ_DEVICE_INFO;
						if (check_id == cur_id)
							ProductRef.cmd_status = CMD_STATUS.READ_DEVICE_INFO;
						else
							check_id = cur_id;
						break;
					// The device acknowledged the selected user id, so the record count is
					// requested next.
					case SET_READ_USER_DATA_ID:
						ProductRef.cmd_status = CMD_STATUS.GET_READ_USER_DATA_SUM;
						break;

					case READ_MEM_SKIP:
						ProductRef.cmd_status = CMD_STATUS.SET_DEVICE_STOP;
						break;
				}
				break;
			case DATA_0:
				switch (ProductRef.cmd_status) {
					case CHECK_LINK:
						// A zero reply to the link check marks the device as type KP and idles the
						// state machine.
						if (msg.arg2 == 0x00) {
							ProductRef.cmd_status = CMD_STATUS.IDEL;
							ProductRef.curPID = PID.KP;
						}
						break;
				}
				break;

			case DATA_1:
				uid = msg.arg2;
				break;
			case DATA_3:
				pid = msg.arg2;
				break;
			case DATA_2:
				point = msg.arg2;
				break;
			case ERROR:
				time_update = msg.arg2;
				break;
			case MONTH:
				this.month = msg.arg2;
				break;
			case DAY:
				this.day = msg.arg2;
				break;
			case HOUR:
				this.hour = msg.arg2;
				break;
			case MIN:
				this.min = msg.arg2;
				break;
			// The expected checksum is the two's complement of the low byte of the field sum. For
			// example, uid 120, pid 70, point 80 and time_update 36 sum to 306, whose low byte is
			// 50, so 256 - 50 = 206 is expected. Only record reads add the date fields.
			case CHECKSUM:
				switch (ProductRef.cmd_status) {
					case READ_MEM_STEP:
						checkSum = uid + pid + point + time_update + hour + month + day + min;
						break;
					default:
						checkSum = uid + pid + point + time_update;
						break;
				}

				checkSum = 256 - (checkSum & 0xff);
				// The second mask turns a low byte of 0 into 0 rather than 256.
				checkSum = checkSum & 0xff;

				if (checkSum == msg.arg2) {

					switch (ProductRef.cmd_status) {

						case READ_MEM_STEP:
							// Out-of-range dates leave the counter unchanged, so the same record
							// index is requested again on the next idle.
							if (month == 0 || month >= 13 || day == 0 || day >= 32 || hour >= 24
									|| min >= 60)
							{
								// invalid record: skip it after more than two attempts
								if (++mem_reRead_times > 2) {
									KpRef.bmpDataTatalData--;
									mem_reRead_times = 0;
								}
								break;//重複讀取
							}
							Date myDate = new Date();
							ProductRef.Systolic = uid;
							ProductRef.Diastolic = point;
							ProductRef.Pulse = pid;
							// IPD is true for any time_update value other than 36.
							ProductRef.IPD = (time_update != 36);
							// The day is set to 1 before the month so that a current day such as
							// the 31st cannot roll the new month over. The year comes from the
							// current date.
							myDate.setDate(1);
							myDate.setMonth(month - 1);
							myDate.setDate(day);
							myDate.setHours(hour);
							myDate.setMinutes(min);
							// A record more than one day in the future must belong to the previous
							// year. For example, a December record read in January is moved back
							// one year.
							if (myDate.getTime() > System.currentTimeMillis() + 24L * 60 * 60 * 1000) {
								myDate.setYear(myDate.getYear() - 1);
							}
							new SaveResult(context).withDate(myDate);
							// Decrementing the remaining count moves the next MEM_READ index
							// forward by one.
							KpRef.bmpDataTatalData--;
							mem_reRead_times = 0;
							break;

						case READ_DEVICE_INFO:
							// Starts a pass with only the current user id to read. max_user and
							// be_read_user are reset for the pass.
							KpRef.beReadID = new int[1];
							KpRef.beReadID[0] = cur_id;
							KpRef.max_user = 0;
							setReadArray = false;
							KpRef.be_read_user = 0;
							ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;
							break;

						case GET_READ_USER_DATA_SUM:
							// In this packet uid carries the number of users, and point (used
							// below) carries the record count.
							KpRef.max_user = uid;
							// In SelectMode 1 every user slot is queued with the current user
							// first. For example, max_user 4 and cur_id 2 give {2, 0, 1, 3}. The
							// loop stops once the array is full.
							if (KpRef.SelectMode == 1 && !setReadArray)
							{
								if (KpRef.max_user > 0) {
									KpRef.beReadID = new int[KpRef.max_user];
									KpRef.beReadID[0] = cur_id;
									int be_read = 0;
									for (int k = 0; k < KpRef.beReadID.length && be_read + 1 < KpRef.beReadID.length; k++) {
										if (cur_id != k) {
											be_read++;
											KpRef.beReadID[be_read] = k;
										}
									}
								} else {
									KpRef.beReadID = new int[1];
									KpRef.beReadID[0] = cur_id;
								}
								setReadArray = true;
							}

							KpRef.bmpDataTatalData = point;

							// maxDataSize keeps the starting count so that progress and record
							// indexes can be derived from the remaining count.
							KpRef.maxDataSize = KpRef.bmpDataTatalData;
							MyDialog.cancel();
							DialogSwitch.info((EvvaVikActivity) context, POP.MEM_READ.ordinal());
							// Reports the idle time to the messenger with arg1 0; during record
							// reads the same message is sent with arg1 1.
							msger.send(Message.obtain(
									null,
									STATUS.AUDIO_IDEL_TIME.ordinal(),
									0,
									0));
							ProductRef.cmd_status = CMD_STATUS.READ_MEM_STEP;
							break;
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * A false msg.obj forces the idle state. While no device type is known, handling is left to
	 * KpFunc. A nonzero arg1 sends the command for the current state, and arg1 0 advances a memory
	 * read.
	 */
	public void busIdelFunction(Messenger msger, Message msg) throws RemoteException {
		if ((Boolean) msg.obj) {
			if (ProductRef.curPID == PID.NULL) {
				KpFunc.busIdelFunction(context, msger, msg);
			}
			else if (msg.arg1 != 0) {
				switch (ProductRef.cmd_status) {
					// The start acknowledgement only moves the machine on; the user-id request
					// goes out on the next idle.
					case START_REC_STARUS:
						ProductRef.cmd_status = CMD_STATUS.READ_CUR_USER_ID;
						break;
					case READ_CUR_USER_ID:
						msger.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(),
						                          COMMAND.CUR_USER.ordinal(), 2));
						break;

					// Selects the user at be_read_user in the read list. The index stays within
					// the list because the memory-read branch ends the pass when it reaches the
					// list length.
					case SET_READ_USER_DATA_ID:
						msger.send(Message
								           .obtain(null, STATUS.SEND_COMMAND.ordinal(),
								                   COMMAND.GET_ID.ordinal(), 2,
								                   KpRef.beReadID[KpRef.be_read_user]));
						break;

					case READ_MEM_SKIP:
						msger.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(),
						                          COMMAND.GET_ID.ordinal(), 2, cur_id));
						break;

					case GET_READ_USER_DATA_SUM:

						msger.send(Message
								           .obtain(null, STATUS.SEND_COMMAND.ordinal(),
								                   COMMAND.USER_DATA.ordinal(), 2,
								                   KpRef.beReadID[KpRef.be_read_user]));
						break;

					case READ_DEVICE_INFO:
						msger.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(),
						                          COMMAND.USER_DATA.ordinal(), 3, cur_id));
						// Resets check_id so the next READ_CUR_USER_ID reply compares against a
						// fresh value.
						check_id = 10;
						break;
					case SET_DEVICE_STOP:
						msger.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(),
						                          COMMAND.STOP.ordinal(), 4));
						ProductRef.cmd_status = CMD_STATUS.IDEL;
						break;
					case STOP_REC_STARUS:
						ProductRef.cmd_status = CMD_STATUS.IDEL;
						break;
					case START_BPM:
						// Only this exact account id and name combination sends the VALIDATION
						// command instead of START.
						if (ProductRef.userId == 8 && ProductRef.userName.equals("validation_account")) {
							msger.send(Message.obtain(
									null,
									STATUS.SEND_COMMAND.ordinal(),
									COMMAND.VALIDATION.ordinal(),
									4));
						}
						else {
							msger.send(Message.obtain(
									null,
									STATUS.SEND_COMMAND.ordinal(),
									COMMAND.START.ordinal(),
									4));
						}
						// From here on the screen shows the live measurement; the wave loop runs
						// and the no-data timer restarts.
						ProductRef.cmd_status = CMD_STATUS.RECEVICE_DATA;
						WaveMoveTask.waveLoop = true;
						ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
						ProductRef.noDataTime = 0;
						break;
				}
			} else {
				switch (ProductRef.cmd_status) {
					// for history read data
					case READ_MEM_STEP:
						if ((msg.arg1 == 0) && KpRef.bmpDataTatalData > 0) {
							msger.send(Message
									           .obtain(null, STATUS.AUDIO_IDEL_TIME.ordinal(), 1,
									                   0));

							// The record index is the number already consumed. With maxDataSize 5
							// and 5 remaining it asks for record 0, and with 2 remaining it asks
							// for record 3.
							msger.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(),
							                          COMMAND.MEM_READ.ordinal(),
							                          1,
							                          KpRef.maxDataSize - KpRef.bmpDataTatalData));
							if (isResume) {
								MyDialog.cancel();
								DialogSwitch.info((EvvaVikActivity) context, POP.MEM_READ.ordinal());
								isResume = false;
							}

							DialogSwitch.updateProgress();

						} else {
							// A user is finished once the count reaches zero. The machine then
							// moves to the next queued user, or ends the pass by refreshing the
							// screen and re-selecting the first user in the list.
							if (KpRef.bmpDataTatalData == 0) {
								KpRef.be_read_user++;
								if (KpRef.beReadID.length != KpRef.be_read_user) {
									ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;
								} else {
									ProductRef.refashScreen = true;
									MyDialog.cancel();
									ProductRef.cmd_status = CMD_STATUS.IDEL;
									msger.send(Message.obtain(
											null,
											STATUS.SEND_COMMAND.ordinal(),
											COMMAND.GET_ID.ordinal(),
											4,
											KpRef.beReadID[0]));
								}
							}
							break;
						}
				}
			}
		} else {
			ProductRef.cmd_status = CMD_STATUS.IDEL;
		}
	}

	/**
	 * The condition reduces to at least one record remaining. The text shows the 1-based number of
	 * the record being read; for example, maxDataSize 5 and 3 remaining show "3/5".
	 */
	public void updateProgress() {
		if (KpRef.maxDataSize >= KpRef.maxDataSize
				- KpRef.bmpDataTatalData + 1)
		{
			MyDialog.percentText.setText((KpRef.maxDataSize
					- KpRef.bmpDataTatalData + 1)
					+ "/" + KpRef.maxDataSize);
			MyDialog.percentBar.setProgress(KpRef.maxDataSize
					- KpRef.bmpDataTatalData + 1);
		}
	}

	/**
	 * Adapter over the DataBank rows loaded by initData. The item id is simply the row position.
	 */
	static class ListAdapter extends BaseAdapter {

		private Vector<DataBank> data;
		private Context context;
		private LayoutInflater mInflater;

		public ListAdapter(Context mContext, Vector<DataBank> mData) {
			mInflater = LayoutInflater.from(mContext);
			data = mData;
			context = mContext;
		}

		public int getCount() {

			return data.size();
		}

		public Object getItem(int i) {
			return data.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			DataBank mData = data.get(position);
			// Views are inflated once and their children cached in a ViewHolder. Recycled rows
			// reuse the cached views and only refresh their contents.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_kb, null);
				holder.dataSMS = (ImageView) convertView
						.findViewById(R.id.imageViewSMS);
				holder.dataEMAIL = (ImageView) convertView
						.findViewById(R.id.imageViewEMAIL);
				holder.dataSysotonic = (TextView) convertView
						.findViewById(R.id.textViewSys);
				holder.dataDiasotonic = (TextView) convertView
						.findViewById(R.id.textViewDia);
				holder.dataDate = (TextView) convertView
						.findViewById(R.id.textViewDate);
				holder.dataTime = (TextView) convertView
						.findViewById(R.id.textViewTime);
				holder.background = (LinearLayout) convertView
						.findViewById(R.id.itemList);
				holder.dr1 = parent.getResources()
						.getDrawable(R.drawable.history_bg1);
				holder.dr2 = parent.getResources()
						.getDrawable(R.drawable.history_bg2);
				holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataDiasotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataDate
						.setTextSize((float) (ProductRef.litTitleSize * 0.8));
				holder.dataTime
						.setTextSize((float) (ProductRef.litTitleSize * 0.8));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			switch (ProductRef.WeiUnit[ProductRef.iWeiUnitShow]) {
				case "Kg":
					break;
				case "lb":
					break;
				case "st":
					break;
				default:
					break;
			}

			// The switch value picks which pair of metrics fills the two value columns. Stored
			// values are scaled integers divided by 10 for display, so fat 235 shows as "23.5".
			// Weight is divided by 100 after ProductRef.getWeight, and a zero value shows "***".
			switch (ProductRef.bmi_history_switch) {
				case 0:
					holder.dataSysotonic
							.setText(String.format(
									"%4.1f",
									(float) (ProductRef
											.getWeight(mData
													.getWeight()) / 100.0)));
					if (mData.getBmi() == 0) {
						holder.dataDiasotonic.setText("***");
					} else {
						holder.dataDiasotonic.setText(String.format("%4.1f",
								(float) (mData.getBmi() / 10.0)));
					}
					break;
				case 1:
					if (mData.getFat() == 0) {
						holder.dataSysotonic.setText("***");
					} else {
						holder.dataSysotonic.setText(String.format("%4.1f",
								(float) (mData.getFat() / 10.0)));
					}
					if (mData.getVisfat() == 0) {
						holder.dataDiasotonic.setText("***");
					} else {
						holder.dataDiasotonic.setText(String.format("%4.1f",
								(float) (mData.getVisfat() / 10.0)));
					}
					break;
				case 2:
					if (mData.getBone() == 0.0f) {
						holder.dataSysotonic.setText("***");
					} else {
						holder.dataSysotonic.setText(String.format("%4.1f", (float) (ProductRef
								.getWeight(mData.getBone()) / 10.0)));
					}
					if (mData.getWater() == 0) {
						holder.dataDiasotonic.setText("***");
					} else {
						holder.dataDiasotonic.setText(String.format(
								"%4.1f",
								(float) (mData.getWater() / 10.0)));
					}
					break;
				case 3:
					if (mData.getMuscle() == 0) {
						holder.dataSysotonic.setText("***");
					} else {
						holder.dataSysotonic.setText(String.format(
								"%4.1f",
								(float) (mData.getMuscle() / 10.0)));
					}
					if (mData.getBmr() == 0) {
						holder.dataDiasotonic.setText("***");
					} else {
						holder.dataDiasotonic.setText(String.format(
								"%4d",
								(int) (mData.getBmr() / 10.0)));
					}
					break;
			}
			holder.dataSysotonic.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.dataDiasotonic.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.dataDate.setText(mData.getDate());
			// Bit 4 of ipd shows the SMS icon and bit 2 shows the email icon, so ipd 6 shows both.
			// INVISIBLE keeps each icon's space in the layout.
			if ((mData.getIpd() & 4) == 4) {
				holder.dataSMS.setVisibility(ImageView.VISIBLE);
			} else {
				holder.dataSMS.setVisibility(ImageView.INVISIBLE);
			}
			if ((mData.getIpd() & 2) == 2) {
				holder.dataEMAIL.setVisibility(ImageView.VISIBLE);
			} else {
				holder.dataEMAIL.setVisibility(ImageView.INVISIBLE);
			}

			holder.dataTime.setText(mData.getTime());
			// Even and odd rows alternate between the two backgrounds cached in the holder.
			if (position % 2 == 0) {
				holder.background.setBackgroundDrawable(holder.dr1);
			} else {
				holder.background.setBackgroundDrawable(holder.dr2);
			}

			return convertView;
		}

		private class ViewHolder {
			ImageView dataSMS;
			ImageView dataEMAIL;
			TextView dataSysotonic;
			TextView dataDiasotonic;
			TextView dataDate;
			TextView dataTime;
			Drawable dr1;
			Drawable dr2;
			LinearLayout background;
		}
	}
}

/*
 * Shows the blood-pressure history list for the logged-in user and drives the serial exchange that
 * copies stored readings from the measuring device into the local database. initData loads one row
 * per day, newest first, into a list whose positions match the day strings used by
 * onListItemClick. The device exchange is a state machine kept in ProductRef.cmd_status.
 * busIdelFunction sends the command for the current state. dataEncoderFunction collects the
 * reply's fields one message at a time into static fields, checks them against a checksum byte and
 * then moves to the next state, until every queued user's memory has been read.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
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

public class MatHistory extends HistoryPage {
	private final static String TAG = "Mat_History";
	/**
	 * When true, the next memory-read step reopens the memory-read progress dialog and then clears
	 * this flag.
	 */
	public static boolean isResume = false;
	/**
	 * Keeps the user read list from being rebuilt more than once per device read in SelectMode 1;
	 * READ_DEVICE_INFO resets it.
	 */
	private static boolean setReadArray = false;
	/**
	 * Static reply registers shared by all instances. Each DTYPE message fills one of them, and
	 * the CHECKSUM message reads them all, so the field messages must arrive before their
	 * checksum.
	 */
	private static int mem_reRead_times, time_update, month, day, hour, min, uid,
			pid, point, checkSum;
	/**
	 * check_id starts at the value 10, and sending the READ_DEVICE_INFO command sets it back to
	 * 10.
	 */
	private static int cur_id = 0, check_id = 10;// cur_id為目前id

	public MatHistory(ListActivity ac) {
		super(ac);
	}

	String[] Date;

	@Override
	public void initData() {
		Log.d("MatHistoryDay", "MatHistory initData: ");
		// The database name carries the user id, so each user's history is kept apart.
		db = new DBConnection(context, "result_data_db_mat"
				+ "_"
				+ SharedPrefsUtil.getValue(context, "userid",
						0)).getReadableDatabase();

		// Grouping by "day" gives one row per day, ordered newest first with id breaking ties.
		Cursor cs = db.query("resultdata", null, null, null, "day", null,
				"mydatetime DESC , id DESC");
		// Date is filled in the same order as resultData, so a list position indexes both.
		Date = new String[cs.getCount()];

		resultData = new Vector<DataBank>();
		int data[] = new int[7];
		String[] date_time = new String[2];
		int itocnt = 0;
		while (cs.moveToNext()) {
			date_time[0] = DBConnection.getDateTimeFormat(
					cs.getString(cs.getColumnIndex("day")),
					ProductRef.DATE_FORMAT);
			date_time[1] = DBConnection.getDateTimeFormat(
					cs.getString(cs.getColumnIndex("day")),
					ProductRef.TIME_FORMAT);
			data[0] = cs.getInt(cs.getColumnIndex("id"));
			data[1] = cs.getInt(cs.getColumnIndex("systonic"));
			data[2] = cs.getInt(cs.getColumnIndex("diastonic"));
			data[3] = cs.getInt(cs.getColumnIndex("heartrate"));
			data[4] = cs.getInt(cs.getColumnIndex("ipd"));
			data[5] = cs.getInt(cs.getColumnIndex("temperature"));
			data[6] = cs.getInt(cs.getColumnIndex("haveTemperature"));
			Date[itocnt++] = cs.getString(cs.getColumnIndex("day"));
			resultData.add(new DataBank(date_time, data, DataBank.TYPE.DEFAULT));
		}
		cs.close();
		db.close();
		ProductRef.resultDataAdpter = new ListAdapter(context, resultData);

		context.setListAdapter(ProductRef.resultDataAdpter);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.d("MatHistoryDay", "enter onListItemClick");
		Log.d("MatHistoryDay", "position:" + position);

		SharedPrefsUtil.matHistoryDate = Date[position];
		Log.d("MatHistoryDay", "position:" + SharedPrefsUtil.matHistoryDate);
		System.out.println("-----------------  "
				+ SharedPrefsUtil.matHistoryDate);

		ProductRef.screen_type = SCREEN_TYPE.HISTORY_DAY.ordinal();
	}

	@Override
	public void handsetDetectFunction(Messenger mtnManagerMessager, Message msg) {
		// msg.obj must be a Boolean; a null would throw on unboxing. True means a handset is
		// present, so a link check starts; false resets to idle with no product.
		if ((Boolean) msg.obj) {
			ProductRef.cmd_status = CMD_STATUS.CHECK_LINK;
		} else {
			ProductRef.cmd_status = CMD_STATUS.IDEL;
			ProductRef.curPID = PID.NULL;
			try {
				// Any exception from closing the dialog is ignored, so a detach still ends in the
				// idle state.
				MyDialog.cancel();
			} catch (Exception e) {
			}

		}
	}

	@Override
	public void dataEncoderFunction(Messenger mtnManagerMessager, Message msg)
			throws RemoteException {
		// arg1 is a DTYPE ordinal, and a value outside the enum throws. arg2 carries the payload
		// for every type.
		DTYPE dtype = DTYPE.values()[msg.arg1];

		switch (dtype) {
		case DATA_0:
			switch (ProductRef.cmd_status) {
			case CHECK_LINK:
				// A zero payload during the link check marks the linked product as KP and returns
				// to idle.
				if (msg.arg2 == 0) {
					// link to KP bmp
					ProductRef.cmd_status = CMD_STATUS.IDEL;
					ProductRef.curPID = PID.KP;
				}
				break;
			default:
				break;
			}
			break;
		case DATA:
			switch (ProductRef.cmd_status) {
			case READ_CUR_USER_ID:
				// The device reports its current user id here, and the flow moves on to read that
				// user's info.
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
			default:
				break;
			}
			break;
		case DATA_1:
			// uid, point, pid and time_update are raw fields whose meaning depends on the state;
			// in GET_READ_USER_DATA_SUM they are the user count and record count, and in
			// READ_MEM_STEP they are systolic, diastolic, pulse and the IPD flag.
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
		case CHECKSUM:
			switch (ProductRef.cmd_status) {
			// Only memory records carry date and time bytes, so only they add these bytes to the
			// sum.
			case READ_MEM_STEP:
				checkSum = uid + pid + point + time_update + hour + month + day
						+ min;
				break;
			default:
				checkSum = uid + pid + point + time_update;
				break;
			}
			int tmp = 0;
			// This takes the two's complement of the low byte, so the fields plus the checksum add
			// up to 0 mod 256. For example, a sum of 300 has low byte 44, and 256 - 44 gives 212.
			// A low byte of 0 gives 256, which the mask below turns into 0.
			tmp = 256 - (checkSum & 0xFF);
			checkSum = tmp & 0xFF;
			// A mismatched checksum drops the reply and keeps the state, so the same command is
			// sent again on the next idle tick.
			if (checkSum == msg.arg2) {
				switch (ProductRef.cmd_status) {
				case READ_DEVICE_INFO:
					// By default only the current user is queued for reading;
					// GET_READ_USER_DATA_SUM may widen this list.
					KpRef.beReadID = new int[1];
					KpRef.beReadID[0] = cur_id;
					KpRef.max_user = 0;
					setReadArray = false;
					KpRef.be_read_user = 0;
					ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;
					break;

				case READ_MEM_STEP:
					// Out-of-range date fields reject the record. Once it has been retried more
					// than twice, the remaining count is lowered, which moves the memory index
					// past that record.
					if (month == 0 || month >= 13 || day == 0 || day >= 32
							|| hour >= 24 || min >= 60) {
						mem_reRead_times++;
						if (mem_reRead_times > 2) {
							KpRef.bmpDataTatalData--;
							mem_reRead_times = 0;
						}
						break;
					}
					Date today = new Date();
					ProductRef.Systolic = uid;
					ProductRef.Diastolic = point;
					ProductRef.Pulse = pid;
					ProductRef.IPD = time_update != 0x24;
					// month - 1 ==> january => month-value = 1
					today.setDate(1);
					today.setMonth(month - 1);
					today.setDate(day);

					today.setHours(hour);
					today.setMinutes(min);
					// The device stores no year. A date more than one day in the future must be
					// last year's, such as a December record read in January.
					if (today.getTime() > System.currentTimeMillis() + 24L * 60 * 60 * 1000) {
						today.setYear(today.getYear() - 1);
					}
					new SaveResult(context).withDate(today);
					// Lowering the remaining count moves the next MEM_READ index forward by one.
					KpRef.bmpDataTatalData--;
					mem_reRead_times = 0;
					break;

				case GET_READ_USER_DATA_SUM:
					KpRef.max_user = uid;
					if (KpRef.SelectMode == 1 && setReadArray != true) {
						if (KpRef.max_user > 0) {
							KpRef.beReadID = new int[KpRef.max_user];
							KpRef.beReadID[0] = cur_id;
							// This puts the current user first and then the other ids in ascending
							// order. With cur_id 2 and 4 users the list is [2,0,1,3]. The j bound
							// stops filling once the array is full, which happens when cur_id is
							// not below max_user.
							for (int i = 0, j = 0; i < KpRef.beReadID.length && j + 1 < KpRef.beReadID.length; i++) {
								if (cur_id == i)
									continue;
								KpRef.beReadID[++j] = i;
							}
						} else {
							KpRef.beReadID = new int[1];
							KpRef.beReadID[0] = cur_id;
						}
						setReadArray = true;
					}
					// point holds the number of stored records, which sets both the total and the
					// remaining counter.
					KpRef.bmpDataTatalData = KpRef.maxDataSize = point;
					MyDialog.cancel();
					DialogSwitch.info((EvvaVikActivity) context,
							POP.MEM_READ.ordinal());
					mtnManagerMessager.send(Message.obtain(null,
							STATUS.AUDIO_IDEL_TIME.ordinal(), 0, 0));

					// Memory records are then fetched one by one from busIdelFunction.
					ProductRef.cmd_status = CMD_STATUS.READ_MEM_STEP;
					break;
				default:

				}
			}
			break;

		}
	}

	@Override
	public void busIdelFunction(Messenger mtnManagerMessager, Message msg)
			throws RemoteException {
		// A false obj means the bus is not idle, and the state falls back to IDEL. With no product
		// linked yet, the generic KP handler runs instead.
		if ((Boolean) msg.obj) {
			if (ProductRef.curPID == PID.NULL) {
				KpFunc.busIdelFunction(context, mtnManagerMessager, msg);
			} else if (msg.arg1 != 0) {
				// A nonzero arg1 sends the command that matches the state, and the reply comes
				// back through dataEncoderFunction.
				switch (ProductRef.cmd_status) {
				case READ_CUR_USER_ID:
					mtnManagerMessager.send(Message.obtain(null,
							STATUS.SEND_COMMAND.ordinal(),
							COMMAND.CUR_USER.ordinal(), 2));
					break;
				case READ_DEVICE_INFO:
					mtnManagerMessager.send(Message.obtain(null,
							STATUS.SEND_COMMAND.ordinal(),
							COMMAND.USER_DATA.ordinal(), 3, cur_id));
					// This resets check_id to 10 once the device-info request goes out.
					check_id = 10;
					break;
				case SET_READ_USER_DATA_ID:
					mtnManagerMessager.send(Message.obtain(null,
							STATUS.SEND_COMMAND.ordinal(), COMMAND.GET_ID.ordinal(),
							2, KpRef.beReadID[KpRef.be_read_user]));
					break;
				case READ_MEM_SKIP:
					mtnManagerMessager.send(Message.obtain(null,
							STATUS.SEND_COMMAND.ordinal(), COMMAND.GET_ID.ordinal(),
							2, cur_id));
					break;
				case GET_READ_USER_DATA_SUM:
					mtnManagerMessager.send(Message.obtain(null,
							STATUS.SEND_COMMAND.ordinal(),
							COMMAND.USER_DATA.ordinal(), 2,
							KpRef.beReadID[KpRef.be_read_user]));
					break;
				case START_REC_STARUS:
					ProductRef.cmd_status = CMD_STATUS.READ_CUR_USER_ID;
					break;
				case STOP_REC_STARUS:
					ProductRef.cmd_status = CMD_STATUS.IDEL;
					break;
				case SET_DEVICE_STOP:
					mtnManagerMessager.send(Message.obtain(null,
							STATUS.SEND_COMMAND.ordinal(),
							COMMAND.STOP.ordinal(), 4));
					ProductRef.cmd_status = CMD_STATUS.IDEL;
					break;
				case START_BPM:// read instant data
					// One specific user id and name pair sends VALIDATION instead of START.
					if (ProductRef.userId == 8
							&& ProductRef.userName.equals("sample_validator")) {
						mtnManagerMessager.send(Message.obtain(null,
								STATUS.SEND_COMMAND.ordinal(),
								COMMAND.VALIDATION.ordinal(), 4));
					} else
						mtnManagerMessager.send(Message.obtain(null,
								STATUS.SEND_COMMAND.ordinal(),
								COMMAND.START.ordinal(), 4));
					ProductRef.cmd_status = CMD_STATUS.RECEVICE_DATA;

					// This starts the live-measurement screen and its waveform loop, and resets
					// the no-data counter.
					WaveMoveTask.waveLoop = true;
					ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();

					ProductRef.noDataTime = 0;
					break;

				default:
					break;
				}
			} else {
				switch (ProductRef.cmd_status) {
				case READ_MEM_STEP:
					if (msg.arg1 == 0 && KpRef.bmpDataTatalData > 0) {
						// The memory index is the number of records already read. For example,
						// with maxDataSize 10 and 3 remaining, record 7 is requested.
						mtnManagerMessager.send(Message.obtain(null,
								STATUS.AUDIO_IDEL_TIME.ordinal(), 1, 0));
						mtnManagerMessager.send(Message.obtain(null,
								STATUS.SEND_COMMAND.ordinal(),
								COMMAND.MEM_READ.ordinal(),
								1,
								KpRef.maxDataSize - KpRef.bmpDataTatalData));
						if (isResume) {
							MyDialog.cancel();
							DialogSwitch.info((EvvaVikActivity) context,
									POP.MEM_READ.ordinal());
							isResume = false;
						}
						DialogSwitch.updateProgress();
					} else if (KpRef.bmpDataTatalData == 0) {// read next
																// user
						KpRef.be_read_user++;
						if (KpRef.beReadID.length != KpRef.be_read_user) {
							ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;
							break;
						}
						// Once every queued user is done, the screen is flagged for refresh and
						// the device is pointed back at the first queued id.
						ProductRef.refashScreen = true;
						MyDialog.cancel();
						ProductRef.cmd_status = CMD_STATUS.IDEL;
						mtnManagerMessager.send(Message.obtain(null,
								STATUS.SEND_COMMAND.ordinal(),
								COMMAND.GET_ID.ordinal(), 4,
								KpRef.beReadID[0]));
					}
					break;
				default:
				}
			}
		} else
			ProductRef.cmd_status = CMD_STATUS.IDEL;
	}

	/**
	 * Binds the day list rows. Only the date and time texts are filled; the value views are only
	 * sized.
	 */
	static class ListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private Vector<DataBank> data;

		private Context context;

		public ListAdapter(Context context, Vector<DataBank> data) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.data = data;
			this.context = context;
		}

		/**
		 * The number of items in the list is determined by the number of
		 * entries in our data.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return data.size();
		}
		

		public Object getItem(int position) {
			return data.get(position);
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		
		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder = null;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the
			// convertView supplied
			// by ListView is null.

			DataBank dbTmp = data.get(position);
			// Rows are inflated only when no recycled view is given. Each new row loads its own
			// copies of both background drawables and caches them in its holder.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.list_item_mat_new, null);

				// Creates a ViewHolder and store references to the
				// children views
				// we want to bind data to.
				holder = new ViewHolder();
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
				holder.dataDiasotonic.setTextSize(ProductRef.listTeatSize);
				holder.dataHeartrate.setTextSize(ProductRef.listTeatSize);
				holder.dataDate.setTextSize(ProductRef.listTeatSize);
				holder.dataTime.setTextSize(ProductRef.listTeatSize);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.dataSysotonic.setGravity(Gravity.RIGHT
					| Gravity.CENTER_VERTICAL);
			holder.dataTime.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.dataDate.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			holder.dataDate.setText(dbTmp.getDate());

			holder.dataTime.setText(dbTmp.getTime());

			// Rows alternate backgrounds: even positions use history_bg1 and odd positions use
			// history_bg2.
			if (position % 2 == 0) {
				holder.background.setBackgroundDrawable(holder.dr1);
			} else {
				holder.background.setBackgroundDrawable(holder.dr2);
			}
			return convertView;
		}

		/**
		 * Holds one row's child views so recycled rows skip the lookups.
		 */
		private class ViewHolder {
			TextView dataSysotonic;
			TextView dataDiasotonic;
			TextView dataHeartrate;
			TextView dataTemp;
			TextView dataDate;
			TextView dataTime;
			LinearLayout background;
			Drawable dr1;
			Drawable dr2;
		}
	}

}

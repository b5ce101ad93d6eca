/*
 * Shows one day's stored mat results as a history list, and drives the device read-out that copies
 * stored records off the device. initData loads the day's rows into resultData, and getListView
 * hands that data to the two adapters that format each row. The message callbacks run a state
 * machine through ProductRef.cmd_status and static fields. busIdelFunction sends the command for
 * the current state on each idle tick. dataEncoderFunction collects the reply fields and, once a
 * CHECKSUM message matches, moves to the next state. A read goes from the current user to device
 * info, then a record count per user, then one memory read per record until every listed user is
 * done.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import evvavik.CMD_STATUS;
import evvavik.COMMAND;
import evvavik.DTYPE;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.frame.MyDialog;
import evvavik.com.frame.UiListFrame;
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

public class MatHistoryDay extends HistoryPage {
    private static final String TAG = "Mat_History";
    /**
     * Marker stored in place of a null month or year column so the row still fits the int array;
     * ListAdapterHumidity drops a record when getMatTH or getMatHumidity returns it.
     */
    private static final int VALUE_NULL = -1001;

    public MatHistoryDay(ListActivity listActivity) {
        super(listActivity);
    }

    @Override
    public void initData() {
        Log.d("MatHistoryDay", "Enter initData");

        // The database name carries the saved userid, so each userid value selects a different
        // database name.
        DBConnection mcon = new DBConnection(context, "result_data_db_mat_" + SharedPrefsUtil.getValue(context, "userid", 0));

        db = mcon.getReadableDatabase();

        // Only rows whose day column equals the selected matHistoryDate come back, newest first;
        // rows with the same mydatetime are ordered by higher id first.
        Cursor c = db.query("resultdata", null, "day = ?", new String[]{String.valueOf(SharedPrefsUtil.matHistoryDate)}, null, null, "mydatetime DESC , id DESC");

        System.out.println("====================  " + SharedPrefsUtil.matHistoryDate);

        resultData = new Vector<DataBank>();

        // Both arrays are refilled for every row and passed to each DataBank; the int slots run
        // id, systonic, diastonic, heartrate, ipd, temperature, month, year, in that order.
        int intData[] = new int[8];
        String strData[] = new String[2];

        Log.d("MatHistoryDay", "cursor:" + c.getCount());

        while (c.moveToNext()) {
            // Both strings come from the same mydatetime value, split into the product's date
            // format and time format.
            strData[0] = DBConnection.getDateTimeFormat(c.getString(c.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
            strData[1] = DBConnection.getDateTimeFormat(c.getString(c.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);

            intData[0] = c.getInt(c.getColumnIndex("id"));
            intData[1] = c.getInt(c.getColumnIndex("systonic"));
            intData[2] = c.getInt(c.getColumnIndex("diastonic"));
            intData[3] = c.getInt(c.getColumnIndex("heartrate"));
            intData[4] = c.getInt(c.getColumnIndex("ipd"));
            intData[5] = c.getInt(c.getColumnIndex("temperature"));
            // getInt alone could not tell a null column from a stored number, so isNull is checked
            // first and a null becomes VALUE_NULL.
            intData[6] = c.isNull(c.getColumnIndex("month")) ? VALUE_NULL : c.getInt(c.getColumnIndex("month"));
            intData[7] = c.isNull(c.getColumnIndex("year")) ? VALUE_NULL : c.getInt(c.getColumnIndex("year"));

            resultData.add(new DataBank(strData, intData, DataBank.TYPE.MOMISURE_HUMIDITY));
        }

        // Cursor and database are closed before returning; resultData then holds everything the
        // adapters read.
        c.close();
        db.close();
    }

    /**
     * Reloads resultData on every call, so the list reflects the database at the moment the page
     * is built. The returned list holds one panel: a title row over a ListView of the day's
     * records.
     */
    public ArrayList<View> getListView(Context mContext, AbsoluteLayout.LayoutParams params) {
        initData();

        // 加入cell內容
        ArrayList<View> viewtmp = new ArrayList<View>();

        LinearLayout linearLayoutin_temperature = new LinearLayout(mContext);
        linearLayoutin_temperature.setOrientation(LinearLayout.VERTICAL);
        // One set of params, sized to the given width and the frame's label height at the given
        // position, is reused for both title rows.
        AbsoluteLayout.LayoutParams laypram = new AbsoluteLayout.LayoutParams(params.width, UiListFrame.lebelH, params.x, params.y);

        LinearLayout Temptitleinflater = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_item_temperature_title_mat_day, null);
        Temptitleinflater.setId(R.id.linearLayout);
        Temptitleinflater.setLayoutParams(laypram);
        linearLayoutin_temperature.addView(Temptitleinflater);

        ListView temp_listView = new ListView(mContext);
        ListAdapterTemperature temp_adapterView = new ListAdapterTemperature(mContext, resultData);
        temp_listView.setAdapter(temp_adapterView);
        temp_listView.setId(R.id.itemList);

        linearLayoutin_temperature.addView(temp_listView);

        LinearLayout linearLayoutin_humidity = new LinearLayout(mContext);
        linearLayoutin_humidity.setOrientation(LinearLayout.VERTICAL);

        LinearLayout Humititleinflater = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.list_item_humidity_title_mat_day, null);

        Humititleinflater.setId(R.id.linearLayout);
        Humititleinflater.setLayoutParams(laypram);
        linearLayoutin_humidity.addView(Humititleinflater);

        ListView humi_listView = new ListView(mContext);
        // The humidity adapter receives the full resultData and filters out records without
        // humidity values itself.
        ListAdapterHumidity humi_adapterView = new ListAdapterHumidity(mContext, resultData);
        humi_listView.setAdapter(humi_adapterView);
        humi_listView.setId(R.id.itemList);
        linearLayoutin_humidity.addView(humi_listView);

        viewtmp.add(linearLayoutin_temperature);

        return viewtmp;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // A tap only records that the history-day screen is current; no per-item action is taken.
        ProductRef.screen_type = SCREEN_TYPE.HISTORY_DAY.ordinal();
    }

    @Override
    public void handsetDetectFunction(Messenger mService, Message msg) {
        // msg.obj must be a Boolean presence flag: true starts link checking, false resets the
        // command state and forgets the current product.
        if ((Boolean) msg.obj) {
            ProductRef.cmd_status = CMD_STATUS.CHECK_LINK;
        } else {
            ProductRef.cmd_status = CMD_STATUS.IDEL;
            ProductRef.curPID = PID.NULL;

            try { // 沒有插Mat先關掉ProgressDialog
                MyDialog.cancel();
            } catch (Exception e) {
                ;
            }
        }
    }

    /**
     * Reply fields arrive one message each and are held here until the CHECKSUM message checks
     * them; being static, they are shared by every instance. Their meaning depends on the state:
     * in GET_READ_USER_DATA_SUM uid is the user count and point the record count, while in
     * READ_MEM_STEP uid, point and pid are systolic, diastolic and pulse.
     */
    private static int uid, pid, point, time_update, checkSum;
    private static int month, day, hour, min;
    /**
     * Counts consecutive records in READ_MEM_STEP whose date fields failed validation; reset
     * whenever a record is saved or skipped.
     */
    private static int mem_reRead_times;

    @Override
    public void dataEncoderFunction(Messenger mService, Message msg) throws RemoteException {
        switch (DTYPE.values()[msg.arg1]) {
            case DATA_0:
                switch (ProductRef.cmd_status) {
                    case CHECK_LINK:
                        // A zero reply to the link check marks the product as KP, so
                        // busIdelFunction stops handing ticks to KpFunc.
                        if (msg.arg2 == 0) {
                            ProductRef.cmd_status = CMD_STATUS.IDEL;
                            ProductRef.curPID = PID.KP;
                        }
                        break;
                }
                break;
            case DATA:
                switch (ProductRef.cmd_status) {
                    case READ_CUR_USER_ID:
                        cur_id = msg.arg2;
                        // Both branches end in READ_DEVICE_INFO; the comparison only decides
                        // whether check_id takes the new user id.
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
                    case READ_MEM_STEP:
                        // During memory reads the checksum also covers the four date fields; every
                        // other reply covers only the first four.
                        checkSum = uid + pid + point + time_update + hour + month + day + min;
                        break;
                    default:
                        checkSum = uid + pid + point + time_update;
                        break;
                }

                // two's complement of the low byte of the field sum
                checkSum = 256 - (checkSum & 0x000000FF) & 0xFF;
                // Example: fields summing to 300 have low byte 44, giving 212; a sum of 256 has
                // low byte 0 and gives 0, since the subtraction runs before the mask.
                if (checkSum == msg.arg2) {
                    switch (ProductRef.cmd_status) {
                        case READ_DEVICE_INFO:
                            // Device info confirmed: a fresh read list holds only the current
                            // user, and the flag is cleared so the list can be rebuilt once the
                            // count arrives.
                            KpRef.beReadID = new int[1];
                            KpRef.beReadID[0] = cur_id;
                            KpRef.max_user = 0;
                            setReadArray = false;
                            KpRef.be_read_user = 0;
                            ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;
                            break;
                        case GET_READ_USER_DATA_SUM:
                            // Here uid carries the number of users and point the number of stored
                            // records for the user just selected.
                            KpRef.max_user = uid;
                            // In SelectMode 1 the list is built once per read: the current user
                            // first, then every other index below max_user in order. Example:
                            // max_user 4 and cur_id 2 give [2, 0, 1, 3]; the tmp bound stops
                            // filling when the array is full, so cur_id 5 with max_user 3 gives
                            // [5, 0, 1].
                            if (KpRef.SelectMode == 1 && !setReadArray) {
                                if (KpRef.max_user > 0) {
                                    KpRef.beReadID = new int[KpRef.max_user];
                                    KpRef.beReadID[0] = cur_id;
                                    int tmp = 0;
                                    for (int i = 0; i < KpRef.beReadID.length && tmp + 1 < KpRef.beReadID.length; i++) {
                                        if (cur_id != i)
                                            KpRef.beReadID[++tmp] = i;
                                    }
                                } else {
                                    KpRef.beReadID = new int[1];
                                    KpRef.beReadID[0] = cur_id;
                                }
                                setReadArray = true;
                            }
                            KpRef.bmpDataTatalData = point;
                            // maxDataSize keeps the starting count while bmpDataTatalData counts
                            // down, so their difference is the index of the next record to read.
                            KpRef.maxDataSize = KpRef.bmpDataTatalData;

                            // Swaps the waiting dialog for the memory-read progress popup before
                            // the first record is requested.
                            MyDialog.cancel();
                            DialogSwitch.info((EvvaVikActivity) context, POP.MEM_READ.ordinal());
                            mService.send(Message.obtain(null, STATUS.AUDIO_IDEL_TIME.ordinal(), 0, 0));
                            ProductRef.cmd_status = CMD_STATUS.READ_MEM_STEP;
                            break;
                        case READ_MEM_STEP:
                            // Only plausible dates are saved: month 1 to 12, day 1 to 31, hour
                            // below 24 and minute below 60.
                            if (month != 0 && month < 13 && day != 0 && day < 32 && hour < 24 && min < 60) {
                                Date dataBasetime = new Date();

                                ProductRef.Systolic = uid;
                                ProductRef.Diastolic = point;
                                ProductRef.Pulse = pid;
                                // A time_update value of 36 marks no IPD; any other value marks
                                // it.
                                ProductRef.IPD = time_update == 36 ? false : true;

                                // Day is set to 1 before the month so a current date such as the
                                // 31st cannot roll the new month over, for example into March when
                                // February is set. Year and seconds stay those of the current
                                // clock.
                                dataBasetime.setDate(1);
                                dataBasetime.setMonth(month - 1);
                                dataBasetime.setDate(day);
                                dataBasetime.setHours(hour);
                                dataBasetime.setMinutes(min);
                                // The device sends no year, so a date more than a day ahead of now
                                // is taken as last year: a December record read in January moves
                                // back one year.
                                if (dataBasetime.getTime() > System.currentTimeMillis() + 24L * 60 * 60 * 1000) {
                                    dataBasetime.setYear(dataBasetime.getYear() - 1);
                                }
                                new SaveResult(context).withDate(dataBasetime);

                                // Only after a save does the remaining count drop, so the next
                                // idle tick moves on to the next record.
                                KpRef.bmpDataTatalData--;
                                mem_reRead_times = 0;
                            } else {
                                // An invalid record is requested again; on the third failure in a
                                // row it is skipped by counting it as done.
                                mem_reRead_times++;

                                if (mem_reRead_times > 2) {
                                    KpRef.bmpDataTatalData--;
                                    mem_reRead_times = 0;
                                }
                            }
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * check_id starts at 10 and returns to 10 each time the device-info command is sent; cur_id is
     * the device's current user from the READ_CUR_USER_ID reply.
     */
    private static int check_id = 10, cur_id;
    /**
     * When set, the next memory-read tick reopens the progress popup and clears the flag.
     */
    public static boolean isResume = false;
    /**
     * Keeps the SelectMode 1 user list from being rebuilt on each user's record count; cleared
     * when device info is confirmed.
     */
    private static boolean setReadArray;

    @Override
    public void busIdelFunction(Messenger mService, Message msg) throws RemoteException {
        if ((Boolean) msg.obj) {
            if (ProductRef.curPID == PID.NULL) {
                KpFunc.busIdelFunction(context, mService, msg);
            } else {
                if (msg.arg1 != 0) {
                    switch (ProductRef.cmd_status) {
                        case READ_CUR_USER_ID:
                            // Commands go out as SEND_COMMAND with the COMMAND ordinal in arg1, a
                            // second integer argument and, where a user is involved, the user id
                            // as obj.
                            mService.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.CUR_USER.ordinal(), 2));
                            break;
                        case READ_MEM_SKIP:
                            mService.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.GET_ID.ordinal(), 2, cur_id));
                            break;
                        case READ_DEVICE_INFO:
                            mService.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.USER_DATA.ordinal(), 3, cur_id));
                            check_id = 10;
                            break;
                        case GET_READ_USER_DATA_SUM:
                            // beReadID[be_read_user] is the user being read; be_read_user advances
                            // only after that user's records are done.
                            mService.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.USER_DATA.ordinal(), 2, KpRef.beReadID[KpRef.be_read_user]));
                            break;
                        case SET_READ_USER_DATA_ID:
                            mService.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.GET_ID.ordinal(), 2, KpRef.beReadID[KpRef.be_read_user]));
                            break;
                        case START_REC_STARUS:
                            // Sends nothing itself; it only moves to READ_CUR_USER_ID so the next
                            // nonzero tick asks for the current user.
                            ProductRef.cmd_status = CMD_STATUS.READ_CUR_USER_ID;
                            break;
                        case SET_DEVICE_STOP:
                            mService.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.STOP.ordinal(), 4));
                            ProductRef.cmd_status = CMD_STATUS.IDEL;
                            break;
                        case STOP_REC_STARUS:
                            ProductRef.cmd_status = CMD_STATUS.IDEL;
                            break;
                        case START_BPM:
                            // One account, user id 8 with a fixed name, is sent VALIDATION instead
                            // of START.
                            if (ProductRef.userId == 8 && ProductRef.userName.equals("wecareallyoucare")) {
                                mService.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.VALIDATION.ordinal(), 4));
                            } else {
                                mService.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.START.ordinal(), 4));
                            }

                            // After the start command the page switches to receiving data: the
                            // wave loop runs, the measure screen is selected and the no-data timer
                            // restarts.
                            ProductRef.cmd_status = CMD_STATUS.RECEVICE_DATA;
                            WaveMoveTask.waveLoop = true;
                            ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
                            ProductRef.noDataTime = 0;
                            break;
                    }
                } else {
                    switch (ProductRef.cmd_status) {
                        case READ_MEM_STEP:
                            // Example: with maxDataSize 5 and 5 records left the request is for
                            // index 0; after two saves, with 3 left, it asks for index 2.
                            if (msg.arg1 == 0 && KpRef.bmpDataTatalData > 0) {
                                mService.send(Message.obtain(null, STATUS.AUDIO_IDEL_TIME.ordinal(), 1, 0));

                                mService.send(Message.obtain(
                                        null,
                                        STATUS.SEND_COMMAND.ordinal(),
                                        COMMAND.MEM_READ.ordinal(),
                                        1,
                                        KpRef.maxDataSize
                                                - KpRef.bmpDataTatalData));

                                if (isResume) {
                                    MyDialog.cancel();
                                    DialogSwitch.info((EvvaVikActivity) context, POP.MEM_READ.ordinal());
                                    isResume = false;
                                }

                                DialogSwitch.updateProgress();
                            } else if (KpRef.bmpDataTatalData == 0) {
                                KpRef.be_read_user++;
                                if (KpRef.beReadID.length == KpRef.be_read_user) {
                                    ProductRef.refashScreen = true;
                                    MyDialog.cancel();
                                    ProductRef.cmd_status = CMD_STATUS.IDEL;
                                    mService.send(Message.obtain(null, STATUS.SEND_COMMAND.ordinal(), COMMAND.GET_ID.ordinal(), 4, KpRef.beReadID[0]));
                                } else
                                    ProductRef.cmd_status = CMD_STATUS.SET_READ_USER_DATA_ID;
                            }
                            break;
                    }
                }
            }
        } else {
            // A false flag drops the command state to IDEL whatever stage the read had reached.
            ProductRef.cmd_status = CMD_STATUS.IDEL;
        }
    }

    /**
     * Adapter for the day's records with four value columns; it keeps the vector passed in rather
     * than a copy.
     */
    static class ListAdapterTemperature extends BaseAdapter {

        private LayoutInflater mInflater;
        private Vector<DataBank> data;
        private Context context;

        public ListAdapterTemperature(Context context, Vector<DataBank> records) {
            this.mInflater = LayoutInflater.from(context);
            this.data = records;
            this.context = context;
        }

        // 要有多少筆資料
        @Override
        public int getCount() {
            return data.size();
        }

        // 取得目前資料對應項目
        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 取得該項目 和欄位
            DataBank tmpData = data.get(position);
            ViewHolder holder;
            // A row view is inflated and its holder built only when none is recycled; text sizes
            // and background drawables are set then and travel with the view.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_mat, null);
                holder = new ViewHolder();
                holder.dataSysotonic = (TextView) convertView.findViewById(R.id.textViewSys);
                holder.dataDiastonic = (TextView) convertView.findViewById(R.id.textViewDia);
                holder.dataTemperature = (TextView) convertView.findViewById(R.id.textViewTemp);
                holder.dataIpd = (TextView) convertView.findViewById(R.id.textViewIpd);
                holder.dataImage = (ImageView) convertView.findViewById(R.id.imageViewWho);
                holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
                holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
                holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);

                holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);

                holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
                holder.dataDiastonic.setTextSize(ProductRef.listTeatSize);
                holder.dataTemperature.setTextSize(ProductRef.listTeatSize);
                holder.dataIpd.setTextSize(ProductRef.listTeatSize);
                holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
                holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every value column is formatted the same way. With is_mmHg and Scale, stored tenths
            // are shown as they are: 365 becomes 36.5. Without Scale they go from Celsius to
            // Fahrenheit in tenths with integer math: 365*9/5 is 657, plus 320 gives 977, shown as
            // 97.7. Without is_mmHg the value is divided by 7.5, so 750 shows as 100.0.
            if (ProductRef.is_mmHg) {
                if (ProductRef.Scale) {
                    holder.dataSysotonic.setText(String.format("%4.1f", (double) tmpData.getSystonic() / 10));
                    holder.dataDiastonic.setText(String.format("%4.1f", (double) tmpData.getDiastonic() / 10));
                    holder.dataTemperature.setText(String.format("%4.1f", (double) tmpData.getTemp() / 10));
                    holder.dataIpd.setText(String.format("%4.1f", (double) tmpData.getIpd() / 10));
                } else {
                    holder.dataSysotonic.setText(String.format("%4.1f", (double) (tmpData.getSystonic() * 9 / 5 + 320) / 10));
                    holder.dataDiastonic.setText(String.format("%4.1f", (double) (tmpData.getDiastonic() * 9 / 5 + 320) / 10));
                    holder.dataTemperature.setText(String.format("%4.1f", (double) (tmpData.getTemp() * 9 / 5 + 320) / 10));
                    holder.dataIpd.setText(String.format("%4.1f", (double) (tmpData.getIpd() * 9 / 5 + 320) / 10));
                }
            } else {
                holder.dataSysotonic.setText(String.format("%3.1f", (float) (tmpData.getSystonic() / 7.5)));
                holder.dataDiastonic.setText(String.format("%3.1f", (float) (tmpData.getDiastonic() / 7.5)));
                holder.dataTemperature.setText(String.format("%3.1f", (float) (tmpData.getTemp() / 7.5)));
                holder.dataIpd.setText(String.format("%3.1f", (float) (tmpData.getIpd() / 7.5)));
            }

            // A zero heartrate picks the green marker, any other value the red one.
            if (tmpData.getHeartrate() == 0) {
                holder.dataImage.setImageResource(R.drawable.view_list_green);
            } else {
                holder.dataImage.setImageResource(R.drawable.view_list_red);
            }

            holder.dataDate.setText(tmpData.getDate());
            holder.dataTime.setText(tmpData.getTime());

            // Even rows use the first background and odd rows the second, giving alternating
            // stripes.
            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView dataSysotonic, dataDiastonic, dataTemperature, dataIpd, dataDate, dataTime;
            ImageView dataImage;
            LinearLayout background;
            Drawable dr1, dr2;

        }

    }

    /**
     * Adapter for the humidity list; it uses the same row layout but shows only two value columns.
     */
    static class ListAdapterHumidity extends BaseAdapter {

        private LayoutInflater mInflater;
        private Vector<DataBank> data;
        private Context context;

        public ListAdapterHumidity(Context context, Vector<DataBank> records) {
            this.mInflater = LayoutInflater.from(context);
            this.context = context;

            // Kept records go into a new vector, so resultData is untouched and positions here
            // count only the kept records.
            Vector<DataBank> tmp = new Vector<>();

            for (DataBank record : records) {
                if (record.getMatTH() != VALUE_NULL && record.getMatHumidity() != VALUE_NULL)
                    tmp.add(record);
            }

            this.data = tmp;
        }

        // 要有多少筆資料
        @Override
        public int getCount() {
            return data.size();
        }

        // 取得目前資料對應項目
        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 取得該項目 和欄位
            DataBank tmpData = data.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_mat, null);
                holder = new ViewHolder();
                holder.dataSysotonic = (TextView) convertView.findViewById(R.id.textViewSys);
                holder.dataDiastonic = (TextView) convertView.findViewById(R.id.textViewDia);
                holder.dataTemperature = (TextView) convertView.findViewById(R.id.textViewTemp);
                holder.dataIpd = (TextView) convertView.findViewById(R.id.textViewIpd);
                holder.dataImage = (ImageView) convertView.findViewById(R.id.imageViewWho);
                holder.dataDate = (TextView) convertView.findViewById(R.id.textViewDate);
                holder.dataTime = (TextView) convertView.findViewById(R.id.textViewTime);
                holder.background = (LinearLayout) convertView.findViewById(R.id.itemList);

                holder.dr1 = parent.getResources().getDrawable(R.drawable.history_bg1);
                holder.dr2 = parent.getResources().getDrawable(R.drawable.history_bg2);

                // The two remaining value columns get a layout weight of 2 to share the row left
                // by the hidden diastolic, IPD and image views.
                LinearLayout.LayoutParams laypram = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 2.0f);

                holder.dataSysotonic.setTextSize(ProductRef.listTeatSize);
                holder.dataSysotonic.setLayoutParams(laypram);
                holder.dataDiastonic.setVisibility(View.GONE);

                holder.dataTemperature.setTextSize(ProductRef.listTeatSize);
                holder.dataTemperature.setLayoutParams(laypram);
                holder.dataIpd.setVisibility(View.GONE);
                holder.dataImage.setVisibility(View.GONE);
                holder.dataDate.setTextSize((float) (ProductRef.litTitleSize * 0.8));
                holder.dataTime.setTextSize((float) (ProductRef.litTitleSize * 0.8));

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (ProductRef.is_mmHg) {
                if (ProductRef.Scale) {
                    // getMatTH uses the same conversions as the temperature list: tenths as
                    // stored, Fahrenheit tenths, or divided by 7.5.
                    holder.dataSysotonic.setText(String.format("%4.1f", (double) tmpData.getMatTH() / 10));
                } else {
                    holder.dataSysotonic.setText(String.format("%4.1f", (double) (tmpData.getMatTH() * 9 / 5 + 320) / 10));
                }
            } else
                holder.dataSysotonic.setText(String.format("%3.1f", (float) (tmpData.getMatTH() / 7.5)));

            // Humidity is stored in tenths of a percent; %s prints the double as Java renders it,
            // so 455 shows as 45.5% and 450 as 45.0%.
            holder.dataTemperature.setText(String.format("%s%s", (double) tmpData.getMatHumidity() / 10, "%"));

            holder.dataDate.setText(tmpData.getDate());
            holder.dataTime.setText(tmpData.getTime());

            if (position % 2 == 0) {
                holder.background.setBackgroundDrawable(holder.dr1);
            } else {
                holder.background.setBackgroundDrawable(holder.dr2);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView dataSysotonic, dataDiastonic, dataTemperature, dataIpd, dataDate, dataTime;
            ImageView dataImage;
            LinearLayout background;
            Drawable dr1, dr2;

        }

    }

}

/*
 * Builds a single newest-first history list from stored measurement results, which are spread over
 * several per-product SQLite databases, and handles taps on that list. initData asks KwRef which
 * products are selected and reads each one through its own static reader. It joins and sorts the
 * results, wraps them in a ListAdapter and installs it on the ListActivity. When
 * ProductRef.showFilterResult is set, it also formats a plain-text report into
 * ProductRef.email_message and opens a dialog. onListItemClick copies the tapped record into
 * ProductRef's static fields and switches the screen type to HISTORY_TO_RESULT. ListAdapter
 * renders each row by product and shades rows in alternating colours, one colour per date.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import evvavik.SCREEN_TYPE;
import evvavik.STATUS;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ki.KiRef;
import evvavik.kw.KwRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;

public class KwHistory extends HistoryPage {
    private static final boolean DEBUG = false;
    private static final String TAG = "KwHistory";
    private static final String ID = "id";
    private static final String DATETIME = "mydatetime";
    private static final String TABLE_NAME = "resultdata";
    /**
     * Appended once, after every product section, as the last text of the report built in
     * initData.
     */
    public static final String END_MSG = "\nEvvavik wishes you the best of health.";
    public static final String MOMI_END_MSG = "\nMomiSuree wishes you the best of health.";

    /* BMI */
    public static final String TEMPLATE_BMI = "%-5.1f          %s  %s\n";
    /**
     * The %s is filled with ProductRef.WeiUnit[ProductRef.iWeiUnitShow], the same unit label the
     * list rows show for KB entries.
     */
    public static final String HEADER_BMI = "Weight(%s)  Date           Time\n";
    public static final String TITLE_BMI = "Body Composition Scale\n";

    /* BPM */
    public static final String TEMPLATE_BPM = "%-3d    %-3d  %-3d      %s           %s  %s\n";
    public static final String HEADER_BPM = "SYS  DIA  Pulse  IPD(Y/N)  Date           Time\n";
    public static final String TITLE_BPM = "Blood Pressure Monitor\n";

    /* GLU */
    public static final String TEMPLATE_GLU_MMOLL = "%-4.1f                     %s       %s  %s\n";
    /**
     * Used when the "kgunit" preference is true; the integer argument is getSystonic() / 10 with
     * integer division, so a stored 1234 prints as 123.
     */
    public static final String TEMPLATE_GLU_MGDL = "%-3d                    %s       %s  %s\n";
    public static final String HEADER_GLU_MGDL = "Glucose(mg/dL)  AC/PC  Date           Time\n";
    public static final String HEADER_GLU_MMOLL = "Glucose(mmol/L)  AC/PC  Date           Time\n";
    public static final String TITLE_GLU = "Blood Glucose Monitoring System\n";
    /**
     * Appended after each non-empty product section, so a report with three products has three
     * dividers followed by END_MSG.
     */
    public static final String DIVIDER = "---------------------------------------------------------------------\n";

    /* BBT */
    public static final String TEMPLATE_BBT_C = "%-5.2f          %s  %s\n";
    /**
     * Fahrenheit variant of the BBT line; it is one character wider than the Celsius one, so a
     * value such as 98.60 still fits before the date.
     */
    public static final String TEMPLATE_BBT_F = "%-6.2f        %s  %s\n";
    public static final String HEADER_TEMP_C = "Record(\u2103)  Date            Time\n";
    public static final String HEADER_TEMP_F = "Record(\u2109)  Date            Time\n";
    public static final String TITLE_BBT = "Basal Digital Thermometer\n";

    /* CBT */
    public static final String TEMPLATE_TEMP_C = "%-4.1f            %s  %s\n";
    /**
     * Shared by the KI and CBT sections; values are stored in tenths, so 365 prints as 36.5.
     */
    public static final String TEMPLATE_TEMP_F = "%-5.1f          %s  %s\n";
    public static final String TITLE_CBT = "Digital Thermometer\n";

    /* IRT */
    public static final String TITLE_IRT = "Infrared Thermometer\n";
    /**
     * Unit flags are copied from shared preferences at the start of every initData call, and they
     * default to true when a key has never been written.
     */
    private boolean mKgUnit;
    private boolean mKdUnit;
    private boolean mKpUnit;
    private boolean mKiUnit;

    /**
     * Static, so every KwHistory instance shares one list; each initData call replaces it with a
     * new list rather than clearing the old one.
     */
    private static ArrayList<DataBank> resultData;

    public KwHistory(ListActivity context) {
        super(context);
    }

    /**
     * Passing null selection and arguments lets each reader's query return every row of its table.
     */
    @Override
    public void initData() {
        initData(null, null);
    }

    /**
     * The selection and whereArgs are passed unchanged to every product reader, so the filter must
     * only name columns that all the selected tables share, such as mydatetime.
     */
    public void initData(String selection, String whereArgs[]) {
        mKdUnit = SharedPrefsUtil.getValue(context, "kdunit", true);
        mKiUnit = SharedPrefsUtil.getValue(context, "ki_unit", true);
        mKgUnit = SharedPrefsUtil.getValue(context, "kgunit", true);
        mKpUnit = SharedPrefsUtil.getValue(context, "kpunit", true);

        ArrayList<DataBank> bmiDatas = null;
        // A product counts as selected when the string returned by KwRef.getSelectedProduct()
        // contains the enum constant's name; unselected products leave their list null and are
        // skipped below.
        if (KwRef.getSelectedProduct().contains(KwRef.PRODUCT.KG.toString())) {
            bmiDatas = readKgDataList(selection, whereArgs);
        }

        ArrayList<DataBank> bbtDatas = null;
        if (KwRef.getSelectedProduct().contains(KwRef.PRODUCT.BBT.toString())) {
            bbtDatas = readBbtDataList(selection, whereArgs);
        }
        ArrayList<DataBank> bmrDatas = null;

        if (KwRef.getSelectedProduct().contains(KwRef.PRODUCT.KB.toString())) {
            bmrDatas = readKbDataList(selection, whereArgs);

        }

        ArrayList<DataBank> bpmDatas = null;
        if (KwRef.getSelectedProduct().contains(KwRef.PRODUCT.KP.toString())) {
            bpmDatas = readKpDataList(selection, whereArgs);
        }

        ArrayList<DataBank> irtDatas = null;
        if (KwRef.getSelectedProduct().contains(KwRef.PRODUCT.KI.toString())) {
            irtDatas = readKiDataList(selection, whereArgs);
        }

        ArrayList<DataBank> cbtDatas = null;
        if (KwRef.getSelectedProduct().contains(KwRef.PRODUCT.CBT.toString())) {
            cbtDatas = readCbtDataList(selection, whereArgs);
        }

        // The concatenation order here (KG, BBT, KB, KP, KI, CBT) matters: Collections.sort is
        // stable, so records with equal datetimes keep this product order.
        resultData = new ArrayList<DataBank>();

        if (bmiDatas != null)
            resultData.addAll(bmiDatas);

        if (bbtDatas != null)
            resultData.addAll(bbtDatas);
        if (bmrDatas != null)
            resultData.addAll(bmrDatas);

        if (bpmDatas != null)
            resultData.addAll(bpmDatas);
        if (irtDatas != null) {
            resultData.addAll(irtDatas);
        }
        if (cbtDatas != null) {
            resultData.addAll(cbtDatas);
        }
        // Each reader already returns its rows newest first, but merging several products needs
        // one more sort across the combined list.
        Collections.sort(resultData, mComparator);

        // The adapter is also stored in ProductRef so that other screens can reach it;
        // DialogSwitch.dataCount is then taken from its row count.
        ProductRef.resultDataAdpter = new ListAdapter(context, resultData);
        context.setListAdapter(ProductRef.resultDataAdpter);

        DialogSwitch.dataCount = ProductRef.resultDataAdpter.getCount();
        // The report is built only for filtered views and reuses the per-product lists, so its
        // sections follow product order rather than the merged date order.
        if (ProductRef.showFilterResult) {
            StringBuilder sb = new StringBuilder();
            if (bmiDatas != null && bmiDatas.size() > 0) {
                sb.append(TITLE_GLU);
                // KG records are written under the glucose title; the header and the value source
                // both follow mKgUnit, so mg/dL reads systonic and mmol/L reads diastonic.
                sb.append(mKgUnit ? HEADER_GLU_MGDL : HEADER_GLU_MMOLL);
                for (DataBank data: bmiDatas) {
                    // A heartrate of 0 prints "AC"; any other value, including 1, prints "PC".
                    String acpc = data.getHeartrate() == 0 ? "AC" : "PC";
                    if(mKgUnit){
                    	sb.append(String.format(TEMPLATE_GLU_MGDL, data.getSystonic() / 10, acpc, data.getDate(),data.getTime()));
                    }else{
                    	// Tenths are kept here: a stored diastonic of 68 prints as 6.8 mmol/L.
                    	sb.append(String.format(TEMPLATE_GLU_MMOLL, data.getDiastonic() / 10.0f, acpc, data.getDate(),data.getTime()));
                    }
                }
                sb.append(DIVIDER);
            }

            if (bbtDatas != null && bbtDatas.size() > 0) {
                sb.append(TITLE_BBT);
                // BBT values are stored in hundredths, so Celsius 3652 prints as 36.52 and
                // Fahrenheit 9774 prints as 97.74.
                sb.append(mKdUnit ? HEADER_TEMP_C : HEADER_TEMP_F);
                for (DataBank data: bbtDatas) {
                    if (mKdUnit) {
                        sb.append(String.format(TEMPLATE_BBT_C, data.getSystonic() / 100.0f, data.getDate(),
                                data.getTime()));
                    } else {
                        sb.append(String.format(TEMPLATE_BBT_F, data.getDiastonic() / 100.0f, data.getDate(),
                                data.getTime()));
                    }
                }
                sb.append(DIVIDER);
            }
            if (bmrDatas != null && bmrDatas.size() > 0) {
                sb.append(TITLE_BMI);
                // The weight header and every row use the display unit index that is current at
                // report time, not a unit stored with the record.
                sb.append(String.format(HEADER_BMI, ProductRef.WeiUnit[ProductRef.iWeiUnitShow]));

                for (DataBank data: bmrDatas) {
                    // ProductRef.getWeight maps the stored weight, and the result is divided by
                    // 10.0, so a mapped value of 655 prints as 65.5.
                    sb.append(String.format(TEMPLATE_BMI, ProductRef.getWeight(data.getWeight()) / 10., data.getDate(),
                            data.getTime()));
                }
                sb.append(DIVIDER);
            }

            if (bpmDatas != null && bpmDatas.size() > 0) {
                sb.append(TITLE_BPM);
                sb.append(HEADER_BPM);
                for (DataBank data: bpmDatas) {
                    // Only bit 0 of the ipd field is tested: ipd 0x03 prints "Y", and ipd 0x02
                    // prints "N".
                    String ipd = (data.getIpd() & 0x01) == 0x01 ? "Y" : "N";
                    sb.append(String.format(TEMPLATE_BPM, data.getSystonic(), data.getDiastonic(), data.getHeartrate(),
                            ipd, data.getDate(), data.getTime()));
                }
                sb.append(DIVIDER);
            }

            if (irtDatas != null && irtDatas.size() > 0) {
                sb.append(TITLE_IRT);
                // KI sections follow the "ki_unit" preference, while the CBT section below follows
                // "kdunit", the same key BBT uses.
                sb.append(mKiUnit ? HEADER_TEMP_C : HEADER_TEMP_F);

                for (DataBank data: irtDatas) {
                    if (mKiUnit) {
                        sb.append(String.format(TEMPLATE_TEMP_C, data.getTemperture() / 10.0f, data.getDate(),
                                data.getTime()));
                    } else {
                        sb.append(String.format(TEMPLATE_TEMP_F, data.getDiastonic() / 10.0f, data.getDate(),
                                data.getTime()));
                    }
                }
                sb.append(DIVIDER);
            }

            if (cbtDatas != null && cbtDatas.size() > 0) {
                sb.append(TITLE_CBT);
                // CBT shares mKdUnit with BBT but uses the tenth-based TEMP templates instead of
                // the hundredth-based BBT ones.
                sb.append(mKdUnit ? HEADER_TEMP_C : HEADER_TEMP_F);
                for (DataBank data: cbtDatas) {
                    if (mKdUnit) {
                        sb.append(String.format(TEMPLATE_TEMP_C, data.getTemperture() / 10.0f, data.getDate(),
                                data.getTime()));
                    } else {
                        sb.append(String.format(TEMPLATE_TEMP_F, data.getDiastonic() / 10.0f, data.getDate(),
                                data.getTime()));
                    }
                }
                sb.append(DIVIDER);
            }
            sb.append(END_MSG);
            // The finished report is stored for other code to send; the cast below requires the
            // page's context to be an EvvaVikActivity, or a ClassCastException is thrown.
            ProductRef.email_message = sb.toString();
            DialogSwitch.info((EvvaVikActivity)context, POP.NO_DATA.ordinal());
        }
    }

	/**
	 * Orders records newest first by their numeric datetime.
	 */
	private Comparator<DataBank> mComparator = new Comparator<DataBank>() {
		@Override
		public int compare(DataBank lhs, DataBank rhs) {
			// Long.compare avoids the overflow that subtracting two long datetimes could cause
			// when it is narrowed to an int; the right-hand side comes first, which gives
			// descending order.
			return Long.compare(rhs.getDatetime(), lhs.getDatetime());
		}
	};

    /**
     * Copies the tapped record into ProductRef's static result fields for the result screen, and
     * each case reads its unit preference afresh, so a unit changed after the list was built still
     * applies here.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ListAdapter adapter = (ListAdapter)(l.getAdapter());
        DataBank data = (DataBank)adapter.getItem(position);
        // The current product is set before the switch so that anything reading KwRef while the
        // result screen opens sees the tapped product.
        KwRef.setCurProduct(data.getProduct());

        switch (data.getProduct()) {
            case KG:
                // The mg/dL flag chooses which stored column becomes Systolic, matching the value
                // the row showed: systonic for mg/dL, diastonic for mmol/L.
                ProductRef.KGUNIT = SharedPrefsUtil.getValue(context, "kgunit", true);

                ProductRef.RESULT_ID = data.getId();
                ProductRef.resultDbName = data.getDbName();
                if (ProductRef.KGUNIT) {
                    ProductRef.Systolic = data.getSystonic();
                } else {
                    ProductRef.Systolic = data.getDiastonic();
                }
                ProductRef.resultDate = data.getDate();
                ProductRef.resultTime = data.getTime();
                // The screen type is set among the field assignments; for KG the INFO and ACPC
                // fields are written after it, so anything acting synchronously on the screen
                // change would see their old values.
                ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
                ProductRef.INFO = data.getIpd();
                ProductRef.ACPC = data.getHeartrate();
                break;

            case BBT:
                // BBT and CBT share the KdRef product switch and the "kdunit" scale flag; both raw
                // columns are handed over and the result screen picks one.
                KdRef.setProduct(KdRef.PRODUCT.BBT);
                ProductRef.Scale = SharedPrefsUtil.getValue(context, "kdunit", true);
                ProductRef.RESULT_ID = data.getId();
                ProductRef.resultDbName = data.getDbName();
                ProductRef.Systolic = data.getSystonic();
                ProductRef.Diastolic = data.getDiastonic();
                ProductRef.resultDate = data.getDate();
                ProductRef.resultTime = data.getTime();
                ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
                ProductRef.INFO = data.getIpd();
                break;

            case CBT:
                KdRef.setProduct(KdRef.PRODUCT.CBT);
                ProductRef.Scale = SharedPrefsUtil.getValue(context, "kdunit", true);
                ProductRef.RESULT_ID = data.getId();
                ProductRef.resultDbName = data.getDbName();
                ProductRef.Systolic = data.getSystonic();
                ProductRef.Diastolic = data.getDiastonic();
                // When bit 7 of ipd is set, the date and time are passed on as empty strings
                // instead of the record's own values.
                if ((data.getIpd() & 0x80) == 0x80) {
                    ProductRef.resultDate = "";
                    ProductRef.resultTime = "";
                } else {
                    ProductRef.resultDate = data.getDate();
                    ProductRef.resultTime = data.getTime();
                }
                ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
                ProductRef.INFO = data.getIpd();
                break;

            // KB reads no unit preference here; it hands over every body-composition field, and
            // the weight stays in stored form.
            case KB:
                ProductRef.RESULT_ID = data.getId();
                ProductRef.resultDbName = data.getDbName();
                ProductRef.Weight = data.getWeight();
                ProductRef.Bmi = data.getBmi();
                ProductRef.Fat = data.getFat();
                ProductRef.Visfat = data.getVisfat();
                ProductRef.Bone = data.getBone();
                ProductRef.Water = data.getWater();
                ProductRef.Muscle = data.getMuscle();
                ProductRef.Bmr = data.getBmr();
                ProductRef.resultDate = data.getDate();
                ProductRef.resultTime = data.getTime();
                ProductRef.INFO = data.getIpd();
                ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
                break;

            case KI:
                // KI history is always opened in FOREHEAD mode, matching readKiDataList, which
                // reads only the FOREHEAD database.
                KiRef.SelectMode = KiRef.MODE.FOREHEAD.ordinal();
                ProductRef.Scale = SharedPrefsUtil.getValue(context, "ki_unit", true);
                ProductRef.RESULT_ID = data.getId();
                ProductRef.resultDbName = data.getDbName();

                ProductRef.Systolic = data.getSystonic();
                ProductRef.Diastolic = data.getDiastonic();
                ProductRef.resultDate = data.getDate();
                ProductRef.resultTime = data.getTime();
                ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
                ProductRef.INFO = data.getIpd();
                break;

            case KP:
                ProductRef.is_mmHg = SharedPrefsUtil.getValue(context, "kpunit", true);
                ProductRef.RESULT_ID = data.getId();
                ProductRef.resultDbName = data.getDbName();
                ProductRef.Systolic = data.getSystonic();
                ProductRef.Diastolic = data.getDiastonic();
                ProductRef.Pulse = data.getHeartrate();
                ProductRef.INFO = data.getIpd();
                // IPD keeps only bit 0 as a boolean, while INFO keeps the whole ipd value.
                ProductRef.IPD = (data.getIpd() & 0x01) == 0x01;
                ProductRef.resultDate = data.getDate();
                ProductRef.resultTime = data.getTime();
                ProductRef.setScreenType(SCREEN_TYPE.HISTORY_TO_RESULT);
                break;
            default:
            	break;
        }
		
        // Voice playback runs for every product except KB, including products that reach the
        // default branch; a RemoteException is only printed.
        if (data.getProduct() != KwRef.PRODUCT.KB) {
            try {
                ((EvvaVikActivity)context).resultSpeaker(STATUS.VOICE_RESULT_AGO);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the KG database for ProductRef.userId, reads every matching row newest first (ties
     * broken by higher id first), and tags each DataBank with its product and database name so
     * that a tap can find the record again.
     */
    public static ArrayList<DataBank> readKgDataList(String selection, String whereArg[]) {
        String result_db_name = "kg_result_data_db_" + ProductRef.userId;
        DBConnection dbConnection = new DBConnection(context, result_db_name);
        SQLiteDatabase db = dbConnection.getReadableDatabase();
        // Passing null columns selects every column, and a null selection returns all rows.
        Cursor cursor = db.query(TABLE_NAME, null, selection, whereArg, null, null, "mydatetime DESC,ID DESC");

        // The heartrate slot carries the AC/PC flag that initData and the adapter test.
        int data[] = new int[5]; // id,systolic,diastolic,heartrate,info
        String result_date[] = new String[2];
        ArrayList<DataBank> resultData = new ArrayList<DataBank>();
        while (cursor.moveToNext()) {
            // The same mydatetime text is formatted twice, once with ProductRef.DATE_FORMAT for
            // the date and once with TIME_FORMAT for the time.
            result_date[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex(DATETIME)), ProductRef.DATE_FORMAT);
            result_date[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex(DATETIME)), ProductRef.TIME_FORMAT);
            data[0] = cursor.getInt(cursor.getColumnIndex("id"));
            data[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
            data[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
            data[3] = cursor.getInt(cursor.getColumnIndex("heartrate"));
            data[4] = cursor.getInt(cursor.getColumnIndex("ipd"));

            // The same data and result_date arrays are filled again for every row and passed to
            // each new DataBank.
            DataBank tmp = new DataBank(result_date, data, DataBank.TYPE.DEFAULT);
            tmp.setProduct(KwRef.PRODUCT.KG);
            tmp.setDbName(result_db_name);
            resultData.add(tmp);
        }

        // Cursor, database and connection are closed in that order once the loop has read every
        // row.
        cursor.close();
        db.close();
        dbConnection.close();

        return resultData;
    }

    /**
     * Builds the database name from KdRef's BBT name plus the user id, and otherwise reads rows
     * the same way as readKgDataList.
     */
    public static ArrayList<DataBank> readBbtDataList(String selection, String whereArg[]) {
        String result_db_name = KdRef.getDatabaseName(KdRef.PRODUCT.BBT) + ProductRef.userId;
        DBConnection dbConnection = new DBConnection(context, result_db_name);
        SQLiteDatabase db = dbConnection.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, selection, whereArg, null, null, "mydatetime DESC , ID DESC");
        int data[] = new int[5]; // id,systolic,diastolic,heartrate,info
        String result_date[] = new String[2];
        ArrayList<DataBank> resultData = new ArrayList<DataBank>();
        while (cursor.moveToNext()) {
            result_date[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex(DATETIME)), ProductRef.DATE_FORMAT);
            result_date[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex(DATETIME)), ProductRef.TIME_FORMAT);
            data[0] = cursor.getInt(cursor.getColumnIndex("id"));
            data[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
            data[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
            // Slot 3 is never assigned in this reader, so heartrate stays at the 0 the array was
            // created with.
            data[4] = cursor.getInt(cursor.getColumnIndex("ipd"));

            DataBank tmp = new DataBank(result_date, data, DataBank.TYPE.DEFAULT);
            tmp.setProduct(KwRef.PRODUCT.BBT);
            tmp.setDbName(result_db_name);
            resultData.add(tmp);
        }
        cursor.close();
        db.close();
        dbConnection.close();

        return resultData;
    }

    /**
     * KB rows use a ten-slot layout and the boolean DataBank constructor instead of the five-slot
     * DEFAULT form.
     */
    public static ArrayList<DataBank> readKbDataList(String selection, String whereArg[]) {
        String result_db_name = "kb_result_data_db_" + ProductRef.userId;
        DBConnection dbConnection = new DBConnection(context, result_db_name);
        SQLiteDatabase db = dbConnection.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, selection, whereArg, null, null, "mydatetime DESC , ID DESC");

        // The slot order must match what the boolean DataBank constructor expects; the date and
        // time parts are also passed here, besides the formatted date strings.
        int data[] = new int[10]; // id,year,month,day,hour,minute,second,systolic,diastolic,info
        String result_date[] = new String[2];
        ArrayList<DataBank> resultData = new ArrayList<DataBank>();
        while (cursor.moveToNext()) {
            result_date[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex(DATETIME)), ProductRef.DATE_FORMAT);
            result_date[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex(DATETIME)), ProductRef.TIME_FORMAT);
            data[0] = cursor.getInt(cursor.getColumnIndex("id"));
            data[1] = cursor.getInt(cursor.getColumnIndex("year"));
            data[2] = cursor.getInt(cursor.getColumnIndex("month"));
            data[3] = cursor.getInt(cursor.getColumnIndex("day"));
            data[4] = cursor.getInt(cursor.getColumnIndex("hour"));
            data[5] = cursor.getInt(cursor.getColumnIndex("minute"));
            data[6] = cursor.getInt(cursor.getColumnIndex("second"));
            data[7] = cursor.getInt(cursor.getColumnIndex("systonic"));
            data[8] = cursor.getInt(cursor.getColumnIndex("diastonic"));
            data[9] = cursor.getInt(cursor.getColumnIndex("ipd"));

            DataBank tmp = new DataBank(result_date, data, true);
            tmp.setProduct(KwRef.PRODUCT.KB);
            tmp.setDbName(result_db_name);
            resultData.add(tmp);
        }

        cursor.close();
        db.close();
        dbConnection.close();

        return resultData;
    }

    /**
     * Unlike the other readers, the database suffix comes from the "userid" shared preference,
     * which defaults to 0, instead of from ProductRef.userId.
     */
    public static ArrayList<DataBank> readKpDataList(String selection, String whereArg[]) {
        String result_db_name = "result_data_db_" + SharedPrefsUtil.getValue(context, "userid", 0);
        DBConnection dbConnection = new DBConnection(context, result_db_name);
        SQLiteDatabase db = dbConnection.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, selection, whereArg, null, null, "mydatetime DESC , ID DESC");

        int data[] = new int[5]; // id,systolic,diastolic,heartrate,info
        String result_date[] = new String[2];
        ArrayList<DataBank> resultData = new ArrayList<DataBank>();
        while (cursor.moveToNext()) {
            result_date[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex(DATETIME)), ProductRef.DATE_FORMAT);
            result_date[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex(DATETIME)), ProductRef.TIME_FORMAT);
            data[0] = cursor.getInt(cursor.getColumnIndex("id"));
            data[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
            data[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
            data[3] = cursor.getInt(cursor.getColumnIndex("heartrate"));
            data[4] = cursor.getInt(cursor.getColumnIndex("ipd"));

            DataBank tmp = new DataBank(result_date, data, DataBank.TYPE.DEFAULT);
            tmp.setProduct(KwRef.PRODUCT.KP);
            tmp.setDbName(result_db_name);
            resultData.add(tmp);
        }
        cursor.close();
        db.close();
        dbConnection.close();

        return resultData;
    }

    public static ArrayList<DataBank> readKiDataList(String selection, String whereArg[]) {
        // Only the FOREHEAD-mode database is read, so KI history never includes records stored
        // under another mode name.
        String result_db_name = "ki_result_data_db_" + KiRef.MODE.FOREHEAD.toString() + ProductRef.userId;
        DBConnection dbConnection = new DBConnection(context, result_db_name);
        SQLiteDatabase db = dbConnection.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, selection, whereArg, null, null, "mydatetime DESC , ID DESC");

        int data[] = new int[5]; // id,systolic,diastolic,heartrate,info
        String result_date[] = new String[2];
        ArrayList<DataBank> resultData = new ArrayList<DataBank>();
        while (cursor.moveToNext()) {
            result_date[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex(DATETIME)), ProductRef.DATE_FORMAT);
            result_date[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex(DATETIME)), ProductRef.TIME_FORMAT);
            data[0] = cursor.getInt(cursor.getColumnIndex("id"));
            data[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
            data[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
            data[4] = cursor.getInt(cursor.getColumnIndex("ipd"));

            DataBank tmp = new DataBank(result_date, data, DataBank.TYPE.DEFAULT);
            tmp.setProduct(KwRef.PRODUCT.KI);
            tmp.setDbName(result_db_name);
            resultData.add(tmp);
        }
        cursor.close();
        db.close();
        dbConnection.close();

        return resultData;
    }

    /**
     * Same as readBbtDataList except for the CBT database name and product tag; heartrate is
     * likewise left at 0.
     */
    public static ArrayList<DataBank> readCbtDataList(String selection, String whereArg[]) {
        String result_db_name = KdRef.getDatabaseName(KdRef.PRODUCT.CBT) + ProductRef.userId;
        DBConnection dbConnection = new DBConnection(context, result_db_name);
        SQLiteDatabase db = dbConnection.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, selection, whereArg, null, null, "mydatetime DESC , ID DESC");

        int data[] = new int[5]; // id,systolic,diastolic,heartrate,info
        String result_date[] = new String[2];
        ArrayList<DataBank> resultData = new ArrayList<DataBank>();
        while (cursor.moveToNext()) {
            result_date[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex(DATETIME)), ProductRef.DATE_FORMAT);
            result_date[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex(DATETIME)), ProductRef.TIME_FORMAT);
            data[0] = cursor.getInt(cursor.getColumnIndex("id"));
            data[1] = cursor.getInt(cursor.getColumnIndex("systonic"));
            data[2] = cursor.getInt(cursor.getColumnIndex("diastonic"));
            data[4] = cursor.getInt(cursor.getColumnIndex("ipd"));

            DataBank tmp = new DataBank(result_date, data, DataBank.TYPE.DEFAULT);
            tmp.setProduct(KwRef.PRODUCT.CBT);
            tmp.setDbName(result_db_name);
            resultData.add(tmp);
        }
        cursor.close();
        db.close();
        dbConnection.close();

        return resultData;
    }

    /**
     * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView value1;
        TextView value2;
        TextView value3;
        TextView unit1;
        TextView unit2;
        TextView unit3;
        ImageView acpc;
        ImageView ipd;
        ImageView level;
        TextView date;
        TextView time;
    }

    /**
     * Renders the merged history, reading its unit flags from shared preferences once when it is
     * built, so a preference change takes effect only with a new adapter.
     */
    static class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<DataBank> data;
        private boolean mKdUnit;
        private boolean mKiUnit;
        private boolean mKgUnit;
        private boolean mKpUnit;
        /**
         * Indexed by getWHODisplay(), so that value must lie between 0 and 6; entries 0 and 2
         * share the same drawable.
         */
        private final static int levelIcons[] = {
                R.drawable.view_list_leavel_1, R.drawable.view_list_leavel_2, R.drawable.view_list_leavel_1,
                R.drawable.view_list_leavel_3,
                R.drawable.view_list_leavel_4, R.drawable.view_list_leavel_5, R.drawable.view_list_leavel_6
        };

        /**
         * Maps each date string to its row shade; true rows get the green tint in getView, false
         * rows get white.
         */
        private HashMap<String, Boolean> bgColorMap;

        public ListAdapter(Context context, ArrayList<DataBank> apData) {
            mInflater = LayoutInflater.from(context);
            this.data = apData;
            mKdUnit = SharedPrefsUtil.getValue(context, "kdunit", true);
            mKiUnit = SharedPrefsUtil.getValue(context, "ki_unit", true);
            mKgUnit = SharedPrefsUtil.getValue(context, "kgunit", true);
            mKpUnit = SharedPrefsUtil.getValue(context, "kpunit", true);
            bgColorMap = new HashMap<String, Boolean>();
            boolean bgColor = true;

            // alternate the row background each time a new date starts
            for (int i = 0; i < apData.size(); i++) {
                DataBank cur = apData.get(i);
                // For example, dates D1, D1, D2, D3 give D1=true, D2=false and D3=true: the first
                // row starts true, and each date not yet in the map flips the shade. Dates are
                // contiguous because the list arrives sorted newest first.
                if (i != 0) {
                    if (!bgColorMap.containsKey(cur.getDate())) {
                        bgColor = !bgColor;
                    }
                }
                bgColorMap.put(cur.getDate(), bgColor);
            }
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
            // The position serves as the id, so ids are not stable when the list is rebuilt.
            return position;
        }

        /**
         * Recycled rows keep whatever visibility the previous product set, so every branch below
         * sets every child's visibility explicitly before filling in values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so layout parameters from the item's root are not
                // applied by the list.
                convertView = mInflater.inflate(R.layout.kw_list_item_history, null);
                holder = new ViewHolder();
                holder.value1 = (TextView)convertView.findViewById(R.id.value1);
                holder.unit1 = (TextView)convertView.findViewById(R.id.unit1);
                holder.value2 = (TextView)convertView.findViewById(R.id.value2);
                holder.unit2 = (TextView)convertView.findViewById(R.id.unit2);
                holder.value3 = (TextView)convertView.findViewById(R.id.value3);
                holder.unit3 = (TextView)convertView.findViewById(R.id.unit3);
                holder.acpc = (ImageView)convertView.findViewById(R.id.acpc);
                holder.ipd = (ImageView)convertView.findViewById(R.id.ipd);
                holder.level = (ImageView)convertView.findViewById(R.id.level);
                holder.date = (TextView)convertView.findViewById(R.id.date);
                holder.time = (TextView)convertView.findViewById(R.id.time);

                // The checkbox is hidden once at creation, and no branch shows it again.
                convertView.findViewById(R.id.checkBox).setVisibility(View.GONE);

                // Text sizes are applied only when a row is created; recycled rows keep the sizes
                // they were given then.
                holder.value1.setTextSize(ProductRef.listTeatSize);
                holder.value2.setTextSize(ProductRef.listTeatSize);
                holder.value3.setTextSize(ProductRef.listTeatSize);

                holder.unit1.setTextSize(ProductRef.listTeatSize * 0.8f);
                holder.unit2.setTextSize(ProductRef.listTeatSize * 0.8f);
                holder.unit3.setTextSize(ProductRef.listTeatSize * 0.8f);

                holder.date.setTextSize((float)(ProductRef.litTitleSize * 0.8));
                holder.time.setTextSize((float)(ProductRef.litTitleSize * 0.8));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            DataBank currentData = data.get(position);
            // Unboxing would throw if the date were missing; the constructor put every date of
            // this same list into the map, so the lookup succeeds only while the list is
            // unchanged.
            if (bgColorMap.get(currentData.getDate())) {
                convertView.setBackgroundColor(Color.argb(255, 214, 237, 219));
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }

            switch (data.get(position).getProduct()) {
                case KG:
                    holder.value1.setVisibility(View.VISIBLE);
                    holder.unit1.setVisibility(View.VISIBLE);
                    holder.value2.setVisibility(View.GONE);
                    holder.unit2.setVisibility(View.GONE);
                    holder.value3.setVisibility(View.GONE);
                    holder.unit3.setVisibility(View.GONE);
                    holder.acpc.setVisibility(View.GONE);
                    holder.level.setVisibility(View.GONE);
                    holder.ipd.setVisibility(View.GONE);
                    holder.date.setVisibility(View.VISIBLE);
                    holder.time.setVisibility(View.VISIBLE);

                    if(mKgUnit){
                    	// Integer division drops the tenths, so 1234 shows "123" mg/dL; the mmol/L
                    	// branch divides by 10f, so 68 shows "6.8".
                    	holder.value1.setText(String.valueOf(currentData.getSystonic() / 10));
                    	holder.unit1.setText("mg/dL");
                    } else {
                    	holder.value1.setText(String.valueOf(currentData.getDiastonic() / 10f));
                    	holder.unit1.setText("mmol/L");
                    }

                    // The icon appears only for a heartrate of exactly 1, while the report prints
                    // "PC" for any non-zero value.
                    if (currentData.getHeartrate() == 1)
                        holder.acpc.setVisibility(View.VISIBLE);
                    holder.date.setText(currentData.getDate());
                    holder.time.setText(currentData.getTime());
                    break;

                case BBT:
                    holder.value1.setVisibility(View.VISIBLE);
                    holder.unit1.setVisibility(View.VISIBLE);
                    holder.value2.setVisibility(View.GONE);
                    holder.unit2.setVisibility(View.GONE);
                    holder.value3.setVisibility(View.GONE);
                    holder.unit3.setVisibility(View.GONE);
                    holder.acpc.setVisibility(View.GONE);
                    holder.level.setVisibility(View.GONE);
                    holder.ipd.setVisibility(View.GONE);
                    holder.date.setVisibility(View.VISIBLE);
                    holder.time.setVisibility(View.VISIBLE);

                    if (mKdUnit) {
                        // The Celsius branch reads the temperature field and the Fahrenheit branch
                        // reads diastonic, both in hundredths; %4.1f rounds 3652 to "36.5".
                        holder.value1.setText(String.format("%4.1f", currentData.getTemperture() / 100f));
                        holder.unit1.setText("\u2103");
                    } else {
                        holder.value1.setText(String.format("%4.1f", currentData.getDiastonic() / 100f));
                        holder.unit1.setText("\u2109");
                    }

                    holder.date.setText(currentData.getDate());
                    holder.time.setText(currentData.getTime());
                    break;

                case CBT:
                    holder.value1.setVisibility(View.VISIBLE);
                    holder.unit1.setVisibility(View.VISIBLE);
                    holder.value2.setVisibility(View.GONE);
                    holder.unit2.setVisibility(View.GONE);
                    holder.value3.setVisibility(View.GONE);
                    holder.unit3.setVisibility(View.GONE);
                    holder.acpc.setVisibility(View.GONE);
                    holder.level.setVisibility(View.GONE);
                    holder.ipd.setVisibility(View.GONE);
                    holder.date.setVisibility(View.VISIBLE);
                    holder.time.setVisibility(View.VISIBLE);

                    if (mKdUnit) {
                        // CBT values are in tenths, so 365 shows as "36.5".
                        holder.value1.setText(String.format("%4.1f", currentData.getTemperture() / 10f));
                        holder.unit1.setText("\u2103");
                    } else {
                        holder.value1.setText(String.format("%4.1f", currentData.getDiastonic() / 10f));
                        holder.unit1.setText("\u2109");
                    }

                    holder.date.setText(currentData.getDate());
                    holder.time.setText(currentData.getTime());
                    break;

                case KB:
                    holder.value1.setVisibility(View.VISIBLE);
                    holder.unit1.setVisibility(View.VISIBLE);
                    holder.value2.setVisibility(View.GONE);
                    holder.unit2.setVisibility(View.GONE);
                    holder.value3.setVisibility(View.GONE);
                    holder.unit3.setVisibility(View.GONE);
                    holder.acpc.setVisibility(View.GONE);
                    holder.level.setVisibility(View.GONE);
                    holder.ipd.setVisibility(View.GONE);
                    holder.date.setVisibility(View.VISIBLE);
                    holder.time.setVisibility(View.VISIBLE);

                    // A stored weight of 0 leaves the value blank, while the unit label is still
                    // shown.
                    if (currentData.getWeight() == 0) {
                        holder.value1.setText("");
                    } else {
                        holder.value1.setText(String.format("%4.1f", ProductRef.getWeight(currentData.getWeight()) / 10.));
                    }
                    holder.unit1.setText(ProductRef.WeiUnit[ProductRef.iWeiUnitShow]);
                    holder.date.setText(currentData.getDate());
                    holder.time.setText(currentData.getTime());
                    break;
                case KI:
                    holder.value1.setVisibility(View.VISIBLE);
                    holder.unit1.setVisibility(View.VISIBLE);
                    holder.value2.setVisibility(View.GONE);
                    holder.unit2.setVisibility(View.GONE);
                    holder.value3.setVisibility(View.GONE);
                    holder.unit3.setVisibility(View.GONE);
                    holder.acpc.setVisibility(View.GONE);
                    holder.level.setVisibility(View.GONE);
                    holder.ipd.setVisibility(View.GONE);
                    holder.date.setVisibility(View.VISIBLE);
                    holder.time.setVisibility(View.VISIBLE);

                    if (mKiUnit) {
                        holder.value1.setText(String.format("%4.1f", currentData.getTemperture() / 10f));
                        holder.unit1.setText("\u2103");
                    } else {
                        holder.value1.setText(String.format("%4.1f", currentData.getDiastonic() / 10f));
                        holder.unit1.setText("\u2109");
                    }

                    holder.date.setText(currentData.getDate());
                    holder.time.setText(currentData.getTime());
                    break;
                case KP:
                    holder.value1.setVisibility(View.VISIBLE);
                    holder.unit1.setVisibility(View.VISIBLE);
                    holder.value2.setVisibility(View.VISIBLE);
                    holder.unit2.setVisibility(View.VISIBLE);
                    holder.value3.setVisibility(View.VISIBLE);
                    // The pulse value is shown without a unit label, and the level icon is enabled
                    // only for KP rows.
                    holder.unit3.setVisibility(View.GONE);
                    holder.acpc.setVisibility(View.GONE);
                    holder.level.setVisibility(View.VISIBLE);
                    holder.ipd.setVisibility(View.GONE);
                    holder.date.setVisibility(View.VISIBLE);
                    holder.time.setVisibility(View.VISIBLE);
                    holder.date.setText(currentData.getDate());
                    holder.time.setText(currentData.getTime());
                    if (mKpUnit) {
                        holder.unit1.setText("mmHg");
                        holder.unit2.setText("mmHg");
                        holder.value1.setText(String.valueOf(currentData.getSystonic()));
                        holder.value2.setText(String.valueOf(currentData.getDiastonic()));
                    } else {
                        holder.unit1.setText("kPa");
                        holder.unit2.setText("kPa");
                        // mmHg to kPa
                        holder.value1.setText(String.format("%3.1f", currentData.getSystonic() / 7.5f));
                        // Dividing by 7.5 converts 120 mmHg to "16.0" and 80 mmHg to "10.7".
                        holder.value2.setText(String.format("%3.1f", currentData.getDiastonic() / 7.5f));
                    }
                    holder.value3.setText(String.valueOf(currentData.getHeartrate()));

                    // The ipd icon was reset to GONE above and is shown only when bit 0 is set.
                    if ((currentData.getIpd() & 0x01) == 0x01)
                        holder.ipd.setVisibility(View.VISIBLE);

                    // getWHODisplay() selects the level drawable; a value outside 0..6 throws
                    // ArrayIndexOutOfBoundsException.
                    holder.level.setImageResource(levelIcons[currentData.getWHODisplay()]);
                    break;
                default:
                    break;
            }
            return convertView;
        }
    }
}

/*
 * Updates one stored result row through the DBConnection helpers. The changeTo that takes an int
 * and a long picks the table from the PID constant at ordinal pid and writes info into column
 * "ipd" of row id. The changeTo that takes an int and a String writes to the key table instead, at
 * the current ProductRef.RESULT_ID.
 */
package evvavik.misc;

import android.content.ContentValues;
import android.content.Context;

import evvavik.PID;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ki.KiRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.DBConnection4Lock;

public class DataEdit {
    Context context;
    public DataEdit(Context context) {
        this.context = context;
    }


    public  void changeTo(int pid, long id,int info)
    {
        ContentValues locValues = new ContentValues();
        locValues.put("ipd", info);
        // pid is an ordinal into PID.values(); a value outside that range throws
        // ArrayIndexOutOfBoundsException, and constants without a case leave the data untouched.
        switch (PID.values()[pid])
        {
            case KP:
                DBConnection.editDb(context, locValues, "result_data_db_", id, true);
                break;
            case KB:
                DBConnection.editDb(context, locValues, "kb_result_data_db_", id, true);
                break;
            case KI:
                System.out.println("ProductRef.RESULT_ID " + ProductRef.RESULT_ID + " " + info);

                // The KI table name ends with the name of the mode at index KiRef.SelectMode, so
                // each mode writes to its own table.
                DBConnection.editDb(context, locValues, "ki_result_data_db_"+ KiRef.MODE.values()[KiRef.SelectMode].toString(), id, true);

                break;
            case KG:
                DBConnection.editDb(context, locValues, "kg_result_data_db_", id, true);
                break;

            case OUWATCH:
                DBConnection.editDb(context, locValues, ProductRef.resultDbName, id, false);
                break;
            case KD:
                DBConnection.editDb(context, locValues, KdRef.getDatabaseName(), id, true);
                break;
            default:
                break;
        }

    }

    public  void changeTo(int pid, String info)
    {
        ContentValues locValues = new ContentValues();
        System.out.println("ststus " + pid);
        // The int goes into column info and the String into column keyName.
        locValues.put("info", pid);
        locValues.put("keyName",info);
        DBConnection4Lock.editDb(context, locValues, "result_data_db_key", ProductRef.RESULT_ID);


    }

}

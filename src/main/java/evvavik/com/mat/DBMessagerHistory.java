/*
 * Loads the stored message history into the parallel static arrays of SharedPrefsUtil, newest
 * first, for other code to display. ContactsDb must run first to supply the Context, then db()
 * reads the "history" database and resolves each sender id to a name through the "user" database.
 * Both databases are opened and closed within each db() call.
 */
package evvavik.com.mat;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;

public class DBMessagerHistory {

    static SQLiteDatabase db, dbuser;
    static int retry;

    private Context context;
    SharedPreferences sharedPreferences;

    /**
     * Must be called before db(), which builds its DBConnection from this context.
     */
    public void ContactsDb(Context context){
        this.context = context;
    }

    public void db(){
        DBConnection dbConnection = new DBConnection(context,"history");
        retry = 0;

        db = dbConnection.getReadableDatabase();
        dbuser = new DBConnection(context,"user").getReadableDatabase();

        // Sorts by mydatetime descending and then by id descending, so messages with the same
        // timestamp keep a stable newest-first order.
        Cursor cursor = db.query("history",
                null, null, null, null, null, "mydatetime"+" DESC"+" , "+"id"+" DESC");


        // All five arrays are sized to the row count, so index i in each one describes the same
        // message. For example, three history rows give arrays of length 3, with index 0 holding
        // the newest message.
        SharedPrefsUtil.messagerHistoryMsg = new String[cursor.getCount()];
        SharedPrefsUtil.messagerHistorSPK_ID = new String[cursor.getCount()];
        SharedPrefsUtil.messagerHistoryFrom = new String[cursor.getCount()];

        SharedPrefsUtil.messagerHistoryDate = new String[cursor.getCount()];
        SharedPrefsUtil.messagerHistoryTime = new String[cursor.getCount()];

        // The count matches the row count, and it is 0 when the table is empty.
        SharedPrefsUtil.messagerHistoryCount =  SharedPrefsUtil.messagerHistoryMsg.length;

        int row = 0;
        if (cursor.getCount() > 0) {
            String[] arrayData = new String[7];
            String[] arrayDateTime = new String[2];

            while(cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("Fid"));
                // The sender id is bound through the ? placeholder rather than joined into the SQL
                // text.
                String query = "SELECT "+ "name" +" FROM "+ "user" + " WHERE "+ "Fid" +" = ?";
                Cursor cursorUser = dbuser.rawQuery(query, new String[]{id});
                // The same stored timestamp is formatted twice, once with ProductRef.DATE_FORMAT
                // and once with TIME_FORMAT, giving separate date and time strings.
                arrayDateTime[0] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
                arrayDateTime[1] = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);
                // Show the contact's name when known, otherwise the raw sender id
                if (cursorUser.moveToNext()) {
                    arrayData[0] = cursorUser.getString(cursorUser.getColumnIndex("name"));
                } else {
                    arrayData[0] = cursor.getString(cursor.getColumnIndex("Fid"));
                }
                cursorUser.close();
                arrayData[1] = cursor.getString(cursor.getColumnIndex("msg"));
                arrayData[2] = cursor.getString(cursor.getColumnIndex("id"));

                SharedPrefsUtil.messagerHistoryFrom[row] = arrayData[0];
                SharedPrefsUtil.messagerHistoryMsg[row] = arrayData[1];
                SharedPrefsUtil.messagerHistorSPK_ID[row] = arrayData[2];
                SharedPrefsUtil.messagerHistoryDate[row] = arrayDateTime[0];
                SharedPrefsUtil.messagerHistoryTime[row] = arrayDateTime[1];

                
                // row advances once per history row, in step with the cursor, so it never exceeds
                // the array length.
                row++;
            }
            cursor.close();
        }
        db.close();
        dbuser.close();
    }
}

/*
 * Stores DdcRecord objects in the SQLite table DdcRecords, one row per record keyed by _id. save
 * picks insert or update by whether the record has an id, and the query methods turn cursor rows
 * back into records through one mapper. Times are written as whole seconds. Each measurement group
 * is written only when its timestamp is set and read back only when its timestamp column is not
 * NULL, so that column marks the group as present. DdcRecord closes this DAO after each call.
 */
package evvavik.com.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DdcRecordDao extends DaoHelper {

    private static final String TAG = DdcRecordDao.class.getSimpleName();

    public DdcRecordDao(Context context) {
        super(context);
    }

    /**
     * Insert returns a new instance with the generated id, and update returns the passed instance.
     * Updating an id that has no row throws IllegalArgumentException.
     */
    public DdcRecord save(DdcRecord readRecord) {
        if (readRecord.getId() == null) {
            return createNewDdcRecord(getWritableDatabase(), readRecord);
        } else {
            return updateExistingDdcRecord(getWritableDatabase(), readRecord);
        }
    }

    /**
     * id must be non-null because of toString. Returns null unless exactly one row matches, and
     * the cursor is closed on every path.
     */
    public DdcRecord findById(Long id) {

        DdcRecord readRecord = null;

        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(
                    "DdcRecords",
                    null,
                    "_id = ?",
                    new String[]{id.toString()},
                    null,
                    null,
                    null
            );

            if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                readRecord = createDdcRecordFromCursorData(cursor);
            }
        } finally {
            closeCursor(cursor);
        }

        return readRecord;
    }

    /**
     * Lists the newest sessions first by measuredAt and returns an empty list when the table has
     * no rows.
     */
    public List<DdcRecord> findAll() {
        List<DdcRecord> readRecords = new ArrayList<DdcRecord>();

        Cursor cursor = null;

        try {
            cursor = getReadableDatabase().query(
                    "DdcRecords",
                    null,
                    null,
                    null,
                    null,
                    null,
                    "measuredAt desc"
            );

            while (cursor.moveToNext()) {
                readRecords.add(createDdcRecordFromCursorData(cursor));
            }
        } finally {
            closeCursor(cursor);
        }

        Log.d(TAG, "Found " + readRecords.size() + " readRecords");

        return readRecords;
    }

    /**
     * A record without an id is ignored, and deleting an id that has no row changes nothing and
     * raises no error.
     */
    public void delete(DdcRecord readRecord) {
        if (readRecord.getId() != null) {
            Log.d(TAG, "Delete DdcRecord with id of '" + readRecord.getId() + "'");

            SQLiteDatabase db = getWritableDatabase();

            db.delete(
                    "DdcRecords",
                    "_id = ?",
                    new String[]{readRecord.getId().toString()}
            );
        }
    }

    /* Private helper methods */

    private DdcRecord createNewDdcRecord(SQLiteDatabase db, DdcRecord readRecord) {

        Log.d(TAG, "Creating new DdcRecord with id of '" + readRecord.getId() + "'");

        long newId = db.insert("DdcRecords", null, createContentValues(readRecord));

        return new DdcRecord(newId, readRecord);
    }

    private DdcRecord updateExistingDdcRecord(SQLiteDatabase db, DdcRecord readRecord) {

        Log.d(TAG, "Update DdcRecord with id of '" + readRecord.getId() + "'");

        // Columns of groups left out of the ContentValues are not touched, so an existing row
        // keeps its old values for any group whose time is null on the record.
        long updated = db.update(
                "DdcRecords",
                createContentValues(readRecord),
                "_id=?",
                new String[]{String.valueOf(readRecord.getId())}
        );

        if (updated == 0) {
            throw new IllegalArgumentException("DdcRecord id must exist in db");
        }

        return readRecord;
    }

    /**
     * measuredAt must be non-null, and ipd must be non-null whenever measuredAtBpm is set, because
     * both are dereferenced here.
     */
    private ContentValues createContentValues(DdcRecord readRecord) {
        ContentValues values = new ContentValues();

        values.put("cardId", readRecord.getCardId());
        values.put("cardType", readRecord.getCardType());
        values.put("dccSn", readRecord.getDccSn());

        // Times are stored in seconds
        values.put("measuredAt", TimeUnit.MILLISECONDS.toSeconds(readRecord.getMeasuredAt().getTime()));

        // toSeconds truncates, so 1,700,000,000,999 ms becomes 1,700,000,000 s. Each group below
        // is added only when its time is set, and ipd is stored as 1 or 0.
        if(null != readRecord.getMeasuredAtBpm()) {
            values.put("measuredAtBpm", TimeUnit.MILLISECONDS.toSeconds(readRecord.getMeasuredAtBpm().getTime()));
            values.put("sysP", readRecord.getSysP());
            values.put("diaP", readRecord.getDiaP());
            values.put("pulse", readRecord.getPulse());
            values.put("ipd", readRecord.getIpd() ? 1 : 0);
        }

        if(null != readRecord.getMeasuredAtTmm()) {
            values.put("measuredAtTmm", TimeUnit.MILLISECONDS.toSeconds(readRecord.getMeasuredAtTmm().getTime()));
            values.put("temp", readRecord.getTemp());
        }

        if(null != readRecord.getMeasuredAtBmi()) {
            values.put("measuredAtBmi", TimeUnit.MILLISECONDS.toSeconds(readRecord.getMeasuredAtBmi().getTime()));
            values.put("weight", readRecord.getWeight());
        }

        if(null != readRecord.getMeasuredAtGlu()) {
            values.put("measuredAtGlu", TimeUnit.MILLISECONDS.toSeconds(readRecord.getMeasuredAtGlu().getTime()));
            values.put("glucose", readRecord.getGlucose());
            values.put("acpc", readRecord.getAcpc());
        }

        return values;
    }

    /**
     * Rebuilds a record from the cursor's current row. A group whose time column is NULL keeps all
     * its fields null, so it also stays absent on the next save.
     */
    private DdcRecord createDdcRecordFromCursorData(Cursor cursor) {
        Long id = cursor.getLong(cursor.getColumnIndex("_id"));
        Long cardId = cursor.getLong(cursor.getColumnIndex("cardId"));
        Integer cardType = cursor.getInt(cursor.getColumnIndex("cardType"));
        String dccSn = cursor.getString(cursor.getColumnIndex("dccSn"));

        // 一次量測多個生理資料
        Date measuredAt = new Date(TimeUnit.SECONDS.toMillis(cursor.getInt(cursor.getColumnIndex("measuredAt"))));

        // BPM 量測時間
        Date measuredAtBpm = null;
        Integer sysP = null, diaP = null, pulse = null;
        Boolean ipd = null; // 1 代表優先順序
        // The BPM time column alone decides whether the blood-pressure values are read; ipd is
        // true only for a stored 1.
        if(!cursor.isNull(cursor.getColumnIndex("measuredAtBpm"))) {
            measuredAtBpm = new Date(TimeUnit.SECONDS.toMillis(cursor.getInt(cursor.getColumnIndex("measuredAtBpm"))));
            // 收縮壓
            sysP = cursor.getInt(cursor.getColumnIndex("sysP"));
            // 舒張壓
            diaP = cursor.getInt(cursor.getColumnIndex("diaP"));
            // 脈搏
            pulse = cursor.getInt(cursor.getColumnIndex("pulse"));
            // 優先順序
            ipd = cursor.getInt(cursor.getColumnIndex("ipd")) == 1;
        }

        // 額溫 量測時間
        Date measuredAtTmm = null;
        Float temp = null;
        if(!cursor.isNull(cursor.getColumnIndex("measuredAtTmm"))) {
            measuredAtTmm = new Date(TimeUnit.SECONDS.toMillis(cursor.getInt(cursor.getColumnIndex("measuredAtTmm"))));
            // 體溫
            temp = cursor.getFloat(cursor.getColumnIndex("temp"));
        }

        // Bmi 量測時間
        Date measuredAtBmi = null;
        Float weight = null;
        if(!cursor.isNull(cursor.getColumnIndex("measuredAtBmi"))) {
            measuredAtBmi = new Date(TimeUnit.SECONDS.toMillis(cursor.getInt(cursor.getColumnIndex("measuredAtBmi"))));
            // 體重(BMI)
            weight = cursor.getFloat(cursor.getColumnIndex("weight"));
        }

        // 血糖 量測時間
        Date measuredAtGlu = null;
        Integer glucose = null, acpc = null;
        if(!cursor.isNull(cursor.getColumnIndex("measuredAtGlu"))) {
            measuredAtGlu = new Date(TimeUnit.SECONDS.toMillis(cursor.getInt(cursor.getColumnIndex("measuredAtGlu"))));
            // Glucose
            glucose = cursor.getInt(cursor.getColumnIndex("glucose"));
            // 飯前 飯後
            acpc = cursor.getInt(cursor.getColumnIndex("acpc"));
        }

        // Uses the full-row constructor so the id read from _id is kept and a later save updates
        // this row.
        return new DdcRecord(id, cardId, cardType, dccSn, measuredAt, measuredAtBpm, sysP, diaP, pulse,
                ipd, measuredAtTmm, temp, measuredAtBmi, weight, measuredAtGlu, glucose, acpc);
    }
}

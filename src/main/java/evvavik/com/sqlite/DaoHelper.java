/*
 * Creates and migrates the SQLite database named in DatabaseConstants, holding health cards,
 * insurance cards and DdcRecords. The schema strings are built by concatenating column names with
 * type fragments, and onCreate runs the three CREATE statements. onUpgrade either applies the
 * single ALTER step from version 4 or drops and recreates all tables. closeCursor is a shared
 * null-tolerant helper for subclasses.
 */
package evvavik.com.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DaoHelper extends SQLiteOpenHelper implements DatabaseConstants {
    /**
     * Each fragment starts with a space so it can be appended straight after a column name, e.g.
     * cardId + TEXT_TYPE + NOT_NULL gives "cardId TEXT NOT NULL".
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String REAL_TYPE = " REAL";
    private static final String PRIMARY_KEY =" PRIMARY KEY";
    private static final String NOT_NULL = " NOT NULL";
    private static final String UNIQUE = " UNIQUE";
    private static final String COMMA_SEP = ",";

    /**
     * The last column has no COMMA_SEP before the closing parenthesis, so adding a column after
     * birthday needs a separator inserted.
     */
    private static final String SQL_CREATE_HEALTH_CARDS =
            "CREATE TABLE " + HealthCardsEntry.TABLE_NAME + " (" +
                    HealthCardsEntry._ID + INTEGER_TYPE + PRIMARY_KEY + COMMA_SEP+
                    HealthCardsEntry.COLUMN_NAME_FIRST_NAME + TEXT_TYPE + NOT_NULL + COMMA_SEP+
                    HealthCardsEntry.COLUMN_NAME_LAST_NAME + TEXT_TYPE + NOT_NULL + COMMA_SEP +
                    HealthCardsEntry.COLUMN_NAME_CARD_ID + TEXT_TYPE + NOT_NULL + UNIQUE + COMMA_SEP +
                    HealthCardsEntry.COLUMN_NAME_GENDER+ INTEGER_TYPE + COMMA_SEP +
                    HealthCardsEntry.COLUMN_NAME_HEIGHT + INTEGER_TYPE + COMMA_SEP +
                    HealthCardsEntry.COLUMN_NAME_BIRTHDAY+ TEXT_TYPE +
                    " )";

    private static final String SQL_DELETE_HEALTH_CARDS =
            "DROP TABLE IF EXISTS " + HealthCardsEntry.TABLE_NAME;

    private static final String SQL_CREATE_INSURANCE_CARDS =
            "CREATE TABLE " + InsuranceCardsEntry.TABLE_NAME + " (" +
                    InsuranceCardsEntry._ID + INTEGER_TYPE + PRIMARY_KEY+ COMMA_SEP+
                    InsuranceCardsEntry.COLUMN_NAME_NAME+ TEXT_TYPE + NOT_NULL + COMMA_SEP+
                    InsuranceCardsEntry.COLUMN_NAME_ROC_ID+ TEXT_TYPE + NOT_NULL + COMMA_SEP+
                    InsuranceCardsEntry.COLUMN_NAME_CARD_ID+ TEXT_TYPE + COMMA_SEP+
                    InsuranceCardsEntry.COLUMN_NAME_BIRTHDAY+ TEXT_TYPE +
                    " )";

    private static final String SQL_DELETE_INSURANCE_CARDS =
            "DROP TABLE IF EXISTS " + InsuranceCardsEntry.TABLE_NAME;

    private static final String SQL_CREATE_DDC_RECORDS =
            "CREATE TABLE " +DdcRecordsEntry. TABLE_NAME+ " (" +
                    DdcRecordsEntry._ID + INTEGER_TYPE + PRIMARY_KEY + COMMA_SEP+
                    DdcRecordsEntry.COLUMN_NAME_CARD_ID + INTEGER_TYPE + NOT_NULL + COMMA_SEP+
                    DdcRecordsEntry.COLUMN_NAME_CARD_TYPE + INTEGER_TYPE + NOT_NULL + COMMA_SEP+
                    DdcRecordsEntry.COLUMN_NAME_DCC_SN + TEXT_TYPE + COMMA_SEP+
                    DdcRecordsEntry.COLUMN_NAME_MEASURED_AT + INTEGER_TYPE + COMMA_SEP+
                    DdcRecordsEntry.COLUMN_NAME_MEASURED_AT_BPM+ INTEGER_TYPE + COMMA_SEP+
                    DdcRecordsEntry.COLUMN_NAME_SYS_P+ INTEGER_TYPE + COMMA_SEP+
                    DdcRecordsEntry.COLUMN_NAME_DIA_P+ INTEGER_TYPE + COMMA_SEP+
                    DdcRecordsEntry.COLUMN_NAME_PULSE+ INTEGER_TYPE + COMMA_SEP+
                    DdcRecordsEntry.COLUMN_NAME_IPD+ INTEGER_TYPE + COMMA_SEP+
                    DdcRecordsEntry.COLUMN_NAME_MEASURED_AT_TMM+ INTEGER_TYPE + COMMA_SEP+
                    DdcRecordsEntry.COLUMN_NAME_TEMP+ REAL_TYPE + COMMA_SEP+
                    DdcRecordsEntry.COLUMN_NAME_MEASURED_AT_BMI+ INTEGER_TYPE + COMMA_SEP+
                    DdcRecordsEntry.COLUMN_NAME_WEIGHT+ REAL_TYPE + COMMA_SEP+
                    DdcRecordsEntry.COLUMN_NAME_MEASURED_AT_GLU+ INTEGER_TYPE + COMMA_SEP+
                    DdcRecordsEntry.COLUMN_NAME_GLUCOSE+ INTEGER_TYPE+ COMMA_SEP+
                    DdcRecordsEntry.COLUMN_NAME_ACPC+ INTEGER_TYPE+
                    " )";

    private static final String SQL_DELETE_DDC_RECORDS =
            "DROP TABLE IF EXISTS " +DdcRecordsEntry.TABLE_NAME;

    /**
     * Adds dccSn to an existing DdcRecords table; fresh databases already get that column from
     * SQL_CREATE_DDC_RECORDS.
     */
    private static final String SQL_UPGRADE_5 =
            "ALTER TABLE " +DdcRecordsEntry.TABLE_NAME +" ADD "+DdcRecordsEntry.COLUMN_NAME_DCC_SN+TEXT_TYPE;


    public DaoHelper(Context context) {
        // When the database is opened, SQLiteOpenHelper compares DATABASE_VERSION with the stored
        // version. It calls onCreate for a new file, or onUpgrade when the stored version is
        // lower.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_HEALTH_CARDS);
        sqLiteDatabase.execSQL(SQL_CREATE_INSURANCE_CARDS);
        sqLiteDatabase.execSQL(SQL_CREATE_DDC_RECORDS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All migration statements run in one transaction, so a failure partway through leaves no
        // half-dropped tables committed.
        db.beginTransaction();
        if (newVersion > oldVersion) {
            // Only version 4 is migrated in place, e.g. 4 to 5 runs the ALTER. Any other older
            // version, such as 3, falls to default and drops all three tables, losing every stored
            // row.
            switch (oldVersion) {
                case 4:
                    db.execSQL(SQL_UPGRADE_5);
                    break;
                default:
                    recreateDb(db);
                    break;
            }
        }else{
            recreateDb(db);
        }
        // Marking success before endTransaction is what commits the work; without it
        // endTransaction rolls everything back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    private void recreateDb(SQLiteDatabase db) {
        // IF EXISTS lets the drops succeed even when a table is absent, and onCreate then rebuilds
        // all three from the current schema.
        db.execSQL(SQL_DELETE_HEALTH_CARDS);
        db.execSQL(SQL_DELETE_INSURANCE_CARDS);
        db.execSQL(SQL_DELETE_DDC_RECORDS);
        onCreate(db);
    }

    /**
     * Accepts null so callers can close in a finally block even when the query never returned a
     * cursor.
     */
    protected void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}

/*
 * Shared names for the database file, its schema version, and the three tables and their columns,
 * which DaoHelper uses to build its SQL. Each table class inherits _ID from BaseColumns, which
 * DaoHelper makes the INTEGER PRIMARY KEY.
 */
package evvavik.com.sqlite;

import android.provider.BaseColumns;

public interface DatabaseConstants {
    String DATABASE_NAME = "OUHospital.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs. DaoHelper migrates
     * in place only from 4, so an upgrade from any other version drops all data.
     */
    int DATABASE_VERSION = 5;

    public static abstract class HealthCardsEntry implements BaseColumns {
        public final static String TABLE_NAME = "HealthCards";
        public final static String COLUMN_NAME_FIRST_NAME = "firstName";
        public final static String COLUMN_NAME_LAST_NAME = "lastName";
        public final static String COLUMN_NAME_CARD_ID = "cardId";
        public final static String COLUMN_NAME_GENDER = "gender";
        public final static String COLUMN_NAME_HEIGHT = "height";
        public final static String COLUMN_NAME_BIRTHDAY = "birthday";
    }

    public static abstract class InsuranceCardsEntry implements BaseColumns {
        public final static String TABLE_NAME = "InsuranceCards";
        public final static String COLUMN_NAME_NAME = "name";
        public final static String COLUMN_NAME_ROC_ID= "rocId";
        /**
         * Same column name as the health-card cardId, but without the UNIQUE or NOT NULL
         * constraints.
         */
        public final static String COLUMN_NAME_CARD_ID = "cardId";
        public final static String COLUMN_NAME_BIRTHDAY = "birthday";
    }

    public static abstract class DdcRecordsEntry implements BaseColumns {
        public final static String TABLE_NAME = "DdcRecords";
        /**
         * Declared INTEGER here, whereas both card tables store cardId as TEXT.
         */
        public final static String COLUMN_NAME_CARD_ID = "cardId";
        public final static String COLUMN_NAME_CARD_TYPE = "cardType";
        public final static String COLUMN_NAME_DCC_SN = "dccSn";
        public final static String COLUMN_NAME_MEASURED_AT = "measuredAt";
        public final static String COLUMN_NAME_MEASURED_AT_BPM = "measuredAtBpm";
        public final static String COLUMN_NAME_SYS_P = "sysP";
        public final static String COLUMN_NAME_DIA_P = "diaP";
        public final static String COLUMN_NAME_PULSE = "pulse";
        public final static String COLUMN_NAME_IPD = "ipd";
        public final static String COLUMN_NAME_MEASURED_AT_TMM = "measuredAtTmm";
        /**
         * temp and weight are the only REAL columns; the other measurement fields are INTEGER.
         */
        public final static String COLUMN_NAME_TEMP = "temp";
        public final static String COLUMN_NAME_MEASURED_AT_BMI = "measuredAtBmi";
        public final static String COLUMN_NAME_WEIGHT = "weight";
        public final static String COLUMN_NAME_MEASURED_AT_GLU = "measuredAtGlu";
        public final static String COLUMN_NAME_GLUCOSE = "glucose";
        public final static String COLUMN_NAME_ACPC = "acpc";
    }
}

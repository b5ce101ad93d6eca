/*
 * Byte map of the 156-byte card record, giving each field's start offset and length. Offsets are
 * not in field order. Offsets 10–11, 53–67 and 72–139 hold no field, and the bed number ends
 * exactly at LENGTH_ALL.
 */
package norveto.main.dcc.formats;

public interface TyvhCardFormatInterface {
    int ADDR_COUNTRY   = 0;
    int LENGTH_COUNTRY = 3;
    int ADDR_GEOUP   = ADDR_COUNTRY   + LENGTH_COUNTRY;
    int LENGTH_GEOUP = 2;
    int ADDR_SN   = ADDR_GEOUP    + LENGTH_GEOUP;
    int LENGTH_SN = 5;
    int ADDR_ROC_ID   = 140;
    int LENGTH_ROC_ID = 6;
    int ADDR_MRN   = 146;
    int LENGTH_MRN = 4;
    int ADDR_NAME   = 12;
    int LENGTH_NAME = 40;
    int ADDR_GENDER = ADDR_NAME + LENGTH_NAME;
    int LENGTH_GENDER = 1;
    int ADDR_BIRTHDAY = 68;
    int LENGTH_BIRTHDAY = 4;
    int ADDR_BED_NUM   = 150;
    int LENGTH_BED_NUM = 6;

    int ADDR_ALL   = 0;
    int LENGTH_ALL = 156;
}

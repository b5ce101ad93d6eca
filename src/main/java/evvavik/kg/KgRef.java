/*
 * Holds package-wide constants: user and reset-time limits, bit-mask flags, the 20 to 600 glucose
 * bounds, and string keys including a prefix for result database names.
 */
package evvavik.kg;

public class KgRef {
    public static final int  DEFAULT_MAX_USER = 9; 
    public static final int  DEFAULT_RSET_TIME = 2;
    static final int  MAX_RSET_TIME = 15; 
    static final int  isBettary_Low = 0x02; 
    public static final int  isEmail_send  = 0x02; 
    public static final int  isSMS_send    = 0x04; 
    public static final int  MIN_GLUCOSE = 20;
    public static final int  MAX_GLUCOSE = 600;
    public static final String INFO = "ipd";  
    public static final String AC_PC = "heartrate";  
    public static final String MG_DL = "systonic";  
    public static final String MMOL_L = "diastonic";  
    public static final String DATA_DB = "kg_result_data_db_";
    
}

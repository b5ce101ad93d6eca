/*
 * Holds process-wide constants and mutable static fields that other classes read and write
 * directly, such as the last measurement result and the reply value stored by KpFunc.
 */
package evvavik.kp;

import java.util.ArrayList;

public class KpRef {

    /**
     * Set by KpFunc.DCodeFunc to a reply value of 5 or 10, and back to 1 for any other DATA reply.
     */
    public static int switchType=1;
    
    /**
     * Prefix for a per-user database name; KP_Who.initData appends the stored user id, so user 3
     * reads result_data_db_3.
     */
    public static final String DATA_DB = "result_data_db_";
    public static final String DATA_DB_MAT = "result_data_db_mat_";    
    public static final String DATA_DB_MAT_CSV = "result_data_db_mat_csv";
    
    public static final int DEFAULT_MAX_USER = 9;
    
    public static final int PORT_HG_BG_W = 51;
    public static final int PORT_HG_BG_H = 542;
    public static final int LAND_HG_BG_W = 54;
    public static final int LAND_HG_BG_H = 404;
    
    public static final int MIN_PLUS = 40;
    public static final int MAX_PLUS = 200;
    
    public static final int PORT_MMHG_W = 12;
    public static final int LAND_MMHG_W = 10;
    
    public static final int GRID_W_H = 30;
    
    public static final int MIN_SYS_P = 20;
    public static final int MAX_SYS_P = 300;
    public static final int MIN_DIA_P = 20;
    public static final int MAX_DIA_P = 300;
    
    public static final int DEFAULT_RSET_TIME = 2;
    public static final int MAX_RSET_TIME = 10;
    public static final int STOP_BUTTON_H = 122;
    public static final int STOP_BUTTON_W = 122;
    
    
	public static ArrayList<Double> receviveList = new ArrayList<Double>();	
	public static int resultSystonic;
	public static int resultDiastonic;
	public static int resultHeartrate;
	public static int resultIPD;
	public static int bmpDataTatalData= 0;
	public static int SelectMode= 0;
	public static int be_read_user=0;
	public static int max_user= 0;
	public static int[] beReadID;
    public static String resultTimeZone;
    public static int maxDataSize = 0;    
    public static final int learnningSize = 3;
}

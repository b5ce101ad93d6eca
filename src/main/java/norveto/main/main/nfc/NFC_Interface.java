package norveto.main.main.nfc;

public interface NFC_Interface {
    int MEM_MAX = 0X52;
    int NFC_SYSTOLIC = 0X51; //最新一筆血壓計
    int NFC_DIASTOLIC = 0X52;
    int MAX_USER_NUMGER = 0X54; //uid
    int WITHOUT_IPD  = 0X4B;
    int WITH_IPD = 0X4C;
    // write byte command
    int WRITE_BYTE_CMD =0X50; // Block write command
    int WRITE_BYTE [] = { WRITE_BYTE_CMD, 0 , 0 };//only three byte
    //*********************read Command ***************************
    int MEM_BE_SAVE  = 0X51; //目前使用了幾筆資料
    int READ_BYTE_CMD =0X51; //read address 1 byte
    int READ_N_BYTES_CMD = 0X53;//read many block with out address byte
    int READ_BYTE [] = {READ_BYTE_CMD, 0 };//Read address 1byte & n byte
    int READ_BYTES [] = {0, 40 }; //read 40byte from sector 0
    int READ_MODE = 0x1FF;//read from nfc when measureing
    int NFC_NULL [] = {  READ_MODE, READ_MODE, };
    //****************************************************************
    //********************1.PID *************************************************
    int NFC_DAY = 0X53; //實時時間
    int NFC_MONTH = 0X59;
    int NFC_HOUR  = 0X55; //時間
    int NFC_MIN  = 0X57; //時間
    int NFC_START_STOP = 0X62;
    int Start_DUAL_WAY = 0X36;
    int NFC_PRESURE = 0X41;
    int NFC_PULSE = 0X54;
    int NFC_IPD = 0X58;
    int NFC_PID = 0x00;
    int READ_NFC_PID[] ={NFC_PID,READ_MODE}; //讀pid 4
    int RSSET_NFC_PRESURE_DATA []  = {  NFC_PRESURE, 0 };
    int READ_NFC_PRESURE_DATA []  = {  NFC_PRESURE, READ_MODE };//讀壓力 4
    int READ_NFC_SYSTOLIC_DATA [] = {  NFC_SYSTOLIC, READ_MODE }; //一次取得收縮壓 8
    int READ_NFC_DIASTOLIC_DATA []= {  NFC_DIASTOLIC, READ_MODE }; //舒張壓 9
    int READ_NFC_PULSE_DATA []    = {  NFC_PULSE, READ_MODE };//最新測得的心跳 10
    int READ_IPD_DATA []          = {  NFC_IPD, READ_MODE };//最新測得的IPD狀態 11
    int STOP_CMD = 0X31, START_CMD = 0X32, ZERO = 0X34, CALIBRATION = 0X33, START_SMART_LOGIC = 0X35;//重置:0
    int RSET_DEVICE = 0X30;//重置
//********************************************************************************
    //***********************************SET USER ID************************************
    int SET_USER_ID [] = { 0X5B, 0};
    int SET_USER_ID_START [] = {   NFC_START_STOP ,0XCC}; //SET USER ID CHK
    //***********************************set mem index****************************************
    int SET_MEM_INDEX []  = { 0X5B,0};//命令 5b ,位置
    //**********************************read mem index***********************************
    int SET_MEM_READ_START [] = {    NFC_START_STOP, 0XDD};
    //********************************delete all mem record**************
    int SET_MEM_DEL_ALL [] = {   NFC_START_STOP, 0XEE};//delete all record
    //*******************************UID CHECK (AA)*********************************************
    int STREEM_CHECK_H = 0X50;
    int STREEM_CHECK_L = 0X56;
    //**********************************************************************************************
    int START_NFC_BMP[]   = {  NFC_START_STOP,  START_CMD};
    int STOP_NFC_BMP[]     = {  NFC_START_STOP,  STOP_CMD};
    //*****************************************************************************************************
    int LAST_MEM_END = 0X59; //目前存放的歷史資料
    int GET_RESULT = 0xAA;
    public static enum NFC_STATUS{
        IDEL,LOST,FIND_PID
        ,RESET_P_BUFFER,READ_P_BUFFER
        ,START_MEASRUE
        , STOP_MEASURE,STOP_WAIT
        , INIT_SETTING_ALARM, INIT_SETTING_TIME ,NFC_WAIT
        , SET_UID, START_SET_UID , SET_MEM_INDEX, START_READ_MEM, READ_BLOCK, READ_MEMORY, GET_RESULT ,   POP_RESULT, DEL_ALL_RESULT
        , BLE_READ_MEMORY //藍芽取的實時狀態
        , BLE_SET_DEVICE //AA ...CHECK
        ,WRITE_TEMPID , BLE_CARD_MAKER, WAIT_BLE_CARD_DATA
    }
}

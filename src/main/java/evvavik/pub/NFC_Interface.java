/*
 * Gathers int constants used as NFC command and register codes, two- and three-element int arrays
 * that pair such a code with an argument, and the NFC_STATUS enum of state names. Several codes
 * share a value, for example 0x51, 0x54 and 0x59, so context rather than value alone tells them
 * apart.
 */
package evvavik.pub;

public interface NFC_Interface {
    int  WRITE_BYTE_CMD      =0x50;
    int  READ_BYTE_CMD       =0x51;
    int  READ_N_BYTES_CMD    =0x53;

    int  NFC_SYSTOLIC    =0x51;
    int  NFC_DIASTOLIC    =0x52;
    int  NFC_IPD    =0x58;


    int  READ_BYTE[]      = { READ_BYTE_CMD , 0 };
    int  WRITE_BYTE[]     = { WRITE_BYTE_CMD, 0, 0 };
    int NFC_PID            = 0x00;
    int RSET_DEVICE        = 0x30;
    int STOP_CMD           = 0x31;
    int START_CMD          = 0x32;
    int ZERO               = 0x34;

    int START_SMART_LOGIC  = 0x35;

    int  Start_DUAL_WAY  = 0x36;

    int READ_BYTES[]    = { 0,40 };
    int STREEM_CHECK_H = 0x50;
    int WITH_IPD =0x4C;
    int WITHOUT_IPD =0x4B;

    int STREEM_CHECK_L = 0x56;
    /**
     * READ_MODE, 0x01FF, is larger than any one-byte value. It fills the second slot of the READ_
     * arrays, where other arrays hold a byte argument.
     */
    int READ_MODE = 0x01ff;


    int   NFC_NULL[]                 = { READ_MODE, READ_MODE };
    int   READ_NFC_PID[]                 = { NFC_PID, READ_MODE };

    int   NFC_PRESURE = 0x41;
    int   RSSET_NFC_PRESURE_DATA[]   = { NFC_PRESURE, 0x00};
    int   READ_NFC_PRESURE_DATA[]    = { NFC_PRESURE, READ_MODE};

    int   READ_NFC_SYSTOLIC_DATA[]  = { NFC_SYSTOLIC,READ_MODE};
    int   READ_NFC_DIASTOLIC_DATA[]  = { NFC_DIASTOLIC,READ_MODE};
    /**
     * Refers to NFC_PULSE, which is declared further down. A qualified name is allowed here,
     * whereas the simple name would be an illegal forward reference.
     */
    int   READ_NFC_PULSE_DATA[]  = { NFC_Interface.NFC_PULSE,READ_MODE};
    int   READ_IPD_DATA[]  = { NFC_IPD,READ_MODE};

    // ascii code
    int  NFC_START_STOP  =0x62;
    int  START_NFC_BMP[]                 = { NFC_START_STOP, START_CMD   };
    int  STOP_NFC_BMP[]                  = { NFC_START_STOP, STOP_CMD   };

    int CALIBRATION =0x33;
    int SET_USER_ID[]                    = { 0x5b, 0   };
    int SET_USER_ID_START[]              = { NFC_START_STOP, 0xcc   };
    // NFC memory transfer
    int SET_MEM_INDEX[]                    = { 0x5b, 0   };
    int SET_MEM_READ_START[]              = { NFC_START_STOP, 0xdd   };
    int SET_MEM_DEL_ALL[]              = { NFC_START_STOP, 0xee   };
    int GET_RESULT =0xAA;

    int MEM_MAX =0x52;
    int MEM_BE_SAVE = 0x51;

    int NFC_PULSE =0x54;
    int NFC_DAY =0x53;
    int NFC_HOUR =0x55;
    int NFC_MIN =0x57;
    /**
     * NFC_MONTH and LAST_MEM_END share 0x59, and NFC_PULSE and MAX_USER_NUMGER share 0x54.
     */
    int NFC_MONTH =0x59;

    int  LAST_MEM_END =0x59;

    int  MAX_USER_NUMGER =0x54;


    // NFC states
    enum NFC_STATUS
    {
        /**
         * Each state's ordinal follows this order, so inserting a state shifts the ordinals of all
         * states after it. The trailing comma is legal.
         */
        IDEL,LOST ,FIND_PID,RESET_P_BUFFER ,READ_P_BUFFER ,START_MEASRUE, STOP_MEASURE,STOP_WAIT,INIT_SETTING_ALARM,INIT_SETTING_TIME,NFC_WAIT ,SET_UID ,START_SET_UID ,SET_MEM_INDEX ,START_READ_MEM ,READ_BLOCK
        ,READ_MEMORY   ,GET_RESULT ,POP_RESULT,DEL_ALL_RESULT,BLE_READ_MEMORY ,BLE_SET_DEVICE, WRITE_TEMPID,
        BLE_CARD_MAKER,WAIT_BLE_CARD_DATA,WRITE_UID_TO_DEVICE,
    }
}

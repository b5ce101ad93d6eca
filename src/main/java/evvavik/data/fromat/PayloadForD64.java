/*
 * Decodes a raw NFC tag payload carrying a temperature reading into instance results and app-wide
 * selection state. The constructor treats byte 0 as a packet type and dispatches on it: types
 * 0x50, 0x51, 0x52 and 0x66 fill three nibble-coded counters. Type 0x74 resolves a user ID against
 * the saved user slots and then calls setTemp, and every other type only inspects one byte of a
 * padded copy. setTemp picks the decode offset, runs D64_CheckFunction and decodes a four-nibble
 * reading into Celsius and Fahrenheit values. Along the way it writes product and mode choices
 * into static fields here and in ProductRef, KdRef and KiRef. The getters expose the results once
 * the constructor returns, while the static fields keep whatever the most recent payload wrote.
 */
package evvavik.data.fromat;

import android.nfc.Tag;
import android.util.Log;

import java.util.Arrays;

import evvavik.PID;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.D64_CheckFunction;
import evvavik.com.nfc.Helper;
import evvavik.kd.KdRef;
import evvavik.ki.KiRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.User;

public class PayloadForD64 {
    /**
     * Result category of a decode: Success by default, Err for rejected or reserved readings, and
     * High or low when a range-coded reading is clamped past its limit.
     */
    public enum ErrType {
        Err, Success, low, High;
    }

    private byte pType;
    private byte dType;

    private String userID;
    private String userName;
    private int tempF;
    private int tempC;
    /**
     * Set only through setFail. Range-coded and counter-check paths pass false, and only the
     * plain-digit branch of setTemp passes true.
     */
    private boolean fail;

    private boolean lowBat;
    private boolean scaleUnit;

    private byte[] senCount;

    private ErrType errType = ErrType.Success;
    private Tag tag;
    /**
     * Static reference to the array last passed to the constructor, not a copy. setTemp zeroes
     * that same array when its check passes.
     */
    public static byte[] kd2162NFCbuffer;

    /**
     * Written by setTemp on each decode, so every new payload overwrites the product chosen by the
     * previous one.
     */
    public static KdRef.PRODUCT proType = KdRef.PRODUCT.CBT;
    public static KdRef.MODE modeType;
    /**
     * isForD64SA becomes true on every setTemp call, and isForD64SASave is cleared when the raw
     * reading hits a reserved value. Neither is reset anywhere in this class.
     */
    public static boolean isForD64SA = false;
    public static boolean isForD64SASave = true;

    private int RFC_RFcount; // byte 2 ,3,4,5
    private int RFC_RS1count; // byte 6,7,8,9
    private int RFC_RS2count; // byte 10,11,12,13

    /**
     * windowsTag needs at least 2 bytes. Counter types read up to byte 13, and types other than
     * 0x74 read byte 97, so shorter arrays throw ArrayIndexOutOfBoundsException out of the
     * constructor.
     */
    public PayloadForD64(byte[] windowsTag, Tag tag) {
        this.tag = tag;
        PayloadForD64.kd2162NFCbuffer = windowsTag;
        pType = windowsTag[0];
        // Only the low nibble of byte 1 is kept as the device type. The 0x74 and default paths
        // overwrite it with -1.
        dType = (byte) (windowsTag[1] & 0x0F);

        Log.d("NFCA", "pType " + pType + " ; dType " + dType);

        Log.d("NFCA", "payloadResult = " + Helper.ConvertHexByteArrayToString(windowsTag));
        switch (pType) {
            case 0x50:
            case 0x51:
            case 0x52:
            case 0x66:
                // Counter packets decode no temperature, so tempC, tempF and errType keep their
                // defaults of 0, 0 and Success.
                setRFC_RFcount(windowsTag);
                setRFC_RS1count(windowsTag);
                setRFC_RS2count(windowsTag);
                Log.d("NFCA", "PayloadForD64: RFC RFcount : " + getRFC_RFcount() + " RFC_RS1count : " + getRFC_RS1count() + " RFC_RS2count : " + getRFC_RS2count());
                break;
            case 0x74:
                dType = -1;
                Log.d("NFCA", "PayloadForD64: D64");

                Log.d("setUserID", "payload: "+Helper.getHexStr(windowsTag));
                // setUserID always leaves userID non-null, empty on an unknown layout or error,
                // which the isEmpty check after the loop relies on.
                setUserID(windowsTag);
                boolean isFind = false;
                if(this.userID!=null && !this.userID.isEmpty()) {
                    // Scans saved user slots 0 to 8 without stopping on a match, so if several
                    // slots share the ID the last one wins. A slot that throws while loading is
                    // logged and skipped.
                    for(int i = 0; i<9; i++){
                        try {
                            User user = User.load(EvvaVikActivity.activity, i);
                            Log.d("editingUser", "getUid:" + user.getUid());
                            Log.d("editingUser", "userID:" + this.userID);
                            // A slot matches only when it has both a uid and a display name and
                            // the uid equals the decoded ID.
                            if (user.getUid()!=null&&user.getDisplayName()!=null &&user.getUid().equals(this.userID)) {

                                Log.d("editingUser", "getLastName:" + user.getLastName());
                                Log.d("editingUser", "getUid:" + user.getUid());
                                Log.d("editingUser", "getUserInfo:" + user.getUserInfo());
                                Log.d("editingUser", "ProductRef.pos:" + i);
                                ProductRef.editingUser = user;
                                ProductRef.uidInDevice = ProductRef.editingUser.getUserInfo();
                                // Persists the matched slot index under "userid" and mirrors it
                                // into ProductRef. uidInDevice is then rebuilt as display name,
                                // newline, ID, replacing the getUserInfo value set just above.
                                SharedPrefsUtil.putValue(EvvaVikActivity.activity, "userid", i);
                                ProductRef.userId = i;
                                ProductRef.userName = User.load(EvvaVikActivity.activity, ProductRef.userId).getDisplayName();
                                ProductRef.uidInDevice = ProductRef.userName+"\n"+ this.userID;
                                Log.d("editingUser", "ProductRef.uidInDevice11:" + ProductRef.uidInDevice);
                                isFind = true;
                            }
                        }catch (Exception e){
                            Log.d("editingUser", "Exception:" + e);
                        }


                    }

                }
                else
                {
                    ProductRef.uidInDevice = "";
                }
                // With no match but a non-empty ID, the ID is shown under whichever
                // ProductRef.userName was already selected. An empty ID clears the text.
                if(!isFind&&!this.userID.isEmpty()){
                    ProductRef.uidInDevice = ProductRef.userName+"\n"+ this.userID;
                }
                else if(!isFind)
                {
                    ProductRef.uidInDevice = "";
                }
                Log.d("editingUser", "ProductRef.userName:" + ProductRef.userName);
                Log.d("editingUser", "userID:" + this.userID);
                Log.d("editingUser", "ProductRef.uidInDevice:" + ProductRef.uidInDevice);
                // Temperature decoding runs for every 0x74 packet, whether or not a user matched.
                setTemp(windowsTag);

                break;

            default:
                dType = -1;
                Log.d("NFCA", "PayloadForD64: D84");
                // The padded buffer holds 9 zero bytes, then the three tmp bytes at index 9, then
                // the payload from index 12, so buffer_Buf[i] equals windowsTag[i - 12] for i of
                // 12 or more.
                byte[] tmp = {0x02, 0x65, 0x6E};
                int OFFSET =9;
                byte[] buffer_Buf = new byte[tmp.length + windowsTag.length+OFFSET ];
                System.arraycopy(tmp, 0, buffer_Buf, buffer_Buf.length - windowsTag.length - 3, tmp.length);
                System.arraycopy(windowsTag, 0, buffer_Buf, buffer_Buf.length - windowsTag.length, windowsTag.length);
                int total = 0;
                // Index 108 maps to windowsTag[96] and 109 to windowsTag[97]. When 109 is zero the
                // sum adds zero, so total is the unsigned value at 108 in both branches; 0x05
                // gives 5.
                if ((buffer_Buf[109] & 0xFF) > 0)
                    total = (buffer_Buf[108] & 0xFF);
                else
                    total = (buffer_Buf[109] & 0xFF) + (buffer_Buf[108] & 0xFF);
                Log.d("total", "total:"+total);
                // A zero count calls setFail(false). No temperature is decoded on this path.
                if (total < 1) {
                    setFail(false);
                }
                break;
        }
    }

    public boolean isLowBat() {
        return lowBat;
    }

    public int getTempC() {
        return tempC;
    }

    public boolean isFail() {
        return fail;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    /**
     * The flag byte at index carries three bits. Bit 0 is the top hex digit of the reading, bit 1
     * is the scale unit (read again as CheckTemp), and bit 3 is low battery and also selects
     * range-coded or plain-digit decoding.
     */
    public void setTemp(byte[] windowsTag) {
        Log.d("D64_CheckFunction", "payload:"+Helper.getHexStr(windowsTag));
        int index = 0;
        byte[] payload = null;
        isForD64SA = true;
        // A payload ending in 'K','T' has its four reading bytes start six bytes from the end.
        // Otherwise they start four from the end, so the last byte read is the final one.
        if(windowsTag[windowsTag.length - 1] == 'T' && windowsTag[windowsTag.length - 2] == 'K'){
            index = windowsTag.length - 6;
        }
        else{
            index = windowsTag.length - 4;
        }


        // When equals() is false, the raw bytes are decoded and errType becomes Err. Otherwise the
        // raw array, which is also kd2162NFCbuffer, is zeroed and getPayload() is decoded at the
        // same index.
        D64_CheckFunction checkFun = new D64_CheckFunction(tag, windowsTag, index);
        if (!checkFun.equals()) {
            setFail(false);
            errType = ErrType.Err;
            payload = windowsTag;
        }
        else{
            Arrays.fill(windowsTag, (byte) 0);
            payload = checkFun.getPayload();
        }
        Log.d("D64_CheckFunction", "D64_fun:"+ Helper.getHexStr(payload));
        setScaleUnit(payload[index]);
        setLowBat(payload[index]);

        // The parts combine as hex digits, not decimal. With bit 0 clear and nibbles 0xA, 5, 0xA
        // the result is 0xA5A = 2650, and the maximum is 0x1FFF = 8191.
        int tempH = (payload[index] & 0x01 )*0x1000;
        int tempT =  (payload[index + 1] & 0x0F )*0x0100;
        int tempTU = (payload[index + 2] & 0x0F )*0x0010;
        int tempU =  (payload[index + 3] & 0x0F );
        int TempData = tempH + tempT + tempTU + tempU;
        Log.d("NFCA", "setTemp: index == "+index+",  TEMP:" + payload[index]+", TempData:" +TempData + ", index:"+payload[index]);
        int CheckTemp = (payload[index] & 0x02 );

        Log.d("CheckTemp", "CheckTemp:"+CheckTemp);
        // These two checks mark reserved raw values as Err and clear isForD64SASave: each range's
        // start value, the value just below it, anything from 4991 up, and anything at or below 0.
        // Decoding still continues below and may overwrite errType with High or low.
        if(TempData >= 4991 || TempData == 3188 || TempData == 2802 || TempData == 2599 || TempData == 2470 || TempData == 2144 )
        {
            isForD64SASave = false;
            setFail(false);
            errType = ErrType.Err;
        }
        if(TempData == 3189 || TempData == 2803 || TempData == 2600 || TempData == 2471 || TempData == 2145 || TempData <= 0 )
        {
            isForD64SASave = false;
            setFail(false);
            errType = ErrType.Err;
        }
        Log.d("CheckTemp", "TempData: "+TempData);
        Log.d("CheckTemp", "isFail: "+isFail());
        // With bit 3 set, the raw value's range picks the product and mode, and each range
        // subtracts its own start and adds its own base.
        if ( ( payload[index] & 0x08 ) != 0) {
            if (CheckTemp == 2 )   {//為C
                Log.d("NFCA", "CheckTemp:" + CheckTemp + "is C");
                int offset;
                tempC = TempData;
                // Ranges are tested top down: 3189 and up is ambient, 2803 is KI forehead, 2600 is
                // KI ear, 2471 is forehead with DTT, and 2145 is object. For example, 2650 lands
                // in the ear range, giving tempC = 2650 - 2600 + 322 = 372.
                if( TempData >= 3189)
                { // 以下都用溫度範圍去搜尋 給予製溫與type
                    tempC = TempData - 3189;
                    tempC = tempC - 350;
                    proType = KdRef.PRODUCT.CBT;
                    ProductRef.select_type = PID.KD.ordinal();
                    KdRef.SelectMode_D64SA = KdRef.MODE.AMBIENT.ordinal();
                    offset = 1;

                }else if( TempData >= 2803 ){
                    tempC = TempData - 2803;
                    tempC = tempC + 220;
                    offset = 1;
                    ProductRef.select_type = PID.KI.ordinal();
                    proType = KdRef.PRODUCT.CBT;
                    KiRef.SelectMode = KiRef.MODE.FOREHEAD.ordinal();
                    KdRef.SelectMode_D64SA = KiRef.MODE.FOREHEAD.ordinal();
                }else if( TempData >= 2600 ){
                    tempC = TempData - 2600;
                    tempC = tempC + 322;
                    offset = 1;
                    ProductRef.select_type = PID.KI.ordinal();
                    proType = KdRef.PRODUCT.CBT;
                    KiRef.SelectMode = KiRef.MODE.EAR.ordinal();
                    KdRef.SelectMode_D64SA = KiRef.MODE.EAR.ordinal();

                }  else if( TempData >= 2471 ){
                    tempC = TempData - 2471;
                    tempC = tempC + 350;
                    offset = 1;
                    proType = KdRef.PRODUCT.DTT;
                    ProductRef.select_type = PID.KD.ordinal();
                    KdRef.SelectMode_D64SA = KdRef.MODE.FOREHEAD.ordinal();

                } else if( TempData >= 2145 ){
                    tempC = TempData - 2145;
                    tempC = tempC + 260;
                    offset = 1;
                    proType = KdRef.PRODUCT.CBT;
                    ProductRef.select_type = PID.KD.ordinal();
                    KdRef.SelectMode_D64SA = KdRef.MODE.OBJECT.ordinal();

                }
                else
                {
                    // Anything below 2145 is basal with BBT and offset 10, which scales every
                    // limit by ten. For example, raw 500 gives 3700, then 3699, and tempF =
                    // (int)(3699 * 1.8) + 3200 = 6658 + 3200 = 9858.
                    tempC = TempData + 3200;
                    offset = 10;
                    proType = KdRef.PRODUCT.BBT;
                    ProductRef.select_type = PID.KD.ordinal();
                    KdRef.SelectMode_D64SA = KdRef.MODE.BASAL.ordinal();
                }
                // Every range subtracts one before converting. In the ear example, 372 becomes 371
                // and tempF = (int)(371 * 1.8) + 320 = 667 + 320 = 987, because the cast truncates
                // 667.8.
                tempC = tempC-1;
                double tempTmpF = tempC * 1.8;
                tempF = ( int )tempTmpF + 320 * offset;
                int tempOverC = 439*offset;
                int tempOverF = 1110*offset;
                int tempLowerF = 896*offset;
                int tempLowerC = 320*offset;
                // Out-of-range values are clamped one step past the limit and tempF is taken from
                // the limits, not converted. With offset 1, anything above 439 becomes 440 and
                // 1111 with High, and anything below 320 becomes 319 and 895 with low.
                if ( tempC > 439 * offset)   { //check temp
                    tempC = tempOverC+1;
                    tempF = tempOverF+1;
                    setFail(false);
                    errType = ErrType.High;
                }
                if ( tempC < tempLowerC ) { //check temp
                    tempC = tempLowerC -1;
                    tempF = tempLowerF -1;
                    setFail(false);
                    errType = ErrType.low;
                }

                Log.d("TempData", "TempData: C:"+tempC+",F:"+tempF+"TempData:" +TempData);
            }
            else{//為F
                // The Fahrenheit path uses the same ranges with different bases and converts back
                // with integer arithmetic. For example, raw 2650 gives 2650 - 2600 + 900 = 950,
                // then 949, and tempC = (949 - 320) * 5 / 9 = 3145 / 9 = 349.
                tempF = TempData;
                Log.d("NFCA", "CheckTemp:" + CheckTemp +"is F");
                int offset;
                if( tempF >= 3189 )
                { // 以下都用溫度範圍去搜尋 給予製溫與type
                    tempF = tempF - 3189;
                    tempF = tempF - 310;
                    proType = KdRef.PRODUCT.CBT;
                    ProductRef.select_type = PID.KD.ordinal();
                    KdRef.SelectMode_D64SA = KdRef.MODE.AMBIENT.ordinal();
                    offset = 1;

                }else if( tempF >= 2803 ){
                    tempF = tempF - 2803;
                    tempF = tempF + 716;
                    offset = 1;
                    proType = KdRef.PRODUCT.CBT;
                    ProductRef.select_type = PID.KI.ordinal();
                    KiRef.SelectMode = KiRef.MODE.FOREHEAD.ordinal();
                    KdRef.SelectMode_D64SA = KiRef.MODE.FOREHEAD.ordinal();
                }else if( tempF >= 2600 ){ // 耳溫
                    tempF = tempF - 2600;
                    tempF = tempF + 900;
                    offset = 1;
                    proType = KdRef.PRODUCT.CBT;
                    ProductRef.select_type = PID.KI.ordinal();
                    KiRef.SelectMode = KiRef.MODE.EAR.ordinal();
                    KdRef.SelectMode_D64SA = KiRef.MODE.EAR.ordinal();
                }  else if( tempF >= 2471 ){
                    tempF = tempF - 2471;
                    tempF = tempF + 950;
                    offset = 1;
                    proType = KdRef.PRODUCT.DTT;
                    ProductRef.select_type = PID.KD.ordinal();
                    KdRef.SelectMode_D64SA = KdRef.MODE.FOREHEAD.ordinal();
                } else if( tempF >= 2145 ){
                    tempF = tempF - 2145;
                    tempF = tempF + 788;
                    offset = 1;
                    proType = KdRef.PRODUCT.CBT;
                    ProductRef.select_type = PID.KD.ordinal();
                    KdRef.SelectMode_D64SA = KdRef.MODE.OBJECT.ordinal();
                }
                else
                {
                    tempF = tempF + 8960;
                    offset = 10;
                    proType = KdRef.PRODUCT.BBT;
                    ProductRef.select_type = PID.KD.ordinal();
                    KdRef.SelectMode_D64SA = KdRef.MODE.BASAL.ordinal();
                }
                tempF = tempF - 1;
                tempC = (tempF -320*offset) * 5 / 9;
                int tempOverC = 439*offset;
                int tempOverF = 1110*offset;
                int tempLowerF = 896*offset;
                int tempLowerC = 320*offset;

                // Here the limits are tested on tempF, 896 to 1110 times offset, but both values
                // are clamped to the same edge values as on the Celsius path.
                if ( tempF > tempOverF )   { //check temp
                    tempF = tempOverF+1;
                    tempC = tempOverC+1;
                    setFail(false);
                    errType = ErrType.High;
                }
                if ( tempF < tempLowerF ) { //check temp
                    tempF = tempLowerF -1;
                    tempC = tempLowerC -1;
                    setFail(false);
                    errType = ErrType.low;
                }
                Log.d("TempData", "TempData: F:"+tempF+",C:"+tempC+"TempData:" +TempData);
            }
            Log.d("SelectMode_D64SA", "proType:"+proType);
            Log.d("SelectMode_D64SA", "KdRef.SelectMode_D64SA:"+KdRef.SelectMode_D64SA);
            Log.d("SelectMode_D64SA", "tempC:"+tempC);
            Log.d("SelectMode_D64SA", "tempF:"+tempF);
            Log.d("SelectMode_D64SA", "my isFail:"+isFail());
        }
        else
        {
            // With bit 3 clear, the reading is plain decimal digits from the low nibbles, and the
            // product is forced to CBT on KD in object mode. In Celsius, nibbles 3, 6, 5 give 365
            // and tempF = 657 + 320 = 977. Values outside 269 to 440 call setFail(true).
            if (isScaleUnit()) {
                tempC = ((payload[index + 1] & 0x0F) * 100 + (payload[index + 2] & 0x0F) * 10 + (payload[index + 3] & 0x0F));
                tempF = (int) (tempC * 1.8) + 320;
                if(tempC<269 || tempC > 440){
                    setFail(true);
                    errType = ErrType.Err;
                }
            } else {
                // Fahrenheit also uses bit 0 as a thousands digit. Bit 0 set with nibbles 0, 0, 2
                // gives 1002, and tempC = (int)(682 / 1.8) = 378. Values outside 804 to 1112 call
                // setFail(true).
                tempF = ((payload[index] & 0x01) * 1000 + (payload[index + 1] & 0x0F) * 100 + (payload[index + 2] & 0x0F) * 10 + (payload[index + 3] & 0x0F));
                tempC = (int) ((tempF - 320) / 1.8);
                if(tempF<804 || tempF > 1112){
                    setFail(true);
                    errType = ErrType.Err;
                }
            }
            proType = KdRef.PRODUCT.CBT;
            ProductRef.select_type = PID.KD.ordinal();
            KdRef.SelectMode_D64SA = KdRef.MODE.OBJECT.ordinal();
        }
        Log.d("NFCA", "setTemp: " + tempC);
    }



    public int getTempF() {
        return tempF;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Tests bit 3. setTemp passes payload[index], which is the same byte and bit that choose its
     * range-coded branch.
     */
    public void setLowBat(byte b) {
        this.lowBat = (b & 8) == 8;
    }

    public boolean isScaleUnit() {
        return scaleUnit;
    }

    /**
     * Tests bit 1. When true, setTemp's plain-digit branch reads the value as Celsius.
     */
    public void setScaleUnit(byte b) {
        this.scaleUnit = (b & 2) == 2;
    }

    public byte[] getSenCount() {
        return senCount;
    }

    /**
     * Copies seven bytes from index 7 and stops at the first space, 0xFF or 0x00, so 'A','B','
     * ','C' yields "AB". A terminator in the first byte leaves userName null, and the text is
     * built with the default charset.
     */
    public void setUserNAME(byte[] windowsTag){

        byte[] userNameDataF = new byte[7];


        System.arraycopy(windowsTag,7,userNameDataF,0,7);


        Log.d("setUserNAME1", "uidBuf:"+ Helper.getHexStr(userNameDataF));
        int end=-1;
        for (int i = 0; i<7; i++) {
            if(userNameDataF[i] != ' ' &&userNameDataF[i] != (byte)0xFF &&userNameDataF[i] != 0x00) {
                end=i;
            }
            else{
                break;
            }
        }

        if(end<0) {
            userName = null;
        }
        else{
            byte[] nameB = new byte[end+1];
            System.arraycopy(userNameDataF,0,nameB,0,end+1);
            userName = new String(nameB);
            Log.d("setUserNAME1", "nameB:"+ Helper.getHexStr(nameB));
        }
        Log.d("setUserNAME1", "userName:"+ userName);
    }


    /**
     * Byte 6 selects the ID layout for the bytes from index 7. Type 1 is one text byte plus five
     * hex bytes, type 2 is two text bytes plus three hex bytes, and type 3 is seven text bytes.
     * Any other type, or an exception such as a short array, gives an empty string.
     */
    public void setUserID(byte[] windowsTag) {
        try {
            switch (windowsTag[6]) {
                case 0x01:
                    byte[] buf = new byte[6];
                    byte[] nationalCode = new byte[1];
                    byte[] randomCode = new byte[5];
                    System.arraycopy(windowsTag, 7, buf, 0, 6);
                    //nationalCode剪前面1 byte
                    System.arraycopy(buf, 0, nationalCode, 0, 1);
                    //randomCode剪後面5 bytes
                    System.arraycopy(buf, 1, randomCode, 0, 5);

                    // The first four random bytes are padded to two hex digits but the last is
                    // not, so 'A' followed by 0x0A, 0x1B, 0x2C, 0x3D, 0x05 yields "A0a1b2c3d5".
                    this.userID = new String(nationalCode) + String.format("%02x%02x%02x%02x%x", randomCode[0], randomCode[1], randomCode[2], randomCode[3], randomCode[4]);
                    break;

                case 0x02:  //最前面兩碼是國家碼
                    byte[] buf2 = new byte[5];
                    byte[] nationalCode2 = new byte[2];
                    byte[] randomCode2 = new byte[3];
                    System.arraycopy(windowsTag, 7, buf2, 0, 5);
                    //nationalCode2剪前面2 bytes
                    System.arraycopy(buf2, 0, nationalCode2, 0, 2);
                    //randomCode2剪後面3 bytes
                    System.arraycopy(buf2, 2, randomCode2, 0, 3);

                    this.userID = new String(nationalCode2) + String.format("%02x%02x%02x", randomCode2[0], randomCode2[1], randomCode2[2]);
                    break;

                case 0x03:
                    byte[] buf3 = new byte[7];
                    System.arraycopy(windowsTag, 7, buf3, 0, 7);
                    this.userID = new String(buf3);
                    break;

                default:
                    this.userID = "";
                    break;
            }

        }catch (Exception e){
            this.userID = "";
        }
    }



    public ErrType getErrType() {
        return errType;
    }

    public byte getdType() {
        return dType;
    }

    public byte getpType() {
        return pType;
    }

    public int getRFC_RFcount() {
        return RFC_RFcount;
    }

    /**
     * Each counter is four low nibbles weighted as hex digits, so bytes 0x31, 0x32, 0x33, 0x34
     * give 0x1234 = 4660. High nibbles are ignored.
     */
    public void setRFC_RFcount(byte[] windowsByte) {
        RFC_RFcount = (windowsByte[2] & 0x0F )*0x1000 + (windowsByte[3] & 0x0F)*0x100 + (windowsByte[4] & 0x0F )*0x10 + (windowsByte[5] & 0x0F);
    }

    public int getRFC_RS1count() {
        return RFC_RS1count;
    }

    public void setRFC_RS1count(byte[] windowsByte) {
        RFC_RS1count = (windowsByte[6] & 0x0F )*0x1000 + (windowsByte[7] & 0x0F)*0x100 + (windowsByte[8] & 0x0F )*0x10 + (windowsByte[9] & 0x0F);
    }

    public int getRFC_RS2count() {
        return RFC_RS2count;
    }

    public void setRFC_RS2count(byte[] windowsByte) {
        RFC_RS2count = (windowsByte[10] & 0x0F )*0x1000 + (windowsByte[11] & 0x0F)*0x100 + (windowsByte[12] & 0x0F )*0x10 + (windowsByte[13] & 0x0F);
    }
}

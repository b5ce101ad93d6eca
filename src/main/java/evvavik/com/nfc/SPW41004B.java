/*
 * Turns IsoDep replies from a sensor tag into body temperatures or decoded data frames.
 * pollTagBegin opens a connection that callers may pass to pollFpgaTag or pollTag and later close
 * with pollTagEnd; given a null IsoDep, those two methods open and close their own. pollTag reads
 * four frames of three 16-bit counts per call. A sensor/reference ratio becomes a temperature
 * through get_temp's table interpolation, while protocol frames feed a decoder whose buffers and
 * flags are static, so one dataset can be assembled across many calls.
 */
package evvavik.com.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import java.util.ArrayList;

import evvavik.com.mainpage.ProductRef;

public class SPW41004B {

    /**
     * Send count for pollFpgaTag; it must stay 2, since that method stores replies in a two-slot
     * array and reads slot 1.
     */
    static final byte FPGA_TRANSCEIVE_REPEAT = 0x02;
    static final byte TRANSCEIVE_REPEAT = 0x04;
    static final byte CONNECT_REPEAT = 0x02;
    static final byte TRANSCEIVE_OPTION = 0x01;

    public static final float TIMES = 6.0f;

    /** count ratio 與 體溫對應表 */
    private static final TemperatureRatioMap[] temp_ratio_map = {
            new TemperatureRatioMap(26.0f, 1.5900567f),
            new TemperatureRatioMap(27.0f, 1.5225598f),
            new TemperatureRatioMap(28.0f, 1.4585288f),
            new TemperatureRatioMap(29.0f, 1.3958232f),
            new TemperatureRatioMap(30.0f, 1.3394410f),
            new TemperatureRatioMap(31.0f, 1.2838260f),
            new TemperatureRatioMap(32.0f, 1.2297809f),
            new TemperatureRatioMap(33.0f, 1.1759602f),
            new TemperatureRatioMap(34.0f, 1.1296139f),
            new TemperatureRatioMap(35.0f, 1.0836596f),
            new TemperatureRatioMap(36.0f, 1.0412548f),
            new TemperatureRatioMap(37.0f, 0.9989137f),
            new TemperatureRatioMap(38.0f, 0.9578786f),
            new TemperatureRatioMap(39.0f, 0.9201949f),
            new TemperatureRatioMap(40.0f, 0.8848689f),
            new TemperatureRatioMap(41.0f, 0.8487947f),
            new TemperatureRatioMap(42.0f, 0.8166301f),
            new TemperatureRatioMap(43.0f, 0.7847630f),
            new TemperatureRatioMap(44.0f, 0.7548291f),
            new TemperatureRatioMap(45.0f, 0.7262896f),
            new TemperatureRatioMap(46.0f, 0.6988137f)
    };
	
	/* The two outermost entries at each end of the table, used to extrapolate
    *  ratios that fall outside of it.
    */
	private static float RATIO_MIN = 0.6988137f;
	/**
	 * These values copy the table's outermost rows and must be edited with it. RATIO_MAX pairs
	 * with 26 degrees and RATIO_MIN with 46, because the ratio falls as the temperature rises.
	 */
	private static float RATIO_MAX = 1.5900567f;
	private static float MINR_TEMP = 46.0f;
	private static float MAXR_TEMP = 26.0f;
	private static float MINR1_TEMP = 45.0f;
	private static float MAXR1_TEMP = 27.0f;
	private static float RATIO_MIN1 = 0.7262896f;
	private static float RATIO_MAX1 = 1.5225598f;

    /**
     * get_temp scans this many rows and relies on the table being ordered by falling ratio.
     */
    static int TEMP_RATIO_MAP_SIZE = temp_ratio_map.length;

    public static boolean DEBUG = false;
    /**
     * Receives one line per get_temp call, and only while DEBUG is true.
     */
    static StringBuilder debugString = new StringBuilder();

    /**
     * resetResponse resets the first two status strings; the history text is written by
     * collectHistory and survives a reset.
     */
    private static String SinoPulsarResponse = "No response";
    private static String SinoPulsarAllDataResponse = "";
    private static String SinoPulsarHistory = "N/A";

    /**
     * Linear interpolation through the points (start_ratio, start_temp) and (end_ratio, end_temp),
     * which also extrapolates beyond them. Example: ratio 1.0 between rows 36 (1.0412548) and 37
     * (0.9989137) gives 36 + 1 / -0.0423411 * -0.0412548, about 36.97. Equal ratios would divide
     * by zero.
     */
    static float interpolate(float start_temp, float end_temp,
                             float start_ratio, float end_ratio, float ratio) {
        float temp = start_temp + (end_temp - start_temp) / (end_ratio - start_ratio) * (ratio - start_ratio);
        return temp;
    }

    public static void resetResponse() {
        SinoPulsarResponse = "No response";
        SinoPulsarAllDataResponse = "";
    }

    public static String getResponse() {
        return SinoPulsarResponse;
    }
    public static String getAllDataResponse() { return SinoPulsarAllDataResponse; }
    public static String getHistory() { return SinoPulsarHistory; }

    /**
     * Opens a connection for a batch of polls. Pass the result to pollTag or pollFpgaTag so they
     * leave it open, and finish with pollTagEnd; a failed connect propagates to the caller.
     */
    public static IsoDep pollTagBegin(Tag tag) throws Exception {
        IsoDep nfc = IsoDep.get(tag);
        try {
            nfc.connect();
        } catch (Exception ex) {

            /**
             * while connect failed, throws exception.
             */
            throw ex;
        }
        return nfc;
    }

    /**
     * Closes only while still connected, so calling it after a poll that closed its own connection
     * does nothing.
     */
    public static void pollTagEnd(IsoDep nfc) throws Exception {
        if( nfc.isConnected() ) {
            nfc.close();
        }
    }


    /**
     * Sends one command frame and returns the reply as unsigned values, prefixed by command[0].
     * command needs at least two elements: command[0] is the address byte and command[1] selects
     * the frame type.
     */
    public static int[] pollFpgaTag(Tag tag, IsoDep nfc, int[] command) throws Exception {
        int count = 0;
        byte[][]    rcvData = new byte[2][];
        final byte  EEPROM = (byte)80;
        final byte  LOAD = (byte)81;
        final byte  USER = (byte)82;
        final byte  USER16 = (byte)83;

        byte[]  cmd = null;
        boolean closeOnExit = true;

        // A connection supplied by the caller belongs to the caller and stays open; otherwise this
        // method connects below and closes in finally.
        if( nfc != null ) {
            closeOnExit = false;
        }
        else {
            nfc = IsoDep.get(tag);
        }

        // If command[1] is over 255, the frame is {83, addr, 0} for three or more elements, or
        // {81, addr} for two. Otherwise it is {80, addr, value} for two, or {82, addr, n,
        // values...} with n = command.length - 1. Example: {5, 7, 9} becomes {82, 5, 2, 7, 9}.
        if( command[1] > 255 ) {
            if( command.length != 2 ) {
                cmd = new byte[3];
                cmd[0] = USER16;
                cmd[1] = (byte)command[0];
            }
            else {
                cmd = new byte[2];
                cmd[0] = LOAD;
                cmd[1] = (byte)command[0];
            }
        }
        else {
            if( command.length != 2 ) {
                cmd = new byte[command.length+2];
                cmd[0] = USER;
                cmd[1] = (byte)command[0];
                cmd[2] = (byte)(command.length-1);
                int     i = 0;
                for( i = 3; i < (command.length+2); i++ ) {
                    cmd[i] = (byte)command[i-2];
                }
            }
            else {
                cmd = new byte[3];
                cmd[0] = EEPROM;
                cmd[1] = (byte)command[0];
                cmd[2] = (byte)command[1];
            }
        }

        if( closeOnExit ) {
            nfc.connect();
        }

        int[]   response = null;
        try {
            nfc.setTimeout(100);
            while( count < FPGA_TRANSCEIVE_REPEAT ) {
                rcvData[count] = nfc.transceive(cmd);
                count++;
            }

            int     i = 0;
            // only the last response is used
            response = new int[rcvData[1].length+1];
            // Example: command[0] 5 and reply bytes {0xFF, 0x01} give {5, 255, 1}; the mask turns
            // negative Java bytes into 0..255.
            response[0]=command[0];

            for( i = 1; i <= rcvData[1].length; i++ ) {
                response[i] = ((int)rcvData[1][i-1])&0x0ff;
            }
        }catch (Exception ex) {
            throw ex;
        }
        finally {
            /**
             * before quit, close connection.
             */
            if( (closeOnExit == true ) && (nfc.isConnected()== true ))
            {
                nfc.close();
            }
        }

        return response;

    }

    /**
     * Returns 15 decoded bytes for protocols 3 and 4, or nine combined digits for other protocols.
     * It returns null when no complete, checked dataset is ready yet. Temperature frames only
     * update curAvgTemp and ProductRef.prorcol_id.
     */
    public static int[]pollTag(Tag tag, IsoDep nfc) throws Exception {

        int count = 0;
        byte[][]	rcvData = new byte[4][];
        float[]     temp_value = new float[4];
        boolean closeOnExit = true;

        // Close NFC once communication is finished.
        if (nfc != null) {
            closeOnExit = false;
        } else
            nfc = IsoDep.get(tag);

        // An empty frame is sent each time; each reply is parsed as three little-endian 16-bit
        // counts.
        byte[] cmd_array={};
        int timeout_re=20;

        Log.d("NFCA", "pollTag:  connected == " + !closeOnExit);

        if (closeOnExit)
            nfc.connect();

        /**
         * command sent, use nfc.transceive(byte[]).
         */
        try {
            nfc.setTimeout(timeout_re);

            nfc.setTimeout(timeout_re);
            while (count < 4) {

                rcvData[count] = nfc.transceive(cmd_array);

                Log.d("NFCA", "pollTag: " + Helper.ConvertHexByteArrayToString(rcvData[count]));

                count++;
            }

            /**
             * 把 count_ref count_sen count_b1 計算出來
             */
            int count_ref = 0, count_sen = 0, count_b1 = 0;
            float tmp_ratio = 0;

            float tmp_temp=0;
            tmp_temp = 0;
            int temp_count = 0;

            count = 0;  // 準備知道目前在哪一次讀值 3-> 最後一次
            while (count < 4) {

                // Null or short replies are skipped, so a temperature average may rest on fewer
                // than four frames.
                if (rcvData[count] == null || rcvData[count].length < 6) {
                    count++;
                    continue;
                }

                // Low byte first: bytes 0x10 0x27 give 0x27 * 256 + 0x10 = 10000.
                count_ref = (rcvData[count][1]&0xFF) * 256 + (rcvData[count][0]&0xFF);
                count_sen = (rcvData[count][3]&0xFF) * 256 + (rcvData[count][2]&0xFF);
                count_b1 = (rcvData[count][5]&0xFF) * 256 + (rcvData[count][4]&0xFF);

                System.out.println("count_ref = " + count_ref + "; count_sen = " + count_sen + "; count_b1 = " + count_b1);

                /**
                 * 當 count_sen不為8191代表讀到體溫值
                 */

                if( count_sen != 8191) {
                    // Any temperature frame resets the protocol id to 8191.
                    ProductRef.prorcol_id = 8191;	// reset protocol id to 8191
                    tmp_ratio = (float)count_sen / (float)count_ref;
                    temp_value[count] = get_temp(tmp_ratio);

                    tmp_temp = tmp_temp + temp_value[count];
                    temp_count++;

                    // tmp_temp and temp_count are local, so this average covers only the
                    // temperature frames of the current call and is rewritten after each one.
                    curAvgTemp = tmp_temp/temp_count;

                    count++;
                    continue;
                }

                /**
                 * 當 count_sen 為8191 代表讀到的是 protocol id
                 */

                ProductRef.prorcol_id = (int) Math.rint(count_ref / (double) 100);
                System.out.println(count_ref + " prorcol_id = " + ProductRef.prorcol_id);

                if ( (ProductRef.prorcol_id == 3) || (ProductRef.prorcol_id == 4) ) {

                    /*
                     * Collect the last 34 count_b1 values: two 8191 markers at [0] and [3],
                     * reference values at [1] and [2], and 30 samples from [4] on.
                     */
                    if (byteBuf.size() >= 34)
                        byteBuf.remove(0);

                    byteBuf.add(count_b1);

                    // byteBuf is static, so the 34-value window fills across calls. Decoding
                    // starts only when the window lines up with both markers and the two reference
                    // values differ, which keeps step nonzero.
                    if (byteBuf.size() == 34 && byteBuf.get(0) == 8191
                            && byteBuf.get(3) == 8191
                            && byteBuf.get(1).intValue() != byteBuf.get(2).intValue()) {
                        // step is the count span per unit on a 0..255 scale: references 1000 and
                        // 3550 give 10.
                        float step = (float) ((byteBuf.get(2) - byteBuf.get(1)) / 255.0);

                        for (int i = 4; i < 34; i++) {
                            // Each sample becomes its distance from the first reference in steps,
                            // rounded; with the values above, 2280 becomes 128.
                            byteBuf.set(i, (int) Math.rint((byteBuf.get(i) - byteBuf.get(1)) / step));
                        }

                        // each result byte is built from the high nibbles of two samples
                        int sum_btt = 0;
                        for (int k = 0; k < 15; k++) {

                            // The even sample supplies the low nibble and the odd sample the high
                            // nibble: 128 and 255 give 8 + 15 * 16 = 248.
                            btt_sum[k] = byteBuf.get(4 + (k * 2)) / 16 + byteBuf.get(4 + (k * 2) + 1) / 16 * 16;
                            sum_btt = sum_btt + btt_sum[k];

                            System.out.println(k + " gset Data " + btt_sum[k]);
                        }
                        // The window is emptied whether or not the checksum passes, so the next
                        // dataset must arrive whole.
                        byteBuf.clear();
                        // The 15 bytes must sum to a multiple of 256; otherwise this frame is
                        // dropped and reading continues.
                        if ((sum_btt & 255) > 0) {
                            // checksum error
                            count++;
                            continue;

                        }

                        // The returned array is the static btt_sum, which the next decode
                        // overwrites.
                        return btt_sum;
                    }
                } else {

                    // Finds the count_b1 band. When no band matches, i ends at countRange.length
                    // (6), and that value is then stored as a symbol like 0 to 3.
                    int i = 0;
                    for (i = 0; i < countRange.length; i++) {
                        if ((count_b1 >= countRange[i][0] && count_b1 < countRange[i][1])) {
                            break;
                        }
                    }    // end of for

                    // Band 4 (4095 to 8191) stores a symbol only into an empty frame's first slot.
                    // Its main job is to mark that a following band 5 value completes a start
                    // pair.
                    if (i != (countRange.length) - 2) {

                        // Symbols 0 to 3, and the unmatched 6, clear preBitFull. Outside a 4, 5
                        // start, ReceiveBytes returns to 0 and the symbol overwrites slot 0.
                        if (i != (countRange.length) - 1) {
                            preBitFull = false;
                            // the buffer keeps growing only after a 4, 5 start sequence
                            if (getByte[0] == 4 && getByte[1] == 5)
                                ReceiveBytes++;
                            else
                                ReceiveBytes = 0;
                            getByte[ReceiveBytes] = i;
                        } else {
                            // A band 5 value (below 1550) counts as symbol 0 unless a band 4 value
                            // came just before. In that case it is stored as 5, and if more than
                            // one symbol was already collected, the frame restarts with slot 0 set
                            // to 4, giving the pair 4, 5.
                            if (!preBitFull) {
                                i = 0;
                            } else if (ReceiveBytes > 1) {
                                ReceiveBytes = 0;
                                getByte[0] = 4;
                            }

                            ReceiveBytes++;
                            getByte[ReceiveBytes] = i;

                            preBitFull = false;
                        } // end of else
                    } else {
                        preBitFull = true;
                        if (ReceiveBytes == 0) {
                            getByte[ReceiveBytes] = i;
                        }
                    }   // end of else


                    // Nine symbols after the start slot form one half of a dataset. getByte must
                    // hold at least ten entries, since ReceiveBytes reaches 9 before it is reset.
                    if (ReceiveBytes == 9) {   // dataset 9 ok
                        // The third symbol picks the half: above 1 means the low half, otherwise
                        // the high half. A newer half of the same kind replaces the older one.
                        if (getByte[3] > 1) {
                            lowByteCheck = true;
                            System.arraycopy(getByte, 1, lowhtByte, 0, ReceiveBytes);
                        }
                        else{
                            highByteCheck = true;
                            System.arraycopy(getByte, 1, hightByte, 0, ReceiveBytes);
                        }

                        // Both halves are needed; the flags are static, so the two halves may come
                        // from different calls.
                        if( highByteCheck && lowByteCheck) {

                            sum = new int[ReceiveBytes];
                            ReceiveBytes = 0;

                            // From position 2 on, any high-half symbol above 3 rejects the whole
                            // dataset; the next loop applies the same rule to the low half.
                            for(i=0;i<9;i++) {
                                if(hightByte[i] > 3 && i > 1) {
                                    return null;
                                }
                            } // end of for

                            for(i=0;i<9;i++) {
                                // Each position joins two base-4 symbols into 0..15: low 2 and
                                // high 3 give 2 + 3 * 4 = 14.
                                sum[i] = (lowhtByte[i] + (hightByte[i]*4));

                                if(lowhtByte[i] >3 && i > 1) {
                                    return null;
                                }
                            } // end of for

                            int temp;
                            // Checksum: sum positions 4 to 7, plus position 8 when it is below 10,
                            // take the result mod 10 and subtract it from 15; this must equal
                            // position 1. Example: 3, 6, 5, 2 and 1 sum to 17, giving 15 - 7 = 8.
                            if (sum[8] < 10)
                                temp = (sum[4] + sum[5] + sum[6] + sum[7]
                                        + sum[8]) % 10;
                            else
                                temp = (sum[4] + sum[5] + sum[6] + sum[7])
                                        % 10;

                            temp = (15 - temp);

                            if (sum[1] == temp) {

                                // Positions 4 to 7 must also be decimal digits.
                                for (i = 1; i < 8; i++) {
                                    if (sum[i] > 9 && i > 3) {
                                        return null;
                                    }     // end of if
                                } // end of for

                                // Returns the static sum array itself.
                                return sum;
                            }  // end of sum[1] == temp
                        }

                        // After a lone half or a failed checksum, the next frame starts from an
                        // empty symbol count.
                        ReceiveBytes = 0;
                    } // dataset 9 ok
                }

                count++;
            }  // end of while, receive 4 bytes data
        }
        finally {
            /**
             * before quit, close connection.
             */
            System.out.println("==============  2  " + !closeOnExit);

            // Only a connection opened by this call is closed, including when an exception leaves
            // the loop.
            if ((closeOnExit == true) && (nfc.isConnected() == true)) {
                nfc.close();
            }
        }

        return null;
    } // end of pollTag

    /**
     * Maps a count ratio to a temperature. Outside the table it extrapolates from the two nearest
     * rows; inside, it interpolates between neighbouring rows.
     */
    private static float get_temp(float tmp_ratio) {

        float temperature;
        if (tmp_ratio < RATIO_MIN) {

            if (DEBUG)
                debugString.append(
                        String.format(
                                "++ interpolate(45.0,46.0,0.7262896,0.6988137,%5.4f);\n",
                                tmp_ratio
                        )
                );

            temperature = interpolate(MINR1_TEMP, MINR_TEMP, RATIO_MIN1, RATIO_MIN, tmp_ratio);
        } else if (tmp_ratio > RATIO_MAX) {

            if (DEBUG)
                debugString.append(
                        String.format(
                                "-- interpolate(26.0,27.0,1.5900567,1.5225598,%5.4f);\n",
                                tmp_ratio
                        )
                );

            temperature = interpolate(MAXR_TEMP, MAXR1_TEMP, RATIO_MAX, RATIO_MAX1, tmp_ratio);
        } else {

            // Finds the first row whose ratio is below tmp_ratio. Here tmp_ratio is at most the
            // first row's ratio, so the match has i >= 1 and i-1 is valid. Example: 1.0 matches
            // row 37 and interpolates from row 36.
            for ( int i=0; i<TEMP_RATIO_MAP_SIZE; i++ ) {
                if ( tmp_ratio > temp_ratio_map[i].ratio ) {

                    if (DEBUG)
                        debugString.append(
                                String.format(
                                        "%2d interpolate(%4.1f,%4.1f,%8.7f,%8.7f,%5.4f);\n",
                                        i-1, temp_ratio_map[i-1].temperature, temp_ratio_map[i].temperature,
                                        temp_ratio_map[i-1].ratio, temp_ratio_map[i].ratio, tmp_ratio
                                )
                        );

                    temperature = interpolate( temp_ratio_map[i-1].temperature, temp_ratio_map[i].temperature,
                            temp_ratio_map[i-1].ratio, temp_ratio_map[i].ratio, tmp_ratio );
                    return temperature;

                }
            }
            // Reached when no row is strictly below tmp_ratio, as with a NaN ratio, which fails
            // every comparison.
            return 0;
        }

        return temperature;
    }


    /**
     * Formats the tag's ISO-DEP historical bytes in hex, each followed by a space, for example
     * "[History: 0x3b 0x8f ]". No connection is opened.
     */
    public static void collectHistory(Tag tag) {
        IsoDep nfc = IsoDep.get(tag);
        byte[] historicalBytes = nfc.getHistoricalBytes();
        StringBuilder sb = new StringBuilder();

        for ( int i=0; i<historicalBytes.length; i++) {
            sb.append(String.format("%#x ", historicalBytes[i]));
        }
        SinoPulsarHistory = String.format("[History: %s]", sb.toString());
    }

    /**
     * The data argument is ignored; the class is used through its static members.
     */
    SPW41004B(byte[] data) {}

    /**
     * count_b1 bands, each with an exclusive upper bound. The index of the matching band is the
     * symbol pollTag stores, and bands 4 and 5 together form the start marker.
     */
    private static final int[][] countRange =
            {{1550,2200}, {2200, 2700}, {2700, 3400}, {3400,4095}, {4095, 8192}, {0, 1550}};

    /**
     * hightByte and lowhtByte hold the nine symbols of the latest high and low halves, which are
     * combined into sum.
     */
    public static int[]   hightByte = new int[9];
    public static int[]   lowhtByte = new int[9];
    public static int[] sum;
    public static int[] getByte;
    /**
     * btt_sum holds the 15 bytes of the last protocol 3 or 4 decode; byteBuf is the sliding window
     * of raw count_b1 values it is decoded from.
     */
    public static int[] btt_sum = new int[15];
    public static ArrayList<Integer> byteBuf = new ArrayList<>();

    public static int  ReceiveTimes=6;

    /**
     * Index of the last filled getByte slot.
     */
    public static int ReceiveBytes=0;

    public static boolean highByteCheck;
    public static boolean lowByteCheck;

/**
 * Average temperature for the current pollTag call, updated after each temperature frame.
 */
public static float curAvgTemp=0.0f;

    /**
     * Set by a band 4 value, so that a following band 5 value is kept instead of being read as 0.
     */
    public static boolean preBitFull = false;
}

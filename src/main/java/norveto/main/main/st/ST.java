/*
 * Sends tag commands for an NFC device described by a DataDevice, after decoding a stored
 * system-information reply into that device's identity and capability fields. Every command method
 * decodes the static GetSystemInfoAnswer again before sending anything through ST_NFCCommand. That
 * reply must therefore be filled before any of them is called, and the flags it yields choose
 * which command variant is sent. Most commands are repeated while the reply is null or its status
 * byte is 1, and a status byte of 0 counts as success.
 */
package norveto.main.main.st;

import norveto.main.main.nfc.NFC_Interface;

import evvavik.com.nfc.Helper;
import evvavik.com.nfc.ST_NFCCommand;
import evvavik.ou21010518.DataDevice;

/**
 * All members are static, so the program shares one stored answer and one decode path, not one per
 * tag.
 */
public class ST implements NFC_Interface {

    /**
     * Raw system-information reply read by every method; it must be assigned before any decode.
     * Layout used here: byte 0 is the status (0 means success), bytes 2 to 9 are the UID in
     * reverse order, byte 10 is DSFID and byte 11 is AFI. Memory size, block size and IC reference
     * follow, at indexes that depend on two-byte addressing.
     */
    public static byte[] GetSystemInfoAnswer;
    public static final byte[] START_BMP = { 0x32, 0x0, 0x0, 0x0 };
    public static final byte[] STOP_BMP = { 0x31, 0x0, 0x0, 0x0 };
    public static final byte[] CLEAR_BMP = { 0x0, 0x0, 0x0, 0x0 };

    public static boolean TsetUnitReady(DataDevice dataDevice) {
        // Only byte 0 of the inventory reply, its status, is examined; 0 means ready and any other
        // value means not ready.
        byte id_com_status = ST_NFCCommand.SendInventoryCommand(dataDevice.getCurrentTag())[0];
        if (id_com_status == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean DecodeGetSystemInfoResponse(DataDevice dataDevice) {
        // A nonzero status rejects the whole answer and leaves every field of dataDevice
        // unchanged.
        if (GetSystemInfoAnswer[0] == 0) {
            // A successful answer shorter than 12 bytes cannot hold the UID, DSFID and AFI, so it
            // is rejected.
            if (GetSystemInfoAnswer.length < 12) {
                return false;
            }
            // UID
            byte[] uid = new byte[8];
            String uidHex = "";
            for (int i = 0; i < 8; i++) {
                // The UID bytes sit at indexes 2 to 9 in reverse order, so uid[0] takes index 9
                // and uid[7] takes index 2. The hex text is built in that reversed order, starting
                // from index 9.
                uid[i] = GetSystemInfoAnswer[10 - (i + 1)];
                uidHex = uidHex + Helper.ConvertHexByteToString(uid[i]);
            }

            // The UID's first byte picks the technology label, its second byte the manufacturer
            // label and its third byte the product; any value that matches no branch gets an
            // "Unknown" label.
            dataDevice.setUid(uidHex);

            // Techno
            if (uid[0] == (byte) 0xE0) {
                dataDevice.setTechno("ISO 15693");
            } else if (uid[0] == (byte) 0xD0) {
                dataDevice.setTechno("ISO 14443");
            } else {
                dataDevice.setTechno("Unknown techno");
            }

            // Manufacturer
            if (uid[1] == 2) {
                dataDevice.setManufacturer("STMicroelectronics");
            } else if (uid[1] == 4) {
                dataDevice.setManufacturer("NXP");
            } else if (uid[1] == 7) {
                dataDevice.setManufacturer("Texas Instrument");
            } else {
                dataDevice.setManufacturer("Unknown manufacturer");
            }

            // Products
            if (uid[2] >= 0x04 && uid[2] <= 0x07) {
                // Each product branch sets two capability flags. Multiple-read support decides
                // whether ReadBlock sends multi-block or single-block reads; the other flag
                // records whether memory exceeds 2048 bytes.
                dataDevice.setProductName("LRI512");
                dataDevice.setMultipleReadSupported(false);
                dataDevice.setMemoryExceed2048bytesSize(false);
            } else if (uid[2] >= 0x14 && uid[2] <= 0x17) {
                dataDevice.setProductName("LRI64");
                dataDevice.setMultipleReadSupported(false);
                dataDevice.setMemoryExceed2048bytesSize(false);
            } else if (uid[2] >= 0x20 && uid[2] <= 0x23) {
                dataDevice.setProductName("LRI2K");
                dataDevice.setMultipleReadSupported(true);
                dataDevice.setMemoryExceed2048bytesSize(false);
            } else if (uid[2] == 0x26) {
                dataDevice.setProductName("ST25DV16K");
                System.out.println("jeric515"+dataDevice.isBasedOnTwoBytesAddress());
                dataDevice.setMultipleReadSupported(true);
                dataDevice.setMemoryExceed2048bytesSize(true);
                if (!dataDevice.isBasedOnTwoBytesAddress()) {
                    return true;
                }
            } else if (uid[2] == 0x24) {
                dataDevice.setProductName("ST25DV04K");
                dataDevice.setMultipleReadSupported(true);
                dataDevice.setMemoryExceed2048bytesSize(true);
            } else if (uid[2] >= 0x28 && uid[2] <= 0x2B) {
                dataDevice.setProductName("LRIS2K");
                dataDevice.setMultipleReadSupported(false);
                dataDevice.setMemoryExceed2048bytesSize(false);
            } else if (uid[2] >= 0x2C && uid[2] <= 0x2F) {
                dataDevice.setProductName("M24LR64");
                dataDevice.setMultipleReadSupported(true);
                dataDevice.setMemoryExceed2048bytesSize(true);
            } else if (uid[2] >= 0x40 && uid[2] <= 0x43) {
                dataDevice.setProductName("LRI1K");
                dataDevice.setMultipleReadSupported(true);
                dataDevice.setMemoryExceed2048bytesSize(false);
            } else if (uid[2] >= 0x44 && uid[2] <= 0x47) {
                dataDevice.setProductName("LRIS64K");
                dataDevice.setMultipleReadSupported(true);
                dataDevice.setMemoryExceed2048bytesSize(true);
            } else if (uid[2] >= 0x48 && uid[2] <= 0x4B) {
                dataDevice.setProductName("M24LR01E");
                dataDevice.setMultipleReadSupported(true);
                dataDevice.setMemoryExceed2048bytesSize(false);
            } else if (uid[2] >= 0x4C && uid[2] <= 0x4F) {
                dataDevice.setProductName("M24LR16E");
                dataDevice.setMultipleReadSupported(true);
                dataDevice.setMemoryExceed2048bytesSize(true);
                if (!dataDevice.isBasedOnTwoBytesAddress()) {
                    // Unless the device is already marked as using two-byte addresses, the decode
                    // stops here with false. DSFID, AFI, memory size, block size and IC reference
                    // are then not updated, and every command method that calls this one sends
                    // nothing.
                    return false;
                }
            } else if (uid[2] >= 0x50 && uid[2] <= 0x53) {
                dataDevice.setProductName("M24LR02E");
                dataDevice.setMultipleReadSupported(true);
                dataDevice.setMemoryExceed2048bytesSize(false);
            } else if (uid[2] >= 0x54 && uid[2] <= 0x57) {
                dataDevice.setProductName("M24LR32E");
                dataDevice.setMultipleReadSupported(true);
                dataDevice.setMemoryExceed2048bytesSize(true);
                if (!dataDevice.isBasedOnTwoBytesAddress()) {
                    return false;
                }
            } else if (uid[2] >= 0x58 && uid[2] <= 0x5B) {
                dataDevice.setProductName("M24LR04E");
                dataDevice.setMultipleReadSupported(true);
                dataDevice.setMemoryExceed2048bytesSize(true);
            } else if (uid[2] >= 0x5C && uid[2] <= 0x5F) {
                dataDevice.setProductName("M24LR64E");
                dataDevice.setMultipleReadSupported(true);
                dataDevice.setMemoryExceed2048bytesSize(true);
                if (!dataDevice.isBasedOnTwoBytesAddress()) {
                    return false;
                }
            } else if (uid[2] >= 0x60 && uid[2] <= 0x63) {
                dataDevice.setProductName("M24LR08E");
                dataDevice.setMultipleReadSupported(true);
                dataDevice.setMemoryExceed2048bytesSize(true);
            } else if (uid[2] >= 0x64 && uid[2] <= 0x67) {
                dataDevice.setProductName("M24LR128E");
                dataDevice.setMultipleReadSupported(true);
                dataDevice.setMemoryExceed2048bytesSize(true);
                if (!dataDevice.isBasedOnTwoBytesAddress()) {
                    return false;
                }
            } else if (uid[2] >= 0x6C && uid[2] <= 0x6F) {
                dataDevice.setProductName("M24LR256E");
                dataDevice.setMultipleReadSupported(true);
                dataDevice.setMemoryExceed2048bytesSize(true);
                if (!dataDevice.isBasedOnTwoBytesAddress()) {
                    return false;
                }
            } else if (uid[2] >= (byte) 0xF8 && uid[2] <= (byte) 0xFB) {
                // The comparisons use signed bytes, so this range runs from -8 to -5; for example,
                // 0xF9 is -7 and matches. This branch and the next are the only ones that set
                // two-byte addressing; every other branch keeps the value dataDevice already held.
                dataDevice.setProductName("detected product");
                dataDevice.setBasedOnTwoBytesAddress(true);
                dataDevice.setMultipleReadSupported(true);
                dataDevice.setMemoryExceed2048bytesSize(true);
            } else {
                dataDevice.setProductName("Unknown product");
                dataDevice.setBasedOnTwoBytesAddress(false);
                dataDevice.setMultipleReadSupported(false);
                dataDevice.setMemoryExceed2048bytesSize(false);
            }

            // DSFID
            dataDevice.setDsfid(Helper.ConvertHexByteToString(GetSystemInfoAnswer[10]));

            // AFI
            dataDevice.setAfi(Helper.ConvertHexByteToString(GetSystemInfoAnswer[11]));

            // MemorySize
            if (GetSystemInfoAnswer.length < (dataDevice.isBasedOnTwoBytesAddress() ? 16 : 15)) {
                return false;
            }
            if (dataDevice.isBasedOnTwoBytesAddress()) {
                // With two-byte addressing, memory size spans bytes 12 and 13 and is written with
                // byte 13 first. Each later field then moves up one index: block size comes from
                // byte 14 and IC reference from byte 15, not 13 and 14.
                String tmp = new String();
                tmp = tmp + Helper.ConvertHexByteToString(GetSystemInfoAnswer[13]);
                tmp = tmp + Helper.ConvertHexByteToString(GetSystemInfoAnswer[12]);
                dataDevice.setMemorySize(tmp);
            } else {
                dataDevice.setMemorySize(Helper.ConvertHexByteToString(GetSystemInfoAnswer[12]));
            }

            // BlockSize
            if (dataDevice.isBasedOnTwoBytesAddress()) {
                dataDevice.setBlockSize(Helper.ConvertHexByteToString(GetSystemInfoAnswer[14]));
            } else {
                dataDevice.setBlockSize(Helper.ConvertHexByteToString(GetSystemInfoAnswer[13]));
            }

            // IC reference
            if (dataDevice.isBasedOnTwoBytesAddress()) {
                dataDevice.setIcReference(Helper.ConvertHexByteToString(GetSystemInfoAnswer[15]));
            } else {
                dataDevice.setIcReference(Helper.ConvertHexByteToString(GetSystemInfoAnswer[14]));
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when a present-password reply arrives with status 0. If the decode fails,
     * no command is sent and the result is false.
     */
    public static boolean checkDevice(int i, DataDevice dataDevice) {
        boolean result = true;

        byte[] uid = new byte[8];
        String uidHex = "";
        for(int j=0; j<8; j++){
            // The UID is rebuilt the same way as in the decode, reading indexes 9 down to 2, so
            // that its third byte can pick the password command variant.
            uid[j] = GetSystemInfoAnswer[10 - (j+1)];
            uidHex += evvavik.com.nfc.Helper.ConvertHexByteToString(uid[j]);
        }

        byte[] b_answer = null;
        int j = 0;
        if (DecodeGetSystemInfoResponse(dataDevice)) {// read sysInfo first
            // Makes up to four attempts (j from 0 to 3) while the reply is missing or has status
            // 1; any other status ends the loop at once.
            while ((b_answer == null || b_answer[0] == 1) && j <= 3) {
                if (uid[2] == 0x26 || uid[2] == 0x24) {
                    // Product codes 0x26 and 0x24 use the IC16 command with an eight-byte value;
                    // all other products send a four-byte value. In both cases i is narrowed to a
                    // byte, so 260 would be sent as 4.
                    b_answer = ST_NFCCommand.SendPresentPasswordCommandForIC16(dataDevice.getCurrentTag(), (byte)i, new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 }, dataDevice);

                } else {
                    b_answer = ST_NFCCommand.SendPresentPasswordCommand(dataDevice.getCurrentTag(), (byte)i, new byte[] { 0x42, 0x47, 0x72, 0x76 }, dataDevice);

                }
                j++;
            }
        }

        if (b_answer == null || b_answer[0] != 0) {
            result = false;
        }

        return result;
    }

    /**
     * Returns the raw reply of the last attempt, or null if the decode failed or no reply came, so
     * callers must check byte 0 themselves.
     */
    public static byte[] ReadBlock(int id, int length, DataDevice dataDevice) throws UnexpectedNfcException {
        byte[] id_bytes = Helper.ConvertIntTo2bytesHexaFormat(id);
        // Only the second byte of the two-byte form of length is kept, for the short multi-block
        // command.
        byte len_byte = Helper.ConvertIntTo2bytesHexaFormat(length)[1];
        byte[] b_answer = null;
        if (DecodeGetSystemInfoResponse(dataDevice)) { // read sysInfo first
            // Multi-block reads are used only when the decoded device supports them and more than
            // one block is asked for; otherwise the read is done as a series of single-block
            // commands.
            if (dataDevice.isMultipleReadSupported() && Helper.Convert2bytesHexaFormatToInt(Helper.ConvertIntTo2bytesHexaFormat(length)) > 1) {
                // Multiple Read Single Block supported and more than one block to read
                if(   Helper.Convert2bytesHexaFormatToInt(Helper.ConvertIntTo2bytesHexaFormat(length))  < 32  ){
                    // Below 32 the count is sent as one byte; from 32 on, the Custom2 variant
                    // takes the full two-byte count. Every read path makes up to 11 attempts (j
                    // from 0 to 10) while the reply is null or has status 1.
                    int j = 0;
                    while ((b_answer == null || b_answer[0] == 1) && j <= 10) {
                        b_answer = ST_NFCCommand.SendReadMultipleBlockCommandCustom(dataDevice.getCurrentTag(), id_bytes, len_byte, dataDevice);
                        j++;
                    }
                    return b_answer;
                }else{
                    int j = 0;
                    while ((b_answer == null || b_answer[0] == 1) && j <= 10) {
                        b_answer = ST_NFCCommand.SendReadMultipleBlockCommandCustom2(dataDevice.getCurrentTag(), id_bytes, Helper.ConvertIntTo2bytesHexaFormat(length), dataDevice);
                        j++;
                    }
                    return b_answer;
                }
            } else {
                int j = 0;
                while ((b_answer == null || b_answer[0] == 1) && j <= 10) {
                    b_answer = ST_NFCCommand.Send_several_ReadSingleBlockCommands_NbBlocks(dataDevice.getCurrentTag(), id_bytes, Helper.ConvertIntTo2bytesHexaFormat(length), dataDevice);
                    j++;
                }
                return b_answer;
            }
        }
        return b_answer;
    }

    /**
     * Unlike the other commands, a write is sent once with no retry. The result is true only for a
     * non-null reply with status 0.
     */
    public static boolean WriteBlock(int id, byte[] data, DataDevice dataDevice) {
        byte[] id_bytes = Helper.ConvertIntTo2bytesHexaFormat(id);
        byte[] b_answer = null;

        if (DecodeGetSystemInfoResponse(dataDevice)) {// read sysInfo first
            b_answer = ST_NFCCommand.SendWriteMultipleBlockCommand(dataDevice.getCurrentTag(), id_bytes, data, dataDevice);
        }

        System.out.println("WriteBlock   "+(b_answer != null && b_answer[0] == 0));
        return (b_answer != null && b_answer[0] == 0);
    }

    /**
     * Each int is cast to a byte, which keeps only its low 8 bits, so 300 (0x12C) is written as
     * 0x2C and -1 as 0xFF.
     */
    public static boolean WriteBlock(int id, int[] data, DataDevice dataDevice){
        byte[] byteArr = new byte[data.length];
        for (int i = 0; i < data.length; i++)
        {
            byteArr[i] = (byte) data[i];
        }

        byte[] id_bytes = Helper.ConvertIntTo2bytesHexaFormat(id);
        byte[] b_answer = null;

        if(DecodeGetSystemInfoResponse(dataDevice)){//read sysInfo first
            b_answer = ST_NFCCommand.SendWriteMultipleBlockCommand(dataDevice.getCurrentTag(), id_bytes, byteArr, dataDevice);
        }

        System.out.println("WriteBlock   " + (b_answer != null && b_answer[0] == 0));


        return (b_answer != null && b_answer[0] == 0);
    }

    /**
     * Makes up to 11 attempts like the other commands, but the reply is discarded, so callers get
     * no sign of whether the configuration was written.
     */
    public static void SetEHconfig(byte data, DataDevice dataDevice) {
        byte[] b_answer = null;
        if (DecodeGetSystemInfoResponse(dataDevice)) { // read sysInfo first
            int j = 0;
            while ((b_answer == null || b_answer[0] == 1) && j <= 10) {
                b_answer = ST_NFCCommand.SendWriteEHconfigCommand(dataDevice.getCurrentTag(), data, dataDevice);
                j++;
            }
        }
    }

    /**
     * Repeats up to 11 times while the reply is missing or has status 1, then reports true only
     * for a final status of 0.
     */
    public static boolean SetEHenable(DataDevice dataDevice) {
        byte[] b_answer = null;

        if (DecodeGetSystemInfoResponse(dataDevice)) { // read sysInfo first
            int j = 0;
            while ((b_answer == null || b_answer[0] == 1) &&  j <= 10) {
                b_answer = ST_NFCCommand.SendSetEHenableCommand(dataDevice.getCurrentTag(), dataDevice);
                j++;
            }
        }

        if (b_answer == null || b_answer[0] != 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Follows the same retry and status rules as SetEHenable, using the reset command.
     */
    public static boolean ResetEHenable(DataDevice dataDevice) {
        byte[] b_answer = null;

        if (DecodeGetSystemInfoResponse(dataDevice)) { // read sysInfo first
            int j = 0;
            while ((b_answer == null || b_answer[0] == 1) && j <= 10) {
                b_answer = ST_NFCCommand.SendResetEHenableCommand(dataDevice.getCurrentTag(), dataDevice);
                j++;
            }
        }

        if (b_answer == null || b_answer[0] != 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only byte 0 of the reply is examined, so true means just that the command's final status was
     * 0.
     */
    public static boolean CheckEHenable(DataDevice dataDevice) {
        byte[] b_answer = null;

        if (DecodeGetSystemInfoResponse(dataDevice)) { // read sysInfo first
            int j = 0;
            while ((b_answer == null || b_answer[0] == 1) && j <= 10) {
                b_answer = ST_NFCCommand.SendCheckEHenableCommand(dataDevice.getCurrentTag(), dataDevice);
                j++;
            }
        }

        if (b_answer == null || b_answer[0] != 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Writes one configuration byte with the same retry rule and returns true only for a final
     * status of 0.
     */
    public static boolean setD0config(byte data, DataDevice dataDevice) {
        byte[] b_answer = null;

        if (DecodeGetSystemInfoResponse(dataDevice)) { // read sysInfo first
            int j = 0;
            while ((b_answer == null || b_answer[0] == 1) && j <= 10) {
                b_answer = ST_NFCCommand.SendWriteD0configCommand(dataDevice.getCurrentTag(), data, dataDevice);
                j++;
            }
        }

        if (b_answer == null || b_answer[0] != 0) {
            return false;
        } else {
            return true;
        }
    }

}

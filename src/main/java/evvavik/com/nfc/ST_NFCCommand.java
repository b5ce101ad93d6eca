/*
 * ISO 15693 (NfcV) commands to ST tags. Every answer is a byte array whose first byte is the
 * status: the tag's response flags, 0 when the command succeeded and 1 when the tag reports an
 * error (the error code follows). When the tag cannot be reached the answer is {1}, so the
 * callers' "retry while status is 1" loops try again. Read answers are the status byte followed
 * by the data of every block read.
 *
 * Frames: request flags 0x02 (high data rate), or 0x0A (with the protocol extension flag) when the
 * tag uses two-byte block numbers; then the command code; custom commands then carry ST's
 * manufacturer code 0x02. Block numbers come from the callers high byte first (as
 * Helper.ConvertIntTo2bytesHexaFormat makes them) and go to the tag low byte first.
 */
package evvavik.com.nfc;

import android.nfc.Tag;
import android.nfc.tech.NfcV;

import java.util.Arrays;

import evvavik.ou21010518.DataDevice;

public class ST_NFCCommand {

    private static final byte FLAGS = 0x02;
    private static final byte FLAGS_TWO_BYTES_ADDRESS = 0x0A;
    private static final byte ST_CODE = 0x02;
    // blocks asked for in one read-multiple command by the two-byte-count read
    private static final int MAX_BLOCKS_PER_READ = 32;

    private static byte[] transceive(Tag tag, byte[] frame) {
        byte[] answer;
        NfcV nfcV = null;
        try {
            nfcV = NfcV.get(tag);
            nfcV.close();
            nfcV.connect();
            answer = nfcV.transceive(frame);
        } catch (Exception ex) {
            answer = new byte[]{1};
        }
        try {
            if (nfcV != null)
                nfcV.close();
        } catch (Exception ex) {
        }
        return answer;
    }

    /** flags, command, block number (one byte, or two low byte first), then rest */
    private static byte[] blockFrame(DataDevice dataDevice, int command, int block, byte[] rest) {
        boolean twoBytes = dataDevice.isBasedOnTwoBytesAddress();
        int head = twoBytes ? 4 : 3;
        byte[] frame = new byte[head + rest.length];
        frame[0] = twoBytes ? FLAGS_TWO_BYTES_ADDRESS : FLAGS;
        frame[1] = (byte) command;
        frame[2] = (byte) block;
        if (twoBytes)
            frame[3] = (byte) (block >> 8);
        System.arraycopy(rest, 0, frame, head, rest.length);
        return frame;
    }

    /**
     * Get System Info (0x2B), first with the protocol extension flag. A tag that accepts it uses
     * two-byte block numbers; otherwise the plain command is sent. dataDevice records which.
     */
    public static byte[] SendGetSystemInfoCommandCustom(Tag tag, DataDevice dataDevice) {
        byte[] answer = transceive(tag, new byte[]{FLAGS_TWO_BYTES_ADDRESS, 0x2B});
        dataDevice.setBasedOnTwoBytesAddress(answer[0] == 0);
        if (answer[0] != 0)
            answer = transceive(tag, new byte[]{FLAGS, 0x2B});
        return answer;
    }

    /** Inventory (0x01) in one slot with no mask. */
    public static byte[] SendInventoryCommand(Tag tag) {
        return transceive(tag, new byte[]{0x26, 0x01, 0x00});
    }

    /** Present Password (0xB3): the password number and its 4 bytes. */
    public static byte[] SendPresentPasswordCommand(Tag tag, byte passwordNumber, byte[] password, DataDevice dataDevice) {
        byte[] frame = new byte[4 + password.length];
        frame[0] = FLAGS;
        frame[1] = (byte) 0xB3;
        frame[2] = ST_CODE;
        frame[3] = passwordNumber;
        System.arraycopy(password, 0, frame, 4, password.length);
        return transceive(tag, frame);
    }

    /** Present Password (0xB3) of the tags with 8-byte passwords. */
    public static byte[] SendPresentPasswordCommandForIC16(Tag tag, byte passwordNumber, byte[] password, DataDevice dataDevice) {
        return SendPresentPasswordCommand(tag, passwordNumber, password, dataDevice);
    }

    /** Read Multiple Blocks (0x23) of nbBlocks blocks (1 to 256) from startAddress. */
    public static byte[] SendReadMultipleBlockCommandCustom(Tag tag, byte[] startAddress, byte nbBlocks, DataDevice dataDevice) {
        return transceive(tag, blockFrame(dataDevice, 0x23, Helper.Convert2bytesHexaFormatToInt(startAddress),
                new byte[]{(byte) ((nbBlocks & 0xFF) - 1)}));
    }

    /**
     * Reads a two-byte count of blocks with read-multiple commands of at most 32 blocks. Stops at
     * the first answer with a nonzero status and returns that answer.
     */
    public static byte[] SendReadMultipleBlockCommandCustom2(Tag tag, byte[] startAddress, byte[] nbBlocks, DataDevice dataDevice) {
        int start = Helper.Convert2bytesHexaFormatToInt(startAddress);
        int count = Helper.Convert2bytesHexaFormatToInt(nbBlocks);
        byte[] result = new byte[]{0};
        for (int done = 0; done < count; done += MAX_BLOCKS_PER_READ) {
            int n = Math.min(MAX_BLOCKS_PER_READ, count - done);
            byte[] answer = SendReadMultipleBlockCommandCustom(tag, Helper.ConvertIntTo2bytesHexaFormat(start + done), (byte) n, dataDevice);
            if (answer[0] != 0)
                return answer;
            result = Helper.mergeArray(result, Arrays.copyOfRange(answer, 1, answer.length));
        }
        return result;
    }

    /**
     * Reads the blocks one by one with Read Single Block (0x20). Stops at the first answer with a
     * nonzero status and returns that answer.
     */
    public static byte[] Send_several_ReadSingleBlockCommands_NbBlocks(Tag tag, byte[] startAddress, byte[] nbBlocks, DataDevice dataDevice) {
        int start = Helper.Convert2bytesHexaFormatToInt(startAddress);
        int count = Helper.Convert2bytesHexaFormatToInt(nbBlocks);
        byte[] result = new byte[]{0};
        for (int i = 0; i < count; i++) {
            byte[] answer = transceive(tag, blockFrame(dataDevice, 0x20, start + i, new byte[0]));
            if (answer[0] != 0)
                return answer;
            result = Helper.mergeArray(result, Arrays.copyOfRange(answer, 1, answer.length));
        }
        return result;
    }

    /**
     * Writes data from startAddress with Write Single Block (0x21), 4 bytes a block; the last
     * block is padded with 0xFF. Each block is tried up to three times while the status is 1; a
     * block that still fails ends the write with its answer.
     */
    public static byte[] SendWriteMultipleBlockCommand(Tag tag, byte[] startAddress, byte[] data, DataDevice dataDevice) {
        int start = Helper.Convert2bytesHexaFormatToInt(startAddress);
        byte[] buffer = new byte[(data.length + 3) / 4 * 4];
        Arrays.fill(buffer, (byte) 0xFF);
        System.arraycopy(data, 0, buffer, 0, data.length);
        byte[] answer = new byte[]{0};
        for (int i = 0; i < buffer.length; i += 4) {
            byte[] frame = blockFrame(dataDevice, 0x21, start + i / 4, Arrays.copyOfRange(buffer, i, i + 4));
            int tries = 0;
            do {
                answer = transceive(tag, frame);
                tries++;
            } while (answer[0] == 1 && tries < 3);
            if (answer[0] != 0)
                return answer;
        }
        return answer;
    }

    /** Write EH configuration (custom 0xA1) with one configuration byte. */
    public static byte[] SendWriteEHconfigCommand(Tag tag, byte data, DataDevice dataDevice) {
        return transceive(tag, new byte[]{FLAGS, (byte) 0xA1, ST_CODE, data});
    }

    /** Set/Reset EH enable (custom 0xA2) with 1: energy harvesting on. */
    public static byte[] SendSetEHenableCommand(Tag tag, DataDevice dataDevice) {
        return transceive(tag, new byte[]{FLAGS, (byte) 0xA2, ST_CODE, 0x01});
    }

    /** Set/Reset EH enable (custom 0xA2) with 0: energy harvesting off. */
    public static byte[] SendResetEHenableCommand(Tag tag, DataDevice dataDevice) {
        return transceive(tag, new byte[]{FLAGS, (byte) 0xA2, ST_CODE, 0x00});
    }

    /** Check EH enable (custom 0xA3); the answer's second byte is the EH control register. */
    public static byte[] SendCheckEHenableCommand(Tag tag, DataDevice dataDevice) {
        return transceive(tag, new byte[]{FLAGS, (byte) 0xA3, ST_CODE});
    }

    /** Write D0 configuration (custom 0xA4) with one configuration byte. */
    public static byte[] SendWriteD0configCommand(Tag tag, byte data, DataDevice dataDevice) {
        return transceive(tag, new byte[]{FLAGS, (byte) 0xA4, ST_CODE, data});
    }
}

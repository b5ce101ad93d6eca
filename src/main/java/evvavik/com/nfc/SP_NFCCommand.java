/*
 * Builds raw read and write frames for a tag organised in 4-byte blocks and sends them over
 * IsoDep. Block numbers become two-byte byte addresses. Multi-block calls split the work into
 * single-block frames, each retried up to three times, and every single-block call closes and
 * reconnects a new IsoDep before its exchange. Results report success as 0 in byte 0, and reads
 * put their data after it.
 */
package evvavik.com.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

public class SP_NFCCommand {

    /**
     * 0x90 as a signed byte: the first status byte of a successful reply, which the code reads at
     * length - 2.
     */
    private static final byte SW1_OK = 0x90 - 256;      // 0x90 = 1001 0000
    private static final byte SW2_OK = 0;
    /**
     * blockoffset * 4 gives the byte address, split high then low: block 70 becomes 280, that is
     * {1, 24}. Returns true only when every block was written.
     */
    public static boolean WriteBlock (int blockoffset, byte[] data, Tag nfc_tag) {

        int address = (blockoffset * 4);
        byte[] offset = new byte[2];
        offset[0] = (byte)(address / 256);
        offset[1] = (byte)(address % 256);

        byte[] responds = SendWriteMultipleBlockCommand(nfc_tag, offset, data);
        if (responds[0] == 0)
            return true;
        else
            return false;
    }

    /**
     * data needs at least four bytes; the frame is 0x56, 0x04, address high, address low, then
     * those four bytes.
     */
    public static byte[] SendWriteSingleBlockCommand( Tag nfc_tag, byte[] offset, byte[] data) {

        byte[] result = new byte[1];
        result[0] = (byte) 0xff;
        byte[] sendBuffer = new byte[8];

        sendBuffer[0] = (byte) 0x56;  // WRITE command
        sendBuffer[1] = (byte) 0x04;  //

        sendBuffer[2] = offset[0];
        sendBuffer[3] = offset[1];

        sendBuffer[4] = data[0];
        sendBuffer[5] = data[1];
        sendBuffer[6] = data[2];
        sendBuffer[7] = data[3];

        // one attempt: an OK status clears result[0]; another status or an exception ends the attempt
        int i = 1;
        // On success the reply's first byte is overwritten with 0; on failure the raw reply or
        // {0xFF} is returned. A reply shorter than two bytes throws on the status index, which
        // ends the attempt.
        while (i != 0) {
            try {
                IsoDep nfc = IsoDep.get(nfc_tag);
                nfc.close();
                nfc.connect();

                result = nfc.transceive(sendBuffer);

                if (result[result.length - 2] == SW1_OK) {
                    i = 0;
                    result[0] = 0;
                } else if (++i == 2)
                    break;
            }catch (Exception ex) {
                if (result == null || result.length == 0) {
                    result = new byte[1];
                    result[0] = (byte) 0xff;
                }
                i = i + 1;
                if (i == 2)
                    break;
            }

        }
        return result;
    }

    /**
     * Example: six bytes are padded to eight, the last two being 0xFF, and sent as two blocks.
     * Empty data sends nothing and returns {1}, which WriteBlock reads as failure.
     */
    public static byte[] SendWriteMultipleBlockCommand( Tag nfc_tag, byte[] offset, byte[] data ) {

        byte[] result = new byte[1];
        result[0] = 1;

        int byteNo = data.length;
        while (byteNo%4 != 0)
            byteNo++;
        byte[] dataBuffer = new byte[byteNo];

        // pad the data with 0xFF up to whole 4-byte blocks
        for (int i=0; i<dataBuffer.length; i++) {
            if (i < data.length)
                dataBuffer[i] = data[i];
            else
                dataBuffer[i] = (byte) 0xFF;
        }

        // write one 4-byte block at a time
        for (int i=0; i<dataBuffer.length; i+=4) {

            byte[] address = new byte[2];
            // Adds i to the low address byte and carries into the high byte: offset {0x01, 0xFE}
            // with i = 4 gives {0x02, 0x02}.
            address[0] = (byte)(offset[0] + ((offset[1] & 0xFF) + i) / 256);
            address[1] = (byte)(offset[1] + i);

            result[0] = 1;

            //try up to three times
            long twice = 0;
            // If a block still has a nonzero byte 0 after three sends, the write stops there and
            // returns that block's result.
            while ( (result[0] != 0) && (twice <= 2) ) {
                byte[] buf = new byte[4];
                buf[0] = dataBuffer[i];
                buf[1] = dataBuffer[i + 1];
                buf[2] = dataBuffer[i + 2];
                buf[3] = dataBuffer[i + 3];
                result = SendWriteSingleBlockCommand(nfc_tag, address, buf);
                twice++;
            }

            if (result[0] != 0)
                return result;
        }

        return result;
    }

    /**
     * blocks is narrowed to a byte, so only 1 to 127 read any data. The result is a status byte
     * followed by 4 * blocks data bytes.
     */
    public static byte[] ReadBlock( int blockoffset, int blocks, Tag nfc_tag ) {
        int address = (blockoffset * 4);
        byte[] offset = new byte[2];
        offset[0] = (byte)(address / 256);
        offset[1] = (byte)(address % 256);

        byte[] responds = SendReadMultipleBlockCommandCustom(nfc_tag, offset, (byte)blocks);
        return responds;
    }

    /**
     * Frame: 0x57, 0x04, address high, address low. A reply is accepted only with an OK status and
     * a length of 6 (four data bytes plus two status bytes).
     */
    public static byte[] SendReadSingleBlockCommand( Tag nfc_tag, byte[] offset ) {

        byte[] response = new byte[1];
        response[0] = 10;
        byte[] sendBuffer = new byte[4];

        sendBuffer[0] = (byte) 0x57;  // READ command
        sendBuffer[1] = (byte) 0x04;

        sendBuffer[2] = offset[0];
        sendBuffer[3] = offset[1];

        byte[] temp = null;

        int i = 1;
        while (i != 0) {
            try {

                IsoDep nfc = IsoDep.get(nfc_tag);
                nfc.close();
                nfc.connect();
                response = nfc.transceive(sendBuffer);

                // An OK status with another length returns {10}, and another status returns the
                // raw reply. An exception returns the raw reply or the initial {10}.
                if (response[response.length - 2] == SW1_OK) {
                    if (response.length == 6) {

                        // status byte 0 followed by the 4 data bytes
                        temp = new byte[5];
                        temp[0] = (byte) 0x00;

                        System.arraycopy(response, 0, temp, 1, 4);
                        response = new byte[5];
                        System.arraycopy(temp, 0, response, 0, 5);

                        i = 0;
                    } else {
                        i++;

                        if (i == 2) {
                            byte[] result = new byte[1];
                            result[0] = 10;
                            return result;
                        }
                    }
                } else if (++i == 2)
                    break;

            } catch (Exception ex) {
                i = i + 1;
                if (i == 2) {
                    break;
                }
            }  // Catch Exception
        }  // end of while    while (i != 0)
        return response;
    }

    /**
     * dataBuffer[0] is the status: 0 when every block was read, 0xAE when any failed. Block i's
     * bytes sit at i+1 to i+4, with 0xFF in place of a failed block.
     */
    public static byte[] SendReadMultipleBlockCommandCustom( Tag nfc_tag, byte[] offset, byte blocks ) {

        byte temp_trigger = 1;  // 沒問題預設為 1
        int bufferSize = 4 * blocks;
        byte[] dataBuffer = new byte[bufferSize + 1];
        byte[] response = null;

        // read one 4-byte block at a time
        for (int i=0; i <= (bufferSize - 4); i+=4) {
            byte[] address = new byte[2];
            address[0] = (byte)(offset[0] + ((offset[1] & 0xFF) + i) / 256);
            address[1] = (byte)(offset[1] + i);

            // try up to three times
            response = null;
            long twice = 0;
            // Repeats while there is no reply yet or byte 0 is nonzero, for at most three sends.
            // An empty reply stops the loop and counts as a failed block.
            while ( (response == null) || ((response.length > 0) && (response[0] != 0) && (twice <= 2)) ) {

                response = SendReadSingleBlockCommand( nfc_tag, address );
                twice++;
            }

            boolean blockRead = (response.length >= 5) && (response[0] == 0);

            if (!blockRead)
                temp_trigger = 0;

            if (i == 0) {

                // The first block also copies response[0], which is 0 on success, so dataBuffer[0]
                // starts as the status; later blocks skip it.
                for (int j=0; j<=4; j++) {

                    if (blockRead)
                        dataBuffer[j] = response[j];
                    else
                        dataBuffer[j] = (byte)-1;  // 255
                }
            } else {

                for (int j=1; j<=4; j++) {
                    if (blockRead)
                        dataBuffer[i + j] = response[j];
                    else
                        dataBuffer[i + j] = (byte)-1;  // 255
                }
            }
        }  // end of for

        if ( temp_trigger == 0 )
            dataBuffer[0] = (byte)(-82);    // 0xAE
        // dataBuffer[0]: status

        return dataBuffer;
    }

    /**
     * Sends one byte and returns the raw reply, or null when connecting or the exchange throws.
     */
    public static byte[] SendCommandSingleByte( Tag nfc_tag, byte TokenValue ) {

        byte[] sendBuffer = new byte[1];
        sendBuffer[0] = TokenValue;

        byte[] responds = null;

        try{
            IsoDep nfc = IsoDep.get(nfc_tag);
            nfc.close();
            nfc.connect();
            responds = nfc.transceive(sendBuffer);
        } catch (Exception ex) {
            responds = null;
        }

        return responds;
    }

}

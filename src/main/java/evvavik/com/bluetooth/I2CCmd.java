/*
 * Static helpers that read and write device memory over BLE. They send command byte arrays as
 * STATUS.BLE_WRITE messages to a service Messenger, then poll shared ProductRef fields. Those
 * fields are bleCmdFinished for completion, bleRecData for the reply, and stillReading, which ends
 * any wait early when false. Reads send a 02 frame and writes a 03 frame, each with a length byte
 * and a two-byte address. readLong and writeRetry build on readNew and the deprecated Write. Every
 * call blocks its thread, and since all calls share the same ProductRef fields, only one command
 * can be awaited at a time.
 */
package evvavik.com.bluetooth;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import evvavik.STATUS;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.nfc.Helper;

public class I2CCmd {


    private final static String TAG = "I2CCmd";
    /**
     * Per-request byte cap used by readLong when splitting a long read.
     */
    private static final int MAX_READ_LENGTH = 4;
    /**
     * Block size for the deprecated Write; the KX41 overload hardcodes the same 4.
     */
    private static final int MAX_WRITE_LENGTH = 4;
    /**
     * writeRetry makes this many whole-write attempts, sleeping RETRY_TIME milliseconds after each
     * failure.
     */
    private static final int RETRY_COUNT = 3;
    private static final int RETRY_TIME = 100;

    /**
     * Wraps the byte so it goes through the same alignment path as an array.
     */
    public static boolean writeRetry(Messenger mServiceMessenger, int address, byte data) {
        return writeRetry(mServiceMessenger, address, new byte[]{data});
    }

    public static boolean writeRetry(Messenger mServiceMessenger, int address, byte[] data) {
        // The write sent always starts at an even address and spans an even byte count. Example:
        // address 5 with 2 bytes gives align 1 and alignEnd 1, so a 4-byte write at address 4.
        int align = address % 2;
        int alignEnd = (align + data.length) % 2;
        byte[] writeData = new byte[align + data.length + alignEnd];
        if (align == 1) {
            // Reads the pair holding the byte just before address, so that byte is rewritten with
            // its current value.
            byte[] alignData = readNew(mServiceMessenger, address - align, 2);
            if (alignData == null || alignData.length != 2) return false;
            System.arraycopy(alignData, 0, writeData, 0, alignData.length);
        }

        if (alignEnd == 1) {
            // Reads the pair holding the last data byte, for example address 4 with one byte reads
            // 4..5. The data copy below then overwrites the first of those bytes, keeping byte 5.
            byte[] alignEndData = readNew(mServiceMessenger, data.length + address - 1, 2);
            if (alignEndData == null || alignEndData.length != 2) return false;
            System.arraycopy(alignEndData, 0, writeData, writeData.length - alignEndData.length, alignEndData.length);
        }

        // Data is copied last so it overwrites the padding bytes read above, leaving only the
        // outer neighbours from the device.
        System.arraycopy(data, 0, writeData, align, data.length);
        // A failed attempt resends the whole range from the first block, even if some blocks were
        // already acknowledged.
        for (int i = 0; i < RETRY_COUNT; i++) {
            if (Write(mServiceMessenger, address - align, writeData)) return true;
            SystemClock.sleep(RETRY_TIME);
        }
        return false;
    }

    /***
	 * <h1> static boolean WriteSTEPPROM </h1>
	 *
	 * Send the Command to BLE.
	 *
	 * Each block is sent as '03 <length> <address hi> <address lo>'
	 * followed by up to 4 bytes of data.
	 *
	 * @param address : Address of the device
	 * @param values  : data to write
	 */
    @Deprecated
    public static boolean Write(Messenger mServiceMessenger, int address, byte[] values) {

        Log.i(TAG, "WriteSTEPPROM ====");
        // Frame header: command 3, data length, address high, address low. It is reused and
        // patched for each block.
        byte[] cmd = {3, 0, 0, 0};
        int blocksize = MAX_WRITE_LENGTH;
        // Example: 10 bytes give 2 full blocks with remainder 2, so three frames at address,
        // address + 4 and address + 8, with lengths 4, 4 and 2.
        int blocks = values.length / blocksize;
        int remainder = values.length % blocksize;
        Log.i(TAG, "Address " + address);
        Log.i(TAG, "sectionCount " + blocks + " remainder " + remainder);
        Log.i(TAG, "Data " + Helper.ConvertHexByteArrayToString(values));

        for (int i = 0; i < blocks + (remainder > 0 ? 1 : 0); i++) {
            // Cleared before each send so the wait below ends only on a new completion, not the
            // previous command's.
            ProductRef.bleCmdFinished = false;
            int addresss = address + i * blocksize;
            cmd[2] = (byte) ((addresss >> 8) & 0xff);
            cmd[3] = (byte) ((addresss) & 0xff);
            byte[] transfer;
            if (i < blocks) {
                transfer = new byte[4 + blocksize];
                cmd[1] = (byte) blocksize;
            } else {
                transfer = new byte[4 + remainder];
                cmd[1] = (byte) remainder;
            }
            System.arraycopy(cmd, 0, transfer, 0, 4);
            System.arraycopy(values, i * blocksize, transfer, 4, transfer.length - 4);
            try {

                Log.i(TAG, "transfer " + Helper.getHexStr(transfer));
                // A RemoteException is only logged; the wait below still runs and ends by timeout
                // or stillReading.
                mServiceMessenger.send(Message.obtain(null, STATUS.BLE_WRITE.ordinal(), transfer));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            final long startTime = System.currentTimeMillis();
            long timeLimit = startTime + 2000;
            // Waits up to 2000 ms, polling each millisecond. It also stops when stillReading turns
            // false, and the reply check below then decides.
            while (!ProductRef.bleCmdFinished && ProductRef.stillReading) {
                if (System.currentTimeMillis() > timeLimit) {
                    ProductRef.bleRecData = null;
                    Log.w(TAG, "Write timeout ");
                    return false;
                }
                SystemClock.sleep(1);
            }
            // A block succeeds only if the reply's first byte is 3. The 200 ms pause comes before
            // the next block is sent.
            if ((null != ProductRef.bleRecData && ProductRef.bleRecData[0] == 3))

            {
                //got 03
                SystemClock.sleep(200);

            } else {
                // Time since the send, rebuilt from the deadline; it is used only for the log.
                Long tsLong = (System.currentTimeMillis() - timeLimit) + 2000;
                Log.w(TAG, "Write data fail, time " + tsLong);
                if (ProductRef.bleRecData != null) {
                    Log.w(TAG, "transfer " + Helper.ConvertHexByteArrayToString(transfer));
                    Log.w(TAG, "ProductRef.bleRecData " + Helper.ConvertHexByteArrayToString(ProductRef.bleRecData));
                }
                return false;
            }
        }


        return true;
    }

    /**
     * Same framing and waits as the deprecated Write, with the block size fixed at 4.
     */
    public static boolean Write(Messenger mServiceMessenger, int address, byte[] values, boolean isKX41) {
        Log.d("InitFormat", "getData 2070:" + Helper.getHexStr(values));
        Log.i(TAG, "WriteSTEPPROM ====");
        byte[] cmd = {3, 0, 0, 0};
        int blocksize = 4;
        int blocks = values.length / blocksize;
        int remainder = values.length % blocksize;
        Log.i(TAG, "Address " + address);
        Log.i(TAG, "sectionCount " + blocks + " remainder " + remainder);
        Log.i(TAG, "Data " + Helper.ConvertHexByteArrayToString(values));

        for (int i = 0; i < blocks + (remainder > 0 ? 1 : 0); i++) {
            // With isKX41 the second block is never sent, so values[4..7] are ignored and address
            // + 4 to address + 7 get no write.
            if (isKX41) {
                if (i == 1) {
                    continue;
                }
            }
            ProductRef.bleCmdFinished = false;
            int addresss = address + i * blocksize;
            cmd[2] = (byte) ((addresss >> 8) & 0xff);
            cmd[3] = (byte) ((addresss) & 0xff);
            byte[] transfer;
            if (i < blocks) {
                transfer = new byte[4 + blocksize];
                cmd[1] = (byte) blocksize;
            } else {
                transfer = new byte[4 + remainder];
                cmd[1] = (byte) remainder;
            }
            System.arraycopy(cmd, 0, transfer, 0, 4);
            System.arraycopy(values, i * blocksize, transfer, 4, transfer.length - 4);
            try {
                Log.i(TAG, "transfer " + Helper.getHexStr(transfer));
                Log.i("InitFormat", "transfer: " + Helper.getHexStr(transfer));
                mServiceMessenger.send(Message.obtain(null, STATUS.BLE_WRITE.ordinal(), transfer));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            final long startTime = System.currentTimeMillis();
            long timeLimit = startTime + 2000;
            while (!ProductRef.bleCmdFinished && ProductRef.stillReading) {
                if (System.currentTimeMillis() > timeLimit) {
                    ProductRef.bleRecData = null;
                    Log.w(TAG, "Write timeout ");
                    return false;
                }
                SystemClock.sleep(1);
            }

            if (null != ProductRef.bleRecData && ProductRef.bleRecData[0] == 3) {
                //got 03
                SystemClock.sleep(200);

            } else {
                Long tsLong = (System.currentTimeMillis() - timeLimit) + 2000;
                Log.w(TAG, "Write data fail, time " + tsLong);
                if (ProductRef.bleRecData != null) {
                    Log.w(TAG, "transfer " + Helper.ConvertHexByteArrayToString(transfer));
                    Log.w(TAG, "ProductRef.bleRecData " + Helper.ConvertHexByteArrayToString(ProductRef.bleRecData));
                }
                return false;
            }
        }

        return true;
    }


    /**
	 * <h1>static byte[] readLong(Messenger,int,int)</h1>
	 * 
	 *        Reads length bytes starting at address in chunks of up to
	 *        MAX_READ_LENGTH bytes. Returns null if any chunk fails.
	 */

    public static byte[] readLong(Messenger mServiceMessenger, int address, int length) {
        // The result is filled in address order. A length of 0 returns an empty array without any
        // read.
        byte[] done = new byte[length];
        for (int i = address; i < address + length; i += MAX_READ_LENGTH) {
            // The last chunk is shortened: address 10 with length 10 reads (10,4), (14,4) and
            // (18,2) into offsets 0, 4 and 8.
            int size = Math.min(address + length - i, MAX_READ_LENGTH);
            byte[] data = readNew(mServiceMessenger, i, size);
            // One failed chunk discards everything read so far.
            if (data == null) return null;
            System.arraycopy(data, 0, done, i - address, size);
        }
        return done;
    }

    /**
	 * <h1> byte[] readNew(Messenger,int,int) </h1>
	 * 
	 *        Send the Command to BLE.
	 * 
	 *        '02 <length> <address hi> <address lo>'
	 *        The response starts with '02' followed by the data.
	 *        Retries up to 5 times, then returns null.
	 */

    public static byte[] readNew(Messenger mServiceMessenger, int address, int length) {
        Log.i(TAG, "readNew");

        // The length is cut to one byte, and the address to its low 16 bits split high then low.
        byte[] cmd = {2, (byte) length, (byte) (address >> 8 & 0xff), (byte) (address & 0xff)};
        // Up to five attempts with no pause between them, each with its own 800 ms wait.
        for (int i = 0; i < 5; i++) {
            try {
                ProductRef.bleCmdFinished = false;
                // Clearing the reply before sending keeps an older response from being taken as
                // this one's.
                ProductRef.bleRecData = null;
                mServiceMessenger.send(Message.obtain(null, STATUS.BLE_WRITE.ordinal(), cmd));
                final long startTime = System.currentTimeMillis();
                long timeLimit = startTime + 800;
                while (!ProductRef.bleCmdFinished && ProductRef.stillReading) {
                    SystemClock.sleep(1);
                    // On timeout the reply slot is cleared and the wait ends, so the check below
                    // fails unless a reply lands in between.
                    if (System.currentTimeMillis() > timeLimit && ProductRef.stillReading) {
                        ProductRef.bleRecData = null;
                        break;
                    }
                }
                // The clone gives the checks and copy below a single snapshot of the shared field.
                byte[] recData = ProductRef.bleRecData == null ? null : ProductRef.bleRecData.clone();
                // The reply must start with 2 and carry at least length bytes after it. Only those
                // bytes are returned, dropping the leading 2 and anything extra.
                if (recData != null && recData[0] == 2 && recData.length > length) {
                    byte[] done = new byte[length];
                    System.arraycopy(recData, 1, done, 0, length);
                    return done;
                }
                Long tsLong = (System.currentTimeMillis() - timeLimit) + 800;
                Log.w(TAG, "Read retry " + i + " time " + tsLong);
                Log.w(TAG, "ProductRef.bleRecData " + Helper.getHexStr(recData));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    /***
	 * <h1> static byte[] ReadSTEPPROM </h1>
	 * 
	 * Send the Command to BLE.
	 * 
	 * '02 <length> <address hi> <address lo>'
	 * Returns the raw response, or null after the retries run out.
	 * 
	 * @param address
	 * @param length
	 */

    @Deprecated
    public static byte[] Read(Messenger mServiceMessenger, int address, int length) {
        Log.i(TAG, "ReadSTEPPROM ====");
        System.out.println("=====================  addresss: " + address + "  length: " + length);
        boolean loop = true;
        byte[] ret = null;
        int retry = 0;
        byte[] cmd = new byte[4];
        cmd[0] = 2;
        cmd[1] = (byte) length;
        cmd[2] = (byte) (address / 256);
        cmd[3] = (byte) (address % 256);
        do {
            try {
                Log.d("Curry_KP_6525", "cmd: " + Helper.getHexStr(cmd));
                ProductRef.bleCmdFinished = false;
                mServiceMessenger.send(Message.obtain(null, STATUS.BLE_WRITE.ordinal(), cmd));
                final long startTime = System.currentTimeMillis();
                long timeLimit = startTime + 800;
                // Polls without sleeping for up to 800 ms, or until stillReading turns false.
                while (!ProductRef.bleCmdFinished && ProductRef.stillReading) {
                    if (System.currentTimeMillis() > timeLimit && ProductRef.stillReading) {
                        ProductRef.bleRecData = null;
                        break;
                    }
                }

                // Any reply whose length is not exactly 3 is accepted and returned whole, leading
                // byte included.
                if (ProductRef.bleRecData != null && ProductRef.bleRecData.length != 3) {
                    loop = false;
                    ret = ProductRef.bleRecData;
                    break;
                }
                Long tsLong = (System.currentTimeMillis() - timeLimit) + 800;
                Log.w(TAG, "Read retry " + retry + " time " + tsLong);
                if (ProductRef.bleRecData != null) {
                    Log.w(TAG, "ProductRef.bleRecData " + Helper.ConvertHexByteArrayToString(ProductRef.bleRecData));
                    // A rejected reply is logged, then cleared after a 150 ms pause before the
                    // next try.
                    SystemClock.sleep(150);
                    ProductRef.bleRecData = null;
                }
                // retry is tested before its increment, so the loop makes at most 7 attempts and
                // then returns null.
                if (retry > 5) {
                    loop = false;
                }

            } catch (RemoteException e) {
                e.printStackTrace();
                if (retry > 5) {
                    loop = false;
                }
            }
            retry++;
        } while (loop);
        return ret;
    }

    /***
	 * <h1> static byte[] LongReadSTEPPROM </h1>
	 * 
	 * @param address
	 * @param length
	 */

    @Deprecated
    public static byte[] LongRead(Messenger mServiceMessenger, final int address, int length) {
        Log.v(TAG, "LongReadSTEPPROM ====");
        byte[] cmd = {2, (byte) length, (byte) (address / 256), (byte) (address % 256)};
        // recvBuf has one extra leading slot set to 2, giving the result the same layout as a raw
        // read reply.
        byte[] recvBuf = new byte[length + 1];

        recvBuf[0] = 02;
        // Counts 4-byte blocks in length, the last possibly shorter, and each pass requests two
        // blocks, or one when only one remains. Example: length 12 gives a 13-byte buffer and 3 blocks. The first
        // request copies 8 bytes from address into indexes 1..8, and the second copies 4 bytes
        // from address + 8 into 9..12.
        int blocks = (length + 3) / 4;
        Log.i(TAG, "Address " + address);
        Log.i(TAG, "Data size " + blocks + " block");
        for (int i = 0; i < blocks; i += 2) {
            ProductRef.bleCmdFinished = false;
            int addresss = address + i * 4;
            cmd[2] = (byte) (addresss / 256);
            cmd[3] = (byte) (addresss % 256);
            if (blocks - i > 1) cmd[1] = (byte) Math.min(8, length - i * 4);
            else cmd[1] = (byte) (length - i * 4);
            try {
                mServiceMessenger.send(Message.obtain(null, STATUS.BLE_WRITE.ordinal(), cmd));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            final long startTime = System.currentTimeMillis();
            long timeLimit = startTime + 800;
            // Unlike readNew, a timeout here returns null at once with no retry.
            while (!ProductRef.bleCmdFinished && ProductRef.stillReading) {
                if (System.currentTimeMillis() > timeLimit && ProductRef.stillReading) {
                    Log.w(TAG, "LongRead timeout");
                    ProductRef.bleRecData = null;
                    return null;
                }
            }
            if (null != ProductRef.bleRecData && ProductRef.bleRecData[0] == 02) {
                // Copies cmd[1] bytes after the reply's leading 2 into the slots for block i, then
                // pauses 50 ms before the next request.
                System.arraycopy(ProductRef.bleRecData, 1, recvBuf, i * 4 + 1, cmd[1]);
                ProductRef.bleRecData = null;
                SystemClock.sleep(50);
            } else {
                Long tsLong = (System.currentTimeMillis() - timeLimit) + 800;
                Log.w(TAG, "LongRead data fail, time " + tsLong);
                if (ProductRef.bleRecData != null) {
                    Log.w(TAG, "ProductRef.bleRecData " + Helper.ConvertHexByteArrayToString(ProductRef.bleRecData));
                }
                return null;
            }
        }

        return recvBuf;
    }


    /***
	 * <h1> boolean setPowerOn(boolean status)</h1>
	 * 
	 * Send the Command to BLE.
	 * 
	 * '34 01 01' for power on.
	 * '34 01 FF' for power off.
	 * Returns false on timeout.
	 * 
	 * @param status
	 */
    public static boolean setPowerOn(Messenger mServiceMessenger, boolean status) {
        byte[] powerOnCmd = {0x34, 0x01, 0x01};
        byte[] powerOffCmd = {0x34, 0x01, (byte) 0xFF};

        // Only the completion flag is awaited; reply content is not checked. So true means
        // completion was signalled, or stillReading turned false, within 2000 ms.
        ProductRef.bleCmdFinished = false;
        try {
            if (status) {
                mServiceMessenger.send(Message.obtain(null, STATUS.BLE_WRITE.ordinal(), powerOnCmd));
            } else {
                mServiceMessenger.send(Message.obtain(null, STATUS.BLE_WRITE.ordinal(), powerOffCmd));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        final long startTime = System.currentTimeMillis();
        long timeLimit = startTime + 2000;
        while (!ProductRef.bleCmdFinished && ProductRef.stillReading) {
            if (System.currentTimeMillis() > timeLimit && ProductRef.stillReading) {
                ProductRef.bleRecData = null;
                System.out.println("*****************timeOut  " + (System.currentTimeMillis() - timeLimit));
                return false;
            }
        }
        return true;
    }

}

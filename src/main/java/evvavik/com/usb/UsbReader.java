package evvavik.com.usb;

import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.felhr.usbserial.UsbSerialInterface;

import java.util.ArrayList;

import evvavik.com.mainpage.BasicAPP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.nfc.NFCAReadTask;
import evvavik.com.usb.UsbRef.UsbBasic;

public class UsbReader extends UsbBasic{
    private static final String TAG = UsbReader.class.getSimpleName();
    private static final int VENDOR_ID_SILICON_LABS = 4292;
    private static final int PRODUCT_ID_CP210x = 60000;
    private static OUReaderConnection connection;

    private static void setSerial(UsbDevice device) {
        if (device.getProductId() == PRODUCT_ID_CP210x) {
            mUsbSerial.setBaudRate(57600);
            mUsbSerial.setDataBits(8);
            mUsbSerial.setStopBits(1);
            mUsbSerial.setParity(0);
            mUsbSerial.setFlowControl(0);
            mUsbSerial.read(getInstance().getReadCallback());
        }
    }

    public static OUReaderConnection getInstance() {
        return connection;
    }

    public static boolean isOUReader(UsbDevice usbDevice) {
        try {
            if (usbDevice.getVendorId() == VENDOR_ID_SILICON_LABS && usbDevice.getProductId() == PRODUCT_ID_CP210x) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean activateOUReader(UsbDevice device) {
        if (connection != null) {
            Log.e(TAG, "An OUReader task has already existed!");
            return true;
        }
        if (device.getVendorId() != VENDOR_ID_SILICON_LABS) return false;
        connection = new CR95Connection();
        setSerial(device);
        UsbRef.isConnecting = true; // set before the task starts: its loop runs while this holds
        connection.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return true;
    }

    public static byte[] readBlock(int targetBlock, int dataLength) {
        if (getInstance().nfcv == null) return null;
        return getInstance().nfcv.readBlock(targetBlock, dataLength);
    }

    public static boolean writeBlock(int targetBlock, byte[] data) {
        if (getInstance().nfcv == null) return false;
        return getInstance().nfcv.writeBlock(targetBlock, data);
    }

    public static byte[] writeUndefinedData(byte[] data) {
        return getInstance().writeUndefinedData(data, null);
    }

    public enum USB_STATUS {
        IDLE,
        RESET,
        INITIAL,
        PROTOCOL_SELECT_15693,
        GET_TAG_INFORMATION,
        PRESENT_PASSWORD_4_BYTES,
        PRESENT_PASSWORD_8_BYTES,
        READ_BLOCK,
        WRITE_BLOCK,
        PROTOCOL_SELECT_14443A,
        CHECK_CHIP_ID,
        RPI,
        READT,
        RIDT,
        WRITE_UNDEFINED_DATA,
        TASK_FINISHED_15693,
        TASK_FINISHED_14443A,
        //14443A Command
        AppByName,
        CCByName,
        ReadBinaryCC,
        NDEF_MSGbyIdentifier,
        ReadBinaryNDEF,
    }

    private static class CR95Connection extends OUReaderConnection {
        public static boolean isBigData = false;

        @Override
        boolean hasNextStep(USB_STATUS status) {
            Log.i(TAG,"robin ouReader.hasNextStep status:"+status);
            switch (status) {
                case WRITE_BLOCK:
                case READ_BLOCK:
                    if (step < nfcv.dataLength) return true;
                    nfcv.targetBlock = -1;
                    nfcv.dataLength = -1;
                    return false;
                case PROTOCOL_SELECT_14443A:
                    if (step < commands.size()) return true;
                    return false;
                case READT:
                    if (step < 10) return true;
                    return false;
                default:
                    return false;
            }
        }

        @Override
        ArrayList<byte[]> getCommands(USB_STATUS status) {
            ArrayList<byte[]> result = new ArrayList<>();
            int i, b;
            switch (status) {
                case WRITE_BLOCK:
                    i = 0;
                    for (b = nfcv.targetBlock; b < nfcv.targetBlock + nfcv.dataLength; b++, i++) {
                        byte[] data = nfcv.writeData.get(i);
                        result.add(new byte[]{0x00, 0x04, 0x07, 0x02, 0x21, (byte) b, data[0], data[1], data[2], data[3]});
                    }
                    break;
                case READ_BLOCK:
                    if (nfcv.targetBlock == -1) nfcv.targetBlock = 0x40;
                    for (b = nfcv.targetBlock; b < nfcv.targetBlock + nfcv.dataLength; b++) {
                        if (!isBigData) {
                            result.add(new byte[]{});
                        } else {
                            result.add(new byte[]{0x00, 0x04, 0x03, 0x02, 0x20, (byte) (b % 256), (byte) (b / 256)});
                        }
                    }
                    break;
                case RESET:
                    result.add(new byte[]{});
                    break;
                case INITIAL:
                    result.add(new byte[]{});
                    break;
                case PROTOCOL_SELECT_15693:
                    result.add(new byte[]{});
                    break;
                case TASK_FINISHED_15693:
                case GET_TAG_INFORMATION:
                    result.add(new byte[]{});
                    break;
                case TASK_FINISHED_14443A:
                    result.add(new byte[]{});
                    break;
                case PRESENT_PASSWORD_4_BYTES:
                    result.add(new byte[]{0x00, 0x04, 0x08, 0x02, (byte) 0xB3, 0x02, 0x01, BasicAPP.code[1][0], BasicAPP.code[1][1], BasicAPP.code[1][2], BasicAPP.code[1][3]});
                    break;
                case PRESENT_PASSWORD_8_BYTES:
                    result.add(new byte[]{0x00, 0x04, 0x0C, 0x02, (byte) 0xB3, 0x02, 0x01, BasicAPP.codeIC16[1][0], BasicAPP.codeIC16[1][1], BasicAPP.codeIC16[1][2], BasicAPP.codeIC16[1][3],
                            BasicAPP.codeIC16[1][4], BasicAPP.codeIC16[1][5], BasicAPP.codeIC16[1][6], BasicAPP.codeIC16[1][7]});
                    break;
                case PROTOCOL_SELECT_14443A:
                    result.add(new byte[]{});
                    result.add(new byte[]{});
                    result.add(new byte[]{});
                    result.add(new byte[]{});
                    result.add(new byte[]{});
                    result.add(new byte[]{});
                    result.add(new byte[]{});
                    result.add(new byte[]{});
                    result.add(new byte[]{});
                    break;
                case CHECK_CHIP_ID:
                    Log.i(TAG,"robin send command: CHECK_CHIP_ID");
                    result.add(new byte[]{});
                    break;
                case RPI:
                    Log.i(TAG,"robin send command: RPI");
                    result.add(new byte[]{});
                    break;
                case READT:
                    Log.i(TAG,"robin send command: READT");
                    for (i = 0; i < 10; i++) result.add(new byte[]{});
                    break;
                case RIDT:
                    Log.i(TAG,"robin send command: RIDT");
                    result.add(new byte[]{});
                    break;
                case AppByName:
                    Log.i(TAG,"robin send command: AppByName");
                    result.add(new byte[]{});
                    break;
                case CCByName:
                    Log.i(TAG,"robin send command: CCByName");
                    result.add(new byte[]{});
                    break;
                case ReadBinaryCC:
                    Log.i(TAG,"robin send command: ReadBinaryCC");
                    result.add(new byte[]{});
                    break;
                case NDEF_MSGbyIdentifier:
                    Log.i(TAG,"robin send command: ReadBinaryCC");
                    result.add(new byte[]{});
                    break;
                case ReadBinaryNDEF:
                    Log.i(TAG,"send command: ReadBinaryNDEF tag_byte:"+tag_byte+",addr1:"+String.format("", addr1)+",addr2:"+String.format("", addr2));
                    result.add(new byte[]{0x00, 0x04, 0x07, tag_byte, 0x00, (byte) 0xB0, addr1, addr2, (byte) 0x1B, (byte) 0x28});
                    break;
                case IDLE:
                    return commands;
                default:
                    return null;
            }
            return result;
        }

        @Override
        UsbSerialInterface.UsbReadCallback getReadCallback() {
            return new UsbSerialInterface.UsbReadCallback() {
                @Override
                public void onReceivedData(byte[] bytes) {
                    isReadyToWrite = true;
                    if (bytes == null || bytes.length == 0) {
                        setStatusResult(status, false);
                        return;
                    }
                    boolean isExpected = false;
                    switch (status) {
                        case RESET:
                            isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes);
                            break;
                        case INITIAL:
                            isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes);
                            break;
                        case PROTOCOL_SELECT_15693:
                            isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes);
                            break;
                        case GET_TAG_INFORMATION:
                            isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes, 0, 2);
                            if(isExpected) {
                                nfcv = new NfcVTag(UsbBasic.subBytes(bytes, 2, 17));
                                isBigData = false;
                            } else {
                                isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes, 0, 2); //Large-data IC
                                if (isExpected) {
                                    nfcv = new NfcVTag(UsbBasic.subBytes(bytes, 2, 17));
                                    isBigData = true;
                                }
                            }
                            break;
                        case PRESENT_PASSWORD_4_BYTES:
                        case PRESENT_PASSWORD_8_BYTES:
                            isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes);
                            break;
                        case CHECK_CHIP_ID:
                            Log.i(TAG,"robin get getReadCallback: CHECK_CHIP_ID bytes.length: "+bytes.length);
                            if(bytes.length >= 5){
                                Log.i(TAG,"robin get getReadCallback: CHECK_CHIP_ID bytes[4]: "+bytes[4]);
                            }

                            if(bytes.length >= 5 && bytes[4] == (byte)0x00){
                                isExpected = true;
                                nfca = new NfcATag(bytes[3]);
                            }else if(bytes.length >= 5 && bytes[4] == (byte)0x82){
                                isExpected = true;
                                nfca = new NfcATag(bytes[3]);
                            }
                            Log.i(TAG,"robin get getReadCallback: CHECK_CHIP_ID isExpected: "+isExpected);
                            break;
                        case RPI:
                            Log.i(TAG,"robin get getReadCallback: RPI");
                            isExpected = (bytes.length >= 6) && UsbBasic.isBufferEqual(new byte[]{(byte) 0x90, 0x00}, bytes, 4, 6);
                            if(isExpected) nfca.d83.PI = bytes[3];
                            break;
                        case READT:
                            Log.i(TAG,"robin get getReadCallback: READT");
                            isExpected = (bytes[0] == -128) && bytes.length >= 9;
                            if(isExpected) nfca.d83.READT[step] = UsbBasic.subBytes(bytes, 3, 9);
                            break;
                        case RIDT:
                            Log.i(TAG,"robin get getReadCallback: RIDT");
                            isExpected = (bytes.length >= 26) && UsbBasic.isBufferEqual(new byte[]{(byte) 0x90, 0x00}, bytes, 19, 21) && (bytes[3] == 0x00) && ((bytes[16] & 0x04) >> 2 == 0x01);
                            if(isExpected) nfca.d62.IDT = UsbBasic.subBytes(bytes, 3, 21);
                            break;
                        case WRITE_BLOCK:
                            isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes, 0, 4);
                            nfcv.writeResult = isExpected;
                            Log.i(TAG,"robin get getReadCallback: WRITE_BLOCK nfcv.writeResult: "+nfcv.writeResult);
                            break;
                        case READ_BLOCK:
                            isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes, 0, 3);
                            if (isExpected) nfcv.readData = UsbBasic.subBytes(bytes, 3, 7);
                            break;
                        case TASK_FINISHED_15693:
                            isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes, 0, 2);
                            if (isExpected) {
                                isExpected = UsbBasic.isBufferEqual(nfcv.tagInfo, bytes, 2, 17);
                            }
                            break;
                        case TASK_FINISHED_14443A:
                            isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes, 2, 6);
                            break;
                        case PROTOCOL_SELECT_14443A:
                            switch (step) {
                                case 0:
                                case 1:
                                case 2:
                                    isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes);
                                    break;
                                case 3:
                                    isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes, 2, 6);
                                    break;
                                case 4:
                                    isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes, 2, 5);
                                    break;
                                case 5:
                                    isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes, 2, 7);
                                    break;
                                case 6:
                                    isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes, 2, 5);
                                    break;
                                case 7:
                                    isExpected = bytes.length >= 5 && bytes[2] == 0x06 && bytes[4] == (byte) 0x80;
                                    break;
                                case 8:
                                    isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes, 1, 4);
                                    break;
                                default:
                                    return;
                            }
                            break;
                        case WRITE_UNDEFINED_DATA:
                            Log.i(TAG,"robin get getReadCallback: WRITE_UNDEFINED_DATA");
                            // any response to raw data is accepted
                            isExpected = true;
                            break;
                        case CCByName:
                            isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes, 0, 3);
                            Log.i(TAG,"robin get getReadCallback: CCByName isExpected: "+isExpected);
                            break;
                        case AppByName:
                            isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes, 0, 5);
                            Log.i(TAG,"robin get getReadCallback: AppByName isExpected: "+isExpected);
                            break;
                        case ReadBinaryCC:
                            isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes, 18, 20);
                            Log.i(TAG,"robin get getReadCallback: ReadBinaryCC isExpected: "+isExpected);
                            break;
                        case NDEF_MSGbyIdentifier:
                            isExpected = UsbBasic.isBufferEqual(new byte[]{}, bytes, 3, 5);
                            Log.i(TAG,"robin get getReadCallback: NDEF_MSGbyIdentifier isExpected: "+isExpected);
                            break;
                        case ReadBinaryNDEF:
                            Log.i(TAG,"robin get getReadCallback: ReadBinaryNDEF  bytes.length: "+bytes.length);
                            for(int i=0;i<bytes.length;i++){
                                Log.d(TAG,"robin bytes["+i+"]"+String.format("", bytes[i]));
                            }

                            isExpected = (bytes.length >= 36) && UsbBasic.isBufferEqual(new byte[]{(byte) 0x90, 0x00}, bytes, 30, 32);
                            if (isExpected) {
                                //new message
                                if(bytes[2] != tag_byte){
                                    Log.i(TAG,"robin get getReadCallback: ReadBinaryNDEF wrong tag");
                                }else if(addr1 == 0 && addr2 == 0 && bytes[5] == (byte)0xD1 && bytes[6] == (byte)0x01){//one call message
                                    Log.i(TAG,"robin get getReadCallback: ReadBinaryNDEF one call");
                                    Record_length = 0;
                                    nfca.d6A.Payload = UsbBasic.subBytes(bytes, 9, 32);
                                }else if(addr1 == 0 && addr2 == 0 && bytes[5] == (byte)0xC1 && bytes[6] == (byte)0x01){//mul cal message first part
                                    int lengthHigh = (bytes[9] & 0xFF)<<8;
                                    int lengthLow = bytes[10] & 0xFF;
                                    Record_length = lengthHigh | lengthLow;

                                    if(Record_length!=0) nfca.d6A.Payload = new byte[Record_length];//create message array
                                    else isExpected = false;

                                    if (isExpected) {
                                        int firstPartLength = Math.min(18, nfca.d6A.Payload.length);
                                        for(int i=0;i<firstPartLength;i++){
                                            nfca.d6A.Payload[i] = bytes[i+12];
                                            Log.i(TAG,"robin get getReadCallback: ReadBinaryNDEF nfca.d6A.Payload["+i+"]:"+nfca.d6A.Payload[i]);
                                        }
                                        Record_length -= firstPartLength;
                                        Payload_ind = firstPartLength;
                                        Log.i(TAG,"robin get getReadCallback: ReadBinaryNDEF mul cal Payload.length:"+nfca.d6A.Payload.length);
                                    }
                                }else if(addr1 == 0 && addr2 == 0){//a first part of neither kind: no message
                                    isExpected = false;
                                }else if(bytes[2] == tag_byte){//mul cal message other part
                                    Log.i(TAG,"robin get getReadCallback: ReadBinaryNDEF update Payload");
                                    for(int i=0;i<27;i++){
                                        if (Payload_ind < nfca.d6A.Payload.length) {
                                            nfca.d6A.Payload[Payload_ind] = bytes[i + 3];
                                            Log.i(TAG, "robin get getReadCallback: ReadBinaryNDEF nfca.d6A.Payload[" + Payload_ind + "]:" + nfca.d6A.Payload[Payload_ind]);
                                        }
                                        Payload_ind++;
                                        Record_length--;

                                        if(Record_length <= 0 || Payload_ind >= nfca.d6A.Payload.length){
                                            Log.i(TAG,"robin get getReadCallback: ReadBinaryNDEF out of array ");
                                            break;
                                        }
                                    }
                                }

                                if(Record_length!=0){
                                    if(tag_byte==2)
                                        tag_byte=3;
                                    else if(tag_byte==3)
                                        tag_byte=2;

                                    addr =  Payload_ind + 9;
                                    Log.i(TAG,"robin get getReadCallback: ReadBinaryNDEF update addr ");
                                    addr1 = (byte)(addr >> 8 & 0xFF);
                                    addr2 = (byte)(addr & 0xff);
                                }
                                Log.d(TAG,"Robin Record_length:"+Record_length+",Payload_ind:"+Payload_ind+",isExpected: "+isExpected);
                            }
                            break;


                        default:
                            return;
                    }
                    if (isExpected) {
                        response = bytes;
                    } else response = null;
                    setStatusResult(status, isExpected);
                }
            };
        }

        @Override
        void writeUndefinedData(byte[] data) {
            byte[] send = new byte[data.length + 3];
            send[0] = 0x00;
            send[1] = 0x04;
            send[2] = (byte) data.length;
            for (int i = 3; i < data.length + 3; i++) send[i] = data[i - 3];
            commands = new ArrayList();
            commands.add(send);
            setStatus(USB_STATUS.WRITE_UNDEFINED_DATA, false);
        }

        @Override
        boolean loopingTask(boolean isExpected) {
            Log.d("loopingTask","loopingTask:"+status);
            switch (status) {
                case READ_BLOCK:
                    if (isExpected) {
                        setStatus(USB_STATUS.IDLE);
                    }
                    break;
                case WRITE_BLOCK:
                    if (isExpected) {
                        setStatus(USB_STATUS.IDLE);
                    }
                    break;
                case WRITE_UNDEFINED_DATA:
                    Log.i(TAG,"Robin loopingTask : WRITE_UNDEFINED_DATA");
                    if (isExpected) {
                        undefinedDataRes = response;
                        setStatus(USB_STATUS.IDLE);
                    }
                    break;
                case TASK_FINISHED_15693:
                    if (isExpected) {
                        SystemClock.sleep(FINISHED_TASK_AWAIT_TIME);
                        taskRetry = 0;
                    } else {
                        taskRetry++;
                        if (taskRetry > FINISHED_TASK_RETRY_TIMES) {
                            setStatus(USB_STATUS.GET_TAG_INFORMATION);
                        }
                    }
                    break;
                case TASK_FINISHED_14443A:
                    if (isExpected) {
                        SystemClock.sleep(FINISHED_TASK_AWAIT_TIME);
                        taskRetry = 0;
                    } else {
                        taskRetry++;
                        if (taskRetry > FINISHED_TASK_RETRY_TIMES) {
                            setStatus(USB_STATUS.PROTOCOL_SELECT_14443A);
                        }
                    }
                    Log.i(TAG,"Robin loopingTask : TASK_FINISHED_14443A taskRetry:"+taskRetry);
                    break;
                case RESET:
                    overhand_taskRetry = 0;
                    if (isExpected) {
                        setStatus(USB_STATUS.INITIAL);
                    }
                    break;
                case INITIAL:
                    if (isExpected) {
                        setStatus(USB_STATUS.PROTOCOL_SELECT_15693);
                    }
                    break;
                case PROTOCOL_SELECT_15693:
                    if (isExpected) {
                        setStatus(USB_STATUS.GET_TAG_INFORMATION);
                    }
                    break;
                case GET_TAG_INFORMATION:
                    if (isExpected) {
                        Log.i(TAG,"Robin loopingTask : GET_TAG_INFORMATION setStatus 8_4_BYTES");
                        setStatus(nfcv.is8BytesPassword() ? USB_STATUS.PRESENT_PASSWORD_8_BYTES : USB_STATUS.PRESENT_PASSWORD_4_BYTES);
                    } else {
                        taskRetry++;
                        if (taskRetry > TASK_RETRY_TIMES) {
                            Log.i(TAG,"Robin loopingTask : GET_TAG_INFORMATION setStatus PROTOCOL_SELECT_14443A");
                            setStatus(USB_STATUS.PROTOCOL_SELECT_14443A);
                        }
                    }
                    Log.i(TAG,"Robin loopingTask : GET_TAG_INFORMATION taskRetry:"+taskRetry);
                    break;
                case PRESENT_PASSWORD_4_BYTES:
                case PRESENT_PASSWORD_8_BYTES:
                    if (isExpected) {
                        setStatus(USB_STATUS.IDLE);
                        nfcv.executeNFCVReadTask();
                    }
                    break;
                case CHECK_CHIP_ID:
                    if (isExpected) {
                        switch (nfca.chipId) {
                            case (byte) 0x83:
                                Log.i(TAG,"Robin loopingTask : CHECK_CHIP_ID:D83");
                                setStatus(USB_STATUS.RPI);
                                return true;
                            case 0x62:
                                Log.i(TAG,"Robin loopingTask : CHECK_CHIP_ID:D62");
                                setStatus(USB_STATUS.RIDT);
                                return true;
                            case 0x64:
                                Log.i(TAG,"Robin loopingTask : CHECK_CHIP_ID:D64");
                                setStatus(USB_STATUS.AppByName);
                                return true;
                            case 0x6A:
                                Log.i(TAG,"Robin loopingTask : CHECK_CHIP_ID:D6A");
                                setStatus(USB_STATUS.AppByName);
                                return true;
                            default:
                                return true;
                        }
                    }
                    break;
                case READT:
                    Log.i(TAG,"Robin loopingTask : READT");
                    if (isExpected) {
                        setStatus(USB_STATUS.IDLE);
                        EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NFCAReadTask task = new NFCAReadTask(UsbReader.getInstance());
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        });
                    }
                    break;
                case RPI:
                    Log.i(TAG,"Robin loopingTask : RPI");
                    if (isExpected) {
                        setStatus(USB_STATUS.READT);
                    }
                    break;
                case RIDT:
                    Log.i(TAG,"Robin loopingTask : RIDT");
                    if (isExpected) {
                        setStatus(USB_STATUS.IDLE);
                        EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NFCAReadTask task = new NFCAReadTask(UsbReader.getInstance());
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        });
                    }
                    break;
                case PROTOCOL_SELECT_14443A:
                    if (isExpected) {
                        Log.i(TAG,"Robin loopingTask : PROTOCOL_SELECT_14443A setStatus CHECK_CHIP_ID");
                        setStatus(USB_STATUS.CHECK_CHIP_ID);
                    } else {
                        taskRetry++;
                        if (taskRetry > TASK_RETRY_TIMES && !isExpected && overhand_taskRetry < 5) {
                            overhand_taskRetry++;
                            Log.i(TAG,"Robin loopingTask : PROTOCOL_SELECT_14443A setStatus PROTOCOL_SELECT_15693");
                            setStatus(USB_STATUS.PROTOCOL_SELECT_15693);
                        } else if(overhand_taskRetry >= 5){
                            Log.i(TAG,"Robin loopingTask : PROTOCOL_SELECT_14443A setStatus RESET");
                            setStatus(USB_STATUS.RESET);
                        }
                    }
                    break;
                case CCByName:
                    Log.i(TAG,"Robin loopingTask : CCByName");
                    if (isExpected) {
                        setStatus(USB_STATUS.ReadBinaryCC);
                    }
                    break;
                case AppByName:
                    Log.i(TAG,"Robin loopingTask : AppByName");
                    if (isExpected) {
                        setStatus(USB_STATUS.CCByName);
                    }
                    break;
                case ReadBinaryCC:
                    Log.i(TAG,"Robin loopingTask : ReadBinaryCC");
                    if (isExpected) {
                        setStatus(USB_STATUS.NDEF_MSGbyIdentifier);
                    }
                    break;
                case NDEF_MSGbyIdentifier:
                    Log.i(TAG,"Robin loopingTask : NDEF_MSGbyIdentifier");
                    if (isExpected) {
                        Record_length = 0;
                        addr1 = (byte)0x00;
                        addr2 = (byte)0x00;
                        Payload_ind = 0;
                        tag_byte = (byte)0x02;
                        setStatus(USB_STATUS.ReadBinaryNDEF);
                    }
                    break;
                case ReadBinaryNDEF:
                    Log.i(TAG,"Robin loopingTask : ReadBinaryNDEF");
                    if (isExpected) {
                        if(Record_length<=0){
                            setStatus(USB_STATUS.IDLE);
                            EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NFCAReadTask task = new NFCAReadTask(UsbReader.getInstance());
                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            });
                        }else if(pre_addr1 == addr1 && pre_addr2 == addr2) Log.i(TAG,"Robin loopingTask : same address");
                        else{
                            Log.i(TAG,"Robin loopingTask : re-ReadBinaryNDEF");
                            pre_addr1 = addr1;
                            pre_addr2 = addr2;
                            setStatus(USB_STATUS.ReadBinaryNDEF);
                        }
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    public static abstract class OUReaderConnection {
        protected static final long EXPECTED_RESPONSE_AWAIT_TIME = 20;
        protected static final long TASK_AWAIT_TIME = 20;
        protected static final int TASK_RETRY_TIMES = 2;
        protected static final int EXP_RETRY_TIMES = 2;
        protected static final long FINISHED_TASK_AWAIT_TIME = 100;
        protected static final int FINISHED_TASK_RETRY_TIMES = 3;
        protected static final int FUNCTION_RETRY_TIMES = 10;
        OUReaderTask task;
        ArrayList<byte[]> commands;
        byte[] response;
        byte[] undefinedDataRes;
        NfcATag nfca;
        NfcVTag nfcv;
        byte tag_byte = 0x02;
        int Record_length = 0;
        int overhand_taskRetry = 0;
        byte addr1=0x00;
        byte addr2=0x00;
        byte pre_addr1=0x00;
        byte pre_addr2=0x00;
        int Payload_ind = 0;
        int addr = 0;
        int step=0;
        USB_STATUS status;
        int taskRetry = 0;
        int preTaskRetry = 0;
        USB_STATUS defaultStatus = USB_STATUS.RESET;
        ArrayList<Boolean> results = new ArrayList<>();

        OUReaderConnection() {
            for (USB_STATUS s : USB_STATUS.values()) results.add(false);
            task = new OUReaderTask(this);
            setStatus(USB_STATUS.IDLE);
        }

        public USB_STATUS getStatus() {
            return status;
        }

        public void setStatus(USB_STATUS status) {
            setStatus(status, true);
        }

        public void setStatus(USB_STATUS status, boolean isFirstTime) {
            if (isFirstTime || commands == null) {
                step = 0;
                commands = getCommands(status);
            }
            Log.i(TAG,"robin setStatus 1 status:"+status);
            this.status = status;
            taskRetry = 0;
        }

        protected boolean getStatusResult(USB_STATUS status) {
            Log.i(TAG,"robin getStatusResult results:"+String.valueOf(results.get(status.ordinal())));
            return results.get(status.ordinal());
        }

        protected void setStatusResult(USB_STATUS status, boolean value) {
            results.set(status.ordinal(), value);
        }

        protected void resetStatus() {
            Log.i(TAG,"robin resetStatus status:"+status);
            switch (status) {
                case WRITE_BLOCK:
                case READ_BLOCK:
                case WRITE_UNDEFINED_DATA:
                case TASK_FINISHED_15693:
                case TASK_FINISHED_14443A:
                    setStatusResult(status, false);
                    break;
            }
        }

        protected boolean isExpectedResponse() {
            for (int i = 0; ; i++) {
                SystemClock.sleep(EXPECTED_RESPONSE_AWAIT_TIME);
                Log.i(TAG,"robin isExpectedResponse isReadyToWrite:"+isReadyToWrite);
                if (isReadyToWrite) {
                    boolean result = getStatusResult(status);
                    if (result) {
                        if (hasNextStep()) step++;
                        Log.i(TAG,"robin isExpectedResponse 1 step:"+step+",retry:"+i);
                        resetStatus();
                        return true;
                    }
                }
                Log.i(TAG,"robin isExpectedResponse 2 retry:"+i);
                if (!(i < EXP_RETRY_TIMES && UsbRef.isConnecting)) {
                    Log.i(TAG,"robin isExpectedResponse 3 step:"+step);
                    return false;
                }
            }
        }

        protected boolean isReady(USB_STATUS status) {
            boolean ready;
            for (int i = 0; ; i++) {
                SystemClock.sleep(EXPECTED_RESPONSE_AWAIT_TIME);
                switch (status) {
                    case READ_BLOCK:
                    case WRITE_BLOCK:
                        ready = nfcv.dataLength == -1 && nfcv.targetBlock == -1;
                        break;
                    case WRITE_UNDEFINED_DATA:
                        ready = this.status == USB_STATUS.IDLE && step == 0;
                        break;
                    default:
                        ready = true;
                        break;
                }
                if (ready || !(i < FUNCTION_RETRY_TIMES)) break;
            }
            return ready;
        }

        protected boolean hasNextStep() {
            Log.i(TAG,"robin ouReader.hasNextStep");
            boolean has = hasNextStep(status);
            if (has) taskRetry = 0;
            else step = 0;
            return has;
        }

        protected byte[] getUndefinedDataRes(byte[] header) {
            for (int i = 0; ; i++) {
                SystemClock.sleep(EXPECTED_RESPONSE_AWAIT_TIME);
                if (undefinedDataRes != null) break;
                if (!(i < FUNCTION_RETRY_TIMES)) return null;
            }
            int len = header == null ? 0 : header.length;
            byte[] send = new byte[undefinedDataRes.length - 2 + len];
            int i;
            for (i = 0; i < len; i++) send[i] = header[i];
            for (i = 2; i < undefinedDataRes.length; i++) {
                send[len] = undefinedDataRes[i];
                len++;
            }
            undefinedDataRes = null;
            return send;
        }

        protected byte[] writeUndefinedData(byte[] data, byte[] header) {
            if (!isReady(USB_STATUS.WRITE_UNDEFINED_DATA)) return null;
            writeUndefinedData(data);
            return getUndefinedDataRes(header);
        }

        abstract ArrayList<byte[]> getCommands(USB_STATUS status);

        abstract boolean hasNextStep(USB_STATUS status);

        abstract UsbSerialInterface.UsbReadCallback getReadCallback();

        abstract void writeUndefinedData(byte[] data);

        abstract boolean loopingTask(boolean isExpected);

        public NfcVTag getNfcVTag() {
            return nfcv;
        }

        public NfcATag getNfcATag() {
            return nfca;
        }

        public class NfcVTag {
            private byte[] tagInfo;
            private int targetBlock = -1;
            private int dataLength = -1;
            private byte[] readData = null;
            private boolean writeResult = false;
            private ArrayList<byte[]> writeData = null;
            private boolean is8BytesPassword;

            NfcVTag(byte[] tagInfo) {
                this.tagInfo = tagInfo;
                is8BytesPassword = (tagInfo[7] & 0xFF) == 0x24 || (tagInfo[7] & 0xFF) == 0x26;
            }

            void executeNFCVReadTask() {
                EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EvvaVikActivity.activity.nfcvIntent(tagInfo);
                    }
                });
            }

            byte[] readBlock(boolean isFirstTime) {
                setStatus(USB_STATUS.READ_BLOCK, isFirstTime);
                for (int i = 0; ; i++) {
                    SystemClock.sleep(EXPECTED_RESPONSE_AWAIT_TIME);
                    if (readData != null || !(i < FUNCTION_RETRY_TIMES)) break;
                }
                byte[] data = readData;
                readData = null;
                return data;
            }

            byte[] readBlock(int targetBlock, int size) {
                if (!isReady(USB_STATUS.READ_BLOCK)) return null;
                this.dataLength = size;
                this.targetBlock = targetBlock;
                byte[] data = new byte[size * 4 + 1];
                data[0] = 0x00;
                int count = 1;
                for (int b = targetBlock, fIsFirstTime = 1; b < targetBlock + size; b++) {
                    byte[] subData = readBlock(fIsFirstTime == 1);
                    if (subData == null) return null;
                    for (byte subDatum : subData) {
                        data[count] = subDatum;
                        count++;
                    }
                    fIsFirstTime = 0;
                }
                return data;
            }

            boolean writeBlock(boolean isFirstTime) {
                setStatus(USB_STATUS.WRITE_BLOCK, isFirstTime);
                for (int i = 0; ; i++) {
                    SystemClock.sleep(EXPECTED_RESPONSE_AWAIT_TIME);
                    if (!(i < FUNCTION_RETRY_TIMES && !writeResult)) break;
                }
                boolean result = writeResult;
                writeResult = false;
                return result;
            }

            boolean writeBlock(int targetBlock, byte[] data) {
                if (!isReady(USB_STATUS.WRITE_BLOCK)) return false;
                dataLength = data.length / 4;
                this.targetBlock = targetBlock;
                writeData = new ArrayList<>();
                for (int i = 0, j = 0; i < dataLength; i++, j += 4)
                    writeData.add(new byte[]{data[j], data[j + 1], data[j + 2], data[j + 3]});
                for (int i = 0, fIsFirstTime = 1; i < dataLength; i++, fIsFirstTime = 0) {
                    if (!writeBlock(fIsFirstTime == 1)) return false;
                }
                return true;
            }

            public byte[] getTagInfo() {
                return tagInfo;
            }

            public boolean is8BytesPassword() {
                return is8BytesPassword;
            }
        }

        public class NfcATag {
            private byte chipId;
            private D6A d6A;
            private D62 d62;
            private D83 d83;

            NfcATag(byte chipId) {
                this.chipId = chipId;
                switch (chipId) {
                    case (byte) 0x83:
                        d83 = new D83();
                        break;
                    case 0x62:
                        d62 = new D62();
                        break;
                    case 0x64:
                    case 0x6A:
                        d6A = new D6A();
                        break;
                }
            }

            public byte getChipId() {
                return chipId;
            }

            public D83 getD83() {
                return d83;
            }

            public D62 getD62() {
                return d62;
            }

            public D6A getD6A() {
                return d6A;
            }

            public class D83 {
                byte PI;
                byte[][] READT = new byte[10][];

                public byte getPI() {
                    return PI;
                }

                public byte[][] getREADT() {
                    return READT;
                }
            }

            public class D62 {
                byte[] IDT;

                public byte[] getIDT() {
                    return IDT;
                }
            }

            public class D6A {
                byte[] Payload;

                public byte[] getPayload() {
                    EvvaVikActivity.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EvvaVikActivity.activity, "getPayload", Toast.LENGTH_LONG).show();
                        }
                    });
                    return Payload;
                }
            }
        }

        private static class OUReaderTask extends AsyncTask<Void, Void, Void> {
            private OUReaderConnection ouReader;

            OUReaderTask(OUReaderConnection ouReader) {
                this.ouReader = ouReader;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ouReader.setStatus(USB_STATUS.RESET);
                toast("USB reader is connected.");
            }


            @Override
            protected Void doInBackground(Void... voids) {
                do {
                    SystemClock.sleep(TASK_AWAIT_TIME);
                    ouReader.preTaskRetry = ouReader.taskRetry;
                    try {
                        if (ouReader.status == USB_STATUS.IDLE) continue;
                        byte[] send = ouReader.step >= ouReader.commands.size() ? ouReader.commands.get(ouReader.commands.size() - 1) : ouReader.commands.get(ouReader.step);
                        write(send);
                    } catch (IndexOutOfBoundsException e) {
                        continue;
                    }
                    boolean writeResult = ouReader.isExpectedResponse() ? !ouReader.hasNextStep() : false;
                    Log.i(TAG,"robin ouReader.loopingTask writeResult: "+writeResult);
                    if (ouReader.loopingTask(writeResult)) {
                        ouReader.response = null;
                        if (ouReader.preTaskRetry == ouReader.taskRetry) ouReader.taskRetry++;
                        if (ouReader.status != USB_STATUS.TASK_FINISHED_15693 && ouReader.status != USB_STATUS.TASK_FINISHED_14443A && ouReader.taskRetry > TASK_RETRY_TIMES)
                            ouReader.setStatus(ouReader.defaultStatus);
                    }
                } while (UsbRef.isConnecting);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                connection = null;
                toast("USB reader is detached.");
            }
        }
    }
}

/*
 * Runs one step of live measurement over the Bluetooth UART. When ProductRef.getUARTData is true,
 * a run parses the buffer left in ProductRef.bleRecData; otherwise it asks the service for 20
 * bytes and waits 160 ms. Parsing takes pressure and result frames from the first 20 bytes into
 * ProductRef fields and then clears getUARTData, so the next run requests data again. The command
 * helpers post to the service Messenger and poll ProductRef.bleCmdFinished, as in
 * BLE4UartInitTask. ProductRef.testUARTBus is false from construction until onPostExecute.
 */
package evvavik.com.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import evvavik.NFCV;
import evvavik.STATUS;
import evvavik.com.frame.UiListFrame;
import evvavik.com.mainpage.ProductRef;

public class BLE4UartMeasureTask extends AsyncTask<Void, Byte, Void> {
    UiListFrame context;
    int type_mode;
    String readMSg;
    EPromInfoBLE device = null;
    BluetoothDevice bleDevice;
    Messenger mServiceMessenger;
    boolean isReadMem = true;
    boolean isTaskErr = false;

    public BLE4UartMeasureTask (UiListFrame context, Messenger mService) {
        this.context = context;
        ProductRef.testUARTBus = false;
        mServiceMessenger = mService;
    }

    @Override
    protected Void doInBackground(Void... params) {

        if ( ProductRef.getUARTData ) {
            int end = 0, START_OF_FDA = 0;
            byte[] databyte = new byte[20];
            try {
                // arraycopy checks bounds before copying anything. If bleRecData is null or too
                // short, databyte stays all zero and no marker matches below.
                System.arraycopy ( ProductRef.bleRecData, 0, databyte, 0 , 20 );
            } catch ( Exception ignored ) {
                // bleRecData may be missing or shorter than 20 bytes
            }

            for ( int j = 0; j < databyte.length; j++ ) {
                // 0xFE marks a pressure reading: the next byte is stored unsigned, and the loop
                // skips both bytes. The j + 2 bound keeps j + 1 in range.
                if (databyte[j] == (byte) 0xFE && (j + 2) < databyte.length ){
                    ProductRef.value_pressure = (((int)databyte[j+1]& 0xff) );
                    j = j + 2;
                    end = j;
                }else if ( databyte [ j ] == '-' ) {
                    // A result frame is '-' with 'A' at offset 6 and a flag byte at offset 8, and
                    // requiring j + 8 below 20 keeps every index in range. E.g. '-' at 5 needs 'A'
                    // at 11 and takes systolic from 6, diastolic from 7, pulse from 9 and flags
                    // from 13.
                    int start = j + 8;

                    if ( start < databyte.length && databyte [ j + 6 ] == 'A' ) {
                        ProductRef.Systolic = ( ( int ) databyte [ j + 1 ] & 0xff );               /**SYS*/
                        ProductRef.Diastolic = ( ( int ) databyte [ j+2  ] & 0xff );               /**DIA*/
                        ProductRef.Pulse = (( int ) databyte [ j  + 4] & 0xff );                    /**PUL*/
                        // Bit 0 clear sets IPD, and bits 1 to 7 hold temperatureF. E.g. flag byte
                        // 0x4C gives IPD true and a temperature of 38, which is not above 38, so
                        // haveTemp is false.
                        ProductRef.IPD = ((( int ) databyte [ j + 8] & 0x01 ) == 0x00);
                        ProductRef.temperatureF = (( databyte [ j + 8] >> 1 ) & 0x007F );
                        ProductRef.haveTemp = ProductRef.temperatureF > 38;

                        // only the first result frame in the buffer is published
                        if(START_OF_FDA == 0)
                        {

                            UiListFrame.isSpeaking = false;
                            // The update packs the NFCV ordinal, 0x80 for IPD or 0x00 otherwise,
                            // then the raw systolic, diastolic and pulse bytes.
                            publishProgress ( ( byte ) NFCV.GET_RESULT.ordinal (), ( ProductRef.IPD )?((byte)0x80) :((byte)0x00),databyte[j + 1],databyte [j + 2],databyte [j + 4]);
                        }
                        // The scan resumes just past the flag byte.
                        j = start;
                        end = j;
                        START_OF_FDA = 1;
                    }
                }
            }

            if ( ( databyte.length - end ) == 0 || ( databyte.length - end ) > 80 ) {

            } else {
                byte [] tempBuf = new byte [ databyte.length - end ] ;
                System.arraycopy ( databyte, end, tempBuf, 0, databyte.length - end );
            }
            // Cleared so the next run requests fresh data instead of parsing this buffer again.
            ProductRef.getUARTData = false;
        } else {

            // Only sends the request; this run parses no reply.
            UartCmd.Read ( mServiceMessenger , 20 );

            SystemClock.sleep ( 160 );
        }

        return null;

    }


    @Override
    protected void onPostExecute(Void none) {
        super.onPostExecute(none);
        ProductRef.testUARTBus = true;

    }
    @Override
    protected void onProgressUpdate(Byte... progress) {
        // Only KEY_INIT_OK and BLE_SUCCESS show toasts. GET_RESULT from doInBackground and every
        // other value do nothing here.
        switch ( NFCV.values() [progress[0]])
        {

            case KEY_INIT_OK:
                Toast.makeText(context, "Failure !!", Toast.LENGTH_SHORT).show();
                break;

            case BLE_SUCCESS:
                Toast.makeText(context, "Successful !!", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;

        }



    }

    /**write uart command*/
    public boolean  WriteUartCmd(byte[] data) {
        // Uses the same handshake as in BLE4UartInitTask: clear bleCmdFinished, post the bytes,
        // then poll for up to 500 ms. It returns true only when a reply starting with 0x21
        // arrives.
        ProductRef.bleCmdFinished = false;
        try {
            mServiceMessenger.send(Message.obtain(null, STATUS.BLE_WRITE.ordinal(), data));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        long timeout = System.currentTimeMillis() + 500;
        while (true) {
            if (             ProductRef.bleCmdFinished )
                break;

            if (System.currentTimeMillis() > timeout) {
                ProductRef.bleRecData = null;
                Log.i("BLE UART","timeOut");
                return false;

            }
        }//END while (true) {

        return  ProductRef.bleRecData[0] == 0x21;

    }

    /**read uart command*/
    public byte[] ReadUartCmd(int  length) {
        // Sends 0x02, length, 0, 0 and returns bleRecData, or null after 200 ms without
        // completion.
        ProductRef.bleCmdFinished = false;
        byte[] cmd = new byte[4];
        cmd[0] = 0x02;
        cmd[1]= (byte) length;
        cmd[2]=0;
        cmd[3]=0;

        try {
            mServiceMessenger.send(Message.obtain(null, STATUS.BLE_WRITE.ordinal(), cmd));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        long timeout = System.currentTimeMillis() + 200;
        while (true) {
            if (ProductRef.bleCmdFinished )
                break;

            if (System.currentTimeMillis() > timeout) {
                ProductRef.bleRecData = null;
                Log.i("BLE UART","timeOut");
                return null;
            }
        }//END while (true) {
        return ProductRef.bleRecData;

    }

    /**
     * Sends 0x10, len, start, each cut to 8 bits, with the same 200 ms wait.
     */
    public byte[] ReadUartCmd1(  int  len, int  start) {
        ProductRef.bleCmdFinished = false;
        byte[] cmd = new byte[3];
        cmd[0] = 0x10;
        cmd[1]= (byte) len;
        cmd[2]= (byte) start;

        try {
            mServiceMessenger.send(Message.obtain(null, STATUS.BLE_WRITE.ordinal(), cmd));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        long timeout = System.currentTimeMillis() + 200;
        while (true) {
            if (ProductRef.bleCmdFinished )
                break;

            if (System.currentTimeMillis() > timeout) {
                ProductRef.bleRecData = null;
                Log.i("BLE UART","timeOut");
                return null;
            }
        }//END while (true) {
        return ProductRef.bleRecData;

    }


    /**
     * Unlike the copy in BLE4UartInitTask, a timed-out read here leaves an empty line, and the
     * dump is still logged.
     */
    public void dumpBuffer() {

        StringBuilder v = new StringBuilder();
        byte [] buffer = ReadUartCmd1(20,0);
        for (int i=0; buffer != null && i<buffer.length; i++) {
            v.append(String.format("%2x ", buffer[i]));
        }
        v.append("\n");

        buffer = ReadUartCmd1(20,20);
        for (int i=0; buffer != null && i<buffer.length; i++) {
            v.append(String.format("%2x ", buffer[i]));
        }
        v.append("\n");

        buffer = ReadUartCmd1(20,40);
        for (int i=0; buffer != null && i<buffer.length; i++) {
            v.append(String.format("%2x ", buffer[i]));
        }
        v.append("\n");

        buffer = ReadUartCmd1(20,60);
        for (int i=0; buffer != null && i<buffer.length; i++) {
            v.append(String.format("%2x ", buffer[i]));
        }
        v.append("\n");

        Log.i ( "BLE UART", v.toString() );

    }

}

/*
 * Builds a command frame that carries a one-byte checksum of its data. Each constructor computes
 * the checksum first and then lays out the frame with it, so setResult has to run before setCmd
 * when the setters are called directly. The frame is the operation byte, a length byte, two zero
 * bytes, the data and the checksum; the int[] variant also ends with CR LF.
 */
package evvavik.misc;

import android.util.Log;

import evvavik.com.nfc.Helper;

public class RayCRC {
    private byte result;
    private byte[] cmd;

    public RayCRC(byte operation, int[] data) {
        Log.d("RayCRC", "RayCRC:" + Helper.getIntArrStr(data));
        setResult(data);
        setCmd(operation, data, getResult());
    }

    public RayCRC(byte operation, byte[] data) {
        setResult(data);
        setCmd(operation, data, getResult());
    }

    public byte getResult() {
        return result;
    }

    public void setResult(int[] data) {
        int cmdSum = 0;
        for (int i = 0; i < data.length; i++)
            cmdSum = cmdSum + (data[i] & 0xff);

        // The checksum is 256 minus the low 8 bits of the sum, kept to 8 bits, so the data plus
        // the checksum add to 0 modulo 256. For example, data 1, 2, 3 sum to 6 and give 0xFA, and
        // a sum of 0 gives 0. Only data bytes are counted, not the operation or length bytes.
        this.result = (byte) ((256 - (cmdSum & 0xff)) & 0xff);
    }

    public void setResult(byte[] data) {
        int cmdSum = 0;
        for (int i = 0; i < data.length; i++)
            cmdSum = cmdSum + (data[i] & 0xff);
        this.result = (byte) ((256 - (cmdSum & 0xff)) & 0xff);
    }

    public byte[] getCmd() {
        Log.i("CurryCmd ", "getCmd: " + Helper.getHexStr(cmd));
        return cmd;
    }

    public void setCmd(byte operation, int[] data, byte result) {
        cmd = new byte[1 + 1 + 2 + data.length + 1 + 2];
        cmd[0] = operation;
        // Counts the data, checksum and CR LF bytes, so 3 data bytes give 6; a count above 255
        // wraps in the byte cast.
        cmd[1] = (byte) (data.length + 1 + 2);
        cmd[2] = (byte) (0x00); //SN1
        cmd[3] = (byte) (0x00); //SN2
        cmd[1 + 1 + 2 + data.length] = result;
        cmd[1 + 1 + 2 + data.length + 1] = 0x0D;
        cmd[1 + 1 + 2 + data.length + 2] = 0x0A;
        System.arraycopy(Int2ByteARRAY(data), 0, cmd, 4, data.length);

        StringBuilder H = new StringBuilder();
        for (int i = 0; i < cmd.length; i++)
            H.append(String.format("%2X ", cmd[i]));
        Log.i("BLE UART ", H.toString());
    }

    // Same layout as the int[] variant, but without the trailing CR LF
    public void setCmd(byte operation, byte[] data, byte result) {
        cmd = new byte[1 + 1 + 2 + data.length + 1];
        cmd[0] = operation;
        cmd[1] = (byte) (data.length + 1);
        cmd[2] = (byte) (0x00); //SN1
        cmd[3] = (byte) (0x00); //SN2
        cmd[1 + 1 + 2 + data.length] = result;
        System.arraycopy(data, 0, cmd, 4, data.length);

        StringBuilder H = new StringBuilder();
        for (int i = 0; i < cmd.length; i++)
            H.append(String.format("%2X ", cmd[i]));
        Log.i("BLE UART ", H.toString());
    }

    private byte[] Int2ByteARRAY(int[] IntARRAY) {
        byte[] Data;
        Data = new byte[IntARRAY.length];
        for (int i = 0; i < IntARRAY.length; i++) {
            Data[i] = (byte) (IntARRAY[i] & 0xFF); //byte上下限制
        }
        return Data;
    }
}

/*
 * Builds the ordered table of commands and codes that ConnectableByte searches. The first entry
 * whose pattern is found wins, so order matters. Each instance fills its own list once, in the
 * constructor.
 */
package evvavik.pub.KD2206;

import java.util.ArrayList;

public class TransferProtocol {

    private final ArrayList<TransferProtocolStruct> structs = new ArrayList<>();

    public TransferProtocol() {
        // A new instance's list is always empty here, so the table is always filled.
        if (structs.size() == 0) {
            newStruct();
        }
    }

    /**
     * Appends all nine entries and returns the live list; calling it again adds every command a
     * second time.
     */
    public ArrayList<TransferProtocolStruct> newStruct() {
        structs.add(new TransferProtocolStruct(KD2206CMD.Start, TransferProtocolCode.StartCode));
        structs.add(new TransferProtocolStruct(KD2206CMD.Cooldown, TransferProtocolCode.CoolDownCode));
        structs.add(new TransferProtocolStruct(KD2206CMD.Result2Bytes, TransferProtocolCode.Result2BytesCode));
        structs.add(new TransferProtocolStruct(KD2206CMD.Measuring, TransferProtocolCode.MeasuringCode));
        structs.add(new TransferProtocolStruct(KD2206CMD.Error, TransferProtocolCode.ErrorCode));
        structs.add(new TransferProtocolStruct(KD2206CMD.OldError, TransferProtocolCode.OldErrorCode));
        structs.add(new TransferProtocolStruct(KD2206CMD.Result6Bytes, TransferProtocolCode.Result6BytesCode));
        structs.add(new TransferProtocolStruct(KD2206CMD.Product, TransferProtocolCode.ProductCode));
        structs.add(new TransferProtocolStruct(KD2206CMD.Sleep, TransferProtocolCode.SleepCode));
        return structs;
    }

    public ArrayList<TransferProtocolStruct> getCodeStruct() {
        return structs;
    }

    /**
     * Returns the first matching entry's array itself, or a new empty array when cmd has no entry.
     */
    public byte[] getCode(KD2206CMD cmd) {
        for (int i = 0; i < structs.size(); i++) {
            TransferProtocolStruct protocolStruct = structs.get(i);
            if (protocolStruct.getCmd() == cmd) {
                return protocolStruct.getCode();
            }
        }
        return new byte[]{};
    }

}

/*
 * Pairs a command with its code, keeping the given array itself rather than a copy.
 */
package evvavik.pub.KD2206;

public class TransferProtocolStruct {
    private final KD2206CMD cmd;
    private final byte[] code;

    public TransferProtocolStruct(KD2206CMD cmd, byte[] code) {
        this.cmd = cmd;
        this.code = code;
    }

    public KD2206CMD getCmd() {
        return cmd;
    }

    public byte[] getCode() {
        return code;
    }
}

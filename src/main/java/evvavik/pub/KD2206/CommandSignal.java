/*
 * Carries one decoding result: the recognised command, its payload bytes and the variant tag. The
 * byte array is stored and returned by reference, not copied.
 */
package evvavik.pub.KD2206;

public class CommandSignal {
    private final KD2206CMD cmd;
    private final byte[] signalValue;
    private final AlgorithmVersion version;

    public CommandSignal(KD2206CMD cmd, byte[] signalValue, AlgorithmVersion version) {
        this.cmd = cmd;
        this.signalValue = signalValue;
        this.version = version;
    }

    public KD2206CMD getCmd() {
        return cmd;
    }

    public byte[] getSignalValue() {
        return signalValue;
    }

    public AlgorithmVersion getVersion() {
        return version;
    }
}

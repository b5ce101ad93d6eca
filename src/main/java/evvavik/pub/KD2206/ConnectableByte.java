/*
 * Recognises one command frame in a list of level entries by trying each TransferProtocol entry in
 * table order. Manchester turns the entry's code into a level pattern, the pattern is searched for
 * in the samples, and the entries after it are decoded into payload bytes. The first entry whose
 * pattern is found and whose body fits wins. The two methods differ in their Manchester helpers,
 * in using 16 or 17 entries per unit of the code's second byte, and in the variant tag they
 * return.
 */
package evvavik.pub.KD2206;

import evvavik.com.nfc.Helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import evvavik.pub.Manchester.Manchester;

public class ConnectableByte {

    public static final String TAG = "ConnectableByte";

    /**
     * Yields Nothing with an empty payload when no entry matches, or when a matching body decodes
     * to no bytes.
     */
    public static CommandSignal checkCommand(int[] samples, float sensibility) {
        KD2206CMD cmd = KD2206CMD.Nothing;
        byte[] signalValue = {};
        ArrayList<TransferProtocolStruct> codeStruct = new TransferProtocol().getCodeStruct();
        for (int i = 0; i < codeStruct.size(); i++) {
            TransferProtocolStruct protocolStruct = codeStruct.get(i);
            byte[] code = codeStruct.get(i).getCode();
            int[] hlArray = Manchester.getHLArray(code, sensibility);
            // Boxing lets Collections.indexOfSubList find the first contiguous occurrence of the
            // pattern; -1 means it is absent.
            int headCode = Collections.indexOfSubList(Arrays.asList(Helper.convertIntArrayToIntegerArray(samples)), Arrays.asList(Helper.convertIntArrayToIntegerArray(hlArray)));
            if (headCode != -1) {
                int headLength = headCode + hlArray.length;
                // A second byte of 2 gives a 32-entry body; 0 gives none.
                int bitLength = 16 * code[1];
                int bodyLength = headLength + bitLength;
                boolean bitZeroCondition = bitLength > 0;
                boolean overSamplesCondition = samples.length > bodyLength;

                if (bitZeroCondition & overSamplesCondition) {
                    int[] signalValueBits = Manchester.getSignalValueBits(samples, headLength, bitLength);
                    signalValue = Manchester.getSignal(signalValueBits);
                    cmd = signalValue.length == 0 ? KD2206CMD.Nothing : protocolStruct.getCmd();
                    break;
                }

                // Only a code with no body can pass here, because a nonempty body that fits was
                // already taken above; it still needs at least one entry after the head. Samples
                // that end too early send the loop on to the next entry.
                if (samples.length > bodyLength) {
                    cmd = protocolStruct.getCmd();
                    break;
                }
            }
        }

        return new CommandSignal(cmd, signalValue, AlgorithmVersion.NewVersion);
    }

    public static CommandSignal checkCommandForOldFirmwareVersion(int[] samples, float sensibility) {
        KD2206CMD cmd = KD2206CMD.Nothing;
        byte[] signalValue = {};
        ArrayList<TransferProtocolStruct> codeStruct = new TransferProtocol().getCodeStruct();
        for (int i = 0; i < codeStruct.size(); i++) {
            TransferProtocolStruct protocolStruct = codeStruct.get(i);
            byte[] code = codeStruct.get(i).getCode();
            int[] hlArray = Manchester.getHLArrayForOldFirmwareVersion(code, sensibility);
            int headCode = Collections.indexOfSubList(Arrays.asList(Helper.convertIntArrayToIntegerArray(samples)), Arrays.asList(Helper.convertIntArrayToIntegerArray(hlArray)));
            if (headCode != -1) {
                int headLength = headCode + hlArray.length;
                // This version uses 17 entries per unit, so a second byte of 2 gives 34.
                int bitLength = 17 * code[1];
                int bodyLength = headLength + bitLength;
                boolean bitZeroCondition = bitLength > 0;
                boolean overSamplesCondition = samples.length > bodyLength;

                if (bitZeroCondition & overSamplesCondition) {
                    int[] signalValueBits = Manchester.getSignalValueBits(samples, headLength, bitLength);
                    signalValue = Manchester.getSignalForOldFirmwareVersion(signalValueBits);
                    cmd = signalValue.length == 0 ? KD2206CMD.Nothing : protocolStruct.getCmd();
                    break;
                }

                if (samples.length > bodyLength) {
                    cmd = protocolStruct.getCmd();
                    break;
                }
            }

        }

        return new CommandSignal(cmd, signalValue, AlgorithmVersion.OldVersion);
    }
}

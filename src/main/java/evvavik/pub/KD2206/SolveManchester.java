/*
 * Turns chunks of raw samples into recognised commands. Each solveKD2206 call adds the chunk to
 * the retained samples, maps every sample whose magnitude reaches the threshold to +1 or -1, and
 * measures runs of equal level. SampleIdentify sorts each run into one to three entries in bits,
 * which getResult hands to ConnectableByte once 12 have gathered. Run state resets on every call,
 * so the retained buffer is rescanned each time, and after a match the samples up to it are
 * dropped. The detected variant lasts until the headset is unplugged.
 */
package evvavik.pub.KD2206;

import android.util.Log;

import evvavik.com.nfc.Helper;

import java.util.ArrayList;

public class SolveManchester {

    /**
     * Samples kept between calls: the whole scanned buffer after a miss, or only those after the
     * matching sample after a hit.
     */
    short[] previousSamples = {};
    AlgorithmVersion version = AlgorithmVersion.Default;
    ArrayList<Integer> bits = new ArrayList<>();
    /**
     * Counts repeats of lastSample since its last change, so a run of n equal levels ends with
     * count n - 1.
     */
    int count;

    int lastSample = 0;

    private synchronized void init() {
        bits = new ArrayList<>();
        count = 0;
        lastSample = 0;
    }

    /**
     * With 50 samples and a match at index 19, the 30 samples from index 20 on remain.
     */
    private void deletePreviousReadBytes(short[] writableSamplesBuffer, int readPosition) {
        short[] newArray = new short[writableSamplesBuffer.length - readPosition - 1];
        System.arraycopy(writableSamplesBuffer, readPosition + 1, newArray, 0, newArray.length);
        previousSamples = newArray;
    }

    private synchronized short[] calculateBytes(short[] bufferSamples, short[] samplesBuffer) {
        short[] buffer;

        if (samplesBuffer.length <= (bufferSamples.length * 2)) {
            buffer = Helper.mergeArray(samplesBuffer, bufferSamples);
        } else {
            // Past twice the chunk size the length stays fixed: 500 retained plus 100 new keeps
            // the last 400 retained followed by the 100 new.
            buffer = new short[samplesBuffer.length];
            System.arraycopy(samplesBuffer,
                    bufferSamples.length,
                    buffer,
                    0,
                    samplesBuffer.length - bufferSamples.length);
            System.arraycopy(bufferSamples,
                    0,
                    buffer,
                    samplesBuffer.length - bufferSamples.length,
                    bufferSamples.length);
        }

        return buffer;
    }

    /**
     * A change of level closes the previous run, and the run's length sets how many copies of the
     * old level go into bits. -sample is that old level, since only +1 or -1 arrive.
     */
    private synchronized CommandSignal sampleToSignal(int sample, int position) {
        CommandSignal signal = new CommandSignal(KD2206CMD.Nothing, new byte[]{}, AlgorithmVersion.Default);

        if (lastSample != sample) {
            lastSample = sample;
            int tempCount = count;
            count = 0;

            // 4 to 9 repeats add one entry, 10 to 18 add two and 19 to 25 add three; fewer than 4
            // clears bits, and so does 26 or more.
            if (SampleIdentify.isTooShort(tempCount)) {
                bits = new ArrayList<>();
            } else if (SampleIdentify.isShort(tempCount)) {
                bits.add(-sample);
                signal = getResult();
            } else if (SampleIdentify.isLong(tempCount)) {
                bits.add(-sample);
                bits.add(-sample);
                signal = getResult();
            } else if (SampleIdentify.isTooLong(tempCount)) {
                bits.add(-sample);
                bits.add(-sample);
                bits.add(-sample);
                signal = getResult();
            } else if (SampleIdentify.isTooTooLong(tempCount)) {
                lastSample = 0;
                bits = new ArrayList<>();
            }
        } else {
            count++;
        }

        return signal;
    }

    /**
     * Needs 12 entries before trying. A hit clears bits and lastSample so the next frame starts
     * fresh, while a miss keeps the entries for the next run.
     */
    private CommandSignal getResult() {
        CommandSignal signal = new CommandSignal(KD2206CMD.Nothing, new byte[]{}, AlgorithmVersion.Default);
        boolean minimumHeadLengthCondition = bits.size() >= 12;

        if (minimumHeadLengthCondition) {
            switch (version) {
                // With no variant known both decoders run, the new one wins if both match, and the
                // winner is remembered.
                case Default:
                    CommandSignal newVersionCommand = ConnectableByte.checkCommand(Helper.convertIntegerArrayListToIntArray(bits), 0.75f);
                    CommandSignal oldVersionCommand = ConnectableByte.checkCommandForOldFirmwareVersion(Helper.convertIntegerArrayListToIntArray(bits), 0.75f);
                    if (newVersionCommand.getCmd() != KD2206CMD.Nothing) {
                        version = AlgorithmVersion.NewVersion;
                        signal = newVersionCommand;
                    } else if (oldVersionCommand.getCmd() != KD2206CMD.Nothing) {
                        version = AlgorithmVersion.OldVersion;
                        signal = oldVersionCommand;
                    }
                    break;
                case NewVersion:
                    signal = ConnectableByte.checkCommand(Helper.convertIntegerArrayListToIntArray(bits), 0.75f);
                    break;
                case OldVersion:
                    signal = ConnectableByte.checkCommandForOldFirmwareVersion(Helper.convertIntegerArrayListToIntArray(bits), 0.75f);
                    break;
            }

            if (signal.getCmd() != KD2206CMD.Nothing) {
                Log.d("testOtherAlgorithm","HL Array = " + Helper.getIntArrStr(bits));
                Log.d("testOtherAlgorithm","Version = " + version);
                lastSample = 0;
                bits = new ArrayList<>();
            }
        }

        return signal;
    }

    public synchronized CommandSignal solveKD2206(short[] originSamples, KD2206SolveProperties properties) {
        init();

        short[] samples = calculateBytes(originSamples, previousSamples);
        previousSamples = samples;

        CommandSignal command = new CommandSignal(KD2206CMD.Nothing, new byte[]{}, AlgorithmVersion.Default);

        for (int i = 0; i < samples.length; i++) {
            // Samples below the threshold are skipped and add to no run. With baseline 12000 and
            // threshold 150, 12500 gives +1, 300 gives -1 and 100 is ignored.
            if (properties.getThreshold() <= Math.abs(samples[i])) {
                command = sampleToSignal(samples[i] > properties.getBaseLine() ? 1 : -1, i);
                if (command.getCmd() != KD2206CMD.Nothing) {
                    deletePreviousReadBytes(samples, i);
                    break;
                }
            }
        }

        return command;
    }

    public void headsetPlugStatusChanged(boolean isHeadsetInserted){
        if (!isHeadsetInserted){
            Log.d("testOtherAlgorithms","head socket out - solveManchester");
            version = AlgorithmVersion.Default;
        }
    }
}

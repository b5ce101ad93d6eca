/*
 * Settings for one sampling mode: a baseline above which a sample counts as high, and a magnitude
 * threshold below which SolveManchester ignores the sample.
 */
package evvavik.pub.KD2206;

import evvavik.pub.SampleMode;

public class KD2206SolveProperties {
    private final SampleMode mode;
    private final int baseLine;
    private final int threshold;

    public KD2206SolveProperties(SampleMode mode, int baseLine, int threshold) {
        this.mode = mode;
        this.baseLine = baseLine;
        this.threshold = threshold;
    }

    public SampleMode getMode() {
        return mode;
    }

    public int getBaseLine() {
        return baseLine;
    }

    public int getThreshold() {
        return threshold;
    }
}

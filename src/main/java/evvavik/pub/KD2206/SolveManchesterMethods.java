/*
 * Holds one independent SolveManchester per mode index, one fewer than SampleMode has values, each
 * with its own retained samples and variant. An index past the end gives null, a negative one
 * throws from ArrayList.get, and headset changes reach every decoder.
 */
package evvavik.pub.KD2206;

import java.util.ArrayList;

import evvavik.pub.SampleMode;

public class SolveManchesterMethods {

    private final ArrayList<SolveManchester> solveManchesters = new ArrayList<>();

    public SolveManchesterMethods() {
        for (int i = 0; i < SampleMode.values().length - 1; i++) {
            solveManchesters.add(new SolveManchester());
        }
    }

    public SolveManchester getManchester(int adapterIndex) {
        if (adapterIndex >= solveManchesters.size()) {
            return null;
        } else {
            return solveManchesters.get(adapterIndex);
        }
    }

    public void headsetPlugStatusChanged(boolean isHeadsetInserted){
        for(int i = 0 ; i < solveManchesters.size() ; i ++){
            solveManchesters.get(i).headsetPlugStatusChanged(isHeadsetInserted);
        }
    }
}

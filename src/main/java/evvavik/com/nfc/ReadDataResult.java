/*
 * Holds a read's integer result code, which is -1 until set, and a flag for whether to speak it.
 */
package evvavik.com.nfc;

public class ReadDataResult {
    private int mResult = -1;
    private boolean mSpeak;

    public boolean isSpeak() {
        return mSpeak;
    }

    public void setSpeak(boolean speak) {
        mSpeak = speak;
    }

    public int getResult() {
        return mResult;
    }

    public void setResult(int result) {
        mResult = result;
    }
}

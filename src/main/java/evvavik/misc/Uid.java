/*
 * Parses a UID from bytes that start with a 0x00 header and may end in 0xFF padding, and turns a
 * UID string back into a fixed-size ASCII array padded with 0xFF. Only the byte constructors set
 * validity, so a Uid built from a String reports isValid false.
 */
package evvavik.misc;

import android.util.Log;

import java.nio.charset.Charset;

import evvavik.com.nfc.Helper;

public class Uid
{
    private static final Charset ASCII_CHARSET = Charset.forName("US-ASCII");

    private static final String TAG = Uid.class.getSimpleName();

    private boolean mIsValid;

    private String mUid;


    public Uid(String uid)
    {

        mUid = uid;

    } // public Uid(String uid)


    public Uid(byte[] rawBytes)
    {

        // uidLength is the last index, so every byte after the header counts as UID space.
        this(rawBytes, null != rawBytes ? (rawBytes.length - 1) : 0);

    } // public Uid(byte[] rawBytes)


    public Uid(byte[] rawBytes, int uidLength)
    {

        int newUidLength;
        byte[] newUidString;
        final int DEFAULT_HEADER = 0x00;
        final int DEFAULT_PADDING = 0xFF;


        Log.i(TAG, "New Uid by " + Helper.ConvertHexByteArrayToString(rawBytes));

        if ((null != rawBytes) && (rawBytes.length >= 2) && (DEFAULT_HEADER == rawBytes[0]))
        {
            // Skip the header.
            newUidLength = uidLength;

            // Scans back from index uidLength over trailing 0xFF bytes, so {00, 'A', 'B', FF, FF}
            // with uidLength 4 stops at 2 and yields "AB". Input holding only the header and
            // padding yields an empty UID that is still valid.
            for (int i = newUidLength; (i >= 0) && (DEFAULT_PADDING == (rawBytes[i] & 0xFF)); --i)
                newUidLength--;

            if (newUidLength > 0)
            {
                newUidString = new byte[newUidLength];
                System.arraycopy(rawBytes, 1, newUidString, 0, newUidLength);
                setUid(new String(newUidString, ASCII_CHARSET));
            }
            else
                setUid("");

            setValid(true);

        } // if ((null != rawBytes) && (rawBytes.length >= 2) && (DEFAULT_HEADER == rawBytes[0]))
        else
            setValid(false);

    } // public Uid(byte[] rawBytes, int uidLength)


    /**
     * Copies up to desiredSize ASCII bytes and fills the rest with 0xFF, so "AB" at size 4 gives
     * {'A', 'B', FF, FF}; a longer UID is cut off.
     */
    public byte[] getBytes(int desiredSize)
    {

        byte[] arrUidBytes = new byte[desiredSize];
        byte[] uidBytes = mUid.getBytes(ASCII_CHARSET);
        final int DEFAULT_PADDING = 0xFF;
        int minLength = Math.min(mUid.length(), desiredSize);


        System.arraycopy(uidBytes, 0, arrUidBytes, 0, minLength);
        for (int i = minLength; i < desiredSize; ++i)
            arrUidBytes[i] = (byte)DEFAULT_PADDING;

        Log.i(TAG, "Convert Uid to " + Helper.ConvertHexByteArrayToString(arrUidBytes));

        return arrUidBytes;

    } // public byte[] getBytes(int desiredSize)


    private void setValid(boolean valid)
    {

        mIsValid = valid;

    } // private void setValid(boolean valid)


    public boolean isValid()
    {

        return mIsValid;

    } // public boolean isValid()


    public String getUid()
    {

        return mUid;

    } // public String getUid()


    public void setUid(String uid)
    {

        mUid = uid;

    } // public void setUid(String uid)

} // public class Uid

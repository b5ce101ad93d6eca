package evvavik.misc;

/**
 * A national ID number of Taiwan (ROC): one capital letter and nine digits, the last digit a
 * check digit.
 */
public class RocID
{
    // The letters in the order of their numbers 10 to 35: A = 10, ..., I = 34, O = 35
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVXYWZIO";

    private final String mId;


    public RocID(String id)
    {

        mId = id;

    } // public RocID(String id)


    /**
     * The letter's number counts its tens digit once and its units digit nine times; the first
     * eight digits count 8 down to 1 times and the check digit once. The ID is valid when the
     * sum ends in 0, e.g. A123456789.
     */
    public boolean isValid()
    {

        if (null == mId || !mId.matches("^[A-Z]\\d{9}$"))
            return false;

        int letter = LETTERS.indexOf(mId.charAt(0)) + 10;
        int sum = letter / 10 + (letter % 10) * 9;
        for (int i = 1; i < 9; ++i)
            sum += (mId.charAt(i) - '0') * (9 - i);
        sum += mId.charAt(9) - '0';

        return 0 == sum % 10;

    } // public boolean isValid()


    /**
     * The ID in the six bytes a card keeps it in (read back by CardFormat.setCard_id_2): the
     * letter's place in the alphabet (A = 0), then the nine digits two to a byte, high nibble
     * first, e.g. A123456789 gives 00 12 34 56 78 90.
     */
    public int[] toInt()
    {

        int[] data = new int[6];
        data[0] = mId.charAt(0) - 'A';
        for (int i = 1; i < 10; ++i)
            data[(i + 1) / 2] |= (mId.charAt(i) - '0') << ((i % 2 == 1) ? 4 : 0);

        return data;

    } // public int[] toInt()

} // public class RocID

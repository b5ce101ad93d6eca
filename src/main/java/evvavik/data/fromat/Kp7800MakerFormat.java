/*
 * Checks the fields of a MakeCardFormat and records each failure as a bit in checkStatus. When no
 * check fails, it encodes the fields into five fixed-width byte segments, which getCardBytes joins
 * into one 80-byte record. setCardBytes runs the check before it fills the segments, so it must
 * return true before getCardBytes is called, because that method copies from every segment. The
 * encoders share helpers that pack decimal digit pairs into BCD bytes and parse hex digit pairs.
 */
package evvavik.data.fromat;

import android.util.Log;

import java.nio.charset.Charset;
import java.util.Calendar;

public class Kp7800MakerFormat {

    private final static String TAG = Kp7800MakerFormat.class.getName();

    /**
     * Bit mask of failed checks, where zero means every check passed.
     */
    private int checkStatus;
    /**
     * Encoded segments, which stay null until they are built; each one must be at least as long as
     * the count getCardBytes copies from it.
     */
    private byte[] snByte;
    private byte[] nameByte;
    private byte[] userIDByte;
    private byte[] birthdayByte;
    private byte[] phoneByte;

    public Kp7800MakerFormat() {
    }


    /**
     * Layout: bytes 0-11 hold the serial, 12-51 the name, 52-67 the sex, height and user id, 68-71
     * the birthday and 72-79 the phone. A segment shorter than its count, such as a birthday of
     * fewer than eight digits, makes arraycopy throw.
     */
    public byte[] getCardBytes() {
        byte bytes[] =new byte[80];

        System.arraycopy(getSnByte(), 0, bytes, 0, 12);
        System.arraycopy(getNameByte(), 0, bytes, 12, 40);
        System.arraycopy(getUserIDByte(), 0, bytes, 52, 16);
        System.arraycopy(getBirthdayByte(), 0, bytes, 68, 4);
        System.arraycopy(getPhoneByte(), 0, bytes, 72, 8);

        String tmp = getHexString(bytes);
        Log.i(TAG, "Hospital 2 " + tmp);
        return bytes;
    }

    
    /**
     * Returns false and leaves the segments untouched when any check bit is set; otherwise it
     * rebuilds all five segments and returns true.
     */
    public boolean setCardBytes(MakeCardFormat makeCardFormat) {

        setCheckStatus(makeCardFormat);
        Log.i("Hospital 2", "checkStatus " + String.format("%2x", getCheckStatus()));
        if (getCheckStatus() == 0) {
            setSnByte(makeCardFormat.getCountry(),
                    makeCardFormat.getGroup(), makeCardFormat.getSn());

            setNameByte(makeCardFormat.getFirstName(),
                    makeCardFormat.getLastName());

            setUserIDByte(makeCardFormat.getSex(),
                    makeCardFormat.getHeight(),
                    makeCardFormat.getUserid());


            setBirthdayByte(makeCardFormat.getBirthday());

            // Unless both prefix and number are present, the phone segment becomes eight zero
            // bytes, so getCardBytes still finds a full segment to copy.
            if (makeCardFormat.getPhonePrefix() != null && !makeCardFormat.getPhonePrefix().isEmpty()
                && makeCardFormat.getPhone() != null && !makeCardFormat.getPhone().isEmpty()) {
                setPhoneByte(makeCardFormat.getPhonePrefix(), makeCardFormat.getPhone());

            } else {
                phoneByte = new byte[8];
            }

            return true;
        }

        return false;
    }

    public byte[] getSnByte() {
        return snByte;
    }

    /**
     * The country is copied as ASCII from byte 0, and the group lands at bytes 3-4 as two BCD
     * bytes, so a country longer than three bytes is partly overwritten. The ten-digit serial
     * fills bytes 5-9, and bytes 10-11 stay zero. Example: group "0123" gives 0x01 0x23.
     */
    public void setSnByte(String country, String group, String sn) {
        int tmpSum = 12;
        byte[] tmpByte = new byte[tmpSum];
        int tmpIndex;
        tmpIndex = 0;
        byte[] countryByte = country.getBytes(Charset.forName("US_ASCII"));
        System.arraycopy(countryByte, 0, tmpByte, tmpIndex, countryByte.length);
        tmpIndex = 3;
        System.arraycopy(bcdStrToBytes(group), 0, tmpByte, tmpIndex, 2);
        tmpIndex = tmpIndex +2;
        System.arraycopy(bcdStrToBytes(sn), 0, tmpByte, tmpIndex, 5);
        this.snByte = tmpByte;
    }

    public byte[] getNameByte() {
        return nameByte;
    }

    /**
     * Byte 0 holds the combined UTF-8 length plus one, and byte 1 holds the first-name length;
     * both names then follow back to back from byte 2. Example: "Ann" and "Lee" give 7, 3 and then
     * the six name bytes. More than 38 name bytes makes arraycopy throw.
     */
    public void setNameByte(String firstName, String lastName) {
        int tmpSum = 40;
        byte[] tmpByte = new byte[tmpSum];


        byte[] firstNameByte = firstName.getBytes(Charset.forName("UTF-8"));
        byte[] lastNameByte = lastName.getBytes(Charset.forName("UTF-8"));

        tmpByte[0]= (byte) (firstNameByte.length + lastNameByte.length + 1);
        tmpByte[1]= (byte) firstNameByte.length;

        System.arraycopy(firstNameByte, 0, tmpByte, 2, firstNameByte.length);
        System.arraycopy(lastNameByte, 0, tmpByte, 2 + firstNameByte.length, lastNameByte.length);

        this.nameByte = tmpByte;
    }


    public byte[] getUserIDByte() {
        return userIDByte;
    }

    /**
     * Byte 0 is the ASCII code of the sex digit (1 gives 0x31), and bytes 1-2 hold the height
     * big-endian (175 gives 0x00 0xAF). Bytes 3-14 hold the user id decoded from hex, and byte 15
     * is 0xFF. A non-empty user id needs at least 24 hex digits or the 12-byte copy throws; an
     * empty or null one leaves zeros.
     */
    public void setUserIDByte(int sex, String height, String userid) {
        int tmpSum = 16;
        byte[] tmpByte = new byte[tmpSum];
        tmpByte[0] = String.valueOf(sex).getBytes(Charset.forName("US_ASCII"))[0];
        int tmpHeight = Integer.valueOf(height);
        tmpByte[1] = (byte) (tmpHeight / 256);
        tmpByte[2] = (byte) (tmpHeight % 256);


        if (userid != null && !userid.isEmpty()) {
            System.arraycopy(hexToByte(userid), 0, tmpByte, 3, 12);
        }

        tmpByte[15] = (byte) 0xff;

        this.userIDByte = tmpByte;
    }



    public byte[] getBirthdayByte() {
        return birthdayByte;
    }

    /**
     * Needs an even digit count of at least eight to supply the four bytes that getCardBytes
     * copies.
     */
    public void setBirthdayByte(String birthday) {
        birthdayByte = bcdStrToBytes(birthday);
    }



    public byte[] getPhoneByte() {
        return phoneByte;
    }

    /**
     * Byte 0 takes the prefix length as its high nibble and the number length in hex as its low
     * nibble. The digits follow as nibbles from byte 1, padded with F when their count is odd, and
     * unused bytes become 0xFF. Example: "886" and "912345678" give 0x39, then 88 69 12 34 56 78,
     * then FF.
     */
    public byte[] setPhoneByte(String prefix, String phone) {
        int tmpSum = 8;
        this.phoneByte = new byte[tmpSum];
        byte [] tmp = hexToByte(String.valueOf(prefix.length()) + Integer.toHexString(phone.length()));
        phoneByte[0] = tmp[0];

        String tmpStr = prefix + phone;

        if (tmpStr.length() % 2 == 1) {
            tmpStr = tmpStr + "F";
        }

        tmp = hexToByte(tmpStr);
        System.arraycopy(tmp, 0, phoneByte, 1, tmp.length);

        for (int i = 1 + tmp.length; i<phoneByte.length;i++) {
            phoneByte[i] = (byte) 0xFF;
        }

        return this.phoneByte;
    }


    /**
     * Each even-index character minus '0' becomes a high nibble and the next character the low
     * nibble, so "0512" gives 0x05 0x12. An odd-length string throws, because its last character
     * indexes past the array.
     */
    public byte[] bcdStrToBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        byte[] tmp = str.getBytes();
        for (int i = 0; i < tmp.length; i++) {
            if (i % 2 == 0) {
                bytes[i / 2] = 0;
                bytes[i / 2]  = (byte) ((tmp[i] - '0') << 4);
            } else {
                bytes[i / 2] = (byte) (bytes[i / 2] | (tmp[i] - '0'));
            }
        }
        return bytes;
    }

    /**
     * Parses each character pair as base 16, so "0aFF" gives 0x0A 0xFF. A trailing odd character
     * is dropped, and a non-hex pair throws NumberFormatException.
     */
    public byte[] hexToByte(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16) & 0xFF);
        }
        return bytes;
    }

    public String getHexString(byte[] b) {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            result += String.format("%02x ", b[i] & 0xff);
        }
        return result;
    }



    public int getCheckStatus() {
        return checkStatus;
    }

    /**
     * Bits: 0x1 group not 4 characters, 0x2 serial not 10, 0x4 empty name, 0x8 height empty or
     * outside 90-250, 0x10 user id not 24, 0x20 year not four characters or outside 1900-2100,
     * 0x40 month outside 1-12, 0x80 day, 0x100 sex not 1 or 2, 0x200 prefix plus phone over 14. An
     * exception inside a check, such as a null field or an unparsable number, sets that check's
     * bit.
     */
    public void setCheckStatus(MakeCardFormat makeCardFormat) {
        checkStatus = 0;

        try {
            if (makeCardFormat.getGroup().length() != 4) {
                checkStatus = checkStatus | 0x1;
                Log.w(TAG, "Group length != 4 is \"" + makeCardFormat.getGroup() + "\"");
            }
        } catch (Exception e) {
            checkStatus = checkStatus | 0x1;
        }

        try {
            if (makeCardFormat.getSn().length() != 10) {
                checkStatus = checkStatus | 0x2;
                Log.w(TAG, "Sn Length != 10 is \"" + makeCardFormat.getSn() + "\"");
            }
        } catch (Exception e) {
            checkStatus = checkStatus | 0x2;
        }


        try {
            if (makeCardFormat.getFirstName().isEmpty() || makeCardFormat.getLastName().isEmpty()) {
                checkStatus = checkStatus | 0x4;
                Log.w(TAG, "First Name \"" + makeCardFormat.getFirstName() + "\" or Last Name \"" + makeCardFormat.getLastName() + "\" is Empty");
            }
        } catch (Exception e) {
            checkStatus = checkStatus | 0x4;
        }

        try {
            if (makeCardFormat.getHeight().length() == 0) {
                checkStatus = checkStatus | 0x8;
                Log.w(TAG, "Height length == 0 is \"" + makeCardFormat.getHeight() + "\"");
            } else {
                int tmp = Integer.valueOf(makeCardFormat.getHeight());
                if ( tmp < 90 || tmp > 250) {
                    checkStatus = checkStatus | 0x8;
                    Log.w(TAG, "Height  < 90 || Height > 250 is \"" + makeCardFormat.getHeight() + "\"");
                }
            }
        } catch (Exception e) {
            checkStatus = checkStatus | 0x8;
        }

        // The user id length is checked only when an email is present.
        if (makeCardFormat.getEmail() != null && !makeCardFormat.getEmail().isEmpty()) {

            try {
                if (makeCardFormat.getUserid().length() != 24) {
                    checkStatus = checkStatus | 0x10;
                    Log.w(TAG, "UID length != 24 is \"" + makeCardFormat.getUserid() + "\"");
                }
            } catch (Exception e) {
                checkStatus = checkStatus | 0x10;
            }
        }

        int tmpYear = 0;
        int tmpMonth = 0;
        int tmpDay = 0;

        try {
            if (makeCardFormat.getYaer().length() != 4) {
                checkStatus = checkStatus | 0x20;
                Log.w(TAG, "Year length != 4 is \"" + makeCardFormat.getYaer() + "\"");
            } else {
                tmpYear = Integer.valueOf(makeCardFormat.getYaer());
                if (tmpYear < 1900 || tmpYear > 2100 ) {
                    checkStatus = checkStatus | 0x20;
                    Log.w(TAG, "Year < 1900 || Year > 2100 is \"" + makeCardFormat.getYaer() + "\"");
                }
            }
        } catch (Exception e) {
            checkStatus = checkStatus | 0x20;
        }

        try {
            if (makeCardFormat.getMonth().length() == 0) {
                checkStatus = checkStatus | 0x40;
                Log.w(TAG, "Month length = 0 is \"" + makeCardFormat.getMonth() + "\"");
            } else {
                tmpMonth = Integer.valueOf(makeCardFormat.getMonth());
                if (tmpMonth < 1 || tmpMonth > 12 ) {
                    checkStatus = checkStatus | 0x40;
                    Log.w(TAG, "Month < 1 || Month > 12 is \"" + makeCardFormat.getMonth() + "\"");
                }
            }
        } catch (Exception e) {
            checkStatus = checkStatus | 0x40;
        }

        try {
            if (makeCardFormat.getDay().length() == 0) {
                checkStatus = checkStatus | 0x80;
                Log.w(TAG, "Month length = 0 is \"" + makeCardFormat.getDay() + "\"");
            } else { // Check 29, 30, 31
                // Year and month are parsed only when they are valid, so when bit 0x20 or 0x40 is
                // set, the day is checked only for being non-empty.
                if ((checkStatus& 0x60) == 0) {

                    Calendar myCalendar = Calendar.getInstance();
                    // Setting day 1 keeps the calendar from rolling over before the maximum is
                    // read, and the month is zero-based. February of a leap year gives 29, so day
                    // 30 sets 0x80.
                    myCalendar.set(tmpYear, tmpMonth - 1, 1);

                    int daysInMonth = myCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    tmpDay = Integer.valueOf(makeCardFormat.getDay());
                    if (tmpDay > daysInMonth ) {
                        checkStatus = checkStatus | 0x80;
                        Log.w(TAG, "Day > daysInMonth is \"" + makeCardFormat.getDay() + "\"");
                    }
                }
            }
        } catch (Exception e) {
            checkStatus = checkStatus | 0x80;
        }

        try {
            if (makeCardFormat.getSex() != 1 && makeCardFormat.getSex() != 2) {
                checkStatus = checkStatus | 0x100;
                Log.w(TAG, "Sex not 1 or 2 is \"" + makeCardFormat.getSex() + "\"");
            }
        } catch (Exception e) {
            checkStatus = checkStatus | 0x100;
        }

        try {
            // Only a pair with both parts present is checked, which matches when setCardBytes
            // encodes the phone; 14 digits exactly fill the seven bytes after the length byte.
            if (makeCardFormat.getPhonePrefix() != null && !makeCardFormat.getPhonePrefix().isEmpty()
                && makeCardFormat.getPhone() != null && !makeCardFormat.getPhone().isEmpty()
                && (makeCardFormat.getPhonePrefix() + makeCardFormat.getPhone()).length() > 14) {
                checkStatus = checkStatus | 0x200;
                Log.w(TAG, "Phone length > 14 is \"" + makeCardFormat.getPhonePrefix() + makeCardFormat.getPhone() + "\"");
            }
        } catch (Exception e) {
            checkStatus = checkStatus | 0x200;
        }
    }
}

/*
 * Converts between a 156-byte card record and typed fields for country, group, serial, ROC ID,
 * MRN, name, gender, birthday and bed number. getData fills a 0xFF buffer and copies in the bytes
 * each field encoder returns, at the offsets from TyvhCardFormatInterface. setData slices the same
 * offsets and hands each slice to the matching decoder, which sets the string or int field. Text
 * goes through US-ASCII or UTF-8, while group, serial, MRN, birthday and most of the ROC ID are
 * packed by OUDigitalList. setData then stores the card ID, name and birthday parts in
 * SharedPreferences. getData needs every string field set first, since each encoder reads it.
 */
package norveto.main.dcc.formats;

import android.content.Context;
import android.content.SharedPreferences;

import norveto.main.main.misc.OUDigitalList;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import evvavik.ou21010518.SharedPrefsUtil;

public class TyvhCardFormat implements TyvhCardFormatInterface, Serializable {

    private  String     mCountry;
    private  String mGroup;
    private  String   mSn;
    private  String   mRocId;
    private  String   mMrn;
    private  String   mName;
    private  int      mGender;
    private  String   mBirthday;
    private  int      mBirthdayYear;
    private  int      mBirthdayMonth;
    private  int      mBirthdayDay;
    private  String   mBedNum;
    SharedPreferences sharedPreferences;

    public TyvhCardFormat()
    {


    }

    public byte[] getData()
    {
        // No field covers offsets 10–11, 53–67 and 72–139, so those bytes always stay 0xFF in the
        // result.
        byte[] data = new byte[LENGTH_ALL];

        Arrays.fill(data, (byte)-1);

        // Each copy takes exactly the field's LENGTH bytes from the encoder's array, so longer
        // arrays are cut. An array that is too short makes arraycopy throw, for example a country
        // under three ASCII characters or a bed number under six.
        System.arraycopy(getCountryData(), 0, data, ADDR_COUNTRY, LENGTH_COUNTRY);
        System.arraycopy(getGroupData(),   0, data, ADDR_GEOUP,   LENGTH_GEOUP);
        System.arraycopy(getSnData(),      0, data, ADDR_SN,      LENGTH_SN);
        System.arraycopy(getRocIdData(),   0, data, ADDR_ROC_ID,  LENGTH_ROC_ID);
        System.arraycopy(getMrnData(),     0, data, ADDR_MRN,     LENGTH_MRN);
        System.arraycopy(getNameData(),    0, data, ADDR_NAME,    LENGTH_NAME);
        System.arraycopy(getGenderData(),  0, data, ADDR_GENDER,  LENGTH_GENDER);
        System.arraycopy(getBirthdayData(),0, data, ADDR_BIRTHDAY,LENGTH_BIRTHDAY);
        System.arraycopy(getBedNumData(),  0, data, ADDR_BED_NUM, LENGTH_BED_NUM);

        return data;
    }

    public void setData(byte[] data, Context mContext)
    {
        sharedPreferences = mContext.getSharedPreferences("data",
                Context.MODE_PRIVATE);

        // data is expected to hold the whole LENGTH_ALL record. Each slice is a copy, so the
        // decoders never share the caller's array.
        setCountryData(Arrays.copyOfRange(data, ADDR_COUNTRY, ADDR_COUNTRY + LENGTH_COUNTRY));
        setGroupData(Arrays.copyOfRange(data,   ADDR_GEOUP,   ADDR_GEOUP   + LENGTH_GEOUP));
        setSnData(Arrays.copyOfRange(data,      ADDR_SN,      ADDR_SN      + LENGTH_SN));
        setRocIdData(Arrays.copyOfRange(data,   ADDR_ROC_ID,  ADDR_ROC_ID  + LENGTH_ROC_ID));
        setMrnData(Arrays.copyOfRange(data,     ADDR_MRN,     ADDR_MRN     + LENGTH_MRN));
        setNameData(Arrays.copyOfRange(data,    ADDR_NAME,    ADDR_NAME    + LENGTH_NAME));
        setGenderData(Arrays.copyOfRange(data,  ADDR_GENDER,  ADDR_GENDER  + LENGTH_GENDER));
        setBirthdayData(Arrays.copyOfRange(data,ADDR_BIRTHDAY,ADDR_BIRTHDAY+ LENGTH_BIRTHDAY));
        setBedNumData(Arrays.copyOfRange(data,  ADDR_BED_NUM, ADDR_BED_NUM + LENGTH_BED_NUM));

        System.out.println("卡片資料已讀取");


        // The name is decoded above before this write, which matters because every key embeds
        // getName(). Keys are built as "Dcc" + name + suffix, so two cards with the same name
        // overwrite each other's entries. The card ID is country, group and serial joined. Month
        // and day go through their getters, so they are stored one less than on the card.
        SharedPrefsUtil.DCCNFC = true;
        sharedPreferences.edit()
                .putString("Dcc"+getName()+"CardID", getCountry() + getGroup() + getSn())
                .putString("Dcc"+getName()+"Username", getName())
                .putInt("Dcc"+getName()+"UserbirthdayYear", getBirthdayYear())
                .putInt("Dcc"+getName()+"UserbirthdayMonth", getBirthdayMonth())
                .putInt("Dcc"+getName()+"UserbirthdayDay", getBirthdayDay())
                .putString("Dcc"+getName()+"Userbirthday", getBirthday())
                .apply();

    }

    public String getCountry()
    {
        return mCountry;
    }

    public void setCountry(String country)
    {
        mCountry = country;
    }

    /**
     * US-ASCII is a charset every Java platform must support, so the catch branch is not expected
     * to run.
     */
    public byte[] getCountryData()
    {
        try {
            return getCountry().getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setCountryData(byte[] countryData)
    {
        try {
            setCountry(new String(countryData, "US-ASCII"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getGroup()
    {
        return mGroup;
    }

    public void setGroup(String id)
    {
        mGroup = id;
    }

    public byte[] getGroupData()
    {
        // OUDigitalList packs the group string into exactly LENGTH_GEOUP (2) bytes. Serial, MRN
        // and birthday use the same pattern with their own lengths.
        return new OUDigitalList().push(getGroup()).getBytes(LENGTH_GEOUP);
    }

    public void setGroupData(byte[] idData)
    {
        setGroup(new OUDigitalList().push(idData).toString());
    }

    public String getSn()
    {
        return mSn;
    }

    public void setSn(String sn)
    {
        mSn = sn;
    }

    public byte[] getSnData()
    {
        return new OUDigitalList().push(getSn()).getBytes(LENGTH_SN);
    }

    public void setSnData(byte[] snData)
    {
        setSn(new OUDigitalList().push(snData).toString());
    }

    public String getRocId()
    {
        return mRocId;
    }

    public void setRocId(String id)
    {
        mRocId = id;
    }

    public byte[] getRocIdData()
    {
        // Byte 0 holds the first character of the ROC ID as ASCII. Bytes 1–5 hold the remaining
        // characters with an 'F' appended, packed by OUDigitalList. For a ten-character ID, the
        // last nine characters plus 'F' give ten characters in five bytes, six bytes in all.
        byte[] rocIdData = new byte[LENGTH_ROC_ID];
        try {
            byte[] codeData = getRocId().substring(0, 1).getBytes("US-ASCII");
            byte[] engData = new OUDigitalList().push(getRocId().substring(1) + 'F').getBytes(5);
            System.arraycopy(codeData, 0, rocIdData, 0, codeData.length);
            System.arraycopy(engData, 0, rocIdData, codeData.length, engData.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If encoding fails, any partial copy is overwritten and the whole field is reset to
            // 0xFF.
            Arrays.fill(rocIdData, (byte)-1);
        }
        return rocIdData;
    }

    public void setRocIdData(byte[] IdData)
    {
        try {
            // Reverses getRocIdData. The first byte becomes the leading character, and the
            // unpacked rest is cut to its first nine characters, the count written before the 'F'
            // for a ten-character ID.
            setRocId(new String(Arrays.copyOfRange(IdData, 0, 1), "US-ASCII") +
                    new OUDigitalList().push(Arrays.copyOfRange(IdData, 1, IdData.length)).toString().substring(0, 9));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getMrn()
    {
        return mMrn;
    }

    public void setMrn(String mrn)
    {
        mMrn = mrn;
    }

    public byte[] getMrnData()
    {
        return new OUDigitalList().push(getMrn()).getBytes(LENGTH_MRN);
    }

    public void setMrnData(byte[] mrnData)
    {
        setMrn(new OUDigitalList().push(mrnData).toString());
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public byte[] getNameData()
    {
        // Byte 0 is the UTF-8 length plus one, byte 1 is the length, and the name bytes start at
        // offset 2. The rest of the 40 bytes stays 0xFF. For example, a name encoding to 9 bytes
        // gives 10, 9, the 9 bytes, then 29 bytes of 0xFF.
        byte[] nameData = new byte[LENGTH_NAME];

        Arrays.fill(nameData, (byte)-1);

        try {
            byte[] fnData = getName().getBytes("UTF-8");
            nameData[0] = (byte)(fnData.length + 1);
            nameData[1] = (byte)fnData.length;
            System.arraycopy(fnData, 0, nameData, 0 + 2, fnData.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return nameData;
    }

    public void setNameData(byte[] nameData)
    {
        try {
            // Only byte 1 is read as the length; byte 0 is ignored. A length byte of 0xFF reads as
            // -1, so the end index falls below the start and copyOfRange throws.
            byte[] fnData = Arrays.copyOfRange(nameData, 0 + 2, 0 + 2 + nameData[1]);
            setName(new String(fnData, "UTF-8"));
            System.out.println("***************   fnData  "+Arrays.toString(fnData));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public int getGender()
    {
        return mGender;
    }

    public void setGender(int gender)
    {
        mGender = gender;
    }

    public byte[] getGenderData()
    {
        try {
            // getData copies only the first byte of this string, so a single digit is written;
            // gender 1 becomes the ASCII character '1'.
            return String.valueOf(getGender()).getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new byte[] {(byte)-1};
    }

    public void setGenderData(byte[] genderData)
    {
        try {
            // Integer.valueOf throws NumberFormatException when the byte is not an ASCII digit,
            // for example an unwritten 0xFF byte.
            setGender(Integer.valueOf(new String(genderData, "US-ASCII")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getBirthday()
    {
        return mBirthday;
    }

    public int getBirthdayYear()
    {
        return mBirthdayYear;
    }

    public int getBirthdayMonth()
    {
        // Returns one less than the month read from the card, so a stored 05 gives 4.
        // getBirthdayDay works the same way, so a stored 17 gives 16.
        return mBirthdayMonth -1;
    }

    public int getBirthdayDay()
    {
        return mBirthdayDay -1;
    }

    public void setBirthday(String birthday)
    {
        mBirthday = birthday;

    }

    public void setBirthdayYear(int birthday)
    {
        mBirthdayYear = birthday;

    }

    public void setBirthdayMonth(int birthday)
    {
        mBirthdayMonth = birthday;

    }
    public void setBirthdayDay(int birthday)
    {
        mBirthdayDay = birthday;

    }


    public byte[] getBirthdayData()
    {
        // Removing the dashes turns a yyyy-MM-dd string into eight digits, which are packed into
        // the four birthday bytes.
        String tempBirthday = getBirthday().replace("-", "");
        return new OUDigitalList().push(tempBirthday).getBytes(LENGTH_BIRTHDAY);
    }

    public void setBirthdayData(final byte[] birthdayData)
    {
        // Expects at least eight unpacked characters: 0–3 are the year, 4–5 the month and 6–7 the
        // day. The string form gets its dashes back. The three ints are parsed from the same
        // slices, so a non-digit in any of them throws NumberFormatException.
        String temp = new OUDigitalList().push(birthdayData).toString();
        setBirthday(temp.substring(0, 4) + "-" + temp.substring(4, 6) + "-" + temp.substring(6, 8));
        setBirthdayYear(Integer.valueOf(temp.substring(0, 4)));
        setBirthdayMonth(Integer.valueOf(temp.substring(4, 6)));
        setBirthdayDay(Integer.valueOf(temp.substring(6, 8)));

    }

    public String getBedNum()
    {
        return mBedNum;
    }

    public void setBedNum(String bednum)
    {
        mBedNum = bednum;
    }

    public byte[] getBedNumData()
    {
        try {
            return getBedNum().getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] bedNumData = new byte[LENGTH_BED_NUM];
        Arrays.fill(bedNumData, (byte)-1);
        return bedNumData;
    }

    public void setBedNumData(byte[] bedNumData)
    {
        try {
            // All six bytes are decoded, so 0xFF padding is not trimmed and becomes replacement
            // characters in the string.
            setBedNum(new String(bedNumData, "US-ASCII"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString()
    {
        // The card number is shown as country, group and serial joined, the same as the CardID
        // preference. Gender 1 and 2 each get their own label, and any other value shows as
        // unknown.
        return "卡號： " + getCountry() + getGroup() + getSn() +
                "\n身分證字號： " + getRocId() +
                "\n病歷號： " + getMrn() +
                "\n姓名： " + getName() +
                "\n性別： " + (getGender() == 1 ? "男性" : (getGender() == 2 ? "女號" : "未知")) +
                "\n生日： " + getBirthday() +
                "\n床號： " + getBedNum();
    }

}

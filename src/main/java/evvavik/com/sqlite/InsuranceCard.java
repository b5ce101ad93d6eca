/*
 * Models an insurance card record. format decodes a 36-byte block into a checked InsuranceCard,
 * and the persistence methods load or store it through an InsuranceCardDao taken from the static
 * DaoFactory. Each persistence call gets a DAO, performs one operation and closes the DAO in
 * finally. A parsed card has no id until save returns a new instance carrying the inserted row id.
 * save catches any exception, including the one InsuranceCardDao throws when an update matches no
 * row, shows it as a Toast and returns null.
 */
package evvavik.com.sqlite;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import evvavik.com.nfc.Helper;
import evvavik.pub.OUDigitalList;

public class InsuranceCard extends Card {
    private static final String TAG = InsuranceCard.class.getSimpleName();
    private static DaoFactory daoFactory = DaoFactory.getInstance();
    private String name = null;
    private String rocId = null;
    private String cardId = null;
    private String birthday = null;

    /**
     * Called only by format, which fills the fields through setters.
     */
    private InsuranceCard() {
    }

    /**
     * Copies the four data fields from insuranceCard and assigns the given id; used to attach the
     * row id after an insert.
     */
    public InsuranceCard(Long id, InsuranceCard insuranceCard) {
        this.id = id;
        this.rocId = insuranceCard.rocId;
        this.name = insuranceCard.name;
        this.cardId = insuranceCard.cardId;
        this.birthday = insuranceCard.birthday;
    }

    /**
     * rocId comes before name in this parameter list, and the DAO's cursor mapping passes its
     * values in that order.
     */
    public InsuranceCard(String rocId, String name, String cardId, String birthday) {
        this.rocId = rocId;
        this.name = name;
        this.cardId = cardId;
        this.birthday = birthday;
    }

    public InsuranceCard(Long id, String rocId, String name, String cardId, String birthday) {
        this(rocId, name, cardId, birthday);
        this.id = id;
    }

    /**
     * The DAO ignores a card with no id; exceptions propagate after the DAO is closed.
     */
    public void delete(Context context) {
        InsuranceCardDao insuranceCardDao = null;
        try {
            insuranceCardDao = daoFactory.getInsuranceCardDao(context);
            insuranceCardDao.delete(this);
        } finally {
            if (insuranceCardDao != null) {
                insuranceCardDao.close();
            }
        }
    }

    /**
     * Returns a new instance with the row id for an unsaved card, this object for a stored one, or
     * null after any exception, which is also shown as a short Toast and logged.
     */
    public InsuranceCard save(Context context) {
        InsuranceCard insuranceCard = null;
        InsuranceCardDao insuranceCardDao = null;
        try {
            insuranceCardDao = daoFactory.getInsuranceCardDao(context);
            insuranceCard = insuranceCardDao.save(this);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e(TAG, e.getMessage());
        } finally {
            if (insuranceCardDao != null) {
                insuranceCardDao.close();
            }
        }
        return insuranceCard;
    }

    public static InsuranceCard findById(Context context, Long id) {
        InsuranceCard insuranceCard = null;
        InsuranceCardDao insuranceCardDao = null;
        try {
            insuranceCardDao = daoFactory.getInsuranceCardDao(context);
            insuranceCard = insuranceCardDao.findById(id);
        } finally {
            if (insuranceCardDao != null) {
                insuranceCardDao.close();
            }
        }
        return insuranceCard;
    }

    /**
     * Matches on the rocId column and returns null unless exactly one row has that value.
     */
    public static InsuranceCard findByRocId(Context context, String rocId) {
        InsuranceCard insuranceCard = null;
        InsuranceCardDao insuranceCardDao = null;
        try {
            insuranceCardDao = daoFactory.getInsuranceCardDao(context);
            insuranceCard = insuranceCardDao.findByRocId(rocId);
        } finally {
            if (insuranceCardDao != null) {
                insuranceCardDao.close();
            }
        }
        return insuranceCard;
    }

    /**
     * Returns null instead of throwing when the block is absent, is not exactly 36 bytes, or has a
     * field that fails its check. The top bit of byte 0 is cleared in the caller's array.
     */
    public static InsuranceCard format(byte[] dataBlocks) {
        Log.i(TAG, "@ format " + Helper.getHexStr(dataBlocks));

        if (dataBlocks == null || dataBlocks.length != 36) {
            return null;
        }

        InsuranceCard insuranceCardData = new InsuranceCard();
        byte[] temp;

        // 身分證字號
        dataBlocks[0] &= 0x7F;

        // The low five bits of byte 0 give the rocId length, 0 to 31, and any value above 13 is
        // rejected.
        int rocIdLength = dataBlocks[0] & 0x1F;
        if (rocIdLength > 13) {
            Log.e(TAG, "身分證字號過長 " + rocIdLength);
            return null;
        }

        // Byte 1 is cast to a char to form the leading character, bytes 2 to 7 are converted by
        // OUDigitalList, and the result is cut to rocIdLength characters; a length of 10 keeps the
        // leading character and the first nine converted characters.
        insuranceCardData.setRocId(
          ((char) dataBlocks[1] + new OUDigitalList().push(Arrays.copyOfRange(dataBlocks, 2, 8)).toString()).substring(0, rocIdLength));

        // Needs one uppercase letter followed by at least one digit, so a length of 0 or 1 fails
        // here.
        if (!insuranceCardData.getRocId().matches("^[A-Z]\\d+$")) {
            Log.e(TAG, "身分證字號格式不對 " + insuranceCardData.getRocId());
            return null;
        }

        // 健保卡卡號 12 byte
        temp = Arrays.copyOfRange(dataBlocks, 8, 20);

        // The 12 bytes from 8 to 19 become cardId as UTF-8, with no format check.
        try {
            insuranceCardData.setCardId(new String(temp, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, "健保卡卡號轉字串錯誤 " + Helper.getHexStr(temp));
            return null;
        }

        // 姓名
        byte[] endSymbol1 = { (byte) 0xA1, (byte) 0x40 };
        byte[] endSymbol2 = { (byte) 0, (byte) 0 };
        // Bytes 20 to 27 are reserved for the name; this default applies when no terminator pair
        // is found.
        int nameLength = 8;

        // Walks the name bytes two at a time and stops at the first pair equal to either marker,
        // so the length is always even. A marker at bytes 24 and 25 gives nameLength 4, and a
        // marker in the first pair gives an empty name.
        for (int i = 0; i < 8; i += 2) {
            byte[] temp2 = Arrays.copyOfRange(dataBlocks, 20 + i, 20 + i + 2);

            if (Arrays.equals(temp2, endSymbol1)) {
                nameLength = i;
                break;
            }

            if (Arrays.equals(temp2, endSymbol2)) {
                nameLength = i;
                break;
            }
        }

        temp = Arrays.copyOfRange(dataBlocks, 20, 20 + nameLength);

        try {
            // Decoded with the Big5 charset, unlike the other text fields.
            insuranceCardData.setName(new String(temp, "Big5"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, "姓名轉字串錯誤 " + Helper.getHexStr(temp));
            return null;
        }

        // 生日
        temp = Arrays.copyOfRange(dataBlocks, 28, 35);
        // The birthday comes from bytes 28 to 34; byte 35 is not read.
        String birthday = null;

        try {
            birthday = new String(temp, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "生日轉字串錯誤 " + Helper.getHexStr(temp));
            e.printStackTrace();
            return null;
        }

        // Exactly seven digits are required.
        if (!birthday.matches("^\\d{7}$")) {
            Log.e(TAG, "生日格式不對 " + birthday);
            return null;
        }

        // The first three digits are parsed and 1911 is added as integer arithmetic before the
        // hyphen turns the expression into a string. Month and day are parsed too, so their
        // leading zeros drop: 0750304 gives 1986-3-4.
        birthday = Integer.valueOf(birthday.substring(0, 3)) + 1911 + "-" +
                   Integer.valueOf(birthday.substring(3, 5)) + "-" +
                   Integer.valueOf(birthday.substring(5, 7));
        insuranceCardData.setBirthday(birthday);

        return insuranceCardData;
    }

    public String getRocId() {
        return rocId;
    }

    public String getCardId() {
        return cardId;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRocId(String rocId) {
        this.rocId = rocId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public String toString() {
        return "InsuranceCard{" +
                "name='" + name + '\'' +
                ", rocId='" + rocId + '\'' +
                ", cardId='" + cardId + '\'' +
                ", birthday='" + birthday + '\'' +
                '}';
    }
}

/*
 * Models a health card record. format parses a 64-byte block into a HealthCard after checking each
 * field, and the other methods store or load the card through a HealthCardDao taken from the
 * static DaoFactory. Each persistence method gets its DAO, performs one operation and closes the
 * DAO in a finally block, so no DAO outlives the call. A parsed card has no id; save returns a new
 * instance carrying the inserted row id, and later saves or deletes use that id to address the
 * existing row. save catches exceptions and shows them to the user, while the lookups and delete
 * let them propagate.
 */
package evvavik.com.sqlite;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import evvavik.com.nfc.Helper;
import evvavik.misc.FullName;
import evvavik.pub.OUDigitalList;

public class HealthCard extends Card {
    private static final String TAG = HealthCard.class.getSimpleName();
    /**
     * Held statically and used by every persistence method of every HealthCard.
     */
    private static DaoFactory daoFactory = DaoFactory.getInstance();
    /**
     * All fields start null and are filled by a constructor, format or a setter; the Integer
     * wrappers let gender and height stay unset.
     */
    private String firstName = null;
    private String lastName = null;
    private String cardId = null;
    private Integer gender = null;
    private Integer height = null;
    private String birthday = null;

    /**
     * Called only by format, which fills the fields through setters.
     */
    private HealthCard() {
    }

    /**
     * Copies every field except the id from healthCard and assigns the given id instead; the DAO
     * uses this to attach the row id returned by an insert.
     */
    public HealthCard(Long id, HealthCard healthCard) {
        this.id = id;
        this.firstName = healthCard.firstName;
        this.lastName = healthCard.lastName;
        this.cardId = healthCard.cardId;
        this.gender = healthCard.gender;
        this.height = healthCard.height;
        this.birthday = healthCard.birthday;
    }

    public HealthCard(String firstName, String lastName, String cardId,
                      Integer gender, Integer height, String birthday) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.cardId = cardId;
        this.gender = gender;
        this.height = height;
        this.birthday = birthday;
    }

    /**
     * Builds the card through the field constructor and then sets the id, the form used when a row
     * is read back from the database.
     */
    public HealthCard(Long id, String firstName, String lastName, String cardId,
                      Integer gender, Integer height, String birthday) {
        this(firstName, lastName, cardId, gender, height, birthday);
        this.id = id;
    }

    /**
     * HealthCardDao.delete ignores a card with a null id, so deleting an unsaved card does
     * nothing; exceptions propagate after the DAO is closed.
     */
    public void delete(Context context) {
        HealthCardDao healthCardDao = null;
        try {
            healthCardDao = daoFactory.getHealthCardDao(context);
            healthCardDao.delete(this);
        } finally {
            if (healthCardDao != null) {
                healthCardDao.close();
            }
        }
    }

    /**
     * Returns a new instance with the row id for an unsaved card, or this same object for one that
     * already has an id. Any exception is shown as a short Toast and logged, and null is returned,
     * so callers must check for null.
     */
    public HealthCard save(Context context) {
        HealthCard healthCard = null;
        HealthCardDao healthCardDao = null;
        try {
            healthCardDao = daoFactory.getHealthCardDao(context);
            healthCard = healthCardDao.save(this);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e(TAG, e.getMessage());
        } finally {
            if (healthCardDao != null) {
                healthCardDao.close();
            }
        }
        return healthCard;
    }

    /**
     * Returns null when no row or more than one row has this id; a null id throws
     * NullPointerException inside HealthCardDao.findById.
     */
    public static HealthCard findById(Context context, Long id) {
        HealthCard healthCard = null;
        HealthCardDao healthCardDao = null;
        try {
            healthCardDao = daoFactory.getHealthCardDao(context);
            healthCard = healthCardDao.findById(id);
        } finally {
            if (healthCardDao != null) {
                healthCardDao.close();
            }
        }
        return healthCard;
    }

    /**
     * Same rule as findById, but matched on the card number string instead of the row id.
     */
    public static HealthCard findByCardId(Context context, String cardId) {
        HealthCard healthCard = null;
        HealthCardDao healthCardDao = null;

        try {
            healthCardDao = daoFactory.getHealthCardDao(context);
            healthCard = healthCardDao.findByCardId(cardId);
        } finally {
            if (healthCardDao != null) {
                healthCardDao.close();
            }
        }
        return healthCard;
    }

    /**
     * Returns null instead of throwing when the block is null, is not exactly 64 bytes, or fails
     * any field check. Byte 0 of the caller's array is changed in place.
     */
    public static HealthCard format(byte[] dataBlocks) {
        Log.i(TAG, "@ format " + Helper.getHexStr(dataBlocks));

        if (dataBlocks == null || dataBlocks.length != 64) {
            return null;
        }

        HealthCard healthCardData = new HealthCard();
        byte[] temp;

        // 性別
        dataBlocks[0] &= 0x7F;
        // The top bit of byte 0 is cleared first, and then 0x30 is subtracted so that an ASCII
        // digit becomes its value: 0x31 and 0xB1 both give gender 1.
        healthCardData.setGender((dataBlocks[0] & 0xff) - 0x30);

        // 身高
        healthCardData.setHeight(((dataBlocks[1] & 0xff) << 8) + (dataBlocks[2] & 0xff));

        // Only gender 1 or 2 passes this check. Height, set just above, is bytes 1 and 2 read as
        // an unsigned big-endian value: 0x00 0xAF gives 175.
        if (healthCardData.getGender() != 1 && healthCardData.getGender() != 2) {
            Log.e(TAG, "性別錯誤 " + healthCardData.getGender());
            return null;
        }

        // 卡號
        temp = Arrays.copyOfRange(dataBlocks, 8, 11);
        // Bytes 8 to 10 are decoded as UTF-8 into the three-character prefix that getFullName
        // later passes to FullName.
        String countryCode = "";
        try {
            countryCode = new String(temp, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            Log.e(TAG, "卡號國家轉字串錯誤 " + Helper.getHexStr(temp));
            return null;
        }

        // The seven bytes 11 to 17 are converted by OUDigitalList and appended to the prefix;
        // bytes 18 and 19 are not read.
        healthCardData.setCardId(countryCode + new OUDigitalList().push(Arrays.copyOfRange(dataBlocks, 11, 18)).toString());

        // Requires three uppercase letters or hyphens followed by exactly 14 digits, 17 characters
        // in all; getSn and getFullName rely on this for their substring offsets.
        if (!healthCardData.getCardId().matches("^[A-Z-]{3}\\d{14}$")) {
            Log.e(TAG, "卡號格式不對 " + healthCardData.getCardId());
            return null;
        }

        // 姓名
        temp = Arrays.copyOfRange(dataBlocks, 20, 60);

        // Within bytes 20 to 59, the second byte is the first-name length. The last-name length is
        // the first byte minus that length minus one: values 10 and 4 give a last-name length of
        // 5.
        int firstNameLength = (temp[1] & 0xff);
        int lastNameLength = (temp[0] & 0xff) - firstNameLength - 1;

        // Rejects a negative last-name length, and names that, together with the two length bytes,
        // would overrun the 40-byte region; with 4 and 5 the total is 11, which fits.
        if (lastNameLength < 0 || firstNameLength + lastNameLength + 2 > temp.length) {
            Log.e(TAG, "名字過長 firstNameLength " + firstNameLength + " lastNameLength " + lastNameLength);
            return null;
        }

        // Dropping the two length bytes puts the first name at index 0, with the last name
        // directly after it: with 4 and 5, the first name is bytes 0 to 3 and the last name bytes
        // 4 to 8 of the trimmed array.
        temp = Arrays.copyOfRange(temp, 2, temp.length);
        byte[] firstNameBytes = Arrays.copyOfRange(temp, 0, firstNameLength);
        byte[] lastNameBytes = Arrays.copyOfRange(temp, firstNameLength, lastNameLength + firstNameLength);

        try {
            healthCardData.setFirstName(new String(firstNameBytes, "UTF-8"));
            healthCardData.setLastName(new String(lastNameBytes, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, "名字轉字串錯誤 firstNameBytes " + Helper.getHexStr(firstNameBytes) + " lastNameBytes " + Helper.getHexStr(lastNameBytes));
            return null;
        }

        // 生日
        temp = Arrays.copyOfRange(dataBlocks, 60, 64);
        // Bytes 60 to 63 are converted by OUDigitalList and must give exactly eight digits.
        String birthday = new OUDigitalList().push(temp).toString();
        if (!birthday.matches("^\\d{8}$")) {
            Log.e(TAG, "生日格式不對 " + birthday);
            return null;
        }

        // Hyphens go after the fourth and sixth digits, so 19850704 becomes 1985-07-04, and
        // leading zeros are kept.
        birthday = birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, 8);
        healthCardData.setBirthday(birthday);

        return healthCardData;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Passes the first three characters of the card number as the third FullName argument; throws
     * NullPointerException if no card number is set.
     */
    public String getFullName(){
        FullName fullName = new FullName(getFirstName(), getLastName(), getCardId().substring(0, 3));
        return fullName.getmFullName();
    }

    /**
     * Returns everything after the first seven characters; for a 17-character card number such as
     * ABC12345678901234 that is the last ten, 5678901234.
     */
    public String getSn(){
        return cardId.substring(7);
    }

    public String getCardId() {
        return cardId;
    }

    public Integer getGender() {
        return gender;
    }

    public Integer getHeight() {
        return height;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastname) {
        this.lastName = lastname;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public String toString() {
        return "HealthCard{" +
                "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", cardId='" + cardId + '\'' +
                ", gender=" + gender +
                ", height=" + height +
                ", birthday='" + birthday + '\'' +
                '}';
    }
}

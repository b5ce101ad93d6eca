/*
 * Models one stored person profile and persists it in a per-slot SharedPreferences file named
 * "User" plus the slot index. Profiles come from three sources: stored preferences (load by
 * context and position, which first runs onUpgrade to migrate older formats), a 12-byte uid
 * record, or a parsed health card. save validates a profile by its type, writes it back and raises
 * the shared user count. Type-specific encoders turn a profile into uid bytes, and equals and
 * getSameUidPosition use those bytes to match profiles. Selection state is shared through static
 * fields of ProductRef and SharedPrefsUtil, including the "userid" key that the user list also
 * reads.
 */
package evvavik.pub;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.evvavik.dev.R;
import com.evvavik.uid.UidOfHealthCard;
import com.evvavik.uid.UidOfManual;
import com.evvavik.uid.UidOfMomiSure;
import com.evvavik.uid.UidOfRocId;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Objects;

import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.data.fromat.HealthCardFormat;
import evvavik.misc.FullName;
import evvavik.misc.RocID;
import evvavik.misc.SetAge;
import evvavik.ou21010518.SharedPrefsUtil;

public class User {
    /**
     * Type codes are stored under KEY_USER_TYPE, and load(byte[]) reads them from the high nibble
     * of the first record byte.
     */
    public static final int TYPE_RESERVE = 2;
    public static final int TYPE_ROCID = 1;
    public static final int TYPE_HEALTH_CARD = 3;
    public static final int TYPE_MANUAL = 4;
    public static final int TYPE_BACKUP = 5;
    public static final int TYPE_MOMISURE = 6;

    /**
     * A gender of 0 means unset, because load falls back to 0 when the key is absent.
     */
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private static final String TAG = "User";

    /**
     * -1 marks a profile with no slot or no type yet; save refuses such profiles.
     */
    private int mPosition = -1;
    private int mType = -1;
    private String mCountry;
    private String mFirstName;
    private String mLastName;
    private String mUid;
    private String mYearOfBirth;
    private String mMonthOfBirth;
    private String mDayOfBirth;
    private int mGender;
    /**
     * -1 means the height is unknown; load uses it as the default, and save in dialog mode rejects
     * it for health-card users.
     */
    private float mHeight = -1;

    public static final int MODE_DIALOG = 1;
    public static final int MODE_READBACK = 2;

    private static final String SHARED_PREF_NAME = "User";
    /**
     * The schema version is kept under KEY_VERSION in each slot's file, and onUpgrade raises older
     * files to this value.
     */
    private static final int SHARED_PREF_VERSION = 2;
    private static final String KEY_VERSION = "version";
    private static final String KEY_USER_TYPE = "userType";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_UID = "uid";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_BODY_HEIGHT = "bodyHeight";

    /**
     * Brings one slot's file up to SHARED_PREF_VERSION by running each migration step from the
     * stored version onward. The cases deliberately fall through, so version 0 runs the legacy
     * import, then the height conversion, then the final version write. Version 1 runs only the
     * height conversion. Any other version below 2, such as a negative one, just gets the version
     * stamped. Must run before reading a slot, which is why load calls it first.
     */
    public static void onUpgrade(Context context, int position) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME + position, Context.MODE_PRIVATE);
        int version = sharedPreferences.getInt(KEY_VERSION, 0);
        SharedPreferences.Editor editor;
        switch (version) {
            default:
                if (version >= SHARED_PREF_VERSION) {
                    return;
                }
                editor = sharedPreferences.edit();
                editor.putInt(KEY_VERSION, SHARED_PREF_VERSION);
                editor.apply();
                return;
            case 0:
                // migrate the legacy per-user values into this user's preferences
                editor = sharedPreferences.edit();
                // The country is recovered only for health-card users whose legacy uid has more
                // than three characters, by taking its first three characters.
                if (TYPE_HEALTH_CARD == SharedPrefsUtil.getValue(context, SharedPrefsUtil.USER_TYPE + position, TYPE_MANUAL) &&
                        SharedPrefsUtil.getValue(context, SharedPrefsUtil.UID + position, null) != null && SharedPrefsUtil.getValue(context, SharedPrefsUtil.UID + position, null).length() > 3) {
                    editor.putString(KEY_COUNTRY, SharedPrefsUtil.getValue(context, SharedPrefsUtil.UID + position, null).substring(0, 3));
                }
                editor.putInt(KEY_USER_TYPE, SharedPrefsUtil.getValue(context, SharedPrefsUtil.USER_TYPE + position, TYPE_MANUAL));
                editor.putString(KEY_FIRST_NAME, SharedPrefsUtil.getValue(context, SharedPrefsUtil.USERNAME + position, null));
                editor.putString(KEY_LAST_NAME, null);
                editor.putString(KEY_UID, SharedPrefsUtil.getValue(context, SharedPrefsUtil.UID + position, null));
                editor.putString(KEY_BIRTHDAY, SharedPrefsUtil.getValue(context, SharedPrefsUtil.DOB + position, null));
                // Shifts the legacy gender up by one, so 0 becomes GENDER_MALE and 1 becomes
                // GENDER_FEMALE, while a missing value (-1) becomes 0, meaning unset.
                editor.putInt(KEY_GENDER, SharedPrefsUtil.getValue(context, SharedPrefsUtil.SEX + position, -1) + 1);
                // The height is still copied as a string here; case 1, which this case falls into,
                // turns it into a float.
                editor.putString(KEY_BODY_HEIGHT, SharedPrefsUtil.getValue(context, SharedPrefsUtil.HEIGHT + position, null));
                editor.apply();
            case 1:
                // body height was stored as a string before, now as a float
                editor = sharedPreferences.edit();
                String sHeight = sharedPreferences.getString(KEY_BODY_HEIGHT, null);
                // The string entry is always removed, so a blank or unparsable height leaves no
                // key, and load then reports -1.
                editor.remove(KEY_BODY_HEIGHT);
                if (sHeight != null && !sHeight.isEmpty()) {
                    try {
                        editor.putFloat(KEY_BODY_HEIGHT, Float.valueOf(sHeight));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                editor.apply();
        }

        editor = sharedPreferences.edit();
        editor.putInt(KEY_VERSION, SHARED_PREF_VERSION);
        editor.apply();
    }

    /**
     * Reads the slot into a new User after migrating it. The birthday is stored as "yyyy-mm-dd"
     * and is split only when it has exactly three dash-separated parts. For example, "1987-03-05"
     * sets year "1987", month "03" and day "05", while anything else leaves all three unset.
     */
    public static User load(Context context, int position) {
        onUpgrade(context, position);
        SharedPreferences sharedPreferences =  context.getSharedPreferences(SHARED_PREF_NAME + position, Context.MODE_PRIVATE);
        Log.d("loadUser","position:" + position);
        User user = new User();
        user.setPosition(position);
        user.setType(sharedPreferences.getInt(KEY_USER_TYPE, TYPE_MANUAL));
        user.setCountry(sharedPreferences.getString(KEY_COUNTRY, null));
        user.setFirstName(sharedPreferences.getString(KEY_FIRST_NAME, null));
        user.setLastName(sharedPreferences.getString(KEY_LAST_NAME, null));
        user.setUid(sharedPreferences.getString(KEY_UID, null));
        String dob = sharedPreferences.getString(KEY_BIRTHDAY, null);
        if (dob != null && dob.split("-").length == 3) {
            user.setYearOfBirth(dob.split("-")[0]);
            user.setMonthOfBirth(dob.split("-")[1]);
            user.setDayOfBirth(dob.split("-")[2]);
        }
        user.setGender(sharedPreferences.getInt(KEY_GENDER, 0));
        user.setHeight(sharedPreferences.getFloat(KEY_BODY_HEIGHT, -1));
        return user;
    }

    /**
     * Decodes a 12-byte uid record; any other length, or null, gives null. Decoding is chosen by
     * the type in the high nibble of the first byte. For example, a first byte of 0x31 gives (0x31
     * & 0xff) >> 4 = 3, which selects the health-card parser. The MomiSure, backup and reserve
     * types fall to null.
     */
    public static User load(byte[] bytes) {
        if (bytes == null || bytes.length != 12) {
            return null;
        }
        Log.d("@@", "");
        // the high nibble of the first byte holds the user type
        switch ((bytes[0] & 0xff) >> 4) {
            case TYPE_ROCID: return new UidOfRocId().parse(bytes);
            case TYPE_HEALTH_CARD: return new UidOfHealthCard().parse(bytes);
            case TYPE_MANUAL: return new UidOfManual().parse(bytes);
            default:break;
            }
            return null;
        }

    /**
     * Builds a health-card profile with no slot assigned, so it needs setPosition before save.
     */
    public static User load(HealthCardFormat healthCardFormat) {
        User user = new User();
        user.setType(TYPE_HEALTH_CARD);
        user.setFirstName(healthCardFormat.getFirstName());
        user.setLastName(healthCardFormat.getLastName());
        // The uid joins three pieces: the country, the group from index 3 onward and the serial
        // number from index 2 onward. This assumes the group has at least three characters and the
        // serial number at least two.
        user.setUid(healthCardFormat.getCountry() + healthCardFormat.getGroup().substring(3) + healthCardFormat.getSn().substring(2));
        user.setCountry(healthCardFormat.getCountry());
        user.setYearOfBirth(healthCardFormat.getYearOfBirth());
        user.setMonthOfBirth(healthCardFormat.getMonthOfBirth());
        user.setDayOfBirth(healthCardFormat.getDayOfBirth());
        user.setGender(healthCardFormat.getGender());
        try {
            // If the height text does not parse, the height stays at -1.
            user.setHeight(Float.valueOf(healthCardFormat.getHeight()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return user;
    }

    public boolean save(Context context) {
        return save(context, MODE_DIALOG);
    }

    /**
     * Validates the profile according to its type, then writes every field to its slot file.
     * MODE_DIALOG adds the user-facing checks on names, gender and height, and MODE_READBACK skips
     * them. Each failure shows a toast, logs a warning and returns false without writing anything.
     * Backup profiles pass with no checks. Reserve and unknown types always fail.
     */
    public boolean save(Context context, int mode) {
        if (mPosition == -1 || mType == -1) {
            Log.w(TAG, "mPosition or mType not corrent");
            return false;
        }
        switch (mType) {
            case TYPE_MOMISURE:
                if (MODE_DIALOG == mode && (mFirstName == null || mFirstName.isEmpty())) {
                    toastInUiThread(context, R.string.name_required);
                    Log.w(TAG, "mName is null or empty");
                    return false;
                }
                break;
            case TYPE_BACKUP:
                break;
            case TYPE_MANUAL:
                if (MODE_DIALOG == mode && (mLastName == null || mLastName.isEmpty())) {
                    toastInUiThread(context, R.string.name_required);
                    Log.w(TAG, "mName is null or empty");
                    return false;
                }
                if (!new UidOfManual().isValid(this)) {
                    toastInUiThread(context, R.string.birthday_required);
                    Log.w(TAG, "Birthday is null or empty");
                    return false;
                }
                // Manual users take their uid from the dialog's edit field when that field exists,
                // replacing whatever was set before.
                if(MyDialog.uidEdit!=null)
                mUid = MyDialog.uidEdit.getText().toString() ;
                break;
            case TYPE_HEALTH_CARD:
                if (mUid == null || mUid.isEmpty()) {
                    toastInUiThread(context, R.string.uid_required);
                    Log.w(TAG, "mUid is null or empty");
                    return false;
                }
                if (getBirthday() == null || getBirthday().isEmpty()) {
                    toastInUiThread(context, R.string.birthday_required);
                    Log.w(TAG, "Birthday is null or empty");
                    return false;
                }
                if (MODE_DIALOG == mode) {
                    if (mLastName == null || mLastName.isEmpty()) {
                        toastInUiThread(context, R.string.name_required);
                        Log.w(TAG, "mName is null or empty");
                        return false;
                    }
                    if (mGender != GENDER_MALE && mGender != GENDER_FEMALE) {
                        toastInUiThread(context, R.string.gender_required);
                        Log.w(TAG, "mGender not male or female " + mGender);
                        return false;
                    }
                    if (mHeight == -1) {
                        toastInUiThread(context, R.string.height_required);
                        Log.w(TAG, "mHeight is null or empty");
                        return false;
                    }
                }
                break;
            case TYPE_ROCID:
                if (mUid == null || mUid.isEmpty()) {
                    toastInUiThread(context, R.string.rocid_required);
                    Log.w(TAG, "mUid is null or empty");
                    return false;
                }
                if (!new RocID(mUid).isValid()) {
                    toastInUiThread(context, R.string.rocid_not_valid);
                    Log.w(TAG, "mUid not correct rocid " + mUid);
                    return false;
                }
                break;
            default:
                return false;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_NAME + mPosition, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_USER_TYPE, mType);
        editor.putString(KEY_COUNTRY, mCountry);
        editor.putString(KEY_FIRST_NAME, mFirstName);
        editor.putString(KEY_LAST_NAME, mLastName);
        editor.putString(KEY_UID, mUid);
        editor.putString(KEY_BIRTHDAY, getBirthday());
        editor.putInt(KEY_GENDER, mGender);
        // An unknown height is written as -1, so load reads it back unchanged.
        editor.putFloat(KEY_BODY_HEIGHT, mHeight);
        editor.apply();
        // Keeps one spare slot past the highest saved one. For example, saving position 3 while
        // the count is 4 makes the count 5, so slot 4 becomes the next blank slot that
        // getFirstEmptyUser can find.
        if (getUserCount(context) <= getPosition() + 1) {
            setUserCount(context, getPosition() + 2);
        }
        return true;
    }

    /**
     * Posts the toast to the main looper, so save can be called from a background thread without
     * touching the UI off its own thread.
     */
    private void toastInUiThread(final Context context, final int resId) {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Picks the first available label in this order: full name, uid, birthday. Slot 0 falls back
     * to ProductRef.defaultUser, and any other slot falls back to an empty string.
     */
    public String getDisplayName() {
        if ((getFirstName() != null && !getFirstName().isEmpty()) || (getLastName() != null && !getLastName().isEmpty())) {
            return getFullName();
        }
        if (getUid() != null && !getUid().isEmpty()) {
            return getUid();
        }
        if (getBirthday() != null && !getBirthday().isEmpty()) {
            return getBirthday();
        }
        if (mPosition == 0) {
            return ProductRef.defaultUser;
        }
        return "";
    }

    /**
     * Starts from the full name, or else from the uid. A non-null uid is then always appended on
     * its own line.
     */
    public String getUserInfo() {
        String info = "";
        if ((getFirstName() != null && !getFirstName().isEmpty()) || (getLastName() != null && !getLastName().isEmpty())) {
            info = getFullName();
        } else if (getUid() != null && !getUid().isEmpty()) {
            info = getUid();
        }
        if (getUid() != null) {
            info += "\n" + getUid();
        }
        return info;
    }

    /**
     * MomiSure profiles count as empty only when they have no first name. Other profiles are empty
     * only when all three hold: a name part is missing, the uid is blank and the birthday is
     * unset.
     */
    public boolean isEmpty() {
        if (TYPE_MOMISURE == getType()) {
            return getFirstName() == null || getFirstName().isEmpty();
        }
        return (getFirstName() == null || getFirstName().isEmpty() || getLastName() == null || getLastName().isEmpty()) && (getUid() == null || getUid().isEmpty()) && (getBirthday() == null || getBirthday().isEmpty());
    }

    /**
     * Encodes the profile with the encoder for its type. Backup, reserve and unset types give
     * null.
     */
    public byte[] getUidBytes() {
        switch (mType) {
            case TYPE_ROCID:return new UidOfRocId().parse(this);
            case TYPE_HEALTH_CARD:return new UidOfHealthCard().parse(this);
            case TYPE_MANUAL:return new UidOfManual().parse(this);
            case TYPE_MOMISURE:return new UidOfMomiSure().parse(this);
        }
        return null;
    }
    /**
     * Loads each slot from 0 up to the user count, so every slot it visits is also migrated.
     * Returns null when every slot is filled.
     */
    public static User getFirstEmptyUser(Context context) {
            for (int i = 0; i < getUserCount(context); i++) {
                User userInfo = load(context, i);
                if (userInfo.isEmpty()) {
                    return userInfo;
                }
            }
            return null;
        }

    public static int getUserCount(Context context) {
        return SharedPrefsUtil.getValue(context, SharedPrefsUtil.USER_COUNT, SharedPrefsUtil.DEFAULT_USER_COUNT);
    }
    public static void setUserCount(Context context, int count) {
        SharedPrefsUtil.putValue(context, SharedPrefsUtil.USER_COUNT, count);
    }

    /**
     * Decodes the record first; an undecodable record gives -1.
     */
    public static int getSameUidPosition(Context context, byte[] bytes) {
        User user = load(bytes);
        return user == null ? -1 : getSameUidPosition(context, user);
    }

    /**
     * Returns the stored slot that matches the given profile, or -1. Each type uses its own test:
     * MomiSure compares first names, health cards compare uid bytes through equals, and ROCID
     * compares uid strings, skipping null uids. The manual case checks only the slot the profile
     * already names, not every slot.
     */
    public static int getSameUidPosition(Context context, User userInfo) {
        switch (userInfo.getType()) {
            case TYPE_MOMISURE:
                for (int i = 0; i < getUserCount(context); i++) {
                    User user = load(context, i);
                    if (userInfo.getFirstName().equals(user.getFirstName())) {
                        return i;
                    }
                }
                break;
            case TYPE_HEALTH_CARD:
                for (int i = 0; i < getUserCount(context); i++) {
                    User user = load(context, i);
                    if (userInfo.equals(user)) {
                        return i;
                    }
                }
                break;
            case TYPE_MANUAL:
                User user = load(context, userInfo.getPosition());
                if (Arrays.equals(userInfo.getUidBytes(), user.getUidBytes())) {
                    return userInfo.getPosition();
                }
                break;
            case TYPE_ROCID:
                for (int i = 0; i < getUserCount(context); i++) {
                    User userId = load(context, i);
                    if (userInfo.getUid() != null && userId.getUid() != null && userInfo.getUid().equals(userId.getUid())) {
                        return i;
                    }
                }
            default:
                break;
        }
        return -1;
    }

    /**
     * Only non-empty MomiSure profiles can become current. Making one current stores its position
     * under "userid", which UserId's adapter also reads, and updates the ProductRef statics. Every
     * other type returns false and changes nothing.
     */
    public static boolean setCurrentUser(Context context, User user) {
        if (user.isEmpty()) {
            return false;
        } else {
            switch (user.getType()) {
                case TYPE_MOMISURE:
                    SharedPrefsUtil.putValue(context, "userid", user.getPosition());
                    ProductRef.userId = user.getPosition();
                    ProductRef.uidInDevice = user.getFirstName();
                    ProductRef.refashScreen = true;
                    break;
                case TYPE_ROCID:
                case TYPE_HEALTH_CARD:
                case TYPE_MANUAL:
                default:
                    return false;
            }

            return true;
        }
    }

    /**
     * Fills the first blank slot with a MomiSure profile named "EvvaVik". If a stored profile
     * already has that first name, its slot is reused instead. The profile is then saved in dialog
     * mode.
     */
    public static User getDefaultMomiSureUser(Context context) {
        User user = getFirstEmptyUser(context);
        user.setType(TYPE_MOMISURE);
        user.setFirstName("EvvaVik");
        int position = User.getSameUidPosition(context, user);
        if (position != -1) {
            user.setPosition(position);
        }
        user.save(context);
        return user;
    }

    /**
     * Packs the current user, chosen by ProductRef.userId rather than this instance, into three
     * bytes: gender (0 male, 1 female), age and height in centimetres. A value outside its
     * accepted range stays 0. For example, a female aged 34 who is 162.4 cm tall gives {1, 34,
     * 162}; 162 is stored as the bit pattern 0xA2, which reads back as -94 as a signed Java byte.
     */
    public byte[] loadUserInfo(Context context) {
        byte[] byteArray = new byte[3];
            User user = load(context, ProductRef.userId);
        if (user.getGender() == GENDER_MALE || user.getGender() == GENDER_FEMALE)
            byteArray[0] = (byte) (user.getGender()-1);
        if (user.getAge() >= 5 && user.getAge() <= 90) {
                byteArray[1] = (byte) user.getAge();
            }
            if (user.getHeightCm() >= 50 && user.getHeightCm() <= 250) {
                byteArray[2] = (byte) user.getHeightCm();
            }
        return byteArray;
    }

    /**
     * Returns -1 when the birthday is unset or SetAge cannot parse it.
     */
    public int getAge() {
        if (getBirthday() != null) {
            SetAge age = new SetAge(getBirthday());
            try {
                age.setAge();
                return age.getAge();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Compares the encoded uid bytes. Two profiles whose types encode to null are therefore equal.
     * This overload does not override Object.equals, so collections still compare by identity.
     */
    public boolean equals(User user) {
        return Arrays.equals(getUidBytes(), user.getUidBytes());
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getFullName() {
        return new FullName(getFirstName(), getLastName(), getCountry()).getmFullName();
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getYearOfBirth() {
        return mYearOfBirth;
    }

    /**
     * Left-pads to four characters. For example, "87" gives "0087" and "1987" stays "1987"; longer
     * input keeps only its last four characters. Null, empty or "0" clears the field, which in
     * turn makes getBirthday return null.
     */
    public void setYearOfBirth(String yearOfBirth) {
        if (yearOfBirth == null || yearOfBirth.isEmpty() || Objects.equals(yearOfBirth, "0")) {
            mYearOfBirth = null;
        } else {
            mYearOfBirth = ("0000" + yearOfBirth).substring(yearOfBirth.length());
        }
    }

    public String getMonthOfBirth() {
        return mMonthOfBirth;
    }

    public void setMonthOfBirth(String monthOfBirth) {
        if (monthOfBirth == null || monthOfBirth.isEmpty() || Objects.equals(monthOfBirth, "0")) {
            mMonthOfBirth = null;
        } else {
            // Left-pads to two characters, so "3" becomes "03" by taking ("00" +
            // "3").substring(1).
            mMonthOfBirth = ("00" + monthOfBirth).substring(monthOfBirth.length());
        }
    }

    public String getDayOfBirth() {
        return mDayOfBirth;
    }

    public void setDayOfBirth(String dayOfBirth) {
        if (dayOfBirth == null || dayOfBirth.isEmpty() || Objects.equals(dayOfBirth, "0")) {
            mDayOfBirth = null;
        } else {
            mDayOfBirth = ("00" + dayOfBirth).substring(dayOfBirth.length());
        }
    }

    /**
     * Returns "yyyy-mm-dd" only when all three parts are set. Each successful call also stores the
     * result in the shared static SharedPrefsUtil.BIRTHDAY.
     */
    public String getBirthday() {
        if (mYearOfBirth != null && !mYearOfBirth.isEmpty() && mMonthOfBirth != null && !mMonthOfBirth.isEmpty() && mDayOfBirth != null && !mDayOfBirth.isEmpty()) {
            SharedPrefsUtil.BIRTHDAY=mYearOfBirth + "-" + mMonthOfBirth+ "-" + mDayOfBirth;
            return mYearOfBirth + "-" + mMonthOfBirth+ "-" + mDayOfBirth;
        }
        return null;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        mGender = gender;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setHeight(float height) {
        mHeight = height;
    }

    /**
     * Rounds to the nearest centimetre; an unknown height stays -1.
     */
    public int getHeightCm() {
        return Math.round(getHeight());
    }

    @Override
    public String toString() {
        return "Type: " + getType()
                + "\nPosition: " + getPosition()
                + "\nUid: " + getUid()
                + "\nBirthday: " + getBirthday()
                + "\nGender: " + getGender()
                + "\nHeight: " + getHeight();
    }



}

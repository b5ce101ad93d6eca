/*
 * Validates and stores card fields from separate replies, one setter per reply. Each setter needs
 * data[0] of 0 and an exact length, loads the bytes into an OUDigitalList, reads fields by
 * position ranges, checks them with regexes and stores them only after every check passes, so a
 * rejected reply returns false and keeps earlier values. Positions run two per byte, as the name
 * offsets (length * 2) show.
 */
package evvavik.data.fromat;

import android.util.Log;

import java.nio.charset.Charset;

import evvavik.pub.OUDigitalList;

public class HealthCardFormat {
	public static final String TAG = "HealthCardFormat";

	public static final int ADDR_CARDID = 0x0000;
	public static final int LENGTH_CARDID = 0x0003;

	public static final int ADDR_NAME = 0x0003;
	public static final int LENGTH_NAME = 0x000A;

	public static final int ADDR_GENDER_HEIGHT = 0x000D;
	public static final int LENGTH_GENDER_HEIGHT = 0x0001;

	public static final int ADDR_BIRTHDAY = 0x0011;
	public static final int LENGTH_BIRTHDAY = 0x0001;

	private String mCountry; // Country code
	private String mGroup; // Group code
	private String mSn; // Cardholder Number

	private String mFirstName;
	private String mLastName;
	private int mGender;
	private String mHeight;
	private String mYearOfBirth;
	private String mMonthOfBirth;
	private String mDayOfBirth;

	public boolean setCardId(byte[] data) {
		// data[0] is read before the length test, so an empty array throws
		// ArrayIndexOutOfBoundsException instead of returning false.
		if (data != null && data[0] == 0x00 && data.length == 13) {
			OUDigitalList odl = new OUDigitalList();
			odl.push(data);

			// Positions 2–8 are read as three bytes of UTF-8 text, which must be three capital
			// letters; group (8–12) and sn (12–22) must be 4 and 10 digits.
			String country = (new String(odl.subList(0x2, 0x8).getBytes(0x3),
					Charset.forName("UTF-8")));
			String group = odl.subList(0x8, 0xC).toString();
			String sn = odl.subList(0xC, 0x16).toString();

			if (!country.matches("^[A-Z]{3}$")) {
				Log.w(TAG, "Country is not correct " + country);
				return false;
			}
			if (!group.matches("^\\d{4}$")) {
				Log.w(TAG, "Group is not correct " + group);
				return false;
			}
			if (!sn.matches("^\\d{10}$")) {
				Log.w(TAG, "Sn is not correct " + sn);
				return false;
			}

			this.setCountry(country);
			this.setGroup(group);
			this.setSn(sn);
			return true;
		}

		return false;
	}

	public boolean setName(byte[] data) {
		if (data != null && data[0] == 0x00 && data.length == 41) {
			OUDigitalList odl = new OUDigitalList();
			odl.push(data);

			// Both lengths are single unsigned bytes, at positions 2–4 and 4–6.
			int nameTotalLen = odl.subList(0x02, 0x04).getBytes(0x01)[0] & 0xFF;
			int firstNameLen = odl.subList(0x04, 0x06).getBytes(0x01)[0] & 0xFF;
			int lastNameLen = nameTotalLen - firstNameLen - 1;
			int s, e; // Start, End

			// 0x27 is 39; a zero total, a zero first length, or a last length of zero or less is
			// also rejected, so total 5 with first 4 fails.
			if (nameTotalLen > 0x27) {
				Log.w(TAG, "Name Length too long " + nameTotalLen);
				return false;
			}
			if (nameTotalLen == 0x00) {
				Log.w(TAG, "Name Length is zero");
				return false;
			}
			if (firstNameLen == 0x00) {
				Log.w(TAG, "First Name Length is zero");
				return false;
			}
			if (lastNameLen <= 0x00) {
				Log.w(TAG, "Last Name Length is zero or negative "
						+ lastNameLen);
				return false;
			}

			s = 0x06;
			// Example: total 10 and first 4 give last length 5; the first name spans positions
			// 6–14 and the last name 14–24, each decoded as UTF-8.
			e = s + firstNameLen * 0x02;
			this.setFirstName(new String(odl.subList(s, e)
					.getBytes(firstNameLen), Charset.forName("UTF-8")));

			s = e;
			e = s + lastNameLen * 0x02;
			this.setLastName(new String(odl.subList(s, e)
					.getBytes(lastNameLen), Charset.forName("UTF-8")));

			return true;
		}

		return false;
	}

	public boolean setGenderAndHeight(byte[] data) {
		if (data != null && data[0] == 0x00 && data.length == 5) {
			OUDigitalList odl = new OUDigitalList();
			odl.push(data);

			String gender = new String(odl.subList(0x02, 0x04).getBytes(0x01),
					Charset.forName("UTF-8"));
			// The single byte must be the character '1' or '2', so the Integer.valueOf below
			// receives one of those.
			if (!gender.matches("^[1-2]$")) {
				Log.w(TAG, "Gender is not correct " + gender);
				return false;
			}

			// Height comes from positions 4–8 through getValue; a negative result rejects the
			// reply.
			int height = odl.subList(0x04, 0x08).getValue();
			if (height < 0) {
				Log.w(TAG, "Height not correct 0x"
						+ odl.subList(0x04, 0x08).toString());
				return false;
			}

			try {
				this.setGender(Integer.valueOf(gender, 10));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return false;
			}

			this.setHeight(String.valueOf(height));

			return true;
		}

		return false;
	}

	public boolean setBirthday(byte[] data) {
		if (data != null && data[0] == 0x00 && data.length == 5) {
			OUDigitalList odl = new OUDigitalList();
			odl.push(data);

			String birthday = odl.toString();
			// All ten positions must be digits, including the two of the leading byte; year is
			// 2–6, month 6–8, day 8–10.
			if (!birthday.matches("^\\d{10}$")) {
				Log.w(TAG, "Birthday not correct 0x" + odl.toString());
				return false;
			}

			this.setYearOfBirth(odl.subList(0x02, 0x06).toString());
			this.setMonthOfBirth(odl.subList(0x06, 0x08).toString());
			this.setDayOfBirth(odl.subList(0x08, 0x0A).toString());

			return true;
		}

		return false;
	}

	public String getCountry() {
		return mCountry;
	}

	public void setCountry(String mCountry) {
		this.mCountry = mCountry;
	}

	public String getGroup() {
		return mGroup;
	}

	public void setGroup(String mGroup) {
		this.mGroup = mGroup;
	}

	public String getSn() {
		return mSn;
	}

	public void setSn(String mSn) {
		this.mSn = mSn;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String mFirstName) {
		this.mFirstName = mFirstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String mLastName) {
		this.mLastName = mLastName;
	}

	public int getGender() {
		return mGender;
	}

	public void setGender(int mGender) {
		this.mGender = mGender;
	}

	public String getHeight() {
		return mHeight;
	}

	public void setHeight(String mHeight) {
		this.mHeight = mHeight;
	}

	public String getYearOfBirth() {
		return mYearOfBirth;
	}

	public void setYearOfBirth(String mYearOfBirth) {
		this.mYearOfBirth = mYearOfBirth;
	}

	public String getMonthOfBirth() {
		return mMonthOfBirth;
	}

	public void setMonthOfBirth(String mMonthOfBirth) {
		this.mMonthOfBirth = mMonthOfBirth;
	}

	public String getDayOfBirth() {
		return mDayOfBirth;
	}

	public void setDayOfBirth(String mDayOfBirth) {
		this.mDayOfBirth = mDayOfBirth;
	}

	@Override
	public String toString() {
		// Fields never set print as "null" and gender as 0.
		return "Card ID : " + this.getCountry() + this.getGroup()
				+ this.getSn() + "\n" + "FirstName : " + this.getFirstName()
				+ "\n" + "LastName : " + this.getLastName() + "\n" + "Gender : "
				+ this.getGender() + "\n" + "Height : " + this.getHeight()
				+ "\n" + "Birthday : " + this.getYearOfBirth() + "-"
				+ this.getMonthOfBirth() + "-" + this.getDayOfBirth();
	}
}

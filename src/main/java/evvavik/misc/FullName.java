/*
 * Builds a display name from a first and last name, treating null names as empty and replacing a
 * null country code with the default locale's three-letter country code.
 */
package evvavik.misc;

import java.util.Locale;

public class FullName {
    private String mFullName;

    public FullName(String firstName, String lastName, String countryCode) {
        if (firstName == null) {
            firstName = "";
        }

        if (lastName == null) {
            lastName = "";
        }

        if (countryCode == null) {
            countryCode = Locale.getDefault().getISO3Country();
        }

        if (firstName.isEmpty() && lastName.isEmpty()) {
            mFullName = "";
        } else {
            switch (countryCode) {
            case "TWN":
                mFullName = lastName + " " + firstName;
                // The length of 11 includes the added space, as with two five-character parts;
                // such a name is then joined without the space.
                if (mFullName.length() == 11) {
                    mFullName = lastName + firstName;
                }
                break;
            default:
                mFullName = firstName + " " + lastName;
                break;
            }
        }
    }

    public String getmFullName() {
        return mFullName;
    }
}

/*
 * Works out a whole age in years from a birth date in yyyy-MM-dd form. The age stays 0 until
 * setAge has parsed the date, which throws ParseException for text that does not fit the pattern.
 */
package evvavik.misc;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SetAge {

    private int age;
    final String birhtSayString;

    public SetAge(String birhtSayString) {
        this.birhtSayString = birhtSayString;

    }

    public int getAge() {
        return age;
    }

    public void setAge() throws ParseException {
        final String OLD_FORMAT = "yyyy-MM-dd";
        DateFormat df = new SimpleDateFormat(OLD_FORMAT);
        Date d = df.parse(birhtSayString);
        Calendar today = Calendar.getInstance();
        Calendar birthDate = Calendar.getInstance();
        birthDate.setTime(d);
        // The year difference is one too high when this year's birthday is still ahead. Moving the
        // birth date into the current year and comparing with now catches that. On the birthday
        // itself the parsed time is midnight, so no year is taken off.
        int iage = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        birthDate.set(Calendar.YEAR, today.get(Calendar.YEAR));

        if (today.getTime().getTime() < birthDate.getTime().getTime()) {
            iage--;
        }

        System.out.println(iage + " years old");
        age = iage;
    }
}

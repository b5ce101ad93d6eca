package evvavik.data.fromat;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import evvavik.com.mainpage.ProductRef;

/**
 * What the card maker writes on a member card, as entered on the card maker page: the card number
 * (country code, 4-digit group, 10-digit serial), name, sex (1 male, 2 female), height in cm,
 * birthday, phone and e-mail. Kp7800MakerFormat turns it into the card's bytes.
 */
public class MakeCardFormat {
    private String country;
    private int countryIndex;
    private String group;
    private String sn;
    private String firstName;
    private String lastName;
    private int sex;
    private String height;
    private String userid;
    private String yaer;
    private String month;
    private String day;
    private String email;
    private String phonePrefix;
    private String phone;

    public MakeCardFormat() {
    }

    /** country code, group and serial in a row, as Kp7800FormatV2 reads the card id back */
    public String getCardNumber() {
        return text(country) + text(group) + text(sn);
    }

    public String getName() {
        return (text(firstName) + " " + text(lastName)).trim();
    }

    /** the birthday as the 8 BCD digits written on the card, e.g. "19800704" */
    public String getBirthday() {
        return yaer + twoDigits(month) + twoDigits(day);
    }

    /** the birthday in the app's date format, or "" when none is entered */
    public String getShowBirthday() {
        if (yaer == null || month == null || day == null)
            return "";
        GregorianCalendar calendar = new GregorianCalendar(Integer.parseInt(yaer), Integer.parseInt(month) - 1, Integer.parseInt(day));
        return new SimpleDateFormat(ProductRef.DATE_FORMAT).format(calendar.getTime());
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static String twoDigits(String s) {
        return s.length() < 2 ? "0" + s : s;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getCountryIndex() {
        return countryIndex;
    }

    public void setCountryIndex(int countryIndex) {
        this.countryIndex = countryIndex;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /** the member id, 24 hex digits */
    public String getUserid() {
        return userid;
    }

    public String getYaer() {
        return yaer;
    }

    public void setYaer(String yaer) {
        this.yaer = yaer;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhonePrefix() {
        return phonePrefix;
    }

    public void setPhonePrefix(String phonePrefix) {
        this.phonePrefix = phonePrefix;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

/*
 * Card holder details parsed from a server reply: first and last name, gender as an int and height
 * as a float, each with a getter only.
 */
package evvavik.com.gson;

public class CardInfo extends Base {
    private String firstName;
    private String lastName;
    private int gender;
    private float height;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getGender() {
        return gender;
    }

    public float getHeight() {
        return height;
    }
}

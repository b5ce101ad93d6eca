/*
 * Request body for a card holder's details: card ID, name, ROC ID, birthday and gender. All five
 * are fixed by the constructor and read through getters. Gender is a boxed Integer, so it may be
 * left null.
 */
package evvavik.com.gson;

public class UploadUserInfoReq extends Base {
    private String cardId;
    private String name;
    private String rocId;
    private String birthday;
    private Integer gender;

    public UploadUserInfoReq(String cardId, String name, String rocId, String birthday, Integer gender) {
        this.cardId = cardId;
        this.name = name;
        this.rocId = rocId;
        this.birthday = birthday;
        this.gender = gender;
    }

    public String getCardId() {
        return cardId;
    }

    public String getName() {
        return name;
    }

    public String getROCId() {
        return rocId;
    }

    public String getBirthday() {
        return birthday;
    }

    public Integer getGender() {
        return gender;
    }
}

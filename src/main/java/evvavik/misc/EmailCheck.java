package evvavik.misc;

import evvavik.pub.Email;

/**
 * Checks an e-mail address by the rule of Email.isEmailValid.
 */
public class EmailCheck
{
    private final String mEmail;

    public EmailCheck(String email)
    {
        mEmail = email;
    }

    public boolean isValid()
    {
        return Email.isEmailValid(mEmail);
    }
}

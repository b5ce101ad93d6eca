/*
 * Converts a User whose uid is checked by RocID into a 12-byte message: a type digit, one letter,
 * nine digits and an optional eight-digit birth date. Validity rests only on the uid, so a user
 * without a birth date is still accepted.
 */
package com.evvavik.uid;

import java.nio.charset.Charset;

import evvavik.misc.RocID;
import evvavik.pub.OUDigital;
import evvavik.pub.OUDigitalList;
import evvavik.pub.User;

public class UidOfRocId implements UidInterface {
    @Override
    public User parse(byte[] message) {
        if (null == message || message.length < 12) return null;
        OUDigitalList digitalList = new OUDigitalList().push(message);
        User user = new User();
        user.setType(digitalList.indexOf(0).getValue());
        // Positions 1–2 are packed with getBytes(1) and decoded as a one-character prefix, then
        // positions 3–11 are appended as text.
        user.setUid(new String(digitalList.subList(1, 3).getBytes(1), Charset.forName("UTF-8")) + (digitalList.subList(3, 12)));
        // The date fields are set only when positions 12–19 are all digits; otherwise they stay
        // unset.
        if (digitalList.subList(12, 20).toString().matches("^\\d{8}$")) {
            user.setYearOfBirth(digitalList.subList(12,16).toString());
            user.setMonthOfBirth(digitalList.subList(16,18).toString());
            user.setDayOfBirth(digitalList.subList(18,20).toString());
        }
        if (!isValid(user)) return null;
        return user;
    }
    @Override
    public byte[] parse(User user) {
        if (!isValid(user)) return null;
        OUDigitalList digitalList = new OUDigitalList();
        digitalList
                .push(OUDigital.valueOf(user.getType(), 0))
                .push(user.getUid().substring(0, 1).getBytes(Charset.forName("UTF-8")))
                .push(user.getUid().substring(1))
        ;
        if (null != user.getBirthday()) {
            digitalList
                    .push(user.getYearOfBirth())
                    .push(user.getMonthOfBirth())
                    .push(user.getDayOfBirth());
        }
        return digitalList.getBytes(12);
    }
    @Override
    public boolean isValid(User user) {
        return user.getUid() != null && new RocID(user.getUid()).isValid();
    }
}

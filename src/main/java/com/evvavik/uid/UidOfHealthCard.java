/*
 * Converts a health-card identity between a User and a 12-byte message built through a digit list,
 * holding a type digit, a three-letter prefix, nine digits and an eight-digit birth date. Both
 * directions run isValid, so each returns null rather than a partial result.
 */
package com.evvavik.uid;

import java.nio.charset.Charset;

import evvavik.pub.OUDigital;
import evvavik.pub.OUDigitalList;
import evvavik.pub.User;

public class UidOfHealthCard implements UidInterface {
    @Override
    public User parse(byte[] message) {
        if (null == message || message.length < 12) return null;
        OUDigitalList digitalList = new OUDigitalList().push(message);
        User user = new User();
        user.setType(digitalList.indexOf(0).getValue());
        // Positions 1–6 are packed with getBytes(3) and decoded as UTF-8 to give the letter
        // prefix, then positions 7–15 are appended as text; positions 16–23 then give yyyy, MM and
        // dd.
        user.setUid(new String(digitalList.subList(1, 7).getBytes(3), Charset.forName("UTF-8")) + (digitalList.subList(7, 16)));
        user.setYearOfBirth(digitalList.subList(16,20).toString());
        user.setMonthOfBirth(digitalList.subList(20,22).toString());
        user.setDayOfBirth(digitalList.subList(22,24).toString());
        if (!isValid(user)) return null;
        return user;
    }
    @Override
    public byte[] parse(User user) {
        if (!isValid(user)) return null;
        OUDigitalList digitalList = new OUDigitalList();
        digitalList
                .push(OUDigital.valueOf(user.getType(), 0))
                .push(user.getUid().substring(0, 3).getBytes(Charset.forName("UTF-8")))
                .push(user.getUid().substring(3))
                .push((user.getYearOfBirth()))
                .push((user.getMonthOfBirth()))
                .push((user.getDayOfBirth()))
        ;
        // Asks for 12 bytes, the same minimum length the decoder checks.
        return digitalList.getBytes(12);
    }
    @Override
    public boolean isValid(User user) {
        return user.getUid() != null && user.getUid().matches("^[A-Z]{3}\\d{9}$")
                && user.getYearOfBirth() != null && user.getYearOfBirth().matches("^\\d{4}$")
                && user.getMonthOfBirth() != null && user.getMonthOfBirth().matches("^\\d{2}$")
                && user.getDayOfBirth() != null && user.getDayOfBirth().matches("^\\d{2}$");
    }
}

/*
 * Converts a manually entered user between a User and a 12-byte message: a type digit followed by
 * twelve decimal digits holding an eight-digit birth date and a four-digit position. No separate
 * uid is written; decoding sets the uid to the eight date digits.
 */
package com.evvavik.uid;

import evvavik.pub.OUDigital;
import evvavik.pub.OUDigitalList;
import evvavik.pub.User;

public class UidOfManual implements UidInterface {
    @Override
    public User parse(byte[] message) {
        if (null == message || message.length < 12) return null;
        OUDigitalList digitalList = new OUDigitalList().push(message);
        // Requiring digits 1–12 to be decimal means the position parse below only ever sees four
        // digits.
        if (!(digitalList.subList(1, 13).toString().matches("^\\d{12}$")))
            return null;
        User user = new User();
        user.setType(digitalList.indexOf(0).getValue());
        user.setUid(digitalList.subList(1, 9).toString());
        user.setYearOfBirth(digitalList.subList(1, 5).toString());
        user.setMonthOfBirth(digitalList.subList(5,7).toString());
        user.setDayOfBirth(digitalList.subList(7,9).toString());
        try {
            user.setPosition(Integer.valueOf(digitalList.subList(9, 13).toString(), 10));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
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
                .push((user.getYearOfBirth()))
                .push((user.getMonthOfBirth()))
                .push((user.getDayOfBirth()))
                .push(("0000" + user.getPosition()).substring(String.valueOf(user.getPosition()).length()));
        return digitalList.getBytes(12);
    }
    @Override
    public boolean isValid(User user) {
        // The uid is not checked here, which is why the encoder can ignore it; a negative position
        // is rejected.
        return user.getYearOfBirth() != null && user.getYearOfBirth().matches("^\\d{4}$")
                && user.getMonthOfBirth() != null && user.getMonthOfBirth().matches("^\\d{2}$")
                && user.getDayOfBirth() != null && user.getDayOfBirth().matches("^\\d{2}$")
                && user.getPosition() >= 0;
    }
}

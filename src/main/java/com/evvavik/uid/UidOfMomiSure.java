/*
 * Stores a user's first name as a fixed 16-byte UTF-8 message padded with zero bytes, and reads it
 * back. Decoding drops every zero byte, wherever it sits, before UTF-8 decoding. It always sets
 * the TYPE_MOMISURE type and position 0.
 */
package com.evvavik.uid;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import evvavik.pub.User;

public class UidOfMomiSure implements UidInterface {
    @Override
    public User parse(byte[] message) {
        if (null == message || message.length == 0) return null;
        List<Byte> nameList = new ArrayList<>();
        for (byte value: message) {
            if ((value&0xFF) != 0) nameList.add(value);
        }
        byte[] nameBytes = new byte[nameList.size()];
        for (int i = 0; i < nameList.size(); i++) nameBytes[i] = nameList.get(i);
        String name;
        try {
            name = new String(nameBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            name = "EvvaVik";
        }
        User user = new User();
        user.setType(User.TYPE_MOMISURE);
        // An all-zero message decodes to an empty string, which becomes a null first name.
        user.setFirstName(name.equals("") ? null : name);
        user.setPosition(0);
        if (!isValid(user)) return null;
        return user;
    }
    @Override
    public byte[] parse(User user) {
        if (!isValid(user)) return null;
        byte[] message = new byte[16];
        for (int i = 0; i < 16; i++) message[i] = 0;
        int length = user.getFirstName().length();
        List<String> strList = new ArrayList<>();
        // Splits the name by code point, so a surrogate pair is kept together and is never cut in
        // half by the 16-byte limit.
        for (int i = 0; i < length; i += Character.charCount(user.getFirstName().codePointAt(i))) strList.add(user.getFirstName().substring(i, i + Character.charCount(user.getFirstName().codePointAt(i))));
        int index = 0;
        for (String str: strList) {
            try {
                byte[] bytes = str.getBytes("UTF-8");
                // characters that no longer fit into the 16-byte buffer are dropped
                if (index + bytes.length > message.length) break;
                // Example: "Ann" writes 41 6E 6E and leaves 13 zero bytes, which parse(byte[])
                // strips again.
                for (byte b: bytes) message[index++] = b;
            } catch (UnsupportedEncodingException e) {
                message[index++] = 0x00;
            }
        }
        return message;
    }
    @Override
    public boolean isValid(User user) {
        return user.getFullName() != null && user.getPosition() >= 0;
    }
}

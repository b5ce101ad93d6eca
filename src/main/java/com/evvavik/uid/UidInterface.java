/*
 * Contract for converting a User to and from a byte message, with a validity check.
 */
package com.evvavik.uid;

import evvavik.pub.User;

public interface UidInterface {

    public boolean isValid(User user);

    public byte[] parse(User user);

    public User parse(byte[] message);

}

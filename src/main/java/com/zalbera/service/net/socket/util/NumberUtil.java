package com.zalbera.service.net.socket.util;

/** Number conversions for the socket protocol. */
public class NumberUtil {

    /** The four bytes of value, high byte first (as DataOutputStream.writeInt writes it). */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}

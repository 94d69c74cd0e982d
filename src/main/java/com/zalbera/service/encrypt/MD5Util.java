/*
 * Computes the MD5 digest of a string's default-charset bytes, as lowercase hex or as the raw 16
 * bytes. If MD5 is unavailable, the text form returns an empty string and the byte form returns
 * null.
 */
package com.zalbera.service.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static String md5EncodeToStr(String input) {
        StringBuffer resultBuffer = new StringBuffer();
        try {
            // 构造MD5摘要算法类型对象
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // 通过MessageDigest类的digest方法进行摘要信息的计算
            byte[] md5Bytes = md5.digest(input.getBytes());
            for (int i=0 ; i<md5Bytes.length ; i++) {
                // Each nibble is converted separately, so every byte gives exactly two digits with
                // no padding step; e.g. 0x0F gives "0" then "f".
                resultBuffer.append(Integer.toString(((md5Bytes[i] & 0xf0)>>4),16));
                resultBuffer.append(Integer.toString((md5Bytes[i] & 0xf),16));
            }
        } catch (NoSuchAlgorithmException nsaEx) {
            nsaEx.printStackTrace();
        }
        return resultBuffer.toString();
    }

    public static byte[] md5EncodeToBytes(String input) {
        // Remains null when the MD5 lookup throws.
        byte[] resultdata = null;
        try {
            // 构造MD5摘要算法类型对象
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // 通过MessageDigest类的digest方法进行摘要信息的计算
            resultdata = md5.digest(input.getBytes());
        } catch (NoSuchAlgorithmException nsaEx) {
            nsaEx.printStackTrace();
        }
        return resultdata;
    }
}

/*
 * Salts and hashes passwords with MD5 and stores the salt and digest together as one uppercase hex
 * string, then checks a candidate password against such a string. getEncryptedPwd hashes 12 random
 * salt bytes followed by the UTF-8 password and encodes salt then digest: 12+16 bytes, 56
 * characters. validPassword takes the salt back from the decoded data, recomputes with the
 * candidate and compares the encoded strings. The two public hex codecs are shared by both paths.
 */
package com.zalbera.service.encrypt;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class MD5Encrypt {
    private final static Integer saltLength = 12;

    //加密密码
    public static String getEncryptedPwd(String info){
        // Stays null, and is returned as null, if any step below throws.
        String encryptePwd = null;
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[saltLength];
        // A fresh salt on each call means the same password gives a different string each time.
        random.nextBytes(salt); //计算随机数
        try{
            //使用消息摘要算法对密码加密
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            //把随机数放入到摘要算法
            messageDigest.update(salt);
            messageDigest.update(info.getBytes("UTF-8"));
            byte[] digest = messageDigest.digest();

            // Salt comes first and the digest follows; validPassword reads the salt from the same
            // leading 12 bytes.
            byte[] digestAndSalt = new byte[salt.length+digest.length];
            System.arraycopy(salt, 0, digestAndSalt, 0, salt.length);
            System.arraycopy(digest, 0, digestAndSalt, salt.length, digest.length);
            encryptePwd = byteToHexString(digestAndSalt);

        }catch(Exception e){
            e.printStackTrace();
        }
        return encryptePwd;
    }

    //验证密码
    public static boolean validPassword(String data, String pwd) throws Exception{
        // data is expected in the uppercase form byteToHexString writes, since hexStringToByte
        // looks digits up only in "0123456789ABCDEF".
        byte[] digestAndSalt = hexStringToByte(data);
        //从这个字节数组中获取到随机数
        byte[] salt = new byte[saltLength];
        // Data that decodes to fewer than 12 bytes makes arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(digestAndSalt, 0, salt, 0, salt.length);
        //然后重新计算摘要
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(salt);
        messageDigest.update(pwd.getBytes("UTF-8"));

        byte[] digest = messageDigest.digest();

        byte[] digestNweAndSalt =  new byte[salt.length+digest.length];
        System.arraycopy(salt, 0, digestNweAndSalt, 0, salt.length);
        System.arraycopy(digest, 0, digestNweAndSalt, salt.length, digest.length);

        String newEncryptPwd = byteToHexString(digestNweAndSalt);

        // The salt is identical, so the strings match only when the recomputed digest does; the
        // comparison is case-sensitive.
        return newEncryptPwd.equals(data);
    }

    //实现16进制字符串转字节数组
    public static byte[] hexStringToByte(String hex) {
        // Integer division ignores a trailing odd character.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // The first digit is the high nibble; e.g. "A3" gives 10<<4 = 160, OR 3 = 163, cast to
            // -93.
            int high = "0123456789ABCDEF".indexOf(achar[pos]) << 4;
            result[i] = (byte) ("0123456789ABCDEF".indexOf(achar[pos + 1]) | high);
        }
        return result;
    }

    //把字节数组转换成16进制字符串
    public static String byteToHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            String s = Integer.toHexString(b[i] & 0xFF);
            if (s.length() == 1) {
                s = '0' + s;
            }
            // Uppercasing keeps the output readable by hexStringToByte.
            buffer.append(s.toUpperCase());
        }
        return buffer.toString();
    }
}

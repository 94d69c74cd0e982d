/*
 * Produces lowercase hex SHA-256 digests, either of a device id joined to a client key or of a
 * password alone. Both public methods call sha256Digest and then toHexString.
 */
package com.zalbera.service.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

//sha256 hash
public class HashProcessUtil {
	public static String getHashInfo(String deviceid, String clientKey) {
		// The two strings are joined with no separator, so ("ab","c") and ("a","bc") hash the
		// same.
		String strReulst = toHexString(sha256Digest(deviceid+clientKey));
		if (null == strReulst) {
			strReulst = "";
		}
		return strReulst;
	}
	public static String getPwdHashInfo(String password) {
		String strReulst = toHexString(sha256Digest(password));
		if (null == strReulst) {
			strReulst = "";
		}
		return strReulst;
	}
	 private static String toHexString(byte[] b)
	{
		  StringBuilder sb = new StringBuilder(32);
        for(int i = 0; i < b.length; i++)
        {
        	// Masking and zero-padding give two lowercase digits per byte, so a 32-byte digest
        	// gives 64 characters.
        	String s = Integer.toHexString(b[i] & 0xFF);
        	if(s.length() < 2)
        		sb.append("0");
        	sb.append(s);
        }
       return sb.toString();
    }
	private static byte[] sha256Digest(String sValue){
		try{
			MessageDigest mdInst = MessageDigest.getInstance("SHA-256"); //使用sha-256算法
			// getBytes() uses the platform default charset, so the digest of non-ASCII text
			// depends on that setting.
			mdInst.update(sValue.getBytes()); //要计算hash值的字节数组
			return mdInst.digest(); //返回值
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
}

/*
 * Encrypts and decrypts strings with DES, using a key built from the string given to the
 * constructor, and passes ciphertext around as uppercase hex. Encryption goes from UTF-8 bytes
 * through getEncCode to toHexString. Decryption reverses that path through fromHexString,
 * getDesCode and UTF-8 decoding. The key field is set once in the constructor and shared by both
 * directions, while each call builds its own Cipher. Any failure surfaces as a RuntimeException
 * whose message names the method it came from.
 */
package com.zalbera.service.encrypt;

import java.security.Key;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

//DES加密解密算法
public class DesUtil {
	private Key key;
	//constructor method
	public DesUtil(String str){
		setKey(str);		
	}
	//key generation
	private void setKey(String sKey) {	
		try{
			// Arrays.copyOf truncates or zero-pads the UTF-8 key bytes to exactly 8, the length
			// DESKeySpec reads; e.g. "abc" becomes 61 62 63 00 00 00 00 00, and keys sharing their
			// first 8 bytes give the same key.
			key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(Arrays.copyOf(sKey.getBytes("UTF-8"), 8)));
		}catch(Exception e){
			throw new RuntimeException("Des setKey error: " + e.getMessage());
		}
	}
	//string encryption
	public String getEncString(String inputString) {
		try{
			return this.toHexString(this.getEncCode(inputString.getBytes("UTF-8")));
		}
		catch(Exception e){
			throw new RuntimeException("Des getEncString error: " + e.getMessage());
		}
	}	
	//string decrypt
	public String getDecString(String inputString) {
		try
		{
			// Each hex digit must be a single ASCII byte here, and Integer.parseInt in
			// fromHexString accepts either letter case.
			return new String(this.getDesCode(this.fromHexString(inputString.getBytes("UTF-8"))), "UTF-8");
		}
		catch(Exception e){
			throw new RuntimeException("Des getDecString error: " + e.getMessage());
		}
	}
	//encryption byte[]
	private byte[] getEncCode(byte[] byteS) {
		try{
			// Both directions pass the same bare "DES" name, so they get the same provider-default
			// mode and padding and stay compatible.
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(byteS);
		}
		catch(Exception e){
			throw new RuntimeException("Des getEncCode error: " + e.getMessage());
		}
	}
	//decrypt byte[]
	private byte[] getDesCode(byte[] byteD) {
		try{
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(byteD);
		}
		catch(Exception e){
			throw new RuntimeException("Des getDesCode error: " + e.getMessage());
		}
	}
	//byte[]  to hexstring
	private String toHexString(byte[] byteCode) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < byteCode.length; i++) {
            // Masking with 0xFF maps a negative byte to 0..255, so -1 gives "ff" rather than
            // "ffffffff".
            tmp = (Integer.toHexString(byteCode[i] & 0xFF));
            // Single-digit values get a leading zero so every byte takes exactly two characters,
            // which fromHexString's fixed two-character steps rely on.
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des.toUpperCase(Locale.US);
    }
	//hexstring converted bytecode[]
	private byte[] fromHexString(byte[] byteCode) {		
		// Each byte needs two digits, so an odd length cannot be decoded.
		if (byteCode.length % 2 != 0)
            throw new IllegalArgumentException("byte length is not even.");
        byte[] out = new byte[byteCode.length / 2];
        for (int i = 0; i < byteCode.length; i += 2)
        {
            String tmp = new String(byteCode, i, 2);
            // parseInt yields 0..255, and the byte cast wraps 128..255 back to negative, e.g. "FF"
            // gives 255 and then -1.
            out[i / 2] = (byte)Integer.parseInt(tmp, 16);
        }
        return out;
    }
}

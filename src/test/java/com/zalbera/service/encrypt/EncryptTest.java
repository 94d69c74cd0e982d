/*
 * Checks that DesUtil round-trips text and depends on its key. Also checks both MD5 helpers: plain
 * hashing and salted password storage.
 */
package com.zalbera.service.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EncryptTest {

    /** A string encrypted with a key decrypts with any DesUtil made from the same key, not with another key's. */
    @Test
    public void desDecryptsWithAnotherInstanceOfTheSameKey() {
        String secret = new DesUtil("xiaobilin").getEncString("家长13900000001");
        // The output is uppercase hex in whole 16-digit groups, one per 8-byte DES block.
        assertTrue(secret.matches("([0-9A-F]{16})+"));
        assertEquals("家长13900000001", new DesUtil("xiaobilin").getDecString(secret));
        // A different key gives different ciphertext for the same text.
        assertNotEquals(secret, new DesUtil("another").getEncString("家长13900000001"));
    }

    @Test
    public void md5HashesAndSaltedPasswordsCheckOut() throws Exception {
        // The well-known MD5 digest of "abc", in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5EncodeToStr("abc"));
        String stored = MD5Encrypt.getEncryptedPwd("parent123");
        // Two calls on the same password differ, so each stored value carries its own salt.
        // validPassword still accepts only the right password.
        assertNotEquals(stored, MD5Encrypt.getEncryptedPwd("parent123"));
        assertTrue(MD5Encrypt.validPassword(stored, "parent123"));
        assertFalse(MD5Encrypt.validPassword(stored, "parent124"));
    }
}

package com.zalbera.service.utils.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

    /** Entities are decoded with their ';', and a '*' group of an address stands for any value. */
    @Test
    public void decodesEntitiesAndChecksAddressesWithWildcards() {
        assertEquals("a b©®™", StringUtil.decodeString("a&nbsp;b&copy;&reg;&trade;"));
        assertTrue(StringUtil.isIpAddr("192.168.*.*"));
        assertTrue(StringUtil.isIpAddr("127.0.0.1"));
        assertFalse(StringUtil.isIpAddr("127.0.0.2"));
    }
}

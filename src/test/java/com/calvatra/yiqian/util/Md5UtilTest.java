/*
 * Checks Md5Util.md5 against known MD5 digests, expecting 32 lowercase hex characters.
 */
package com.calvatra.yiqian.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5UtilTest {

    @Test
    public void hashIsLowercaseHexPaddedToThirtyTwoCharacters() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.md5(""));
    }
}

package com.jd.mrd.jdconvenience.b;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5UtilTest {

    @Test
    public void md5IsLowercaseHexOfTheUtf8BytesWithLeadingZeros() {
        // Empty input is allowed and gives a full 32-digit digest.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.md5(""));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Util.md5("123456"));
        // the digest of "363" begins with a zero byte, which must keep both hex digits
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", Md5Util.md5("363"));
    }
}

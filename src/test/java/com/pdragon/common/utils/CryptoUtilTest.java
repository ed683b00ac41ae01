/*
 * Checks the AES round trip, and that malformed input is reported as IllegalArgumentException.
 */
package com.pdragon.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {
    /**
     * The key and the IV are each 16 ASCII characters, so each is 16 UTF-8 bytes, the size the
     * cipher accepts.
     */
    private static final String KEY = "CHANGE_ME_16BYTE";
    private static final String IV = "0000000000000000";

    @Test
    public void decryptGivesBackWhatEncryptTookAndRefusesCorruptValues() {
        // Non-ASCII text exercises the UTF-8 encoding on both sides.
        String cipherText = CryptoUtil.encrypt("{\"userId\":\"游客\"}", KEY, IV);
        assertNotEquals("{\"userId\":\"游客\"}", cipherText);
        assertEquals("{\"userId\":\"游客\"}", CryptoUtil.decrypt(cipherText, KEY, IV));
        try {
            CryptoUtil.decrypt("not-a-cipher-text", KEY, IV);
            throw new AssertionError("corrupt value decrypted");
        } catch (IllegalArgumentException expected) {
        }
    }
}

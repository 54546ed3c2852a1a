/*
 * Checks that SslUtileExt turns strings back into the original text. One test compresses then
 * enciphers a request body and undoes both steps. The other enciphers with a session key read from
 * the CPri field after getCPri fills it, and checks that a different key is refused. Both tests
 * use the same shared instance.
 */
package com.belvatro.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SslUtileExtTest {

    private final SslUtileExt ssl = SslUtileExt.getInstance();

    @Test
    public void requestBodyZippedThenEncipheredComesBack() throws Exception {
        String body = "{\"common\":{\"imsi\":\"460030000000000\"},\"request\":{}}";
        // Each call takes the string together with a length, and the full length is passed each
        // time.
        String sent = ssl.data_to_encrypt(ssl.data_to_compress(body, body.length()));
        assertNotEquals(body, sent);
        // The steps are undone in reverse order: decrypt first, then uncompress.
        assertEquals(body, ssl.data_to_uncompress(ssl.data_to_decrypt(sent, sent.length())));
    }

    @Test
    public void sessionKeyDecipherNeedsTheSameKey() throws Exception {
        ssl.getCPri(501);
        String key = ssl.CPri;
        assertNotNull(key);
        String sent = ssl.data_to_encrypt_with_key(key, key.length(), "mdn=13300000000");
        assertEquals("mdn=13300000000", ssl.data_to_decrypt_with_key(key, key.length(), sent, sent.length()));
        try {
            // Deciphering with a different key must throw SslException rather than return wrong
            // text.
            ssl.data_to_decrypt_with_key("other", 5, sent, sent.length());
            fail("a wrong key must not decipher");
        } catch (SslException expected) {
        }
    }
}

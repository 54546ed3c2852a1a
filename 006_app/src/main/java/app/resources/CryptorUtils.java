/*
 * Encrypts and decrypts short strings through TccCryptor, converting text to GBK bytes and storing
 * the encrypted bytes as Base64 text. A null or empty input comes back unchanged. Any failure in
 * encoding, encryption or decoding yields null.
 */
package app.resources;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import pelmelix.common.tcc.TccCryptor;

public class CryptorUtils {

    private static String TAG = "CryptorUtils";

    public static String encryptString(Context context, String psw) {
        String res = psw;
        if (!TextUtils.isEmpty(psw)) {
            try {
                final byte[] encrypt = TccCryptor.encrypt(context,
                        psw.getBytes("gbk"), null);
                if (null != encrypt) {
                    // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output;
                    // decryptString decodes with the same flag.
                    res = android.util.Base64.encodeToString(encrypt, 0);
                } else {
                    res = null;
                }
            } catch (UnsupportedEncodingException e) {
                res = null;
            } catch (Exception e) {
                res = null;
            }
        }
        return res;
    }

    public static String decryptString(Context context, String psw) {
        String res = psw;
        if (!TextUtils.isEmpty(psw)) {
            try {
                final byte[] decrypt = TccCryptor.decrypt(context,
                        android.util.Base64.decode(psw, 0), null);
                if (null != decrypt) {
                    // The bytes are read back as GBK to match encryptString; a different charset
                    // would corrupt non-ASCII text.
                    res = new String(decrypt, "gbk");
                } else {
                    res = null;
                }
            } catch (UnsupportedEncodingException e) {
                res = null;
            } catch (Exception e) {
                res = null;
            }
        }
        return res;
    }

}

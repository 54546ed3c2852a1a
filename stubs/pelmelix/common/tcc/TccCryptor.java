/*
 * Stand-in for the security SDK's native cipher (pelmelix.common.tcc.TccCryptor). It is its own
 * reversible cipher, not the SDK's: AES-128/CBC/PKCS5 with the key MD5(key bytes) and a zero IV,
 * so the same input and key always give the same output. A null key uses the built-in default.
 * Data made by the real SDK does not decrypt with it (decrypt then returns null).
 */
package pelmelix.common.tcc;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TccCryptor {
    private static final byte[] DEFAULT_KEY = "tcc-stand-in-default-key".getBytes(StandardCharsets.UTF_8);

    private static byte[] run(int mode, byte[] data, byte[] key) {
        if (data == null) {
            return null;
        }
        try {
            byte[] k = MessageDigest.getInstance("MD5").digest(key != null ? key : DEFAULT_KEY);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(new byte[16]));
            return c.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    public static byte[] encrypt(Context context, byte[] data, byte[] key) {
        return encrypt(data, key);
    }

    public static byte[] decrypt(Context context, byte[] data, byte[] key) {
        return decrypt(data, key);
    }

    /** The text encrypted and given as Base64. */
    public static String encrypt(String text, byte[] key) {
        byte[] out = text == null ? null : encrypt(text.getBytes(StandardCharsets.UTF_8), key);
        return out == null ? null : Base64.getEncoder().encodeToString(out);
    }

    /** The text encrypted with the text key (mixed with extra, if any), given as Base64. */
    public static String encrypt(String key, String text, byte[] extra) {
        byte[] k = key == null ? null : key.getBytes(StandardCharsets.UTF_8);
        if (k != null && extra != null) {
            byte[] mixed = new byte[k.length + extra.length];
            System.arraycopy(k, 0, mixed, 0, k.length);
            System.arraycopy(extra, 0, mixed, k.length, extra.length);
            k = mixed;
        }
        return encrypt(text, k);
    }
}

package com.belvatro.framework.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import meri.pluginsdk.l;

/**
 * Zip and cipher helpers of the business requests, and the session key CPri.
 * <p>
 * Texts travel as Base64. Compression is gzip. The cipher is AES/CBC/PKCS5 with a random IV put in
 * front of the cipher text and an HMAC-SHA256 of both after it; the SHA-256 of the key string
 * gives the AES key (first 16 bytes) and the MAC key (last 16). A text whose MAC does not match,
 * as with a wrong key, is refused with SslException.
 * The "simple" calls (data_to_encrypt / data_to_decrypt) use the default key: the value of the
 * system property belvatro.ssl.key when set, otherwise the application package name, so the
 * business server on this machine can read what the app sends. CPri is a session key made here
 * on first use; no key is fetched from anywhere.
 */
public class SslUtileExt {

    /** Told when the session key is ready; the argument says whether there is one. */
    public interface ISSLInitListener {
        void onKeyRefreshed(boolean isSuccess);
    }

    private static final String DEFAULT_KEY_SOURCE = "com.belvatro.security";

    private static SslUtileExt instance;

    /** The session key, null until getCPri has run. */
    public String CPri;

    private l mContext;
    private final SecureRandom random = new SecureRandom();

    public static synchronized SslUtileExt getInstance() {
        if (instance == null) {
            instance = new SslUtileExt();
        }
        return instance;
    }

    /** Binds the helper to the context of the plugin that uses it. */
    public void Init(l context) {
        mContext = context;
    }

    public void getCPri(int pluginId) {
        getCPri(null, pluginId);
    }

    public synchronized void getCPri(ISSLInitListener listener, int pluginId) {
        if (CPri == null) {
            byte[] key = new byte[16];
            random.nextBytes(key);
            StringBuilder sb = new StringBuilder();
            for (byte b : key) {
                sb.append(String.format("%02x", b & 0xff));
            }
            CPri = sb.toString();
        }
        if (listener != null) {
            listener.onKeyRefreshed(CPri != null);
        }
    }

    public String data_to_compress(String src, int len) throws SslException {
        try {
            byte[] in = src.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(bos);
            gz.write(in);
            gz.close();
            return Base64.getEncoder().encodeToString(bos.toByteArray());
        } catch (Exception e) {
            throw new SslException();
        }
    }

    public String data_to_uncompress(String src) throws SslException {
        try {
            GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(src.trim())));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = gz.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            gz.close();
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new SslException();
        }
    }

    public String data_to_encrypt(String src) throws SslException {
        return encrypt(defaultKey(), src);
    }

    public String data_to_decrypt(String src, int len) throws SslException {
        return decrypt(defaultKey(), src);
    }

    public String data_to_encrypt_with_key(String key, int keyLen, String src) throws SslException {
        return encrypt(key, src);
    }

    public String data_to_decrypt_with_key(String key, int keyLen, String src, int srcLen) throws SslException {
        return decrypt(key, src);
    }

    private String defaultKey() {
        return System.getProperty("belvatro.ssl.key", DEFAULT_KEY_SOURCE);
    }

    private static final int IV_LEN = 16;
    private static final int MAC_LEN = 32;

    private static byte[] digest(String key) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        return new SecretKeySpec(Arrays.copyOf(digest(key), 16), "AES");
    }

    private static byte[] mac(String key, byte[] data, int len) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Arrays.copyOfRange(digest(key), 16, 32), "HmacSHA256"));
        mac.update(data, 0, len);
        return mac.doFinal();
    }

    private String encrypt(String key, String src) throws SslException {
        if (key == null || src == null) {
            throw new SslException();
        }
        try {
            byte[] iv = new byte[IV_LEN];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(src.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LEN + body.length + MAC_LEN];
            System.arraycopy(iv, 0, out, 0, IV_LEN);
            System.arraycopy(body, 0, out, IV_LEN, body.length);
            byte[] tag = mac(key, out, IV_LEN + body.length);
            System.arraycopy(tag, 0, out, IV_LEN + body.length, MAC_LEN);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new SslException();
        }
    }

    private String decrypt(String key, String src) throws SslException {
        if (key == null || src == null) {
            throw new SslException();
        }
        try {
            byte[] all = Base64.getDecoder().decode(src.trim());
            int bodyEnd = all.length - MAC_LEN;
            if (bodyEnd < IV_LEN + 16) {
                throw new SslException();
            }
            byte[] tag = mac(key, all, bodyEnd);
            if (!MessageDigest.isEqual(tag, Arrays.copyOfRange(all, bodyEnd, all.length))) {
                throw new SslException();
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(all, 0, IV_LEN));
            return new String(cipher.doFinal(all, IV_LEN, bodyEnd - IV_LEN), StandardCharsets.UTF_8);
        } catch (SslException e) {
            throw e;
        } catch (Exception e) {
            throw new SslException();
        }
    }
}

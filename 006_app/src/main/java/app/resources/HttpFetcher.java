package app.resources;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET of a small body (avatars, sign-in tokens). Only servers on this machine
 * (127.0.0.1 / localhost) are asked; any other host answers as if offline (null).
 */
public final class HttpFetcher {

    private HttpFetcher() {
    }

    /** The body of a 200 answer, or null. */
    public static byte[] fetchBytes(Context context, String url) {
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            if (!"127.0.0.1".equals(u.getHost()) && !"localhost".equals(u.getHost())) {
                return null;
            }
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

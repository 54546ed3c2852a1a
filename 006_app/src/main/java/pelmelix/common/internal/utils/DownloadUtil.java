package pelmelix.common.internal.utils;

import com.obvidor.util.SplashManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

/**
 * Downloads a file named by a cloud push (the splash image of command 516) to the place
 * SplashManager looks for it, and returns its path, or null on failure. It is written under the
 * given name first and takes the splash's name when complete, so a partial image is never shown.
 * Only servers on this machine (loopback) are contacted.
 */
public class DownloadUtil {
    public static String download(String url, String name) {
        HttpURLConnection connection = null;
        try {
            URL address = new URL(url);
            if (!InetAddress.getByName(address.getHost()).isLoopbackAddress()) {
                return null;
            }
            File target = new File(SplashManager.getInstance().getSplashPath(url));
            target.getParentFile().mkdirs();
            File file = new File(target.getParentFile(), name);
            connection = (HttpURLConnection) address.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return file.renameTo(target) ? target.getAbsolutePath() : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

package pelmelix.common.internal.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.resources.ProtoMessage;
import app.resources.ProtoReader;
import app.resources.ProtoWriter;

/**
 * The SDK's data files: files shipped in the assets are copied once into the app's files folder
 * (install), and tag-serialised structs are kept as files under files/&lt;dir&gt;/ (saveObject,
 * loadObject, loadRecords).
 */
public final class AssetInstaller {

    private AssetInstaller() {
    }

    /** Where the data file of this name lives (under subDir when given). */
    public static String getPath(Context context, String name, String subDir) {
        File dir = subDir == null ? context.getFilesDir() : new File(context.getFilesDir(), subDir);
        return new File(dir, name).getAbsolutePath();
    }

    /** Copies the asset into the files folder unless it is there; its path, or null when missing. */
    public static String install(Context context, String assetName, String subDir) {
        File target = new File(getPath(context, assetName, subDir));
        if (target.exists() && target.length() > 0) {
            return target.getAbsolutePath();
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            target.getParentFile().mkdirs();
            File tmp = new File(target.getPath() + ".tmp");
            OutputStream out = new FileOutputStream(tmp);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
            return tmp.renameTo(target) ? target.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** Whether shared storage is mounted for downloads. */
    public static boolean isReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isStorageOk() {
        return isReady();
    }

    /** Writes the struct to files/dir/file; the number of bytes written, or -1. */
    public static int saveObject(Context context, ProtoMessage message, String dir, String file) {
        return write(context, message.toByteArray(), dir, file);
    }

    /** The struct stored in files/dir/file, read into a copy of the template, or null. */
    public static ProtoMessage loadObject(Context context, String dir, String file, ProtoMessage template) {
        byte[] data = read(context, dir, file);
        if (data == null) {
            return null;
        }
        try {
            ProtoMessage m = template.newInit();
            m.readFrom(new ProtoReader(data));
            return m;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The list of structs stored (as a list at tag 0) in files/dir/file, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends ProtoMessage> ArrayList<T> loadRecords(Context context, String dir, String file, T template) {
        byte[] data = read(context, dir, file);
        if (data == null) {
            return null;
        }
        ArrayList<T> sample = new ArrayList<T>();
        sample.add(template);
        try {
            ArrayList<T> list = new ProtoReader(data).read(sample, 0, true);
            return list;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int write(Context context, byte[] data, String dir, String file) {
        File target = new File(new File(context.getFilesDir(), dir), file);
        target.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            out.write(data);
            return data.length;
        } catch (IOException e) {
            return -1;
        } finally {
            close(out);
        }
    }

    private static byte[] read(Context context, String dir, String file) {
        File source = new File(new File(context.getFilesDir(), dir), file);
        if (!source.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(source);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}

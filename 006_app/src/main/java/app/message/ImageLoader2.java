/*
 * Fetches one image for every action that shares its key and runs on a worker thread. run calls
 * hunt, which returns the cached bitmap if there is one. Otherwise hunt opens the uri twice
 * through open, once for bounds and once for a sampled decode, reshapes the bitmap in transform
 * and caches it. Actions that arrive while the load is pending join through attach and leave
 * through detach. Whatever happens, run hands itself to the dispatcher, with null in result
 * meaning failure.
 */
package app.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Loads one image (by request key) for one or more actions: memory cache, else the source of the
 * uri (file, content, android.resource; http only from this machine), decoded down to the
 * requested size, optionally centre-cropped and with rounded corners, then cached.
 */
class ImageLoader2 implements Runnable {
    final ImageLoader picasso;
    final String key;
    private Action action;
    /**
     * Later actions for the same key; the list is created only when a second action attaches, with
     * room for 3.
     */
    private List<Action> actions;
    private Bitmap result;
    Future<?> future;

    private ImageLoader2(ImageLoader picasso, Action action) {
        this.picasso = picasso;
        this.action = action;
        this.key = action.key;
    }

    static ImageLoader2 forRequest(Action action) {
        return new ImageLoader2(action.picasso, action);
    }

    Action getAction() {
        return action;
    }

    List<Action> getActions() {
        return actions;
    }

    Bitmap getResult() {
        return result;
    }

    /**
     * The first action fills the empty main slot, so a single caller needs no list: attaching A,
     * then B, then C leaves action A and actions [B, C].
     */
    void attach(Action a) {
        if (action == null) {
            action = a;
            return;
        }
        if (actions == null) {
            actions = new ArrayList<Action>(3);
        }
        actions.add(a);
    }

    /** Removes the action; true when no action is left. */
    boolean detach(Action a) {
        if (action == a) {
            action = null;
        } else if (actions != null) {
            actions.remove(a);
        }
        // True only when both the main slot and the list are empty, so no one is waiting for this
        // image any more.
        return action == null && (actions == null || actions.isEmpty());
    }

    @Override
    public void run() {
        // Any exception or OutOfMemoryError becomes a null result, so dispatchComplete is reached
        // in every case.
        try {
            result = hunt();
        } catch (Exception e) {
            result = null;
        } catch (OutOfMemoryError e) {
            result = null;
        }
        picasso.dispatcher.dispatchComplete(this);
    }

    Bitmap hunt() throws IOException {
        // A hit skips decoding and transform, because only bitmaps that were already transformed
        // are stored.
        Bitmap bitmap = picasso.cache.get(key);
        if (bitmap != null) {
            picasso.stats.recordHit(bitmap);
            return bitmap;
        }
        ImageRequest2 request = action.request;
        bitmap = decode(picasso.context, request);
        if (bitmap == null) {
            picasso.stats.recordFailure();
            return null;
        }
        bitmap = transform(bitmap, request, action.centerCrop);
        picasso.cache.set(key, bitmap);
        picasso.stats.recordWrite(bitmap);
        return bitmap;
    }

    private Bitmap decode(Context context, ImageRequest2 request) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(context, request.uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        int sample = 1;
        // The sample halves only while both halved sides still reach the target, so the decode
        // never drops below the requested size. For 1000x800 with a target of 200x150, the sample
        // goes 1, 2, 4 and stops, because 1000/8 = 125 < 200; the decode is 250x200. Without a
        // size or readable bounds the sample stays 1.
        if (request.hasSize() && bounds.outWidth > 0 && bounds.outHeight > 0) {
            while (bounds.outWidth / (sample * 2) >= request.targetWidth
                    && bounds.outHeight / (sample * 2) >= request.targetHeight) {
                sample *= 2;
            }
        }
        opts.inSampleSize = sample;
        in = open(context, request.uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    private InputStream open(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            String host = uri.getHost();
            // Only loopback hosts are fetched; any other host fails the load with an IOException.
            if (!"127.0.0.1".equals(host) && !"localhost".equals(host)) {
                throw new IOException("network images are not loaded: " + host);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            InputStream in = conn.getInputStream();
            // getContentLength is -1 when no length is sent, and the download is then recorded as
            // 0 bytes.
            picasso.stats.recordDownload(conn.getContentLength() > 0 ? conn.getContentLength() : 0);
            return in;
        }
        // Other schemes, such as content and android.resource, go through the ContentResolver,
        // which can return null.
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    private static Bitmap transform(Bitmap src, ImageRequest2 request, boolean centerCrop) {
        Bitmap out = src;
        if (request.hasSize()) {
            int w = src.getWidth();
            int h = src.getHeight();
            // Scaling by the larger ratio covers the whole target, and the overflow is trimmed
            // evenly. For 250x200 to 200x150, scale is 0.8 and the crop is 250x188 from offset (0,
            // 6), which gives about 200x150.
            if (centerCrop) {
                float scale = Math.max(request.targetWidth / (float) w, request.targetHeight / (float) h);
                int cropW = Math.round(request.targetWidth / scale);
                int cropH = Math.round(request.targetHeight / scale);
                Matrix m = new Matrix();
                m.setScale(scale, scale);
                out = Bitmap.createBitmap(src, (w - cropW) / 2, (h - cropH) / 2, Math.min(cropW, w), Math.min(cropH, h), m, true);
            } else if (w > request.targetWidth || h > request.targetHeight) {
                float scale = Math.min(request.targetWidth / (float) w, request.targetHeight / (float) h);
                out = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
            }
        }
        if (request.radius > 0) {
            // ARGB_8888 keeps the corners outside the rounded rectangle transparent.
            Bitmap rounded = Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(out, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(rounded).drawRoundRect(new RectF(0, 0, out.getWidth(), out.getHeight()), request.radius, request.radius, paint);
            out = rounded;
        }
        return out;
    }
}

package app.message;

import android.graphics.Bitmap;
import android.os.Looper;

/** Thread checks, request keys and sizes for the image loader. */
final class StreamUtils {
    private StreamUtils() {
    }

    static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    static void checkMain() {
        if (!isMainThread()) {
            throw new IllegalStateException("Method call should happen from the main thread.");
        }
    }

    static void checkNotMain() {
        if (isMainThread()) {
            throw new IllegalStateException("Method call should not happen from the main thread.");
        }
    }

    /** Key of the decoded image: uri, size and corner radius (the builder is reused). */
    static String createKey(ImageRequest2 request, StringBuilder builder) {
        builder.setLength(0);
        builder.append(request.uri).append('\n');
        builder.append("resize:").append(request.targetWidth).append('x').append(request.targetHeight).append('\n');
        builder.append("radius:").append(request.radius);
        return builder.toString();
    }

    static int getBitmapBytes(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }
}

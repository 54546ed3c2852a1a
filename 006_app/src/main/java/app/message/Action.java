/*
 * A target is held either strongly or weakly, never both, and getTarget returns null when none was
 * given or a weak one was collected. cancelled is volatile, so a cancel made on one thread is seen
 * by other threads reading isCancelled.
 */
package app.message;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * One wish for a decoded image and what to do with it. The target is held weakly unless
 * keepStrong (download-only targets that nothing else holds).
 */
abstract class Action {
    final ImageLoader picasso;
    final ImageRequest2 request;
    final boolean centerCrop;
    final long tag;
    final boolean noFade;
    final String key;
    final boolean keepStrong;
    private final Object strongTarget;
    private final WeakReference<Object> weakTarget;
    private volatile boolean cancelled;

    Action(ImageLoader picasso, Object target, boolean keepStrong, ImageRequest2 request, boolean centerCrop,
            long tag, boolean noFade, String key) {
        this.picasso = picasso;
        this.keepStrong = keepStrong;
        this.strongTarget = keepStrong ? target : null;
        // No weak reference is made for a null target, so getTarget answers null without calling
        // get().
        this.weakTarget = keepStrong || target == null ? null : new WeakReference<Object>(target);
        this.request = request;
        this.centerCrop = centerCrop;
        this.tag = tag;
        this.noFade = noFade;
        this.key = key;
    }

    Object getTarget() {
        return keepStrong ? strongTarget : (weakTarget == null ? null : weakTarget.get());
    }

    boolean isCancelled() {
        return cancelled;
    }

    void cancel() {
        cancelled = true;
    }

    abstract void complete(Bitmap bitmap);

    abstract void error();
}

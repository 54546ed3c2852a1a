package com.tencent.qqpimsecure.service;

import com.tencent.qqpimsecure.model.IconTask;

/** Callbacks of the image loaders (GalleryManager, IconCache). */
public final class ImageCallbacks {

    private ImageCallbacks() {
    }

    /** Told once the image of a task is loaded; runs on the main thread for GalleryManager. */
    public interface ImageCallback {
        void onLoaded(IconTask task);
    }

    /** The same callback under the name some callers implement. */
    public interface ImageLoadCallback extends ImageCallback {
    }

    /** A callback whose implementers handle the result in onImageLoaded. */
    public abstract static class ImageBridgeCallback implements ImageCallback {
        public abstract void onImageLoaded(IconTask task);

        @Override
        public void onLoaded(IconTask task) {
            onImageLoaded(task);
        }
    }
}

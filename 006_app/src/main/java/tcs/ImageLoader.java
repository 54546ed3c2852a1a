package tcs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import app.message.ImageRequest;

/**
 * The message center's face of the host image loader (app.message.ImageLoader): build one, check
 * whether a view already shows a request's image, load a URI into a view, cancel, shut down.
 */
public class ImageLoader {

    private final app.message.ImageLoader loader;

    ImageLoader(app.message.ImageLoader loader) {
        this.loader = loader;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ImageLoader build() {
            return new ImageLoader(new app.message.ImageLoader.ImageManagerBuilder(context).build());
        }
    }

    public Request load(Uri uri) {
        return new Request(loader.load(uri));
    }

    /**
     * True when the view now shows the cached image of the request key; otherwise the view gets
     * the default drawable and false is returned.
     */
    public boolean isLoaded(ImageView view, Drawable defaultDrawable, String requestKey) {
        return loader.applyImage(view, defaultDrawable, requestKey);
    }

    public void cancelRequest(View view) {
        loader.cancel(view);
    }

    public void shutdown() {
        loader.shutdown();
    }

    /** One load being set up; into(view) starts it and returns its cache key. */
    public static class Request {
        private final ImageRequest request;

        Request(ImageRequest request) {
            this.request = request;
        }

        public Request resize(int width, int height) {
            request.resize(width, height);
            return this;
        }

        public Request centerCrop() {
            request.centerCrop();
            return this;
        }

        public Request placeholder(Drawable drawable) {
            request.placeholder(drawable);
            return this;
        }

        public String into(ImageView view) {
            return request.intoViewReturningKey(view);
        }
    }
}

package tcs;

import android.content.Context;
import android.net.Uri;

import app.message.ImageLoader;
import app.message.ImageRequest;

/**
 * Short names of the host image loader: aV(context) the loader, e(uri) a request, and
 * a(target, onlyDownload) runs it into a uu target.
 */
public class ami {

    private final ImageLoader loader;

    private ami(ImageLoader loader) {
        this.loader = loader;
    }

    public static ami aV(Context context) {
        return new ami(ImageLoader.getInstance(context));
    }

    public Request e(Uri uri) {
        return new Request(loader.load(uri));
    }

    public static class Request {
        private final ImageRequest request;

        Request(ImageRequest request) {
            this.request = request;
        }

        public void a(uu target, boolean onlyDownload) {
            request.intoTarget(target, onlyDownload);
        }
    }
}

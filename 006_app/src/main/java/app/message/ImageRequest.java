/*
 * A fluent builder that collects a URI plus size, radius, crop, tag and fade options, then turns
 * them into an ImageRequest2 and a cache key. into, intoView and getCacheKey check the memory
 * cache first and build an Action for the loader only on a miss. intoCallback always enqueues, and
 * get runs the load synchronously on a worker thread. A width or height of 0 falls back to 48dp.
 */
package app.message;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicInteger;

public class ImageRequest {
    private final ImageLoader picasso;

    private Uri uri;
    private int targetWidth;
    private int targetHeight;
    private Drawable placeholder;

    private Drawable errorDrawable;

    private int radius;
    private boolean centerCrop;
    private long tag;

    private boolean noFade;

    private final int defaultSize;

    /**
     * Resets every option so a reused builder carries nothing from the previous request; the
     * loader and defaultSize stay.
     */
    void clear(){
        uri = null;
        centerCrop = false;
        targetWidth = 0;
        targetHeight = 0;
        radius = 0;
        tag = 0;
        noFade = false;
        placeholder = null;
        errorDrawable = null;
    }

    ImageRequest setUri(Uri uri){
        if (uri == null) {
            throw new IllegalArgumentException("Image URI may not be null.");
        }
        this.uri = uri;
        return this;
    }

    public ImageRequest placeholder(Drawable placeholderDrawable){
        placeholder = placeholderDrawable;
        return this;
    }

    public ImageRequest error(Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
        return this;
    }

    /**
     * A zero for either side is replaced by the 48dp default in createRequest.
     */
    public ImageRequest resize(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        return this;
    }

    public ImageRequest radius(int radius) {
        this.radius = radius;
        return this;
    }

    public ImageRequest centerCrop() {
        this.centerCrop = true;
        return this;
    }

    public ImageRequest tag(long tag){
        this.tag = tag;
        return this;
    }

    public ImageRequest noFade(){
        noFade = true;
        return this;
    }

    ImageRequest(ImageLoader picasso) {
        this.picasso = picasso;
        this.defaultSize = app.resources.DensityUtil2.dipToPx(picasso.context, 48.0F);
    }

    /**
     * Must run off the main thread. Blocks while the request is hunted, and returns null if the
     * URI is unset or the load throws.
     */
    public Bitmap get(){
        long started = System.nanoTime();
        StreamUtils.checkNotMain();

        if (uri == null) {
            return null;
        }

        ImageRequest2 request = createRequest(started);
        String requestKey = StreamUtils.createKey(request, new StringBuilder());

        BitmapRequest bitmapRequest = new BitmapRequest(picasso, request, centerCrop, tag, noFade, requestKey);
        Bitmap bitmap = null;
        try {
            ImageLoader2 result = ImageLoader2.forRequest(bitmapRequest);
            bitmap = result.hunt();
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Returns the key at once. On a cache miss it also enqueues a FetchAction, which has no target
     * and so is never replaced or cancelled by target.
     */
    public String getCacheKey() {
        long started = System.nanoTime();

        if (uri == null) {
            return null;
        }

        ImageRequest2 request = createRequest(started);
        String requestKey = StreamUtils.createKey(request, new StringBuilder());

        Bitmap image = picasso.cachedBitmap(requestKey);
        if(image == null) {
            FetchAction request2 = new FetchAction(picasso, request, centerCrop, tag, noFade, requestKey);
            picasso.enqueue(request2);
        }
        return requestKey;
    }

    public void into(BitmapTarget target){
        intoTarget(target, false);
    }

    /**
     * With a null URI, any pending load for target is cancelled and target gets the placeholder. A
     * cache hit also cancels pending work and delivers synchronously. Otherwise the placeholder is
     * shown and a TargetAction is submitted, replacing any earlier one for target.
     */
    public void intoTarget(BitmapTarget target, boolean onlyDownload) {
        long started = System.nanoTime();

        if (target == null) {
            Logger2.log("Picasso", "Target must not be null.");
            return;
        }

        Drawable placeholder = this.placeholder;

        if (uri == null) {
            picasso.cancel(target);
            target.onPrepareLoad(placeholder);
            return;
        }

        ImageRequest2 request = createRequest(started);
        String requestKey = StreamUtils.createKey(request, new StringBuilder());

        final Bitmap bitmap = picasso.cachedBitmap(requestKey);
        if (bitmap != null) {
            picasso.cancel(target);
            target.onBitmapLoaded(bitmap);
            return;
        }

        target.onPrepareLoad(placeholder);

        Action targetAction = new TargetAction(picasso, target, onlyDownload, request, centerCrop, tag, noFade, errorDrawable, requestKey);
        picasso.submit(targetAction);
    }

    public String intoViewReturningKey(ImageView target) {
        return intoView(target, false);
    }

    public String intoView(ImageView target, boolean onlyDownload) {
        // The display density is stamped on a cached bitmap before it is shown.
        final int density = target.getResources().getDisplayMetrics().densityDpi;
        return intoViewWithDensity(target, onlyDownload, density);
    }

    /**
     * Static and shared by every builder. Its only user, intoViewWithDensity, requires the main
     * thread, so uses never overlap.
     */
    private static final StringBuilder keyBuilder = new StringBuilder();

    /**
     * background decides whether the view's background or its image drawable receives the
     * placeholder or the bitmap.
     */
    public String intoViewWithDensity(ImageView target, boolean background, int density) {
        long started = System.nanoTime();
        StreamUtils.checkMain();

        if (target == null) {
            Logger2.log("Picasso", "Target must not be null.");
            return null;
        }

        Drawable placeholder = this.placeholder;

        if (uri == null) {
            picasso.cancel(target);
            if(background)
                target.setBackgroundDrawable(placeholder);
            else
                target.setImageDrawable(placeholder);
            return null;
        }

        ImageRequest2 request = createRequest(started);
        String key = StreamUtils.createKey(request, keyBuilder);

        Bitmap memoryBitmap = picasso.cachedBitmap(key);
        if (memoryBitmap != null) {
            picasso.cancel(target);
            memoryBitmap.setDensity(density);
            if(background)
                target.setBackgroundDrawable(new BitmapDrawable(target.getContext().getResources(), memoryBitmap));
            else
                target.setImageBitmap(memoryBitmap);
            return key;
        }

        if(background)
            target.setBackgroundDrawable(placeholder);
        else
            target.setImageDrawable(placeholder);

        ViewAction viewAction = new ViewAction(picasso, target, false, request, centerCrop, tag, noFade, errorDrawable, key);
        viewAction.density = density;
        viewAction.background = background;

        picasso.submit(viewAction);
        return key;
    }

    /**
     * Skips the memory cache and target tracking: the TagRequest carrying path and callback is
     * always enqueued, and a null URI does nothing.
     */
    public void intoCallback(String path, Callback2 callback) {
        long started = System.nanoTime();

        if (uri == null) {
            return;
        }

        ImageRequest2 request = createRequest(started);
        String requestKey = StreamUtils.createKey(request, new StringBuilder());
        TagRequest action = new TagRequest(picasso, request, centerCrop, tag, noFade, requestKey);
        action.callback = callback;
        action.path = path;
        picasso.enqueue(action);
    }

    /**
     * Process-wide counter, so ids rise by one for each createRequest call across all builders.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);

    private static int nextId() {
        return idCounter.getAndIncrement();
    }

    /**
     * Writes the default size back into the builder, so a zero dimension stays at 48dp for later
     * calls until clear. For example, resize(200, 0) yields a request of 200 by defaultSize.
     */
    private ImageRequest2 createRequest(long started) {
        int id = nextId();

        if(targetWidth == 0){
            targetWidth = defaultSize;
        }

        if(targetHeight == 0){
            targetHeight = defaultSize;
        }

        ImageRequest2 request = new ImageRequest2(uri, targetWidth, targetHeight, radius);
        request.id = id;
        request.creationTime = started;
        return request;
    }
}

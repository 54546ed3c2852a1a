/*
 * An immutable description of one image load (URI, target size, corner radius). The builder fills
 * in an id and a creation time after construction.
 */
package app.message;

import android.net.Uri;

public final class ImageRequest2 {

    public final Uri uri;
    public final int radius;
    public final int targetWidth;
    public final int targetHeight;

    long creationTime;
    int id;

    ImageRequest2(Uri uri, int targetWidth, int targetHeight, int radius) {
        this.uri = uri;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.radius = radius;
    }

    /**
     * Leaves out id and creation time, so requests for the same URI and size print identically.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Request{");
        builder.append(uri);
        builder.append(" resize(").append(targetWidth).append(',').append(targetHeight).append(')');
        builder.append(" radius(").append(radius).append(')');
        builder.append('}');
        return builder.toString();
    }

    /**
     * False when either dimension is zero or negative.
     */
    boolean hasSize() {
        return targetWidth > 0 && targetHeight > 0;
    }
}

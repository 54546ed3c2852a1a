package app.resources;

/** String checks for the web page's intents and URLs. */
public final class WebViewIntents {
    private WebViewIntents() {
    }

    /** True for a null or empty string. */
    public static boolean isEmptyOrNull(String value) {
        return value == null || value.length() == 0;
    }
}

package app.resources;

import android.content.Intent;

/**
 * ModeCodes 0 to 5 and StatusCodes 1 to 3 are plain ints. Each add call has a matching remove
 * call.
 */
public interface ProcessEventHandler extends ProcessService {

    public static class ModeCodes {
        public static final int MODE_0 = 0;
        public static final int MODE_1 = 1;
        public static final int MODE_2 = 2;
        public static final int MODE_3 = 3;
        public static final int MODE_4 = 4;
        public static final int MODE_5 = 5;
    }

    public interface IntentListener {
        void onIntent(Intent intent);
    }

    public static class StatusCodes {
        public static final int STATUS_1 = 1;
        public static final int STATUS_2 = 2;
        public static final int STATUS_3 = 3;
    }

    void addIntentListener(IntentListener intentListener);

    void addListener(StateListener listener);

    boolean isActive();

    void removeIntentListener(IntentListener intentListener);

    void removeListener(StateListener listener);

    int resolveCode(String str);
}

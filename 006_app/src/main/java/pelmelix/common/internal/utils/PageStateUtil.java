package pelmelix.common.internal.utils;

/** Whether the main page is alive in this process. */
public final class PageStateUtil {
    private static volatile boolean mainPageAlive;

    private PageStateUtil() {
    }

    public static void setMainPageAlive(boolean alive) {
        mainPageAlive = alive;
    }
}

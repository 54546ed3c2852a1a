package app.resources;

/** Told when the main page's sliding menu has opened or closed. */
public interface MenuObserver {
    void onMenuOpened();

    void onMenuClosed();
}

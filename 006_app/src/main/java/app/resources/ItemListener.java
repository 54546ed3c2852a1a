package app.resources;

/**
 * Answer to one report item sent over the shark channel: the result code (0 = delivered) and the
 * item that was sent.
 */
public interface ItemListener {
    void onItem(int result, ContactItem item);
}

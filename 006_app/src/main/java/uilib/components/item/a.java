package uilib.components.item;

/** Short name of ItemPositionManager used by some pages: Wv() is getInstance(), WH() nextPosition(). */
public class a extends ItemPositionManager {

    private static final a INSTANCE = new a();

    public static a Wv() {
        return INSTANCE;
    }

    public int WH() {
        return nextPosition();
    }
}

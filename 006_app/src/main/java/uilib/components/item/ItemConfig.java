package uilib.components.item;

/** The item position source under the name some pages use; getPosition() is nextPosition(). */
public class ItemConfig extends ItemPositionManager {

    private static final ItemConfig INSTANCE = new ItemConfig();

    public static ItemConfig getInstance() {
        return INSTANCE;
    }

    public int getPosition() {
        return nextPosition();
    }
}

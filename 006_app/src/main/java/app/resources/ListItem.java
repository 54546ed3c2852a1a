package app.resources;

import android.graphics.drawable.Drawable;

import uilib.components.item.ItemLongClickListener;
import uilib.components.item.ItemStyle;

/**
 * Base model of an item shown in a list, identified by its item type.
 */
public abstract class ListItem {
    /**
     * Item type codes. The values 8, 10, 31 and 32 have no constant, and TYPE_38B repeats 38, so
     * two names map to one type.
     */
    public static final short TYPE_1 = 1;
    public static final short TYPE_2 = 2;
    public static final short TYPE_3 = 3;
    public static final short TYPE_4 = 4;
    public static final short TYPE_5 = 5;
    public static final short TYPE_6 = 6;
    public static final short TYPE_7 = 7;
    public static final short TYPE_9 = 9;
    public static final short TYPE_11 = 11;
    public static final short TYPE_12 = 12;
    public static final short TYPE_13 = 13;
    public static final short TYPE_14 = 14;
    public static final short TYPE_15 = 15;
    public static final short TYPE_16 = 16;
    public static final short TYPE_17 = 17;
    public static final short TYPE_18 = 18;
    public static final short TYPE_19 = 19;
    public static final short TYPE_20 = 20;
    public static final short TYPE_21 = 21;
    public static final short TYPE_22 = 22;
    public static final short TYPE_23 = 23;
    public static final short TYPE_24 = 24;
    public static final short TYPE_25 = 25;
    public static final short TYPE_26 = 26;
    public static final short TYPE_27 = 27;
    public static final short TYPE_28 = 28;
    public static final short TYPE_29 = 29;
    public static final short TYPE_30 = 30;
    public static final short TYPE_33 = 33;
    public static final short TYPE_34 = 34;
    public static final short TYPE_35 = 35;
    public static final short TYPE_36 = 36;
    public static final short TYPE_37 = 37;
    public static final short TYPE_38 = 38;
    public static final short TYPE_39 = 39;
    public static final short TYPE_38B = 38; // same value as TYPE_38
    /**
     * 256 does not fit in a byte, which is why types are held as short.
     */
    public static final short TYPE_256 = 256;
    /**
     * Set at construction; setItemType changes it.
     */
    private short itemType;

    private Drawable icon;

    private ItemStyle clickListener;

    private ItemLongClickListener longClickListener;

    /**
     * Arbitrary data attached to the item.
     */
    private Object tag;

    /**
     * Stays -1 until a position is assigned.
     */
    private int position = -1;
    private boolean enabled = true;
    private IconModel group;
    /**
     * -2 is the initial value and the one resetState restores.
     */
    private int state = -2;

    private boolean showDivider = true;

    /**
     * Constructs an item with the specified item type.
     *
     * @param iid
     */
    protected ListItem(short iid) {
        itemType = iid;
    }

    public short getItemType() {
        return itemType;
    }

    public void setItemType(int type) {
        itemType = (short) type;
    }

    /**
     * @return the icon
     */
    public final Drawable getIcon() {
        return icon;
    }

    /**
     * @param icon
     *            the icon to set
     */
    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onBind() {
    }

    /**
     * @return the clickListener
     */
    public ItemStyle getClickListener() {
        return clickListener;
    }

    /**
     * @param clickListener
     *            the clickListener to set
     */
    public void setClickListener(ItemStyle clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * @return the longClickListener
     */
    public ItemLongClickListener getLongClickListener() {
        return longClickListener;
    }

    /**
     * @param longClickListener
     *            the longClickListener to set
     */
    public void setLongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * @return the tag
     */
    public Object getTag() {
        return tag;
    }

    /**
     * @param tag
     *            the tag to set
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled
     *            the enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return the group
     */
    public IconModel getGroup() {
        return group;
    }

    /**
     * @param group
     *            the group to set
     */
    public void setGroup(IconModel group) {
        this.group = group;
    }

    /** Whether the row draws a divider below it (default true). */
    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void resetState() {
        this.state = -2;
    }

    public void setState(int mstate) {
        this.state = mstate;
    }

    public int getState() {
        return state;
    }

    /**
     * @return the position
     */
    public final int getPosition() {
        // Final, like the icon accessors, so subclasses cannot override how the position is read
        // or stored.
        return position;
    }

    /**
     * @param position
     *            the position to set
     */
    public final void setPosition(int position) {
        this.position = position;
    }
}

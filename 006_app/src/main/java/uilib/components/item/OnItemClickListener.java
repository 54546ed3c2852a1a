package uilib.components.item;

/** The item click listener under the name some pages use. */
public interface OnItemClickListener extends ItemStyle {
}

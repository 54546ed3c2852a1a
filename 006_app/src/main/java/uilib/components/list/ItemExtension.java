package uilib.components.list;

/** The item view factory under the name some pages use. */
public interface ItemExtension extends ItemViewFactory {
}

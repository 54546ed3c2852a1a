package uilib.components.item;

/** The tab page under the name some pages use. */
public interface ContentView extends ItemPage {
}

/*
 * A list item with no content of its own; it only passes type -1 to ListItem.
 */
package app.resources;

public class BlankItem extends ListItem {
    public BlankItem() {
        super((short) -1);
    }
}

package app.resources;

/**
 * Switch element of a list row: on or off, its style, and whether it is shown disabled. With
 * auto toggle a click changes the state.
 */
public class SwitchModel extends ItemModel {

    private boolean switchOn;
    private final int style;
    private boolean disable;
    private boolean autoToggleOnClick = true;

    public SwitchModel(boolean switchOn, int style) {
        this.switchOn = switchOn;
        this.style = style;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
        setDirty(true);
    }

    public int getStyle() {
        return style;
    }

    public boolean isDisable() {
        return disable;
    }

    public boolean isAutoToggleOnClick() {
        return autoToggleOnClick;
    }

    public void setAutoToggleOnClick(boolean autoToggleOnClick) {
        this.autoToggleOnClick = autoToggleOnClick;
        setDirty(true);
    }
}

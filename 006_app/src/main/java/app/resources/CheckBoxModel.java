package app.resources;

/** Check box element of a list row; with auto toggle a click changes the checked state. */
public class CheckBoxModel extends ItemModel {

    private boolean checked;
    private boolean autoToggleOnClick = true;

    public CheckBoxModel(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setDirty(true);
    }

    public boolean isAutoToggleOnClick() {
        return autoToggleOnClick;
    }

    public void setAutoToggleOnClick(boolean autoToggleOnClick) {
        this.autoToggleOnClick = autoToggleOnClick;
        setDirty(true);
    }
}

package app.resources;

/** Radio element of a list row; with auto toggle a click changes the checked state. */
public class RadioModel extends ItemModel {

    private boolean checked;
    private boolean autoToggleOnClick = true;

    public RadioModel(boolean checked) {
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
}

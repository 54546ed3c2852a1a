package app.resources;

/** Told when a quick-panel tile becomes usable or unusable. */
public interface ItemListener2 {
    void setItemEnabled(boolean isEnabled);
}

package app.resources;

/** Progress element of a list row: progress (0 to 100), its text, bar type and light animation. */
public class ProgressModel extends ItemModel {

    private int progress;
    private String text;
    private final int barType;
    private boolean lightMoveAnimated;

    public ProgressModel(int barType) {
        this.barType = barType;
    }

    public int getProgress() {
        return progress;
    }

    public String getText() {
        return text;
    }

    public int getBarType() {
        return barType;
    }

    public boolean isLightMoveAnimated() {
        return lightMoveAnimated;
    }
}

/*
 * Settings row for a list. It holds an icon model, title, summary, checked state and a widget
 * button description, all set once in the constructor and read through getters without setters.
 * The icon model is returned as the group.
 */
package app.resources;

public class PreferenceItem extends ListItem{
    private IconModel model;
    private boolean checked=false;
    private CharSequence title;
    private CharSequence summary;
    private ButtonItem widgetInfo;
    public PreferenceItem(IconModel model,  CharSequence title, CharSequence summary,boolean checked,ButtonItem widgetInfo){
        super((short) -1);
        this.model=model;
        this.title=title;
        this.summary=summary;
        this.checked=checked;
        this.widgetInfo = widgetInfo;
    }

    @Override
    public IconModel getGroup() {
        return model;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSummary() {
        return summary;
    }

    public boolean isChecked() {
        return checked;
    }

    public ButtonItem getWidgetInfo() {
        return widgetInfo;
    }


}

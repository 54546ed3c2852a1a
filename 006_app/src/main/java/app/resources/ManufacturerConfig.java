/*
 * A serializable record of per-ROM adaptation switches and the strings that go with them. writeTo
 * stores the sixteen fields under tags 0 to 15 in declaration order, and readFrom reads each back
 * from the same tag, so a record written by one reads back whole through the other. Changing a tag
 * number on only one side breaks reading data already stored.
 */
package app.resources;

/** The "manufacturer" entry of the assets file adapter.properties: ROM adaptation switches. */
public class ManufacturerConfig extends ProtoMessage {
    public String manufacturer = "";
    public boolean assistantEnabled;
    public boolean assistantVisible;
    public int mode;
    public boolean rootRequired;
    public boolean shortcutEnabled;
    public String rootPrefix = "";
    public String rootCommand = "";
    public boolean notificationEnabled;
    public boolean autoStartEnabled;
    public boolean batteryOptimizeEnabled;
    public boolean assistantDelayEnabled;
    public boolean widgetEnabled;
    public boolean backgroundEnabled;
    public boolean hiddenEnabled;
    /** Further "key=value" settings read by AdaptManager.parseConfig. */
    public String extras = "";

    /**
     * Strings and scalars go through the same write call, with the tag as the second argument. The
     * tag order here must match readFrom exactly.
     */
    @Override
    public void writeTo(ProtoWriter w) {
        w.write(manufacturer, 0);
        w.write(assistantEnabled, 1);
        w.write(assistantVisible, 2);
        w.write(mode, 3);
        w.write(rootRequired, 4);
        w.write(shortcutEnabled, 5);
        w.write(rootPrefix, 6);
        w.write(rootCommand, 7);
        w.write(notificationEnabled, 8);
        w.write(autoStartEnabled, 9);
        w.write(batteryOptimizeEnabled, 10);
        w.write(assistantDelayEnabled, 11);
        w.write(widgetEnabled, 12);
        w.write(backgroundEnabled, 13);
        w.write(hiddenEnabled, 14);
        w.write(extras, 15);
    }

    /**
     * The three string fields come from readString and replace the field outright. For every other
     * field, the reader gets the field's current value as its first argument.
     */
    @Override
    public void readFrom(ProtoReader r) {
        manufacturer = r.readString(0, false);
        assistantEnabled = r.read(assistantEnabled, 1, false);
        assistantVisible = r.read(assistantVisible, 2, false);
        mode = r.read(mode, 3, false);
        rootRequired = r.read(rootRequired, 4, false);
        shortcutEnabled = r.read(shortcutEnabled, 5, false);
        rootPrefix = r.readString(6, false);
        rootCommand = r.readString(7, false);
        notificationEnabled = r.read(notificationEnabled, 8, false);
        autoStartEnabled = r.read(autoStartEnabled, 9, false);
        batteryOptimizeEnabled = r.read(batteryOptimizeEnabled, 10, false);
        assistantDelayEnabled = r.read(assistantDelayEnabled, 11, false);
        widgetEnabled = r.read(widgetEnabled, 12, false);
        backgroundEnabled = r.read(backgroundEnabled, 13, false);
        hiddenEnabled = r.read(hiddenEnabled, 14, false);
        // Tag 15 holds the free-form "key=value" text, so new settings can travel without a new
        // tag.
        extras = r.readString(15, false);
    }
}

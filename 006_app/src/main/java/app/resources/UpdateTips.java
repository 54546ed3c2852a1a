/*
 * Carries two tip strings as tagged fields: the simple tip at tag 0 and the unsafe tip at tag 1.
 */
package app.resources;

/** Tip texts shown with a configuration update. */
public final class UpdateTips extends ProtoMessage {
    public String simpleTip = "";
    public String unsafeTip = "";

    @Override
    public void writeTo(ProtoWriter writer) {
        // A null tip is left out on write, so its tag is absent.
        if (simpleTip != null) {
            writer.writeString(simpleTip, 0);
        }
        if (unsafeTip != null) {
            writer.writeString(unsafeTip, 1);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        simpleTip = reader.readString(0, false);
        unsafeTip = reader.readString(1, false);
    }
}

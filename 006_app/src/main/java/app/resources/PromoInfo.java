package app.resources;

/** One promotion shown on the virus scan page: a text, an optional avatar, image and word links, and how long it stays valid. */
public class PromoInfo extends ProtoMessage {
    public String text = "";
    public boolean showAvatar;
    public String imageUrl = "";
    public String wordUrl = "";
    /** Milliseconds after download during which the promotion is shown. */
    public long validDuration;

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(text, 0);
        writer.write(showAvatar, 1);
        writer.write(imageUrl, 2);
        writer.write(wordUrl, 3);
        writer.write(validDuration, 4);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        text = reader.read("", 0, false);
        showAvatar = reader.read(false, 1, false);
        imageUrl = reader.read("", 2, false);
        wordUrl = reader.read("", 3, false);
        validDuration = reader.read(0L, 4, false);
    }
}

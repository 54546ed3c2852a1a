/*
 * Writes and reads the three version numbers as tags 0, 1 and 2, in that order on both sides, with
 * each read given the field's current value.
 */
package app.resources;

/** Latest client version in a report response (major, minor, build). */
public final class VersionInfo extends ProtoMessage {
    public int versionP;
    public int versionC;
    public int versionH;

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(versionP, 0);
        writer.write(versionC, 1);
        writer.write(versionH, 2);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        versionP = reader.read(versionP, 0, false);
        versionC = reader.read(versionC, 1, false);
        versionH = reader.read(versionH, 2, false);
    }
}

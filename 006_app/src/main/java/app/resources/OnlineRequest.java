package app.resources;

/** Query of the online tools catalogue (command 253), answered with a PluginConfig: the device asking. */
public class OnlineRequest extends ProtoMessage {
    public String deviceId = "";

    @Override
    public void writeTo(ProtoWriter writer) {
        if (deviceId != null) {
            writer.write(deviceId, 0);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        deviceId = reader.readString(0, false);
    }
}

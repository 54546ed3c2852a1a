package app.resources;

/** Request of the cloud fake-station check (command 812): the SMS and the encoded cell data. */
public class CloudCheckReq extends ProtoMessage {
    public String sms = "";
    public String sender = "";
    public byte[] stationInfo;

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(sms, 0);
        writer.write(sender, 1);
        if (stationInfo != null) {
            writer.write(stationInfo, 2);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        sms = reader.readString(0, false);
        sender = reader.readString(1, false);
    }
}

/*
 * Holds the SIM auth request sent by SMS: an SmsConfig under tag 0 and four strings under tags 1
 * to 4, read and written in the same tag order.
 */
package app.resources;

/**
 * Request for a SIM auth by SMS (cmd 810). Every tag is optional on read.
 */
public final class SmsRequest extends ProtoMessage {
    /**
     * Only tells readMessage which message type tag 0 holds; one instance is shared by every
     * SmsRequest.
     */
    private static final SmsConfig TEMPLATE_CONFIG = new SmsConfig();

    public SmsConfig config;
    public String imei = "";
    public String imsi = "";
    public String token = "";
    public String extra = "";

    @Override
    public ProtoMessage newInit() {
        return new SmsRequest();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        // config starts as null, so tag 0 is written only once a config has been set; null strings
        // are skipped the same way.
        if (config != null) {
            writer.write(config, 0);
        }
        if (imei != null) {
            writer.writeString(imei, 1);
        }
        if (imsi != null) {
            writer.writeString(imsi, 2);
        }
        if (token != null) {
            writer.writeString(token, 3);
        }
        if (extra != null) {
            writer.writeString(extra, 4);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        config = (SmsConfig) reader.readMessage(TEMPLATE_CONFIG, 0, false);
        imei = reader.readString(1, false);
        imsi = reader.readString(2, false);
        token = reader.readString(3, false);
        extra = reader.readString(4, false);
    }
}

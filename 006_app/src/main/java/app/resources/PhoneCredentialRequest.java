/*
 * Encodes phone at tag 0, credential at tag 1 and imei at tag 2; newInit returns a fresh instance
 * so a generic parser can build one from a template.
 */
package app.resources;

/**
 * Account cloud phone credential: number, SMS code and device id. Every tag is optional on read.
 */
public final class PhoneCredentialRequest extends ProtoMessage {
    public String phone = "";
    public String credential = "";
    public String imei = "";

    @Override
    public ProtoMessage newInit() {
        return new PhoneCredentialRequest();
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        // Null fields are left out on write, and the read side takes every tag as optional.
        if (phone != null) {
            writer.writeString(phone, 0);
        }
        if (credential != null) {
            writer.writeString(credential, 1);
        }
        if (imei != null) {
            writer.writeString(imei, 2);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        phone = reader.readString(0, false);
        credential = reader.readString(1, false);
        imei = reader.readString(2, false);
    }
}

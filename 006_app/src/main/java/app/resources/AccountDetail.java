/*
 * Carries an account record (timestamp, guid, account type, sequence, token, optional text and a
 * byte payload) and moves it to and from the proto stream by numbered tags. writeTo emits tags 0
 * to 6 in field order and readFrom reads the same tags back, so the tag numbers in both methods
 * must change together.
 */
package app.resources;

public final class AccountDetail extends ProtoMessage {
    /**
     * One shared single-byte array, handed to read for tag 6 in place of the payload field; the
     * result is cast back to byte[].
     */
    static byte[] cache_payload = ((byte[]) new byte[1]);
    public int accountType;
    public String guid;
    public byte[] payload;
    public long sequence;
    public String text;
    public long timestamp;
    public String token;

    static {
        cache_payload[0] = (byte) 0;
    }

    public AccountDetail() {
        this.timestamp = 0;
        this.guid = "";
        this.accountType = 0;
        this.sequence = 0;
        this.token = "";
        this.text = "";
        this.payload = null;
    }

    @Override
    public ProtoMessage newInit() {
        return new AccountDetail();
    }

    @Override
    public void writeTo(ProtoWriter bos) {
        bos.write(this.timestamp, 0);
        bos.writeString(this.guid, 1);
        bos.write(this.accountType, 2);
        bos.write(this.sequence, 3);
        bos.writeString(this.token, 4);
        // Only text is skipped when null, which is why readFrom reads tag 5 with false while every
        // other tag uses true.
        if (this.text != null) {
            bos.writeString(this.text, 5);
        }
        bos.write(this.payload, 6);
    }

    @Override
    public void readFrom(ProtoReader bis) {
        this.timestamp = bis.read(this.timestamp, 0, true);
        this.guid = bis.readString(1, true);
        this.accountType = bis.read(this.accountType, 2, true);
        this.sequence = bis.read(this.sequence, 3, true);
        this.token = bis.readString(4, true);
        this.text = bis.readString(5, false);
        this.payload = (byte[]) bis.read(cache_payload, 6, true);
    }
}

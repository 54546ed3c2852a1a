/*
 * Carries one pay order to the server as ten tagged fields, tags 0 to 9 in declaration order.
 * writeTo and readFrom use the same tag for each field, so renumbering a field on one side means
 * changing the other side too.
 */
package app.resources;

/** Order request of command 1007, filled from the pay intent (OrderReporter). */
public final class OrderRequest extends ProtoMessage {
    public String partnerId = "";
    public int productId;
    public float totalFee;
    public String businessModule = "";
    public int totalCount;
    public String extData = "";
    public String randomStr = "";
    public String partnerSign = "";
    public String prepayId = "";
    public long timeStamp;

    @Override
    public void writeTo(ProtoWriter writer) {
        // String fields are written only when non-null, so a null one leaves its tag out; the
        // numeric fields at tags 1, 2, 4 and 9 are always written.
        if (partnerId != null) writer.writeString(partnerId, 0);
        writer.write(productId, 1);
        writer.write(totalFee, 2);
        if (businessModule != null) writer.writeString(businessModule, 3);
        writer.write(totalCount, 4);
        if (extData != null) writer.writeString(extData, 5);
        if (randomStr != null) writer.writeString(randomStr, 6);
        if (partnerSign != null) writer.writeString(partnerSign, 7);
        if (prepayId != null) writer.writeString(prepayId, 8);
        writer.write(timeStamp, 9);
    }

    @Override
    public void readFrom(ProtoReader reader) {
        // Every tag is read with required set to false, so none of the ten has to be present in
        // the reply.
        partnerId = reader.readString(0, false);
        productId = reader.read(productId, 1, false);
        totalFee = reader.read(totalFee, 2, false);
        businessModule = reader.readString(3, false);
        totalCount = reader.read(totalCount, 4, false);
        extData = reader.readString(5, false);
        randomStr = reader.readString(6, false);
        partnerSign = reader.readString(7, false);
        prepayId = reader.readString(8, false);
        timeStamp = reader.read(timeStamp, 9, false);
    }
}

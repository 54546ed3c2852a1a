/*
 * Stand-in for the security SDK's MMS notification header (m-notification-ind, message type 130),
 * the fields a stored notification keeps.
 */
package pelmelix.common.module.aresengine;

public class MmsNotificationInd {
    public int id;
    public int messageType;
    public int phoneNumberCharset;
    public String subject;
    public int subjectCharset;
    public byte[] contentLocation;
    public byte[] messageClass;
    public byte[] transactionId;
    public int mmsVersion;
    public long expiry;
    public long messageSize;
    public int contentClass;
    public int deliveryReport;
}

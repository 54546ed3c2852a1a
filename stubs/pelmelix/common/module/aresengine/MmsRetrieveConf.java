/*
 * Stand-in for the security SDK's retrieved-MMS header (m-retrieve-conf, message type 128/132),
 * the fields a stored message keeps; to/cc/bcc are the decoded address lists.
 */
package pelmelix.common.module.aresengine;

public class MmsRetrieveConf {
    public int id;
    public int messageType;
    public int phoneNumberCharset;
    public String subject;
    public int subjectCharset;
    public byte[] messageClass;
    public byte[] transactionId;
    public int mmsVersion;
    public byte[] messageId;
    public byte[] contentType;
    public int priority;
    public int readReport;
    public int reportAllowed;
    public int retrieveStatus;
    public String retrieveText;
    public int retrieveTextCharset;
    public int responseStatus;
    public String responseText;
    public long expiry;
    public long messageSize;
    public long deliveryTime;
    public int deliveryReport;
    public String[] to;
    public String[] cc;
    public String[] bcc;
}

/*
 * Stand-in for the native SMS check engine's input record (pelmelix.common.tcc, not available):
 * sender, text, SMS type and three engine flags, plus the quick-check flag.
 */
package pelmelix.common.tcc;

public class SmsCheckInput {
    public String sSender;
    public String sSms;
    public int uiSmsType;
    public int uiSmsInOut;
    public int uiSmsCenter;
    public int uiSmsExtra;
    public int uiCheckFlag;

    public SmsCheckInput(String sender, String sms, int smsType, int inOut, int center, int extra) {
        sSender = sender;
        sSms = sms;
        uiSmsType = smsType;
        uiSmsInOut = inOut;
        uiSmsCenter = center;
        uiSmsExtra = extra;
    }
}

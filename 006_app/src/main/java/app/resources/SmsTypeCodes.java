/*
 * Message type codes as plain ints running from TYPE_NONE at 0 to TYPE_OTHER at 12, each one
 * apart.
 */
package app.resources;

public interface SmsTypeCodes {
    int TYPE_NONE = 0;
    int TYPE_SMS = 1;
    int TYPE_MMS = 2;
    int TYPE_CALL = 3;
    int TYPE_CONTACT = 4;
    int TYPE_NOTIFY = 5;
    int TYPE_PUSH = 6;

    int TYPE_SYSTEM = 7;
    int TYPE_SERVICE = 8;
    int TYPE_SECURITY = 9;
    int TYPE_PROMOTION = 10;
    int TYPE_BANK = 11;
    int TYPE_OTHER = 12;
}

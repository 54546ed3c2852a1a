package pelmelix.common.module.aresengine;

/** A number list of the interception rules (black list, white list, ...). */
public interface SmsFilter<T extends SmsStatusRecord> extends PhoneNumberList {
}

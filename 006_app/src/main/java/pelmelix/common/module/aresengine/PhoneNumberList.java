package pelmelix.common.module.aresengine;

/** A list that says whether a number is on it; type 0 is a call, 1 an SMS. */
public interface PhoneNumberList {
    boolean matches(String number, int type);
}

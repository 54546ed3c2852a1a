/*
 * Stand-in for the contact record of the phone-security engine SDK (pelmelix.common.module.aresengine.f),
 * which is not available. Only the members the callers read: the contact id (dzA), the phone
 * number (Zg), the display name, the row id and the id a selection keeps (dzB).
 */
package pelmelix.common.module.aresengine;

public class f {
    /** Row id of the record. */
    public int id;
    /** Contact id in the phone's contacts provider. */
    public int dzA;
    /** Id kept in a selection of contacts. */
    public int dzB;
    /** Phone number. */
    public String Zg;
    /** Display name. */
    public String name;

    public f() {
    }
}

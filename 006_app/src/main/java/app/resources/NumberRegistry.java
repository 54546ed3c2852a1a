package app.resources;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMS numbers a SIM auth message goes to, per operator (1 mobile, 2 unicom, 3 telecom). The
 * numbers come from the account plugin's preferences "account_misc" ("sms_port_<op>",
 * comma-separated); an operator without numbers gets the account cloud's common number.
 */
public class NumberRegistry {

    public static class Entry {
        public final String number;

        Entry(String number) {
            this.number = number;
        }
    }

    /** Common up-SMS number of the account cloud. */
    static final String DEFAULT_NUMBER = "1065502001";

    private static NumberRegistry instance;

    public static synchronized NumberRegistry getInstance() {
        if (instance == null) {
            instance = new NumberRegistry();
        }
        return instance;
    }

    public List<Entry> getNumbers(int op) {
        ArrayList<Entry> list = new ArrayList<Entry>();
        String stored = android.preference.PreferenceManager.getDefaultSharedPreferences(
                meri.pluginsdk.PluginBase.getApplicationContext()).getString("sms_port_" + op, "");
        for (String n : stored.split(",")) {
            if (n.trim().length() > 0) {
                list.add(new Entry(n.trim()));
            }
        }
        if (list.isEmpty()) {
            list.add(new Entry(DEFAULT_NUMBER));
        }
        return list;
    }
}

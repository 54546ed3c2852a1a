/*
 * Supplies per-slot SIM names for two slots on top of InterfaceProvider. initConfig reads a
 * lowercased key from SimUtils and sets the id field names to sim_id and simid. getSimName returns
 * the string obtained for slot 0 or slot 1 when both slots give distinct, non-empty values.
 * Otherwise it falls back to a fixed label for each slot.
 */
package app.resources;

import android.content.Context;

public class SimIdProvider extends InterfaceProvider {

    private String simKey;

    @Override
    protected void initConfig() {
        // getSimKey must return non-null here, because toLowerCase is called on its result
        // directly.
        simKey = SimUtils.getSimKey();
        simKey = simKey.toLowerCase();
        idField = "sim_id";
        idFieldAlias = idField;
        idFieldName = "simid";
    }

    @Override
    public String getSimName(Context context, int id) {
        return buildSimName(id, context);
    }

    private String buildSimName(int id, Context context) {
        String result = "";
        String sim1 = SimUtils.importedGetString(this.getSimId(0, context));
        String sim2 = SimUtils.importedGetString(this.getSimId(1, context));

        // If either slot's string is null or empty, each id gets its fixed label; any id other
        // than 0 is treated as slot 1.
        if ((sim1 == null) || ("".equals(sim1)) || (sim2 == null) || ("".equals(sim2))) {
            if (id == 0) {
                return "\u53611";
            } else {
                return "\u53612";
            }
        } else {
            // A slot whose checkSimState returns -1 has its string blanked, which forces the fixed
            // labels below.
            if (checkSimState(context, 0) == -1) {
                sim1 = "";
            }
            if (checkSimState(context, 1) == -1) {
                sim2 = "";
            }
            // The real strings are used only when both are non-empty and differ; for example, if
            // both slots report the same string, each gets its fixed label instead, so the two
            // slots never show the same name.
            if ((!"".equals(sim1)) && (!"".equals(sim2)) && (!sim1.equals(sim2))) {
                if (id == 0) {
                    result = sim1;
                } else {
                    result = sim2;
                }
            } else {
                if (id == 0) {
                    result = "\u53611";
                } else {
                    result = "\u53612";
                }
            }

        }
        return result;
    }

}

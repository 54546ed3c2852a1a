package app.resources;

/**
 * A set of probe cases picked by the bundle int "model_case_id": the case of an id, all ids, and
 * the parameter names and type codes each case reads.
 */
public abstract class CaseProvider {
    public abstract Object getItem(int caseId);

    public abstract int[] getAllIndices();

    public abstract String[] getNames(int caseId);

    public abstract int[] getIndices(int caseId);
}

package app.resources;

/**
 * One probe case of a case provider: its case id and the parameters it reads from the request
 * bundle (names and their type codes).
 */
public abstract class CaseBase {
    public final int caseId;
    public final String[] paramNames;
    public final int[] paramTypes;

    public CaseBase(int caseId, String[] paramNames, int[] paramTypes) {
        this.caseId = caseId;
        this.paramNames = paramNames;
        this.paramTypes = paramTypes;
    }
}

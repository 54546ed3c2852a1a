package pelmelix.common.module.aresengine;

import pelmelix.common.tcc.MMatchSysResult;

/**
 * What the SMS checker says of one message: the suggestion (-1 unknown, 1 pass, 2 suspicious,
 * 3 block, 4 no opinion) and the engine's summary it came from.
 */
public class IntelliSmsCheckResult {
    public int suggestion;
    public MMatchSysResult matchSysResult;

    public IntelliSmsCheckResult(int suggestion, MMatchSysResult matchSysResult) {
        this.suggestion = suggestion;
        this.matchSysResult = matchSysResult;
    }

    /** The content category the engine gave, or -1 without an engine result. */
    public int getCategory() {
        return matchSysResult == null ? -1 : matchSysResult.contentType;
    }

    public static boolean isBlockResult(IntelliSmsCheckResult result) {
        return result != null && result.suggestion == 3;
    }
}

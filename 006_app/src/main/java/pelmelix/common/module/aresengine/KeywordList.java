package pelmelix.common.module.aresengine;

/** Keywords an SMS text is checked against (rule 32 of the incoming SMS policy). */
public interface KeywordList {
    /** True when the text holds one of the keywords. */
    boolean contains(String text);
}

package pelmelix.common.module.aresengine;

/**
 * The keyword classifier slot of the engine provider (provider slot 11): the keywords that mark an
 * SMS text for the keyword rule.
 */
public interface SmsClassifier extends KeywordList {
}

/*
 * Result of matching a package's rule texts against the local rules.
 */
package app.resources;

public class RuleMatch {
    public boolean customized;
    public boolean fallback;
    public String ruleText;
    public String ruleArg;
}

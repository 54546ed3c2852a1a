package app.resources;

/**
 * One row of a packed cloud rule file (read with pelmelix.common.internal.utils.z): string fields.
 * ConfigLoader2 (file 40006, clean directories) reads path/type/content/extra/flag; the feature
 * tunnel (file 40254) reads its release flag, cloud switch and tunnel mode.
 */
public final class UrlRuleItem extends ProtoMessage {
    public String path = "";
    public String type = "";
    public String content = "";
    public String extra = "";
    public String flag = "";
    public String releaseFlag = "";
    public String cloudEnabledStr = "";
    public String tunnelModeStr = "";
    /** WebPage's names for columns 0-2 of a url rule row (file 40256): host suffix, allowed and denied api lists. */
    public String host = "";
    public String allowList = "";
    public String denyList = "";

    @Override
    public void writeTo(ProtoWriter w) {
        w.write(path, 0);
        w.write(type, 1);
        w.write(content, 2);
        w.write(extra, 3);
        w.write(flag, 4);
        w.write(releaseFlag, 5);
        w.write(cloudEnabledStr, 6);
        w.write(tunnelModeStr, 7);
    }

    @Override
    public void readFrom(ProtoReader r) {
        path = r.readString(0, false);
        type = r.readString(1, false);
        content = r.readString(2, false);
        extra = r.readString(3, false);
        flag = r.readString(4, false);
        releaseFlag = r.readString(5, false);
        cloudEnabledStr = r.readString(6, false);
        tunnelModeStr = r.readString(7, false);
        host = path;
        allowList = type;
        denyList = content;
    }
}

package pelmelix.common.module.adcheck;

/** A notification that is showing: the package that posted it and its id. */
public class NotificationInfo {
    public String packageName;
    public int id;
}

// Stand-in for the update SDK's check answer (the update server cannot be had).
package pelmelix.common.module.update;

import java.util.ArrayList;

/** What a check found: the files that have a newer version (empty when all are current). */
public class CheckResult {
    public ArrayList<UpdateInfo> ccU = new ArrayList<UpdateInfo>();
}

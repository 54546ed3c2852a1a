// Stand-in for the ad-behaviour record of the native QScan engine (not available): the scan
// engine stand-in finds no ad behaviours, so this only carries the two fields the record has.
package pelmelix.common.module.aresengine;

public class QScanAdBehaviorInfo {
    public String packageName;
    public int behavior;
}

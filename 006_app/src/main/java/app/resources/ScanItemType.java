/*
 * Holds a scan item's type and an extra count, and turns the type into a display label.
 */
package app.resources;

import com.belvatro.security.R;

public class ScanItemType {
    public int extraCount;
    public int scanType;

    public ScanItemType(int _scanType) {
        this.scanType = -1;
        this.extraCount = 0;
        this.scanType = _scanType;
    }

    /**
     * Maps the type to a string resource: 0, 1 and 3 have their own labels, 2 picks the temporary
     * or common cloud label by isTmp, and 5 keeps the common cloud label. Any other type sets rid
     * to -1, so the number itself is returned: type 4 yields "4".
     */
    public String getLabel(boolean isTmp) {
        int rid = R.string.scan_item_cloud_common;
        switch (this.scanType) {
            case 0:
                rid = R.string.scan_item_systemflaws;
                break;
            case 1:
                rid = R.string.scan_item_install_packages;
                break;
            case 2:
                if (isTmp) {
                    rid = R.string.scan_item_cloud_tmp;
                    break;
                } else {
                    rid = R.string.scan_item_cloud_common;
                    break;
                }
            case 3:
                rid = R.string.scan_item_apks;
                break;
            case 5:
                break;
            default:
                rid = -1;
                break;
        }
        if (rid != -1) {
            return VirusKillerController.getInstance().getString(rid);
        }
        return String.valueOf(this.scanType);
    }
}

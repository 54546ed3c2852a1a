/*
 * Decides whether a code and id pair passes. Codes that either SharkHelper check marks as special
 * always pass. Otherwise the id must be in the list, unless the list is null, which lets every id
 * through; with an empty list only special codes pass.
 */
package app.resources;

import java.io.Serializable;
import java.util.List;

public class VipIdentFilter implements Serializable {
    private static final long serialVersionUID = 1;
    private List<Long> vipIdents = null;

    public VipIdentFilter(List<Long> ident) {
        this.vipIdents = ident;
    }

    public boolean isAllowed(int s, long l) {
        if (SharkHelper.isSpecialCode(s) ||
                SharkHelper.isSpecialCode2(s)) {
            return true;
        }
        if (vipIdents != null) {
            return vipIdents.contains(Long.valueOf(l));
        }
        return true;
    }

    @Override
    public String toString() {
        return "mVipIdents|" + vipIdents;
    }
}

/*
 * Registers request info for tip types 1, 3 and 4 in a static table and creates a ContactItem for
 * a type; an unregistered type such as 2 passes null info.
 */
package app.resources;

import android.util.SparseArray;

public class TipsTypes
{
    static SparseArray<RequestInfo> tipTypes = new SparseArray<RequestInfo>();
    
    static
    {
        tipTypes.append(1, new RequestInfo("softupdate", "getSoftUpdateTips"));
        
        tipTypes.append(3, new RequestInfo("cmdactivity", "getActivityTips"));
        
        tipTypes.append(4, new RequestInfo("info", "reportTipsRes"));
    }
    
    static ContactItem createMessage(int type)
    {
        return new ContactItem(type, tipTypes.get(type));
    }
}

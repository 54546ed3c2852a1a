/*
 * Dispatches requests from foreground plugins on the int "uh_request", where a missing key reads
 * as 0 and, like any other unknown code, is ignored. Code 1 unparcels a UHItem and hands it to
 * apply(), which maps the item's type to one UHAnalytics update. Code 4 writes the analytics
 * period start into the reply bundle.
 */
package app.resources;

import android.os.Bundle;

import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.framework.userhabit.UHItem;

/**
 * Background side of UHRecorderFG: applies the usage records that foreground plugins send to
 * plugin 501 ("uh_request" 1 with a UHItem under "uh_item") and answers the period start
 * ("uh_request" 4, reply "uh_time").
 */
public class UserHabitHandler {

    public void handleRequest(Bundle args, Bundle reply) {
        switch (args.getInt("uh_request", 0)) {
            case 1:
                // The bundle's class loader must be able to find UHItem before getParcelable runs;
                // otherwise unparceling the item fails.
                args.setClassLoader(UHItem.class.getClassLoader());
                UHItem item = args.getParcelable("uh_item");
                if (item != null) {
                    apply(item);
                }
                break;
            case 4:
                // A caller passing no reply bundle gets nothing back, and the call still returns
                // normally.
                if (reply != null) {
                    reply.putLong("uh_time", UHAnalytics.getBeginTime());
                }
                break;
            default:
                break;
        }
    }

    private void apply(UHItem item) {
        switch (item.type) {
            case 0:
                UHAnalytics.changeDataCount(item.name);
                break;
            case 1:
                // Only the exact string "1" opens. Any other value, including null, closes.
                if ("1".equals(item.value)) {
                    UHAnalytics.changeUHOpen(item.name);
                } else {
                    UHAnalytics.changeUHClose(item.name);
                }
                break;
            case 2:
                UHAnalytics.changeSetDataCount(item.name, item.value);
                break;
            case 3:
                long n;
                try {
                    // The value must parse as a long: "12" gives 12, while "abc" or null throws
                    // and the record is dropped without any update.
                    n = Long.parseLong(item.value);
                } catch (NumberFormatException e) {
                    return;
                }
                // The acc flag chooses between accumulating onto the stored count and setting it.
                // Types 3 and 4 both follow this choice.
                if (item.acc) {
                    UHAnalytics.changeAccumulateNumDataCount(item.name, n);
                } else {
                    UHAnalytics.changeNumDataCount(item.name, n);
                }
                break;
            case 4:
                if (item.acc) {
                    UHAnalytics.changeAccumulateContentDataCount(item.name, item.value);
                } else {
                    UHAnalytics.changeContentDataCount(item.name, item.value);
                }
                break;
            default:
                break;
        }
    }
}

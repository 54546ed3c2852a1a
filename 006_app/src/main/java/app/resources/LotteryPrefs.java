/*
 * Saves and loads the lottery entry flag in plugin 501's "lottery_net" preferences. An unset flag
 * reads as 0.
 */
package app.resources;

import com.belvatro.framework.base.PiInstance;

public class LotteryPrefs {
    public static void saveLotteryEnter(int flag) {
        PiInstance.getPreference(501, "lottery_net").saveInt("lottery_enter", flag);
    }

    public static int loadLotteryEnter(){
        return PiInstance.getPreference(501,"lottery_net").loadInt("lottery_enter",0);
    }
}

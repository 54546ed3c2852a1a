package com.tencent.qqpimsecure.optimus;

import android.os.Bundle;

import com.obvidor.service.ServiceCache;
import com.tencent.qqpimsecure.optimus.StrategyConst.PluginStrategy;

import java.util.List;

import app.resources.MessageCodes;

/**
 * Tells the plugins what became of their strategies: each event (5 asked, 6 done, 7 refused,
 * 8 already applied) is published through the host message service (service 8) to the
 * subscribers of (plugin id, event), with the strategy under "rf3Hnw". Recorded strategies are
 * kept in the StrategyRecord.
 */
class StrategyNotifier {
    private final StrategyRecord record = new StrategyRecord();

    /** Strategies recorded before the last start stay recorded; nothing else to set up. */
    void initNotifier() {
    }

    void recordStrategy(PluginStrategy strategy) {
        record.setRecorded(strategy.pluginId, true);
    }

    void deleteStrategies(List<PluginStrategy> strategies) {
        if (strategies == null) {
            return;
        }
        for (PluginStrategy s : strategies) {
            record.setRecorded(s.pluginId, false);
        }
    }

    void notifyStrategy(PluginStrategy strategy, int event) {
        Bundle data = new Bundle();
        data.putParcelable("rf3Hnw", strategy);
        data.putInt("event", event);
        ((MessageCodes) ServiceCache.getBaseService(8)).send(strategy.pluginId, event, data);
    }
}

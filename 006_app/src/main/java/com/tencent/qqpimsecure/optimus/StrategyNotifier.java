package com.tencent.qqpimsecure.optimus;

import android.os.Bundle;

import com.obvidor.service.ServiceCache;
import com.tencent.qqpimsecure.optimus.StrategyConst.PluginStrategy;

import java.util.List;

import app.resources.MessageCodes;
import app.resources.PayloadParser;
import app.resources.ProtoMessage;
import app.resources.ProtoReader;
import app.resources.ProtoWriter;
import meri.service.ConchService;

/**
 * Tells the plugins what became of their strategies: each event (5 asked, 6 done, 7 refused,
 * 8 already applied) is published through the host message service (service 8) to the
 * subscribers of (plugin id, event), with the strategy under "rf3Hnw". Recorded strategies are
 * kept in the StrategyRecord.
 */
class StrategyNotifier {
    /** The strategy push: the code names none, so this is the project's own command id. */
    static final int STRATEGY_PUSH = 707;

    private final StrategyRecord record = new StrategyRecord();

    /**
     * Takes the pushed strategies (push STRATEGY_PUSH, the strategy as its payload) to the strategy
     * manager; the push is answered 1, or 3 when its payload is no strategy. Strategies recorded
     * before the last start stay recorded.
     */
    void initNotifier() {
        final ConchService service = (ConchService) ServiceCache.getBaseService(17);
        service.requestPush(STRATEGY_PUSH, new ConchService.PushCallback() {
            @Override
            public void onReceive(ConchService.ConchPushInfo info) {
                Pushed pushed = PayloadParser.parse(info.payload.data, new Pushed(), false);
                if (pushed != null) {
                    PluginStrategyManager.getInstance().handleStrategy(pushed.strategy);
                }
                service.sendPush(info, 3, pushed != null ? 1 : 3);
            }
        });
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

    /** The payload of the strategy push: the strategy's fields under tags 0 to 14. */
    public static final class Pushed extends ProtoMessage {
        final PluginStrategy strategy = new PluginStrategy();

        @Override
        public void writeTo(ProtoWriter w) {
            PluginStrategy s = strategy;
            w.write(s.pluginId, 0);
            w.write(s.action, 1);
            w.write(s.type, 2);
            w.write(s.mode, 3);
            w.write(s.delayMillis, 4);
            w.write(s.maxCount, 5);
            w.write(s.intervalHours, 6);
            String[] texts = {s.title, s.content, s.buttonText, s.message, s.confirmText, s.cancelText};
            for (int i = 0; i < texts.length; i++) {
                if (texts[i] != null) {
                    w.write(texts[i], 7 + i);
                }
            }
            w.write(s.source, 13);
            w.write(s.groupId, 14);
        }

        @Override
        public void readFrom(ProtoReader r) {
            PluginStrategy s = strategy;
            s.pluginId = r.readInt(0, 0, true);
            s.action = r.readInt(0, 1, true);
            s.type = r.readInt(0, 2, false);
            s.mode = r.readInt(0, 3, false);
            s.delayMillis = r.read(0L, 4, false);
            s.maxCount = r.readInt(0, 5, false);
            s.intervalHours = r.readInt(0, 6, false);
            s.title = r.readString(7, false);
            s.content = r.readString(8, false);
            s.buttonText = r.readString(9, false);
            s.message = r.readString(10, false);
            s.confirmText = r.readString(11, false);
            s.cancelText = r.readString(12, false);
            s.source = r.readInt(0, 13, false);
            s.groupId = r.readInt(0, 14, false);
        }
    }
}

package com.pelmelix.bg.module.aresengine;

import app.resources.AresEngineManager;
import app.resources.FilterBase;
import app.resources.FilterHandler;
import app.resources.ManagerRegistry;
import app.resources.OutgoingSmsPolicy;
import app.resources.SmsFilterChain;
import app.resources.SmsInterceptBuilder;

import pelmelix.common.module.aresengine.SmsEntity;
import pelmelix.common.module.aresengine.SmsStateMap;
import pelmelix.common.module.aresengine.WriteTask;

/**
 * Builds the outgoing-SMS pipeline ("outing_sms"). Its policy has one rule, 1: a message sent to a
 * number on the block list. The message is already on its way, so the rule only reports it
 * (flags 1, the rule's action) and never takes it (done stays false); with no match nothing is
 * reported.
 */
public final class OutgoingSmsBuild extends SmsInterceptBuilder<SmsEntity> {

    @Override
    public String getName() {
        return "outing_sms";
    }

    @Override
    public SmsFilterChain<SmsEntity> createChain() {
        return new SmsFilterChain<SmsEntity>() {
        };
    }

    @Override
    public FilterBase<SmsEntity> createPolicy() {
        return new OutgoingPolicy();
    }

    @Override
    public FilterHandler createRuleSet() {
        return new FilterHandler();
    }

    private static final class OutgoingPolicy extends OutgoingSmsPolicy {
        @Override
        protected WriteTask doFilter(SmsEntity entity, Object... features) {
            SmsStateMap config = getFilterConfig();
            int action = config == null ? 2 : config.get(1);
            if (action == 3 || action == 4 || entity.address == null) {
                return null;
            }
            boolean listed = ManagerRegistry.getManager(AresEngineManager.class).getProvider()
                    .getBlockList().matches(entity.address, 1);
            if (!listed) {
                return null;
            }
            WriteTask task = new WriteTask();
            task.entity = entity;
            task.flags = 1;
            task.result = action;
            task.args = features;
            return task;
        }

        @Override
        public SmsStateMap createConfig() {
            SmsStateMap config = new SmsStateMap();
            config.set(1, 2);
            return config;
        }
    }
}

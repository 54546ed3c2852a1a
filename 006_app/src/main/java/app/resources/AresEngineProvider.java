/*
 * Declares the data sources the SMS engine draws on. Ten abstract getters must be supplied by a
 * subclass; they return rule, policy, block, record, audit and SMS lists, a converter, a number
 * list and a number filter. getSmsStore, getFilterList and getSettings return null unless
 * overridden, so callers must handle null from them. getConfig and getEngine return shared
 * instances by default.
 */
package app.resources;

import pelmelix.common.PELMELIXContext;
import pelmelix.common.module.aresengine.EngineSettings;
import pelmelix.common.module.aresengine.EngineSettingsFactory;
import pelmelix.common.module.aresengine.NumberFilter;
import pelmelix.common.module.aresengine.NumberList;
import pelmelix.common.module.aresengine.SmsClassifier;
import pelmelix.common.module.aresengine.SmsEntity;
import pelmelix.common.module.aresengine.SmsEntityConverter;
import pelmelix.common.module.aresengine.SmsFilter;
import pelmelix.common.module.aresengine.SmsRecord;
import pelmelix.common.module.aresengine.SmsStatusRecord;
import pelmelix.common.module.aresengine.SmsWriter;
import pelmelix.common.module.aresengine.SmsWriterTyped;

/**
 * 短信引擎的数据供应者，非抽象方法提供默认实现
 */
public abstract class AresEngineProvider {

    public abstract SmsFilter<? extends SmsStatusRecord> getRuleList();

    public abstract SmsFilter<? extends SmsStatusRecord> getPolicyList();

    public abstract SmsWriter<? extends SmsRecord> getRecordList();

    public abstract SmsEntityConverter getStatus();

    public abstract NumberList getReport();

    public abstract NumberFilter getResult();

    public abstract SmsFilter<? extends SmsStatusRecord> getBlockList();

    public abstract SmsWriter<? extends SmsRecord> getAuditList();

    public abstract SmsWriterTyped<? extends SmsEntity> getSmsList();

    public abstract SmsWriterTyped<? extends SmsEntity> getSmsQueue();

    /**
     * Returns null unless a subclass overrides it.
     */
    public SmsWriterTyped<? extends SmsEntity> getSmsStore() {
        return null;
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public SmsFilter<? extends SmsStatusRecord> getFilterList() {
        return null;
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public SmsClassifier getSettings() {
        return null;
    }

    public CallController getConfig() {
        // Every provider that does not override this shares the single CallInterceptor instance.
        return CallInterceptor.getInstance();
    }

    public EngineSettings getEngine() {
        // Settings come from EngineSettingsFactory using the application context fetched at the
        // time of each call.
        return EngineSettingsFactory.getInstance(PELMELIXContext.getApplicaionContext());
    }

}

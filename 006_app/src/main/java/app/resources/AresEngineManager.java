/*
 * Wraps an SMS interception engine that is created in onCreate. While the plugin is enabled,
 * listener lookup, settings, entity saving and receiver-package queries all go to that engine.
 * When isDisabled() is true, most calls return local defaults instead: a lazily built map of
 * SmsFilterRouter objects keyed by four type strings, a new empty list, a lazily created
 * DefaultSmsChecker, false or null. onCreate must run before any enabled-path call and before
 * setProvider, getProvider or getEngineConfig, because engine is assigned only there.
 */
package app.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelmelix.common.module.aresengine.AbstractSmsEntity;
import pelmelix.common.module.aresengine.EngineConfig;
import pelmelix.common.module.aresengine.SmsEntity;

/**
 * 短信拦截管理者，负责管理拦截器
 *
 */
public final class AresEngineManager extends BasePlugin {

    /**
     * Built on the first getListener call made while disabled, then reused; it is never touched
     * while the plugin is enabled.
     */
    private Map<String, FilterSource<? extends AbstractSmsEntity>> listeners;
    private DefaultSmsChecker settings;
    /**
     * Assigned only in onCreate; methods without an isDisabled() check read it directly, so
     * calling them earlier throws NullPointerException.
     */
    private com.pelmelix.bg.module.aresengine.AresEngineManager engine;

    @Override
    public void onCreate(Context context) {
        engine = new com.pelmelix.bg.module.aresengine.AresEngineManager();
        engine.onCreate(context);
        // The engine is passed to the BasePlugin register method only after its own onCreate has
        // run with the same context.
        register(engine);
    }

    /**
     * 添加短信拦截监听器
     */
    public void addCallback(SmsInterceptBuilder<? extends AbstractSmsEntity> interceptor) throws RuntimeException {
        // While disabled, the interceptor is dropped without error or notice.
        if (!isDisabled()) {
            engine.addInterceptor(interceptor);
        }
    }

    /**
     * 根据所给的key索引对应的拦截器对象返回
     *
     * @param key
     *            拦截器的标识
     * @return 相应的拦截器对象，可能为null
     */
    public FilterSource<? extends AbstractSmsEntity> getListener(String key) {
        if (isDisabled()) {
            if (listeners == null) {
                listeners = new HashMap<String, FilterSource<? extends AbstractSmsEntity>>();
                // Only these four keys get a router, so any other key makes the map lookup below
                // return null.
                String[] types = {
                        "incoming_call",
                        "incoming_sms",
                        "outing_sms",
                        "system_call",
                };
                for (String t : types) {
                    listeners.put(t, new SmsFilterRouter(t));
                }
            }
            return listeners.get(key);
        } else {
            return engine.getInterceptor(key);
        }
    }

    /**
     * 获取所有的短信拦截器
     *
     * @return 拦截器集合
     */
    public List<FilterSource<? extends AbstractSmsEntity>> getListeners() {
        if (isDisabled()) {
            // A fresh empty list on each call, so a caller that changes it does not affect any
            // manager state.
            return new ArrayList();
        } else {
            return engine.getInterceptors();
        }
    }

    /**
     * 获取全局配置
     *
     * @return 全局配置
     */
    public SmsChecker getSettingsStore() {
        if (isDisabled()) {
            if (settings == null) {
                settings = new DefaultSmsChecker();
            }
            return settings;
        } else {
            return engine.getChecker();
        }
    }

    /**
     * Unlike most methods here there is no isDisabled() check, so this always reaches the engine.
     */
    public void setProvider(AresEngineProvider ames) {
        engine.setFactory(ames);
    }

    public AresEngineProvider getProvider() {
        return engine.getFactory();
    }

    /**
     * 保存短信实体
     *
     * @param ts
     *            短信实体
     * @return 保存成功返回true，否则false
     */
    public final boolean saveEntities(List<SmsEntity> ts) {
        // Nothing is written while disabled, and false is reported as for a failed save.
        if (isDisabled())
            return false;
        return engine.saveEntities(ts);
    }

    public List<String> getNames() {
        if (isDisabled())
            return null;
        // Returns null while disabled, which isEmpty treats differently from an empty list.
        return engine.getSmsReceiverPackages();
    }

    /**
     * 短信引擎是否空载。如果没有任何短信可接收的应用存在，则短信引擎空载。
     * 
     * @return 如果是空载，返回true；否则，false。
     */

    public boolean isEmpty() {
        List<String> names = getNames();
        // A null list (disabled) gives false; only a non-null list of size zero counts as empty,
        // e.g. enabled with no receiver packages gives true.
        return names != null && names.size() <= 0;
    }

    public EngineConfig getEngineConfig() {
        return engine.getEngine();
    }

}

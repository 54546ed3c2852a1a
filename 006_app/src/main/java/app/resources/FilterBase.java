/*
 * Runs one SMS entity through a fixed pipeline: preProcess, then the subclass doFilter, then
 * postProcess. The resulting WriteTask goes to the bound FilterHandler, if there is one, and is
 * also returned to the caller. Subclasses supply doFilter and createConfig. The filter config is
 * guarded by the instance monitor, while the handler has a separate lock object, so binding does
 * not wait on config access. bind, unbind and isBound implement the ServiceConnector hooks around
 * that handler field.
 */
package app.resources;

import com.pelmelix.bg.module.aresengine.ServiceConnector;

import pelmelix.common.module.aresengine.AbstractSmsEntity;
import pelmelix.common.module.aresengine.SmsStateMap;
import pelmelix.common.module.aresengine.WriteTask;

/**
 * 拦截器基类，依次进行前置处理、拦截处理和后置处理，并将结果交给绑定的handler异步回调。
 */
public abstract class FilterBase<T extends AbstractSmsEntity> extends ServiceConnector<T> {

    /** 处理拦截结果的handler */
    private FilterHandler handler;
    /** 锁保护handler */
    private Object lock = new Object();
    /** 规则配置中心 */
    private SmsStateMap filterConfig;

    /**
     * Rejecting null means getFilterConfig returns null only before the first successful set.
     */
    public final synchronized void setFilterConfig(SmsStateMap config) {
        if (config == null) {
            throw new NullPointerException("the filter's config can not be null");
        }
        this.filterConfig = config;
    }

    public final synchronized SmsStateMap getFilterConfig() {
        return filterConfig;
    }

    /**
     * 在拦截实体前置操作，子类重写可对方法进行前置处理
     *
     * @param entity
     *            实体对象
     * @param features
     *            外传特征
     */
    protected void preProcess(T entity, Object... features) {
    }

    /**
     * 对短信特征和短信本身做拦截处理
     *
     * @param entity
     *            需要过滤处理的短信实体
     * @param features
     *            与短信相关的特征
     * @return 结果
     */
    protected abstract WriteTask doFilter(T entity, Object... features);

    /**
     * 在拦截实体后置操作，子类重写可对方法进行后置处理
     *
     * @param entity
     *            实体对象
     * @param filterTask
     *            拦截结果
     * @param features
     *            外传特征
     */
    protected void postProcess(T entity, WriteTask filterTask, Object... features) {
    }

    /**
     * 用于子类创建所需的配置对象
     *
     * @return 配置对象
     */
    public abstract SmsStateMap createConfig();

    /**
     * 统一处理拦截结果的入口
     *
     * @param entity
     *            需要过滤处理的短信实体
     * @param features
     *            与短信相关的特征
     * @return 拦截结果
     */
    public final WriteTask process(T entity, Object... features) {
        // The same features array is passed to all three steps, and postProcess receives exactly
        // the task that doFilter returned.
        preProcess(entity, features);
        WriteTask result = doFilter(entity, features);
        postProcess(entity, result, features);
        // The lock is held across the check and the call so that unbind cannot clear handler in
        // between; dispatch only queues a message and ignores a null result.
        synchronized (lock) {
            if (handler != null) {
                handler.dispatch(result);
            }
        }
        return result;
    }

    /**
     * 让外部初始化回调handler
     */
    @Override
    protected void bind(FilterHandler handler) {
        // Replaces any earlier handler; later process calls dispatch to the new one.
        synchronized (lock) {
            this.handler = handler;
        }
    }

    @Override
    protected void unbind() {
        synchronized (lock) {
            // After this, process still filters and returns results but dispatches nothing.
            handler = null;
        }
    }

    @Override
    protected boolean isBound() {
        synchronized (lock) {
            return handler != null;
        }
    }
}

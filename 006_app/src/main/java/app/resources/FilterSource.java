/*
 * Gives access to one interception channel's filter, filter chain and result handler.
 */
package app.resources;

import pelmelix.common.module.aresengine.AbstractSmsEntity;

/**
 * 用于获取拦截器、过滤链和回调handler
 *
 */
public interface FilterSource<T extends AbstractSmsEntity> {

    public FilterBase<T> getFilterBase();

    public SmsFilterChain<T> getSmsFilter();

    public FilterHandler getFilterHandler();
}

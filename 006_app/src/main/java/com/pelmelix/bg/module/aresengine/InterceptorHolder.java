package com.pelmelix.bg.module.aresengine;

import app.resources.FilterBase;
import app.resources.FilterHandler;
import app.resources.FilterSource;
import app.resources.SmsFilterChain;

import pelmelix.common.module.aresengine.AbstractSmsEntity;

/**
 * Holds the three parts given at construction. There are no setters, so the getters always return
 * those same instances.
 */
public final class InterceptorHolder<T extends AbstractSmsEntity> implements FilterSource<T> {

    private SmsFilterChain<T> filter;
    private FilterHandler executor;
    private FilterBase<T> matcher;

    public InterceptorHolder(SmsFilterChain<T> filter, FilterBase<T> matcher, FilterHandler executor) {
        this.filter = filter;
        this.matcher = matcher;
        this.executor = executor;
    }

    @Override
    public SmsFilterChain<T> getSmsFilter() {
        return filter;
    }

    @Override
    public FilterBase<T> getFilterBase() {
        return matcher;
    }

    @Override
    public FilterHandler getFilterHandler() {
        return executor;
    }
}

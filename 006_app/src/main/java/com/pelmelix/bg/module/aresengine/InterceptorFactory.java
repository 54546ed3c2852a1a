package com.pelmelix.bg.module.aresengine;

import app.resources.FilterSource;

import pelmelix.common.module.aresengine.AbstractSmsEntity;

/**
 * Produces the FilterSource that holds one interceptor's filter chain, matcher and handler.
 */
public abstract class InterceptorFactory<T extends AbstractSmsEntity> {

    protected abstract FilterSource<T> createHolder();
}

package com.pelmelix.bg.module.aresengine;

import app.resources.FilterHandler;

import pelmelix.common.module.aresengine.AbstractSmsEntity;

/**
 * Contract for binding a filter handler and reporting whether it is currently bound.
 */
public abstract class ServiceConnector<T extends AbstractSmsEntity> {

    protected abstract void unbind();

    protected abstract void bind(FilterHandler executor);

    protected abstract boolean isBound();
}

/*
 * Forwards each PluginRequestSender call unchanged to the StrategyService singleton, giving client
 * code the same interface. The service is fetched in the constructor, so creating the first proxy
 * can also trigger the service's process-dependent setup.
 */
package com.tencent.qqpimsecure.optimus;

import com.tencent.qqpimsecure.optimus.StrategyConst.PluginStrategy;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginCallback;

import app.resources.PluginRequestSender;
import app.resources.PluginSelection;

/**
 * Interface for client process
 */
public class StrategyServiceProxy implements PluginRequestSender {
    /**
     * Every method passes its arguments here as they are and returns the service's result.
     */
    private StrategyService service;

    public StrategyServiceProxy() {
        service = StrategyService.getInstance();
    }

    @Override
    public void removeStrategies(List<PluginStrategy> strategies) {
        service.removeStrategies(strategies);
    }

    @Override
    public void sendRequest(int id, String source, byte state, PluginCallback callback) {
        service.sendRequest(id, source, state, callback);
    }

    @Override
    public void cancelRequest(int id, String source, PluginCallback callback) {
        service.cancelRequest(id,source,callback);
    }

    @Override
    public void sendRequestWithCode(int id, int code, byte state,
                                    PluginCallback callback) {
        service.sendRequestWithCode(id, code, state, callback);
    }

    @Override
    public byte getRequestState(int pluginId) {
        return service.getRequestState(pluginId);
    }

    @Override
    public PluginSelection selectPlugins() {
        return service.selectPlugins();
    }

    @Override
    public void sendBatchRequest(ArrayList<Integer> ids, byte state,
                                 PluginCallback callback) {
        service.sendBatchRequest(ids, state, callback);
    }

    @Override
    public void sendBatchWithLists(byte state, ArrayList<Integer> ids,
                                   ArrayList<String> sources, ArrayList<Integer> modes, PluginCallback callback) {
        // State comes first in this signature, unlike sendBatchRequest, and the call keeps that
        // order.
        service.sendBatchWithLists(state, ids, sources, modes, callback);
    }

    @Override
    public void onStrategyDone(PluginStrategy strategy, boolean performed) {
        service.onStrategyDone(strategy, performed);
    }

}

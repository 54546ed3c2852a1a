package com.tencent.server.base;

import com.obvidor.service.ServiceCache;

/**
 * The back process's late start, once its lazy plugins are loaded: builds the services nothing
 * asked for earlier but plugins use later (9 storage, 12 system info, 24 strategy proxy).
 */
public class ServerInitHelper {
    public static void onLazyInit() {
        ServiceCache.getBaseService(9);
        ServiceCache.getBaseService(12);
        ServiceCache.getBaseService(24);
    }
}

package com.obvidor.service;

/**
 * Host service 18: the privileged-command service of the main process (type 1), where the
 * commands run; it works as service 11 does.
 */
public class RootServiceProxy extends RootServiceStub {

    public RootServiceProxy(long tag) {
        super(tag);
    }
}

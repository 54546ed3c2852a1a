package com.tencent.server.base;

/**
 * The process type of this process under the name the service table uses: 0 fore, 1 main (back),
 * 5 task, -1 unknown (BaseHelper.getProcessType).
 */
public class ProcessEnv {
    public static int getProcessType() {
        return BaseHelper.getProcessType();
    }
}

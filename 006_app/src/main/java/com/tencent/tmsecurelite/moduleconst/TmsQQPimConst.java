/*
 * Argument keys and a function id for sending a QQ account to PimSecure; ids are offsets from
 * 0xB0000, so the first is 0xB0001.
 */
package com.tencent.tmsecurelite.moduleconst;

public class TmsQQPimConst {
    public interface ArgKey {

        String KEY_QQ = "key_qq";
        String KEY_TOKEN = "key_token";
    }

    private static final int FUNCTION_BASE = 0xB0000;

    public interface FunctionId {
        /**
         * 将QQ账号同步到PimSecure
         */
        int SEND_QQ_TO_PIM_SECURE = FUNCTION_BASE + 1;
    }
}

package com.tencent.qqpimsecure.h5;

/**
 * H5调用API接口
 */
public interface IApiForJS {
    /**
     * H5事件响应
     * @param action 事件关键字
     * @param callback 回调方法名
     */
    void on(String action, String callback);

    /**
     * H5调用
     * @param action 调用的关联字
     * @param requestId H5调用的ID
     * @param argument 参数字符串
     * @param callback 回调方法名
     */
    void invoke(String action, int requestId, String argument, String callback);
}

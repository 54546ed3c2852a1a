package com.belvatro.framework.network;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 推送注册管理器
 *
 */
public class PushManager {

    public interface IPulseListener {
        /**
         * 推送成功的相应
         * @param bcode  相应业务码
         * @param response  相应的response
         */
        void onPulseResponse(String bcode, JsonElement response);
    }

    /*业务码  与 心跳 PushUnit 的关系*/
    public static Map<String, PushUnit> PUSH_PARAMS_MAP = new HashMap<>();

    /*业务码  与 心跳 response 监听类 的关系（一个业务码 可有多个 listener）*/
    public static Map<String, LinkedList<IPulseListener>> PULSE_LISTENER_MAP = new HashMap<>();

    /**
     * 注册推送
     *
     * @param bcode
     * @param pushUnit
     * @param listener
     */
    public static void registPush(String bcode, PushUnit pushUnit, IPulseListener listener) {
        LinkedList<IPulseListener> listenerList = PULSE_LISTENER_MAP.get(bcode);
        if (listenerList == null) {
            listenerList = new LinkedList<>();
        }
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
            PULSE_LISTENER_MAP.put(bcode, listenerList);
        }
        PUSH_PARAMS_MAP.put(bcode, pushUnit);
    }

    /**
     * 注销推送
     *
     * @param bcode
     * @param listener
     */
    public static void unregistPush(String bcode, IPulseListener listener) {
        LinkedList<IPulseListener> listenerList = PULSE_LISTENER_MAP.get(bcode);
        if (listenerList != null && listenerList.contains(listener)) {
            listenerList.remove(listener);
            PULSE_LISTENER_MAP.put(bcode, listenerList);
        }

        if (listenerList != null && listenerList.size() == 0) {
            PUSH_PARAMS_MAP.put(bcode, null);
        }
    }

}

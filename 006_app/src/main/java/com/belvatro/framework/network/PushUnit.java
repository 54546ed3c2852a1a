package com.belvatro.framework.network;

import java.util.HashMap;
import java.util.Map;

/****************************************************************************************
 *
 * <p/>
 * 		推送 实体(业务码 与 业务码实体 的一一对应关系)
 *
 ****************************************************************************************/

public class PushUnit extends GsonEntity {
    public String bcode;
    public Map<String, String> note = new HashMap<>();

    private IPushUnitListener mPushUnitListener;

    public PushUnit(String bcode) {
        this.bcode = bcode;
    }

    public PushUnit(String bcode, Map<String, String> note) {
        this.bcode = bcode;
        this.note = note;
    }

    public PushUnit add(String key, String value) {
        this.note.put(key, value);
        return this;
    }

    /**
     * {@link IPushUnitListener}
     *
     * @param pushUnitListener
     */
    public void setPushUnitListener(IPushUnitListener pushUnitListener) {
        this.mPushUnitListener = pushUnitListener;
    }

    public IPushUnitListener getPushUnitListener() {
        return this.mPushUnitListener;
    }

    public interface IPushUnitListener {
        /**
         * 用户在每次请求时需要动态添加的参数
         *
         * @return 用户先需要添加的参数
         * <p/>
         * 返回数据为空或无",", 请自行做数据合法校验，如下：
         * <p/>
         * e.g. return "";
         * e.g. return "11";
         * e.g. return "11,22";
         * <p/>
         * 说明：
         * 返回一条记录的String，格式为“key,value”
         * 在请求中, 框架会将 key 和 value 添加到 PushUnit.note
         */
        String getRefreshPush();

        /**
         *
         * @return 是否在每次请求时需要动态添加参数
         */
        boolean onRefresh();
    }

}

/*
 * Constants shared by callers of the Wi-Fi functions: string argument keys, function ids offset
 * from 0xA0000, and result codes for check, connect, connect-with-UI and scan. Scan results fall
 * into ranges by value: negative values for start failures, 1 to 3 for finish and network state,
 * 0x10 to 0x13 for cloud checks, 0x100 and 0x101 for the security verdict, and 0x105 and 0x106 for
 * ARP. The scan items 1 to 4 pick which of these checks run.
 */
package com.tencent.tmsecurelite.moduleconst;

public class TmsWifiConst {
    /**
     * These keys only name values; nothing here fixes the type stored under each key.
     */
    public interface ArgKey {
        String CHANNEL_ID = "key_channel_id";
        String RESULT_CODE = "key_result_code";
        String SCAN_ITEM = "key_scan_item";
        String WIFI_INFOS = "key_wifi_infos";
        String WIFI_INFO = "key_wifi_info";
    }


    /**
     * Wi-Fi ids start at 0xA0001, which keeps them apart from the QQ/Pim ids based at 0xB0000.
     */
    private static final int FUNCTION_BASE = 0xA0000;

    public interface FunctionId {
        /**
         * 异步检测wifi安全的功能
         */
        int CHECK_WIFI = FUNCTION_BASE + 1;
        /**
         * 异步连接wifi的功能
         */
        int CONNECT_WIFI = FUNCTION_BASE + 2;
        /**
         * 异步带ui的连接wifi功能
         */
        int CONNECT_WIFI_WITH_UI = FUNCTION_BASE + 3;
        /**
         * 批量扫描wifi是否安全的功能
         */
        int SCAN_WIFI = FUNCTION_BASE + 4;
    }


    /**
     * 检测wifi安全，回调中对应的结果
     */
    public interface TMSLITE_CHECK_RESULT {
        /**
         * 成功回调
         */
        int FINISH_SUCCESS = 0;
        /**
         * 启动过程中失败：参数不对
         */
        int START_ERROR = -1;
        /**
         * 启动过程中失败：无网络
         */
        int START_NETWORK_ERROR = -2;
    }


    /**
     * 连接wifi时启动过程和结束过程中的错误码
     */
    public interface TMSLITE_CONNECT_RESULT {
        /**
         * In this group, start failures are negative and finish outcomes are zero or positive, so
         * the sign tells which phase produced the code.
         */
        int FINISH_SUCCESS = 0;        //成功回调
        int START_PARAM_ERROR = -1;         //start过程中失败：参数不对
        int START_CONFIG_INVALID = -2;      //start过程中失败：wifi配置不存在
        int START_SWITCH_CLOSED = -3;       //start过程中失败：wifi开关没开启
        int START_CONFIG_LIMIT = -4;        //start过程中失败：wifi配置数量超过限制了无法连接
        /**
         * The finish failures are not listed in numeric order: timeout is 1, wrong password 2,
         * weak signal 3 and router refusal 4.
         */
        int FINISH_CONNECT_TIMEOUT = 1;     //finish过程中失败：连接超时
        int FINISH_ROUTER_OVERLOAD = 4;     //finish过程中失败：路由器关闭或拒绝连接
        int FINISH_PASSWORD_ERROR = 2;      //finish过程中失败：密码错误
        int FINISH_ROUTER_ABNORMAL = 3;     //finish过程中失败：wifi信号弱
    }

    /**
     * 带UI连接wifi时启动过程和结束过程中的错误码
     */
    public interface TMSLITE_CONNECT_WITH_UI_RESULT {
        /**
         * Values below -100 keep these codes apart from the plain connect codes -1 to -4 when both
         * reach the same handler.
         */
        int START_PARAM_ERROR = -101;   //start过程中失败：参数不对
        int START_CONFIG_INVALID = -102;  //start过程中失败：wifi配置不存在
    }

    /**
     * 扫描wifi的返回值
     */
    public interface TMSLITE_SCAN_RESULT {
        /**
         * 扫描结束,该值是scanwifi中扫描过程中的值
         */
        int CHECK_FINISHED = 1;
        /**
         * 无网络可用，无法使用联网查询
         */
        int NETWORK_NOTAVILABLE = 2;
        /**
         * Approve版本没有网络情况
         */
        int NETWORK_NOTAVILABLE_APPROVE = 3;
        /**
         * 网络不可用
         */
        int START_NETWORK_ERROR = -3;
        /**
         * 目前无外接wifi, 获取不到扫描结果
         */
        int START_NO_WIFI = -2;
        /**
         * 扫描失败
         */
        int START_ERROR = -1;
        /**
         * 安全wifi
         */
        int SECURITY_SAFE = 0x100;
        /**
         * 可疑wifi
         */
        int SECURITY_DANGER = 0x101;
        /**
         * arp未遭到攻击
         */
        int ARP_OK = 0x105;
        /**
         * ARP攻击
         */
        int ARP_FAKE = 0x106;
        /**
         * 云检网络错误失败，无法联网查询
         */
        int CLOUND_CHECK_NETWORK_ERROR = 0x10;
        /**
         * 云检查没有伪基站
         */
        int CLOUND_CHECK_NO_FAKE = 0x11;
        /**
         * 云检DNS伪造
         */
        int CLOUND_CHECK_DNS_FAKE = 0x12;
        /**
         * 云检钓鱼伪造wifi
         */
        int CLOUND_CHECK_PHISHING_FAKE = 0x13;
    }

    /**
     * 扫描的检测项,int型
     */
    public interface TMSLITE_SCAN_ITEM {
        /**
         * 低版本，该结果会包括安全wifi和可疑wifi的检测
         */
        int ITEM_APPROVE = 0x01;
        /**
         * 云检测
         */
        int ITEM_CLOUD_CHECK = 0x02;
        /**
         * 安全检测
         */
        int ITEM_SECURITY = 0x03;
        /**
         * arp攻击检测
         */
        int ITEM_ARP = 0x04;
    }


}

/*
 * Collects device, app and network details to send with requests, all filled once in the
 * constructor from Build fields, SystemUtil, SystemTool and the current ModeManager2 mode.
 * toString serialises every field to JSON with Gson. toStringForHeader packs only the channel,
 * version code, network mode and operator into a compact pipe-separated string.
 */
package com.belvatro.framework.network;

import com.belvatro.framework.utils.SystemTool;
import com.belvatro.framework.utils.SystemUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import meri.pluginsdk.PluginContext2;

import app.resources.ModeManager2;

/**
 * 公共参数实体
 */
public class CommonParameters extends GsonEntity {

    /**
     * The constructor assigns each of these fields, so these initial values are replaced whenever
     * an instance is built.
     */
    public String IMEI = "1";
    public String market_channel = "2";
    public String product_model = "3";
    public String manufacturer = "4";
    public String sdk_version = "5";
    public String vname = "6";
    public String vcode = "7";
    public String net_type = "8";
    public int net_name = 1;
    public String id_ext = "";
    public String product_model_2 = "";
    public String IMSIS = "";

    public CommonParameters(PluginContext2 context2){
    	
    	android.content.Context applicationContext= context2.appContext;
        product_model_2 = android.os.Build.MODEL;
        product_model = android.os.Build.PRODUCT;
        manufacturer = android.os.Build.MANUFACTURER;
        sdk_version = String.valueOf(android.os.Build.VERSION.SDK_INT);
        vname = SystemUtil.getVersionNM(applicationContext);
        vcode = String.valueOf(SystemUtil.getVersionCD(applicationContext));
        IMEI = SystemUtil.getImei(applicationContext);

        market_channel = SystemTool.getChannel(applicationContext);
        net_type = ModeManager2.getMode().toString();
        net_name = SystemUtil.getDefaultOperator(applicationContext);
        id_ext = SystemUtil.getExtId(context2);
        ArrayList<String> imsiList = SystemUtil.getImsi(applicationContext);
        // At most two IMSIs are kept, joined by a pipe: [a, b, c] gives "a|b", and an empty list
        // leaves IMSIS as "".
        if(!imsiList.isEmpty()) {
            IMSIS = imsiList.get(0);
            if (imsiList.size() > 1) {
                IMSIS = IMSIS + "|" + imsiList.get(1);
            }
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this, CommonParameters.class);
    }

    public String toStringForHeader() {
        StringBuilder sb = new StringBuilder();
        // Example: channel "abc", vcode "12", net_type "M" and net_name 2 produce
        // "c|abc|v|12|nt|M|sp|2".
        sb.append("c").append("|").append(this.market_channel)
          .append("|").append("v").append("|").append(this.vcode)
          .append("|").append("nt").append("|").append(this.net_type)
          .append("|").append("sp").append("|").append(this.net_name);

        return sb.toString();
    }
}

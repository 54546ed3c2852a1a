/*
 * Drives the lottery prompt for plugin 501. enterLottery checks the app channel and a saved flag,
 * and asks the server for a draw result when the flag is 0. On a 200 result it stores flag 1 and
 * signals the host through sendCallbackToForeground. A flag already at 1 skips the request and
 * signals straight away. The entered field records whether showLottery has sent the show event
 * since the last enterLottery. createView builds the prompt; tapping its text opens the claim page
 * and closes the activity.
 */
package app.resources;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.network.RequestException;
import com.belvatro.framework.network.RequestManager;
import com.belvatro.framework.network.RequestUtil;
import com.belvatro.framework.network.SCRequest;
import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.utils.SystemTool;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.ctsecurity.model.net800.Net800LotteryDrawResultModel;

import java.util.LinkedHashMap;
import java.util.Map;

import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginContext2;

public class LotteryManager {
    private static LotteryManager instance;
    /**
     * Cleared on every enterLottery and set only by showLottery, and only when the foreground
     * plugin instance exists.
     */
    private boolean entered = false;

    public static LotteryManager getInstance() {
        if (instance == null){
            instance = new LotteryManager();
        }
        return instance;
    }

    public void enterLottery(){
        MyLog.D("LotteryUDManager","enterLottrey");
        entered = false;
        String channel = SystemTool.getChannel(PiInstance.getPiApplicationContext(501));
        // Only the "Liuliang800" channel takes part; any other channel, or an empty one, leaves
        // the method with no further effect.
        if(!TextUtils.isEmpty(channel) && "Liuliang800".equals(channel)){
            int lotteryStatus = LotteryPrefs.loadLotteryEnter();
            // 0 means no winning result has been stored yet. Any value other than 0 or 1 does
            // nothing.
            if(lotteryStatus == 0){
                String id = SystemUtil.getDeviceId(PiInstance.getPiApplicationContext(501));
                MyLog.D("LotteryUDManager","id" + id);
                // The request is skipped when no usable device id is available, including the
                // "UNKNOWN" placeholder.
                if(!TextUtils.isEmpty(id) && !"UNKNOWN".equals(id)) {
                    requestLotteryResult();
                }
            }
            else if(1 == lotteryStatus){
                sendCallbackToForeground();
            }
        }
    }

    public void requestLotteryResult() {
        RequestManager manager = RequestManager.getInstance();
        SCRequest request = null;
        // Posts request "4000" and parses the reply into the draw result model. Results and
        // failures come back through the two listeners below.
        request = new SCRequest<Net800LotteryDrawResultModel>("4000", Net800LotteryDrawResultModel.class, new Response.Listener<Net800LotteryDrawResultModel>(){

            @Override
            public void onResponse(Net800LotteryDrawResultModel res) {
                MyLog.D("LotteryUDManager","onResponse");
                if (res != null) {
                    MyLog.D("LotteryUDManager","checkValid res.result == " + res.n8Result);
                    // Only code 200 saves flag 1, so later enterLottery calls skip the request.
                    // Other codes and network errors leave the flag at 0, and the next entry asks
                    // again.
                    if (res.n8Result == 200) {
                        LotteryPrefs.saveLotteryEnter(1);
                        MyLog.D("LotteryUDManager","checkValid res.result == 200");
                        sendCallbackToForeground();
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyLog.D("LotteryUDManager","onErrorResponse");
            }

        });

        // LinkedHashMap iterates in insertion order, so "type" comes before "phone".
        Map<String, Object> param = new LinkedHashMap<String, Object>();
        param.put("type",0);
        param.put("phone","");
        request.addParam("common", RequestUtil.getCommonParams()).addParam("request", param);
        // A submit failure is only printed, and the saved flag stays unchanged.
        try {
            manager.submitRequest(request);
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }


    public void sendCallbackToForeground(){

        PluginCallback activeCallback = new PluginCallback() {
            @Override
            public boolean handleMessage(Message message){
                return false;
            }
        };
        MyLog.D("LotteryUDManager","sendCallbackToMyFore");
        Bundle bundle = new Bundle();
        bundle.putInt("todo", 32833552);
        // The bundle is sent through plugin 501's context; the second, empty bundle is passed in
        // and not read afterwards.
        PluginContext2 pluginContext = PiInstance.getPluginContext(501);
        PiInstance.getABPInstance(pluginContext).invoke(bundle, new Bundle());
    }

    /** True once the lottery desktop view was shown since the last enterLottery. */
    public boolean isLotteryShown() {
        return entered;
    }

    /** Shows the lottery desktop view 32833542 through plugin 501. */
    public void showLottery() {
        // The event goes out only when plugin 501 has an instance; otherwise entered stays false.
        com.belvatro.framework.base.AFPBase fg = PiInstance.getAFPInstance(501);
        if (fg != null) {
            entered = true;
            fg.sendEvent(32833542, new Bundle());
        }
    }

    /** The small lottery prompt: its text opens the claim page 32833633. */
    public uilib.components.DesktopBaseView createEnterView(final android.app.Activity activity) {
        return createView(activity, com.belvatro.security.R.string.lottery_enter_text);
    }

    /** The full prompt, with the notice that the prize must be claimed. */
    public uilib.components.DesktopBaseView createFullEnterView(final android.app.Activity activity) {
        return createView(activity, com.belvatro.security.R.string.lottery_notify_content);
    }

    /**
     * Shared by both prompt variants, which differ only in the string resource placed in the
     * TextView.
     */
    private uilib.components.DesktopBaseView createView(final android.app.Activity activity, int textId) {
        com.belvatro.security.plugin.ctsecurity.fg.ads.net800.view.LotteryView view =
                com.belvatro.security.plugin.ctsecurity.fg.ads.net800.view.LotteryView.getContentView(activity);
        android.widget.TextView text = new android.widget.TextView(activity);
        text.setText(textId);
        text.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The click checks the plugin's type before starting the claim page, and it
                // finishes the activity in every case, even when no page was started.
                com.belvatro.framework.base.AFPBase fg = PiInstance.getAFPInstance(501);
                if (fg instanceof meri.pluginsdk.ForegroundPlugin) {
                    ((meri.pluginsdk.ForegroundPlugin) fg).startIntent(new meri.pluginsdk.PluginIntent(32833633), false);
                }
                activity.finish();
            }
        });
        view.setContentView(text);
        return view;
    }
}

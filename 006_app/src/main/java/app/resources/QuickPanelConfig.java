/*
 * Builds the force-stop action chain used with AccessHelper. Each config is a JSON object with a
 * type, a chain number sn and an actionType, where 1 opens a screen and 2 clicks a button.
 * buildActions reads the configs from forceStopSolution (split on the pipe character) or from
 * defaultActionConfigs. It turns each config into an AccessHelper.Action. For steps 2 and 3 it
 * adds the system Settings app's own localized force-stop or confirm text to the button texts.
 * forceStopSolution is filled by a background task, so the call that posts the task usually still
 * uses the defaults.
 */
package app.resources;

import android.content.Context;
import android.content.res.Resources;

import com.tencent.qqpimsecure.plugin.processmanager.fg.PiProcessManager;

import java.util.ArrayList;

import meri.util.AccessHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按动作链序号定义一些按钮点击的配置信息类. 主要包括当前要执行哪种动作，按钮控件的特征
 */
public class QuickPanelConfig {
    /**
     * 后台获取的强行停止方案，多个动作配置以 | 分隔
     */
    static String forceStopSolution;

    /**
     * 动作类型的键名
     */
    static String typeKey = "type";

    /**
     * 动作链序号键名
     */
    static String snKey = "sn";

    /**
     * 按钮的类型
     */
    static String buttonClassKey = "buttonClass";

    /**
     * 动作类型
     */
    static String actionTypeKey = "actionType";

    /**
     * 是否可选的操作
     */
    static String optionalKey = "optional";

    /**
     * 事件类名
     */
    static String eventClassKey = "eventClass";

    /**
     * 事件类型
     */
    static String eventTypeKey = "eventType";

    /**
     * 监听包名
     */
    static String eventPackageKey = "eventPackage";

    /**
     * 需要查找的按钮文字
     */
    static String textKey = "text";

    /**
     * 本步操作的超时时间
     */
    static String overTimeKey = "overTime";

    /**
     * 默认的强行停止解决方案
     */
    static final String[] defaultActionConfigs = { /**
     * 打开应用程序管理页面<br>
     * sn 动作链序号，动作链起始位置为1<br>
     * buttonClass 按钮的控件类名<br>
     * eventClass 监听活动的类名
     * eventType 监听事件的类型
     * actionType 动作类型：1为打开程序界面，2为点击按钮
     * optional 是否可选动作
     * eventPackage 监听包名
     * overTime 本步操作的超时时间
     */
    "{\"type\":1,\"sn\":1,\"optional\":false,\"actionType\":1,\"eventPackage\":\"com.android.settings\"}",

	/** 强制停止按钮 **/
	"{\"type\":1,\"sn\":2,\"buttonClass\":\"android.widget.Button\",\"eventClass\":\"com.android.settings.applications.InstalledAppDetail\",\"text\":[\"结束运行\",\"强制停止\",\"强行停止\"],\"eventType\":32,\"actionType\":2,\"optional\":true,\"overTime\":2500}",
	
	/** 确定对话框 **/
	"{\"type\":1,\"sn\":3,\"buttonClass\":\"android.widget.Button\",\"eventClass\":\"Dialog\",\"text\":[\"确定\",\"是\"],\"eventType\":32,\"actionType\":2,\"optional\":true,\"overTime\":2500}"

    };
    
    /**
     * Aurora ROM 的强行停止解决方案
     */
    static final String[] auroraActionConfigs = {
        /**
         * 打开应用程序管理页面<br>
         * sn 动作链序号，动作链起始位置为1<br>
         * buttonClass 按钮的控件类名<br>
         * eventClass 监听活动的类名
         * eventType 监听事件的类型
         * actionType 动作类型：1为打开程序界面，2为点击按钮
         * optional 是否可选动作
         * eventPackage 监听包名
         * overTime 本步操作的超时时间
         */
        "{\"type\":1,\"sn\":1,\"eventType\":0,\"optional\":false,\"actionType\":1,\"eventPackage\":\"com.aurora.secure\"}",

    	/** 强制停止按钮 **/
    	"{\"type\":1,\"sn\":2,\"buttonClass\":\"android.widget.Button\",\"eventClass\":\"com.secure.activity.AppDetailActivity\",\"text\":[\"结束运行\",\"强制停止\",\"强行停止\"],\"eventType\":32,\"actionType\":2,\"optional\":true,\"overTime\":2500}",
    	
    	/** 确定对话框 **/
    	"{\"type\":1,\"sn\":3,\"buttonClass\":\"android.widget.Button\",\"eventClass\":\"aurora.app.AuroraAlertDialog\",\"text\":[\"确定\"],\"eventType\":32,\"actionType\":2,\"optional\":true,\"overTime\":2500}"
    
    };
    
    /**
     * Resource names tried in order in the Settings package; the first that resolves supplies the
     * text.
     */
    static final String[] forceStopLabels = { "force_stop", "finish_application" };
    static final String[] confirmLabels = { "confirm" };
    
    /**
     * Loads a string from the com.android.settings package by resource name, so button texts match
     * the device language. Returns null when the name does not resolve (identifier 0) or any
     * Throwable occurs, such as the package being absent.
     */
    static String getSettingsString(String label) {
        try {
            String packageName = "com.android.settings";
            Resources res = PiProcessManager.getInstance().getContext().getPackageManager().getResourcesForApplication(packageName);
            int id = res.getIdentifier(label, "string", packageName);
            if (id > 0) return res.getString(id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Returns the text of the first label that resolves, or null when none does.
     */
    static String getForceStopText() {
        String text = null;
        for (String label : forceStopLabels) {
            text = getSettingsString(label);
            if (text != null) break;
        }
        return text;
    }
    
    /**
     * Same lookup as getForceStopText over confirmLabels, which currently has one entry.
     */
    static String getConfirmText() {
        String text = null;
        for (String label : confirmLabels) {
            text = getSettingsString(label);
            if (text != null) break;
        }
        return text;
    }

    /**
     * 创建强行停止动作链
     * 
     * @param forceStopIntent
     *            第一步打开界面所用的参数
     * @return 返回强制停止的动作列表
     */
    public static ArrayList<AccessHelper.Action> buildActions(String forceStopIntent) {

        // Actions keep config order. An entry is dropped without notice when its type is not 1,
        // its actionType is neither 1 nor 2, or it fails to parse.
        ArrayList<AccessHelper.Action> list = new ArrayList<AccessHelper.Action>();

        String[] actionConfigs = defaultActionConfigs;
        // Every call made while the field is still null posts another task; the field is checked
        // again right after posting, and the worker thread has usually not run the task by then.
        if (forceStopSolution == null) {
            BackgroundWorker worker = (BackgroundWorker) PiProcessManager.getInstance().getPluginContext()
                    .getService(4);
            worker.addTask(new Runnable() {
                @Override
                public void run() {
                    Context context = PiProcessManager.getInstance().getContext();
                    DualSimManager sim = DualSimManager.getInstance(context);
                    forceStopSolution = sim.getDefaultSimName();
                }
            }, "getForceStopSolution");
        }
        if (forceStopSolution != null) {
            // For example, "A|B" gives two configs; a value made only of pipes splits to an empty
            // array and falls back to the defaults.
            actionConfigs = forceStopSolution.split("\\|");
            if (actionConfigs == null || actionConfigs.length == 0) actionConfigs = defaultActionConfigs;
        }

        for (int i = 0; i < actionConfigs.length; i++) {
            try {
                // action配置解析
                AccessHelper.Action action = new AccessHelper.Action();
                // A JSONException from any required key is caught at the loop's end, skipping only
                // this entry.
                JSONObject json = new JSONObject(actionConfigs[i]);
                if (1 != json.getInt(typeKey)) continue;

                int sn = json.getInt(snKey);
                int actionType = json.getInt(actionTypeKey);
                // type, sn, actionType and optional are required by every entry; missing ones drop
                // it.
                boolean isOptional = json.getBoolean(optionalKey);
                ArrayList<String> list2 = new ArrayList<String>();

                if (1 == actionType) {
                    String eventPackage = null;
                    // eventPackage is optional; when it is missing, the action is built with a
                    // null package.
                    try {
                        eventPackage = json.getString(eventPackageKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The opening step is the only one that uses the caller's forceStopIntent.
                    action = AccessHelper.Action.createText(forceStopIntent, eventPackage, isOptional);
                    list.add(action);

                } else if (2 == actionType) {
                    // actionType == 2--按钮点击事件
                    String buttonClass = json.getString(buttonClassKey);
                    // buttonClass, eventClass, eventType and overTime are required for click
                    // steps; text is optional.
                    String eventClass = json.getString(eventClassKey);
                    int eventType = json.getInt(eventTypeKey);
                    long overTime = json.getLong(overTimeKey);

                    JSONArray configsArray = null;
                    try {
                        configsArray = json.getJSONArray(textKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (eventClass != null) {
                        // 添加按钮文字，并补上系统设置中的本地化文字
                        if (configsArray != null) {
                            // For example, the default step 2 lists three texts; if Settings
                            // supplies a fourth distinct string it is appended, making four, while
                            // a duplicate is skipped.
                            for (int j = 0; j < configsArray.length(); j++)
                                list2.add(configsArray.get(j).toString());
                        }

                        // The localized extra is chosen by sn, not by the step's contents, so
                        // renumbering configs changes which text each step receives.
                        if (sn == 2) {
                            String text = getForceStopText();
                            if (text != null && !list2.contains(text)) list2.add(text);
                        }
                        else if (sn == 3) {
                            String text = getConfirmText();
                            if (text != null && !list2.contains(text)) list2.add(text);
                        }

                        action = AccessHelper.Action.createWithList(list2, buttonClass, eventClass,
                                eventType, isOptional);
                        // The per-step timeout from overTime is stored in the action's timestamp
                        // field.
                        action.timestamp = overTime;
                        list.add(action);
                    }

                }
            } catch (JSONException e) {
            }
        }

        return list;
    }

}

package app.resources;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;
import com.tencent.qqpimsecure.plugin.commontools.view.page.ToolPageNotifier;

import java.util.ArrayList;
import java.util.List;

import uilib.components.ToastUtil;

/**
 * 卡片工具类
 *
 */
public class ToolCardManager {


    /**
     * 查询卡片工具ID列表
     *
     * @return
     */
    public static List<Integer> fetchPendingIds() {
        // Stays null, not an empty list, when the plugin call fails or returns a null or empty id
        // list, so callers must null-check the result.
        List<Integer> pendingIds = null;
        Bundle inBundle = new Bundle();
        Bundle outBundle = new Bundle();
        inBundle.putInt("todo", 7799051);
        int result = PiCommonTools.getInstance().invokePlugin(119, inBundle, outBundle);
        // A non-zero return means the plugin call itself failed, and the output Bundle is then not
        // read.
        if (result == 0) {
            ArrayList<Integer> list = outBundle.getIntegerArrayList("mTxYbQ");
            if (!CollectionUtils.isEmpty(list)) {
                pendingIds = list;
            }
        }
        return pendingIds;
    }

    /**
     * 显示卡片添加结果
     *
     * @param context
     * @param success
     * @param toolName
     */
    public static void showAddCardResult(Context context, boolean success, String toolName) {
        if (success) {
            // The success string is a format pattern, and toolName fills its placeholder through
            // String.format.
            String text = ToolResourceProvider.getInstance().getString(R.string.card_add_success);
            ToastUtil.show(context, String.format(text, toolName));
        } else {
            ToastUtil.showWarning(context, ToolResourceProvider.getInstance().getString(R.string.toast_card_add_fail));
        }
    }

    /**
     * 添加卡片
     *
     * @param tool
     */
    public static int addCard(AppBaseCommonTool tool) {
        // Return codes: 0 means added, 1 means the plugin call failed, and 2 means the plugin
        // answered without reporting success.
        int errorCode = 1;
        Bundle inBundle = new Bundle();
        Bundle outBundle = new Bundle();
        inBundle.putInt("todo", 7799049);
        inBundle.putInt("S9Bgqg", tool.id);
        inBundle.putString("/UvsCQ", "url:" + tool.downloadUrl);
        inBundle.putString("mT0iWg", tool.name);

        // Type 1 selects the first text entry as the title. An empty title falls back to the tool
        // name on the next statement.
        String title = pickToolText(tool, 1);

        inBundle.putString("6y2phw", TextUtils.isEmpty(title) ? tool.name : title);
        // Type 2 prefers the second text entry. For example, [A, B] gives B and [A] gives A. An
        // empty list gives "".
        String detail = pickToolText(tool, 2);
        inBundle.putString("VEaCBQ", detail);

        if (!AppPrefs.isCardEverShownInMainpage(tool.id)) {
            // 如果之前未显示过该卡片，则添加新标记
            inBundle.putInt("jrYWgg", 3);
            inBundle.putInt("Ni7KzQ", R.drawable.home_tips_icon_new);
        }
        // toolType 1 sends flag 1 with the package name, a digest string and the extra info. Every
        // other type sends flag 0 and no package fields.
        if (tool.toolType == 1) {
            inBundle.putInt("mUA3CQ", 1);
            inBundle.putString("+JN2iw", tool.packageName);
            // These two package names get a fixed digest string instead of tool.packageMd5.
            if (tool.packageName.equals("com.tencent.wifimanager")) {
                inBundle.putString("e6Glfg", "00b1208638de0fcd3e920886d658daf6");
            } else if (tool.packageName.equals("com.kingroot.master")) {
                inBundle.putString("e6Glfg", "191240fcb048127db9110d1b30537fde");
            } else {
                inBundle.putString("e6Glfg", tool.packageMd5);
            }
            inBundle.putString("fAn5iQ", tool.extraInfo);
        } else {
            inBundle.putInt("mUA3CQ", 0);
        }
        if (PiCommonTools.getInstance().invokePlugin(119, inBundle, outBundle) != 0) {
            errorCode = 1;
        } else {
            // A missing success flag reads as false and yields code 2. Only a reported success
            // sets the shown flag.
            if (outBundle.getBoolean("SuZVbg", false)) {
                // 如果添加成功，则设置该卡片之前显示过
                AppPrefs.setCardEverShownInMainpage(tool.id);
                errorCode = 0;
            } else {
                errorCode = 2;
            }
        }
        return errorCode;
    }


    /**
     * Returns the title for type 1 and the detail text for any other type. A null or empty text
     * list gives "".
     */
    public static String pickToolText(AppBaseCommonTool tool, int type) {
        List<String> textList = tool.getTextList();
        String text = "";
        if (CollectionUtils.isEmpty(textList)) {
            text = "";
        } else {
            if (type == 1) {
                text = textList.get(0);
            } else {
                text = textList.size() > 1 ? textList.get(1) : textList.get(0);
            }
        }
        return text;
    }

    /**
     * 删除卡片
     *
     * @return 0 成功；1 调用失败；3 删除失败
     */
    public static int removeCard(int cardId) {
        // Stays 0 only when the plugin call succeeds and reports the removal. Otherwise it becomes
        // 1 or 3, as the Javadoc lists.
        int errorCode = 0;
        Bundle inBundle = new Bundle();
        Bundle outBundle = new Bundle();
        inBundle.putInt("todo", 7799050);
        inBundle.putInt("S9Bgqg", cardId);
        if (PiCommonTools.getInstance().invokePlugin(119, inBundle, outBundle) != 0) {
            errorCode = 1;
        } else if (outBundle.getBoolean("qopjmA", false)) {
            // 如果删除成功，则设置该卡片之前显示过
            AppPrefs.setCardEverShownInMainpage(cardId);
        } else {
            errorCode = 3;
        }
        return errorCode;
    }

    /**
     * Removes the cards one at a time and counts only those whose removeCard returned 0. A failure
     * does not stop the loop, and a null or empty list returns 0.
     */
    public static int removeCards(List<AppBaseCommonTool> list) {
        int cont = 0;
        if (!CollectionUtils.isEmpty(list)) {
            for (AppBaseCommonTool tool : list) {
                int result = removeCard(tool.id);
                if (result == 0) {
                    cont++;
                }
            }

        }
        return cont;
    }


    /**
     * 工具移除提示信息
     * @param issuccess
     * @param toolName
     */
    public static void showRemoveResult(boolean issuccess, String toolName) {
    	// Passing code 0 selects the plain failure toast, without an error number.
    	showRemoveResultWithCode(issuccess,0,toolName);
    }
    /**
     * 工具移除提示信息
     * @param issuccess
     * @param errorCode
     * @param toolName
     */
    public static void showRemoveResultWithCode(boolean issuccess, int errorCode, String toolName) {
        // Success goes to ToolPageNotifier instead of a toast. Failures use the application
        // context, so no Context parameter is needed.
        if (issuccess) {
            ToolPageNotifier.getInstance().notifyToolRemoved(toolName);
        } else {
        	if(errorCode == 0){
        		 ToastUtil.show(PiCommonTools.getApplicationContext(),
                         ToolResourceProvider.getInstance().getString(R.string.toast_card_remove_fail));
        	}else{
        		// A non-zero code, such as 3 from removeCard, is formatted into the failure
        		// message.
        		ToastUtil.show(PiCommonTools.getApplicationContext(),
                        String.format(ToolResourceProvider.getInstance().getString(R.string.toast_card_remove_fail_error_code), errorCode));
        	}

        }
    }


    public static void notifyCacheUpdate(int id) {
        // Event 5003 on "topic_update_cache" carries the tool id as its object. ToolLauncher calls
        // this for silent installs.
        EventCenter.getInstance().send("topic_update_cache", 5003, 0, 0, id);
    }

}

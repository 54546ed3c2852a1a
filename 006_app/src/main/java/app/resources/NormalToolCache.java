package app.resources;

import android.os.Bundle;

import com.tencent.qqpimsecure.plugin.commontools.ToolConstants;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppNormalTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue's normal tools as the pages and helpers ask for them on "topic_get_cache_data":
 * 2001 posts the visible tools as a "topic_cache_changed" CACHE_NORMAL_TOOLS event, 2003 writes
 * all tools and 2008 (arg1 1: the visible ones) writes them under "tool_list" into the Bundle
 * sent, and 2004 / 2006 write the tool with the id "SrT10A" or the package "C+nflw" under "tool".
 * "topic_update_cache" 5001 reloads them from ToolDao and posts them again. The counterpart
 * of ToolCacheManager, which keeps the upgrade tools.
 */
public class NormalToolCache implements EventListener {
    private static NormalToolCache instance;
    private final String[] topics = {"topic_get_cache_data", "topic_update_cache"};
    private final List<AppNormalTool> tools = new ArrayList<AppNormalTool>();
    private boolean loaded;

    public static synchronized NormalToolCache getInstance() {
        if (instance == null) {
            instance = new NormalToolCache();
        }
        return instance;
    }

    public void register() {
        EventCenter.getInstance().addListener(this, topics);
    }

    public void unregister() {
        EventCenter.getInstance().removeListener(this, topics);
    }

    @Override
    public void onEvent(String event, int id, int arg1, int arg2, Object data) {
        if ("topic_get_cache_data".equals(event)) {
            switch (id) {
                case 2001:
                    EventCenter.getInstance().post("topic_cache_changed", ToolConstants.CACHE_NORMAL_TOOLS, 0, 0,
                            getTools(true));
                    break;
                case 2003:
                    putList(data, getTools(false));
                    break;
                case 2008:
                    putList(data, getTools(arg1 == 1));
                    break;
                case 2004:
                case 2006:
                    if (data instanceof Bundle) {
                        Bundle b = (Bundle) data;
                        AppNormalTool tool = findTool(b.getInt("SrT10A", -1), b.getString("C+nflw"));
                        if (tool != null) {
                            b.putParcelable("tool", tool);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if ("topic_update_cache".equals(event) && id == 5001) {
            reload();
            EventCenter.getInstance().post("topic_cache_changed", ToolConstants.CACHE_NORMAL_TOOLS, 0, 0,
                    getTools(true));
        }
    }

    private void putList(Object data, ArrayList<AppNormalTool> list) {
        if (data instanceof Bundle) {
            ((Bundle) data).putParcelableArrayList("tool_list", list);
        }
    }

    /** A copy of the tools; visibleOnly leaves out the hidden ones. */
    public ArrayList<AppNormalTool> getTools(boolean visibleOnly) {
        synchronized (tools) {
            if (!loaded) {
                reload();
            }
            ArrayList<AppNormalTool> list = new ArrayList<AppNormalTool>();
            for (AppNormalTool tool : tools) {
                if (tool != null && (!visibleOnly || tool.isVisible)) {
                    list.add(tool);
                }
            }
            return list;
        }
    }

    /** The tool with this id, or else with this package; null when there is none. */
    public AppNormalTool findTool(int id, String packageName) {
        for (AppNormalTool tool : getTools(false)) {
            if (tool.id == id || (packageName != null && packageName.equals(tool.packageName))) {
                return tool;
            }
        }
        return null;
    }

    private void reload() {
        List<AppNormalTool> fresh = EntityToolConverter.toNormalTools(ToolDao.queryNormalTools());
        synchronized (tools) {
            tools.clear();
            if (fresh != null) {
                tools.addAll(fresh);
            }
            loaded = true;
        }
    }
}

/*
 * Keeps an in-memory list of AppUpgradeTool that is loaded from ToolStore and served through
 * EventCenter topics. register() must run first, because it creates and fills the list before
 * subscribing to the three topics, and every method locks on that list. A list arriving on the
 * data-source topic replaces both the cache and the stored copy. It then adds cards, queues
 * silent-download candidates and may show an upgrade notification. Every change posts
 * "topic_cache_changed" carrying only the tools that pass isValidTool.
 */
package app.resources;

import android.os.Bundle;

import com.tencent.qqpimsecure.plugin.commontools.ToolConstants;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppNormalTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppUpgradeTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ToolCacheManager implements EventListener {
  /**
   * Created lazily by the synchronized getInstance, so there is only one instance.
   */
  private static ToolCacheManager instance = null;
  /**
   * Stays null until ensureLoaded runs. The list object is also the lock, so it is only cleared
   * and refilled, never replaced.
   */
  private List<AppUpgradeTool> tools = null;
  private String[] topicEvents = new String[] {
      "topic_get_cache_data",
      "topic_update_cache",
      "topic_data_source_changed"
  };

  private ToolCacheManager(){

  }

  public static synchronized ToolCacheManager getInstance(){
    if(instance == null){
      instance = new ToolCacheManager();
    }
    return instance;
  }

  /**
   * Loads before subscribing, so no event handler meets a null list.
   */
  public void register(){
    ensureLoaded();
    EventCenter.getInstance().addListener(this, this.topicEvents);
  }

  @Override
  public void onEvent(String event, int param, int property, int errorCode, Object arg) {
    if(event.equals("topic_get_cache_data")){
      dispatchEvent(param, arg, property);
    }else if(event.equals("topic_update_cache")){
      // Other param values on the update topic are ignored.
      if(param == 5001){
        reloadFromDb();
        postCacheChanged();
      }
    }else if(event.equals("topic_data_source_changed")){
      if(param == 6002){
        handleToolList(arg);
      }
    }
  }

  /**
   * Answers a request by writing into the caller's Bundle. 2005 looks up one tool by id or package
   * and stores the result, possibly null, under "tool". 2002 only rebroadcasts the cache. 2007
   * fills "tool_list".
   */
  private void dispatchEvent(int param, Object arg, int property){
    Bundle b;
    switch(param){
      case 2005:
        if(arg != null && (arg instanceof Bundle)){
          b = (Bundle)arg;
          int toolId = b.getInt("SrT10A", 0);
          String pkg = b.getString("C+nflw");
          AppUpgradeTool aut = findTool(toolId, pkg == null ? "" : pkg);
          b.putParcelable("tool", aut);
        }
        break;
      case 2002:
        postCacheChanged();
        break;
      case 2007:
        if(arg != null && (arg instanceof Bundle)){
          // property 1 asks for the visible tools only
          boolean visibleOnly = false;
          visibleOnly = property == 1;
          List<AppUpgradeTool> toolList;
          if(visibleOnly){
            toolList = getVisibleTools();
          }else{
            toolList = copyTools();
          }
          b = (Bundle)arg;
          // A list is always put under the key, empty when nothing matches.
          ArrayList<AppUpgradeTool> tools = new ArrayList<AppUpgradeTool>();
          if(!CollectionUtils.isEmpty(toolList)){
            tools.addAll(toolList);
          }
          b.putParcelableArrayList("tool_list", tools);
        }
        break;
    }
  }

  /**
   * Returns a snapshot, so the caller can iterate it without holding the lock.
   */
  private ArrayList<AppUpgradeTool> copyTools(){
    synchronized(this.tools){
      ArrayList<AppUpgradeTool> tools = new ArrayList<AppUpgradeTool>();
      tools.addAll(this.tools);
      return tools;
    }
  }

  /**
   * A null argument is ignored entirely, while an empty list wipes both the cache and the store. A
   * non-List argument fails the cast with ClassCastException.
   */
  private void handleToolList(Object o){
    if(o != null){
      List<AppUpgradeTool> tools = (List<AppUpgradeTool>)o;
      if(CollectionUtils.isEmpty(tools)){
        synchronized(this.tools){
          this.tools.clear();
          ToolStore.clearAll();
          postCacheChanged();
        }
      }else{
        synchronized(this.tools){
          this.tools.clear();
          this.tools.addAll(tools);
          // The store is rewritten inside the lock, so the memory copy and the stored copy are
          // replaced together.
          ToolStore.saveAll(this.tools);
        }
        postCacheChanged();
        List<AppBaseCommonTool> silentTools = new ArrayList<AppBaseCommonTool>();
        List<AppBaseCommonTool> cardTools = new ArrayList<AppBaseCommonTool>();
        // Iterates the incoming list, not the cache.
        for(AppUpgradeTool tool : tools){
          if(tool.isSilentDownload){
            silentTools.add(tool);
          }
          // A card is added only for a tool with upgradeType 1 at pluginLevel 0 whose cached
          // normal tool has cardStatus 2 or 3.
          if(tool.upgradeType == 1 && tool.pluginLevel == 0){
            AppNormalTool nt = ToolCacheHelper.getCachedNormalTool(tool.id, tool.packageName);
            if(nt != null && (nt.cardStatus == 3 || nt.cardStatus == 2)){
              cardTools.add(tool);
            }
          }
        }
        if(!CollectionUtils.isEmpty(cardTools)){
          for(AppBaseCommonTool toolx : cardTools){
            ToolCardManager.addCard(toolx);
          }
        }
        if(!CollectionUtils.isEmpty(silentTools)){
          TopicInstallManager.getInstance().addUpgradeCandidates(silentTools);
        }
        int tipCount = 0;
        AppUpgradeTool exampleTool = null;
        // Counts valid tools with tipsType 1, and exampleTool ends as the last match. For example,
        // three such tools give a count of 3 with the third tool as the example.
        for(AppUpgradeTool tool : tools){
          if(isValidTool(tool) && tool.tipsType == 1){
            tipCount += 1;
            exampleTool = tool;
          }
        }
        if(tipCount > 0){
          ToolNotifier.showUpgradeNotification(tipCount, exampleTool);
        }
      }
    }
  }

  /**
   * True only when pluginLevel is 0, the tool is visible, the plugin flag is not set, and it is
   * not the case that the cloud switch is off while root is needed.
   */
  private boolean isValidTool(AppUpgradeTool tool){
    if(tool.pluginLevel == 0){
      if(tool.isVisible){
        if(!PluginToolHelper.isCloudSwitchOn() && tool.isNeedRoot){
          return false;
        }else{
          return !PluginToolHelper.isPluginFlagSet(tool);
        }
      }else{
        return false;
      }
    }else{
      return false;
    }
  }

  private void ensureLoaded(){
    if(this.tools == null){
      this.tools = new ArrayList<AppUpgradeTool>();
      reloadFromDb();
    }
  }

  private void reloadFromDb(){
    List<AppUpgradeTool> toolFromDb = ToolStore.loadAll();
    synchronized(this.tools){
      this.tools.clear();
      if(!CollectionUtils.isEmpty(toolFromDb)){
        this.tools.addAll(toolFromDb);
      }
    }
  }

  /**
   * A tool matches when its id is equal or its package name is equal ignoring case, and the first
   * match in list order wins. So a search by package alone works only when the id matches no
   * entry.
   */
  public AppUpgradeTool findTool(int id, String pkg){
    if(pkg == null){
      pkg = "";
    }
    synchronized(this.tools){
      Iterator it = this.tools.iterator();
      do{
        AppUpgradeTool aut;
        do{
          if(!it.hasNext()){
            return null;
          }
          aut = (AppUpgradeTool)it.next();
        }while(aut.id != id && !aut.packageName.equalsIgnoreCase(pkg));
        return aut;
      }while(true);
    }
  }

  /**
   * Posts a change only when an entry was actually removed.
   */
  public void removeTool(int id, String pkg){
    pkg = pkg == null ? "" : pkg;
    if(removeToolInternal(id, pkg) > 0){
      postCacheChanged();
    }
  }

  /**
   * Posts UPGRADE_CACHE_EMPTY whenever no valid tools remain, whether or not anything was removed,
   * and posts no ordinary change event.
   */
  public void removeToolAndNotify(int id, String pkg){
    pkg = pkg == null ? "" : pkg;
    removeToolInternal(id, pkg);
    if(getVisibleTools().size() == 0){
      EventCenter.getInstance().post("topic_cache_changed", ToolConstants.CACHE_UPGRADE_TOOLS,
          ToolConstants.UPGRADE_CACHE_EMPTY, 0, null);
    }
  }

  public void refresh(){
    postCacheChanged();
  }

  /**
   * Removes at most one entry, using the same id-or-package rule as findTool. It deletes the entry
   * from the store and then from the list, and returns 1 or 0.
   */
  private int removeToolInternal(int id, String pkg){
    synchronized(this.tools){
      Iterator it = this.tools.iterator();
      do{
        AppUpgradeTool aut;
        do{
          if(!it.hasNext()){
            return 0;
          }
          aut = (AppUpgradeTool)it.next();
        }while(aut.id != id && !aut.packageName.equalsIgnoreCase(pkg));
        ToolStore.deleteTool(aut);
        it.remove();
        return 1;
      }while(true);
    }
  }

  /**
   * Listeners receive a fresh list of the valid tools, not the cache itself.
   */
  private void postCacheChanged(){
    List<AppUpgradeTool> list = getVisibleTools();
    EventCenter.getInstance().post("topic_cache_changed", ToolConstants.CACHE_UPGRADE_TOOLS, 0, 0, list);
  }

  private List<AppUpgradeTool> getVisibleTools(){
    List<AppUpgradeTool> list = new ArrayList<AppUpgradeTool>();
    synchronized(this.tools){
      Iterator it = this.tools.iterator();
      do{
        if(!it.hasNext()){
          break;
        }
        AppUpgradeTool t = (AppUpgradeTool)it.next();
        if(isValidTool(t)){
          list.add(t);
        }
      }while(true);
    }
    return list;
  }

}

/*
 * Persists upgrade tools through ToolDao, using EntityToolConverter on the way out and
 * ToolEntityConverter on the way in.
 */
package app.resources;

import android.content.ContentProviderOperation;

import com.tencent.qqpimsecure.plugin.commontools.model.app.AppUpgradeTool;

import java.util.ArrayList;
import java.util.List;

public class ToolStore {
  public static List<AppUpgradeTool> loadAll(){
    List<UpgradeToolInfo> utis = ToolDao.queryUpgradeTools();
    // Returns null when there are no rows; reloadFromDb then leaves the cache empty.
    return CollectionUtils.isEmpty(utis) ? null : EntityToolConverter.toUpgradeTools(utis);
  }
  
  public static boolean deleteTool(AppUpgradeTool tool) {
    return tool == null ? false : ToolDao.deleteUpgradeTool(tool.id);
  }
  
  public static void clearAll() {
    ToolDao.clearUpgradeTools();
  }
  
  public static void saveAll(List<AppUpgradeTool> list) {
    // A null list leaves the store untouched, while an empty list only clears it.
    if(list != null){
      ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
      // The clear and the inserts go into one operation batch and are applied in a single call.
      ToolDao.clearUpgradeToolsBatch(ops);
      ToolDao.insertUpgradeTools(ToolEntityConverter.toUpgradeEntities(list), ops);
      ToolDao.applyOperations(ops);
    }
  }
}

/*
 * Reduces an AppNormalTool to a ToolSummary holding its id, local version, package and a level
 * code.
 */
package app.resources;

import com.tencent.qqpimsecure.plugin.commontools.model.app.AppNormalTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ToolSummaryConverter {
  public static ToolSummary toSummary(AppNormalTool anti){
    if(anti == null){
      return null;
    }
    ToolSummary to = new ToolSummary();
    to.id = anti.id;
    // Takes the locally installed version, not versionCode.
    to.version = anti.localVersionCode;
    to.pkg = anti.packageName;
    to.level = mapLevelCode(anti.pluginLevel);
    return to;
  }
  
  public static List<ToolSummary> toSummaries(List<AppNormalTool> list){
    if(CollectionUtils.isEmpty(list)){
      return null;
    }
    List<ToolSummary> result = new ArrayList<ToolSummary>();
    Iterator it = list.iterator();
    while(it.hasNext()){
      AppNormalTool anti = (AppNormalTool)it.next();
      // A null element yields a null entry.
      result.add(toSummary(anti));
    }
    return result;
  }
  
  /**
   * Maps 1 to 11 and 2 to 12, and any other value to 10; for example 0 or 7 gives 10.
   */
  public static int mapLevelCode(int kind) {
    if(kind == 1){
      return 11;
    }else if(kind == 2){
      return 12;
    }else{
      return 10;
    }
  }
}

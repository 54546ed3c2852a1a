/*
 * Converts stored tool records into the plugin's AppNormalTool and AppUpgradeTool models. Each
 * single-record converter builds a fresh model, runs copyToBase for the fields both kinds share,
 * then fills the fields of its own kind. The list converters apply that converter to every element
 * in order. Integer kind codes pass through the map*KindBack helpers, which keep only the codes
 * they test for and return 0 for anything else, while semicolon-joined strings and int flags are
 * decoded by ValueCodec.
 */
package app.resources;

import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppNormalTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppUpgradeTool;

import java.util.ArrayList;
import java.util.List;

public class EntityToolConverter {
  /**
   * Fills the shared fields of an existing model in place; if either argument is null nothing is
   * written and the model keeps its defaults. NormalToolInfo and UpgradeToolInfo records reach it
   * through their ToolInfo part.
   */
  private static void copyToBase(ToolInfo ti, AppBaseCommonTool aut){
    if(ti == null || aut == null){
      return;
    }
    aut.id = ti.id;
    aut.packageName = ti.pkg;
    aut.name = ti.name;
    aut.fullName = ti.fullName;
    aut.versionCode = ti.versionCode;
    aut.versionName = ti.versionName;
    aut.pluginLevel = mapLevelKindBack(ti.pluginLevel);
    aut.packageType = mapSourceKindBack(ti.packageType);
    aut.dependence = ValueCodec.splitSemicolon(ti.dependence);
    aut.packageMd5 = ti.packageMd5;
    aut.packageSize = ti.packageSize;
    aut.downloadUrl = ti.downloadUrl;
    aut.downloadNum = ti.downloadNum;
    aut.iconUrl = ti.iconUrl;
    aut.detailStyle = mapFlagKindBack(ti.detailStyle);
    aut.detail1Feature = ti.detail1Feature;
    aut.detail1Summary = ti.detail1Summary;
    aut.detail1ImageUrls = ValueCodec.splitSemicolon(ti.detail1ImageUrls);
    aut.detail1BigImageUrls = ValueCodec.splitSemicolon(ti.detail1BigImageUrls);
    aut.detail2ImageUrls = ValueCodec.splitSemicolon(ti.detail2ImageUrls);
    aut.detail2Summary = ValueCodec.splitSemicolon(ti.detail2Summary);
    aut.isNeedRoot = ValueCodec.intToBool(ti.isNeedRoot);
    aut.isWrapWithHost = ValueCodec.intToBool(ti.isWrapWithHost);
    aut.isVisible = ValueCodec.intToBool(ti.isVisible);
    // the pages show a tool that is online and not hidden: a stored tool is in the catalogue
    aut.onlineStatus = 1;
    aut.hideFlag = aut.isVisible ? 0 : 1;
    aut.creationTime = ti.creationTime;
    aut.tipsType = mapStatusKindBack(ti.tipsType);
    aut.filterId = ti.filterId;
    aut.cardStatus = ti.cardStatus;
    aut.tagType = ti.tagType;
    aut.cardAddType = ti.cardAddType;
    aut.jumpFunctionId = ti.jumpFunctionId;
  }
  
  public static AppNormalTool toNormalTool(NormalToolInfo nti){
    if(nti == null){
      return null;
    }
    AppNormalTool anti = new AppNormalTool();
    // Shared fields go first, then the fields that only a normal tool has.
    copyToBase(nti, anti);
    anti.installed = ValueCodec.intToBool(nti.isInstalled);
    anti.compatibleType = mapPlatformKindBack(nti.compatibleType);
    anti.isSilentDownload = ValueCodec.intToBool(nti.isSilentDownload);
    anti.netWorkType = mapScopeKindBack(nti.netWorkType);
    anti.addType = mapNoneKindBack(nti.addType);
    anti.localVersionCode = nti.localVersionCode;
    anti.localVersionName = nti.localVersionName;
    return anti;
  }
  
  public static AppUpgradeTool toUpgradeTool(UpgradeToolInfo uti){
    if( uti == null){
      return null;
    }
    AppUpgradeTool aut = new AppUpgradeTool();
    copyToBase(uti, aut);
    aut.netWorkType = mapScopeKindBack(uti.netWorkType);
    aut.isSilentDownload = ValueCodec.intToBool(uti.isSilentDownload);
    aut.upgradeType = mapToggleKindBack(uti.upgradeType);
    return aut;
  }
  
  /**
   * Returns null, not an empty list, when the input is null or empty; a null element becomes a
   * null entry, because toNormalTool returns null for it.
   */
  public static List<AppNormalTool> toNormalTools(List<NormalToolInfo> list){
    if(CollectionUtils.isEmpty(list)){
      return null;
    }
    List<AppNormalTool> amis = new ArrayList<AppNormalTool>();
    for(NormalToolInfo anti : list){
      amis.add(toNormalTool(anti));
    }
    return amis;
  }
  
  /**
   * Same contract as toNormalTools: null for a null or empty input, and one entry per element,
   * including null entries.
   */
  public static List<AppUpgradeTool> toUpgradeTools(List<UpgradeToolInfo> list){
    if(CollectionUtils.isEmpty(list)){
      return null;
    }
    List<AppUpgradeTool> amis = new ArrayList<AppUpgradeTool>();
    for(UpgradeToolInfo aut : list){
      amis.add(toUpgradeTool(aut));
    }
    return amis;
  }
  
  /**
   * Codes 1 and 2 pass through unchanged; any other value, such as 3 or -1, becomes 0.
   * mapLevelKindBack and mapPlatformKindBack follow the same rule.
   */
  public static int mapSourceKindBack(int kind) {
    if(kind == 1){
      return 1;
    }else if(kind == 2){
      return 2;
    }else{
      return 0;
    }
  }
  
  public static int mapLevelKindBack(int kind) {
    if(kind == 1){
      return 1;
    }else if(kind == 2){
      return 2;
    }else{
      return 0;
    }
  }
  
  /**
   * Only 1 survives; any other value, such as 2, becomes 0. The scope, toggle and status helpers
   * behave the same way.
   */
  public static int mapFlagKindBack(int kind) {
    if(kind == 1){
      return 1;
    }else{
      return 0;
    }
  }
  
  public static int mapPlatformKindBack(int kind) {
    if(kind == 1){
      return 1;
    }else if(kind == 2){
      return 2;
    }else{
      return 0;
    }
  }
  
  public static int mapScopeKindBack(int kind) {
    if(kind == 1){
      return 1;
    }else{
      return 0;
    }
  }
  
  /**
   * Yields 0 whatever kind is passed in, so a normal tool's addType is always 0.
   */
  public static int mapNoneKindBack(int kind) {
    return 0;
  }
  
  public static int mapToggleKindBack(int kind) {
    if(kind == 1){
      return 1;
    }else{
      return 0;
    }
  }
  
  public static int mapStatusKindBack(int kind) {
    if(kind == 1){
      return 1;
    }else{
      return 0;
    }
  }
}

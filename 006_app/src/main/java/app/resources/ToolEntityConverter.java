/*
 * Converts app-side tool models back into stored records, the reverse of EntityToolConverter. A
 * shared private step copies the common fields, and each public converter then adds the fields of
 * its own subtype. The list converters skip null elements. String lists are joined with
 * ValueCodec.join, booleans become 1/0, and codes are normalised by mapping methods that keep the
 * known values and turn every other value into 0.
 */
package app.resources;

import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppNormalTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppUpgradeTool;

import java.util.ArrayList;
import java.util.List;

public class ToolEntityConverter {
  /**
   * Does nothing if either side is null.
   */
  private static void copyBaseFields(AppBaseCommonTool aut, ToolInfo ti){
    if(aut == null || ti == null){
      return;
    }
    ti.id = aut.id;
    ti.pkg = aut.packageName;
    ti.name = aut.name;
    ti.fullName = aut.fullName;
    ti.versionCode = aut.versionCode;
    ti.versionName = aut.versionName;
    ti.pluginLevel = mapLevelKind(aut.pluginLevel);
    ti.packageType = mapSourceKind(aut.packageType);
    // join adds the separator after every item, so ["a","b"] is stored as "a;b;", and a null or
    // empty list is stored as null. Splitting "a;b;" later gives [a, b] again, because
    // String.split drops trailing empty parts.
    ti.dependence = ValueCodec.join(aut.dependence);
    ti.packageMd5 = aut.packageMd5;
    ti.packageSize = aut.packageSize;
    ti.downloadUrl = aut.downloadUrl;
    ti.downloadNum = aut.downloadNum;
    ti.iconUrl = aut.iconUrl;
    ti.detailStyle = mapFlagKind(aut.detailStyle);
    ti.detail1Feature = aut.detail1Feature;
    ti.detail1Summary = aut.detail1Summary;
    ti.detail1ImageUrls = ValueCodec.join(aut.detail1ImageUrls);
    ti.detail1BigImageUrls = ValueCodec.join(aut.detail1BigImageUrls);
    ti.detail2ImageUrls = ValueCodec.join(aut.detail2ImageUrls);
    ti.detail2Summary = ValueCodec.join(aut.detail2Summary);
    ti.isNeedRoot = ValueCodec.boolToInt(aut.isNeedRoot);
    ti.isWrapWithHost = ValueCodec.boolToInt(aut.isWrapWithHost);
    ti.isVisible = ValueCodec.boolToInt(aut.isVisible);
    ti.creationTime = aut.creationTime;
    ti.tipsType = mapStatusKind(aut.tipsType);
    ti.filterId = aut.filterId;
    ti.cardStatus = aut.cardStatus;
    ti.tagType = aut.tagType;
    ti.cardAddType = aut.cardAddType;
    ti.jumpFunctionId = aut.jumpFunctionId;
  }
  
  public static NormalToolInfo toNormalEntity(AppNormalTool anti){
    if(anti == null){
      return null;
    }
    NormalToolInfo nti = new NormalToolInfo();
    copyBaseFields(anti, nti);
    nti.isInstalled = ValueCodec.boolToInt(anti.installed);
    nti.compatibleType = mapPlatformKind(anti.compatibleType);
    nti.isSilentDownload = ValueCodec.boolToInt(anti.isSilentDownload);
    nti.netWorkType = mapScopeKind(anti.netWorkType);
    // mapNoneKind always returns 0, so addType is always stored as 0.
    nti.addType = mapNoneKind(anti.addType);
    nti.localVersionCode = anti.localVersionCode;
    nti.localVersionName = anti.localVersionName;
    return nti;
  }
  
  public static UpgradeToolInfo toUpgradeEntity(AppUpgradeTool aut){
    if( aut == null){
      return null;
    }
    UpgradeToolInfo uti = new UpgradeToolInfo();
    copyBaseFields(aut, uti);
    uti.netWorkType = mapScopeKind(aut.netWorkType);
    uti.isSilentDownload = ValueCodec.boolToInt(aut.isSilentDownload);
    // Only an upgradeType of 1 is kept; every other value is stored as 0.
    uti.upgradeType = mapToggleKind(aut.upgradeType);
    return uti;
  }
  
  /**
   * Returns null for a null or empty input. Null elements are skipped, so the result can be
   * shorter than the input, or empty but not null.
   */
  public static List<NormalToolInfo> toNormalEntities(List<AppNormalTool> list){
    if(CollectionUtils.isEmpty(list)){
      return null;
    }
    List<NormalToolInfo> amis = new ArrayList<NormalToolInfo>();
    for(AppNormalTool anti : list){
      if(anti != null){
        amis.add(toNormalEntity(anti));
      }
    }
    return amis;
  }
  
  public static List<UpgradeToolInfo> toUpgradeEntities(List<AppUpgradeTool> list){
    if(CollectionUtils.isEmpty(list)){
      return null;
    }
    List<UpgradeToolInfo> amis = new ArrayList<UpgradeToolInfo>();
    for(AppUpgradeTool aut : list){
      if(aut != null){
        amis.add(toUpgradeEntity(aut));
      }
    }
    return amis;
  }
  
  /**
   * Codes 1 and 2 pass through unchanged, and any other value becomes 0.
   */
  public static int mapSourceKind(int kind) {
    if(kind == 1){
      return 1;
    }else if(kind == 2){
      return 2;
    }else{
      return 0;
    }
  }
  
  public static int mapLevelKind(int kind) {
    if(kind == 1){
      return 1;
    }else if(kind == 2){
      return 2;
    }else{
      return 0;
    }
  }
  
  public static int mapFlagKind(int kind) {
    if(kind == 1){
      return 1;
    }else{
      return 0;
    }
  }
  
  public static int mapPlatformKind(int kind) {
    if(kind == 1){
      return 1;
    }else if(kind == 2){
      return 2;
    }else{
      return 0;
    }
  }
  
  public static int mapScopeKind(int kind) {
    if(kind == 1){
      return 1;
    }else{
      return 0;
    }
  }
  
  /**
   * Always returns 0, whatever the argument.
   */
  public static int mapNoneKind(int kind) {
    return 0;
  }
  
  public static int mapToggleKind(int kind) {
    if(kind == 1){
      return 1;
    }else{
      return 0;
    }
  }
  
  public static int mapStatusKind(int kind) {
    if(kind == 1){
      return 1;
    }else{
      return 0;
    }
  }
}

/*
 * Builds an UpgradeToolInfo from a NormalToolInfo by copying every shared ToolInfo field as it is,
 * with no code mapping, and then the two download-related fields.
 */
package app.resources;

public class ToolEntityCopier {
  /**
   * Does nothing when either side is null. Values are copied unchanged, so joined strings and int
   * codes keep their stored form.
   */
  private static void copyEntity(ToolInfo src, ToolInfo dst){
    if(src == null || dst == null){
      return;
    }
    dst.id = src.id;
    dst.pkg = src.pkg;
    dst.name = src.name;
    dst.fullName = src.fullName;
    dst.versionCode = src.versionCode;
    dst.versionName = src.versionName;
    dst.packageType = src.packageType;
    dst.pluginLevel = src.pluginLevel;
    dst.dependence = src.dependence;
    dst.packageMd5 = src.packageMd5;
    dst.packageSize = src.packageSize;
    dst.downloadUrl = src.downloadUrl;
    dst.downloadNum = src.downloadNum;
    dst.iconUrl = src.iconUrl;
    dst.detailStyle = src.detailStyle;
    dst.detail1Feature = src.detail1Feature;
    dst.detail1Summary = src.detail1Summary;
    dst.detail1ImageUrls = src.detail1ImageUrls;
    dst.detail1BigImageUrls = src.detail1BigImageUrls;
    dst.detail2ImageUrls = src.detail2ImageUrls;
    dst.detail2Summary = src.detail2Summary;
    dst.isNeedRoot = src.isNeedRoot;
    dst.isWrapWithHost = src.isWrapWithHost;
    dst.isVisible = src.isVisible;
    dst.creationTime = src.creationTime;
    dst.tipsType = src.tipsType;
    dst.filterId = src.filterId;
    dst.cardStatus = src.cardStatus;
    dst.tagType = src.tagType;
    dst.cardAddType = src.cardAddType;
    dst.jumpFunctionId = src.jumpFunctionId;
  }
  
  public static UpgradeToolInfo toUpgradeEntity(NormalToolInfo nti){
    if( nti == null){
      return null;
    }
    UpgradeToolInfo uti = new UpgradeToolInfo();
    copyEntity(nti, uti);
    uti.isSilentDownload = nti.isSilentDownload;
    uti.netWorkType = nti.netWorkType;
    // The new record always starts with upgradeType 0. compatibleType, addType, isInstalled and
    // the local version fields are not carried over.
    uti.upgradeType = 0;
    return uti;
  }
}

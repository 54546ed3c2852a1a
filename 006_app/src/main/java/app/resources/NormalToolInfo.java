/*
 * A tool record with local install state, silent-download, network and add-type fields on top of
 * the fields inherited from ToolInfo.
 */
package app.resources;

public class NormalToolInfo extends ToolInfo {
	
	/** 兼容类型 */
	public int compatibleType;
	/** 是否静默下载 */
	public int isSilentDownload;
	/** 是否已安装 */
	public int isInstalled;
	/** 手机已安装工具的版本号 */
	public int localVersionCode;
	/** 手机已安装工具的版本名字 */
	public String localVersionName;
	/** add type */
    public int addType;
    /** 工具的网络下载策略 */
    public int netWorkType;
	
	/**
	 * Prints the subclass fields first, then every inherited field by name, under the label
	 * DaoNormalTool. super.toString() is not used, so a field added to ToolInfo shows up here only
	 * if it is added to this list as well. netWorkType and isSilentDownload are declared here and
	 * again in UpgradeToolInfo, not in ToolInfo.
	 */
	@Override
	public String toString() {
		return "DaoNormalTool [isInstalled=" + isInstalled
				+ ", compatibleType=" + compatibleType
				+ ", isSilentDownload=" + isSilentDownload
				+ ", netWorkType=" + netWorkType  
				+ ", addType=" + addType 
				+ ", localVersionCode=" + localVersionCode
				+ ", localVersionName=" + localVersionName 
				+ ", id=" + id + ", pkg=" + pkg
				+ ", name=" + name + ", fullName=" + fullName
				+ ", versionCode=" + versionCode 
				+ ", versionName=" + versionName
				+ ", packageType=" + packageType
				+ ", pluginLevel=" + pluginLevel + ", dependence="
				+ dependence + ", packageMd5=" + packageMd5
				+ ", packageSize=" + packageSize + ", downloadUrl="
				+ downloadUrl + ", downloadNum=" + downloadNum + ", iconUrl="
				+ iconUrl + ", detailStyle=" + detailStyle
				+ ", detail1Feature=" + detail1Feature + ", detail1Summary="
				+ detail1Summary + ", detail1ImageUrls=" + detail1ImageUrls
				+ ", detail1BigImageUrls=" + detail1BigImageUrls
				+ ", detail2ImageUrls=" + detail2ImageUrls
				+ ", detail2Summary=" + detail2Summary + ", isNeedRoot="
				+ isNeedRoot + ", isWrapWithHost=" + isWrapWithHost
				+ ", isVisible=" + isVisible + ", creationTime="
				+ creationTime + ", tipsType=" + tipsType + ", filterId="
				+ filterId + ", cardStatus=" + cardStatus
				+ ", tagType=" + tagType+ ", cardAddType=" + cardAddType+ ", jumpFunctionID="+ jumpFunctionId +"]";
	}
	
	
}

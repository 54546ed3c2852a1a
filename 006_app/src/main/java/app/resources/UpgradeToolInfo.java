/*
 * A tool record that adds upgradeType, netWorkType and isSilentDownload to the fields inherited
 * from ToolInfo.
 */
package app.resources;

public class UpgradeToolInfo extends ToolInfo {
	
	/** 升级类型 */
	public int upgradeType;
	/** 工具的网络下载策略 */
    public int netWorkType;
    /** 是否静默下载 */
    public int isSilentDownload;
    
	/**
	 * Uses the same layout as NormalToolInfo.toString under the label DaoUpgradeTool: its own
	 * fields come first, then the inherited list written out in full, so this list also needs
	 * updating whenever ToolInfo gains a field.
	 */
	@Override
	public String toString() {
		return "DaoUpgradeTool [netWorkType=" + netWorkType
				+ ", isSilentDownload=" + isSilentDownload
				+ ", upgradeType=" + upgradeType + ", id=" + id
				+ ", pkg=" + pkg + ", name=" + name
				+ ", fullName=" + fullName + ", versionCode=" + versionCode
				+ ", versionName=" + versionName + ", packageType="
				+ packageType + ", pluginLevel=" + pluginLevel
				+ ", dependence=" + dependence + ", packageMd5="
				+ packageMd5 + ", packageSize=" + packageSize
				+ ", downloadUrl=" + downloadUrl + ", downloadNum="
				+ downloadNum + ", iconUrl=" + iconUrl + ", detailStyle="
				+ detailStyle + ", detail1Feature=" + detail1Feature
				+ ", detail1Summary=" + detail1Summary
				+ ", detail1ImageUrls=" + detail1ImageUrls
				+ ", detail1BigImageUrls=" + detail1BigImageUrls
				+ ", detail2ImageUrls=" + detail2ImageUrls
				+ ", detail2Summary=" + detail2Summary + ", isNeedRoot="
				+ isNeedRoot + ", isWrapWithHost=" + isWrapWithHost
				+ ", isVisible=" + isVisible + ", creationTime="
				+ creationTime + ", tipsType=" + tipsType
				+ ", filterId=" + filterId + ", cardStatus=" + cardStatus
				+ ", tagType=" + tagType  + ", cardAddType=" + cardAddType
				+ ", jumpFunctionID="+ jumpFunctionId +"]";
	}

	
	
}

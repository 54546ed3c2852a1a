/*
 * A plain data holder for a tool's description, covering identity, version, package, download,
 * detail text and images, and card display fields, all public and mutable. Fields named is...,
 * such as isNeedRoot, isWrapWithHost and isVisible, are ints, not booleans. NormalToolInfo and
 * UpgradeToolInfo extend it and print these fields again in their own toString methods.
 */
package app.resources;

public class ToolInfo {
	
	/**DaoBaseCommonTool类成员列表*/
	/** 工具唯一标识 */
	public int id;
    /** 工具所在的包名 */
	public String pkg;
    /** 工具的简短名 */
	public String name;
    /** 工具的名字 */
	public String fullName;
    /** 版本号 */
	public int versionCode;
    /** 版本的名字 */
	public String versionName;
    /** 包类型 */
	public int packageType;
    /** 工具或者插件的所属顶级等级 */
	public int pluginLevel;
    /** 依赖关系 */
	public String dependence;
    /** 包md5 */
	public String packageMd5;
    /** 包的大小 */
	public long packageSize;
    /** 下载的地址 */
	public String downloadUrl;
    /** 总下载量 */
	public long downloadNum;
    /** 工具icon下载的地址 */
	public String iconUrl;
    /** 详情展示风格 */
	public int detailStyle;
    /** 工具的统计特征描述 */
	public String detail1Feature;
    /** 工具1的功能描述 */
	public String detail1Summary;
    /** 工具1展示图片地址 */
	public String detail1ImageUrls;
	/**
	 * toString prints this right after detail1ImageUrls and before detail2ImageUrls.
	 */
	public String detail1BigImageUrls;
	
    /** 工具2展示图片地址 */
	public String detail2ImageUrls;
    /** 工具2的功能描述 */
	public String detail2Summary;
    /** 工具或者插件是否需要root权限执行 */
	public int isNeedRoot;
    /** 是否需要hostCall调用的插件包装 */
	public int isWrapWithHost;
    /** 是否可见 */
	public int isVisible;
    /** 创建时间 */
	public String creationTime;
    /** 卡片显示本地图片类型 */
	public int tipsType;
    /** 卡片筛选参数 */
	public long filterId;
    /** 卡片状态 */
	public int cardStatus;
    /** tag类型 */
	public int tagType;
    /** 添加方式 */
	public int cardAddType;
    /** jump functionID  */
	public String jumpFunctionId;
    
	
    /**
     * Lists every field in declaration order under the label DaoBaseCommonTool. A new field has to
     * be appended here and in both subclass toString methods, because they repeat the list instead
     * of calling super.toString().
     */
    @Override
	public String toString() {
		return "DaoBaseCommonTool [id=" + id + ", pkg=" + pkg + ", name="+ name + ", fullName=" + fullName + ", versionCode="+ versionCode 
					+ ", versionName=" + versionName	+ ", packageType=" + packageType 
					+ ", pluginLevel=" + pluginLevel + ", dependence=" + dependence 
					+ ", packageMd5=" + packageMd5 + ", packageSize="+ packageSize 
					+ ", downloadUrl=" + downloadUrl + ", downloadNum="+ downloadNum 
					+ ", iconUrl=" + iconUrl + ", detailStyle=" + detailStyle 
					+ ", detail1Feature=" + detail1Feature + ", detail1Summary="+ detail1Summary 
					+ ", detail1ImageUrls=" + detail1ImageUrls + ", detail1BigImageUrls=" + detail1BigImageUrls
					+ ", detail2ImageUrls=" + detail2ImageUrls	+ ", detail2Summary=" + detail2Summary 
					+ ", isNeedRoot=" + isNeedRoot + ", isWrapWithHost=" + isWrapWithHost 
					+ ", isVisible=" + isVisible + ", creationTime=" + creationTime 
					+ ", tipsType=" + tipsType + ", filterId=" + filterId 
					+ ", cardStatus=" + cardStatus 
					+ ", tagType=" + tagType + ", cardAddType=" + cardAddType+ ", jumpFunctionID="+ jumpFunctionId +"]";
	}
    
}

/*
 * Serializes one scan result as a tagged message: the app description under tag 0, then type,
 * texts, risk, flag, counts, result code, checksum, behavior list, category ids and category under
 * tags 1 to 14. When reading, tags 0 and 1 are required and the rest are optional. writeTo skips
 * null strings and lists but always writes the app info.
 */
package pelmelix.fg.module.qscanner;

import java.util.ArrayList;

import app.resources.AdPluginInfo;
import app.resources.ProtoMessage;
import app.resources.ProtoReader;
import app.resources.ProtoWriter;

public final class QScanResultStruct extends ProtoMessage {

	public QScanAppInfo appInfo = null;

	public int type = 0;

	public String label = "";

	public String description = "";

	public int riskLevel = 0;

	public int flag = 0;

	public String name = "";

	public String url = "";

	public int fileCount = 0;

	public int sizeLimit = 0;

	public int resultCode = 0;

	public String checksum = "";

	public ArrayList<AdPluginInfo> behaviorList = null;

	public ArrayList<Integer> categoryIds = null;

	public int category = 0;

	public QScanResultStruct() {
	}

	/**
	 * Assigns all fifteen fields as given, without copying appInfo or the lists.
	 */
	public QScanResultStruct(QScanAppInfo appInfo, int type, String label,
			String description, int riskLevel, int flag, String name,
			String url, int fileCount, int sizeLimit, int resultCode,
			String checksum, ArrayList<AdPluginInfo> behaviorList,
			ArrayList<Integer> categoryIds, int category) {
		this.appInfo = appInfo;
		this.type = type;
		this.label = label;
		this.description = description;
		this.riskLevel = riskLevel;
		this.flag = flag;
		this.name = name;
		this.url = url;
		this.fileCount = fileCount;
		this.sizeLimit = sizeLimit;
		this.resultCode = resultCode;
		this.checksum = checksum;
		this.behaviorList = behaviorList;
		this.categoryIds = categoryIds;
		this.category = category;
	}

	@Override
	public void writeTo(ProtoWriter _os) {
		// Written unconditionally, matching tag 0 being required in readFrom.
		_os.write(appInfo, 0);
		_os.write(type, 1);
		if (label != null) {
			_os.writeString(label, 2);
		}
		if (description != null) {
			_os.writeString(description, 3);
		}
		_os.write(riskLevel, 4);
		_os.write(flag, 5);
		if (name != null) {
			_os.writeString(name, 6);
		}
		if (url != null) {
			_os.writeString(url, 7);
		}
		_os.write(fileCount, 8);
		_os.write(sizeLimit, 9);
		_os.write(resultCode, 10);
		if (checksum != null) {
			_os.writeString(checksum, 11);
		}
		if (behaviorList != null) {
			_os.write(behaviorList, 12);
		}
		if (categoryIds != null) {
			_os.write(categoryIds, 13);
		}
		_os.write(category, 14);
	}

	/**
	 * Sample values handed to the reader for tags 0, 12 and 13. They are built on the first
	 * readFrom and then shared by all instances.
	 */
	static QScanAppInfo sDefaultAppInfo;
	static ArrayList<AdPluginInfo> sDefaultBehaviors;
	static ArrayList<Integer> sDefaultCategoryIds;

	@Override
	public void readFrom(ProtoReader _is) {
		if (sDefaultAppInfo == null) {
			sDefaultAppInfo = new QScanAppInfo();
		}
		appInfo = (QScanAppInfo) _is.read(sDefaultAppInfo, 0, true);
		type = _is.readInt(type, 1, true);
		// Optional strings are read through readString without a default argument, so their value
		// when the tag is absent depends on the reader.
		label = _is.readString(2, false);
		description = _is.readString(3, false);
		riskLevel = _is.readInt(riskLevel, 4, false);
		flag = _is.readInt(flag, 5, false);
		name = _is.readString(6, false);
		url = _is.readString(7, false);
		fileCount = _is.readInt(fileCount, 8, false);
		sizeLimit = _is.readInt(sizeLimit, 9, false);
		resultCode = _is.readInt(resultCode, 10, false);
		checksum = _is.readString(11, false);
		// The sample list holds one AdPluginInfo created with its no-argument constructor; the
		// category sample below likewise holds the single value 0.
		if (sDefaultBehaviors == null) {
			sDefaultBehaviors = new ArrayList<AdPluginInfo>();
			AdPluginInfo temp = new AdPluginInfo();
			sDefaultBehaviors.add(temp);
		}
		behaviorList = (ArrayList<AdPluginInfo>) _is.read(sDefaultBehaviors, 12,
				false);
		if (sDefaultCategoryIds == null) {
			sDefaultCategoryIds = new ArrayList<Integer>();
			Integer temp = 0;
			sDefaultCategoryIds.add(temp);
		}
		categoryIds = (ArrayList<Integer>) _is.read(sDefaultCategoryIds, 13, false);
		category = _is.readInt(category, 14, false);

	}
}

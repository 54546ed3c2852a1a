/*
 * Serializes one catalogue entry to and from indexed fields through ProtoWriter and ProtoReader.
 * writeTo emits each field under a fixed index from 0 to 49 in declaration order, and readFrom
 * reads them back under the same indices. The two methods must stay in step whenever a field is
 * added or renumbered. Nested messages (PluginExtra, PluginDescription, PluginStats, PluginFlags
 * and the three inner classes) go through the same writeTo and readFrom pair, each numbering its
 * own fields from 0.
 */
package app.resources;

import java.util.ArrayList;

/**
 * One entry of the tools catalogue (PluginConfig, or the server list ToolCacheSync stores): a plugin
 * or an app the catalogue offers, with its package, version, texts, download address and the
 * switches that decide whether and how it is shown.
 */
public class PluginInfo extends ProtoMessage {
    public int id;
    public String packageName;
    public int version;
    public String versionName;
    public String name;
    public String description;
    public int category;
    public int level;
    public int platform;
    public boolean hidden;
    public int source;
    public int initOrder;
    public PluginExtra extra;
    public PluginDescription details;
    public ArrayList<String> tags;
    /**
     * Starts true; readFrom passes the field's current value into reader.read, so on a fresh entry
     * the reader is handed true here rather than false.
     */
    public boolean enabled = true;
    public int kind;
    public PluginStats stats;
    /**
     * Like enabled, starts true, and that value is what readFrom passes to reader.read for index
     * 18.
     */
    public boolean visible = true;
    public int priority;
    public boolean autoInstall;
    public PluginFlags flags;
    public int group;
    public long installSize;
    public int flag;
    public String iconUrl;
    public String md5;
    public long fileSize;
    public long updateTime;
    public String downloadUrl;
    public String extraText;
    public int status;
    public boolean requiresCloudSwitch;
    public String fullName;
    public int packageType;
    public long size;
    public long downloadNum;
    public int detailStyle;
    public FeatureDetail detail1;
    public SummaryDetail detail2;
    public boolean needRoot;
    public boolean wrapWithHost;
    public int tipsType;
    public long filterId;
    public int tagType;
    public int cardAddType;
    public String jumpFunctionId;
    public boolean silentDownload;
    public int netWorkType;
    /**
     * Created with the entry, so writeTo emits index 49 even for an entry whose other nested
     * messages are all null.
     */
    public AddInfo addInfo = new AddInfo();

    @Override
    public void writeTo(ProtoWriter writer) {
        writer.write(id, 0);
        // packageName at index 1 is the first of the optional fields; when null it is skipped, and
        // on reading it becomes whatever readString returns for that index.
        if (packageName != null) {
            writer.write(packageName, 1);
        }
        writer.write(version, 2);
        if (versionName != null) {
            writer.write(versionName, 3);
        }
        if (name != null) {
            writer.write(name, 4);
        }
        if (description != null) {
            writer.write(description, 5);
        }
        writer.write(category, 6);
        writer.write(level, 7);
        writer.write(platform, 8);
        writer.write(hidden, 9);
        writer.write(source, 10);
        writer.write(initOrder, 11);
        if (extra != null) {
            writer.write(extra, 12);
        }
        if (details != null) {
            writer.write(details, 13);
        }
        if (tags != null) {
            writer.write(tags, 14);
        }
        // Booleans such as enabled, visible and autoInstall are written every time, so a false
        // value still takes up its index.
        writer.write(enabled, 15);
        writer.write(kind, 16);
        if (stats != null) {
            writer.write(stats, 17);
        }
        writer.write(visible, 18);
        writer.write(priority, 19);
        writer.write(autoInstall, 20);
        if (flags != null) {
            writer.write(flags, 21);
        }
        writer.write(group, 22);
        writer.write(installSize, 23);
        writer.write(flag, 24);
        if (iconUrl != null) {
            writer.write(iconUrl, 25);
        }
        if (md5 != null) {
            writer.write(md5, 26);
        }
        writer.write(fileSize, 27);
        writer.write(updateTime, 28);
        if (downloadUrl != null) {
            writer.write(downloadUrl, 29);
        }
        if (extraText != null) {
            writer.write(extraText, 30);
        }
        writer.write(status, 31);
        writer.write(requiresCloudSwitch, 32);
        if (fullName != null) {
            writer.write(fullName, 33);
        }
        writer.write(packageType, 34);
        writer.write(size, 35);
        writer.write(downloadNum, 36);
        writer.write(detailStyle, 37);
        if (detail1 != null) {
            writer.write(detail1, 38);
        }
        if (detail2 != null) {
            writer.write(detail2, 39);
        }
        writer.write(needRoot, 40);
        writer.write(wrapWithHost, 41);
        writer.write(tipsType, 42);
        writer.write(filterId, 43);
        writer.write(tagType, 44);
        writer.write(cardAddType, 45);
        if (jumpFunctionId != null) {
            writer.write(jumpFunctionId, 46);
        }
        writer.write(silentDownload, 47);
        writer.write(netWorkType, 48);
        if (addInfo != null) {
            // addInfo is the last field at index 49; a new field would take index 50 both here and
            // in readFrom.
            writer.write(addInfo, 49);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        // Template for readList, holding one empty string; only the tags list at index 14 uses it
        // in this method.
        ArrayList<String> stringList = new ArrayList<String>();
        stringList.add("");
        // Each primitive read passes the field's current value along with its index, whereas
        // strings go through readString, which takes only the index.
        id = reader.read(id, 0, false);
        packageName = reader.readString(1, false);
        version = reader.read(version, 2, false);
        versionName = reader.readString(3, false);
        name = reader.readString(4, false);
        description = reader.readString(5, false);
        category = reader.read(category, 6, false);
        level = reader.read(level, 7, false);
        platform = reader.read(platform, 8, false);
        hidden = reader.read(hidden, 9, false);
        source = reader.read(source, 10, false);
        initOrder = reader.read(initOrder, 11, false);
        // A new instance is handed to readStruct for each nested message, and the cast result
        // replaces the field.
        extra = (PluginExtra) reader.readStruct(new PluginExtra(), 12, false);
        details = (PluginDescription) reader.readStruct(new PluginDescription(), 13, false);
        // tags is assigned straight from readList with no fallback, unlike the lists in
        // PluginConfig and PluginDescription.
        tags = reader.readList(stringList, 14, false);
        enabled = reader.read(enabled, 15, false);
        kind = reader.read(kind, 16, false);
        stats = (PluginStats) reader.readStruct(new PluginStats(), 17, false);
        visible = reader.read(visible, 18, false);
        priority = reader.read(priority, 19, false);
        autoInstall = reader.read(autoInstall, 20, false);
        flags = (PluginFlags) reader.readStruct(new PluginFlags(), 21, false);
        group = reader.read(group, 22, false);
        installSize = reader.read(installSize, 23, false);
        flag = reader.read(flag, 24, false);
        iconUrl = reader.readString(25, false);
        md5 = reader.readString(26, false);
        fileSize = reader.read(fileSize, 27, false);
        updateTime = reader.read(updateTime, 28, false);
        downloadUrl = reader.readString(29, false);
        extraText = reader.readString(30, false);
        status = reader.read(status, 31, false);
        requiresCloudSwitch = reader.read(requiresCloudSwitch, 32, false);
        fullName = reader.readString(33, false);
        packageType = reader.read(packageType, 34, false);
        size = reader.read(size, 35, false);
        downloadNum = reader.read(downloadNum, 36, false);
        detailStyle = reader.read(detailStyle, 37, false);
        detail1 = (FeatureDetail) reader.readStruct(new FeatureDetail(), 38, false);
        detail2 = (SummaryDetail) reader.readStruct(new SummaryDetail(), 39, false);
        needRoot = reader.read(needRoot, 40, false);
        wrapWithHost = reader.read(wrapWithHost, 41, false);
        tipsType = reader.read(tipsType, 42, false);
        filterId = reader.read(filterId, 43, false);
        tagType = reader.read(tagType, 44, false);
        cardAddType = reader.read(cardAddType, 45, false);
        jumpFunctionId = reader.readString(46, false);
        silentDownload = reader.read(silentDownload, 47, false);
        netWorkType = reader.read(netWorkType, 48, false);
        // Replaces the AddInfo created at construction with the result of readStruct for index 49.
        addInfo = (AddInfo) reader.readStruct(new AddInfo(), 49, false);
    }

        /** Detail page of style 1: the feature line, a summary and the pictures (small and large). */
    public static class FeatureDetail extends ProtoMessage {
        public String feature;
        public String summary;
        public ArrayList<String> imageUrls;
        public ArrayList<String> bigImageUrls;

        @Override
        public void writeTo(ProtoWriter writer) {
            if (feature != null) {
                writer.write(feature, 0);
            }
            if (summary != null) {
                writer.write(summary, 1);
            }
            if (imageUrls != null) {
                writer.write(imageUrls, 2);
            }
            if (bigImageUrls != null) {
                writer.write(bigImageUrls, 3);
            }
        }

        @Override
        public void readFrom(ProtoReader reader) {
            // One template list serves both picture lists, imageUrls at index 2 and bigImageUrls
            // at index 3.
            ArrayList<String> stringList = new ArrayList<String>();
            stringList.add("");
            // Strings and lists are assigned straight from the reader with no fallback to empty
            // values.
            feature = reader.readString(0, false);
            summary = reader.readString(1, false);
            imageUrls = reader.readList(stringList, 2, false);
            bigImageUrls = reader.readList(stringList, 3, false);
        }
    }

        /** Detail page of style 2: summary lines and pictures. */
    public static class SummaryDetail extends ProtoMessage {
        public ArrayList<String> summaries;
        public ArrayList<String> imageUrls;

        @Override
        public void writeTo(ProtoWriter writer) {
            if (summaries != null) {
                writer.write(summaries, 0);
            }
            if (imageUrls != null) {
                writer.write(imageUrls, 1);
            }
        }

        @Override
        public void readFrom(ProtoReader reader) {
            // The same one-element template is shared by the summaries read at index 0 and the
            // imageUrls read at index 1.
            ArrayList<String> stringList = new ArrayList<String>();
            stringList.add("");
            summaries = reader.readList(stringList, 0, false);
            imageUrls = reader.readList(stringList, 1, false);
        }
    }

        /** How the tool is added to the home screen when installed. */
    public static class AddInfo extends ProtoMessage {
        /**
         * The only field of this message, under index 0.
         */
        public int addType;

        @Override
        public void writeTo(ProtoWriter writer) {
            // Written on every call, including when addType is 0.
            writer.write(addType, 0);
        }

        @Override
        public void readFrom(ProtoReader reader) {
            // Passes the current addType, which on the instance PluginInfo.readFrom creates starts
            // at 0.
            addType = reader.read(addType, 0, false);
        }
    }
}

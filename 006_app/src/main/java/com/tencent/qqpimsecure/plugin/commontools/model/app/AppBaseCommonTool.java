/*
 * Carries every field of a catalogue entry across a Parcel by reflection rather than by
 * hand-written reads and writes. writeToParcel and readFrom both walk the public instance fields
 * of the runtime class, including inherited ones, in name order. So the two ends agree as long as
 * both use the same class. Each subclass supplies a CREATOR that hands readFrom a fresh instance
 * of itself, so its own fields are read back too.
 */
package com.tencent.qqpimsecure.plugin.commontools.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * One entry of the tools catalogue (plugin 161): a plugin, APK or download the catalogue offers.
 * Stored through ToolInfo (ToolEntityConverter / EntityToolConverter) and passed between the
 * pages and the request handler in Bundles under "tool".
 */
public class AppBaseCommonTool implements Parcelable {
    public int id;
    public String packageName;
    public String name;
    public String fullName;
    public String description;
    public int versionCode;
    public String versionName;
    public int packageType;
    public int pluginLevel;
    public List<String> dependence;
    public String packageMd5;
    public long packageSize;
    public String downloadUrl;
    public long downloadNum;
    public String iconUrl;
    public String fileName;
    public int detailStyle;
    public String detail1Feature;
    public String detail1Summary;
    public List<String> detail1ImageUrls;
    public List<String> detail1BigImageUrls;
    public List<String> detail2ImageUrls;
    public List<String> detail2Summary;
    public boolean isNeedRoot;
    public boolean isWrapWithHost;
    public boolean isVisible;
    public String creationTime;
    public int tipsType;
    public long filterId;
    public int cardStatus;
    public int tagType;
    public int cardAddType;
    public String jumpFunctionId;
    public String extraInfo;
    public int type;
    public int subType;
    public int toolType;
    public int sourceType;
    public int downloadType;
    public int installType;
    public int installMode;
    public int launchMode;
    public boolean autoInstall;
    public int onlineStatus;
    public int hideFlag;
    public int pendingFlag;
    public int localUpdateFlag;
    public String toolKey;
    public int downloadCondition;
    public boolean isSilentDownload;
    public int netWorkType;
    public List<String> textList;

    public List<String> getTextList() {
        return textList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Public instance fields in name order, the same on both ends of a parcel. */
    private static Field[] parcelFields(Class<?> cls) {
        // getFields returns public fields, inherited ones and statics such as CREATOR included, in
        // no fixed order. Sorting by name gives writer and reader one shared order, for example
        // autoInstall, then cardAddType, then cardStatus.
        Field[] fields = cls.getFields();
        Arrays.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getName().compareTo(b.getName());
            }
        });
        return fields;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            for (Field f : parcelFields(getClass())) {
                // Static fields such as CREATOR are skipped, so only per-object state is written.
                if (!Modifier.isStatic(f.getModifiers())) {
                    // writeValue tags each value with its type, so boxed numbers, booleans,
                    // Strings and Lists of Strings come back as the same kinds, and null stays
                    // null.
                    dest.writeValue(f.get(this));
                }
            }
        } catch (IllegalAccessException e) {
            // writeToParcel cannot declare checked exceptions, so the reflective failure is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    protected static <T extends AppBaseCommonTool> T readFrom(Parcel in, T tool) {
        try {
            for (Field f : parcelFields(tool.getClass())) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    // Values are read in the same sorted order they were written. A reader whose
                    // field set differs from the writer's would assign values to the wrong fields.
                    Object v = in.readValue(AppBaseCommonTool.class.getClassLoader());
                    // Field.set with null on a primitive field throws, so such a field keeps its
                    // default of 0 or false instead.
                    if (v != null || !f.getType().isPrimitive()) {
                        f.set(tool, v);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return tool;
    }

    public static final Creator<AppBaseCommonTool> CREATOR = new Creator<AppBaseCommonTool>() {
        @Override
        public AppBaseCommonTool createFromParcel(Parcel in) {
            // Builds a plain AppBaseCommonTool. Subclasses use their own CREATOR, otherwise their
            // extra fields would be left unread.
            return readFrom(in, new AppBaseCommonTool());
        }

        @Override
        public AppBaseCommonTool[] newArray(int size) {
            return new AppBaseCommonTool[size];
        }
    };
}

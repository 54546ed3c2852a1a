package meri.pluginsdk;

import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.server.base.PiDependency;

import java.util.ArrayList;

import app.resources.Dependence;

/**
 * Descriptor of one plugin: what PiInfoDao stores (xml columns x*, local columns loc*), what
 * PluginRegistry registers for the built-in plugins and what the managers read while loading.
 * Travels between processes as the "plugin.info" parcelable. -1 / null mean "unset".
 */
public class IPiInfo implements Parcelable {
    public int id;
    public int version = -1;
    public String versionName;
    public String name;
    /** Built into the host: the instance comes from PluginRegistry, not from a jar. */
    public boolean builtIn;
    /**
     * Loaded from the host's own classes (PluginRegistry) instead of a plugin jar. Every plugin is
     * compiled into this app, so this is true for all of them; the jar path stays untaken.
     */
    public boolean reunion = true;
    public boolean isRuPi = true;
    /** Install state: 1 not installed, 2 installed, 3 installed and waiting for its load; -1 unset. */
    public int state = -1;
    public int stateCode = -1;
    public int typeCode = -1;
    /** The process the plugin runs in: 2 when it has a background half (the back process runs it). */
    public int processType;
    /** 0 foreground class only, 1 background class only, 2 both; -1 unset. */
    public int pluginType = -1;
    public int flags;
    public int priority;
    public int order;
    public boolean autoStart;
    public boolean standalone;
    public boolean enabled = true;
    public boolean visible = true;
    public boolean loaded;
    public boolean needsLoad;
    public boolean keepLocalState;
    public boolean useHostResources;
    public int loaderKey;
    public int loadType;
    public int loadState;
    public int loadFlag;
    public int preloadType;
    public int startupLevel;
    public int batchLevel;
    public int bootFlag;
    public int downloadStatus;
    public int updateFlag;
    public int resState;
    public int resVersion;
    public int switchState;
    public int switchValue;
    public int userSetting;
    public int fileVersion;
    public int loadedVersion;
    public String filePath;
    public String path;
    public String apkPath;
    public String md5;
    public String extra;
    public String mainClass;
    public String uiClass;
    public String classNameMain;
    public String classNameSub;
    public ActivityInfo activityInfo;
    public ServiceInfo serviceInfo;
    public ArrayList<Dependence> dependencies;
    public ArrayList<PiDependency.Entry> extraList;
    public int locVersion = -1;
    public boolean locFlag;
    public String locSignature;
    public String locTag;
    public int locA = -1;
    public int locB = -1;
    public int locExtra = -1;

    public IPiInfo() {
    }

    /**
     * The descriptor of a plugin read from an archive (not built in unless builtIn), with the
     * given state; a sub-plugin (parentId > 0) depends on its parent.
     */
    public IPiInfo(app.resources.PiDescriptor d, boolean builtIn, int state, int parentId) {
        id = d.id;
        version = d.version;
        name = d.name;
        this.builtIn = builtIn;
        reunion = builtIn;
        isRuPi = builtIn;
        this.state = state;
        pluginType = d.piType;
        md5 = d.md5;
        classNameMain = d.classNameMain;
        classNameSub = d.classNameSub;
        if (parentId > 0) {
            dependencies = new ArrayList<>();
            dependencies.add(new Dependence(parentId, 0, 0));
        }
    }

    /**
     * 4 when this host's platform version (Config.hostVer) is outside min..max (max <= 0: no
     * upper bound), else 1.
     */
    public static int getPlatform(int minPlatform, int maxPlatform) {
        int platform = app.resources.Config.hostVer;
        if (platform < minPlatform || (maxPlatform > 0 && platform > maxPlatform)) {
            return 4;
        }
        return 1;
    }

    /** A descriptor for plugin id in the given string form ("119"); null when it is no number. */
    public static IPiInfo of(String idText) {
        try {
            IPiInfo info = new IPiInfo();
            info.id = Integer.parseInt(idText.trim());
            return info;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Takes over the local (loc*) state and the load flags of other, which must be the same id. */
    public void merge(IPiInfo other) {
        if (other == null || other.id != id) {
            return;
        }
        locVersion = other.locVersion;
        locFlag = other.locFlag;
        state = other.state;
        locSignature = other.locSignature;
        locTag = other.locTag;
        locA = other.locA;
        locB = other.locB;
        locExtra = other.locExtra;
        flags |= other.flags;
        loaded |= other.loaded;
    }

    public String dump(String prefix) {
        return prefix + "[id=" + id + ", v=" + version + ", name=" + name + ", state=" + state
                + ", builtIn=" + builtIn + ", flags=" + flags + ", path=" + filePath + "]";
    }

    @Override
    public String toString() {
        return dump("IPiInfo");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(version);
        out.writeString(versionName);
        out.writeString(name);
        out.writeInt(builtIn ? 1 : 0);
        out.writeInt(reunion ? 1 : 0);
        out.writeInt(state);
        out.writeInt(processType);
        out.writeInt(pluginType);
        out.writeInt(this.flags);
        out.writeInt(priority);
        out.writeInt(autoStart ? 1 : 0);
        out.writeInt(standalone ? 1 : 0);
        out.writeInt(enabled ? 1 : 0);
        out.writeInt(visible ? 1 : 0);
        out.writeInt(loaded ? 1 : 0);
        out.writeInt(loadType);
        out.writeInt(startupLevel);
        out.writeInt(downloadStatus);
        out.writeInt(updateFlag);
        out.writeString(filePath);
        out.writeString(path);
        out.writeString(md5);
        out.writeString(extra);
        out.writeString(classNameMain);
        out.writeString(classNameSub);
        out.writeInt(locVersion);
    }

    public static final Creator<IPiInfo> CREATOR = new Creator<IPiInfo>() {
        @Override
        public IPiInfo createFromParcel(Parcel in) {
            IPiInfo info = new IPiInfo();
            info.id = in.readInt();
            info.version = in.readInt();
            info.versionName = in.readString();
            info.name = in.readString();
            info.builtIn = in.readInt() == 1;
            info.reunion = in.readInt() == 1;
            info.isRuPi = info.reunion;
            info.state = in.readInt();
            info.processType = in.readInt();
            info.pluginType = in.readInt();
            info.flags = in.readInt();
            info.priority = in.readInt();
            info.autoStart = in.readInt() == 1;
            info.standalone = in.readInt() == 1;
            info.enabled = in.readInt() == 1;
            info.visible = in.readInt() == 1;
            info.loaded = in.readInt() == 1;
            info.loadType = in.readInt();
            info.startupLevel = in.readInt();
            info.downloadStatus = in.readInt();
            info.updateFlag = in.readInt();
            info.filePath = in.readString();
            info.path = in.readString();
            info.md5 = in.readString();
            info.extra = in.readString();
            info.classNameMain = in.readString();
            info.classNameSub = in.readString();
            info.locVersion = in.readInt();
            return info;
        }

        @Override
        public IPiInfo[] newArray(int size) {
            return new IPiInfo[size];
        }
    };
}

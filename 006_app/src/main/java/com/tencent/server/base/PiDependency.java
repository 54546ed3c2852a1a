package com.tencent.server.base;

import android.content.Context;
import android.content.res.Resources;

import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import java.util.ArrayList;
import java.util.HashMap;

import meri.pluginsdk.IPiInfo;

import app.resources.Dependence;
import app.resources.MeriAppBase;
import app.resources.MeriAppInfo;
import app.resources.PiDescriptor;

/**
 * The plugin configuration of the host: which host it is, when the configuration was made, what
 * the host depends on, and the descriptor of every plugin by id. The code names one configuration
 * MeriApp, AppConfig, Info and Collector; they are one class chain here, so each can be used where
 * another is expected. PluginRegistry makes the built-in one.
 */
public class PiDependency {

    public static class MeriApp {
        public int formatVersion;
        public int xmlVer;
        public int hostId;
        public int hostVer;
        public long timestamp;
        public int configVer;
        public int configFlag;
        public int versionCode;
        public String versionName;
        public int buildNo;
        public int version;
        public ArrayList<Dependence> dependencies;
        /** The plugin descriptors by id; pluginInfos and pluginInfoMap are the same map. */
        public HashMap<Integer, IPiInfo> pis = new HashMap<>();
        public final HashMap<Integer, IPiInfo> pluginInfos = pis;
        public final HashMap<Integer, IPiInfo> pluginInfoMap = pis;
    }

    public static class AppConfig extends MeriApp {
    }

    public static class Info extends AppConfig {
    }

    /** Gathers descriptors from PluginRegistry.registerPluginInfos. */
    public static class Collector extends Info {
    }

    /** One "id,param1,param2" entry of a plugin's extra list. */
    public static class Entry {
        public int id;
        public int param1;
        public int param2;
    }

    /** Error code of a parse; 0 is success. */
    public static class ParseStatus {
        public int errorCode;
    }

    public static class Status extends ParseStatus {
    }

    /**
     * Reads the configuration shipped in the host's resources into config when it is newer than
     * lastTimestamp. Every plugin is built into this host and its configuration is the one
     * PluginRegistry makes, so there is nothing to read: 0 (success), config unchanged.
     */
    public static int parseAppConfig(Resources resources, long lastTimestamp, AppConfig config) {
        return config == null ? -1 : 0;
    }

    /**
     * Reads the descriptor of the plugin archive at path: the entry "pi.properties" with keys id,
     * version, subVersion, name, piType, minPlatform, maxPlatform, simType, compatMode, compat
     * ("mcc:minLac-maxLac,..."), compatId, compatVersion, validType, validStart, validEnd, main,
     * sub, and subPis (ids whose keys carry the prefix "sub.<id>."). Null with status.errorCode -31
     * when the archive cannot be read, -32 when it has no valid descriptor.
     */
    public static PiDescriptor parse(String path, ParseStatus status) {
        Properties p = new Properties();
        try (ZipFile zip = new ZipFile(path)) {
            ZipEntry entry = zip.getEntry("pi.properties");
            if (entry == null) {
                status.errorCode = -32;
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                p.load(in);
            }
        } catch (Exception e) {
            status.errorCode = -31;
            return null;
        }
        try {
            PiDescriptor d = readDescriptor(p, "");
            String subs = p.getProperty("subPis", "").trim();
            if (subs.length() > 0) {
                d.subPis = new ArrayList<>();
                for (String sub : subs.split(",")) {
                    d.subPis.add(readDescriptor(p, "sub." + sub.trim() + "."));
                }
            }
            status.errorCode = 0;
            return d;
        } catch (RuntimeException e) {
            status.errorCode = -32;
            return null;
        }
    }

    private static PiDescriptor readDescriptor(Properties p, String prefix) {
        PiDescriptor d = new PiDescriptor();
        d.id = Integer.parseInt(p.getProperty(prefix + "id").trim());
        d.version = intOf(p, prefix + "version");
        d.subVersion = intOf(p, prefix + "subVersion");
        d.name = p.getProperty(prefix + "name");
        d.piType = intOf(p, prefix + "piType");
        d.minPlatform = intOf(p, prefix + "minPlatform");
        d.maxPlatform = intOf(p, prefix + "maxPlatform");
        d.simType = intOf(p, prefix + "simType");
        d.compatMode = intOf(p, prefix + "compatMode");
        String compat = p.getProperty(prefix + "compat", "").trim();
        if (compat.length() > 0) {
            for (String item : compat.split(",")) {
                String[] mccLac = item.trim().split(":");
                String[] range = mccLac[1].split("-");
                d.compatList.add(new Dependence(Integer.parseInt(mccLac[0]), Integer.parseInt(range[0]), Integer.parseInt(range[1])));
            }
        }
        d.compatId = intOf(p, prefix + "compatId");
        d.compatVersion = intOf(p, prefix + "compatVersion");
        d.validType = intOf(p, prefix + "validType");
        d.validStart = Long.parseLong(p.getProperty(prefix + "validStart", "0").trim());
        d.validEnd = Long.parseLong(p.getProperty(prefix + "validEnd", "0").trim());
        d.classNameMain = p.getProperty(prefix + "main");
        d.classNameSub = p.getProperty(prefix + "sub");
        return d;
    }

    private static int intOf(Properties p, String key) {
        return Integer.parseInt(p.getProperty(key, "0").trim());
    }

    /**
     * The plugins this host build ships with. Every plugin is built in, so the base is the one of
     * the default configuration: its build and version, and each registered plugin with its
     * version as sub version, made for this host (hostId, hostVer).
     */
    public static MeriAppBase loadMeriAppBase(Context context) {
        Info config = PluginRegistry.createDefaultConfig();
        if (config == null) {
            return null;
        }
        PluginRegistry.registerPluginInfos(config, 1);
        MeriAppBase base = new MeriAppBase();
        base.buildNo = config.buildNo;
        base.version = config.version;
        for (IPiInfo pi : config.pis.values()) {
            MeriAppInfo info = new MeriAppInfo();
            info.id = pi.id;
            info.subVersion = pi.version;
            info.compatId = config.hostId;
            info.compatVersion = config.hostVer;
            base.appInfos.add(info);
        }
        return base;
    }
}

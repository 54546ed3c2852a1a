package com.tencent.server.base;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.HashMap;

import meri.pluginsdk.IPiInfo;

import app.resources.Dependence;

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
}

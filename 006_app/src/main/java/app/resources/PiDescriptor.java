package app.resources;

import java.util.ArrayList;

/**
 * What a plugin archive says about the plugin it carries (read by PiDependency.parse): id and
 * version, the platform range and SIM kind it runs on, where it may be used (compatList or
 * compatId/compatVersion), the time it is valid in, and the sub-plugins packed with it.
 */
public class PiDescriptor {
    public int id;
    public int version;
    public int subVersion;
    public String name;
    /** 0 code only; any other value: the archive also carries native libraries and icons. */
    public int piType;
    public int minPlatform;
    public int maxPlatform;
    /** 0 any, 1 single SIM only, 2 dual SIM only. */
    public int simType;
    /** 0: compatList holds mcc (id) with lac ranges; otherwise compatId/compatVersion. */
    public int compatMode;
    public ArrayList<Dependence> compatList = new ArrayList<>();
    public int compatId;
    public int compatVersion;
    /** 1: valid only from validStart to validEnd (ms). */
    public int validType;
    public long validStart;
    public long validEnd;
    public String classNameMain;
    public String classNameSub;
    public String md5;
    public ArrayList<PiDescriptor> subPis;
}

package app.resources;

import java.util.ArrayList;

/** The plugins a host build ships with (PiDependency.loadMeriAppBase), for that build and version. */
public class MeriAppBase {
    public int buildNo;
    public int version;
    public ArrayList<MeriAppInfo> appInfos = new ArrayList<>();
}

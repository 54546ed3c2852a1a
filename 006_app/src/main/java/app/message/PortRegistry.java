/*
 * Maps known port numbers to the classes that serve them and builds the map lazily. getPorts and
 * getServiceClass each fill the map when it is empty and then read it. supportedClasses is a
 * separate fixed list that the map code does not read.
 */
package app.message;

import java.util.HashMap;
import java.util.Set;

public class PortRegistry {
    public static final Class[] supportedClasses = new Class[]{RemoteClient.class, TcpRemote.class, PortService60030
            .class, PortService50006.class, UpnpRemote.class, HttpRemote.class, PortService9900
            .class, PortService8001.class, DiscoveryTransport.class, PortService7766.class,
                    PortService39621.class, PortServiceUnmapped.class};
    private static HashMap<Integer, Class> portMap = new HashMap();

    /**
     * Fills the shared map only once: a non-empty map is returned as it is, so repeated calls add
     * nothing.
     */
    private static HashMap<Integer, Class> initPortMap() {
        if (portMap.size() > 0)
            return portMap;
        portMap.put(Integer.valueOf(13510), TcpRemote.class);
        portMap.put(Integer.valueOf(9900), PortService9900.class);
        portMap.put(Integer.valueOf(60030), PortService60030.class);
        portMap.put(Integer.valueOf(6095), RemoteClient.class);
        portMap.put(Integer.valueOf(8001), PortService8001.class);
        portMap.put(Integer.valueOf(8899), DiscoveryTransport.class);
        portMap.put(Integer.valueOf(7766), PortService7766.class);
        portMap.put(Integer.valueOf(8090), HttpRemote.class);
        portMap.put(Integer.valueOf(49152), PortService49152.class);
        portMap.put(Integer.valueOf(39621), PortService39621.class);
        portMap.put(Integer.valueOf(4004), UpnpRemote.class);
        portMap.put(Integer.valueOf(50006), PortService50006.class);
        return portMap;
    }

    public static Set<Integer> getPorts() {
        if (portMap.size() == 0)
            initPortMap();
        return portMap.keySet();
    }

    /**
     * Returns null for a zero or negative port and for any port missing from the map. For example,
     * 8090 yields HttpRemote and 8091 yields null.
     */
    public static Class getServiceClass(int port) {
        if (port <= 0)
            return null;
        if (portMap.size() == 0)
            initPortMap();
        return portMap.containsKey(Integer.valueOf(port)) ? (Class) portMap.get(Integer.valueOf(port)) : null;
    }
}

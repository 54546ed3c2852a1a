package app.resources;

/** Build settings of the host: its id and interface version, debug and stat switches. */
public final class Config {
    /** Debug build: keeps debug files and logs. */
    public static boolean debugMode = false;
    /** Whether action statistics are counted. */
    public static boolean statEnabled = true;
    /** Host id that built-in plugins depend on (PluginRegistry's default dependency). */
    public static int hostId = 120;
    /** Host interface version, within the plugins' dependency range 1 to 6. */
    public static int hostVer = 6;
    /** RAM size in MB to assume instead of the measured one; 0 measures. */
    public static int memoryMb = 0;

    private Config() {
    }
}

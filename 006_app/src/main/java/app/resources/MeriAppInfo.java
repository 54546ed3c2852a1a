package app.resources;

/** One plugin of the host's base: its id and sub version, and the host it was made for. */
public class MeriAppInfo {
    public int id;
    public int subVersion;
    public int compatId;
    public int compatVersion;
}

package pelmelix.common.module.qscanner;

/**
 * One ad plugin found inside a scanned app: id, type, name and the two behaviour masks.
 */
public class QScanAdPluginEntity {
    public int id;
    public int type;
    public String name;
    public java.util.ArrayList<String> mG;
    public java.util.ArrayList<String> mH;
    public long tt;
}

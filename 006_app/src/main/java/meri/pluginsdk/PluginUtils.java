package meri.pluginsdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqpimsecure.dao.PiInfoDao;

/**
 * Plugin install requests and plugin flags as the managers pass them around.
 */
public final class PluginUtils {
    private PluginUtils() {
    }

    /** The stored flags of plugin pid (bit 0x1 first load done on the UI side, 0x2 on the back side). */
    public static int getFlags(int pid) {
        IPiInfo info = PiInfoDao.getInstance().getPiInfo(pid);
        return info != null ? info.flags : 0;
    }

    /**
     * One install, update or uninstall request: the plugin, the file to install from, how
     * (installType 0 from a file, 1 built in), and the update flag.
     */
    public static class InstallInfo implements Parcelable {
        public int pluginId;
        public String filePath;
        public int installType;
        public int updateFlag;
        /** Extra value handed to the installer with the file. */
        public int extraParam;

        public InstallInfo() {
        }

        protected InstallInfo(Parcel in) {
            pluginId = in.readInt();
            filePath = in.readString();
            installType = in.readInt();
            updateFlag = in.readInt();
            extraParam = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(pluginId);
            out.writeString(filePath);
            out.writeInt(installType);
            out.writeInt(updateFlag);
            out.writeInt(extraParam);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<InstallInfo> CREATOR = new Creator<InstallInfo>() {
            @Override
            public InstallInfo createFromParcel(Parcel in) {
                return new InstallInfo(in);
            }

            @Override
            public InstallInfo[] newArray(int size) {
                return new InstallInfo[size];
            }
        };
    }
}

package pelmelix.common.module.networkload;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file transfer kept by the download manager (NetworkTaskBinderStub): where it comes from,
 * where it goes, its size and its state.
 * States: -2 reset, -1 removed, 0 added/waiting, 1 paused, 2 failed, 3 finished, 4 running.
 */
public class NetworkLoadTask implements Parcelable {
    public static final String TEMP_SUFFIX = ".qdld";

    public int taskId;
    public int state;
    public String mUrl;
    /** File name in the download folder, without the temporary suffix. */
    public String mName;
    /** Folder the file is written to. */
    public String saveDir;
    public long totalSize;
    public long downloadedSize;
    public float progress;
    public boolean resumable = true;
    public boolean needNotify = true;
    private long startTime;

    public NetworkLoadTask() {
    }

    protected NetworkLoadTask(Parcel in) {
        taskId = in.readInt();
        state = in.readInt();
        mUrl = in.readString();
        mName = in.readString();
        saveDir = in.readString();
        totalSize = in.readLong();
        downloadedSize = in.readLong();
        progress = in.readFloat();
        resumable = in.readInt() != 0;
        needNotify = in.readInt() != 0;
        startTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(taskId);
        out.writeInt(state);
        out.writeString(mUrl);
        out.writeString(mName);
        out.writeString(saveDir);
        out.writeLong(totalSize);
        out.writeLong(downloadedSize);
        out.writeFloat(progress);
        out.writeInt(resumable ? 1 : 0);
        out.writeInt(needNotify ? 1 : 0);
        out.writeLong(startTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    /** Name of the file while it downloads. */
    public String getTempName() {
        return mName + TEMP_SUFFIX;
    }

    /** Name of the file once it is complete. */
    public String getFinalName() {
        return mName;
    }

    /** Identifies the task across restarts: its URL, or its id when it has none. */
    public String getKey() {
        return mUrl != null ? mUrl : String.valueOf(taskId);
    }

    /** Clears the progress so the transfer starts again from the first byte. */
    public void resetTask() {
        downloadedSize = 0L;
        progress = 0.0F;
    }

    public void resetProgress() {
        resetTask();
    }

    /** The state (see the class comment) under the names the download code reads it. */
    public int getTaskState() {
        return state;
    }

    public int getPhase() {
        return state;
    }

    public String getFileName() {
        return mName;
    }

    /** Path of the complete file. */
    public String getFilePath() {
        return saveDir + java.io.File.separator + getFinalName();
    }
}

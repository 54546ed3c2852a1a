package com.tencent.qqpimsecure.optimus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A strategy pushed for one plugin: what to do (action 1 turn on, 2 turn off), when (type 0 at
 * once, 2 on screen on, 3 on user present), whether to ask first (mode 0 ask with a notice, 1
 * silently), how often a notice may show, and the texts of the notice and of the setting dialog.
 */
public class StrategyConst {

    /** The type reported with strategy events: action and type in one number (action * 10 + type). */
    public static int getStrategyType(PluginStrategy strategy) {
        return strategy.action * 10 + strategy.type;
    }

    public static class PluginStrategy implements Parcelable {
        public int pluginId;
        public int action;
        public int type;
        public int mode;
        public long delayMillis;
        public int maxCount;
        public int intervalHours;
        public String title;
        public String content;
        public String buttonText;
        public String message;
        public String confirmText;
        public String cancelText;
        public int source;
        public int groupId;

        public PluginStrategy() {
        }

        PluginStrategy(Parcel in) {
            pluginId = in.readInt();
            action = in.readInt();
            type = in.readInt();
            mode = in.readInt();
            delayMillis = in.readLong();
            maxCount = in.readInt();
            intervalHours = in.readInt();
            title = in.readString();
            content = in.readString();
            buttonText = in.readString();
            message = in.readString();
            confirmText = in.readString();
            cancelText = in.readString();
            source = in.readInt();
            groupId = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(pluginId);
            out.writeInt(action);
            out.writeInt(type);
            out.writeInt(mode);
            out.writeLong(delayMillis);
            out.writeInt(maxCount);
            out.writeInt(intervalHours);
            out.writeString(title);
            out.writeString(content);
            out.writeString(buttonText);
            out.writeString(message);
            out.writeString(confirmText);
            out.writeString(cancelText);
            out.writeInt(source);
            out.writeInt(groupId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PluginStrategy> CREATOR = new Creator<PluginStrategy>() {
            @Override
            public PluginStrategy createFromParcel(Parcel in) {
                return new PluginStrategy(in);
            }

            @Override
            public PluginStrategy[] newArray(int size) {
                return new PluginStrategy[size];
            }
        };
    }
}

package com.tencent.server.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import meri.pluginsdk.PluginCallback;

/**
 * Carries a plugin's PluginCallback to the manager and, parcelled, to the other process. In the
 * process that made it the callback is called directly; a parcelled copy answers through a
 * Messenger that leads back to the callback. It is itself a PluginCallback, so a plugin handles
 * it like its own callbacks.
 */
public class PiCallbackShell extends PluginCallback implements Parcelable {
    /** Plugin the callback belongs to. */
    public int pluginId;
    /** 0 the plugin's own process, 1 forwarded to the other side. */
    public int runType;
    /** 1: the plugin's handleCallback without the sender id; else dispatchCallback. */
    public int callMode;
    /** 1 once the shell has been marked for another process. */
    public int crossProcess;
    private int type;
    private Bundle bundle;
    private int callbackId;
    private final int ownerPid;
    private transient PluginCallback callback;
    private Messenger messenger;

    public PiCallbackShell(PluginCallback callback) {
        this(-1, callback, 0);
    }

    public PiCallbackShell(int pluginId, PluginCallback callback, int callMode) {
        this.pluginId = pluginId;
        this.callback = callback;
        this.callMode = callMode;
        this.ownerPid = android.os.Process.myPid();
        if (callback != null) {
            this.type = callback.getType();
            this.bundle = callback.getBundle();
            this.callbackId = callback.getId();
        }
    }

    private PiCallbackShell(Parcel in) {
        pluginId = in.readInt();
        runType = in.readInt();
        callMode = in.readInt();
        crossProcess = in.readInt();
        type = in.readInt();
        callbackId = in.readInt();
        ownerPid = in.readInt();
        bundle = in.readBundle(getClass().getClassLoader());
        messenger = in.readInt() == 1 ? Messenger.CREATOR.createFromParcel(in) : null;
    }

    /** The id of the callback it carries. */
    @Override
    public int getId() {
        return callbackId;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The callback object itself is here: the shell was not parcelled. */
    public boolean isAlive() {
        return callback != null;
    }

    /** The shell was made in this process. */
    public boolean isInProcess() {
        return ownerPid == android.os.Process.myPid();
    }

    /** Hands msg to the callback, directly or through the other process's Messenger. */
    @Override
    public boolean handleMessage(Message msg) {
        if (callback != null) {
            return callback.handleMessage(msg);
        }
        if (messenger != null) {
            try {
                messenger.send(msg);
                return true;
            } catch (RemoteException e) {
                return false;
            }
        }
        return false;
    }

    private synchronized Messenger messenger() {
        if (messenger == null && callback != null) {
            final PluginCallback target = callback;
            messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    target.handleMessage(msg);
                }
            });
        }
        return messenger;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(pluginId);
        out.writeInt(runType);
        out.writeInt(callMode);
        out.writeInt(crossProcess);
        out.writeInt(type);
        out.writeInt(callbackId);
        out.writeInt(ownerPid);
        out.writeBundle(bundle);
        Messenger m = messenger();
        out.writeInt(m != null ? 1 : 0);
        if (m != null) {
            m.writeToParcel(out, flags);
        }
    }

    public static final Creator<PiCallbackShell> CREATOR = new Creator<PiCallbackShell>() {
        @Override
        public PiCallbackShell createFromParcel(Parcel in) {
            return new PiCallbackShell(in);
        }

        @Override
        public PiCallbackShell[] newArray(int size) {
            return new PiCallbackShell[size];
        }
    };
}

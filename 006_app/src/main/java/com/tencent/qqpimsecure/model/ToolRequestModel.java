package com.tencent.qqpimsecure.model;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Notice to the software manager (plugin 151, todo 9895938, key "Hz0yEA") that a tool's plugin
 * file is ready: type, package, version and the local path, written as bytes.
 */
public class ToolRequestModel {
    private int type;
    private String packageName;
    private int versionCode;
    private String pluginPath;

    public void setType(int type) {
        this.type = type;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setPluginPath(String pluginPath) {
        this.pluginPath = pluginPath;
    }

    public static byte[] toBytes(ToolRequestModel model) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(model.type);
            out.writeUTF(model.packageName == null ? "" : model.packageName);
            out.writeInt(model.versionCode);
            out.writeUTF(model.pluginPath == null ? "" : model.pluginPath);
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}

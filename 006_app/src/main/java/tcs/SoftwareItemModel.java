package tcs;

import android.graphics.drawable.Drawable;

/** One payment app in the folder, with the states its icon shows. */
public class SoftwareItemModel {
    public String packageName;
    public String appName;
    public Drawable icon;
    public boolean isProtected;
    public boolean payEnvSafe;
    public boolean isTrusted;
    public boolean isDangerous;
}

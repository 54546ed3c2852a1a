package app.resources;

/** Told by the system-info service (service 12) when a package is added, replaced or removed. */
public interface PackageChangeListener {
    void onPackageAdded(String pkg);

    void onPackageReplaced(String pkg);

    void onPackageRemoved(String pkg);
}

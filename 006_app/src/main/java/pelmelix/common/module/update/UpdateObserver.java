package pelmelix.common.module.update;

/** Told when a data file of the type it was registered for has been replaced. */
public interface UpdateObserver {
    void onChanged(UpdateInfo info);
}

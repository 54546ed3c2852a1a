package pelmelix.common.module.update;

/** Progress of one updateAll run, item by item. */
public interface UpdateListener {
    void onUpdateStart();

    void onItemAdded(UpdateInfo info, int itemCount);

    void onItemDone(UpdateInfo info, int resultCode);

    void onUpdateFinish();

    void onUpdateCancel();
}

package app.resources;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

/**
 * Flashlight tile: switches the torch of the first camera with a flash through CameraManager.
 * Its listeners (the camera tile) are told the camera is unusable while the torch is on.
 */
public final class FlightItem extends ToggleItem {
    private boolean torchOn;

    public FlightItem(ShortcutWidget widget, Context context, Callback callback) {
        super(widget, context, callback);
    }

    /** Returns 0 after switching, 1 when there is no flash or the camera refused. */
    @Override
    public int onClick() {
        boolean on = !isOn();
        try {
            CameraManager cm = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            String id = flashCameraId(cm);
            if (id == null) {
                return 1;
            }
            cm.setTorchMode(id, on);
        } catch (Exception e) {
            showMessage(QuickPanelResources.getInstance().getString(R.string.flashlight_fail));
            return 1;
        }
        torchOn = on;
        applyState(on);
        notifyListeners(!on);
        return 0;
    }

    private static String flashCameraId(CameraManager cm) throws Exception {
        if (cm == null) {
            return null;
        }
        for (String id : cm.getCameraIdList()) {
            Boolean flash = cm.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (Boolean.TRUE.equals(flash)) {
                return id;
            }
        }
        return null;
    }

    @Override
    public void updateLabel(boolean isOn) {
        showMessage(QuickPanelResources.getInstance().getString(R.string.flashlight)
                + QuickPanelResources.getInstance().getString(isOn ? R.string.open : R.string.close));
    }

    /** The torch state this tile set (the platform has no plain getter). */
    @Override
    public boolean readSystemState() {
        return torchOn;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public Bitmap getOnIcon() {
        return loadBitmap(QuickIcons.flashlightOnIcon);
    }

    @Override
    public Bitmap getOffIcon() {
        return loadBitmap(QuickIcons.flashlightOffIcon);
    }
}

package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;

import com.belvatro.security.R;

import app.resources.LooperHandler;
import app.resources.StatReporter;

/**
 * 加星模式的具体操作
 */
public class StarMode extends BaseSkyMode {

    /**
     * This is created in init(), so init() must run before connect().
     */
    private LooperHandler handler;

    public StarMode(SkyItem item) {
        super(item);
    }

    @Override
    public void init() {
        handler = new LooperHandler(Looper.getMainLooper());
    }

    @Override
    public Bitmap loadBitmap() {
        return BitmapFactory.decodeFile(item.imagePath);
    }

    @Override
    public boolean connect() {
        StatReporter.sendWithType(sessionId, 261950, 4);
        // The success message shows 1 s after connect(). The star message follows at 2 s and also
        // hides the loading indicator and moves the host to state 9.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                host.showMessage(resources.getString(R.string
                        .starry_sky_tip_connect_success));
            }
        }, 1 * 1000L);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                String name = item.mName;
                // A null or empty name falls back to the generic star text.
                if (TextUtils.isEmpty(name)) {
                    name = resources.getString(R.string.starry_sky_star);
                }
                host.showMessage(resources.getString(R.string
                        .starry_sky_detect_activity) + name);
                host.setProgressVisible(false);
                host.changeState(9);
            }
        }, 2 * 1000L);
        // Always true. The outcome is reported later through the host, not by this value.
        return true;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void saveResult() {
        host.setItem(item);
        StarManager.getInstance().markSaved(item.id);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void startDetect() {
        String name = item.mName;
        if (TextUtils.isEmpty(name)) {
            name = resources.getString(R.string.starry_sky_star);
        }
        host.showMessage(resources.getString(R.string
                .starry_sky_detect_activity_star) + name);
        // State 5 is set before the event is sent.
        host.changeState(5);
        StatReporter.sendWithType(sessionId, 261949, 4);
    }
}

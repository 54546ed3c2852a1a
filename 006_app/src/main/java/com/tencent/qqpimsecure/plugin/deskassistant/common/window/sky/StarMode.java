/*
 * Runs the star variant of a sky mode for one SkyItem, with the same sequence as the red-bag mode
 * but naming the star in its messages. startDetect and the second delayed step of connect both use
 * the item's mName, or a default string when it is null or empty. init must be called before
 * connect, which posts through the handler that init creates.
 */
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

    private LooperHandler handler;

    public StarMode(SkyItem star) {
        super(star);
    }

    @Override
    public void init() {
        handler = new LooperHandler(Looper.getMainLooper());
    }

    @Override
    public Bitmap loadBitmap() {
        return BitmapFactory.decodeFile(star.imagePath);
    }

    @Override
    public boolean connect() {
        StatReporter.sendWithType(pluginContext, 261950, 4);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                listener.showMessage(resources.getString(R.string
                        .starry_sky_tip_connect_success));
            }
        }, 1 * 1000L);

        // Fires one second after the connect-success message: it shows the star's name, hides the
        // progress and moves the host to state 9. connect itself returns true at once.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                String name = star.mName;
                if (TextUtils.isEmpty(name)) {
                    name = resources.getString(R.string.starry_sky_star);
                }
                listener.showMessage(resources.getString(R.string
                        .starry_sky_detect_activity) + name);
                listener.setProgressVisible(false);
                listener.changeState(9);
            }
        }, 2 * 1000L);
        return true;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void saveResult() {
        // Passes the item to the host before removing its id from StarManager.
        listener.setItem(star);
        StarManager.getInstance().removeStar(star.id);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void startDetect() {
        String name = star.mName;
        if (TextUtils.isEmpty(name)) {
            name = resources.getString(R.string.starry_sky_star);
        }
        listener.showMessage(resources.getString(R.string
                .starry_sky_detect_activity_star) + name);
        listener.changeState(5);
        StatReporter.sendWithType(pluginContext, 261949, 4);
    }
}

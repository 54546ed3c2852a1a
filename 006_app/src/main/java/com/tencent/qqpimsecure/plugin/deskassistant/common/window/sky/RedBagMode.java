/*
 * Runs the red-bag variant of a sky mode for one SkyItem. startDetect shows a detecting message,
 * moves the host to state 5 and reports a stat. connect reports another stat and schedules two
 * timed messages on the main looper, ending in state 9 with the progress hidden. saveResult hands
 * the item to the host and removes it from StarManager. init must run before connect, since
 * connect posts through the handler that init creates.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.belvatro.security.R;

import app.resources.LooperHandler;
import app.resources.StatReporter;

/**
 * 红包模式的具体操作
 */
public class RedBagMode extends BaseSkyMode {

    /**
     * Created in init on the main looper, so the delayed runnables in connect run on the main
     * thread; it is null until init runs.
     */
    private LooperHandler handler;

    public RedBagMode(SkyItem star) {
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

        StatReporter.sendWithType(pluginContext, 261952, 4);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                listener.showMessage(resources.getString(R.string
                        .starry_sky_tip_connect_success));
            }
        }, 1 * 1000L);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                listener.showMessage(resources.getString(R.string
                        .starry_sky_detect_red_bag));
                listener.setProgressVisible(false);
                listener.changeState(9);
            }
        }, 2 * 1000L);
        // Always true. Progress is reported later through the listener.
        return true;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void saveResult() {
        // The star is handed to the host before its id is marked as saved.
        listener.setItem(star);
        StarManager.getInstance().removeStar(star.id);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void startDetect() {
        listener.showMessage(resources.getString(R.string
                .starry_sky_detect_red_star));
        listener.changeState(5);
        StatReporter.sendWithType(pluginContext, 261951, 4);
    }
}

package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Front layer of the starry sky (over StarryBgView): the Wi-Fi star the rocket is dragged to, near
 * the top of the screen, with a gravity ring that lights up while the rocket is inside it. It
 * takes no touches; the drag stays with the floating rocket. States are the manager's sky states
 * (0 hidden, 1 shown, 2.. connect steps); each change but the waiting state 6 is passed to the listener.
 */
class StarrySkyView extends View {
    private final SkyListener listener;
    private final WindowManager windowManager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;
    private boolean attached;
    private boolean rocketLit;
    private float rocketX;
    private float rocketY;

    StarrySkyView(Context context, SkyListener listener) {
        super(context);
        this.listener = listener;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private float starX() {
        return getResources().getDisplayMetrics().widthPixels / 2f;
    }

    private float starY() {
        return getResources().getDisplayMetrics().heightPixels / 5f;
    }

    /** Radius in which the rocket counts as caught by the star. */
    private float gravityRadius() {
        return getResources().getDisplayMetrics().widthPixels / 6f;
    }

    public void show() {
        if (attached) {
            return;
        }
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        p.format = PixelFormat.TRANSLUCENT;
        p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        try {
            windowManager.addView(this, p);
            attached = true;
            changeState(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        if (attached) {
            attached = false;
            try {
                windowManager.removeView(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        state = 0;
    }

    public int getState() {
        return state;
    }

    public void changeState(int newState) {
        state = newState;
        // 6 waits for the user to drop the rocket on the star (the manager launches it on release),
        // so it is not passed on: the listener would move on to the launch (7) by itself
        if (newState != 6) {
            listener.onStateChanged(newState);
        }
        invalidate();
    }

    public void changeRocketCenter(float x, float y) {
        rocketX = x;
        rocketY = y;
        invalidate();
    }

    /** True when the point lies inside the star's gravity ring. */
    public boolean checkCollide(float x, float y) {
        float dx = x - starX();
        float dy = y - starY();
        float r = gravityRadius();
        return dx * dx + dy * dy <= r * r;
    }

    public void updateRocketImage(boolean lit) {
        rocketLit = lit;
        invalidate();
    }

    public void fresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == 0) {
            return;
        }
        float cx = starX();
        float cy = starY();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(rocketLit ? Color.argb(220, 255, 230, 120) : Color.argb(120, 255, 255, 255));
        canvas.drawCircle(cx, cy, gravityRadius(), paint);
        if (rocketX != 0 || rocketY != 0) {
            // guide line from the rocket to the star
            canvas.drawLine(rocketX, rocketY, cx, cy, paint);
        }
        Bitmap icon = listener.loadBitmap();
        if (icon != null && !icon.isRecycled()) {
            canvas.drawBitmap(icon, cx - icon.getWidth() / 2f, cy - icon.getHeight() / 2f, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(255, 255, 240, 150));
            canvas.drawCircle(cx, cy, gravityRadius() / 4f, paint);
        }
    }
}

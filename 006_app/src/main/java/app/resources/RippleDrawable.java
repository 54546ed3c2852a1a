/*
 * Draws a filled circle that grows from a touch point while its center slides to the middle of the
 * bounds, then stops. start sets the geometry and begins a main-looper handler loop that
 * invalidates every 10 ms while running is true; each draw advances one frame. exit either speeds
 * up a growing ripple or, when idle, finishes at once. state is 0 while growing, 1 after exit was
 * asked during growth, and 2 when idle.
 */
package app.resources;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class RippleDrawable extends Drawable {
    private int color;
    private float currentX;
    private float currentY;
    private float deltaX;
    private float deltaY;
    private int height;
    private float centerX;
    private float centerY;
    private float fastStepX;
    private float fastStepY;
    private Handler mHandler;
    private float maxRadius;
    private Paint paint;
    private int radius;
    /**
     * Latches set once the radius hits its cap and once each coordinate has reached the center;
     * the ripple ends only when all three are set.
     */
    private boolean reachedMax = false;
    private boolean reachedX = false;
    private boolean reachedY = false;
    /**
     * Holds exit's force argument; when true, finishing does not call the listener.
     */
    private boolean exitRequested = false;
    private boolean running;
    private float startX;
    private float startY;
    private int state = 2;
    private float stepX;
    private float stepY;
    private RippleListener listener;
    private int width;

    public interface RippleListener {
        public void OnRippleAnimFinished();
    }

    public RippleDrawable(int color) {
        // Message 0 reposts itself after 10 ms as long as running is set, so clearing running ends
        // the loop at its next message.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (RippleDrawable.this.running) {
                            RippleDrawable.this.invalidateSelf();
                            RippleDrawable.this.mHandler.sendEmptyMessageDelayed(0, 10);
                            break;
                        }
                        break;
                }
            }
        };
        this.color = color;
        this.paint = new Paint();
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
    }

    public void setListener(RippleListener l) {
        listener = l;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.running) {
            drawRipple(canvas);
        }
    }

    public void start(float x, float y, int width, int height) {
        this.startX = x;
        this.startY = y;
        this.width = width;
        this.height = height;
        // The cap is the half diagonal, with the halves and the root truncated to int. For 200 by
        // 100 bounds, 100*100 + 50*50 = 12500 and the root is 111, so the steps are scaled by 111
        // and the cap becomes 121. A touch at (150, 80) gives deltas 50 and 30, so stepX is about
        // 4.5 and stepY about 2.7, with fast steps three times larger.
        this.maxRadius = (float) ((int) Math.sqrt((double) (((this.width / 2) * (this.width / 2)) + ((this.height / 2) * (this.height / 2)))));
        this.centerX = (float) (this.width / 2);
        this.centerY = (float) (this.height / 2);
        this.deltaX = this.startX - this.centerX;
        this.deltaY = this.startY - this.centerY;
        float rate = this.maxRadius;
        this.fastStepX = (30.0f * this.deltaX) / rate;
        this.fastStepY = (30.0f * this.deltaY) / rate;
        this.stepX = (10.0f * this.deltaX) / rate;
        this.stepY = (10.0f * this.deltaY) / rate;
        this.maxRadius += 10.0f;
        // A start while already running only replaces the geometry; the loop and state are left as
        // they are.
        if (!this.running) {
            this.running = true;
            this.state = 0;
            this.mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Precondition: unless force is true, a listener must be set before exit is called while idle,
     * or before an exit asked during growth completes.
     */
    public void exit(boolean force) {
        this.exitRequested = force;
        switch (this.state) {
            case 0:
                this.state = 1;
                return;
            case 2:
                this.running = false;
                invalidateSelf();
                if (!this.exitRequested) {
                    this.listener.OnRippleAnimFinished();
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void drawRipple(Canvas canvas) {
        // Nothing is drawn or advanced while startX or startY is negative.
        if (canvas != null && this.startX >= 0.0f && this.startY >= 0.0f) {
            float curX;
            float curY;
            // After exit was requested the ripple grows and moves to the center faster
            if (this.state == 1) {
                this.radius += 30;
                this.currentX += this.fastStepX;
                this.currentY += this.fastStepY;
            } else {
                this.radius += 10;
                this.currentX += this.stepX;
                this.currentY += this.stepY;
            }
            if (this.reachedX) {
                curX = this.centerX;
            } else {
                // currentX accumulates steps of deltaX / maxRadius scaled by 10 or 30, so
                // subtracting it moves the point from startX toward centerX; once it would cross
                // the center it is pinned there.
                curX = this.startX - this.currentX;
            }
            if (this.reachedY) {
                curY = this.centerY;
            } else {
                curY = this.startY - this.currentY;
            }
            if (!this.reachedX && ((this.startX >= this.centerX && curX < this.centerX) || (this.startX <= this.centerX && curX > this.centerX))) {
                curX = this.centerX;
                this.reachedX = true;
            }
            if (!this.reachedY && ((this.startY >= this.centerY && curY < this.centerY) || (this.startY <= this.centerY && curY > this.centerY))) {
                curY = this.centerY;
                this.reachedY = true;
            }
            // In the 200 by 100 example the radius is 120 on frame 12 and 130 on frame 13, so
            // frame 13 draws the capped 121 and sets reachedMax.
            if (((float) this.radius) <= this.maxRadius) {
                canvas.drawCircle(curX, curY, (float) this.radius, this.paint);
            } else {
                canvas.drawCircle(curX, curY, this.maxRadius, this.paint);
                this.reachedMax = true;
            }
            if (this.reachedMax && this.reachedX && this.reachedY) {
                complete();
            }
        }
    }

    private void complete() {
        // Only a ripple that was told to exit notifies the listener here. One that ends while
        // still in state 0 just resets, and the listener fires later when exit finds it idle.
        if (this.state == 1) {
            invalidateSelf();
            if (!this.exitRequested) {
                this.listener.OnRippleAnimFinished();
            }
        }
        this.state = 2;
        this.running = false;
        this.radius = 0;
        this.currentX = 0.0f;
        this.currentY = 0.0f;
        this.reachedMax = false;
        this.reachedX = false;
        this.reachedY = false;
    }
}

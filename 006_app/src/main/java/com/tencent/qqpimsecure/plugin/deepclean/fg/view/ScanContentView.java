/*
 * Builds a vertical scan screen: a colored header above a content area that fills the remaining
 * height. The header shows a progress bar while scanning, and an icon with a title and summary
 * once done. Callers drive it through setState, setProgress, setText and setHeaderType, and can
 * start a sweeping mask over the header or flip the done texts in 3D. The header switches between
 * a low and a high height, either at once or through a height animation. While the header is at
 * full height and the touch flag is set, an upward drag shrinks the header and icon together, and
 * on release settleHeader animates both to the nearer size. headerAnimation and iconAnimation are
 * shared by the touch path and the animations, and drags are ignored while either is set.
 */
package com.tencent.qqpimsecure.plugin.deepclean.fg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belvatro.security.R;

import app.resources.DensityUtil;
import tcs.IconScaleAnimation;
import tcs.HeaderHeightAnimation;
import tcs.HeaderHeightAnimation.HeaderHeightAnimationListener;
import app.message.ResourceManager;

import uilib.components.QImageView;
import uilib.components.QProgressBar;
import uilib.components.QRelativeLayout;
import uilib.components.QTextView;
import uilib.pages.viewpager.ViewConfigurationHelper;

public class ScanContentView extends LinearLayout implements Animation.AnimationListener, HeaderHeightAnimation.HeaderHeightAnimationListener {
    public static final int HEADER_TYPE_HIGH = 1;
    public static final int HEADER_TYPE_LOW = 0;
    /**
     * setState takes these values as literals: 0 shows the progress bar, 1 the complete icon, and
     * 2 and 3 both show the warning icon. setHeaderType also stores 2 or 3 in headerType while a
     * height animation runs.
     */
    public static final int HEADER_STATE_LOW = 0;
    public static final int HEADER_STATE_HIGH = 1;
    public static final int HEADER_STATE_SHRINKING = 2;
    public static final int HEADER_STATE_EXPANDING = 3;
    FrameLayout headerLayout;
    FrameLayout contentLayout;
    QRelativeLayout headerView;
    QTextView mTitleView;
    QTextView doneTitle1View;
    QTextView doneTitle2View;
    QTextView mSummaryView;
    QProgressBar progressBar;
    QImageView iconView;
    View doneTextGroup;
    /**
     * Pixel sizes read once in the constructor. initViews and the touch code rely on them being
     * set before the views are built.
     */
    int headerPaddingTop;
    int headerHeightLow;
    int headerHeightHigh;
    /**
     * Holds HEADER_TYPE_LOW or HEADER_TYPE_HIGH, or 2 or 3 while an animated change is in flight.
     */
    int headerType;
    ScanMaskView maskView;
    /**
     * Each is non-null only while running, since its end callback resets it to null.
     * dispatchTouchEvent skips its drag handling while either is set.
     */
    IconScaleAnimation iconAnimation;
    HeaderHeightAnimation headerAnimation;
    ScanContentView.DoneViewFinishShowListener doneViewListener;
    /**
     * Intrinsic size of the last icon drawable set by setState. stretchHeader and settleHeader
     * scale the icon relative to it.
     */
    private int iconIntrinsicHeight;
    private int iconIntrinsicWidth;
    private boolean touchDisabled;
    /**
     * 0 means idle, 1 that a touch went down on the fully high header, and 2 that an upward drag
     * past the touch slop is in progress.
     */
    private int touchState = 0;
    private float touchDownY;
    private int touchSlop;

    /**
     * The dimensions must be read before initViews, which sizes the header from headerHeightLow
     * and pads it by headerPaddingTop. setState must come after, because it touches the inflated
     * views. The view starts with the low header and the progress bar showing.
     */
    public ScanContentView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.headerPaddingTop = DensityUtil.dipToPx(this.getContext(), 50.0F);
        this.headerHeightLow = ResourceManager.getInstance().getResources().getDimensionPixelSize(R.dimen.header_height_low);
        this.headerHeightHigh = ResourceManager.getInstance().getResources().getDimensionPixelSize(R.dimen.header_height);
        this.initViews();
        this.headerType = HEADER_TYPE_LOW;
        this.setState(HEADER_STATE_LOW);
    }

    /**
     * Any headerType other than LOW reports the high height, including the in-flight values 2 and
     * 3.
     */
    public int getViewHeight() {
        return this.headerType == HEADER_TYPE_LOW ? this.headerHeightLow : this.headerHeightHigh;
    }

    /**
     * Re-adds the header at index 0 with a fixed height for the new type, so it stays above the
     * content. When this view has no layout params yet, only the field changes and the header
     * keeps its current size.
     */
    private void applyHeaderType(int i) {
        this.headerType = i;
        ViewGroup.LayoutParams localLayoutParams = this.getLayoutParams();
        if (localLayoutParams != null) {
            int j = this.headerType == HEADER_TYPE_LOW ? this.headerHeightLow : this.headerHeightHigh;
            this.removeView(this.headerLayout);
            localLayoutParams = new LayoutParams(-1, j);
            this.addView(this.headerLayout, 0, localLayoutParams);
        }
    }

    /**
     * Does nothing when the type already matches, and stops any running height animation first.
     * With bl true, the header animates from its current height to the target over 600 ms, and
     * headerType holds 3 or 2 until the end callback applies newType. With bl false, the new size
     * is applied at once.
     */
    public void setHeaderType(final int newType, boolean bl) {
        if (this.headerType != newType) {
            if (this.headerAnimation != null) {
                this.headerAnimation.stop(false);
                this.headerAnimation = null;
            }

            if (bl) {
                if (newType == HEADER_TYPE_HIGH) {
                    this.headerAnimation = new HeaderHeightAnimation(this.headerLayout, this.headerLayout.getHeight(),
                            this.headerHeightHigh, 600L, false);
                    this.headerType = 3;
                } else {
                    this.headerAnimation = new HeaderHeightAnimation(this.headerLayout, this.headerLayout.getHeight(),
                            this.headerHeightLow, 600L, false);
                    this.headerType = 2;
                }

                DecelerateInterpolator interpolator = new DecelerateInterpolator(1.3F);
                this.headerAnimation.setInterpolator(interpolator);
                this.headerAnimation.setListener(new HeaderHeightAnimationListener() {
                    @Override
                    public void onHeaderAnimationEnd(HeaderHeightAnimation headerHeightAnimation) {
                        // Clearing the field lets dispatchTouchEvent handle drags again.
                        headerAnimation = null;
                        applyHeaderType(newType);
                    }
                });
                this.headerAnimation.begin();
            } else {
                this.applyHeaderType(newType);
            }
        }

    }

    /**
     * Also resets the icon to wrap content and full alpha, undoing any size or fade left by a
     * header drag. It records the new drawable's intrinsic size for later scaling.
     */
    public void setState(int i) {
        Drawable localDrawable;

        switch (i) {
            case 0:
                this.headerLayout.setBackgroundColor(ResourceManager.getInstance().getColor(R.color.state_normal_bg));
                this.iconView.setVisibility(View.GONE);
                this.mSummaryView.setVisibility(View.GONE);
                this.progressBar.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.iconView.setVisibility(View.VISIBLE);
                this.mSummaryView.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.GONE);
                localDrawable = ResourceManager.getInstance().getDrawable(R.drawable.common_scan_complete);
                this.iconIntrinsicWidth = localDrawable.getIntrinsicWidth();
                this.iconIntrinsicHeight = localDrawable.getIntrinsicHeight();
                ViewGroup.LayoutParams localLayoutParams = this.iconView.getLayoutParams();
                if (localLayoutParams != null) {
                    localLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                this.iconView.setAlpha(255);
                this.iconView.setImageDrawable(localDrawable);
                this.headerLayout.setBackgroundColor(ResourceManager.getInstance().getColor(R.color.state_good_bg));
                break;
            // Values 2 and 3 both show the warning icon and background; any other value changes
            // nothing.
            case 2:
            case 3:
                this.iconView.setVisibility(View.VISIBLE);
                this.mSummaryView.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.GONE);
                localDrawable = ResourceManager.getInstance().getDrawable(R.drawable.common_scan_warning);
                this.iconIntrinsicWidth = localDrawable.getIntrinsicWidth();
                this.iconIntrinsicHeight = localDrawable.getIntrinsicHeight();
                localLayoutParams = this.iconView.getLayoutParams();
                if (localLayoutParams != null) {
                    localLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                this.iconView.setAlpha(255);
                this.iconView.setImageDrawable(localDrawable);
                this.headerLayout.setBackgroundColor(ResourceManager.getInstance().getColor(R.color.state_warning_bg));
        }

    }

    /**
     * Adds the header at the low height and the content at zero height with weight 1, so the
     * content takes the remaining space. It then inflates the header layout into a frame padded by
     * headerPaddingTop.
     */
    private void initViews() {
        this.touchSlop = ViewConfigurationHelper.getTouchSlop(ViewConfiguration.get(this.getContext()));
        this.headerLayout = new FrameLayout(this.getContext());
        Object localObject = new LayoutParams(-1, this.headerHeightLow);
        this.addView(this.headerLayout, (LayoutParams) localObject);
        this.contentLayout = new FrameLayout(this.getContext());
        localObject = new LayoutParams(-1, 0, 1.0F);
        this.addView(this.contentLayout, (LayoutParams) localObject);
        this.headerView = (QRelativeLayout) ResourceManager.getInstance().inflate(this.getContext(), R.layout.layout_scan_result_header, null);
        this.doneTextGroup = this.headerView.findViewById(R.id.done_text_group);
        this.iconView = (QImageView) this.headerView.findViewById(R.id.icon);
        this.mTitleView = (QTextView) this.headerView.findViewById(R.id.done_title);
        this.doneTitle1View = (QTextView) this.headerView.findViewById(R.id.done_title1);
        this.doneTitle2View = (QTextView) this.headerView.findViewById(R.id.done_title2);
        this.mSummaryView = (QTextView) this.headerView.findViewById(R.id.done_summary);
        this.progressBar = (QProgressBar) this.headerView.findViewById(R.id.progress_bar);
        this.mTitleView.setTextSize(50.0F);

        // If the font asset cannot be loaded, the exception is swallowed and both title views keep
        // their default typeface.
        try {
            Typeface typeface = Typeface.createFromAsset(this.getContext().getApplicationContext().getAssets(), "fonts/ROBOTO-THIN.TTF");
            this.mTitleView.setTypeface(typeface);
            this.doneTitle1View.setTypeface(typeface);
        } catch (Exception e) {
            ;
        }

        FrameLayout paddedLayout = new FrameLayout(this.getContext());
        paddedLayout.setPadding(0, this.headerPaddingTop, 0, 0);
        paddedLayout.addView(this.headerView);
        FrameLayout.LayoutParams paddedLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.headerLayout.addView(paddedLayout, paddedLayoutParams);
    }

    /**
     * The fourth argument goes to the summary view.
     */
    public void setText(String title, String doneTitle1, String doneTitle2, String s) {
        this.mTitleView.setText(title);
        this.mSummaryView.setText(s);
        this.doneTitle1View.setText(doneTitle1);
        this.doneTitle2View.setText(doneTitle2);
    }

    /**
     * Any earlier content view is removed, so the content area holds one child.
     */
    public void addBottonContentView(View view, LayoutParams params) {
        this.contentLayout.removeAllViews();
        this.contentLayout.addView(view, params);
    }

    /**
     * Creates the mask only once and inserts it at index 0 of the header, so it draws beneath the
     * header contents.
     */
    public void startMaskAnimation() {
        if (this.maskView == null) {
            this.maskView = new ScanContentView.ScanMaskView(this.getContext());
            this.maskView.startScan();
            LayoutParams params = new LayoutParams(-1, -1);
            this.headerLayout.addView(this.maskView, 0, params);
        }

    }

    public void endMaskAnimation() {
        if (this.maskView != null) {
            this.maskView.stopScan();
            this.headerLayout.removeView(this.maskView);
        }

    }

    /**
     * Flips doneTextGroup around its center in two 500 ms halves. The first rotation ends at -90
     * degrees and fillAfter holds it there. The texts are then replaced, and a second rotation
     * runs from -270 to -360 degrees, which is 90 to 0 modulo 360, so the new texts turn in from
     * the opposite edge.
     */
    public void startDoneViewSwitchAnimation(final String title, final String doneTitle1, final String doneTitle2, final String s) {
        Rotate3dAnimation rotateOut = new Rotate3dAnimation(0.0F, -90.0F, this.doneTextGroup.getWidth() / 2,
                this.doneTextGroup.getHeight() / 2, 0.0F, false);
        rotateOut.setDuration(500L);
        rotateOut.setFillAfter(true);
        rotateOut.setInterpolator(new AccelerateInterpolator());
        rotateOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swapping the text while the group is turned edge-on keeps the change out of
                // sight.
                ScanContentView.this.setText(title, doneTitle1, doneTitle2, s);
                Rotate3dAnimation rotateIn = new Rotate3dAnimation(-270.0F, -360.0F, ScanContentView.this.doneTextGroup.getWidth()
                        / 2, ScanContentView.this.doneTextGroup.getHeight() / 2, 0.0F, true);
                rotateIn.setDuration(500L);
                rotateIn.setFillAfter(false);
                rotateIn.setInterpolator(new AccelerateInterpolator());
                ScanContentView.this.doneTextGroup.startAnimation(rotateIn);
            }
        });
        this.doneTextGroup.startAnimation(rotateOut);
    }

    /**
     * Clamps to 0..100, so 120 becomes 100 and -5 becomes 0.
     */
    public void setProgress(int i) {
        if (i < 0) {
            i = 0;
        } else if (i > 100) {
            i = 100;
        }

        this.progressBar.setProgress(i);
    }

    public void setOnDoneViewFinishShowListener(ScanContentView.DoneViewFinishShowListener doneViewFinishShowListener) {
        this.doneViewListener = doneViewFinishShowListener;
    }

    @Override
    public void onHeaderAnimationEnd(HeaderHeightAnimation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.doneViewListener != null) {
            ScanContentView.DoneViewFinishShowListener listener = this.doneViewListener;
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * A true value is what enables the header drag handling in dispatchTouchEvent; false passes
     * every event straight to the children.
     */
    public void setTouchDisabled(boolean b) {
        this.touchDisabled = b;
    }

    // When enabled, an upward drag on the fully expanded header shrinks it towards the low height.
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        boolean result;
        if (this.touchDisabled) {
            if (this.headerAnimation == null && this.iconAnimation == null) {
                boolean consumed = false;
                switch (motionEvent.getAction()) {
                    // Action 0 is ACTION_DOWN, which arms a drag only if the header is exactly at
                    // the high height.
                    case 0:
                        if (this.headerHeightHigh != this.headerLayout.getHeight()) {
                            this.touchState = 0;
                        } else {
                            this.touchDownY = motionEvent.getY();
                            this.touchState = 1;
                        }
                        break;
                    // On ACTION_UP or ACTION_CANCEL, a drag in progress settles the header, and
                    // the event is consumed so children do not receive the release.
                    case 1:
                    case 3:
                        if (this.touchState == 2) {
                            this.settleHeader();
                            consumed = true;
                        }

                        this.touchDownY = 0.0F;
                        break;
                    // On ACTION_MOVE, moving up by more than touchSlop turns an armed touch into a
                    // drag.
                    case 2:
                        if (this.touchState == 1 && motionEvent.getY() - this.touchDownY < (float) (-this.touchSlop)) {
                            this.touchState = 2;
                        }

                        if (this.touchState == 2) {
                            // The drag is applied only while dy lies between lowHeight minus
                            // highHeight and 0. With high 300 and low 150, a touch down at y 500
                            // moved to 420 gives -80, so the header shrinks to 220. A move to 330
                            // gives -170, which is out of range, so the header keeps its last size
                            // but the event is still consumed.
                            float dragDistance = motionEvent.getY() - this.touchDownY;
                            if (dragDistance <= 0.0F && (float) (this.headerHeightLow - this.headerHeightHigh) <= dragDistance) {
                                this.stretchHeader(dragDistance);
                            }

                            consumed = true;
                        }
                }

                if (consumed) {
                    return true;
                } else {
                    result = super.dispatchTouchEvent(motionEvent);
                    return result;
                }
            } else {
                result = super.dispatchTouchEvent(motionEvent);
                return result;
            }
        } else {
            result = super.dispatchTouchEvent(motionEvent);
            return result;
        }
    }

    // Animates the header and icon back to the nearest of the high or low sizes after a drag.
    private void settleHeader() {
        ViewGroup.LayoutParams headerParams = this.headerLayout.getLayoutParams();
        int headerHeight = headerParams.height;
        ViewGroup.LayoutParams iconParams = this.iconView.getLayoutParams();
        int iconHeight = iconParams.height;
        int targetIconHeight;
        int targetHeaderHeight;
        int duration;
        // The header returns to high only when less than a quarter of the range has been dragged.
        // With high 300 and low 150 the cutoff is 37.5. A header at 270 (30 short) goes back to
        // 300 in 300 ms. One at 250 (50 short) goes to 150 in 600 ms, and the icon shrinks to 0.
        if ((float) (this.headerHeightHigh - headerHeight) < 0.25D * (double) (this.headerHeightHigh - this.headerHeightLow)) {
            targetHeaderHeight = this.headerHeightHigh;
            targetIconHeight = this.iconIntrinsicHeight;
            duration = 300;
        } else {
            targetHeaderHeight = this.headerHeightLow;
            duration = 600;
            targetIconHeight = 0;
        }

        if (headerHeight != targetHeaderHeight) {
            this.headerAnimation = new HeaderHeightAnimation(this.headerLayout, headerHeight, targetHeaderHeight, (long) duration, false);
            DecelerateInterpolator headerInterpolator = new DecelerateInterpolator(1.3F);
            this.headerAnimation.setInterpolator(headerInterpolator);
            this.headerAnimation.setListener(new HeaderHeightAnimationListener() {
                @Override
                public void onHeaderAnimationEnd(HeaderHeightAnimation headerHeightAnimation) {
                    headerAnimation = null;
                }
            });
            this.headerAnimation.begin();
        }

        if (iconHeight != targetIconHeight) {
            DecelerateInterpolator iconInterpolator = new DecelerateInterpolator(1.3F);
            // Scales are relative to the intrinsic height. With an intrinsic height of 100 and a
            // dragged icon height of 60, the animation runs from 0.6 to 1.0, or from 0.6 to 0.
            float fromScale = 1.0F * (float) iconHeight / (float) this.iconIntrinsicHeight;
            float toScale = 1.0F * targetIconHeight / (float) this.iconIntrinsicHeight;
            this.iconAnimation = new IconScaleAnimation(this.iconView, fromScale, toScale, this.iconIntrinsicWidth, this.iconIntrinsicHeight,
                    (long) duration);
            this.iconAnimation.setInterpolator(iconInterpolator);
            final int finalHeaderHeight = targetHeaderHeight;
            this.iconAnimation.setListener(new IconScaleAnimation.IconScaleAnimationListener() {
                @Override
                public void onScaleAnimationEnd(IconScaleAnimation animation) {
                    // Once the icon finishes, the header type is re-applied without animation,
                    // which fixes the header's height at the matched low or high value.
                    iconAnimation = null;
                    if (finalHeaderHeight == headerHeightLow) {
                        ScanContentView.this.setHeaderType(ScanContentView.HEADER_TYPE_LOW, false);
                    } else {
                        ScanContentView.this.setHeaderType(ScanContentView.HEADER_TYPE_HIGH, false);
                    }

                }
            });
            this.iconAnimation.begin();
        }

        // Resetting to idle means a new drag needs a fresh ACTION_DOWN on the full-height header.
        this.touchState = 0;
    }

    /**
     * Maps the drag offset linearly to a scale of 1 at offset 0 and 0 at offset lowHeight minus
     * highHeight. The scale sets the icon size and alpha, and the offset is added to the header
     * height. With high 300, low 150 and offset -75, the scale is 0.5, so the icon is half its
     * intrinsic size at alpha 127 and the header is 225 tall.
     */
    private void stretchHeader(float offset) {
        float scale = 1.0F * offset / (float) (this.headerHeightHigh - this.headerHeightLow) + 1.0F;
        int width = (int) ((float) this.iconIntrinsicWidth * scale);
        int height = (int) ((float) this.iconIntrinsicHeight * scale);
        ViewGroup.LayoutParams params = this.iconView.getLayoutParams();
        params.width = width;
        params.height = height;
        this.iconView.setLayoutParams(params);
        this.iconView.setAlpha((int) (scale * 255.0F));
        params = this.headerLayout.getLayoutParams();
        params.height = this.headerHeightHigh + (int) offset;
        this.headerLayout.setLayoutParams(params);
    }

    public interface DoneViewFinishShowListener {
    }

    /**
     * Draws a horizontal band of the scanning drawable that slides down over the view every 1500
     * ms, and redraws itself continuously while started.
     */
    private class ScanMaskView extends View {
        private final long cycleDurationMs = 1500L;
        /**
         * Multiplied by the 1500 ms cycle this gives about 1, so the elapsed fraction of a cycle
         * spans the full travel distance.
         */
        private final float pixelsPerMs = 0.00066666666F;
        private Drawable maskDrawable;
        private Bitmap maskBitmap;
        private long startTime = 0L;

        public ScanMaskView(Context context) {
            super(context);
        }

        // Tiles the scanning drawable horizontally across the view width into one bitmap.
        private void buildMaskBitmap() {
            Canvas canvas = null;

            try {
                this.maskDrawable = ResourceManager.getInstance().getDrawable(R.drawable.clean_scanning);
            } catch (Throwable e) {
                this.maskDrawable = null;
            }

            int tileWidth;
            if (this.maskDrawable != null) {
                tileWidth = this.maskDrawable.getIntrinsicWidth();
                int tileHeight = this.maskDrawable.getIntrinsicHeight();
                this.maskDrawable.setBounds(0, 0, tileWidth, tileHeight);
                // Nothing is built until the view has a width; onDraw tries again on its next draw
                // while maskBitmap is null.
                if (this.getWidth() > 0 && tileHeight > 0) {
                    this.maskBitmap = Bitmap.createBitmap(this.getWidth(), tileHeight, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(this.maskBitmap);
                    canvas.save();

                    // Tiles step by the intrinsic width, so the last tile may be cut off at the
                    // bitmap's right edge.
                    for (int x = 0; x < this.getWidth(); x += tileWidth) {
                        this.maskDrawable.draw(canvas);
                        canvas.translate((float) tileWidth, 0.0F);
                    }

                    canvas.restore();
                }
            }

        }

        /**
         * Draws nothing until startScan has set startTime.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            if (this.startTime != 0L) {
                if (this.maskBitmap == null) {
                    try {
                        this.buildMaskBitmap();
                    } catch (Throwable e) {
                        this.maskBitmap = null;
                    }
                }

                if (this.maskBitmap != null) {
                    int maskHeight = this.maskDrawable.getIntrinsicHeight();
                    long now = SystemClock.uptimeMillis();
                    // Each cycle the band travels from maskHeight above the top down to the bottom
                    // edge. With a view 400 tall, a 100 px mask and 750 ms elapsed, the offset is
                    // 0.5 * 500 - 100 = 150.
                    float offsetY = (now - this.startTime) % 1500L * this.pixelsPerMs * (float) (this.getHeight() + maskHeight) - (float) maskHeight;
                    canvas.save();
                    canvas.translate(0.0F, offsetY);
                    canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, null);
                    canvas.restore();
                    // Requesting another frame keeps the sweep running until stopScan clears
                    // startTime.
                    this.invalidate();
                }
            }

        }

        /**
         * Calling this again while running keeps the original start time.
         */
        public void startScan() {
            if (this.startTime == 0L) {
                this.startTime = SystemClock.uptimeMillis();
                this.invalidate();
            }

        }

        /**
         * Frees the bitmap, and a later startScan rebuilds it on the next draw.
         */
        public void stopScan() {
            this.startTime = 0L;
            if (this.maskBitmap != null) {
                this.maskBitmap.recycle();
                this.maskBitmap = null;
            }

        }
    }
}

/*
 * Builds the top of the virus scan screen and the frame around its body. The header switches
 * between two panels: a scanning panel with rotating slogans, the scan path, a progress bar and an
 * animated background, and a done panel with a result icon and level and description texts.
 * Callers drive it through setState or setStateWithText, which pass the previous and new state to
 * updateState and then store the new one. updateState swaps the panels, starts or stops the
 * animation and fades the background colour. An operation bar is pinned to the bottom, and
 * onAttachContent places the body between the header and that bar.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatro.security.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.resources.ButtonItem;
import app.resources.DensityUtil2;
import app.resources.VirusKillerController;
import app.resources.WeakMessageHandler;

import uilib.components.QImageView;
import uilib.components.QLinearLayout;
import uilib.components.QOperationBar;
import uilib.components.QProgressBar;
import uilib.components.QRelativeLayout;
import uilib.components.QTextView;
import uilib.frame.BaseActivity;
import uilib.templates.ContentTemplate;

public class VirusScanHeaderView extends ContentTemplate {
    /**
     * State codes held in state. STATE_NONE means nothing has been drawn yet, so the first
     * updateState shows the panel and colour without any fade. A code outside this set gets no
     * icon and colour 0 from the lookups below.
     */
    private static final int STATE_NONE = -1;
    private static final int STATE_SCANING = 0;
    private static final int STATE_SCAN_DANGER = 2;
    private static final int STATE_SCAN_SAFE = 1;
    private static final int STATE_TROJAN_DANGER = 3;
    private static final int STATE_TROJAN_SAFE = 4;
    private static final int STATE_TROJAN_UNDANGER = 5;

    private Context mContext;
    private VirusKillerController resourceManager;
    private uilib.components.QLinearLayout  avtWordInfoLayout;
    private uilib.components.QTextView avtWordText;
    private QImageView avtWordArrow;
    private Timer animTimer;
    private VirusScanHeaderAnimView headerAnimView;
    private uilib.components.QTextView sloganView;
    private android.widget.RelativeLayout scanView;
    private android.widget.TextView scanPathView;
    private uilib.components.QProgressBar mProgressBar;
    private android.widget.RelativeLayout doneView;
    private uilib.components.QImageView safeIcon;
    private uilib.components.QTextView safeLevelView;
    private uilib.components.QLinearLayout descInfoMoreLayout;
    private QTextView descriptionView;
    private uilib.components.QImageView descriptionArrow;
    private uilib.components.QTextView dividerLine;
    private uilib.components.QRelativeLayout avtShowLayout;
    private uilib.components.QImageView avtImage;
    /**
     * Seven slogan texts loaded by loadSloganWords; the timer in startAnimation walks sloganIndex
     * through indices 0 to 6 and then wraps.
     */
    private String[] sloganWords;
    private int sloganIndex = 0;
    private QOperationBar operationBar;
    /**
     * headerPadding is the 55 dp top gap left for the title bar, and headerHeight adds the header
     * dimension to it; the padding is set again whenever the background changes.
     */
    private int headerHeight;
    private int headerPadding;
    private View headerView;

    /**
     * Starts at STATE_NONE; setState and setStateWithText keep it equal to the state updateState
     * last drew.
     */
    public int state = -1;

    /**
     * Texts kept between calls: setState reuses whatever setStateWithText stored last.
     */
    private String safeLevelText;
    private String descriptionText;

    public VirusScanHeaderView(Context context, String iconText, List<ButtonItem> buttonList) {
        super(context, iconText);
        // the title bar lies over the header, which keeps room for it in its top padding
        titleBar.setBackgroundColor(0);

        mContext = context;
        resourceManager = VirusKillerController.getInstance();
        operationBar = new QOperationBar(mContext, buttonList);

        this.initView();
    }

    /**
     * Called once from the constructor. The slogans must be loaded before any scan starts the
     * timer, and the view lookups here must all find their views before the setters below are
     * used.
     */
    public void initView() {
        loadSloganWords();

        headerPadding = DensityUtil2.dip2px(mContext, 55.0F);
        headerHeight = headerPadding + resourceManager.getResources().getDimensionPixelSize(R.dimen.virus_header_height);
        headerView = resourceManager.inflate(mContext, R.layout.layout_template_virusscan_header, null);
        // With a translucent status bar, the header grows by the status bar height and its content
        // moves down by the same amount. For example, 110 px of padding, a 300 px dimension and a
        // 50 px bar give a 460 px header with 160 px of top padding.
        int topViewHeight = headerHeight;
        int paddingTop = headerPadding;
        if (BaseActivity.translucentStatusBar) {
            topViewHeight += BaseActivity.statusBarHeight;
            paddingTop += BaseActivity.statusBarHeight;
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, topViewHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        headerView.setPadding(0, paddingTop, 0, 0);
        // Inserted at index 0 so the header sits first in rootView's child order.
        rootView.addView(headerView, 0, lp);

        scanView = (RelativeLayout) VirusKillerController.findView(headerView, R.id.scan_view);
        headerAnimView = (VirusScanHeaderAnimView) VirusKillerController.findView(headerView, R.id.background);
        sloganView = (QTextView) VirusKillerController.findView(headerView, R.id.slogan);
        scanPathView = (TextView) VirusKillerController.findView(headerView, R.id.scan_path);
        mProgressBar = (QProgressBar) VirusKillerController.findView(headerView, R.id.progress_bar);
        doneView = (RelativeLayout)VirusKillerController.findView(headerView, R.id.done_view);
        safeIcon = (QImageView) VirusKillerController.findView(headerView, R.id.safe_icon);
        safeLevelView = (QTextView) VirusKillerController.findView(headerView, R.id.safe_level);
        descInfoMoreLayout = (QLinearLayout) VirusKillerController.findView(headerView, R.id.desc_info_more);
        descriptionView = (QTextView) VirusKillerController.findView(headerView, R.id.description);
        descriptionArrow = (QImageView) VirusKillerController.findView(headerView, R.id.description_arrow);
        // The arrow stays hidden until setDescriptionArrowVisible(true) is called.
        descriptionArrow.setVisibility(View.GONE);
        dividerLine = (QTextView) VirusKillerController.findView(headerView, R.id.divider_line);

        avtShowLayout = (QRelativeLayout) VirusKillerController.findView(headerView, R.id.avt_show);
        avtImage = (QImageView) VirusKillerController.findView(headerView, R.id.avt_image);
        avtWordInfoLayout = (QLinearLayout) VirusKillerController.findView(headerView, R.id.avt_word_info);
        avtWordText = (QTextView) VirusKillerController.findView(headerView, R.id.avt_word);
        avtWordArrow = (QImageView) VirusKillerController.findView(headerView, R.id.avt_word_arrow);

        // Starts with the avt image hidden and the word block centred.
        layoutAvt(false);
        avtWordArrow.setVisibility(View.GONE);

        //底部添加OperationBar
        operationBar.setId(1);
        // The bar carries id 1, which onAttachContent uses to keep the body above it; here it is
        // pinned to the parent's bottom at full width.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.addView(operationBar, lp2);
    }

    /**
     * Configures and starts the background animation, then starts a new Timer. The timer shows a
     * slogan at once and then every 3400 ms (3000 + 400), always starting again from index 0.
     * stopAnimation cancels the Timer held in animTimer.
     */
    public void startAnimation() {
        headerAnimView.setCoverAnimDuration(2000);
        headerAnimView.setSwingDuration(200);
        headerAnimView.setSwingShowTime(3000);
        headerAnimView.setSwingInterpolation(new AccelerateDecelerateInterpolator());
        headerAnimView.startAnimation();

        // cycle through the slogan words while scanning
        sloganIndex = 0;
        animTimer = new Timer();
        animTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, so the text change is posted through
                // mHandler instead of being set here.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sloganView.setText(sloganWords[sloganIndex++]);
                        // After index 6 is shown, sloganIndex becomes 7 and is reset, so the seven
                        // words repeat in order: 0, 1, ..., 6, 0.
                        if (sloganIndex > 6) {
                            sloganIndex = 0;
                        }
                    }
                });
            }
        }, 0, 3000L + 400L);
    }

    public void setDescInfoClickListener(View.OnClickListener listener) {
        descInfoMoreLayout.setOnClickListener(listener);
    }

    public void setDescInfoClickable(boolean clickable) {
        descInfoMoreLayout.setClickable(clickable);
    }

    public void setAvtImageClickListener(View.OnClickListener listener) {
        avtImage.setOnClickListener(listener);
    }

    public void setAvtImageClickable(boolean clickable) {
        avtImage.setClickable(clickable);
    }

    public void setAvtWordClickListener(View.OnClickListener listener) {
        avtWordInfoLayout.setOnClickListener(listener);
    }

    public void setAvtWordClickable(boolean clickable) {
        avtWordInfoLayout.setClickable(clickable);
    }

    /**
     * Also works before any start: animTimer is still null then, and only the background animation
     * is told to stop.
     */
    public void stopAnimation() {
        headerAnimView.stopAnimation();
        if (animTimer != null) {
            animTimer.cancel();
        }
    }

    /** Shows or hides the result icon of the done panel. */
    public void setScanDoneIconVisible(boolean visible) {
        safeIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the result texts (level and description) of the done panel. */
    public void setScanDoneTextVisible(boolean visible) {
        safeLevelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        descInfoMoreLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The header before a scan that starts by itself: no result texts, an empty bar. */
    public void prepareScanState() {
        setScanDoneTextVisible(false);
        setProgress(0);
    }

    public void notifyOperationBarChanged() {
        if(operationBar != null) {
            operationBar.notifyDataChanged();
        }
    }

    public QOperationBar getOperationBar() {
        return operationBar;
    }

    /**
     * Removes the result icon; updateState sets a new one on the next change into a non-scanning
     * state.
     */
    public void clearSafeIcon() {
        safeIcon.setImageDrawable(null);
    }

    public void setAvtWordText(String str) {
        avtWordText.setText(str);
    }

    /**
     * With the image shown, the word block moves to the parent's right edge and its centring is
     * removed, since a rule value of 0 clears a rule. Without the image, the block is centred
     * horizontally instead. setLayoutParams is called again so the changed rules take effect.
     */
    public void layoutAvt(boolean showImage) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avtWordInfoLayout.getLayoutParams();
        if (showImage) {
            avtImage.setVisibility(View.VISIBLE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        } else {
            avtImage.setVisibility(View.GONE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        avtWordInfoLayout.setLayoutParams(layoutParams);
    }

    public void setDescriptionArrowVisible(boolean visible) {
        if (visible) {
            descriptionArrow.setVisibility(View.VISIBLE);
        } else {
            descriptionArrow.setVisibility(View.GONE);
        }
    }

    public void setAvtWordArrowVisible(boolean visible) {
        if (visible) {
            avtWordArrow.setVisibility(View.VISIBLE);
        } else {
            avtWordArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Clamps the value to 0..100 before passing it on; for example, -5 shows 0 and 130 shows 100.
     */
    public void setProgress(int progress) {
        int downloadPer = (progress < 0) ? 0 : progress;
        downloadPer = downloadPer > 100 ? 100 : downloadPer;
        mProgressBar.setProgress(downloadPer);
    }

    /**
     * Draws the change from the stored state first and then stores the new one; the texts from the
     * last setStateWithText are reused.
     */
    public void setState(int to) {
        updateState(this.state, to);
        this.state = to;
    }

    /**
     * Stores both texts before updateState so the new state shows them. For STATE_SCANING only
     * mDescription is used, as the scan path text.
     */
    public void setStateWithText(int to, String safeLevel,
            String mDescription) {
        this.safeLevelText = safeLevel;
        this.descriptionText = mDescription;

        updateState(this.state, to);
        this.state = to;
    }

    public int getState() {
        return state;
    }

    /**
     * The texts are refreshed on every call, even when from equals to; the icon, panels and
     * background change only when the state differs. The panel switch has three cases: coming from
     * STATE_NONE shows the right panel at once, a change into or out of scanning cross-fades the
     * panels, and a change between two result states keeps the done panel and only swaps the icon
     * and colour.
     */
    public void updateState(int from, int to) {
        if (to == STATE_SCANING) {
            scanPathView.setText(descriptionText);
        } else {
            safeLevelView.setText(safeLevelText);
            descriptionView.setText(descriptionText);
        }

        if (from != to) {
            if (to != STATE_SCANING) {
                // Result states get their icon here; a change into scanning leaves the icon as it
                // was.
                Drawable d = getStateIcon(to);
                safeIcon.setImageDrawable(d);
            }

            if (from == STATE_NONE) {
                if (to == STATE_SCANING) {
                    scanView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    doneView.setVisibility(View.GONE);
                    startAnimation();
                } else {
                    scanView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    doneView.setVisibility(View.VISIBLE);
                }
            } else if (from == STATE_SCANING || to == STATE_SCANING) {
                // Both panels are made visible so both animations can run. Afterwards the outgoing
                // panel stays transparent through fillAfter; it is not set to GONE.
                scanView.setVisibility(View.VISIBLE);
                doneView.setVisibility(View.VISIBLE);

                View showView = null;
                View hiddenView = null;
                if (from == STATE_SCANING) {
                    stopAnimation();
                    mProgressBar.setVisibility(View.GONE);
                    showView = doneView;
                    hiddenView = scanView;
                } else {
                    startAnimation();
                    mProgressBar.setVisibility(View.VISIBLE);
                    showView = scanView;
                    hiddenView = doneView;
                }

                // The outgoing panel fades out over 200 ms, then the incoming one fades in over
                // 400 ms after a 200 ms offset, so the two do not overlap and the swap takes 600
                // ms in all.
                AlphaAnimation aAnim = new AlphaAnimation(1,0);
                aAnim.setDuration(200);
                aAnim.setFillAfter(true);
                hiddenView.startAnimation(aAnim);

                aAnim = new AlphaAnimation(0,1);
                aAnim.setStartOffset(200);
                aAnim.setDuration(400);
                showView.startAnimation(aAnim);
            }

            // The first state sets its colour directly, while later changes fade from the old
            // colour. The top padding is set again after the background changes, because setting a
            // background can replace a view's padding.
            if (from != STATE_NONE) {
                transitionBackground(from, to);
            } else {
                headerView.setBackgroundColor(getStateColor(to));
                int paddingTop = headerPadding;
                if (BaseActivity.translucentStatusBar) {
                    paddingTop += BaseActivity.statusBarHeight;
                }
                headerView.setPadding(0, paddingTop, 0, 0);
            }
        }
    }

    /**
     * Returns null for STATE_SCANING and any unknown code. The three trojan states share one
     * drawable, and STATE_SCAN_DANGER uses the before-scan icon.
     */
    private Drawable getStateIcon(int to) {
        Drawable d = null;

        switch (to) {
            case STATE_SCANING:
                break;

            case STATE_SCAN_SAFE:
                d = resourceManager.getDrawable(R.drawable.safe_ic_scan_safe);
                break;

            case STATE_SCAN_DANGER:
                d = resourceManager.getDrawable(R.drawable.safe_ic_beforescan);
                break;

            case STATE_TROJAN_DANGER:
                d = resourceManager.getDrawable(R.drawable.safe_ic_file_scan_dangerous);
                break;

            case STATE_TROJAN_SAFE:
                d = resourceManager.getDrawable(R.drawable.safe_ic_file_scan_dangerous);
                break;

            case STATE_TROJAN_UNDANGER:
                d = resourceManager.getDrawable(R.drawable.safe_ic_file_scan_dangerous);
                break;

            default:
        }

        return d;
    }

    /**
     * Builds a two-layer TransitionDrawable that fades into the colour of to. If
     * getCurrentColorDrawable finds a ColorDrawable in the present background, that becomes the
     * start layer; otherwise a new one with from's colour is used.
     */
    private void transitionBackground(int from, int to) {
        ColorDrawable originColorDrawable = getCurrentColorDrawable();
        Drawable[] ds;
        if (originColorDrawable == null) {
            ds = new Drawable[] { new ColorDrawable(getStateColor(from)),
                    new ColorDrawable(getStateColor(to)) };
        } else {
            ds = new Drawable[] { originColorDrawable,
                    new ColorDrawable(getStateColor(to)) };
        }
        TransitionDrawable drawable = new TransitionDrawable(ds);
        headerView.setBackgroundDrawable(drawable);
        int paddingTop = headerPadding;
        if (BaseActivity.translucentStatusBar) {
            paddingTop += BaseActivity.statusBarHeight;
        }
        headerView.setPadding(0, paddingTop, 0, 0);
        // startTransition fades from the first layer to the second over 600 ms.
        drawable.startTransition(600);
    }

    /**
     * Maps a state to its background colour resource. STATE_SCAN_SAFE and STATE_TROJAN_SAFE share
     * the safe colour, and STATE_TROJAN_DANGER and STATE_TROJAN_UNDANGER share the danger colour.
     * Any other code, STATE_NONE included, gives 0, which is a fully transparent colour.
     */
    private int getStateColor(int state) {
        if (state == STATE_SCANING) {
            return resourceManager.getColor(R.color.virus_state_scaning_bg);

        } else if (state == STATE_SCAN_SAFE) {
            return resourceManager.getColor(R.color.virus_state_safe_bg);

        } else if (state == STATE_SCAN_DANGER) {
            return resourceManager.getColor(R.color.virus_state_warning_bg);

        } else if (state == STATE_TROJAN_DANGER) {
            return resourceManager.getColor(R.color.virus_state_danger_bg);
        } else if (state == STATE_TROJAN_SAFE) {
            return resourceManager.getColor(R.color.virus_state_safe_bg);
        } else if (state == STATE_TROJAN_UNDANGER) {
            return resourceManager.getColor(R.color.virus_state_danger_bg);
        }

        return 0;
    }

    /**
     * Returns the ColorDrawable that the header's background reports through getCurrent, but only
     * when that background is a TransitionDrawable. Every other case, a missing background
     * included, yields null.
     */
    private ColorDrawable getCurrentColorDrawable() {
        ColorDrawable cd = null;
        Drawable d = headerView.getBackground();
        if (d == null) {
            return cd;
        }
        if (!(d instanceof TransitionDrawable)) {
            return cd;
        }
        TransitionDrawable tf = (TransitionDrawable) d;
        Drawable currentDrawable = tf.getCurrent();
        if (currentDrawable == null) {
            return cd;
        }
        if (!(currentDrawable instanceof ColorDrawable)) {
            return cd;
        }
        cd = (ColorDrawable) currentDrawable;
        return cd;
    }

    /**
     * Places the body below the view with id scan_header and above the operation bar (id 1),
     * filling the space between them.
     */
    @Override
    protected void onAttachContent(View body) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.scan_header);
        layoutParams.addRule(RelativeLayout.ABOVE, operationBar.getId());
        rootView.addView(body, layoutParams);
    }

    public void setScanPath(String scanPath) {
        scanPathView.setText(scanPath);
    }

    /**
     * Fills exactly seven entries; the wrap test in startAnimation depends on this count.
     */
    public void loadSloganWords() {
        sloganWords = new String[7];
        sloganWords[0] = resourceManager.getString(R.string.slogan_word1);
        sloganWords[1] = resourceManager.getString(R.string.slogan_word2);
        sloganWords[2] = resourceManager.getString(R.string.slogan_word3);
        sloganWords[3] = resourceManager.getString(R.string.slogan_word4);
        sloganWords[4] = resourceManager.getString(R.string.slogan_word5);
        sloganWords[5] = resourceManager.getString(R.string.slogan_word6);
        sloganWords[6] = resourceManager.getString(R.string.slogan_word7);
    }

    /**
     * Its onMessage does nothing; the handler is used only to post slogan updates from the timer
     * thread.
     */
    private Handler mHandler = new WeakMessageHandler<VirusScanHeaderView>(this) {
        @Override
        public void onMessage(VirusScanHeaderView owner, Message msg) {
        };
    };
}

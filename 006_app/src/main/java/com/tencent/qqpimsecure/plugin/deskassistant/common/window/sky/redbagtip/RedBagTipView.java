/*
 * Builds the tip card for one sky item. The background comes from the image file at the item's url
 * path, or from a bundled default when that file does not decode. Over it sits a vertical column
 * of spacer views, an icon slot, two text lines and, for sub-priority 1, an icon and an action
 * button; for sub-priority 0 the whole card is clickable instead. A close image is placed over the
 * column using top and left margins. Every tap goes to the callback, and close() recycles the
 * bitmaps after the owner has removed the view.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky.redbagtip;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky.SkyItem;

import app.resources.DensityUtil;
import app.resources.PluginSingleton;

public class RedBagTipView
  extends FrameLayout
{
  private Button actionButton;
  private RedBagTipCallback callback;
  private ImageView closeView;
  private Drawable closeDrawable = null;
  private Context mContext;
  LinearLayout.LayoutParams mainLayoutParams;
  private Bitmap backgroundBitmap;
  /**
   * Bundled fallbacks are decoded only when the item's own image file does not decode. close()
   * recycles them like the loaded bitmaps.
   */
  private Bitmap defaultIconBitmap;
  private Bitmap defaultBackgroundBitmap;
  private TextView descriptionView;
  private ImageView iconView;
  private Bitmap iconBitmap;
  private LinearLayout iconLayout;
  private LinearLayout mLinearLayout;
  private TextView mTitleView;
  private Resources resources;
  private SkyItem taskInfo;
  /**
   * Reused as a scratch slot: each step of initViews() replaces it with the params for the next
   * child before adding that child.
   */
  FrameLayout.LayoutParams childLayoutParams;
  
  public RedBagTipView(Context context, RedBagTipCallback callback, SkyItem skyItem)
  {
    super(context);
    this.mContext = context;
    this.callback = callback;
    this.taskInfo = skyItem;
    // Drawables are resolved through the singleton's resources rather than through the passed
    // context.
    this.resources = PluginSingleton.getInstance().getResources();
    initViews();
  }
  
  private void initViews()
  {
    this.mLinearLayout = new LinearLayout(this.mContext);
    // Fills the parent in both directions; it is applied when the column is added near the end of
    // initViews().
    this.mainLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    this.mLinearLayout.setOrientation(1);
    this.mLinearLayout.setGravity(1);
    // decodeFile returns null for a missing or unreadable file, and that selects the bundled
    // background.
    this.backgroundBitmap = BitmapFactory.decodeFile(this.taskInfo.url);
    if (this.backgroundBitmap != null)
    {
      setBackgroundDrawable(new BitmapDrawable(this.backgroundBitmap));
    }
    else
    {
      if (this.defaultBackgroundBitmap == null) {
        this.defaultBackgroundBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.red_bag_dialog_bg);
      }
      setBackgroundDrawable(new BitmapDrawable(this.defaultBackgroundBitmap));
    }
    View topSpace = new View(this.mContext);
    // Spacers have a fixed 10 dp width and set the vertical gaps: 43 dp above the icon slot, then
    // 17, 25 and 50 dp below the icon slot, title and description.
    this.mLinearLayout.addView(topSpace, new LinearLayout.LayoutParams(DensityUtil.dip2px(this.mContext, 10.0F), DensityUtil.dip2px(this.mContext, 43.0F)));
    // The icon slot is always 90 by 90 dp, even when it stays empty, so the text lines sit at the
    // same height for every sub-priority.
    this.childLayoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(this.mContext, 90.0F), DensityUtil.dip2px(this.mContext, 90.0F));
    this.iconLayout = new LinearLayout(this.mContext);
    this.iconLayout.setOrientation(1);
    this.iconLayout.setGravity(17);
    if (this.taskInfo.subPriority == 1)
    {
      this.iconView = new ImageView(this.mContext);
      this.iconBitmap = BitmapFactory.decodeFile(this.taskInfo.imagePath);
      if (this.iconBitmap != null)
      {
        this.iconView.setImageDrawable(new BitmapDrawable(this.iconBitmap));
        // The icon takes the decoded bitmap's own pixel size and is centered within the 90 dp
        // slot.
        this.iconLayout.addView(this.iconView, new FrameLayout.LayoutParams(this.iconBitmap.getWidth(), this.iconBitmap.getHeight()));
      }
      else
      {
        if (this.defaultIconBitmap == null)
        {
          this.defaultIconBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.star_big);
          this.iconView.setImageDrawable(new BitmapDrawable(this.defaultIconBitmap));
        }
        this.iconLayout.addView(this.iconView, new FrameLayout.LayoutParams(this.defaultIconBitmap.getWidth(), this.defaultIconBitmap.getHeight()));
      }
    }
    this.mLinearLayout.addView(this.iconLayout, this.childLayoutParams);
    View iconSpace = new View(this.mContext);
    this.mLinearLayout.addView(iconSpace, new LinearLayout.LayoutParams(DensityUtil.dip2px(this.mContext, 10.0F), DensityUtil.dip2px(this.mContext, 17.0F)));
    this.childLayoutParams = new FrameLayout.LayoutParams(-2, -2);
    this.mTitleView = new TextView(this.mContext);
    this.mTitleView.setTextSize(15.0F);
    this.mTitleView.setTextColor(-1);
    // The item's packageName field supplies the title line. An empty or null value shows no text.
    if (!TextUtils.isEmpty(this.taskInfo.packageName)) {
      this.mTitleView.setText(this.taskInfo.packageName);
    } else {
      this.mTitleView.setText("");
    }
    this.mLinearLayout.addView(this.mTitleView, this.childLayoutParams);
    View titleSpace = new View(this.mContext);
    this.mLinearLayout.addView(titleSpace, new LinearLayout.LayoutParams(DensityUtil.dip2px(this.mContext, 10.0F), DensityUtil.dip2px(this.mContext, 25.0F)));
    this.childLayoutParams = new FrameLayout.LayoutParams(-2, -2);
    this.descriptionView = new TextView(this.mContext);
    this.descriptionView.setTextColor(-1);
    this.descriptionView.setTextSize(18.0F);
    // The item's title field fills the larger 18 sp description line below it.
    if (!TextUtils.isEmpty(this.taskInfo.title)) {
      this.descriptionView.setText(this.taskInfo.title);
    } else {
      this.descriptionView.setText("");
    }
    this.mLinearLayout.addView(this.descriptionView, this.childLayoutParams);
    View descriptionSpace = new View(this.mContext);
    this.mLinearLayout.addView(descriptionSpace, new LinearLayout.LayoutParams(DensityUtil.dip2px(this.mContext, 10.0F), DensityUtil.dip2px(this.mContext, 50.0F)));
    this.childLayoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(this.mContext, 220.0F), DensityUtil.dip2px(this.mContext, 45.0F));
    if (this.taskInfo.subPriority == 1)
    {
      this.actionButton = new Button(this.mContext);
      this.actionButton.setBackgroundDrawable(PluginSingleton.getInstance().getDrawable(R.drawable.shape));
      SpannableString buttonText;
      // An empty or null subtitle falls back to a fixed label.
      if (!TextUtils.isEmpty(this.taskInfo.subtitle)) {
        buttonText = new SpannableString(this.taskInfo.subtitle);
      } else {
        buttonText = new SpannableString("了解详情");
      }
      // AbsoluteSizeSpan takes pixels, so the 15 dp size is converted first. The span covers the
      // whole label and sets its size.
      buttonText.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(this.mContext, 15.0F)), 0, buttonText.length(), 33);
      this.actionButton.setGravity(17);
      this.actionButton.setText(buttonText);
      this.actionButton.setTextColor(Color.parseColor("#E43248"));
      this.actionButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          RedBagTipView.this.callback.onActionClick();
        }
      });
      this.mLinearLayout.addView(this.actionButton, this.childLayoutParams);
    }
    else if (this.taskInfo.subPriority == 0)
    {
      // Without a button the whole tip is clickable
      setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          RedBagTipView.this.callback.onActionClick();
        }
      });
    }
    // The column is added first, so the close image added after it is drawn on top.
    addView(this.mLinearLayout, this.mainLayoutParams);
    if (this.closeDrawable == null) {
      this.closeDrawable = PluginSingleton.getInstance().getDrawable(R.drawable.red_bag_close_selctor);
    }
    this.childLayoutParams = new FrameLayout.LayoutParams(-2, -2);
    this.childLayoutParams.gravity = 51;
    this.childLayoutParams.topMargin = DensityUtil.dip2px(this.mContext, 10.0F);
    // The left margin puts the close image's right edge 258 dp from the card's left. With the 269
    // dp card width used by the window, that leaves 11 dp to the right.
    this.childLayoutParams.leftMargin = (DensityUtil.dip2px(this.mContext, 258.0F) - this.closeDrawable.getIntrinsicWidth());
    this.closeView = new ImageView(this.mContext);
    this.closeView.setImageDrawable(this.closeDrawable);
    addView(this.closeView, this.childLayoutParams);
    this.closeView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        RedBagTipView.this.callback.onCloseClick();
      }
    });
  }
  
  /**
   * Drops the close drawable and recycles every bitmap this view decoded. A recycled bitmap cannot
   * be drawn, so the view must already be off screen.
   */
  private void recycle()
  {
    if (this.closeDrawable != null) {
      this.closeDrawable = null;
    }
    if (this.backgroundBitmap != null)
    {
      this.backgroundBitmap.recycle();
      this.backgroundBitmap = null;
    }
    if (this.defaultBackgroundBitmap != null)
    {
      this.defaultBackgroundBitmap.recycle();
      this.defaultBackgroundBitmap = null;
    }
    if (this.iconBitmap != null)
    {
      this.iconBitmap.recycle();
      this.iconBitmap = null;
    }
    if (this.defaultIconBitmap != null)
    {
      this.defaultIconBitmap.recycle();
      this.defaultIconBitmap = null;
    }
  }
  
  /**
   * The window calls this only after removing its container from the window manager and detaching
   * this view.
   */
  public void close()
  {
    recycle();
  }
}

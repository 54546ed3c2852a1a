/*
 * Title bar that inflates its content into itself and, when built from XML, reads icon, text,
 * right-icon and background resources from custom attributes in the "com.tencent.qqpimsecure"
 * namespace. A tips label shows a level-specific background drawable. showTips and hideTips set
 * the tipsVisible flag, which later setTips calls follow.
 */
package com.tencent.qqpimsecure.plugin.main.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belvatro.security.R;

import app.resources.ResourceLoader;

import uilib.components.QImageView;
import uilib.components.QLinearLayout;
import uilib.components.QTextView;

public class TabPageTitleBar extends QLinearLayout {
   public static final byte TIPS_LEVEL_COMMON = 1;
   public static final byte TIPS_LEVEL_MEDIUM = 2;
   public static final byte TIPS_LEVEL_HIGH = 3;
   private int tipsLevel = 1;
   private boolean tipsVisible = true;
   private QImageView iconView;
   private QTextView mTitleView;
   private QTextView tipsView;
   private QImageView rightIconView;
   private ResourceLoader resourceLoader = ResourceLoader.getInstance();
   private View contentView;
   private boolean hasRightIcon;

   public TabPageTitleBar(Context context) {
      super(context);
      this.initViews();
   }

   /**
    * This constructor reads attrs directly, so it expects non-null attributes.
    */
   public TabPageTitleBar(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initViews();
      // The default is −1, and only positive resource IDs are applied.
      int iconRes = attrs.getAttributeResourceValue("com.tencent.qqpimsecure", "titlebaricon", -1);
      if(iconRes > 0) {
         this.iconView.setImageResource(iconRes);
      }

      int textRes = attrs.getAttributeResourceValue("com.tencent.qqpimsecure", "titlebartext", -1);
      if(textRes > 0) {
         this.mTitleView.setText(textRes);
      }

      iconRes = attrs.getAttributeResourceValue("com.tencent.qqpimsecure", "titlebarrighticon", -1);
      if(iconRes > 0) {
         this.rightIconView.setImageResource(iconRes);
         // Only an XML-supplied right icon lets updateRightIcon change its visibility.
         this.hasRightIcon = true;
      }

      int bgRes = attrs.getAttributeResourceValue("com.tencent.qqpimsecure", "titlebarbg", -1);
      if(bgRes > 0) {
         this.setBackgroundResource(bgRes);
      }

   }

   private void initViews() {
      // Inflated without a parent, then added full width (−1) and wrap-content height (−2).
      this.contentView = this.resourceLoader.inflate(this.mContext, R.layout.layout_tab_page_title_bar, null);
      this.addView(this.contentView, new LinearLayout.LayoutParams(-1, -2));
      this.iconView = (QImageView)ResourceLoader.findView(this.contentView, R.id.tab_page_title_bar_icon);
      this.mTitleView = (QTextView)ResourceLoader.findView(this.contentView, R.id.tab_page_title_bar_title);
      this.tipsView = (QTextView)ResourceLoader.findView(this.contentView, R.id.tab_page_title_bar_tips);
      this.rightIconView = (QImageView)ResourceLoader.findView(this.contentView, R.id.tab_page_title_bar_right_icon);
   }

   /**
    * true makes the right icon invisible and false makes it visible; without an XML right icon
    * nothing changes.
    */
   public void updateRightIcon(boolean show) {
      if(show) {
         if(this.hasRightIcon) {
            this.rightIconView.setVisibility(4);
         }
      } else if(this.hasRightIcon) {
         this.rightIconView.setVisibility(0);
      }

   }

   /**
    * Type 2 sets the yellow drawable and type 3 the red one on the right. Other types keep the
    * previous drawable, but the level is recorded for every type.
    */
   public void setTips(int type, String str) {
      if(this.tipsVisible) {
         this.tipsView.setVisibility(0);
      } else {
         this.tipsView.setVisibility(4);
      }

      this.tipsView.setText(str);
      switch(type) {
      case 2:
         this.tipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_tips_yellow_bg, 0);
         break;
      case 3:
         this.tipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_tips_red_bg, 0);
      }

      this.tipsLevel = type;
   }

   /**
    * Leaves tipsVisible as it is, so the next setTips call shows the label again if tips are
    * visible.
    */
   public void removeTips() {
      this.tipsView.setVisibility(4);
      this.tipsView.setText("");
   }

   public void showTips() {
      this.tipsVisible = true;
      // Reveals the label only when it already has text.
      if(!this.tipsView.getText().equals("") && this.tipsView.getVisibility() != 0) {
         this.tipsView.setVisibility(0);
      }

   }

   public void hideTips() {
      this.tipsVisible = false;
      if(!this.tipsView.getText().equals("") && this.tipsView.getVisibility() != 4) {
         this.tipsView.setVisibility(4);
      }

   }

   public int getTipsLevel() {
      return this.tipsLevel;
   }
}

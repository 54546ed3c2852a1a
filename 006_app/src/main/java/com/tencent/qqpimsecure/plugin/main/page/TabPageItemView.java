/*
 * Grid item showing an icon, a title and a tips line, styled by a tips level from 1 to 3. Each
 * level picks its own icon resource and its own text colours. The setters and the data constructor
 * only store values; nothing is shown until updateView runs, either directly or through initData.
 */
package com.tencent.qqpimsecure.plugin.main.page;

import android.content.Context;
import android.util.AttributeSet;

import com.belvatro.security.R;

import app.resources.ResourceLoader;

import uilib.components.QImageView;
import uilib.components.QRelativeLayout;
import uilib.components.QTextView;

public class TabPageItemView extends QRelativeLayout {
   public static final byte TIPS_LEVEL_COMMON = 1;
   public static final byte TIPS_LEVEL_MEDIUM = 2;
   public static final byte TIPS_LEVEL_HIGH = 3;
   private QImageView iconView;
   private QTextView mTitleView;
   private QTextView tipsView;
   /**
    * Defaults to the common level; updateView changes nothing for values outside 1 to 3.
    */
   private byte tipsLevel = 1;
   private String title;
   private String tips;
   private int normalIconRes;
   private int mediumIconRes;
   private int dangerIconRes;
   private ResourceLoader resourceLoader = ResourceLoader.getInstance();

   /**
    * Only inflates the views; title, tips and icons stay unset until initData is called.
    */
   public TabPageItemView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initViews();
   }

   /**
    * Stores the data without rendering it; call updateView afterwards.
    */
   public TabPageItemView(Context context, String title, String tips, int normalIconRes, int mediumIconRes, int dangerIconRes) {
      super(context);
      this.title = title;
      this.tips = tips;
      this.normalIconRes = normalIconRes;
      this.mediumIconRes = mediumIconRes;
      this.dangerIconRes = dangerIconRes;
      this.initViews();
   }

   private void initViews() {
      this.resourceLoader.inflateLayout(this.mContext, R.layout.layout_tab_page_item_view, this, true);
      this.iconView = (QImageView)ResourceLoader.findView(this, R.id.tab_page_grid_item_icon);
      this.mTitleView = (QTextView)ResourceLoader.findView(this, R.id.tab_page_grid_item_title);
      this.tipsView = (QTextView)ResourceLoader.findView(this, R.id.tab_page_grid_item_tips);
   }

   public void initData(String title, String tips, int normalIconRes, int mediumIconRes, int dangerIconRes) {
      this.title = title;
      this.tips = tips;
      this.normalIconRes = normalIconRes;
      this.mediumIconRes = mediumIconRes;
      this.dangerIconRes = dangerIconRes;
      this.updateView();
   }

   /**
    * Only records the level; call updateView to restyle.
    */
   public void setTipsLevel(byte tipsLevel) {
      if(tipsLevel != this.tipsLevel) {
         this.tipsLevel = tipsLevel;
      }

   }

   public int getTipsLevel() {
      return this.tipsLevel;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setTipsText(String tips) {
      this.tips = tips;
   }

   /**
    * An icon resource of 0 or less keeps the current image. A null title, or a null or empty tips
    * string, blanks that text without changing its colour. Level 1 shows tips in gray, while
    * levels 2 and 3 use their level colour for both title and tips.
    */
   public void updateView() {
      if(this.iconView != null) {
         switch(this.tipsLevel) {
         case 1:
            if(this.normalIconRes > 0) {
               this.iconView.setImageResource(this.normalIconRes);
            }

            if(this.title != null) {
               this.mTitleView.setTextColor(this.resourceLoader.getColor(R.color.main_tab_page_item_view_common_color));
               this.mTitleView.setText(this.title);
            } else {
               this.mTitleView.setText("");
            }

            if(this.tips != null && !this.tips.equals("")) {
               this.tipsView.setTextColor(this.resourceLoader.getColor(R.color.main_tab_page_item_view_gray_color));
               this.tipsView.setText(this.tips);
            } else {
               this.tipsView.setText("");
            }
            break;
         case 2:
            if(this.mediumIconRes > 0) {
               this.iconView.setImageResource(this.mediumIconRes);
            }

            if(this.title != null) {
               this.mTitleView.setTextColor(this.resourceLoader.getColor(R.color.main_tab_page_item_view_medium_color));
               this.mTitleView.setText(this.title);
            } else {
               this.mTitleView.setText("");
            }

            if(this.tips != null && !this.tips.equals("")) {
               this.tipsView.setTextColor(this.resourceLoader.getColor(R.color.main_tab_page_item_view_medium_color));
               this.tipsView.setText(this.tips);
            } else {
               this.tipsView.setText("");
            }
            break;
         case 3:
            if(this.dangerIconRes > 0) {
               this.iconView.setImageResource(this.dangerIconRes);
            }

            if(this.title != null) {
               this.mTitleView.setTextColor(this.resourceLoader.getColor(R.color.main_tab_page_item_view_danger_color));
               this.mTitleView.setText(this.title);
            } else {
               this.mTitleView.setText("");
            }

            if(this.tips != null && !this.tips.equals("")) {
               this.tipsView.setTextColor(this.resourceLoader.getColor(R.color.main_tab_page_item_view_danger_color));
               this.tipsView.setText(this.tips);
            } else {
               this.tipsView.setText("");
            }
         }
      }

   }
}

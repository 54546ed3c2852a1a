/*
 * Shows a title and summary pair as a list row, with the title on the left, the summary aligned
 * right and a dashed line along the bottom. Both constructors build every child view once through
 * initUILayout. updateView stores the model and then refreshes the text through doUpdateUI. When
 * the model's title is null or empty, the title view is hidden and the summary view handles
 * clickable links.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.DensityUtil2;
import app.resources.TitleSummaryItem;

import uilib.components.DashedLineView;
import uilib.components.QTextView;
import uilib.components.item.ItemStyle;
import uilib.components.item.ModelItemView;

public class DetailedInfoItemView extends RelativeLayout implements ModelItemView<TitleSummaryItem> {
   public static final float DASHEDLINE_PADDING = 13.4F;
   protected TitleSummaryItem mModel;
   private TextView mSummaryView;
   private TextView mTitleView;

   public DetailedInfoItemView(Context context) {
      super(context);
      // Uses AbsListView params, width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT), so the row
      // can go straight into a list.
      this.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
      this.initUILayout(context);
   }

   public DetailedInfoItemView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
      this.initUILayout(context);
   }

   protected void doUpdateUI(TitleSummaryItem model) {
      CharSequence title = model.getTitle();
      this.mSummaryView.setText(model.getSummary());
      if(title != null && title.length() != 0) {
         // 0 is View.VISIBLE. This check shows the title again when a row that last held a
         // titleless model is reused.
         if(this.mTitleView.getVisibility() != 0) {
            this.mTitleView.setVisibility(0);
         }

         this.mTitleView.setText(model.getTitle());
      } else {
         // Without a title the summary may carry clickable links
         this.mTitleView.setVisibility(8);
         // The titled branch never clears this movement method, so after it is set it stays on the
         // summary view for later models as well.
         this.mSummaryView.setMovementMethod(LinkMovementMethod.getInstance());
      }

   }

   protected void initUILayout(Context context) {
      this.setMinimumHeight(ItemStyle.getInstance().getItemMinHeight());
      int padding = ItemStyle.getInstance().getItemPadding();
      RelativeLayout layout = new RelativeLayout(context);
      // The bottom padding is the item padding minus 4dp, which puts the text a little closer to
      // the dashed line than the title is to the top.
      layout.setPadding(0, 0, 0, padding - DensityUtil2.dipToPx(this.getContext(), 4.0F));
      LayoutParams layoutParams = new LayoutParams(-1, -2);
      // 15 is CENTER_VERTICAL, which centres the text block inside the row's minimum height.
      layoutParams.addRule(15);
      this.addView(layout, layoutParams);
      this.mTitleView = new QTextView(context, "F_Text_Title");
      this.mTitleView.setId(1);
      LayoutParams titleParams = new LayoutParams(-2, -2);
      // 9 is ALIGN_PARENT_LEFT.
      titleParams.addRule(9);
      titleParams.topMargin = padding;
      layout.addView(this.mTitleView, titleParams);
      float textSize = this.mTitleView.getTextSize();
      this.mSummaryView = new QTextView(context, "F_Text");
      this.mSummaryView.setId(2);
      // 7 is Gravity.FILL_HORIZONTAL.
      this.mSummaryView.setGravity(7);
      LayoutParams summaryParams = new LayoutParams(-2, -2);
      // 11 is ALIGN_PARENT_RIGHT, so the summary hugs the right edge.
      summaryParams.addRule(11);
      // Six times the title's text size is reserved as left space for the title. A 14px text size,
      // for example, keeps the summary at least 84px from the left.
      summaryParams.leftMargin = (int)(6.0F * textSize);
      summaryParams.topMargin = padding;
      layout.addView(this.mSummaryView, summaryParams);
      new LayoutParams(-2, -2);
      DashedLineView dashedLineView = new DashedLineView(this.getContext());
      LayoutParams lineParams = new LayoutParams(-1, -2);
      // 12 is ALIGN_PARENT_BOTTOM, which pins the dashed line under the text block.
      lineParams.addRule(12);
      this.addView(dashedLineView, lineParams);
   }

   @Override
   public void updateView(TitleSummaryItem model) {
      this.mModel = model;
      this.doUpdateUI(this.mModel);
   }
}

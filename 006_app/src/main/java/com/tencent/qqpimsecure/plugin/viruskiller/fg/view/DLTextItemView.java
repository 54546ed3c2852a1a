/*
 * Shows a list row with a title and a summary taken from a TitleSummaryItem, using the numbered
 * slots of QAbsListRelativeItem. Slot 3 holds a title text view and slot 4 holds a summary text
 * view, and each slot has its own layout params. doUpdateUI then copies the model's text into the
 * two views. The slot creators must run before doUpdateUI, because that method writes to the
 * fields they assign. The constructors set an optional background, where a drawable id wins over a
 * color id and -1 means unset.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatro.security.R;

import app.resources.DensityUtil2;
import app.resources.TitleSummaryItem;
import app.resources.VirusKillerController;

import uilib.components.QTextView;
import uilib.components.item.ItemStyle;
import uilib.components.item.QAbsListRelativeItem;

public class DLTextItemView extends QAbsListRelativeItem<TitleSummaryItem> {
   private TextView mSummaryView;
   private TextView mTitleView;

   /**
    * When both ids are -1, no background is set here, so whatever the base class applied stays in
    * place.
    */
   public DLTextItemView(Context context, int backgroundDrawableId, int backgroundColorId) {
      super(context);
      if (backgroundDrawableId != -1) {
         this.setBackgroundDrawable(VirusKillerController.getInstance().getDrawable(backgroundDrawableId));
      } else if (backgroundColorId != -1) {
         this.setBackgroundColor(VirusKillerController.getInstance().getColor(backgroundColorId));
      }

   }

   public DLTextItemView(Context context, int backgroundDrawableId, int backgroundColorId, AttributeSet attrs) {
      super(context, attrs);
      // Any drawable id selects the fixed white content background here
      if (backgroundDrawableId != -1) {
         this.setBackgroundDrawable(VirusKillerController.getInstance().getDrawable(R.drawable.content_bg_white));
      } else if (backgroundColorId != -1) {
         this.setBackgroundColor(VirusKillerController.getInstance().getColor(backgroundColorId));
      }

   }

   @Override
   protected View createLocation3View() {
      this.mTitleView = new QTextView(this.getContext(), "F_Text_Title");
      return this.mTitleView;
   }

   @Override
   protected View createLocation4View() {
      this.mSummaryView = new QTextView(this.getContext(), "F_Text");
      return this.mSummaryView;
   }

   @Override
   protected RelativeLayout.LayoutParams createLocation3LayoutParams() {
      // Both dimensions are -2 (WRAP_CONTENT), and the 15dp top margin keeps the title off the
      // row's top edge.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
      params.topMargin = DensityUtil2.dipToPx(this.getContext(), 15.0F);
      return params;
   }

   @Override
   protected RelativeLayout.LayoutParams createLocation4LayoutParams() {
      // Width -1 (MATCH_PARENT) lets the summary span the row. Its right margin is a quarter of
      // the shared item padding, so 16px of padding gives 4px. The 15dp bottom margin matches the
      // title's top margin.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
      params.rightMargin = ItemStyle.getInstance().getItemPadding() / 4;
      params.bottomMargin = DensityUtil2.dipToPx(this.getContext(), 15.0F);
      return params;
   }

   @Override
   protected void doUpdateUI(TitleSummaryItem model) {
      this.mTitleView.setText(model.getTitle());
      this.mSummaryView.setText(model.getSummary());
   }

   @Override
   protected void initByModel(TitleSummaryItem model) {
      super.initByModel(model);
      // Runs after super.initByModel, so this height call, which passes -2 (the wrap-content
      // value), is the last one applied to the row.
      ItemStyle.getInstance().setItemHeight(this, -2);
   }

   @Override
   protected void initUILayout(Context context) {
      super.initUILayout(context);
   }
}

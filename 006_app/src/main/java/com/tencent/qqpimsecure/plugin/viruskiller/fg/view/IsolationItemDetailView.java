/*
 * Shows the detail of an isolation entry as three text fields. The constructor inflates
 * layout_isolation_item_detail, finds the three QTextViews by id and adds the inflated root as
 * this view's only child. updateView copies the item's first, second and third text, in that
 * order, into the time title, the content title and the content.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.fg.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.belvatro.security.R;

import app.resources.ThreeTextItem;

import uilib.components.QTextView;
import uilib.components.item.ModelItemView;

public class IsolationItemDetailView extends LinearLayout implements ModelItemView<ThreeTextItem> {
   private LinearLayout rootLayout;
   private QTextView timeTitleView;
   private QTextView contentTitleView;
   private QTextView contentView;
   
   public IsolationItemDetailView(Context context) {
      super(context);
      // Inflating with a null parent drops the root's layout_ attributes, so addView below gives
      // the root this LinearLayout's default params.
      this.rootLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.layout_isolation_item_detail, null);
      this.timeTitleView = (QTextView)this.rootLayout.findViewById(R.id.time_title);
      this.contentTitleView = (QTextView)this.rootLayout.findViewById(R.id.content_title);
      this.contentView = (QTextView)this.rootLayout.findViewById(R.id.content);
      this.addView(this.rootLayout);
   }

   @Override
   public void updateView(ThreeTextItem item) {
      // A null item leaves the text from the previous update on screen.
      if(item != null) {
         CharSequence firstText = item.getFirstText();
         CharSequence secondText = item.getSecondText();
         CharSequence thridText = item.getThirdText();
         timeTitleView.setText(firstText);
         contentTitleView.setText(secondText);
         contentView.setText(thridText);
        
      }
   }
}

/*
 * Renders one contact search result as a list row, with the name as title, the number as subtitle
 * and an info icon in slot 7. The base class calls the createLocation hooks to build the views,
 * and doUpdateUI fills them from a T9CallContactsModel. The model says which field matched and
 * which range to colour. Taps on the icon go back to the model's own listener.
 */
package com.belvatro.security.plugin.T9Search.components;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belvatro.framework.base.PluginFramework;
import com.belvatro.security.R;
import com.belvatro.security.plugin.T9Search.model.T9CallContactsModel;

import uilib.components.QImageView;
import uilib.components.QTextView;
import uilib.components.item.QAbsListRelativeItem;
import uilib.frame.FrameContext;

public class T9CallContactsItemView extends QAbsListRelativeItem<T9CallContactsModel> {

	
	 /**
	  * These views start as null and are assigned only when the base class calls the
	  * createLocation hooks, which must happen before doUpdateUI.
	  */
	 private QTextView titleView;
	    private QTextView subtitleView;
	    private QImageView iconView;
	    
	    public T9CallContactsItemView(Context context) {
	        this(context, null);
	    }

	    public T9CallContactsItemView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	    
	    @Override
	    protected View createLocation3View() {
	        titleView = new QTextView(FrameContext.getContext(), "F_List_Title"); //$NON-NLS-1$
	        titleView.setSingleLine();
	        titleView.setEllipsize(TextUtils.TruncateAt.END); //省略号表示
	        return titleView;
	    }

	    @Override
	    protected View createLocation4View() {
	        subtitleView = new QTextView(FrameContext.getContext(), "F_List_SubTitle_Normal"); //$NON-NLS-1$
	        subtitleView.setEllipsize(TextUtils.TruncateAt.END); //省略号表示
	        subtitleView.setSingleLine();
	        return subtitleView;
	    };
	    
	    @Override
	    protected View createLocation7View() {
	        iconView = new QImageView(FrameContext.getContext());
	        iconView.setImageDrawable(PluginFramework.getResourceManager(503).getDrawable(R.drawable.btn_calllog_info));
	        return iconView;
	    }

	    @Override
	    protected LinearLayout createLocation7Layout() {
	        // Calling createLocation7View here is what assigns iconView, which doUpdateUI and its
	        // click listener depend on.
	        LinearLayout linearLayout = new LinearLayout(getContext());
	        View iconView = createLocation7View();
	        linearLayout.addView(iconView);
	        return linearLayout;
	    }

		@Override
	    protected void doUpdateUI(final T9CallContactsModel model) {
	        // Both fields get plain text first, so the field that is not highlighted below still
	        // shows its value.
	        titleView.setText(model.name);
	        subtitleView.setText(model.num);
	        
	        SpannableString span;
	        // matchNum chooses which text the match indices refer to: the number when true,
	        // otherwise the name.
	        if (model.matchNum) {
	            span = new SpannableString(model.num);
	        } else {
	            span = new SpannableString(model.name);
	        }
	        
	        try {
	            // Colours the inclusive range matchIndex[0]..matchIndex[1], with the end clamped
	            // to the text length. Name "Alice" with {1,3} gives end min(5,4)=4 and colours
	            // "lic", and {3,9} gives end 5 and colours "ce". A bad start index or a null array
	            // throws, the error is printed, and the text is still shown, uncoloured.
	            span.setSpan(new ForegroundColorSpan(PluginFramework.getResourceManager(503).getColor(R.color.Blue)), model.matchIndex[0], Math.min(span.length(), model.matchIndex[1]+1), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	        // 如果匹配的是号码设置号码的颜色
	        if (model.matchNum) {
	            subtitleView.setText(span);
	        } else {
	            titleView.setText(span);
	        }

	        iconView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                // Hands the row's model to its own listener with the value 1.
	                model.getEventListener().onEvent(model, 1);
	            }
	        });
	    }

}

/*
 * Draws a contact avatar. With no text it paints a default bitmap; otherwise it paints a
 * background bitmap and overlays the first character of the name in white, centered. initView
 * loads both bitmaps and paints once, setText stores the letter and invalidates, and onDraw picks
 * the branch on every pass.
 */
package com.belvatro.security.plugin.ctsubnumber.model.contacts.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.belvatro.framework.base.PluginHost;
import com.belvatro.security.R;

/**
 * 
 * 联系人图标
 *
 */
public class SNContactIconView extends View{

    String              text;
    Bitmap              backgroundBitmap;
    Bitmap              defaultBitmap;
    
    TextPaint           textPaint;
    Paint               paint;
    
    
    public SNContactIconView(Context context) {
        this(context, null);
    }
    
    public SNContactIconView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        initView();
    }

    
    private void initView(){
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG
                | TextPaint.DITHER_FLAG);
        textPaint.setColor(Color.WHITE);
        
        paint = new Paint(TextPaint.ANTI_ALIAS_FLAG
                | TextPaint.DITHER_FLAG);
        
        
        // Both drawables must be BitmapDrawable for these casts to hold. The bitmaps are drawn at
        // their own size from the top-left corner, not scaled to the view.
        backgroundBitmap =  (Bitmap)((BitmapDrawable)PluginHost.getPluginContext(503).getDrawable(R.drawable.sn_contact_ic_bg)).getBitmap();
        defaultBitmap = (Bitmap)((BitmapDrawable)PluginHost.getPluginContext(503).getDrawable(R.drawable.sn_contact_icon_default)).getBitmap();
        
    }
    
    public void setText(String txt){
        // Null or empty input is ignored, so any letter set earlier stays on screen.
        if (!TextUtils.isEmpty(txt)) {
            text = txt.substring(0,1);
            invalidate();
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
       if (TextUtils.isEmpty(this.text)) {
            canvas.drawBitmap(defaultBitmap, 0, 0f, paint);
            
        } else {
            canvas.drawBitmap(backgroundBitmap, 0, 0f, paint);
            
            // The text size is read from resources on each draw rather than cached in initView.
            final float textSize = PluginHost.getPluginContext(503).getResources()
                    .getDimension(R.dimen.sn_contact_logo_tx_size);
            textPaint.setTextSize(textSize);
            
            // Horizontal centering uses integer halving of the measured width: for width 41 and
            // text width 10, xPos is 20 - 5 = 15.
            final float xPos = (getMeasuredWidth() / 2) - (textPaint.measureText(text) / 2);
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // below the midline: height 48, ascent -20 and descent 5 give 24 + 7.5 = 31.5.
            final float yPos = (getMeasuredHeight() / 2)
                    - ((this.textPaint.descent() + this.textPaint.ascent()) / 2);
            
            canvas.drawText(this.text, xPos, yPos, this.textPaint);
        }
        
        super.onDraw(canvas);
    }
}

package uilib.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

/** One-pixel dashed horizontal divider. */
public class DashedLineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashedLineView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(0xFFCCCCCC);
        paint.setStrokeWidth(Math.max(1f, density));
        paint.setPathEffect(new DashPathEffect(new float[] {4 * density, 3 * density}, 0));
        setMinimumHeight((int) Math.max(1f, density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(0, y, getWidth(), y, paint);
    }
}

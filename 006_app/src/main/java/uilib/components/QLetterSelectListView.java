package uilib.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar of "#" and the letters A to Z beside a contact list. Touching or dragging
 * over it tells the listener the letter under the finger, between a begin and an end of touch.
 * The selected letter is drawn highlighted; in focus-letter mode only it is drawn bold and large.
 */
public class QLetterSelectListView extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /** Listener of the letter bar. */
    public interface OnTouchingLetterChangedListener {

        void onLetterTouchingChanged(String letter);

        void beginLetterTouch();

        void endLetterTouch();
    }

    /** Short name of the listener used by some pages: nG() is the letter, Wh() the begin, Wi() the end. */
    public interface a extends OnTouchingLetterChangedListener {

        void nG(String letter);

        void Wh();

        void Wi();

        @Override
        default void onLetterTouchingChanged(String letter) {
            nG(letter);
        }

        @Override
        default void beginLetterTouch() {
            Wh();
        }

        @Override
        default void endLetterTouch() {
            Wi();
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private int selected = -1;
    private boolean focusLetterMode;

    public QLetterSelectListView(Context context) {
        super(context);
        init();
    }

    public QLetterSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
        listener = l;
    }

    public void setfoucusLetterMode(boolean focus) {
        focusLetterMode = focus;
        invalidate();
    }

    /**
     * Selects the letter of a list position ('#' or A to Z, lower case counts as upper case;
     * anything else selects nothing) and returns the letter now selected, or '\0'.
     */
    public char updateSelectLetter(char letter) {
        char c = Character.toUpperCase(letter);
        int index = c == '#' ? 0 : (c >= 'A' && c <= 'Z' ? c - 'A' + 1 : -1);
        if (index != selected) {
            selected = index;
            invalidate();
        }
        return index < 0 ? '\0' : LETTERS[index].charAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            boolean sel = i == selected;
            paint.setColor(sel ? 0xFF2B8AEA : 0xFF888888);
            paint.setFakeBoldText(sel && focusLetterMode);
            float y = getPaddingTop() + cell * i + cell / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        int index = cell <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / cell);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.beginLetterTouch();
                }
                select(index);
                return true;
            case MotionEvent.ACTION_MOVE:
                select(index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.endLetterTouch();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int index) {
        if (index == selected) {
            return;
        }
        selected = index;
        invalidate();
        if (listener != null) {
            listener.onLetterTouchingChanged(LETTERS[index]);
        }
    }
}

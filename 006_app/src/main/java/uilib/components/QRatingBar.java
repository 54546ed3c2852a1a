package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/** Read-only five-star rating of the UI library; the score is out of 10 (two points a star). */
public class QRatingBar extends RatingBar {

    public QRatingBar(Context context) {
        super(context, null, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        setStepSize(0.5f);
        setIsIndicator(true);
    }

    public QRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScore(float score) {
        setRating(Math.max(0f, Math.min(10f, score)) / 2f);
    }
}

/*
 * Shows the course score as small stars that the user cannot change.
 */
package com.sytanix.jz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/** The course score as stars (read only). */
public class MyRatingBar extends RatingBar {

    public MyRatingBar(Context context, AttributeSet attrs) {
        // Uses the platform's small rating bar style.
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setIsIndicator(true);
    }

    /**
     * Just calls setRating.
     */
    public void setStar(float star) {
        setRating(star);
    }
}

/*
 * Draws the download progress as a see-through bar behind the text. Each setter stores its value
 * and calls invalidate, so the next onDraw paints with the new values. The fill is the text color
 * at alpha 60, and its width comes from state and progress.
 */
package com.sytanix.jz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A download button that shows its text over the download's progress.
 * State: 0 normal, 1 downloading, 2 paused, 3 finished.
 */
public class DownloadProgressButton extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBorder;
    /**
     * 0 and 3 set the fill to empty or full no matter what progress holds; any other value uses
     * progress.
     */
    private int state;
    /**
     * A percent from 0 to 100.
     */
    private int progress;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Just calls setText.
     */
    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = getCurrentTextColor();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(60, Color.red(color), Color.green(color), Color.blue(color)));
        // For example, with state 1, progress 45 and a width of 200 px, the filled part is 90 px
        // wide.
        float done = state == 3 ? 1f : state == 0 ? 0f : progress / 100f;
        canvas.drawRect(0, 0, getWidth() * done, getHeight(), paint);
        if (showBorder) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color);
            // Inset by 1 px so the stroke stays inside the view's edges.
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
        }
        // Called last, so the text is drawn on top of the fill and the border.
        super.onDraw(canvas);
    }
}

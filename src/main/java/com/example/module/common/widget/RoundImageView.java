/*
 * Clips the ImageView's drawing to a rounded rectangle the size of the view. The corner radius is
 * read once from XML, falling back to 6dp converted to pixels.
 */
package com.example.module.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.module.common.R;

/** An ImageView that shows its picture with rounded corners (riv_radius, 6dp by default). */
public class RoundImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // The default is 6 times the screen density, e.g. 18px on a density-3 screen.
        radius = a.getDimension(R.styleable.RoundImageView_riv_radius, 6 * getResources().getDisplayMetrics().density);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are rebuilt from the current size on every draw, so the clip follows any
        // resize.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Restoring after super.onDraw ends the clip, so later drawing on this canvas is not cut
        // off.
        canvas.restore();
    }
}

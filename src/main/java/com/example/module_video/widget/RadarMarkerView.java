/*
 * MarkerView subclass whose text view gets a light OpenSans typeface from the app's assets and
 * shows the selected entry's value, rounded by DecimalFormat.
 */
package com.example.module_video.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.example.module_video.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

/** The marker the radar chart shows over a selected value: the value, drawn from the given layout. */
public class RadarMarkerView extends MarkerView {

    private TextView tvContent;
    private DecimalFormat format = new DecimalFormat("##0");

    public RadarMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
        tvContent.setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf"));
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The ##0 pattern drops the fraction with half-even rounding, so 72.6 shows as 73 and 0.4
        // as 0. The text is set before super, so the marker is laid out with its new contents.
        tvContent.setText(format.format(e.getY()));
        super.refreshContent(e, highlight);
    }

    /** Centred above the selected point. */
    @Override
    public MPPointF getOffset() {
        // A marker 100 px wide and 40 px tall is moved by (-50, -50), and the extra 10 px leave a
        // gap above the point.
        return new MPPointF(-(getWidth() / 2), -getHeight() - 10);
    }
}

/* Stand-in for MPAndroidChart 3.0 (not served here): holds the data and settings the app gives; no real rendering. */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** A view inflated from a layout, shown over the chart at a highlighted value. */
public class MarkerView extends RelativeLayout {
    private View mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(View chart) {
        mChart = chart;
    }

    public View getChartView() {
        return mChart;
    }

    /** Called with the highlighted entry before the marker is shown: fills and lays out the view. */
    public void refreshContent(Entry e, Highlight highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Where the marker stands relative to the highlighted point. */
    public MPPointF getOffset() {
        // Always zero here; MPAndroidChart returns the offset given by setOffset, zero by default.
        return new MPPointF(0f, 0f);
    }
}

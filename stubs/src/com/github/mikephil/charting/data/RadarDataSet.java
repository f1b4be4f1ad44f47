/* Stand-in for MPAndroidChart 3.0 (not served here): holds the data and settings the app gives; no real rendering. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.ArrayList;
import java.util.List;

/** A labelled list of radar values with the colours and line width to draw them with. */
public class RadarDataSet implements IRadarDataSet {
    private final List<RadarEntry> values;
    private final String label;
    private int color, fillColor;
    private boolean drawFilled;
    private float lineWidth = 2.5f;

    public RadarDataSet(List<RadarEntry> yVals, String label) {
        values = yVals == null ? new ArrayList<RadarEntry>() : yVals;
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public RadarEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}

/* Stand-in for MPAndroidChart 3.0 (not served here): holds the data and settings the app gives; no real rendering. */
package com.github.mikephil.charting.components;

/** The legend: where it stands and the spacing of its entries. */
public class Legend extends ComponentBase {
    /**
     * The library's enum also has CENTER and BOTTOM.
     */
    public enum LegendVerticalAlignment { TOP }

    public enum LegendHorizontalAlignment { CENTER }

    public enum LegendPosition { BELOW_CHART_CENTER }

    private LegendVerticalAlignment mVerticalAlignment;
    private LegendHorizontalAlignment mHorizontalAlignment;
    private LegendPosition mPosition;
    private boolean mDrawInside;
    private float mXEntrySpace = 6f, mYEntrySpace, mFormSize = 8f, mMaxSizePercent = 0.95f, mFormToTextSpace = 5f;

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        mVerticalAlignment = value;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        mHorizontalAlignment = value;
    }

    /**
     * In this stub the position is only stored, while the library's setter also sets the
     * alignments, orientation and drawInside that the position implies.
     */
    public void setPosition(LegendPosition newValue) {
        mPosition = newValue;
    }

    public void setDrawInside(boolean value) {
        mDrawInside = value;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public void setMaxSizePercent(float maxSize) {
        mMaxSizePercent = maxSize;
    }

    public void setFormToTextSpace(float space) {
        mFormToTextSpace = space;
    }
}

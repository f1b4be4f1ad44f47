/* Stand-in for MPAndroidChart 3.0 (not served here): holds the data and settings the app gives; no real rendering. */
package com.github.mikephil.charting.data;

/** A value of a radar data set; its place on the web is its index in the set. */
public class RadarEntry extends Entry {
    public RadarEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}

/* Stand-in for MPAndroidChart 3.0 (not served here): holds the data and settings the app gives; no real rendering. */
package com.github.mikephil.charting.components;

/** The value axis: on a radar chart, the scale from the centre outwards. */
public class YAxis extends AxisBase {
}

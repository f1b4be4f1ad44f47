/* Stand-in for MPAndroidChart 3.0 (not served here): holds the data and settings the app gives; no real rendering. */
package com.github.mikephil.charting.components;

/** The axis along the entries: on a radar chart, the labels around the web. */
public class XAxis extends AxisBase {
}

/* Stand-in for MPAndroidChart 3.0 (not served here): holds the data and settings the app gives; no real rendering. */
package com.github.mikephil.charting.components;

/** The chart's description text. */
public class Description extends ComponentBase {
}

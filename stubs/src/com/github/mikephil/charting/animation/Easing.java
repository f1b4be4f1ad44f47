/* Stand-in for MPAndroidChart 3.0 (not served here): holds the data and settings the app gives; no real rendering. */
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        /**
         * Only one option here; MPAndroidChart has many more easing options.
         */
        EaseInOutQuad
    }
}

package com.example.module_video.widget;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

/** The marker the radar chart shows over a selected value, drawn from the given layout. */
public class RadarMarkerView extends MarkerView {

    public RadarMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}

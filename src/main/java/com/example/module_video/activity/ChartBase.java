package com.example.module_video.activity;

import com.example.module.common.base.BaseActivity;

/** Base of the chart screens: the names of the radar's axes, one per skill, filled when the data arrives. */
public abstract class ChartBase extends BaseActivity {

    /**
     * Six axis names. Each slot stays null until the data fills it.
     */
    protected String[] mParties = new String[6];
}

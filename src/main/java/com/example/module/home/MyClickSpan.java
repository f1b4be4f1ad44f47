/*
 * A ClickableSpan that hands its widget to a View.OnClickListener on click. updateDrawState
 * replaces the base class's link color and underline with its own settings.
 */
package com.example.module.home;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的高亮文字: 点击交给监听, 蓝色无下划线
 */
public class MyClickSpan extends ClickableSpan {
    private final View.OnClickListener listener;

    public MyClickSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The clicked view passed on is the widget that holds the span's text.
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(Color.parseColor("#1E88E5"));
        ds.setUnderlineText(false);
    }
}

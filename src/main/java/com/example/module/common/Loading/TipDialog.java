/*
 * Shows a two-button confirm dialog built from a Builder that holds every setting: texts,
 * listeners, outside-touch cancelling and the confirm button's visibility. The dialog keeps that
 * Builder and applies it again through apply() whenever a setter changes it, so settings made
 * before or after show() both reach the views. The views exist only after onCreate, so an apply()
 * before that sets only outside-touch cancelling, and onCreate fills the texts later.
 */
package com.example.module.common.Loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.module.common.R;

/**
 * A message with a cancel (tv_no) and a confirm (tv_yes) button; a click closes the dialog and
 * goes to the listeners set on the Builder.
 */
public class TipDialog extends Dialog implements View.OnClickListener {
    /**
     * Refers to the caller's Builder and is not a copy, so the setters below write into the same
     * object.
     */
    private Builder builder;
    private TextView contentTv;
    private TextView noTv;
    private TextView yesTv;

    private TipDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_tip);
        contentTv = findViewById(R.id.common_tip_content);
        noTv = findViewById(R.id.tv_no);
        yesTv = findViewById(R.id.tv_yes);
        noTv.setOnClickListener(this);
        yesTv.setOnClickListener(this);
        // Fills the views from the Builder; it must come after the findViewById calls, because
        // apply() skips the texts while contentTv is null.
        apply();
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
        apply();
    }

    /**
     * Writes into the shared Builder, so a later create() on that same Builder starts with this
     * text too.
     */
    public void setStrContent(String content) {
        builder.strContent = content;
        apply();
    }

    public void setStrNo(String no) {
        builder.strNo = no;
        apply();
    }

    private void apply() {
        setCanceledOnTouchOutside(builder.cancelOutside);
        // Before onCreate the views are still null; onCreate calls apply() again once they exist.
        if (contentTv == null) return;
        contentTv.setText(builder.strContent);
        noTv.setText(builder.strNo);
        yesTv.setText(builder.strYes);
        yesTv.setVisibility(builder.yesVisible);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling the listener, so a listener that opens another dialog or
        // finishes the screen runs with this one already closed.
        dismiss();
        // The confirm button goes to yesClickListener when one is set. Otherwise, and for the
        // cancel button, clickListener gets the click, and nothing happens if that is null too.
        if (v.getId() == R.id.tv_yes && builder.yesClickListener != null) {
            builder.yesClickListener.onClick(v);
        } else if (builder.clickListener != null) {
            builder.clickListener.onClick(v);
        }
    }

    public static class Builder {
        private final Context context;
        private View.OnClickListener clickListener;
        private View.OnClickListener yesClickListener;
        private boolean cancelOutside = true;
        private int yesVisible = View.VISIBLE;
        private String strContent = "";
        private String strNo = "取消";
        private String strYes = "确定";

        public Builder(Context context) {
            this.context = context;
        }

        /** Listener of both buttons. */
        public Builder setClickListener(View.OnClickListener listener) {
            clickListener = listener;
            return this;
        }

        /** Listener of the confirm button. */
        public Builder setYesClickListener(View.OnClickListener listener) {
            yesClickListener = listener;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        /**
         * Takes a View visibility constant such as View.GONE and applies it to the confirm button.
         */
        public Builder setYES_STR_VISIBLE(int visibility) {
            yesVisible = visibility;
            return this;
        }

        public Builder setStrContent(String content) {
            strContent = content;
            return this;
        }

        public TipDialog create() {
            return new TipDialog(this);
        }
    }
}

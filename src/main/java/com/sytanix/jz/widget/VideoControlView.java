/*
 * Builds its own controls in code and stacks them in the order they are added: the video, a
 * loading spinner, the title at the top and a control bar at the bottom. Once attached, a ticker
 * updates the seek bar and time once a second until the view is detached. setPlayInfo must come
 * before playback ends: reportCompletion reads the presenter, the type, the node and the id it
 * stored. With no presenter, nothing is reported.
 */
package com.sytanix.jz.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.module_video.bean.CourseInfo;
import com.example.module_video.bean.NodeBean;
import com.example.module_video.presenter.PlayVideoPresenter;
import com.sytanix.jz.listener.VideoCompleteListener;

import java.util.Locale;

/**
 * The course player: Android's VideoView with a title, a loading view, and a bar with play/pause,
 * seek bar, time and full screen. On completion it tells the listener, then reports the finished
 * node (JYAicc) or course time (Mp4) through the presenter it was given.
 */
public class VideoControlView extends FrameLayout {

    /** The VideoView; release() stops playback and frees its media player. */
    public static class Player extends VideoView {
        public Player(Context context) {
            super(context);
        }

        /**
         * Stops playback; the view can then be given a new path.
         */
        public void release() {
            stopPlayback();
        }
    }

    public final Player videoPlayer;
    public final View loadingView;
    public final SeekBar seekBar;
    public final TextView titleView;
    private final TextView playButton;
    private final TextView timeView;
    private final TextView screenButton;
    /**
     * Called before the completion report is sent.
     */
    private VideoCompleteListener completeListener;
    private CourseInfo info;
    private PlayVideoPresenter presenter;
    private String courseType;
    private String playId;
    /**
     * Null for Mp4 playback, and the JYAicc branch of reportCompletion needs it to be set.
     */
    private NodeBean node;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // While the user drags the thumb, the bar is not moved, so the drag is not overwritten
            // until it is released.
            if (!seekBar.isPressed()) {
                // getDuration can be negative before the video is prepared, so the maximum is kept
                // at 0 or above.
                seekBar.setMax(Math.max(videoPlayer.getDuration(), 0));
                seekBar.setProgress(videoPlayer.getCurrentPosition());
            }
            timeView.setText(time(seekBar.getProgress()) + "/" + time(seekBar.getMax()));
            // Runs again every second; onDetachedFromWindow stops it.
            postDelayed(this, 1000);
        }
    };

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoPlayer = new Player(context);
        addView(videoPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        titleView = label(context, "");
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0x80000000);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        playButton = label(context, "播放");
        bar.addView(playButton);
        seekBar = new SeekBar(context);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        timeView = label(context, "00:00/00:00");
        bar.addView(timeView);
        screenButton = label(context, "全屏");
        bar.addView(screenButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        videoPlayer.setOnPreparedListener(mp -> {
            loadingView.setVisibility(GONE);
            updatePlayState();
        });
        // Hides the spinner; returning false leaves VideoView's own error handling in place.
        videoPlayer.setOnErrorListener((mp, what, extra) -> {
            loadingView.setVisibility(GONE);
            return false;
        });
        videoPlayer.setOnCompletionListener(mp -> {
            updatePlayState();
            if (completeListener != null) {
                completeListener.onComplete();
            }
            // Runs after the listener, with the player's duration as the amount watched.
            reportCompletion();
        });
        playButton.setOnClickListener(v -> {
            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
            } else {
                videoPlayer.start();
            }
            // Updates the label right away rather than waiting for a player callback.
            updatePlayState();
        });
        // Casts the context to an Activity, so this view must sit in an Activity. It asks for the
        // opposite of the current orientation.
        screenButton.setOnClickListener(v -> ((Activity) getContext()).setRequestedOrientation(
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Seeks only when the drag ends, not on every change while dragging.
                videoPlayer.seekTo(bar.getProgress());
            }
        });
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 12, 16, 12);
        return view;
    }

    /**
     * For example, 125000 ms is 125 s, shown as "02:05". Minutes are not capped, so 3725000 ms
     * shows as "62:05".
     */
    private static String time(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public void setVideoPath(String path) {
        // Shown until onPrepared or onError hides it.
        loadingView.setVisibility(VISIBLE);
        videoPlayer.setVideoPath(path);
    }

    public void seekTo(int ms) {
        videoPlayer.seekTo(ms);
    }

    /** What plays now: the course, the presenter that reports it, its type, the title shown, the course or node id and the node (null for Mp4). */
    public void setPlayInfo(CourseInfo info, PlayVideoPresenter presenter, String courseType, String name, String id, NodeBean node) {
        this.info = info;
        this.presenter = presenter;
        this.courseType = courseType;
        this.playId = id;
        this.node = node;
        titleView.setText(name);
    }

    /**
     * Only the types JYAicc and Mp4 are reported; any other type sends nothing.
     */
    private void reportCompletion() {
        if (presenter == null) {
            return;
        }
        int ms = Math.max(videoPlayer.getDuration(), 0);
        if ("JYAicc".equals(courseType) && node != null) {
            // The last argument is the node's index in the course's node list, or -1 if the node
            // is not in that list.
            presenter.postUserStudyData(info.getCourseId(), node, ms, info.getNodeList().indexOf(node));
        } else if ("Mp4".equals(courseType)) {
            int s = ms / 1000;
            // The duration is formatted as hhmmss, so 3725 s becomes "010205".
            presenter.uploadTimeNode(String.format(Locale.US, "%02d%02d%02d", s / 3600, s / 60 % 60, s % 60), playId, ms);
        }
    }

    public void setVideoCompelteListener(VideoCompleteListener listener) {
        completeListener = listener;
    }

    /** Shows play or pause on the button as the player plays or not. */
    public void updatePlayState() {
        playButton.setText(videoPlayer.isPlaying() ? "暂停" : "播放");
    }

    /**
     * Only the height changes; the width is left as set in the layout.
     */
    public void setFullScreen() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(lp);
        screenButton.setText("退出全屏");
    }

    /** Back to the given height (the one measured before the first full screen). */
    public void setNormalScreen(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // A height of 0 or less leaves the layout as it is; only the button text changes back.
        if (height > 0) {
            lp.height = height;
            setLayoutParams(lp);
        }
        screenButton.setText("全屏");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the ticker every time the view is attached.
        post(ticker);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}

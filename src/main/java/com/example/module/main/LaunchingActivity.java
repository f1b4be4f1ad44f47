/*
 * Splash screen. It shows the welcome layout with a white status bar, then after a fixed delay
 * opens MainActivity and finishes itself. The delay runs on a java.util.Timer. The timer is
 * cancelled when the activity is destroyed, so a splash closed early does not start the main
 * screen.
 */
package com.example.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */
public class LaunchingActivity extends AppCompatActivity {

    /** 延迟 */
    private static final int LOGIN_REDIRECT_OUTSIDE = 500;

    Timer timer;
    TimerTask task = new TimerTask()
    {
        @Override
        public void run()
        {
            Intent intent = new Intent(LaunchingActivity.this,MainActivity.class);
            startActivity(intent);
            LaunchingActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_welcome);
        ImmersionBar.with(this)
                    .statusBarColor(R.color.white)
                    .init();
        timer = new Timer();
        // The task fires 5000 ms after onCreate, on the timer's own background thread.
        timer.schedule(task, 5000);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        timer.cancel();
    }

}

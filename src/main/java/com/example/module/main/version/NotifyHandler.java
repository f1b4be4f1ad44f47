/*
 * Draws a custom-layout download notification driven by message codes: 0 starts it, 1 shows
 * progress, 2 finishes and launches the installer, -1 reports failure. Progress comes from
 * filelength (total) and downloadFileLength (done), set through the setters and read here on the
 * handler's thread, which NotifyThread wakes each second. The notification is built once in the
 * constructor and updated in place under one ID. An optional view is re-enabled once the download
 * succeeds or fails.
 */
package com.example.module.main.version;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.example.module.main.R;

import java.io.File;
import java.math.BigDecimal;

/**
 * 主动更新
 */
public class NotifyHandler extends Handler {
    private Context mContext;
    NotificationManager manager;
    private final int NotificationID = 100;


    String channelId ="com.example.notifychannel";
    String name = "河南";
    Notification notification = null;
    NotificationCompat.Builder notificationBuilder = null;

    public NotifyHandler(Context pContext) {
        mContext = pContext;

        manager = (NotificationManager) mContext.getSystemService
                (Context.NOTIFICATION_SERVICE);
        // API 26 and later need a channel, created at low importance; FLAG_NO_CLEAR keeps the user
        // from swiping the notification away while downloading.
        if(Build.VERSION.SDK_INT>=26)
        {
            NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(mChannel);
            notification= new Notification.Builder(mContext).setChannelId(channelId).setContentText("下载").setSmallIcon(R.drawable.logo).build();
            notification.flags = Notification.FLAG_NO_CLEAR;
            notification.contentView = new RemoteViews(mContext.getApplicationContext().getPackageName(), R.layout.notifyprogresslayout);
            notification.contentIntent = PendingIntent.getActivity(mContext,0,new Intent(),PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
            // Older releases use the compat builder with setOngoing, which likewise keeps the
            // notification from being cleared.
            notificationBuilder = new NotificationCompat.Builder(mContext).setContentText("下载").setSmallIcon(R.drawable.logo).setChannelId(channelId).setOngoing(true);
            notificationBuilder.setContent(new RemoteViews(mContext.getApplicationContext().getPackageName(), R.layout.notifyprogresslayout));
            notificationBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
            notification = notificationBuilder.build();
        }
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Bytes downloaded so far; NotifyThread reads -1 as failure, 0 as not started, and a value
     * reaching filelength as done.
     */
    private int downloadFileLength;

    public int getDownloadFileLength() {
        return downloadFileLength;
    }

    public void setDownloadFileLength(int downloadFileLength) {
        this.downloadFileLength = downloadFileLength;
    }

    private int filelength;

    public int getFilelength() {
        return filelength;
    }

    public void setFilelength(int filelength) {
        this.filelength = filelength;
    }

    public String localFilePath;


    @SuppressLint("RestrictedApi")
    @Override
    public void handleMessage(Message msg) {
        // Skips drawing when the handler's thread is interrupted; super.handleMessage runs either
        // way.
        if (!Thread.currentThread().isInterrupted()) {
            switch (msg.what) {
                case 0:
                    Log.e("notification", "notification0");
                    notification.contentView.setProgressBar(R.id.pb, filelength,
                            downloadFileLength, false);
                    notification.contentView.setTextViewText(R.id.progresscounttv, "0%");
                    notification.contentView.setTextViewText(R.id.appname, mContext.getString(R.string.app_name));
                    manager.notify(NotificationID, notification);
                    break;
                case 1:    //下载中
                    if(Build.VERSION.SDK_INT>=26)
                    {
                        notification.contentView.setProgressBar(R.id.pb, filelength,
                                downloadFileLength, false);
                        // A long multiply avoids int overflow: 5242880 done of 10485760 gives
                        // 524288000 / 10485760 = 50, shown as 50% with the app name followed by
                        // (10.0M). A filelength of 0 throws ArithmeticException.
                        int num = (int) ((downloadFileLength * 100L) / filelength);
                        Log.e("notification", "notification" + num);
                        notification.contentView.setTextViewText(R.id.progresscounttv, num + "%");
                        notification.contentView.setTextViewText(R.id.appname, mContext.getString(R.string.app_name) + "(" + getSize(filelength) + ")");
                        manager.notify(NotificationID, notification);

                    }
                    else
                    {
                        notification.contentView.setProgressBar(R.id.pb, filelength,
                                downloadFileLength, false);
                        int num = (int) ((downloadFileLength * 100L) / filelength);
                        Log.e("notification", "notification" + num);
                        notification.contentView.setTextViewText(R.id.progresscounttv, num + "%");
                        notification.contentView.setTextViewText(R.id.appname, mContext.getString(R.string.app_name) + "(" + getSize(filelength) + ")");
                        manager.notify(NotificationID, notification);
                    }
                    break;
                case 2:
                    // Hides the bar through setVisibility, shows the success text, then cancels
                    // the notification at once and opens the installer, so localFilePath must be
                    // set before code 2 arrives.
                    notification.contentView.setInt(R.id.pb, "setVisibility", View.GONE);
                    notification.contentView.setTextViewText(R.id.progresscounttv, "下载成功");
                    manager.notify(NotificationID, notification);
                    manager.cancel(NotificationID);
                    installApp(mContext, new File(localFilePath));

                    if (view != null) {
                        view.setEnabled(true);
                    }
                    break;
                case -1:       //下载出错
                    // Assigning the flags replaces all earlier ones, including no-clear and
                    // ongoing, so the failure notice stays visible but can be dismissed.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.contentView.setInt(R.id.pb, "setVisibility", View.GONE);
                    notification.contentView.setTextViewText(R.id.progresscounttv, "下载失败");
                    manager.notify(NotificationID, notification);
                    if (view != null) {
                        view.setEnabled(true);
                    }
                    break;
            }
        }
        super.handleMessage(msg);
    }



    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the package installer.
     */
    public static void installApp(Context _ctx, File _file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(_file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _ctx.startActivity(intent);
    }


    /**
     * Uses the largest unit reached and rounds half up to two places: 1536 gives 1.5K, 1048576
     * gives 1.0M, 500 gives 500B.
     */
    private String getSize(long size) {
        if (size >= 1048576) {
            double f = size / 1048576.0;
            BigDecimal b = new BigDecimal(f);
            double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            return f1 + "M";
        } else if (size < 1048576 && size >= 1024) {
            double f = size / 1024.0;
            BigDecimal b = new BigDecimal(f);
            double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            return f1 + "K";
        } else if (size < 1024) {
            return size + "B";
        }
        return "";
    }
}

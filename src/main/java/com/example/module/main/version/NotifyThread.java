/*
 * Polls a shared NotifyHandler once a second and passes it a status code through
 * Filehelper.sendMsg: 0 before any bytes, 1 during progress, 2 once the downloaded length reaches
 * filelength, -1 when that length is -1. The loop ends after sending 2 or -1, or when interrupted.
 */
package com.example.module.main.version;

import android.content.Context;

/**
 * 定时更新一个下载进度
 */
public class NotifyThread extends Thread {
    private Context mContext;
    private NotifyHandler mNotifyHandler;

    public NotifyThread(Context context, NotifyHandler pNotifyHandler) {
        mContext = context;
        mNotifyHandler = pNotifyHandler;
    }

    @Override
    public void run() {
        while (true) {

            try {
                if (mNotifyHandler.getDownloadFileLength() != -1) {
                    if (mNotifyHandler.getDownloadFileLength() == 0) {    //开始下载
                        Filehelper.sendMsg(0, mNotifyHandler);
                    } else {
                        if (mNotifyHandler.getDownloadFileLength()
                                >= mNotifyHandler.getFilelength()) {         //下载完毕
                            Filehelper.sendMsg(2, mNotifyHandler);
                            return;
                        } else {                                            //下载中,更新进度
                            Filehelper.sendMsg(1, mNotifyHandler);
                        }
                    }
                } else {
                    Filehelper.sendMsg(-1, mNotifyHandler);
                    return;
                }
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

package com.example.module.main.version;

import android.os.Handler;
import android.os.Message;

/**
 * 下载进度通知的消息发送
 */
public class Filehelper {

    /**
     * 向进度通知的 handler 发送状态：0 开始，1 下载中，2 完成，-1 出错
     */
    public static void sendMsg(int what, Handler handler) {
        // obtainMessage takes a pooled Message already targeted at this handler.
        Message msg = handler.obtainMessage();
        msg.what = what;
        handler.sendMessage(msg);
    }
}

/*
 * Stand-in for the Getui push SDK's GTIntentService (com.igexin.sdk), which is not served here.
 * The app's subclass is a Service; what a push brings arrives as its start intent: EXTRA_ACTION
 * names the event (the SDK's PushConsts numbers) and the other extras carry its data. Each start
 * is handed to the matching callback on the main thread, then the service stops itself.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

public abstract class GTIntentService extends Service {
    /** int: one of the GET_* / SET_TAG_RESULT / THIRDPART_FEEDBACK values below. */
    public static final String EXTRA_ACTION = "action";
    public static final int GET_MSG_DATA = 10001;
    public static final int GET_CLIENTID = 10002;
    public static final int THIRDPART_FEEDBACK = 10006;
    public static final int GET_SDKONLINESTATE = 10007;
    public static final int GET_SDKSERVICEPID = 10008;
    public static final int SET_TAG_RESULT = 10009;
    /** Strings unless said otherwise. */
    public static final String EXTRA_APPID = "appid", EXTRA_PKG_NAME = "pkgname", EXTRA_CLIENT_ID = "clientid",
            EXTRA_TASK_ID = "taskid", EXTRA_MESSAGE_ID = "messageid", EXTRA_PAYLOAD = "payload" /* byte[] */,
            EXTRA_ONLINE = "onlineState" /* boolean */, EXTRA_PID = "pid" /* int */, EXTRA_SN = "sn", EXTRA_CODE = "code",
            EXTRA_ACTION_ID = "actionid", EXTRA_RESULT = "result", EXTRA_TIMESTAMP = "timestamp" /* long */;

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            dispatch(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void dispatch(Intent i) {
        int action = i.getIntExtra(EXTRA_ACTION, 0);
        String appid = i.getStringExtra(EXTRA_APPID), pkg = i.getStringExtra(EXTRA_PKG_NAME), cid = i.getStringExtra(EXTRA_CLIENT_ID);
        switch (action) {
            case GET_MSG_DATA:
                onReceiveMessageData(this, new GTTransmitMessage(appid, pkg, cid, i.getStringExtra(EXTRA_TASK_ID),
                        i.getStringExtra(EXTRA_MESSAGE_ID), i.getByteArrayExtra(EXTRA_PAYLOAD)));
                break;
            case GET_CLIENTID:
                onReceiveClientId(this, cid);
                break;
            case GET_SDKONLINESTATE:
                onReceiveOnlineState(this, i.getBooleanExtra(EXTRA_ONLINE, false));
                break;
            case GET_SDKSERVICEPID:
                onReceiveServicePid(this, i.getIntExtra(EXTRA_PID, 0));
                break;
            case SET_TAG_RESULT:
                onReceiveCommandResult(this, new SetTagCmdMessage(action, appid, pkg, cid, i.getStringExtra(EXTRA_SN), i.getStringExtra(EXTRA_CODE)));
                break;
            case THIRDPART_FEEDBACK:
                onReceiveCommandResult(this, new FeedbackCmdMessage(action, appid, pkg, cid, i.getStringExtra(EXTRA_TASK_ID),
                        i.getStringExtra(EXTRA_ACTION_ID), i.getStringExtra(EXTRA_RESULT), i.getLongExtra(EXTRA_TIMESTAMP, 0L)));
                break;
            default:
                if (action != 0) {
                    onReceiveCommandResult(this, new GTCmdMessage(action, appid, pkg, cid));
                }
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

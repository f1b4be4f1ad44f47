/*
 * Receives push SDK callbacks by extending GTIntentService and mainly reacts to pass-through
 * messages. onReceiveMessageData logs and toasts the raw payload, parses it as JSON into PushMsg,
 * and, when the User singleton reports a login, opens a notice page in WebActivity for type
 * "Notice" or hands a "Course" message to toplayVideo, which routes to a video screen through
 * ARouter; without a login it starts LoginActivity instead. onReceiveCommandResult dispatches
 * receipts by action code to setTagResult or feedbackResult. The remaining callbacks only log the
 * process id, client id or online state.
 */
package com.example.module.main.gtpush;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.example.module.common.activity.WebActivity;
import com.example.module.common.bean.User;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.main.Login.view.LoginActivity;
import com.example.module.main.bean.PushMsg;
import com.example.module_video.bean.CourseInfo;
import com.example.module_video.utils.ToastUtil;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

/**
 * 继承 GTIntentService 接收来⾃个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class PushIntentService extends GTIntentService {

    private static int cnt = 0;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("GTIntentService", "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d("GTIntentService", "onReceiveClientId -> " + clientid);
        sendMessage(clientid, 1);
    }

    /**
     * A service has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is needed for
     * startActivity to launch from here.
     */
    public void goToLogin(Context context){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // new String(byte[]) decodes the payload with the platform default charset, both here and
        // in the parse below.
        Log.e("mag",new String(msg.getPayload()));
        ToastUtil.showToast(new String(msg.getPayload()));

        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // pushMsg stays null when the payload is not valid JSON; the stack trace is printed and
        // both type checks below fail, so a logged-in user gets no navigation for such a message
        // or for any type other than "Notice" and "Course".
        PushMsg pushMsg = null;
        try {
            pushMsg = JsonUitl.stringToObject(new String(msg.getPayload()),PushMsg.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Login is checked before the message type, so a logged-out user is sent to LoginActivity
        // whatever the payload held, including one that failed to parse.
        if (User.getInstance().isLogin()){
            if (pushMsg != null && "Notice".equals(pushMsg.getType())){
                Intent intentInfo = new Intent(context, WebActivity.class);
                // The notice id is appended to the query string and the notice title is passed
                // under "Title"; the new-task flag is set again because this launch also starts
                // from a service.
                intentInfo.putExtra("URL","http://test10.elearning.example/api/GetNoticeInfoContent?id="+pushMsg.getId());
                intentInfo.putExtra("Title",pushMsg.getTitle());
                intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentInfo);
            } else if (pushMsg != null && "Course".equals(pushMsg.getType())){
                CourseInfo courseInfo = new CourseInfo();
                // Only the id and the type "Mp4" are set, so toplayVideo takes its video-player
                // branch and no online URL is supplied.
                courseInfo.setCourseId(pushMsg.getId()+"");
                courseInfo.setCourseType("Mp4");
                toplayVideo(courseInfo,context);
            }
        }else {
            goToLogin(context);
        }

        Log.d("GTIntentService", "----------------------------------------------------------------------------------------------");
    }





    /**
     * Picks the ARouter path from the course type: "Mp4" or "JYAicc" open the play-video route
     * with COURSE_ID, "H5" opens the H5 course route with COURSE_ID and COURSE_URL, and any other
     * type navigates nowhere.
     */
    private void toplayVideo(final CourseInfo courseInfo, Context mContext) {
        String courseType = courseInfo.getCourseType();
        //视频之类的
        if ("Mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            ARouter.getInstance().build("/video/PlayVideoActivity")
                    .withCharSequence("COURSE_ID", courseInfo.getCourseId())
                    .navigation();


        }
        //在线课程
        if ("H5".equals(courseType)) {
            ARouter.getInstance().build("/video/H5CourseActivity")
                    .withCharSequence("COURSE_ID", courseInfo.getCourseId())
                    .withCharSequence("COURSE_URL", courseInfo.getOnlineUrl())
                    .navigation();
        }
    }


    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("GTIntentService", "onReceiveOnlineState ->" + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.e("GTIntentService", "onReceiveCommandResult -> " + cmdMessage);

        // Only the two action codes below are dispatched, and each cast relies on the SDK
        // delivering the matching message subclass for that code; any other code is only logged
        // above.
        int action = cmdMessage.getAction();

        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }


    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
    }

    /**
     * Gathers every field of a feedback receipt into one multi-line log entry under the
     * GTIntentService tag.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.e("GTIntentService", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid
                + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * 发送消息
     */
    private void sendMessage(String data, int what) {
        // Message.obtain takes an instance from the shared pool instead of allocating one; what
        // carries the kind of data, 1 for a client id, and obj carries the string.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;
    }



}

/* Stand-in for the Getui push SDK (com.igexin.sdk), which is not served here: see GTIntentService. */
package com.igexin.sdk.message;

/** A feedback receipt: which task and action, its result and when. */
public class FeedbackCmdMessage extends GTCmdMessage {
    private final String taskId, actionId, result;
    private final long timeStamp;

    public FeedbackCmdMessage(int action, String appid, String pkgName, String clientId, String taskId, String actionId, String result, long timeStamp) {
        super(action, appid, pkgName, clientId);
        this.taskId = taskId;
        this.actionId = actionId;
        this.result = result;
        this.timeStamp = timeStamp;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}

/* Stand-in for the Getui push SDK (com.igexin.sdk), which is not served here: see GTIntentService. */
package com.igexin.sdk.message;

/** The result of a command; getAction tells which (10009 set tag, 10006 feedback, ...). */
public class GTCmdMessage extends BaseMessage {
    private final int action;

    public GTCmdMessage(int action, String appid, String pkgName, String clientId) {
        super(appid, pkgName, clientId);
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + ", appid=" + getAppid() + ", clientId=" + getClientId() + "}";
    }
}

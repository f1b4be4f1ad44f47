/* Stand-in for the Getui push SDK (com.igexin.sdk), which is not served here: see GTIntentService. */
package com.igexin.sdk.message;

/** The result of setting tags: the request's serial number and the result code. */
public class SetTagCmdMessage extends GTCmdMessage {
    private final String sn, code;

    public SetTagCmdMessage(int action, String appid, String pkgName, String clientId, String sn, String code) {
        super(action, appid, pkgName, clientId);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}

/* Stand-in for the Getui push SDK (com.igexin.sdk), which is not served here: see GTIntentService. */
package com.igexin.sdk.message;

/** What every push message carries: the app id, the package and the client id (cid). */
public class BaseMessage {
    private final String appid, pkgName, clientId;

    public BaseMessage(String appid, String pkgName, String clientId) {
        this.appid = appid;
        this.pkgName = pkgName;
        this.clientId = clientId;
    }

    public String getAppid() {
        return appid;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }
}

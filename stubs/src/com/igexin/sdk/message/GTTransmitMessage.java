/* Stand-in for the Getui push SDK (com.igexin.sdk), which is not served here: see GTIntentService. */
package com.igexin.sdk.message;

/** A pass-through message: its task, its id and the payload the server sent. */
public class GTTransmitMessage extends BaseMessage {
    private final String taskId, messageId;
    private final byte[] payload;

    public GTTransmitMessage(String appid, String pkgName, String clientId, String taskId, String messageId, byte[] payload) {
        super(appid, pkgName, clientId);
        this.taskId = taskId;
        this.messageId = messageId;
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }
}

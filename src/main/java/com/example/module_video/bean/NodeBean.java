package com.example.module_video.bean;

import java.io.Serializable;

/** A chapter (node) of a JYAicc course: its video (Mp4), status (C = completed) and resume time in seconds. */
public class NodeBean implements Serializable {

    private String NodeId;
    private String NodeName;
    private String Mp4;
    private String Status;
    /**
     * Time holds seconds as text and must be parsed before use.
     */
    private String Time;

    public String getNodeId() {
        return NodeId;
    }

    public String getNodeName() {
        return NodeName;
    }

    public String getMp4() {
        return Mp4;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * Changes only this copy; nothing here writes the status back.
     */
    public void setStatus(String status) {
        Status = status;
    }

    public String getTime() {
        return Time;
    }
}

package com.example.module.live.bean;

/** One webinar of the live list (GetWebInarList: Data.data.lists); the fields are named as the JSON keys. */
public class LiveListBean {
    private String webinar_id;
    private String subject;
    private String start_time;
    /**
     * status stays the raw number and start_time an unparsed string.
     */
    private int status;

    public String getWebinar_id() {
        return webinar_id;
    }

    public String getSubject() {
        return subject;
    }

    public String getStart_time() {
        return start_time;
    }

    public int getStatus() {
        return status;
    }
}

/*
 * Asks for the filter bar to be shown or hidden, tagged with the page that sent the request.
 */
package com.example.trainclass.event;

/**
 * 筛选栏显示/隐藏，type 为发出事件的页面
 */
public class Screenevent {
    private String type;
    private boolean show;

    public Screenevent(String type, boolean show) {
        this.type = type;
        this.show = show;
    }

    public String getType() {
        return type;
    }

    public boolean isShow() {
        return show;
    }
}

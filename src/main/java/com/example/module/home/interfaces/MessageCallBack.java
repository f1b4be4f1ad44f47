/*
 * Callbacks for the message list: refresh and load each deliver MessageContentBean items, and
 * getDataError carries a message.
 */
package com.example.module.home.interfaces;

import com.example.module.home.data.bean.MessageContentBean;

import java.util.List;

public interface MessageCallBack {
    void refresh(List<MessageContentBean> messageContentBeans);

    void load(List<MessageContentBean> messageContentBeans);

    void getDataError(String message);
}

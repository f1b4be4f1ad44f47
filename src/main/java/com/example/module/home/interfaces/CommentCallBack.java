/*
 * Callbacks for discussion data. refresh and load each deliver a list of MessageInfoBean, and the
 * other methods cover errors, a 401 dialog and a reply at a position.
 */
package com.example.module.home.interfaces;

import com.example.module.home.data.bean.MessageInfoBean;

import java.util.List;

public interface CommentCallBack {
    void refresh(List<MessageInfoBean> messageInfos);

    void load(List<MessageInfoBean> messageInfos);

    void getDataError(String message);

    void show401LoginOutDlg();

    void addItemComment(int position, String content);
}

package com.example.module.live.listener;

import com.example.module.live.bean.LiveListBean;

import java.util.List;

/** 直播: the live list and the check whether the user may watch a live. */
public interface LiveInterface {

    interface LoadLiveListCallBack {
        void loadLiveListSuccess(List<LiveListBean> liveListBeans);

        /**
         * type comes alongside the message so callers can tell failure kinds apart.
         */
        void loadLiveListError(int type, String message);
    }

    interface LoadCheckCanSeeLiveCallBack {
        /**
         * Success carries no data. It only means the check passed.
         */
        void loadCheckCanSeeSuccess();

        void loadCheckCanSeeError(int type, String message);
    }

    /**
     * status is a string. page and rows pick the slice of the list.
     */
    void getLiveList(String status, int page, int rows, LoadLiveListCallBack callBack);

    void getCheckCanSeeLive(String userid, String liveid, LoadCheckCanSeeLiveCallBack callBack);
}

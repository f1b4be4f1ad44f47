/*
 * Pairs the home screen's view and presenter interfaces: the presenter issues three requests, and
 * the view receives each result as one of three outcomes (success, failure with type and message,
 * or error text).
 */
package com.example.module.home.presenter;

import com.example.module.common.base.BasePresenter;
import com.example.module.common.base.BaseView;
import com.example.module.common.bean.CourseInfoBean;
import com.example.module.home.data.bean.LinkListBean;

import java.util.List;

public interface HomeFragmentContract {

    interface View extends BaseView<Presenter> {

        void showRollList(LinkListBean stringList);
        void showRollListFail(int type, String message);
        void showRollListError(String message);

        void showRecommendCourseList(List<CourseInfoBean> courseInfoBeanList);
        void showRecommendCourseListFail(int type, String message);
        void showRecommendCourseListError(String message);

        void showOtherCourseList(List<CourseInfoBean> courseInfoBeanList);
        void showOtherCourseListFail(int type, String message);
        void showOtherCourseListError(String message);

        boolean isActive();
    }

    interface Presenter extends BasePresenter{
        void getRollListRequest();

        void getRecommendCourseListRequest();

        /**
         * The code passed here reaches the data source, which sends it as its ChannelCode filter.
         */
        void getOtherCourseListRequest(String CategoryCode);
    }
}

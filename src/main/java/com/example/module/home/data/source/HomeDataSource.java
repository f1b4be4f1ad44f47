/*
 * Declares the contract for fetching home-screen data asynchronously: a banner link list and two
 * course lists. Each request method takes a callback with three outcomes: success with parsed
 * data, a failure carrying the server's type code and message, and an error string.
 */
package com.example.module.home.data.source;

import com.example.module.common.bean.CourseInfoBean;
import com.example.module.home.data.bean.LinkListBean;

import java.util.List;

public interface HomeDataSource {

    interface RollCallback {
        void onGetRollSuccess(LinkListBean linkListBean);
        /**
         * type is the server's result code, passed on unchanged whenever it is not the success
         * value.
         */
        void onGetRollFailure(int type, String message);
        void onGetRollError(String message);
    }

    interface RecommendCourseCallback {
        void onGetRecommendCourseSuccess(List<CourseInfoBean> courseInfoBeanList);
        void onGetRecommendCourseFailure(int type, String message);
        void onGetRecommendCourseError(String message);
    }

    interface OtherCourseCallback {
        void onGetOtherCourseSuccess(List<CourseInfoBean> courseInfoBeanList);
        void onGetOtherCourseFailure(int type, String message);
        void onGetOtherCourseError(String message);
    }

    void requestRollList(RollCallback callback);

    void requestRecommendCourse(RecommendCourseCallback callback);

    void requestOtherCourse(String CategoryCode, OtherCourseCallback callback);
}

/*
 * Defines the course-list screen contract: the presenter fetches one page of a training class's
 * courses, and the view receives the list or an error.
 */
package com.example.trainclass.contract;

import com.example.module.common.base.BasePresenter;
import com.example.module.common.base.BaseView;
import com.example.trainclass.bean.CourseInfo;

import java.util.List;

public interface PxbCourseListContract {
    interface Presenter extends BasePresenter{
        void getPxbCourseList(int id, int page, int rows);
    }

    interface View extends BaseView<Presenter>{

        void onError(int code , String msg);

        void loadCourseListSuccess(List<CourseInfo> courseInfos);
    }
}

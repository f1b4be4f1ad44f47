/*
 * Presenter for the course list: it owns a PxbDataSource and relays each course-list result or
 * error from the data layer to the view it was built with.
 */
package com.example.trainclass.presenter;

import com.example.trainclass.bean.CourseInfo;
import com.example.trainclass.contract.PxbCourseListContract;
import com.example.trainclass.listener.PxbInterface;
import com.example.trainclass.source.PxbDataSource;

import java.util.List;

public class PxbCoursePresenter implements PxbCourseListContract.Presenter {
    private PxbCourseListContract.View mView;
    private PxbDataSource source;
    public PxbCoursePresenter( PxbCourseListContract.View mView) {
       this.mView = mView;
       source=new PxbDataSource();
    }

    /**
     * Empty; loading begins only when getPxbCourseList is called.
     */
    @Override
    public void start() {

    }


    /**
     * 获取课程列表
     * @param id 培训班id
     * @param page  第几页
     * @param rows  一页的个数
     */
    @Override
    public void getPxbCourseList(int id , int page, int rows) {
        // Each call creates a new callback: success passes the list straight to the view, and
        // errors reach onError with the code and message unchanged.
        source.getPxbCourseList(id, page, rows, new PxbInterface.GetPxbCourseListCallBack() {
            @Override
            public void loadCourseListSuccess(List<CourseInfo> courseInfos) {
                mView.loadCourseListSuccess(courseInfos);
            }

            @Override
            public void loadCourseListError(int code, String msg) {
                mView.onError(code, msg);
            }
        });
    }
}

/*
 * Connects the home view to RemoteHomeDataSource: each request method forwards a call to the data
 * source and relays its three callback outcomes one-to-one to the view's matching show methods.
 * The constructor registers the presenter with the view through setPresenter. start() loads only
 * the banner list, so the two course lists are fetched only when the view calls their request
 * methods.
 */
package com.example.module.home.presenter;

import com.example.module.common.bean.CourseInfoBean;
import com.example.module.home.data.bean.LinkListBean;
import com.example.module.home.data.source.HomeDataSource;
import com.example.module.home.data.source.RemoteHomeDataSource;

import java.util.List;

public class HomeFragmentPresenter implements HomeFragmentContract.Presenter {

    private HomeDataSource mHomeDataSource;

    private HomeFragmentContract.View mView;

    public HomeFragmentPresenter(HomeFragmentContract.View view) {
        mView = view;
        // The data source is fixed to the remote implementation, so every request goes over the
        // network.
        mHomeDataSource = new RemoteHomeDataSource();
        // Registration with the view happens last, after both fields are set, so the view can call
        // back into a fully built presenter.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        getRollListRequest();
    }

    /**
     * 获取滚动图列表
     */
    @Override
    public void getRollListRequest() {
        // The anonymous callback keeps a reference to this presenter, and through it to mView,
        // until the reply arrives.
        mHomeDataSource.requestRollList(new HomeDataSource.RollCallback() {
            @Override
            public void onGetRollSuccess(LinkListBean linkListBean) {
                mView.showRollList(linkListBean);
            }

            @Override
            public void onGetRollFailure(int type, String message) {
                mView.showRollListFail(type, message);
            }

            @Override
            public void onGetRollError(String message) {
                mView.showRollListError(message);
            }
        });
    }

    /**
     * 获取推荐课程列表
     */
    @Override
    public void getRecommendCourseListRequest() {
        mHomeDataSource.requestRecommendCourse(new HomeDataSource.RecommendCourseCallback() {
            @Override
            public void onGetRecommendCourseSuccess(List<CourseInfoBean> courseInfoBeanList) {
                mView.showRecommendCourseList(courseInfoBeanList);
            }

            @Override
            public void onGetRecommendCourseFailure(int type, String message) {
                mView.showRecommendCourseListFail(type, message);
            }

            @Override
            public void onGetRecommendCourseError(String message) {
                mView.showRecommendCourseListError(message);
            }
        });
    }

    /**
     * 获取其他课程列表
     */
    @Override
    public void getOtherCourseListRequest(String CategoryCode) {
        // CategoryCode is passed through unchanged; the data source sends it as the ChannelCode
        // parameter.
        mHomeDataSource.requestOtherCourse(CategoryCode, new HomeDataSource.OtherCourseCallback() {
            @Override
            public void onGetOtherCourseSuccess(List<CourseInfoBean> courseInfoBeanList) {
                mView.showOtherCourseList(courseInfoBeanList);
            }

            @Override
            public void onGetOtherCourseFailure(int type, String message) {
                mView.showOtherCourseListFail(type, message);
            }

            @Override
            public void onGetOtherCourseError(String message) {
                mView.showOtherCourseListError(message);
            }
        });
    }

}

/*
 * Declares the training-class data operations, each taking a callback pair: a success method with
 * the result and an error method with a code and message. It covers class details, a paged course
 * list, a paged sign-in list with a today flag, student up and down actions, and a sign-in with QR
 * code and location.
 */
package com.example.trainclass.listener;

import com.example.trainclass.bean.CourseInfo;
import com.example.trainclass.bean.PxbInfo;
import com.example.trainclass.bean.SignData;

import java.util.List;

/**
 * 培训班接口定义
 */

public interface PxbInterface {

    /**
     * Error callbacks carry an int code and message, which the presenters pass unchanged to their
     * views' onError.
     */
    interface LoadPxbDetailCallBack {
        void loadDetailsInfoSuccess(PxbInfo pxbInfo);

        void loadDetailsInfoError(int code, String msg);

    }

    void getPxbDetailInfo(int id, LoadPxbDetailCallBack callBack);

    interface GetPxbCourseListCallBack {
        void loadCourseListSuccess(List<CourseInfo> courseInfos);

        void loadCourseListError(int code, String msg);
    }

    void getPxbCourseList(int id, int page, int rows, GetPxbCourseListCallBack callBack);

    void getSignListInfo(int id, boolean isToady, int page, int rows, LoadSignInfoCallBack callBack);

    interface LoadSignInfoCallBack {
        void loadSignInfoSuccess(List<SignData> signDatas);

        void loadSignInfoError(int code, String msg);
    }

    void onStudentUp(int id, OnStudentUpCallBack callBack);

    interface OnStudentUpCallBack {
        void onStudentUpSuccess();

        void onStudentUpError(int code, String msg);
    }


    void onStudentDown(int id, OnStudentDownCallBack callBack);

    interface OnStudentDownCallBack {
        void onStudentDownSuccess();

        void onStudentDownError(int code, String msg);
    }

    void onSign(int id, String qrCode,double x, double y, String address,OnSignCallBack callBack);

    interface OnSignCallBack {
        void onSignSuccess();

        void onSignError(int code, String msg);
    }

}

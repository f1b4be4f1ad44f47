/*
 * Defines the training-class detail contract: the presenter loads class details and sign-in lists
 * and sends the up, down and sign actions, while the view gets one success callback per action
 * plus a shared onError.
 */
package com.example.trainclass.contract;

import com.example.module.common.base.BasePresenter;
import com.example.module.common.base.BaseView;
import com.example.trainclass.bean.PxbInfo;
import com.example.trainclass.bean.SignData;

import java.util.List;

public interface PxbDetailContract {

    interface Presenter extends BasePresenter{

        void getPxbDetailInfo(int id);

        void getSignListInfo(int id, boolean isToady, int page, int rows);

        void onStudentUp(int id);

        void onStudentDown(int id);

        /**
         * A sign-in carries the QR code text, two coordinates and an address.
         */
        void onSign(int id , String qrCode,double x, double y, String address);

    }

    interface View extends BaseView<Presenter> {

        void onError(int code, String msg);

        void loadDetailsInfoSuccess(PxbInfo pxbInfo);

        void loadSignInfoSuccess(List<SignData> signDatas);

        void onStudentUpSuccess();

        void onStudentDownSuccess();
        void onSignSuccess();
    }
}

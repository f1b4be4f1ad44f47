/*
 * Presenter for the training-class detail screen that forwards each of its five operations to its
 * own PxbDataSource. Every call wraps the view in a fresh PxbInterface callback: success goes to
 * the matching view method, and errors from every operation end in the single onError. The view
 * therefore gets only a code and message and cannot tell from the callback which request failed.
 */
package com.example.trainclass.presenter;

import com.example.trainclass.bean.PxbInfo;
import com.example.trainclass.bean.SignData;
import com.example.trainclass.contract.PxbDetailContract;
import com.example.trainclass.listener.PxbInterface;
import com.example.trainclass.source.PxbDataSource;

import java.util.List;

public class PxbDetailPresenter implements PxbDetailContract.Presenter {
    private PxbDetailContract.View mView;
    private PxbDataSource source;
    public PxbDetailPresenter(PxbDetailContract.View mView) {
        this.mView = mView;
        source=new PxbDataSource();
    }

    /**
     * Empty; nothing loads until the view calls one of the operations.
     */
    @Override
    public void start() {
    }

    /**
     * 获取培训班详情
     *
     * @param id
     */
    @Override
    public void getPxbDetailInfo(int id) {
        source.getPxbDetailInfo(id, new PxbInterface.LoadPxbDetailCallBack() {
            @Override
            public void loadDetailsInfoSuccess(PxbInfo pxbInfo) {
                mView.loadDetailsInfoSuccess(pxbInfo);
            }

            @Override
            public void loadDetailsInfoError(int code, String msg) {
                mView.onError(code,msg);
            }
        });
    }

    /**
     * @param id
     * @param isToady 是否是当天
     * @param page
     * @param rows
     */
    @Override
    public void getSignListInfo(int id, boolean isToady, int page, int rows) {
        // Passes the id, the today flag and paging through unchanged; the result list goes to the
        // view as received.
        source.getSignListInfo(id, isToady,page, rows, new PxbInterface.LoadSignInfoCallBack() {
            @Override
            public void loadSignInfoSuccess(List<SignData> signDatas) {
                mView.loadSignInfoSuccess(signDatas);
            }

            @Override
            public void loadSignInfoError(int code, String msg) {
                mView.onError(code,msg);
            }
        });
    }

    @Override
    public void onStudentUp(int id) {
        // The up and down actions return no payload; only the success or error signal reaches the
        // view.
        source.onStudentUp(id, new PxbInterface.OnStudentUpCallBack() {
            @Override
            public void onStudentUpSuccess() {
                mView.onStudentUpSuccess();
            }

            @Override
            public void onStudentUpError(int code, String msg) {
                mView.onError(code,msg);
            }
        });

    }

    @Override
    public void onStudentDown(int id) {
        source.onStudentDown(id, new PxbInterface.OnStudentDownCallBack() {
            @Override
            public void onStudentDownSuccess() {
                mView.onStudentDownSuccess();
            }

            @Override
            public void onStudentDownError(int code, String msg) {
                mView.onError(code,msg);
            }
        });
    }

    @Override
    public void onSign(int id, String qrCode,double x, double y, String address) {
        // Sign-in forwards the QR code text, both coordinates and the address as given, with no
        // checks here.
        source.onSign(id, qrCode,x, y, address, new PxbInterface.OnSignCallBack() {
            @Override
            public void onSignSuccess() {
                mView.onSignSuccess();
            }

            @Override
            public void onSignError(int code, String msg) {
                mView.onError(code,msg);
            }
        });

    }
}

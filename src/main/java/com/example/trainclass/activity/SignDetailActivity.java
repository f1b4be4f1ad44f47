/*
 * Shows the sign-in records of one training class in a paged, pull-to-refresh list, and lets the
 * user sign in by scanning a QR code at their current location. onCreate sets up a one-shot
 * location client, reads the class id from the intent, builds the list and asks the presenter for
 * page 1. The presenter answers through the PxbDetailContract.View callbacks, and
 * loadSignInfoSuccess fills the adapter. Tapping the scanner icon starts a location fix. The
 * listener stores latitude, longitude and address, then opens the scan screen with
 * REQUEST_SCAN_CODE. onActivityResult then sends the scanned string, together with those stored
 * values, to presenter.onSign.
 */
package com.example.trainclass.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.utils.AlertDialogUtils;
import com.example.module.common.utils.ToastUtils;
import com.example.trainclass.R;
import com.example.trainclass.adapter.NewSignInfoAdapter;
import com.example.trainclass.bean.PxbInfo;
import com.example.trainclass.bean.SignData;
import com.example.trainclass.contract.PxbDetailContract;
import com.example.trainclass.presenter.PxbDetailPresenter;

import java.util.List;

/**
 * 描述:签到详情
 */
public class SignDetailActivity extends BaseActivity implements PxbDetailContract.View, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout backRat;
    private ImageView scannerIV;
    private Context mContext;
    /**
     * Built in initDatas with this activity as its view; setPresenter ignores any presenter handed
     * in, so this field is the only one used.
     */
    private PxbDetailPresenter presenter;

    //培训班id
    private int PXB_ID = -1;

    private EasyRecyclerView noticeErv;
    /**
     * Counts from 1: onRefresh resets it to 1, onLoadMore raises it before each request, and
     * loadSignInfoSuccess clears the adapter only when it is 1.
     */
    private int page = 1;//当前页数
    private int ROWS = 10;//每页多少条数据
    private NewSignInfoAdapter adapter;
    private ImageView noDataIv;

    /**
     * Kept so that each 401 error passes the previous dialog to show401Dialog, and so that
     * onDestroy can dismiss a dialog that is still showing.
     */
    AlertDialog alertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signdetail);
        // Only configures the client; no fix is requested until the scanner icon is tapped.
        initLocation();

        // Must run before initViews, which builds the adapter from mContext, and before loadData,
        // which needs presenter and PXB_ID.
        initDatas();
        initViews();
        initListener();

        loadData();
    }

    private void initDatas() {
        mContext = this;
        // Falls back to -1 when the extra is missing, and that value is still sent to the
        // presenter.
        PXB_ID = getIntent().getIntExtra("PXB_ID", -1);
        presenter = new PxbDetailPresenter(this);
    }

    private void initViews() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        scannerIV = (ImageView) findViewById(R.id.scannerIV);
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        noticeErv = (EasyRecyclerView) findViewById(R.id.noticeErv);
        noticeErv.setRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        noticeErv.setLayoutManager(linearLayoutManager);

        adapter = new NewSignInfoAdapter(mContext);
        adapter.setNoMore(R.layout.layout_load_no_more);
        noticeErv.setAdapter(adapter);
        // Registers this activity as the load-more listener, so onLoadMore requests the next page
        // into the same adapter.
        noticeErv.setOnLoadMoreListener(R.layout.layout_load_more_common, adapter, this);

    }

    private void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scannerIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击签到：先定位，定位成功后再扫描二维码
                mLocationClient.startLocation();
            }
        });
    }

    private void loadData() {
        // Requests the current page, which is 1 on creation, with ROWS records per page.
        presenter.getSignListInfo(PXB_ID, false, page, ROWS);
    }

    private void initLocation() {

        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mAMapLocationListener = new MyAMapLocationListener();
        mLocationClient.setLocationListener(mAMapLocationListener);
        // Asks for one high-accuracy fix with address lookup, so each tap on the scanner yields
        // one position and an address for the sign-in.
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置单次定位
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        // 设置返回地址信息
        mLocationOption.setNeedAddress(true);

        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);


    }


    @Override
    public void loadDetailsInfoSuccess(PxbInfo pxbInfo) {

    }

    @Override
    public void onSignSuccess() {
        ToastUtils.showLongToast("签到成功");
    }

    /**
     * A null list shows only the empty-state image. On page 1 the old rows are cleared first, and
     * an empty page 1 also switches to the empty image. Later pages are appended, so an empty page
     * 3 leaves the list as it was.
     */
    @Override
    public void loadSignInfoSuccess(List<SignData> signDataList) {
        if (signDataList == null) {
            noDataIv.setVisibility(View.VISIBLE);
            noticeErv.setVisibility(View.GONE);
        } else {
            noDataIv.setVisibility(View.GONE);
            noticeErv.setVisibility(View.VISIBLE);
            if (page == 1) {
                adapter.clear();
                if (signDataList.size() == 0) {
                    noDataIv.setVisibility(View.VISIBLE);
                    noticeErv.setVisibility(View.GONE);
                }
            }
            adapter.addAll(signDataList);
        }
    }

    @Override
    public void onStudentUpSuccess() {

    }

    @Override
    public void onStudentDownSuccess() {

    }

    @Override
    public void onError(int code, String message) {
        // A 401 code shows the re-login dialog; every other error code shows its message as a
        // toast.
        if (code == 401) {
            //请重新登录
            alertDialog = AlertDialogUtils.show401Dialog(alertDialog, this, true);
        } else {
            ToastUtils.showShortToast(message);
        }
    }

    @Override
    public void setPresenter(PxbDetailContract.Presenter presenter) {

    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes loadSignInfoSuccess replace the rows instead of appending to
        // them.
        page = 1;
        presenter.getSignListInfo(PXB_ID, false, page, ROWS);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request: after the first page, the first load-more asks for page 2
        // with 10 rows.
        page++;
        presenter.getSignListInfo(PXB_ID, false, page, ROWS);
    }

    /**
     * Shared by the scan-screen navigation in the location listener and by the check in
     * onActivityResult.
     */
    private final int REQUEST_SCAN_CODE = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan returns here without any message.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SCAN_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    ToastUtils.showShortToast("解析二维码失败,请扫描正确的二维码");
                    return;
                }
                if (bundle.getInt("result_type") == 1) { //返回的标识 1 是二维码
                    String scannerUserStr = bundle.getString("result_string");
                    // The sign-in sends the scanned code with the coordinates and address from the
                    // last successful fix; both coordinates stay 0 and the address stays null until
                    // a fix succeeds.
                    presenter.onSign(PXB_ID, scannerUserStr, longitude, latitude, address);

                } else if (bundle.getInt("result_type") == 0) {
                    // Reached for result type 0; any type other than 0 and 1 ends with no message.
                    ToastUtils.showShortToast("解析二维码失败,请扫描正确的二维码");
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the activity's window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (null != mLocationClient) {
            // Releases the location client created in initLocation.
            mLocationClient.onDestroy();
        }
    }

    public AMapLocationClient mLocationClient = null;

    public AMapLocationClientOption mLocationOption = null;
    private MyAMapLocationListener mAMapLocationListener;

    /**
     * Written by the location listener on each successful fix and read by onActivityResult.
     */
    private double latitude=0;//纬度
    private double longitude=0;//经度
    private String address;
    /**
     * 监听定位变化
     */
    class MyAMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Stopped on every callback, success or not, so the client stays idle until the next
            // tap on the scanner icon.
            mLocationClient.stopLocation();//停止定位
            // A null result is ignored; a non-zero error code shows a toast and opens no scan
            // screen.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    amapLocation.getLocationType();//获取当前定位结果来源
                    latitude=amapLocation.getLatitude();//获取纬度
                    longitude=amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息

                    // After the address is stored, the scan screen is opened. mContext is this
                    // activity, so the scan result returns to onActivityResult under
                    // REQUEST_SCAN_CODE.
                    address = amapLocation.getAddress();//地址
                    //打开扫描二维码页面
                    ARouter.getInstance().build("/scan/CaptureActivity")
                            .navigation((Activity) mContext, REQUEST_SCAN_CODE);
                } else {
                    ToastUtils.showShortToast("定位失败,请重新扫描二维码");
                }
            }
        }
    }
}

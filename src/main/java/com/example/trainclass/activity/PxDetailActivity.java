/*
 * Shows one training class's details and sign-in list, lets the user join or cancel, sign in by QR
 * code, and open the class's assessments, exams and courseware. onCreate reads the class id and
 * sets up the location client, views and listeners, then creates the presenter. onResume asks the
 * presenter for the details and the sign list each time the screen returns. Presenter answers
 * arrive through the View callbacks, and loadViews turns the class status into the shared status
 * field that every click handler checks. Signing in runs in order: a single location fix, then the
 * scan screen, then onActivityResult sends the code with the stored position.
 */
package com.example.trainclass.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.utils.AlertDialogUtils;
import com.example.module.common.utils.ToastUtils;
import com.example.trainclass.R;
import com.example.trainclass.adapter.SignItemAdapter;
import com.example.trainclass.bean.PxbInfo;
import com.example.trainclass.bean.SignData;
import com.example.trainclass.contract.PxbDetailContract;
import com.example.trainclass.presenter.PxbDetailPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/*
 *培训详情Activity
 */
public class PxDetailActivity extends BaseActivity implements PxbDetailContract.View {

    /**
     * Request code used when opening the scan screen; onActivityResult only sends a sign request
     * for results carrying it.
     */
    private final int REQUEST_SCAN_CODE = 100;
    /**
     * Set to this activity in onCreate; the location listener casts it back to Activity so it can
     * open the scan screen for a result.
     */
    private Context mContext;


    RelativeLayout backRat;
    private LinearLayout ksLL;
    private LinearLayout kkLL;
    private LinearLayout plLL;
    ImageView pxDetailIv;
    RelativeLayout scannerRat;
    Button signBtn;

    TextView pxObjTv;
    TextView pxTimeTv;
    TextView pxPlanTv;
    TextView pxDateTv;
    TextView pxAddressTv;
    ListView signLv;
    LinearLayout signDetailLat;
    private SignItemAdapter signItemAdapter;
    TextView descriptionTv;
    AlertDialog alertDialog;
    private PxbDetailPresenter presenter;

    PxbInfo pxbInfo;
    /**
     * Class id from the launching intent, -1 when the "PXB_ID" extra is absent; it goes into every
     * presenter request and is forwarded to each screen opened from here.
     */
    private int PXB_ID = -1;
    /**
     * Sign-list paging: onResume always asks for page 1 with ROWS (1) rows, and no code here
     * changes page or ROWS.
     */
    private int page = 1;
    private int ROWS = 1;
    /**
     * Passed unchanged to every sign-list request; nothing in this class sets it.
     */
    private boolean isToday = true;
    private int status = 0;//报名状态，0：未报名，1：已报名，2：已报名，审核中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pxdetail);
        mContext = this;
        // initLocation runs first so mLocationClient exists before the scanner listener can call
        // it. The presenter is created last, in loadDatas, which still comes before onResume, the
        // first place the presenter is called.
        initLocation();
        initDatas();
        initViews();
        initListener();
        loadDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests repeat on every resume, so status and the sign list are reloaded after
        // returning from the sign detail, scan or routed screens.
        presenter.getPxbDetailInfo(PXB_ID);
        presenter.getSignListInfo(PXB_ID, isToday, page, ROWS);
    }

    /**
     * 初始化数据
     */
    public void initDatas() {
        PXB_ID = getIntent().getIntExtra("PXB_ID", -1);
    }

    /**
     * 加载数据
     */
    public void loadDatas() {
        presenter = new PxbDetailPresenter(this);
    }

    public void initViews() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        pxDetailIv = (ImageView) findViewById(R.id.pxDetailIv);
        scannerRat = (RelativeLayout) findViewById(R.id.scannerRat);
        signBtn = (Button) findViewById(R.id.signBtn);

        pxObjTv = (TextView) findViewById(R.id.px_ObjTv);
        descriptionTv = (TextView) findViewById(R.id.px_descriptionTv);
        pxTimeTv = (TextView) findViewById(R.id.pxTimeTv);
        pxPlanTv = (TextView) findViewById(R.id.px_PlanTv);
        pxDateTv = (TextView) findViewById(R.id.px_DateTv);
        pxAddressTv = (TextView) findViewById(R.id.px_AddressTv);
        signLv = (ListView) findViewById(R.id.signLv);
        signDetailLat = (LinearLayout) findViewById(R.id.signDetailLat);

        plLL = (LinearLayout) findViewById(R.id.plLL);
        ksLL = (LinearLayout) findViewById(R.id.ksLL);
        kkLL = (LinearLayout) findViewById(R.id.kkLL);
        signLv.setFocusable(false);
        signLv.setClickable(false);
    }

    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

//        扫描二维码
        scannerRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For status 1 the tap only starts a location fix; the scan screen is opened later
                // by MyAMapLocationListener, and only when the fix succeeds.
                if (status == 2) {
                    showToast("当前培训班报名审核中，暂不能签到或签退");
                } else if (status == 0) {
                    showToast("请先报名");
                } else {
                    mLocationClient.startLocation();
                }
            }
        });

        // A tap on a sign row and a tap on signDetailLat do the same thing: open
        // SignDetailActivity with the class id, behind the same status checks.
        signLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (status == 0) {
                    showToast("请先报名");
                } else if (status == 2) {
                    showToast("当前培训班报名审核中，暂不能签到或签退");
                } else {
                    Intent intent = new Intent(PxDetailActivity.this, SignDetailActivity.class);
                    intent.putExtra("PXB_ID",PXB_ID);
                    startActivity(intent);
                }
            }
        });

        signDetailLat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (status == 0) {
                    showToast("请先报名");
                } else if (status == 2) {
                    showToast("当前培训班报名审核中，暂不能签到或签退");
                } else {
                    Intent intent = new Intent(PxDetailActivity.this, SignDetailActivity.class);
                    intent.putExtra("PXB_ID",PXB_ID);
                    startActivity(intent);
                }
            }
        });

//        培训评估
        plLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 0) {
                    showToast("请先报名");
                } else if (status == 2) {
                    showToast("当前培训班报名审核中");
                } else {
                    // The assessment and exam screens receive the id as a String extra named
                    // TRAIN_ID, built by concatenating it with "".
                    ARouter.getInstance().build("/exam/TrainAssessListActivity").withString("TRAIN_ID", "" + PXB_ID).navigation();
                }
            }
        });

//        考试
        ksLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 0) {
                    showToast("请先报名");
                } else if (status == 2) {
                    showToast("当前培训班报名审核中");
                } else {
                    ARouter.getInstance().build("/exam/TrainExamListActivity").withString("TRAIN_ID", "" + PXB_ID).navigation();
                }
            }
        });
//        课件
        kkLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 0) {
                    showToast("请先报名");
                } else if (status == 2) {
                    showToast("当前培训班报名审核中");
                } else {
                    // Unlike the String TRAIN_ID extras above, the id goes out as an int named
                    // TrainingId, which PxbCourseActivity reads with getIntExtra.
                    ARouter.getInstance().build("/trainclass/PxbCourseActivity").withInt("TrainingId", PXB_ID).navigation();

                }
            }
        });

//        报名/取消报名
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the request answers, in a success callback or
                // onError, which blocks repeat join or cancel requests.
                signBtn.setEnabled(false);
                // Status 0 sends a join request; status 1 and status 2 both send a cancel, so a
                // pending application can also be withdrawn.
                if (status == 0) {
                    presenter.onStudentUp(PXB_ID);
                } else if (status == 1) {
                    presenter.onStudentDown(PXB_ID);
                } else {
                    presenter.onStudentDown(PXB_ID);
                }
            }
        });
    }

    private void loadViews() {
        // Maps the server status to the local code: "Join" gives 1, "UnJoin" gives 0, and any
        // other value, such as the "UnAudit" set after joining, gives 2. States 1 and 2 both show
        // the cancel label.
        if (pxbInfo.getStatus().equals("Join")) {
            status = 1;
            signBtn.setText("取消报名");
        } else if (pxbInfo.getStatus().equals("UnJoin")) {
            status = 0;
            signBtn.setText("报名");
        } else {
            signBtn.setText("取消报名");
            status = 2;
        }

        // Glide shows the pxbg image while loading and keeps it if loading fails.
        Glide.with(this)
                .load(pxbInfo.getImg())
                .error(R.mipmap.pxbg)
                .placeholder(R.mipmap.pxbg)
                .into(pxDetailIv);

        // Server dates are parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as yyyy.MM.dd,
        // which drops the time part; start and end are joined by " - ".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date dateStartTime = getDateWithDateString(pxbInfo.getStartDate());
        Date dateEndTime = getDateWithDateString(pxbInfo.getEndDate());
        pxDateTv.setText(sdf.format(dateStartTime) + " - " + sdf.format(dateEndTime));
        pxAddressTv.setText(pxbInfo.getAddress());

        // Concatenating with "" always hands setText a String; a null value therefore appears as
        // the text "null".
        pxObjTv.setText(pxbInfo.getTrainingObject() + "");
        pxPlanTv.setText(pxbInfo.getTeachingPlan());

        // A null or empty description shows the placeholder "无" instead of blank text.
        if (pxbInfo.getDescription() == null || "".equals(pxbInfo.getDescription())) {
            descriptionTv.setText("无");
        } else {
            descriptionTv.setText(pxbInfo.getDescription());
        }
    }

    /**
     * Builds a fresh formatter per call and returns null when the string does not match yyyy-MM-dd
     * HH:mm:ss; the ParseException is only printed.
     */
    private Date getDateWithDateString(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * 设置签到列表adapter
     *
     * @param signDataList 签到数据
     */
    public void setDateAdapter(List<SignData> signDataList) {
        // The adapter is created on the first call only; later calls, one per resume, swap its
        // data through changeDataAdapter so the ListView keeps the same adapter.
        if (signItemAdapter == null) {
            signItemAdapter = new SignItemAdapter(this, signDataList, false);
            signLv.setAdapter(signItemAdapter);
        }
        signItemAdapter.changeDataAdapter(signDataList);
    }

    @Override
    public void loadDetailsInfoSuccess(PxbInfo pxbInfo) {
        // A null answer is ignored, which leaves the previous pxbInfo, status and labels in place.
        if (pxbInfo == null) {
            return;
        }
        this.pxbInfo = pxbInfo;
        loadViews();
    }

    @Override
    public void onSignSuccess() {
        // Only a toast; the sign list is not reloaded from this callback.
        ToastUtils.showLongToast("签到成功");
    }


    @Override
    public void loadSignInfoSuccess(List<SignData> list) {
        setDateAdapter(list);
    }

    /*
    报名成功
     */
    @Override
    public void onStudentUpSuccess() {
        // Joining is treated as pending: status becomes 2 and pxbInfo is marked "UnAudit" locally
        // without a reload, so gated actions show the review message until a later details load
        // reports "Join".
        ToastUtils.showShortToast("报名成功，请等待审核");
        signBtn.setEnabled(true);
        signBtn.setText("取消报名");
        status = 2;
        if (pxbInfo != null) {
            pxbInfo.setStatus("UnAudit");
        }
    }

    /*
    取消报名
     */
    @Override
    public void onStudentDownSuccess() {
        // Cancelling returns to the not-joined state, 0 and "UnJoin", so the next button tap sends
        // a join request again.
        ToastUtils.showShortToast("取消成功");
        signBtn.setEnabled(true);
        signBtn.setText("报名");
        status = 0;
        if (pxbInfo != null) {
            pxbInfo.setStatus("UnJoin");
        }
    }

    @Override
    public void onError(int code, String message) {
        // Re-enabled for every error code so the user can retry the join or cancel.
        signBtn.setEnabled(true);
        if (code == 401) {
            // A 401 response opens the shared re-login dialog instead of a toast; the dialog is
            // kept here so that onDestroy can dismiss it.
            alertDialog = AlertDialogUtils.show401Dialog(alertDialog, this, true);
        } else {
            ToastUtils.showShortToast(message);
        }
    }

    @Override
    public void setPresenter(PxbDetailContract.Presenter presenter) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The 401 dialog is dismissed so it does not outlive the activity, and the location client
        // is released.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the scan screen, is dropped
        // without a message.
        if (resultCode != Activity.RESULT_OK) {
            return;
        } else if (requestCode == REQUEST_SCAN_CODE && resultCode == RESULT_OK) {

            // Null data does nothing; null extras or result_type 0 show the parse failure toast; a
            // result_type other than 0 or 1 does nothing.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    ToastUtils.showShortToast("解析二维码失败,请扫描正确的二维码");
                } else {
                    // result_type：1 解析成功，0 解析失败
                    if (bundle.getInt("result_type") == 1) {
                        String qrResult = bundle.getString("result_string");
                        // The sign request sends the scanned code with the latitude, longitude and
                        // address captured just before the scan started.
                        presenter.onSign(PXB_ID, qrResult, longitude, latitude, address);
                    } else if (bundle.getInt("result_type") == 0) {
                        ToastUtils.showShortToast("解析二维码失败,请扫描正确的二维码");
                    }
                }
            }
        }
    }


    /*
    *高德地图定位
     */
    private double latitude = 0;
    /**
     * Latitude and longitude start at 0 and address at null, and are overwritten only by a
     * successful fix; the scan screen is opened only after such a fix, so onSign receives the
     * position from the most recent one.
     */
    private double longitude = 0;
    private String address;
    /**
     * Created in initLocation, started by the scanner click, stopped in the listener and released
     * in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private MyAMapLocationListener mAMapLocationListener;

    /**
     * 初始化高德定位
     */
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // Registered once; the client reports to this same listener on every startLocation call.
        mAMapLocationListener = new MyAMapLocationListener();
        mLocationClient.setLocationListener(mAMapLocationListener);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置单次定位
        mLocationOption.setOnceLocation(true);
        //单次定位时返回最新的定位结果
        mLocationOption.setOnceLocationLatest(true);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * Inner class, so it writes latitude, longitude and address straight into the activity's
     * fields.
     */
    class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {

            // Stops the client on every callback, before looking at the result, in line with the
            // single-fix option.
            mLocationClient.stopLocation();
            if (amapLocation != null) {
                // Error code 0 means success; only then are the position and address stored and
                // the scan screen opened. A null location does nothing, with no toast.
                if (amapLocation.getErrorCode() == 0) {
//定位成功回调信息，设置相关消息
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    amapLocation.getAccuracy();//获取精度信息
                    address = amapLocation.getAddress();


                    // Opens the scan screen for a result with REQUEST_SCAN_CODE, which
                    // onActivityResult checks before signing.
                    ARouter.getInstance().build("/scan/CaptureActivity").navigation((Activity) mContext, REQUEST_SCAN_CODE);

                } else {
//定位失败
                    ToastUtils.showShortToast("定位失败,请重新扫描二维码");
                }
            }
        }
    }
}

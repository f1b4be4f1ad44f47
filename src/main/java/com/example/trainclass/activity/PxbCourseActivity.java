/*
 * Shows the courseware of one training class as a paged list with pull-to-refresh and load-more.
 * The class id comes from the int extra "TrainingId", and the presenter fetches each page,
 * answering through loadCourseListSuccess or onError. The shared page counter decides whether an
 * answer replaces the list (page 1) or is appended; refresh sets it to 1, and load-more increments
 * it before each request.
 */
package com.example.trainclass.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.utils.AlertDialogUtils;
import com.example.module.common.utils.ToastUtils;
import com.example.trainclass.R;
import com.example.trainclass.adapter.PxbCourseListAdapter;
import com.example.trainclass.bean.CourseInfo;
import com.example.trainclass.contract.PxbCourseListContract;
import com.example.trainclass.presenter.PxbCoursePresenter;

import java.util.List;

@Route(path = "/trainclass/PxbCourseActivity")
public class PxbCourseActivity extends BaseActivity implements PxbCourseListContract.View, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private Context mContext;
    private PxbCoursePresenter presenter;

    private RelativeLayout backRat;
    private ImageView noDataIv;
    private EasyRecyclerView noticeErv;
    private PxbCourseListAdapter adapter;
    /**
     * Stays -1 when the launching intent has no "TrainingId" extra.
     */
    private int TrainingId = -1;
    private int page = 1;
    /**
     * Page size for every request; for example, the first onLoadMore asks for page 2 with 10 rows.
     */
    private int ROWS = 10;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pxbcourse);

        initDatas();
        initViews();
        initListener();
        loadDatas();
    }

    private void initDatas() {
        mContext = this;
        TrainingId = getIntent().getIntExtra("TrainingId", -1);
        presenter = new PxbCoursePresenter(this);
    }

    private void initViews() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        noticeErv = (EasyRecyclerView) findViewById(R.id.noticeErv);
        // This activity is both the refresh listener and the load-more listener; the footer
        // layouts for "loading more" and "no more" are set here.
        noticeErv.setRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        noticeErv.setLayoutManager(linearLayoutManager);
        adapter = new PxbCourseListAdapter(mContext);
        adapter.setNoMore(R.layout.layout_load_no_more);
        noticeErv.setAdapter(adapter);
        noticeErv.setOnLoadMoreListener(R.layout.layout_load_more_common, adapter, this);
    }


    private void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadDatas() {
        // The loading dialog opens only for this first load; refresh and load-more do not show it,
        // so both callbacks dismiss it only if it is showing.
        dialog.show();
        presenter.getPxbCourseList(TrainingId, page, ROWS);
    }

    @Override
    public void loadCourseListSuccess(List<CourseInfo> list) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // A null list hides the list and shows the no-data image, whichever page was requested.
        if (list == null) {
            noDataIv.setVisibility(View.VISIBLE);
            noticeErv.setVisibility(View.GONE);
        } else {
            noDataIv.setVisibility(View.GONE);
            noticeErv.setVisibility(View.VISIBLE);
            // Page 1 clears the old items so a refresh replaces the list, and an empty first page
            // shows the no-data image; later pages are appended, and an empty later page leaves
            // the list visible.
            if (page == 1) {
                adapter.clear();
                if (list.size() == 0) {
                    noDataIv.setVisibility(View.VISIBLE);
                    noticeErv.setVisibility(View.GONE);
                }
            }
            adapter.addAll(list);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (code == 401) {
            // A 401 opens the shared re-login dialog, which is kept so onDestroy can dismiss it.
            alertDialog = AlertDialogUtils.show401Dialog(alertDialog, this, true);
        } else {
            ToastUtils.showShortToast(message);
        }
    }

    @Override
    public void setPresenter(PxbCourseListContract.Presenter presenter) {

    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the next successful answer clear the adapter before adding items.
        page = 1;
        presenter.getPxbCourseList(TrainingId, page, ROWS);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so after page 1 this asks for page 2.
        page++;
        presenter.getPxbCourseList(TrainingId, page, ROWS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so the 401 dialog does not outlive the activity.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}

/*
 * Lists the user's courses in a two-column grid, ten per page. Page 1 loads on creation, and the
 * adapter's load-more callback asks for the page after the last one loaded. A reply with Type 1
 * records that page and appends the courses parsed from Data.List. Any other Type, or a failed
 * request, pauses load-more; the non-1 case also toasts the server message.
 */
package com.example.module.me.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.CourseInfoBean;
import com.example.module.common.bean.HttpResult;
import com.example.module.common.bean.User;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.ToastUtils;
import com.example.module.home.adapter.HomeCourseListAdapter;
import com.example.module.me.Constants;
import com.example.module.me.R;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述:   我的课程：GetUserCourseInfoList 分页列出用户的课程，滑到底部加载下一页
 */
public class MyCourseActivity extends BaseActivity {
    private EasyRecyclerView myCourseErv;
    private HomeCourseListAdapter courseListAdapter;
    /**
     * The last page loaded successfully; it changes only in onSuccess, so a failed request leads
     * the next load-more to ask for the same page again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_course);
        findViewById(R.id.backRat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myCourseErv = findViewById(R.id.myCourseErv);
        myCourseErv.setLayoutManager(new GridLayoutManager(this, 2));
        courseListAdapter = new HomeCourseListAdapter(this);
        courseListAdapter.setMore(R.layout.home_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for page+1 without changing page, so for example after page 2 a failed
                // request for page 3 is retried as page 3.
                getUserCourseList(page + 1);
            }
        });
        courseListAdapter.setNoMore(R.layout.home_no_more);
        myCourseErv.setAdapterWithProgress(courseListAdapter);
        getUserCourseList(1);
    }

    /**
     * p is final so the callback can read it, and it becomes page only once that page has arrived.
     */
    private void getUserCourseList(final int p) {
        Map<String, String> headers = new HashMap<>();
        headers.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("Page", String.valueOf(p));
        // Fixed page size, so after pages 1 and 2 the list holds up to 20 courses.
        params.put("Rows", "10");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(Constants.GET_USER_COURSE_INFO_LIST).addHeads(headers).addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                        if (httpResult.getType() == 1) {
                            page = p;
                            // The body is parsed a second time, now as a JSONObject walked to
                            // Data.List, and a missing Data or List throws JSONException inside
                            // onSuccess.
                            String list = new JSONObject(info.getRetDetail()).getJSONObject("Data").getJSONArray("List").toString();
                            courseListAdapter.addAll(JsonUitl.stringToList(list, CourseInfoBean.class));
                        } else {
                            // page is left unchanged here, so a later load-more asks for the same
                            // page again.
                            courseListAdapter.pauseMore();
                            ToastUtils.showShortToast(httpResult.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        courseListAdapter.pauseMore();
                    }
                });
    }
}

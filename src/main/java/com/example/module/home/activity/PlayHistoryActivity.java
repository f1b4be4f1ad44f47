/*
 * Shows the user's course history, fetched with one POST request when the screen opens. The
 * request carries page 1, up to 50 rows, and User's sign as the ASPXAUTH header. The JSON reply's
 * Type field decides the outcome. Type 1 fills the list from Data.List, 401 shows the logged-out
 * dialog, and any other value shows its Message as a toast.
 */
package com.example.module.home.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.CourseInfoBean;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.DialogShowUtils;
import com.example.module.common.utils.ToastUtils;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.home.R;
import com.example.module.home.adapter.HomeCourseListAdapter;
import com.sytanix.jz.UrlConfigs;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 播放历史: 用户学过的课程
 */
public class PlayHistoryActivity extends BaseActivity {

    /**
     * Reuses the home course adapter, so rows and their tap routing match the home course list.
     */
    private HomeCourseListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_list);
        ((TextView) findViewById(R.id.titleTv)).setText("播放历史");
        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EasyRecyclerView historyErv = findViewById(R.id.homeListErv);
        historyErv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeCourseListAdapter(this);
        historyErv.setAdapter(adapter);
        getHistoryCourse();
    }

    private void getHistoryCourse() {
        Map<String, String> stringMap = new HashMap<>();
        // Only the first page is requested, with at most 50 rows, so the list shows only what that
        // one page returns.
        stringMap.put("Page", "1");
        stringMap.put("Rows", "50");
        Map<String, String> map = new HashMap<>();
        // Appending "" turns the sign into text, so a null sign is sent as "null".
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder()
                        .setUrl(UrlConfigs.GET_HISTORY_COURSE)
                        .addHeads(map)
                        .addParams(stringMap)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // A reply that is not JSON, or a Type 1 reply without Data.List, throws
                        // out of onSuccess.
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        int type = jsonObject.optInt("Type");
                        if (type == 1) {
                            List<CourseInfoBean> list = JsonUitl.stringToList(
                                    jsonObject.getJSONObject("Data").getJSONArray("List").toString(), CourseInfoBean.class);
                            // Clearing before adding makes the list hold only this reply's
                            // courses.
                            adapter.clear();
                            adapter.addAll(list);
                        } else if (type == 401) {
                            DialogShowUtils.showLoginOutDialog(PlayHistoryActivity.this);
                        } else {
                            ToastUtils.showShortToast(jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On a failed request, the toast shows the response detail text.
                        ToastUtils.showShortToast(info.getRetDetail());
                    }
                });
    }
}

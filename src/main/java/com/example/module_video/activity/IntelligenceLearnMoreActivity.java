/*
 * Lists the recommended course groups. onCreate sets up a vertical RecyclerView with
 * IntelligenceAnalysisAdapter and then calls getCourseGroup. That method posts the
 * RECOMMEND_COURSE_GROUP request with the user's sign as the ASPXAUTH header. The Type in the
 * response JSON decides the outcome: 401 opens the logged-out dialog, 1 fills the adapter from
 * Data, and anything else shows Message.
 */
package com.example.module_video.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.DialogShowUtils;
import com.example.module_video.Constants;
import com.example.module_video.R;
import com.example.module_video.adapter.IntelligenceAnalysisAdapter;
import com.example.module_video.bean.IntelligenceAnalysisBean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 智能学习 - 更多: the recommended course groups, two courses of each shown at a time. */
public class IntelligenceLearnMoreActivity extends BaseActivity {

    RecyclerView analysisRv;
    IntelligenceAnalysisAdapter analysisAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligence_more);
        analysisRv = findViewById(R.id.analysisRv);
        analysisRv.setLayoutManager(new LinearLayoutManager(this));
        analysisAdapter = new IntelligenceAnalysisAdapter(this);
        analysisRv.setAdapter(analysisAdapter);
        findViewById(R.id.moreBackRat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after the adapter is attached, so a response always has an adapter to fill.
        getCourseGroup();
    }

    /** 查询推荐课程组 */
    public void getCourseGroup() {
        Map<String, String> map = new HashMap<>();
        // Concatenating with an empty string turns whatever getSign returns into the String the
        // header map needs.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(Constants.RECOMMEND_COURSE_GROUP)
                                .addHeads(map)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                String type = jsonObject.optString("Type");
                                // Type is compared as text. optString gives an empty string when
                                // the key is absent, which matches neither case and falls through
                                // to the Message toast.
                                if ("401".equals(type)) {
                                    DialogShowUtils.showLoginOutDialog(IntelligenceLearnMoreActivity.this);
                                } else if ("1".equals(type)) {
                                    // Data must be a JSON array, and JsonUitl turns its elements
                                    // into IntelligenceAnalysisBean objects.
                                    List<IntelligenceAnalysisBean> groups = JsonUitl.stringToList(jsonObject.getJSONArray("Data").toString(), IntelligenceAnalysisBean.class);
                                    // Clearing first makes a repeated request replace the groups
                                    // instead of appending a second copy.
                                    analysisAdapter.clear();
                                    analysisAdapter.addAll(groups);
                                } else {
                                    showToast(jsonObject.optString("Message"));
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) {
                                // Every transport failure gets the same network hint, without
                                // reading info.
                                showToast("请检查网络");
                            }
                        });
    }
}

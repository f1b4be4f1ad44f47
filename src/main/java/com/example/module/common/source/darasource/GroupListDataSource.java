/*
 * Fetches the child groups of a parent group from the server and hands them to the caller's
 * callback. The parent id goes out as a POST parameter, the response JSON is parsed in the
 * asynchronous success handler, and both a non-1 result type and a transport failure end in the
 * same error callback.
 */
package com.example.module.common.source.darasource;

import com.example.module.common.bean.GroupInfo;
import com.example.module.common.config.BaseConstants;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.source.GroupListSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListDataSource implements GroupListSource {
    @Override
    public void getGroupList(String ParentId, final GetGroudList groupBack) {
        String url = BaseConstants.GetGroupList;
        Map<String,String> params = new HashMap<>();
        params.put("ParentId",ParentId);
        HttpInfo httpInfo = HttpInfo.Builder().setUrl(url).addParams(params).build();
        OkHttpUtil.Builder().build(this).doPostAsync(httpInfo, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                String result = info.getRetDetail();
                final JSONObject jsonObject = new JSONObject(result);
                // Type 1 marks success; only then is Data.GroupInfoList read and mapped to
                // GroupInfo objects, while any other value reports an error with no detail.
                int Type = jsonObject.getInt("Type");
                if (Type == 1){
                    JSONObject Data = jsonObject.getJSONObject("Data");
                    JSONArray GroupInfoList = Data.getJSONArray("GroupInfoList");
                    List<GroupInfo> list = JsonUitl.stringToList(GroupInfoList.toString(),GroupInfo.class);
                    groupBack.getGroupListSuccess(list);
                } else {
                    groupBack.getGroupListError();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // Transport failures are reported the same way as a non-success Type, so the
                // callback cannot tell the two apart.
                groupBack.getGroupListError();
            }
        });
    }
}

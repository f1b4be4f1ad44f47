/*
 * Loads the contact list for notices with one authenticated POST and passes the parsed contacts to
 * the callback. The request asks for page 1 with up to 1000 rows, so contacts beyond the first
 * 1000 are not returned.
 */
package com.example.module.common.source.darasource;

import android.util.Log;

import com.example.module.common.bean.User;
import com.example.module.common.cn.Contact;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.source.NoticeContactDataSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteNoticeContactPlainSource implements NoticeContactDataSource {
    @Override
    public void getContactListRequest(final LoadNoticeContactCallback callback) {
        String url = "http://test.app-server.example/api/AppMeet/UserList";
        Map<String ,String> longParams = new HashMap<>();
        longParams.put("Page","1");
        longParams.put("Rows","1000");
        HttpInfo httpInfo = HttpInfo.Builder().setUrl(url)
                .addParams(longParams)
                .addHead("ASPXAUTH", User.getInstance().getSign())
                .build();
        OkHttpUtil.Builder().build(this).doPostAsync(httpInfo, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                Log.e("获取联系人",info.getRetDetail());
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                // Unlike the group sources, the result Type is not checked; Data.rows is read
                // directly and each row is mapped to a Contact.
                JSONObject Data = jsonObject.getJSONObject("Data");
                JSONArray rows = Data.getJSONArray("rows");
               List<Contact> contactBeans = JsonUitl.stringToList(rows.toString(),Contact.class);
               callback.loadContactList(contactBeans);
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // Failures are only logged; the callback receives no call in this case.
                Log.e("获取联系人",info.getRetDetail());
            }
        });
    }
}

/*
 * Fetches the signed-in user's profile and logs the user out, reporting through a
 * UserInfoInterface. getUserInfoRequest sends only the ASPXAUTH header from the current User sign
 * and converts the Data object into a UserInfoBean. Each non-success outcome reaches the callback
 * as null. loginOut takes the MAC and sign as arguments instead of reading User. It signals
 * responseLoginOut whether the request succeeds or fails. Both requests are asynchronous.
 */
package com.example.module.me.presenter;

import android.content.Context;
import android.util.Log;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.me.bean.UserInfoBean;
import com.example.module.me.contract.UserInfoInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoPresenter {
    private UserInfoInterface callBack;
    private Context context;

    public UserInfoPresenter(UserInfoInterface callBack,Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    public void getUserInfoRequest(){
        String url = "http://api.example/api/mobile/GetUserInfo";
        Map<String,String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(HttpInfo.Builder()
                                .setUrl(url)
                                .addHeads(map)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String result = info.getRetDetail();
                        Log.e("getUserInfoRequest",result);
                        JSONObject jsonObject = new JSONObject(result);
                        // Type is read as a string, so both the number 1 and the text "1" count as
                        // success. For example, {"Type":0} leads to responseUserInfo(null).
                        if (!"1".equals(jsonObject.optString("Type"))) {
                            callBack.responseUserInfo(null);
                            return;
                        }
                        // getJSONObject throws when Data is missing or not an object; that
                        // exception leaves onSuccess instead of reaching the callback.
                        JSONObject object = jsonObject.getJSONObject("Data");
                        UserInfoBean userInfoBean = JsonUitl.stringToObject(object.toString(), UserInfoBean.class);
                        callBack.responseUserInfo(userInfoBean);
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A network failure also yields null, so the callback cannot tell it apart
                        // from a server-side rejection.
                        callBack.responseUserInfo(null);
                    }
                });
    }
    public void loginOut(String mac, String sign){
        String url = "http://api.example/api/LoginOut?";
        Map<String,String> stringMap = new HashMap<>();
        stringMap.put("Mac", mac);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", sign);
        // The request type is set to POST explicitly because the generic doAsync call is used
        // here.
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                        .addHeads(map)
                        .addParams(stringMap)
                        .setUrl(url)
                        .setRequestType(HttpInfo.POST)
                        .build(),
                new Callback() {
                    // Both outcomes call the same method, so the caller is notified the same way
                    // whether or not the server accepted the logout.
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        callBack.responseLoginOut();
                    }
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        callBack.responseLoginOut();
                    }

                });
    }
}

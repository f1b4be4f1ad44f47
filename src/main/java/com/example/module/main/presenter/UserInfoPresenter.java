/*
 * Fetches the signed-in user's profile and reports the outcome through
 * MainCommonCallBack.UserInfoInterface. GetUserInfo posts with no body parameters and only the
 * ASPXAUTH header built from the User singleton's sign. A reply with Type 1 has its Data object
 * parsed into UserInfo for onGetUserInfoSuc. Any other Type goes with Message to
 * onGetUserInfoFail, and transport failures reach onGetUserInfoError.
 */
package com.example.module.main.presenter;

import android.content.Context;

import com.example.module.common.bean.User;
import com.example.module.common.bean.UserInfo;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoPresenter {
    private MainCommonCallBack.UserInfoInterface callBack;
    private Context context;

    public UserInfoPresenter(MainCommonCallBack.UserInfoInterface callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    public void GetUserInfo(){
        String url = "http://test10.elearning.example/api/mobile/GetUserInfo";
        Map<String,String> map =new HashMap<>();
        // Appending "" turns a null sign into the text "null" rather than throwing.
        map.put("ASPXAUTH",User.getInstance().getSign()+"");
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder()
                        .setUrl(url)
                        .addHeads(map)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt yields 0 when Type is missing or not numeric, and optString
                        // yields "" for a missing Message, so {"Message":"x"} reaches
                        // onGetUserInfoFail(0, "x").
                        int type = jsonObject.optInt("Type");
                        if (1==type){
                            // getJSONObject throws when Type is 1 but Data is missing or not an
                            // object, so the exception leaves onSuccess before any callback method
                            // is called.
                            JSONObject object = jsonObject.getJSONObject("Data");
                            UserInfo userInfoBean = JsonUitl.stringToObject(object.toString(), UserInfo.class);
                            callBack.onGetUserInfoSuc(userInfoBean);
                        }else {
                            callBack.onGetUserInfoFail(type,jsonObject.optString("Message"));
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // The callback receives info.toString() rather than the response detail
                        // used on the success path.
                        callBack.onGetUserInfoError(info.toString());
                    }
                });
    }

}

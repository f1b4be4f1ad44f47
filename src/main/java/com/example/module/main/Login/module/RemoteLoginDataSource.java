/*
 * Performs the login request. Account, password and device MAC go as POST form parameters, and the
 * JSON reply is turned into a UserInfo. On success, the ASPXAUTH response header is stored on that
 * UserInfo as its sign. Server rejections, unparsable replies and transport failures all end in
 * callback.onLoginFailure, each with its own code.
 */
package com.example.module.main.Login.module;

import android.util.Log;

import com.example.module.common.bean.UserInfo;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.main.Constants;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现类
 */

public class RemoteLoginDataSource implements LoginDataSource {

    /**
     * Failure codes are the server's Type when it is not 1, -1 when the reply cannot be parsed,
     * and 401 for any transport failure.
     */
    @Override
    public void requestLogin(String userName, String passWord, String mac, final LoginCallback callback) {
        String url = Constants.LOGIN;
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Account", userName);
        stringMap.put("Password", passWord);
        stringMap.put("Mac", mac);

        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder()
                        .addParams(stringMap)
                        .setUrl(url)
                        .setRequestType(HttpInfo.POST)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(info.getRetDetail());
                            // getInt and getString throw if Type or Message is missing, so such a
                            // reply lands in the catch below as a -1 failure.
                            int type = jsonObject.getInt("Type");
                            String message = jsonObject.getString("Message");
                            if (type != 1) {
                                callback.onLoginFailure(type, message);
                            } else {
                                JSONObject childObj = jsonObject.getJSONObject("Data");
                                UserInfo userInfo = JsonUitl.stringToObject(childObj.toString(), UserInfo.class);
                                // The session token comes from the response headers, not from the
                                // JSON body.
                                userInfo.setSign(info.getHeads().get("ASPXAUTH"));
                                if (userInfo != null) {
                                    callback.onLoginSuccess(userInfo);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onLoginFailure(-1, "登录失败");
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // The raw failure detail is logged and also passed on as the message the
                        // user sees.
                        Log.e("info", info.getRetDetail());
                        callback.onLoginFailure(401, info.getRetDetail());
                    }
                });
    }

}

/*
 * Confirms a QR-code login for the signed-in user. LoginByScan computes
 * EncryptionUtils.encodeHmacSHA1 over an ampersand-joined string of the private key, app id, time,
 * version and user id, then hex-converts that signature followed by the same fields except the key
 * as jytoken. It posts jytoken with the scanned token and user id, sending the stored sign as the
 * ASPXAUTH header. The Type in the JSON reply decides the toast, and Type 1 also resets and saves
 * the User singleton.
 */
package com.example.module.main.presenter;

import android.content.Context;
import android.widget.Toast;

import com.example.module.common.Constants;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.utils.EncryptionUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginByScanCodePresenter {
    /**
     * Used only to show toasts from the response callbacks.
     */
    Context context;
    public LoginByScanCodePresenter(Context context) {
        this.context = context;
    }

    public void LoginByScan(String result){
        String url = "http://test10.elearning.example/api/appauth/LoginQRCode";
        // The time is read once, so the signed text and the plain fields appended in the token
        // carry the same value.
        String time = EncryptionUtils.getSystemDateTime();
        String sb = EncryptionUtils.encodeHmacSHA1(Constants.SignInfo.privateKey + "&" + Constants.SignInfo.appid + "&" + time + "&" + Constants.SignInfo.version+"&"+User.getInstance().getUserId());
        // With signature S, app id A, time T, version V and user id 7, the text converted by
        // str2HexStr is "S&A&T&V&7".
        String token = EncryptionUtils.str2HexStr(sb + "&" + Constants.SignInfo.appid + "&" + time + "&" + Constants.SignInfo.version+"&"+User.getInstance().getUserId());
        Map<String,String> stringMap =new HashMap<>();
        // result is the scanned code content and goes out as "token"; the computed value goes
        // under "jytoken".
        stringMap.put("token",result);
        stringMap.put("ac",User.getInstance().getUserId());
        stringMap.put("jytoken",token);
        Map<String,String> map =new HashMap<>();
        // String concatenation turns a null sign into the text "null" instead of throwing.
        map.put("ASPXAUTH",User.getInstance().getSign()+"");
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder()
                        .setUrl(url)
                        .addHeads(map)
                        .addParams(stringMap)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        // getInt and getString throw a JSONException when Type or Message is
                        // missing or of the wrong kind, so no toast is shown in that case.
                        int type =  jsonObject.getInt("Type");
                        String message = jsonObject.getString("Message");
                        if (type==1){
                            Toast.makeText(context,"扫码登录成功",Toast.LENGTH_SHORT).show();
                            // reset runs before save, so the cleared state is what gets stored.
                            User.getInstance().reset();
                            User.getInstance().save();
                        }else {
                            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Toast.makeText(context,"扫码登录失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

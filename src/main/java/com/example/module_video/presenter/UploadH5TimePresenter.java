/*
 * Uploads a time node for an H5 course, signed with the same jytoken scheme as video time nodes.
 * It sends only when NetworkStatus reports a connection. It stores nothing locally and ignores
 * both the success and failure responses, so an upload that fails or happens while offline is not
 * retried.
 */
package com.example.module_video.presenter;

import android.content.Context;

import com.example.module.common.Constants;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.utils.EncryptionUtils;
import com.example.module.common.utils.NetworkStatus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/*
 *  上传H5 Node的时间
 */
public class UploadH5TimePresenter {

    private Context mContext;

    public UploadH5TimePresenter(Context mContext) {
        this.mContext = mContext;

    }

    //上传H5节点时间
    public void uploadH5Time(String TimeNode,String CourseId) {

        // The sentinel "000000" returns before the token is built.
        if (TimeNode.equals("000000")){
            return;
        }

        // The HMAC input joins privateKey, appid, the date-time, version, user id, course id and
        // time node with "&". The token swaps the private key for that HMAC and hex-encodes the
        // chain.
        String encodeHmacSHA1ToString = EncryptionUtils.encodeHmacSHA1(Constants.SignInfo.privateKey + "&" + Constants.SignInfo.appid + "&" +
                EncryptionUtils.getSystemDateTime() + "&" + Constants.SignInfo.version + "&" +
                User.getInstance().getUserId() + "&" + CourseId + "&" + TimeNode);
        //jy-token
        String jytoken = EncryptionUtils.str2HexStr(encodeHmacSHA1ToString + "&" + Constants.SignInfo.appid + "&" +
                EncryptionUtils.getSystemDateTime() + "&" + Constants.SignInfo.version + "&" + User.getInstance().getUserId() + "&" + CourseId + "&" + TimeNode);

        // Without a connection the method just returns. The token computed above is discarded.
        if (NetworkStatus.getNetWorkStatus(mContext) > 0) {

            String url = "http://test.study-platform.example/api/mobile/UploadTimeNode"; //需要上传的接口
            Map params = new HashMap();
            params.put("TimeNode", TimeNode);
            params.put("CourseId", CourseId);
            params.put("jytoken", jytoken);
            Map headParams = new HashMap();
            headParams.put("ASPXAUTH", User.getInstance().getSign() + "");

            OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                    .setUrl(url)
                    .addParams(params)
                    .addHeads(headParams)
                    .setRequestType(HttpInfo.POST)
                    .build(), new Callback() {
                @Override
                public void onSuccess(HttpInfo info) throws IOException, JSONException {

                }

                @Override
                public void onFailure(HttpInfo info) throws IOException {

                }
            });
        }

    }
}

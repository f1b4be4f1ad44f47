/*
 * Uploads an avatar image and sets a photo URL as the user's photo, reporting every outcome to a
 * ChangeAvatarCallback. uploadUserPhoto sends the file as a multipart upload with a fileType
 * parameter and passes the server's Data string to the success callback. setUserPhoto posts a
 * photo URL and reports success with that same URL. Both requests carry the current user's sign as
 * the ASPXAUTH header and run asynchronously, so results arrive later. The two calls are
 * independent, and nothing here chains one after the other.
 */
package com.example.module.me.presenter;

import android.content.Context;
import android.util.Log;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.callback.ProgressCallback;
import com.example.module.me.contract.ChangeAvatarCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserAvatarPresenter{
    /**
     * Receives the results of both requests; each outcome goes to a separate method on it.
     */
    private ChangeAvatarCallback callBack;
    private Context context;
    public ChangeUserAvatarPresenter(ChangeAvatarCallback callBack,Context context){
        this.callBack = callBack;
        this.context = context;
    }

    /**
     * fileToLoad must be non-null because its absolute path is read while the request is built.
     */
    public void uploadUserPhoto(File fileToLoad,String fileType){
        String url = "http://api.example/api/appmfile/ToLead";
        Map<String,String> stringMap = new HashMap<>();
        stringMap.put("fileType",fileType);
        HttpInfo info = HttpInfo.Builder()
                .addParams(stringMap)
                .setUrl(url)
                .addHead("ASPXAUTH", User.getInstance().getSign())
                .addUploadFile("fileToUpload", fileToLoad.getAbsolutePath(), new ProgressCallback() {
                    // Left empty, so no upload progress reaches the callback.
                    @Override
                    public void onProgressMain(int percent, long bytesWritten, long contentLength, boolean done) {

                    }

                    // Handles the whole upload result: a Type of 1 is success and passes Data on;
                    // any other Type passes the type and Message on; a body that cannot be parsed
                    // goes to the catch branch.
                    @Override
                    public void onResponseSync(String filePath, HttpInfo info) {
                        Log.e("uploadUserPhoto", info.getRetDetail());
                        try {
                            JSONObject jsonObject = new JSONObject(info.getRetDetail());
                            // getInt throws JSONException when Type is missing or not numeric,
                            // which sends the response to the catch branch.
                            int type = jsonObject.getInt("Type");
                            if (type == 1) {
                                callBack.onUploadUserPhotoSuc(jsonObject.optString("Data"));
                            } else {
                                // For example, a body of {"Type":2,"Message":"x"} calls
                                // onUploadUserPhotoFail(2, "x").
                                callBack.onUploadUserPhotoFail(type,jsonObject.optString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Code 0 with the raw body marks a reply that was not JSON with an
                            // integer Type.
                            callBack.onUploadUserPhotoFail(0, info.getRetDetail());
                        }
                    }
                }).build();
        // Starts the upload and returns at once; the callback fires after the server answers.
        OkHttpUtil.getDefault(this).doUploadFileAsync(info);
    }

    public void setUserPhoto(String photoUrl){
        String url = "http://api.example/api/mobile/SetUserPhoto";
        Map<String,String> maps = new HashMap<>();
        maps.put("PhotoUrl",photoUrl);
        Map<String,String> map = new HashMap<>();
        // The empty-string concatenation turns a null sign into the text "null" rather than a null
        // header value.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
                        .setUrl(url)
                        .addHeads(map)
                        .addParams(maps)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt returns 0 when Type is absent or not numeric, so such replies go
                        // to the failure branch with code 0. A body that is not JSON makes the
                        // constructor above throw out of onSuccess instead.
                        int type = jsonObject.optInt("Type");
                        if (1 == type) {
                            // Success reports the caller's own photoUrl, not anything read from
                            // the response.
                            callBack.onSetUserPhotoSuc(photoUrl);
                        } else {
                            callBack.onSetUserPhotoFail(type,jsonObject.optString("Message"));
                        }
                    }
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A transport failure goes to a third callback with the string form of
                        // info, kept apart from server-reported failures.
                        callBack.onSetUserPhotoError(info.toString());
                    }
                });
    }
}

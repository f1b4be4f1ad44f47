/*
 * Fetches the live-broadcast list and checks whether a user may watch one broadcast, using
 * asynchronous POST requests. Each method builds form parameters and an ASPXAUTH header that
 * carries the current user's sign. It posts through OkHttpUtil and parses the JSON reply inside
 * the callback. Every reply uses one envelope of Type, Message and Data. Type 1 means the request
 * worked; any other Type goes to the caller's error callback with the server's message. A
 * transport failure reports code -1 with a fixed check-your-network text.
 */
package com.example.module.live.source;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.live.Constants;
import com.example.module.live.bean.LiveListBean;
import com.example.module.live.listener.LiveInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播列表
 */
public class LiveDataSource implements LiveInterface {
    /**
     * Requests one page of broadcasts filtered by status. The int arguments are sent as decimal
     * text, so page 2 and rows 10 become "2" and "10".
     */
    @Override
    public void getLiveList(String status, int page, int rows, final LoadLiveListCallBack callBack) {
        String url = Constants.GETWEBINARLIST;
        Map<String, String> params = new HashMap<>();
        params.put("status", status);
        params.put("page", page + "");
        params.put("rows", rows + "");

        Map<String, String> map = new HashMap<>();
        // Appending "" turns a null sign into the text "null", so the header value itself is never
        // null.
        map.put("ASPXAUTH", User.getInstance().getSign() + "");

        // The call returns at once. Results reach the caller only through callBack, from one of
        // the two overrides below.
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(url)
                                .addParams(params)
                                .addHeads(map)
                                .build(),
                        new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) {
                                callBack.loadLiveListError(-1, "请检查网络");
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws JSONException {
                                String result = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(result);
                                // optInt gives 0 when Type is missing or not numeric, and 0 falls
                                // into the error branch.
                                int Type = jsonObject.optInt("Type");
                                String message = jsonObject.optString("Message", "");

                                if (Type == 1) {

                                    // getJSONObject throws JSONException if Data is absent, and
                                    // the exception leaves onSuccess, which declares it.
                                    JSONObject object = jsonObject.getJSONObject("Data");
                                    int code = object.optInt("code");
                                    // Data has its own code. Only 200 carries data.lists; any
                                    // other code is reported as success with an empty list, not as
                                    // an error.
                                    if (code == 200) {
                                        JSONArray jsonArray = object.optJSONObject("data").getJSONArray("lists");
                                        // The lists array is serialized back to text and mapped to
                                        // LiveListBean objects by JsonUitl.
                                        List<LiveListBean> liveListBeans = JsonUitl.stringToList(jsonArray.toString(), LiveListBean.class);
                                        callBack.loadLiveListSuccess(liveListBeans);
                                    }else{
                                        List<LiveListBean> liveListBeans = new ArrayList<>();
                                        callBack.loadLiveListSuccess(liveListBeans);
                                    }


                                } else {
                                    callBack.loadLiveListError(Type, message);
                                }
                            }
                        });
    }

    /**
     * Asks whether userid may watch liveid. Success carries no payload, so the caller gets only a
     * yes through loadCheckCanSeeSuccess or a coded error.
     */
    @Override
    public void getCheckCanSeeLive(String userid, String liveid, final LoadCheckCanSeeLiveCallBack callBack) {
        String url = Constants.CHECKCANWATCHBYLIVEID;
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("liveid", liveid);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(url)
                                .addParams(params)
                                .addHeads(map)
                                .build(),
                        new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) {
                                callBack.loadCheckCanSeeError(-1, "请检查网络");
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws JSONException {
                                String result = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(result);
                                // Here Data is a plain integer flag where 1 means allowed. optInt
                                // gives 0 if it is missing, which counts as not allowed.
                                int data = jsonObject.optInt("Data");
                                int Type = jsonObject.optInt("Type");
                                String message = jsonObject.optString("Message", "");

                                if (Type == 1) {
                                    if(data == 1) {
                                        callBack.loadCheckCanSeeSuccess();
                                    }else{
                                        // A denial reuses the error callback with code 1 and a
                                        // fixed no-permission message. Other codes are the
                                        // server's Type, or -1 for a network failure.
                                        callBack.loadCheckCanSeeError(Type,"对不起，您无权观看此次直播!");
                                    }
                                } else {
                                    callBack.loadCheckCanSeeError(Type, message);
                                }
                            }
                        });
    }
}

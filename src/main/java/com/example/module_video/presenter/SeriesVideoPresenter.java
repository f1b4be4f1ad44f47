/*
 * Loads the course list of one channel for series playback and passes it, together with the id of
 * the last course watched, to the callback given with each call. The request always asks for page
 * 1 with up to 100 rows and a fixed ChannelBaseType of "4", so a longer series is cut at 100. A
 * failed request produces no callback at all.
 */
package com.example.module_video.presenter;

import android.content.Context;
import android.util.Log;

import com.example.module.common.bean.HttpResult;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module_video.bean.CourseInfo;
import com.example.module_video.callback.GetSeriesListCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesVideoPresenter {

    private Context mContext;
    /**
     * Set by the constructor, but getSeriesCourseList reports through its own callback parameter
     * instead.
     */
    private GetSeriesListCallBack callBack;

    public SeriesVideoPresenter(Context mContext,GetSeriesListCallBack getSeriesListCallBack) {
        this.mContext = mContext;
        this.callBack =getSeriesListCallBack;
    }

    public void getSeriesCourseList(String ChannelId,final GetSeriesListCallBack getSeriesListCallBack) {
        String url = "http://test.study-platform.example/api/mobile/GetCourseInfoList?";
        Map params = new HashMap();
        params.put("Page","1");
        params.put("Rows","100");
        params.put("ChannelBaseType", "4");
        params.put("ChannelId",ChannelId);
        Map headParams = new HashMap();
        headParams.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
                .setUrl(url)
                .addHeads(headParams)
                .addParams(params)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                Log.e("getCourseGroupinfoList",info.getRetDetail());
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                JSONObject Data = jsonObject.getJSONObject("Data");
                //上次观看到的课程
                int LastCourseId = Data.getInt("LastCourseId");
                JSONArray jsonList = Data.getJSONArray("List");
                // List items are mapped to CourseInfo by JsonUitl, keeping the server's order.
                List<CourseInfo> courseInfos = JsonUitl.stringToList(jsonList.toString(), CourseInfo.class);
                getSeriesListCallBack.onSeriesList(courseInfos,LastCourseId);


            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {

            }
        });
    }




}

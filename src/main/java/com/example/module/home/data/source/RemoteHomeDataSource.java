/*
 * Implements the home data requests by posting form parameters through OkHttpUtil and turning each
 * asynchronous reply into the matching HomeDataSource callback. Each method builds its parameter
 * map and, for the course requests, an ASPXAUTH header from the current User sign, then hands an
 * HttpInfo to doPostAsync. Nothing is returned, so results arrive only through the callback. A
 * parsed reply whose type equals 1 is reported as success, any other type as a failure with the
 * server message, and a transport failure as an error carrying info.toString(). The two course
 * requests share one endpoint and response shape, differing only in the filter parameter.
 */
package com.example.module.home.data.source;

import android.util.Log;

import com.example.module.common.bean.CourseInfoBean;
import com.example.module.common.bean.HttpResult;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.GsonTools;
import com.example.module.home.data.bean.LinkListBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteHomeDataSource implements HomeDataSource {

    @Override
    public void requestRollList(final RollCallback callback) {
        // Asks for links of the IndexBannerList type; unlike the course requests, no ASPXAUTH
        // header is attached here.
        String url = "http://test10.example/api/mobile/GetLink";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("LinkType", "IndexBannerList");

        OkHttpUtil
                .Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(url)
                                .addParams(stringMap)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                Log.e("requestRollList", info.getRetDetail());
                                // The whole reply body is mapped directly onto LinkListBean, so
                                // its type and message fields come from the top level of the JSON.
                                LinkListBean linkList = GsonTools.changeGsonToBean(info.getRetDetail(), LinkListBean.class);
                                if (linkList.getType() == 1) {
                                    callback.onGetRollSuccess(linkList);
                                } else {
                                    callback.onGetRollFailure(linkList.getType(), linkList.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                Log.e("requestRollList", info.getRetDetail());
                                // The error text passed on is the HttpInfo's string form, not just
                                // the reply detail that was logged.
                                callback.onGetRollError(info.toString());
                            }
                        });
    }

    @Override
    public void requestRecommendCourse(final RecommendCourseCallback callback) {
        String url = "https://test10.example/api/mobile/GetCourseInfoList";

        Map<String, String> stringMap = new HashMap<>();
        // Page 1 with 4 rows asks for only the first four courses; ChannelId is sent as the fixed
        // value shown.
        stringMap.put("Page", "1");
        stringMap.put("Rows", "4");
        stringMap.put("ChannelId", "-3");

        Map<String, String> map = new HashMap<>();
        // Appending an empty string turns the sign into text; if getSign() returns null, the
        // header value becomes the text "null".
        map.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.Builder()
                .setCacheType(OkHttpUtil.CACHE_THEN_NETWORK)
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(url)
                                .addHeads(map)
                                .addParams(stringMap)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                // The body is parsed twice: once as a JSONObject to reach the
                                // nested Data.List array, and once into HttpResult to read the
                                // top-level type and message.
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                                if (result.getType() == 1) {
                                    JSONObject data = jsonObject.getJSONObject("Data");
                                    // Data and its List are read only when type is 1, and
                                    // getJSONObject or getJSONArray throws JSONException if either
                                    // key is missing. The array is re-serialised and handed to
                                    // JsonUitl to build the CourseInfoBean objects.
                                    JSONArray List = data.getJSONArray("List");
                                    List<CourseInfoBean> courseInfoList = JsonUitl.stringToList(List.toString(),CourseInfoBean.class);
                                    callback.onGetRecommendCourseSuccess(courseInfoList);
                                } else {
                                    callback.onGetRecommendCourseFailure(result.getType(), result.getMessage());
                                }
                            }
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                callback.onGetRecommendCourseError(info.toString());
                            }
                        }
                );
    }

    @Override
    public void requestOtherCourse(String ChannelCode, final OtherCourseCallback callback) {
        String url = "https://test10.example/api/mobile/GetCourseInfoList";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Page", "1");
        stringMap.put("Rows", "4");
        // The caller's code is sent under the ChannelCode key in place of the ChannelId filter
        // used for recommended courses; page and row count match that request.
        stringMap.put("ChannelCode", ChannelCode);

        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil
                .Builder()
                .setCacheType(OkHttpUtil.CACHE_THEN_NETWORK)
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(url)
                                .addHeads(map)
                                .addParams(stringMap)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                HttpResult result = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                                // Uses the same success test and Data.List extraction as the
                                // recommended-course reply, but delivers the result to the
                                // other-course callback.
                                if (result.getType()==1) {
                                    JSONObject data = jsonObject.getJSONObject("Data");
                                    JSONArray List = data.getJSONArray("List");
                                    List<CourseInfoBean> courseInfoList = JsonUitl.stringToList(List.toString(),CourseInfoBean.class);
                                    callback.onGetOtherCourseSuccess(courseInfoList);
				                } else {
                                    callback.onGetOtherCourseFailure(result.getType(), result.getMessage());
                                }
                            }
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                callback.onGetOtherCourseError(info.toString());
                            }
                        }
                );
    }
}

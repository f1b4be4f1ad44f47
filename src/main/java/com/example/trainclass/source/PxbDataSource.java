/*
 * Sends every training-class request to the server and turns the replies into beans for the
 * PxbInterface callbacks. Each public method builds its form parameters and passes them, with an
 * endpoint name, to post. post adds the ASPXAUTH header, sends the request asynchronously and
 * reads the reply's Type. A reply with Type 1 goes to that method's Result.onData, which converts
 * Data and calls the success callback. Any other Type, and any network failure, goes to
 * Result.onError, which forwards the code and message to the error callback.
 */
package com.example.trainclass.source;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.trainclass.bean.CourseInfo;
import com.example.trainclass.bean.PxbInfo;
import com.example.trainclass.bean.SignData;
import com.example.trainclass.listener.PxbInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 培训班数据：详情、课程、签到记录、报名/取消报名、签到
 */
public class PxbDataSource implements PxbInterface {

    private static final String PREFIX = "http://train.example/api/mobile/";

    /** 请求成功（Type 为 1）时收到 Data，否则收到错误码与信息 */
    private interface Result {
        /**
         * Gets the whole reply object, not only its Data, so each caller picks the part it needs.
         */
        void onData(JSONObject json) throws Exception;

        /**
         * code is the reply's Type, or -1 when the request itself failed.
         */
        void onError(int code, String msg);
    }

    /**
     * The endpoint name is added to PREFIX followed by "?", so "GetTrainingClassDetail" goes to
     * PREFIX + "GetTrainingClassDetail?". Any exception thrown by onData passes out of onSuccess
     * and never reaches onError.
     */
    private void post(String api, Map<String, String> params, final Result result) {
        Map<String, String> map = new HashMap<>();
        // The user's sign is sent as a header on every request; the empty string added to it turns
        // it into a String.
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl(PREFIX + api + "?").addHeads(map).addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        // optInt gives 0 when Type is missing or not a number, so that reply goes
                        // to onError with code 0.
                        int type = jsonObject.optInt("Type");
                        if (type == 1) {
                            result.onData(jsonObject);
                        } else {
                            result.onError(type, jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) {
                        // -1 lets callers tell a network failure apart from any error code the
                        // server returns.
                        result.onError(-1, "请检查网络");
                    }
                });
    }

    /**
     * The paging parameters shared by the course list and sign-in list requests, all sent as
     * decimal strings.
     */
    private Map<String, String> params(int id, int page, int rows) {
        Map<String, String> params = new HashMap<>();
        params.put("TrainingId", id + "");
        params.put("Page", page + "");
        params.put("Rows", rows + "");
        return params;
    }

    @Override
    public void getPxbDetailInfo(int id, final LoadPxbDetailCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        // This endpoint takes the class id as "Id", not "TrainingId".
        params.put("Id", id + "");
        post("GetTrainingClassDetail", params, new Result() {
            @Override
            public void onData(JSONObject json) {
                // optJSONObject does not throw, so a reply without Data still reaches
                // loadDetailsInfoSuccess, passing along whatever stringToObject returns.
                callBack.loadDetailsInfoSuccess(JsonUitl.stringToObject(json.optJSONObject("Data") + "", PxbInfo.class));
            }

            @Override
            public void onError(int code, String msg) {
                callBack.loadDetailsInfoError(code, msg);
            }
        });
    }

    @Override
    public void getPxbCourseList(int id, int page, int rows, final GetPxbCourseListCallBack callBack) {
        post("GetTrainingCourseList", params(id, page, rows), new Result() {
            @Override
            public void onData(JSONObject json) throws Exception {
                // Unlike the detail call, getJSONObject and getJSONArray throw when Data or List
                // is missing. The exception leaves onData, so loadCourseListError is not called.
                callBack.loadCourseListSuccess(JsonUitl.stringToList(json.getJSONObject("Data").getJSONArray("List").toString(), CourseInfo.class));
            }

            @Override
            public void onError(int code, String msg) {
                callBack.loadCourseListError(code, msg);
            }
        });
    }

    @Override
    public void getSignListInfo(int id, boolean isToady, int page, int rows, final LoadSignInfoCallBack callBack) {
        Map<String, String> params = params(id, page, rows);
        // Sent as "true" or "false", and passed on as the isToady argument.
        params.put("IsToday", isToady + "");
        post("GetClassUserSignList", params, new Result() {
            @Override
            public void onData(JSONObject json) throws Exception {
                callBack.loadSignInfoSuccess(JsonUitl.stringToList(json.getJSONObject("Data").getJSONArray("List").toString(), SignData.class));
            }

            @Override
            public void onError(int code, String msg) {
                callBack.loadSignInfoError(code, msg);
            }
        });
    }

    @Override
    public void onStudentUp(int id, final OnStudentUpCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("TrainingId", id + "");
        post("UpdateTrainingStudentup", params, new Result() {
            @Override
            public void onData(JSONObject json) {
                // The reply body is not read; reaching Type 1 is the only sign of success.
                callBack.onStudentUpSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onStudentUpError(code, msg);
            }
        });
    }

    @Override
    public void onStudentDown(int id, final OnStudentDownCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("TrainingId", id + "");
        post("UpdateTrainingStudentdown", params, new Result() {
            @Override
            public void onData(JSONObject json) {
                callBack.onStudentDownSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onStudentDownError(code, msg);
            }
        });
    }

    @Override
    public void onSign(int id, String qrCode, double x, double y, String address, final OnSignCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("TrainingId", id + "");
        params.put("QrCode", qrCode);
        // X and Y are sent as Java's double-to-string form, for example 116.4 becomes "116.4".
        params.put("X", x + "");
        params.put("Y", y + "");
        // A missing address is sent as an empty value rather than the text "null".
        params.put("Address", address == null ? "" : address);
        post("TrainingSignIn", params, new Result() {
            @Override
            public void onData(JSONObject json) {
                callBack.onSignSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onSignError(code, msg);
            }
        });
    }
}

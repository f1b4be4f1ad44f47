/*
 * Talks to the study-platform mobile API for the video player: it loads course details, uploads
 * playback time nodes and per-node study data, and reports rich-media course progress. Progress
 * uploads check network status first and fall back to local rows through NstdcProgressDao or
 * NodeSaveDao, tagged "online" or "offline". Later calls resend those offline rows and clear or
 * retag them when the server answers Type "1". Server replies are read from a JSON Type field, and
 * "401" opens the logout dialog. Only the four-argument constructor sets both DAOs, so the
 * upload-and-save paths need that constructor.
 */
package com.example.module_video.presenter;

import android.content.Context;
import android.util.Log;

import com.example.module.common.Constants;
import com.example.module.common.base.BaseApplication;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.DialogShowUtils;
import com.example.module.common.utils.EncryptionUtils;
import com.example.module.common.utils.NetworkStatus;
import com.example.module_video.bean.CourseInfo;
import com.example.module_video.bean.NodeBean;
import com.example.module_video.callback.ChnnelCallBack;
import com.example.module_video.callback.RichMeidaCourseCallBack;
import com.example.module_video.db.NodeSaveDao;
import com.example.module_video.db.NstdcProgressDao;
import com.example.module_video.utils.ImeiUtils;
import com.example.module_video.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoPresenter {

    /**
     * Holds the JSON array string built by the latest postUserStudyData call, and the offline save
     * reads it back from here.
     */
    String studyData="";
    private Context mContext;
    /**
     * Receives the parsed CourseInfo from GetCourseDetail, and only the two- and four-argument
     * constructors set it.
     */
    private ChnnelCallBack.CourseDetailCallBack callBack;
    private NstdcProgressDao nstdcProgressDao;
    private NodeSaveDao nodeSaveDao;

    public PlayVideoPresenter(Context mContext) {
        this.mContext = mContext;
    }

    public PlayVideoPresenter(Context context, ChnnelCallBack.CourseDetailCallBack callback) {
        this.mContext = context;
        callBack = callback;
    }

    public PlayVideoPresenter(Context context, ChnnelCallBack.CourseDetailCallBack callback, NstdcProgressDao nstdcProgressDao, NodeSaveDao nodeSaveDao) {
        this.callBack = callback;
        this.mContext = context;
        this.nstdcProgressDao = nstdcProgressDao;
        this.nodeSaveDao = nodeSaveDao;

    }

    public void GetCourseDetail(String id) {

        // The trailing "?" means OkHttpUtil sends Id as a query-style parameter on this POST.
        String url = "http://test.study-platform.example/api/mobile/GetCourseDetail?";
        Map params = new HashMap();
        params.put("Id", id);
        Map headParams = new HashMap();
        // Concatenating with "" turns a null sign into the text "null" rather than leaving the
        // header out.
        headParams.put("ASPXAUTH", User.getInstance().getSign() + "");

        // CACHE_THEN_NETWORK with a cache survival time of 10 can give a cached reply before the
        // network reply, so onSuccess may run more than once for one call.
        OkHttpUtil.Builder()
                .setCacheSurvivalTime(10)
                .setCacheType(OkHttpUtil.CACHE_THEN_NETWORK)
                .build(this)
                .doAsync(
                        HttpInfo.Builder()
                                .setUrl(url)
                                .addParams(params)
                                .addHeads(headParams)
                                .setRequestType(HttpInfo.POST)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, JSONException {

                                String result = info.getRetDetail();
                                Log.e("GetCourseDetail", result);
                                JSONObject jsonObject = new JSONObject(result);
                                String Type = jsonObject.optString("Type");
                                if ("401".equals(Type)) {
                                    DialogShowUtils.showLoginOutDialog(mContext);
                                } else {
                                    // getJSONObject throws JSONException when Data is missing or
                                    // not an object, and onSuccess declares that exception, so
                                    // callBack is then not called.
                                    JSONObject object = jsonObject.getJSONObject("Data");
                                    CourseInfo courseInfo = JsonUitl.stringToObject(object.toString(), CourseInfo.class);
                                    callBack.onCourseDetail(courseInfo);


                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                info.getRetDetail();
                                ToastUtil.showToast("获取课程信息失败");
                            }
                        }
                );
    }

    //上传视频进度
    public void uploadTimeNode(String TimeNode, String CourseId, int ms) {

        Log.e("uploadTimeNode",TimeNode);

        // The sentinel "000000" ends the method before any token, request or local save is made.
        if (TimeNode.equals("000000")){
            return;
        }


        Log.e("uploadTimeNode",TimeNode);

        // The HMAC input joins privateKey, appid, the current date-time, version, user id, course
        // id and time node with "&". The token then puts the HMAC result in place of the private
        // key in that same chain and hex-encodes the whole string.
        String encodeHmacSHA1ToString = EncryptionUtils.encodeHmacSHA1(Constants.SignInfo.privateKey + "&" + Constants.SignInfo.appid + "&" +
                EncryptionUtils.getSystemDateTime() + "&" + Constants.SignInfo.version + "&" + User.getInstance().getUserId() + "&" + CourseId + "&" + TimeNode);
        //jy-token
        String jytoken = EncryptionUtils.str2HexStr(encodeHmacSHA1ToString + "&" + Constants.SignInfo.appid + "&" + EncryptionUtils.getSystemDateTime() + "&" + Constants.SignInfo.version + "&" + User.getInstance().getUserId() + "&" + CourseId + "&" + TimeNode);

        String url = "http://test.study-platform.example/api/mobile/UploadTimeNode"; //需要上传的接口
        Map params = new HashMap();
        params.put("TimeNode", TimeNode);
        params.put("CourseId", CourseId);
        params.put("jytoken", jytoken);
        Map headParams = new HashMap();
        headParams.put("ASPXAUTH", User.getInstance().getSign() + "");

        // This status is written to the local progress row after the request is dispatched, so the
        // row records whether a network was seen at call time.
        String upload_status = "";
        if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
            upload_status = "online";
            OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                    .setUrl(url)
                    .addParams(params)
                    .addHeads(headParams)
                    .setRequestType(HttpInfo.POST)
                    .build(), new Callback() {
                @Override
                public void onSuccess(HttpInfo info) throws IOException, JSONException {
                    String result = info.getRetDetail();
                    Log.e("uploadTimeNode",result);
                    JSONObject jsonObject =new JSONObject(result);
                    String type = jsonObject.optString("Type");
                    // Only Type "1" counts as accepted. Every other Type, including "401",
                    // overwrites the local row as "offline" so a later UploadOfflineTimeNode can
                    // resend it.
                    if ("1".equals(type)) {
                    } else {
                        if ("401".equals(type)){
                            DialogShowUtils.showLoginOutDialog(mContext);
                        }
                        saveMp4Progress(TimeNode, CourseId, ms, "offline");
                        ToastUtil.showToast("进度提交失败");

                    }
                }

                @Override
                public void onFailure(HttpInfo info) throws IOException {
                    Log.e("uploadTimeNode",info.getRetDetail());
                    info.getRetDetail();
                    // A transport failure saves the row as "offline" as well. If this callback
                    // runs after the save at the end of the method, the "offline" status replaces
                    // "online".
                    saveMp4Progress(TimeNode, CourseId, ms, "offline");
                    ToastUtil.showToast("进度提交失败,保存本地");

                }
            });

        } else {
            upload_status = "offline";
        }

        // This save runs on both branches, so the time node and millisecond position are kept
        // locally whether or not the upload later succeeds.
        saveMp4Progress(TimeNode, CourseId, ms, upload_status);
    }

    /**
     * Upserts one progress row per course: findProgress returning -1 means no row exists, so a new
     * row is inserted with the current username. Otherwise the existing row's position, time node
     * and status are replaced.
     */
    private void saveMp4Progress(String TimeNode, String CourseId, int ms, String upload_status) {
        if (nstdcProgressDao.findProgress(CourseId) != -1) {
            nstdcProgressDao.updateProgress(CourseId, ms, TimeNode, upload_status);
        } else {
            nstdcProgressDao.addNstdcProgress(User.getInstance().getUsername(), CourseId, ms, TimeNode, upload_status);

        }
    }

    /**
     * Resends a time node that was stored offline. It signs the node the same way as
     * uploadTimeNode but does no network check and does no local save on failure.
     */
    public void UploadOfflineTimeNode(String CourseId, String TimeNode) {
       // jy-token
        String encodeHmacSHA1ToString = EncryptionUtils.encodeHmacSHA1(Constants.SignInfo.privateKey + "&" + Constants.SignInfo.appid + "&" +
                EncryptionUtils.getSystemDateTime() + "&" + Constants.SignInfo.version + "&" + User.getInstance().getUserId() + "&" + CourseId + "&" + TimeNode);
        String jytoken = EncryptionUtils.str2HexStr(encodeHmacSHA1ToString + "&" + Constants.SignInfo.appid + "&" + EncryptionUtils.getSystemDateTime() + "&" + Constants.SignInfo.version + "&" + User.getInstance().getUserId() + "&" + CourseId + "&" + TimeNode);
        String url = "http://test.study-platform.example/api/mobile/UploadTimeNode"; //需要上传的接口
        Map params = new HashMap();
        params.put("CourseId", CourseId);
        params.put("TimeNode", TimeNode);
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
                String result = info.getRetDetail();
                Log.e("UploadOfflineTimeNode",info.getRetDetail());
                String type = new JSONObject(result).optString("Type");

                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(mContext);
                }else if ("1".equals(type)){

                    // On success the course's stored status is changed so the row is no longer
                    // treated as offline. The null check allows presenters built without the DAO.
                    if (nstdcProgressDao != null) {

                        nstdcProgressDao.updateProgress(CourseId, "onliine");
                    }

                }else {

                    ToastUtil.showToast("离线进度提交失败");
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                info.getRetDetail();
                ToastUtil.showToast("离线进度提交失败");

            }
        });
    }

    /*
        更新学习进度*/
    public void postUserStudyData(final String courseId, final NodeBean node , final int ms, final int nodePosition) {
        // The request body takes the form {"courseId": id, "Data": [{"NodeId", "Time", "Status"}]}
        // with exactly one node in the array.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonnode = null;
        try {
            jsonnode = new JSONObject();
            jsonnode.put("NodeId", node.getNodeId());
            // Integer division truncates to whole seconds, so 65432 ms is sent as Time 65.
            jsonnode.put("Time", ms / 1000);

            // Any casing of "C" keeps the node's own status value, for example "c" stays "c".
            // Every other status, including null, is sent as "S".
            if ("C".equalsIgnoreCase(node.getStatus())) {
                jsonnode.put("Status", node.getStatus());
            } else {
                jsonnode.put("Status", "S");
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, jsonnode);
            jsonObject.put("courseId", courseId);
            jsonObject.put("Data", jsonArray);

            // Only the Data array is kept. postOfflineUserStudyData later wraps it again with
            // courseId when resending.
            studyData = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
            String url = "http://test.study-platform.example/api/mobile/SyncUserStudyData";
            Map headParams = new HashMap();
            headParams.put("ASPXAUTH", User.getInstance().getSign() + "");

            OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                    .setUrl(url)
                    .addParamJson(jsonObject.toString())
                    .addHeads(headParams)
                    .setRequestType(HttpInfo.POST)
                    .build(), new Callback() {
                @Override
                public void onSuccess(HttpInfo info) throws IOException, JSONException {
                    String result = info.getRetDetail();
                    JSONObject jsonObject = new JSONObject(result);
                    String type = jsonObject.optString("Type");
                    if ("401".equals(type)) {
                        DialogShowUtils.showLoginOutDialog(mContext);

                    } else {
                        // Type "1" needs no action. Any other non-401 Type only shows a toast and
                        // saves nothing locally, unlike a transport failure.
                        if ("1".equals(type)) {


                        } else {

                            ToastUtil.showToast("进度提交失败");

                        }
                    }
                }

                @Override
                public void onFailure(HttpInfo info) throws IOException {

                    // The offline save passes the studyData field as it stands when the failure
                    // arrives, which is the array from the latest call on this presenter.
                    saveJYAiccProgress(courseId,node,nodePosition,studyData);

                }
            });
        } else {

            saveJYAiccProgress(courseId,node,nodePosition,studyData);

        }

    }

    /**
     * Upserts one row per course and node pair, always with status "offline", storing the node
     * position and the study-data array string for later resending.
     */
    private void saveJYAiccProgress(String courseId, NodeBean node, int nodePosition,String studyData) {
        if (nodeSaveDao.isExite(courseId, node.getNodeId())) {
            nodeSaveDao.updateVedioProgress(courseId, node.getNodeId(), nodePosition, studyData, "offline");
        } else {

            nodeSaveDao.insertVedioProgress(User.getInstance().getUsername(), courseId, node.getNodeId(), nodePosition, studyData, "offline");
        }
    }

    /**
     * The info argument is posted unchanged as the JSON body. On Type "1", the courseType label
     * picks which callback method runs.
     */
    public void postUploadCourseProgress(String info,
                                         String courseType,

                                         final RichMeidaCourseCallBack richMeidaCourseCallBack) {

        String url = "http://test.study-platform.example/api/appplay/UploadCourseProcess";
        Map headParams = new HashMap();
        headParams.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                .setUrl(url)
                .addParamJson(info)
                .addHeads(headParams)
                .setRequestType(HttpInfo.POST)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                String result = info.getRetDetail();
                Log.e("UPLOADCOURSEPROCESS",result);
                String type = new JSONObject(result).optString("Type");
                // optString returns "" for a missing Type, so this comparison cannot throw on a
                // reply without Type.
                if (type.equals("1")) {
                    // A label that matches none of the six values makes no callback. courseType
                    // must not be null, or equals throws inside the callback.
                    if (courseType.equals("视频")) {
                        richMeidaCourseCallBack.VideoUploadSuccess();
                    }
                    if (courseType.equals("音频")) {
                        richMeidaCourseCallBack.AudioUploadSuccess();
                    }
                    if (courseType.equals("文章")) {
                        richMeidaCourseCallBack.TextUploadSuccess();

                    }
                    if (courseType.equals("PPT")) {
                        richMeidaCourseCallBack.PPTUploadSuccess();

                    }
                    if (courseType.equals("考试")) {
                        richMeidaCourseCallBack.ExamUploadSuccess();
                    }
                    if (courseType.equals("评论")) {
                        richMeidaCourseCallBack.CommentUploadSuccess();

                    }
                } else {

                 ToastUtil.showToast(courseType + "进度提交失败");
                }
            }

            @Override
            public void onFailure(HttpInfo info) {
                String result = info.getRetDetail();
                Log.e("UPLOADCOURSEPROCESS",result);
                ToastUtil.showToast(courseType + "进度提交失败");
            }
        });
    }

    /**
     * Resends one stored node's study data. Data must be the JSON array string saved by
     * saveJYAiccProgress, and the DAO argument here is used in place of the field.
     */
    public void postOfflineUserStudyData(final String courseId, final String nodeId, String Data, final NodeSaveDao nodeSaveDao) {
        String url = "http://test.study-platform.example/api/mobile/SyncUserStudyData";
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray;
        try {
            // If Data does not parse, the exception is only printed and the body is sent as "{}"
            // with neither courseId nor Data.
            jsonArray = new JSONArray(Data);
            jsonObject.put("courseId", courseId);
            jsonObject.put("Data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map headParams = new HashMap();
        headParams.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                .setUrl(url)
                .addParamJson(jsonObject.toString())
                .addHeads(headParams)
                .setRequestType(HttpInfo.POST)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                String type = new JSONObject(result).optString("Type");

                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(mContext);
                } else {
                    if ("1".equals(type)) {
                        // The offline row for this course and node is deleted only after the
                        // server accepts it. Otherwise it stays in place for another attempt.
                        nodeSaveDao.deleteofflineInfo(courseId, nodeId);
                    } else {
                        ToastUtil.showToast("进度提交失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                info.getRetDetail();
            }
        });

    }


    public String CheckLoginStatus() {

        String url = "http://test.study-platform.example/api/mobile/CheckLoginStatus?";
        String result=null;
        Map params = new HashMap();
        // Mac is filled with ImeiUtils' device identifier, read through the application context
        // rather than mContext.
        params.put("Mac", ImeiUtils.getImei(BaseApplication.getIns().getApplicationContext()));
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
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(mContext);
                } else {
                    // OnlineFlag is read into a local variable inside the callback. The value
                    // returned by the enclosing method is the separate result declared above and
                    // is not set here.
                    JSONObject data = jsonObject.getJSONObject("Data");
                    boolean onlineFlag = data.optBoolean("OnlineFlag");
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                info.getRetDetail();
            }
        });
         return result;
    }

    public void LoginOut(){

        // Posts the same Mac and ASPXAUTH pair as CheckLoginStatus to the same endpoint, and
        // ignores the reply in both callbacks.
        String url = "http://test.study-platform.example/api/mobile/CheckLoginStatus?";
        Map params = new HashMap();
        params.put("Mac", ImeiUtils.getImei(BaseApplication.getIns().getApplicationContext()));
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
                info.getRetDetail();
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                info.getRetDetail();
            }
        });
    }
}

/*
 * Runs the course player screen. onCreate reads the course and its ids from the launching Intent,
 * binds the views and builds the stores and the presenter; when online it asks the presenter for
 * course detail, whose onCourseDetail callback fills the detail panel and then calls playCourse
 * (first through a mobile-data warning when status is positive but not 2). A single-file "Mp4"
 * course plays one video, while a "JYAicc" course plays nodes from a ListView through a simulated
 * item click that leads to playNode. Playback positions go to local stores and to the presenter on
 * pause and on node switches. A watcher thread polls login status, and the download button starts
 * or pauses DownloadManager tasks whose live state sits in BaseApplication.downloadTaskMap.
 */
package com.example.module_video.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module_video.Constants;
import com.example.module.common.base.BaseApplication;
import com.sytanix.jz.R;
import com.sytanix.jz.adapter.NodeAdapter;
import com.sytanix.jz.db.CourseStateStore;
import com.sytanix.jz.db.NodeProgressStore;
import com.example.module_video.db.NodeSaveDao;
import com.example.module_video.db.NstdcProgressDao;
import com.sytanix.jz.db.DownloadDao;
import com.sytanix.jz.db.HistoryStore;
import com.example.module_video.callback.ChnnelCallBack;
import com.sytanix.jz.listener.VideoCompleteListener;
import com.example.module_video.bean.CourseInfo;
import com.example.module_video.bean.NodeBean;
import com.example.module.common.bean.User;
import com.example.module.common.http.PendingRequest;
import com.sytanix.jz.download.DownloadTask;
import com.sytanix.jz.download.DownloadManager;
import com.sytanix.jz.presenter.EvaluatePresenter;
import com.example.module_video.presenter.PlayVideoPresenter;
import com.sytanix.jz.util.FileUtil;
import com.example.module.main.Login.view.LoginActivity;
import com.example.module.common.utils.NetworkStatus;
import com.example.module_video.utils.ToastUtil;
import com.sytanix.jz.widget.DownloadProgressButton;
import com.sytanix.jz.widget.MyRatingBar;
import com.sytanix.jz.widget.VideoControlView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 播放课程界面
 */
@Route(path = "/video/PlayVideoActivity")
public class PlayVideoActivity extends Activity implements View.OnClickListener , ChnnelCallBack.CourseDetailCallBack {

    /**
     * Prefix put in front of a video path that has no http scheme, when playing and when
     * downloading, so relative paths from the server become full URLs.
     */
    private String defaultBaseUrl = "http://test10.courses.example";
    private CourseInfo courseInfo = null;
    /**
     * Starts as an empty NodeBean, not null. The item click handler only plays when this already
     * has a node id, so playCourse assigns it before simulating the first click.
     */
    private NodeBean currentNode = new NodeBean();
    /**
     * Set by playCourse just before its simulated click so that clicking the node already held in
     * currentNode plays it instead of showing the "already playing" toast; the click handler sets
     * it back to false.
     */
    private boolean suppressDuplicateCheck = false;
    private VideoControlView videoView;
    /**
     * Portrait height of the video view, measured at the first switch to landscape; 0 means not
     * measured yet. It is handed to setNormalScreen when returning to portrait.
     */
    private int savedVideoHeight = 0;

    /**
     * Taken from the COURSE_ID or CourseId extra, or from courseInfo when both are empty;
     * EvaluatePresenter receives it in bindViews and GetCourseDetail in initData.
     */
    private String courseId;
    private LinearLayout detailColumn;
    private LinearLayout nodeviewColumn;
    private LinearLayout commentColumn;
    private TextView commentTab;
    private TextView nodeTab;
    private TextView detailTab;
    private LinearLayout nodeListLayout;
    private LinearLayout evaluateLayout;
    private ImageView cursorDetail;
    private ImageView cursorNode;
    private ImageView cursorComment;
    private ScrollView detailScrollView;
    //展示控件
    private TextView courseNameView;
    private MyRatingBar ratingBar;
    private TextView scoreView;
    private TextView countView;
    private TextView teacherView;
    private TextView classifyView;
    private TextView creditView;
    private TextView durationView;
    private TextView progressView;
    private TextView descriptionView;
    private NodeAdapter nodeAdapter;
    private ListView nodeListView;

    private DownloadProgressButton downloadButton;

    /**
     * Adapter position of the playing node, -1 while none is chosen; the completion dialog steps
     * it forward and onPause posts it with the study data.
     */
    private int currentNodeIndex = -1;
    /**
     * NODEPOSITION extra, -1 when absent. When set, playCourse plays that node directly, offline
     * start plays without fetching detail, and downloadCourse refuses to run offline.
     */
    private int initialNodePosition = -1;

    /**
     * Replaced by the node list of the fetched course detail, or by the node list inside the
     * Intent's courseInfo when offline.
     */
    private List<NodeBean> nodeList = new ArrayList<>();

    //课程相关服务
    private PlayVideoPresenter courseService;

    /**
     * True while the comment tab is shown; after rotating back to portrait it keeps the download
     * button hidden.
     */
    private boolean commentMode = false;

    /** 该提示对话框显示的时候 不执行相关生命周期函数*/
    boolean showingNextDialog = false;

    /**
     * Course-level position in milliseconds for Mp4 courses, keyed by course id; playCourse and
     * onResume read it, and onResume treats -1 as no record.
     */
    private NstdcProgressDao playPositionStore;
    /**
     * Per-node position in milliseconds keyed by course id and node id; every reader here treats
     * -1 as no record and writes by update when a record exists and insert otherwise.
     */
    private NodeProgressStore nodeProgressStore;
    /**
     * Used offline to look up the node position last stored for a course, with -1 when none.
     */
    private NodeSaveDao courseProgressStore;
    private CourseStateStore courseStateStore;
    private DownloadDao downloadDao;
    private HistoryStore historyStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is shown, so the screen does not sleep
        // during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_play_video);
        // May be null when the launcher passes no "info" extra; onPause and onResume check for
        // that, but the id fallback below needs it.
        courseInfo = (CourseInfo) getIntent().getSerializableExtra("info");
        Log.d("playvideo",String.valueOf(courseInfo));
        initialNodePosition = getIntent().getIntExtra("NODEPOSITION", -1);
        // COURSE_ID is read as a CharSequence and turned into a String; without it the plain
        // CourseId string extra is used. If both are empty, the id must come from the "info"
        // extra.
        courseId = getIntent().hasExtra("COURSE_ID") ? String.valueOf(getIntent().getCharSequenceExtra("COURSE_ID")) : getIntent().getStringExtra("CourseId");
        if (TextUtils.isEmpty(courseId)) {
            courseId = courseInfo.getCourseId();
        }
        // bindViews must run before initData, which attaches the adapter and listener to
        // nodeListView; courseId must already be resolved because bindViews passes it to
        // EvaluatePresenter.
        bindViews();
        initData();
    }

    private void bindViews() {
        videoView = (VideoControlView) findViewById(R.id.common_videoView);
        detailColumn = (LinearLayout) findViewById(R.id.detail_column);
        nodeviewColumn = (LinearLayout) findViewById(R.id.nodeview_column);
        commentColumn = (LinearLayout) findViewById(R.id.comment_column);
        commentTab = (TextView) findViewById(R.id.comment_column_tx);
        nodeTab = (TextView) findViewById(R.id.nodeview_column_tx);
        detailTab = (TextView) findViewById(R.id.detail_column_tx);

        cursorDetail = (ImageView) findViewById(R.id.cursor1);
        cursorNode = (ImageView) findViewById(R.id.cursor2);
        cursorComment = (ImageView) findViewById(R.id.cursor3);
        detailScrollView = (ScrollView) findViewById(R.id.layout_detail);
        nodeListLayout = (LinearLayout) findViewById(R.id.layout_nodelv);
        evaluateLayout = (LinearLayout) findViewById(R.id.layout_evaluate);

        //展示控件
        courseNameView = (TextView) findViewById(R.id.courseName);
        ratingBar = (MyRatingBar) findViewById(R.id.course_RatingBar);
        scoreView = (TextView) findViewById(R.id.course_score);
        countView = (TextView) findViewById(R.id.course_count);

        teacherView = (TextView) findViewById(R.id.teacher);
        classifyView = (TextView) findViewById(R.id.Course_classify);
        creditView = (TextView) findViewById(R.id.course_credit);
        durationView = (TextView) findViewById(R.id.Course_Duration);
        progressView = (TextView) findViewById(R.id.course_progress);
        descriptionView = (TextView) findViewById(R.id.course_description);

        downloadButton = (DownloadProgressButton) findViewById(R.id.course_down);
        // Initial label only; onCourseDetail replaces state and text once the stored download
        // record is known.
        downloadButton.setCurrentText("点击下载");
        downloadButton.setShowBorder(true);

        nodeListView = (ListView) findViewById(R.id.node_list);
        //评论
        new EvaluatePresenter(this,findViewById(R.id.layout_evaluate),courseId);
        detailColumn.setOnClickListener(this);
        nodeviewColumn.setOnClickListener(this);
        commentColumn.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

    private void initData() {
        downloadDao = new DownloadDao();
        historyStore = new HistoryStore();
        playPositionStore = new NstdcProgressDao();
        nodeProgressStore = new NodeProgressStore();
        courseProgressStore = new NodeSaveDao();
        courseStateStore = new CourseStateStore();
        // The activity serves both as context and as the CourseDetailCallBack that receives
        // onCourseDetail; the two progress stores are shared with the presenter.
        courseService = new PlayVideoPresenter(this, this,
                playPositionStore, courseProgressStore);

        nodeAdapter = new NodeAdapter(this);
        nodeListView.setAdapter(nodeAdapter);
        nodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //显示loading
                videoView.loadingView.setVisibility(View.VISIBLE);
                //同一节点点击多次的情况 校验相关属性
                if (!TextUtils.isEmpty(currentNode.getNodeId())) {
                    // Clicking the node that is already playing, with no pending suppression, only
                    // shows the toast; playback and the loading indicator made visible above are
                    // left as they are.
                    if (currentNode.getNodeId().equals(nodeAdapter.getNode(position).getNodeId()) && !suppressDuplicateCheck) {
                        ToastUtil.show("该课程已经在播放了！");
                    } else {
                        //重置屏蔽播放开关
                        suppressDuplicateCheck = false;
                        //保存上一个节点的进度
                        if (!currentNode.getNodeId().equals(nodeAdapter.getNode(position).getNodeId())) {
                            // Only when moving to a different node is the old node's position
                            // saved. The position is read here, before playNode switches the video
                            // path, and written on a ProgressSaveThread off the UI thread.
                            Log.d("nodeid", currentNode.getNodeId() + "--get" + nodeAdapter.getNode(position).getNodeId());
                            int progress = videoView.videoPlayer.getCurrentPosition();
                            new ProgressSaveThread(courseInfo.getCourseId(),currentNode,progress).start();
                        }
                        // Order matters: the index and adapter selection are updated, then
                        // currentNode is replaced, and only then does playNode read the new node's
                        // saved progress.
                        currentNodeIndex = position;
                        //改变播放节点的状态
                        nodeAdapter.setSelectedPosition(position);
                        currentNode = nodeAdapter.getNode(position);
                        playNode(courseInfo.getCourseName(), currentNode);

                        //需求播放状态  每个节点 課程id
                        videoView.setPlayInfo(courseInfo, courseService, courseInfo.getCourseType(), currentNode.getNodeName(),
                                currentNode.getNodeId(), currentNode);
                    }
                }
            }
        });

        // Registers the completion handler before any playback can start.
        setupVideoListener();

        //启动服务监听被禁用
        if (NetworkStatus.getNetWorkStatus(this) > 0
                && User.getInstance().getUsername() != null) {
            (offlineWatcher = new OfflineWatcher(this)).start();
        }

        // Online, playback waits for onCourseDetail. Offline, the Intent's courseInfo is played
        // only when a NODEPOSITION was passed; otherwise only a failure toast is shown.
        if (NetworkStatus.getNetWorkStatus(this) > 0) {
            courseService.GetCourseDetail(courseId);
        } else {
            //如果设有网络且在已下载列表
            if (initialNodePosition != -1) {
                playCourse(courseInfo);
            }else {
                ToastUtil.show("网络连接失败.");
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Each tab case sets commentMode, colours its own tab with the primary colour and the
        // other two black, and shows one panel with its cursor while hiding the others; only the
        // comment tab hides the download button.
        switch (v.getId()) {
            case R.id.detail_column:
                commentMode = false;
                detailTab.setTextColor(getResources().getColor(R.color
                        .colorPrimary));
                commentTab.setTextColor(getResources().getColor(R.color
                        .black));
                nodeTab.setTextColor(getResources().getColor(R.color
                        .black));

                detailScrollView.setVisibility(View.VISIBLE);
                nodeListLayout.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
                cursorDetail.setVisibility(View.VISIBLE);
                cursorNode.setVisibility(View.GONE);
                cursorComment.setVisibility(View.GONE);

                downloadButton.setVisibility(View.VISIBLE);
                break;
            case R.id.nodeview_column:
                commentMode = false;
                nodeTab.setTextColor(getResources().getColor(R.color
                        .colorPrimary));
                commentTab.setTextColor(getResources().getColor(R.color
                        .black));
                detailTab.setTextColor(getResources().getColor(R.color
                        .black));
                nodeListLayout.setVisibility(View.VISIBLE);
                detailScrollView.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.GONE);
                cursorDetail.setVisibility(View.GONE);
                cursorComment.setVisibility(View.GONE);
                cursorNode.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.VISIBLE);
                break;
            case R.id.comment_column:
                commentMode = true;
                commentTab.setTextColor(getResources().getColor(R.color
                        .colorPrimary));
                nodeTab.setTextColor(getResources().getColor(R.color
                        .black));
                detailTab.setTextColor(getResources().getColor(R.color
                        .black));
                evaluateLayout.setVisibility(View.VISIBLE);
                detailScrollView.setVisibility(View.GONE);
                nodeListLayout.setVisibility(View.GONE);
                cursorDetail.setVisibility(View.GONE);
                cursorComment.setVisibility(View.VISIBLE);
                cursorNode.setVisibility(View.GONE);

                downloadButton.setVisibility(View.GONE);
                break;
            case R.id.course_down:
                downloadCourse();
                break;
        }
    }

    /**
     * 播放课程
     */
    public void playCourse(CourseInfo info) {
        // The Mp4 branch looks for a downloaded copy at downrootPath + name/name.ext; for example,
        // a course named Java whose URL yields the extension mp4 is looked for at downrootPath +
        // "Java/Java.mp4". Otherwise it streams the online URL.
        if ("Mp4".equals(info.getCourseType())) {
            //MP4课程
            String extensionName = FileUtil.getInstance().getExtension(info.getOnlineUrl());
            //拼接 Mp4 播放路径
            String courseFilePath = Constants.downrootPath
                    + info.getCourseName() + "/" +
                    info.getCourseName() + "." + extensionName;
            if (FileUtil.getInstance().exists(courseFilePath)) {
                videoView.setVideoPath(courseFilePath);
            } else {
                if (info.getOnlineUrl().startsWith("http")) {
                    videoView.setVideoPath(info.getOnlineUrl());
                } else {
                    videoView.setVideoPath(defaultBaseUrl + info.getOnlineUrl());
                }
            }
            // Local position in milliseconds; onResume treats -1 as no record.
            int progress = playPositionStore
                    .findProgress(info.getCourseId());
            // The server's lastLocation is in seconds and is turned into milliseconds, then the
            // larger of it and the local value wins. Example: lastLocation "90" gives 90000; a
            // local 120000 makes the seek 120000. With an empty lastLocation and a local -1, 0 is
            // not less than or equal to -1, so the seek stays 0.
            int mp4Location = 0;
            if (!TextUtils.isEmpty(info.getLastLocation())
            && !("").equals(info.getLastLocation()))
                mp4Location = Integer.parseInt(info.getLastLocation()) * 1000;
            //让本地记录和服务器的比较
            if(mp4Location <= progress){
                mp4Location = progress;
            }
            Log.e("单视频续播","progress"+progress+"--mp4Location"+mp4Location);
            videoView.videoPlayer.seekTo(mp4Location);
            // Seeking is only allowed once the browse score contains the text "100"; otherwise the
            // viewer cannot jump ahead.
            if (info.getBrowseScore() != null && info.getBrowseScore().contains("100")) {
                videoView.seekBar.setEnabled(true);
            } else {
                videoView.seekBar.setEnabled(false);
            }
            // A single-file course has no node, so null is passed and the course id fills the node
            // id argument.
            videoView.setPlayInfo(info, courseService,
                    info.getCourseType(), info.getCourseName(),
                    info.getCourseId() + "", null);
        } else if ("JYAicc".equals(info.getCourseType())) {
            //无网情况
            if (NetworkStatus.getNetWorkStatus(this) < 0) {
                //刷新列表从本地获取nodelist
                nodeList = info.getNodeList();
                nodeAdapter.setNodeList(nodeList);
                //如果不为幕后加载  直接播放这个节点
                if (initialNodePosition != -1) {
                    // initialNodePosition is used as an index straight away, so it must lie inside
                    // the node list.
                    currentNode = nodeList.get(initialNodePosition);
                    currentNodeIndex = initialNodePosition;
                } else {
                    int nodePosition = courseProgressStore.
                            getNodePosition(info.getCourseId());
                    // getNodePosition returns -1 when no course progress is stored. In that case
                    // the first node is chosen below.
                    if (nodePosition != -1) {
                        currentNode = nodeList.get(nodePosition);
                        currentNodeIndex = nodePosition;
                    }
                }
            } else {
                // Online, nodeList was already filled by onCourseDetail before this runs; an empty
                // list skips the loop and leaves currentNodeIndex unchanged.
                if (initialNodePosition == -1) {
                    // When lastNodeId is null, the first node is chosen. When lastNodeId matches
                    // no node, the first node is chosen below.
                    for (int j = 0; j < nodeList.size(); j++) {
                        if (info.getLastNodeId() == null) {
                            currentNode = nodeList.get(0);
                            currentNodeIndex = 0;
                            break;
                        }
                        if (info.getLastNodeId().equals(nodeList.get(j).getNodeId())) {
                            //如果是首次播放 播放课程列表第一个
                            currentNode = nodeList.get(j);
                            currentNodeIndex = j;
                            break;
                        }
                    }
                } else {
                    //已完成的选择节点信息赋值
                    currentNode = nodeList.get(initialNodePosition);
                    currentNodeIndex = initialNodePosition;
                }
                Log.d("onCourseDetail", currentNode.toString() + "nodePosition" + currentNodeIndex);
            }
            //没有选中节点时播放第一个节点
            if (currentNodeIndex == -1 && nodeList.size() > 0) {
                // Reached offline when no position is stored, or online when lastNodeId matches no
                // node.
                currentNode = nodeList.get(0);
                currentNodeIndex = 0;
            }
            //播放上次的节点
            suppressDuplicateCheck = true;
            // getChildAt takes an index among visible rows, not an adapter position, so the view
            // passed may be null or a different row. The handler only uses the position. If
            // currentNodeIndex is still -1 (no nodes), performItemClick is called with -1.
            nodeListView.performItemClick(nodeListView.getChildAt(currentNodeIndex),
            currentNodeIndex,nodeListView.getItemIdAtPosition(currentNodeIndex));
        } else {
            // Any course type other than "Mp4" and "JYAicc" plays nothing.
            ToastUtil.show("视频类型不正确");
        }
    }

    /**
     * 课程信息
     */
    @Override
    public void onCourseDetail(CourseInfo courseInfo) {
        if(courseInfo != null){
            this.courseInfo = courseInfo;

            // avgScore must be numeric text, because Float.parseFloat throws on null or unparsable
            // input before the rest of the panel is filled.
            float avgScore = Float.parseFloat(courseInfo.getAvgScore());
            scoreView.setText(courseInfo.getAvgScore()+"");
            ratingBar.setStar(avgScore);

            classifyView.setText(courseInfo.getChannelName());
            descriptionView.setText(courseInfo.getDescription());
            courseNameView.setText(courseInfo.getCourseName());
            teacherView.setText("讲师: " + courseInfo.getTeacherName());
            // Credits always show one decimal: "2" becomes "2.0分", while "2.5" stays "2.5分".
            if(this.courseInfo.getCredit().contains(".")){
                creditView.setText(courseInfo.getCredit() + "分");
            }else {
                creditView.setText(courseInfo.getCredit() + ".0分");
            }
            durationView.setText(courseInfo.getDuration()+ "分钟");
            progressView.setText(courseInfo.getBrowseScore());

            videoView.titleView.setText(courseInfo.getCourseName());

            if(courseInfo == null || TextUtils.isEmpty(courseInfo.getCourseId()) || TextUtils.isEmpty(courseInfo.getCourseName())){
                downloadButton.setState(0);
                downloadButton.setCurrentText("点击下载");
            }else {
                // No stored download record means a fresh button. Otherwise, state 0 resets it,
                // state 2 shows the current percent with "继续", and state 4 maps to button state 3
                // "下载完成"; state 1 matches none of these, so the initial text remains.
                if(downloadDao.findCourse(courseInfo.getCourseId()) == null){
                    downloadButton.setState(0);
                    downloadButton.setCurrentText("点击下载");
                }else {
                    int downloadState = getDownloadState();
                    int downloadPercent = getDownloadPercent();
                    Log.d("downlaodProgress",downloadPercent+"downLoadStatus"+downloadState);
                    if (downloadState == 0) {
                        downloadButton.setState(0);
                        downloadButton.setCurrentText("点击下载");
                    }
                    if (downloadState == 2) {
                        downloadButton.setState(2);
                        downloadButton.setProgress(downloadPercent);
                        downloadButton.setCurrentText("继续");
                    }
                    if (downloadState == 4) {
                        downloadButton.setState(3);
                        downloadButton.setCurrentText("下载完成");
                    }
                }
            }

        }else {
            ToastUtil.show("获取课程信息失败");
        }

        // Mp4 courses hide the node tab. JYAicc courses load nodeList into the adapter here, which
        // the online branch of playCourse depends on when it picks the node.
        if(courseInfo != null && "Mp4".equals(courseInfo.getCourseType())){
            nodeviewColumn.setVisibility(View.GONE);
        } else if(courseInfo != null && "JYAicc".equals(courseInfo.getCourseType())) {
            nodeList = courseInfo.getNodeList();
            nodeAdapter.setNodeList(nodeList);
        }

        // Any positive status other than 2 shows the mobile-data dialog, and playback waits for
        // the user's choice. Every other status plays right away.
        if (NetworkStatus.getNetWorkStatus(this) > 0
                && NetworkStatus.getNetWorkStatus(this) != 2) {
            showMobileDataWarning(PlayVideoActivity.this);
        } else {
            playCourse(courseInfo);
        }
    }

    public void setupVideoListener() {
        videoView.setVideoCompelteListener(new VideoCompleteListener() {
            @Override
            public void onComplete() {
                // For a node course, completion marks the node "C" in memory, so the list redraws
                // it as finished and playNode will start it from 0 with seeking allowed.
                if("JYAicc".equals(courseInfo.getCourseType())){
                    if (currentNode != null) {
                        currentNode.setStatus("C");
                        nodeAdapter.notifyDataSetChanged();
                    }
                    // Set before the dialog so onResume does not seek and restart the finished
                    // video while the dialog is up; it is cleared when the user confirms.
                    showingNextDialog = true;
                    new AlertDialog.Builder(PlayVideoActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("播放下一章节")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showingNextDialog = false;
                                    // Advances only when a next row exists. Example: with 5 nodes
                                    // at index 4, 5 is not less than 5, so nothing more plays. The
                                    // simulated click reaches a different node, so the duplicate
                                    // check passes and the finished node's position is saved.
                                    if(currentNodeIndex != -1 && (currentNodeIndex+1) < nodeAdapter.getCount()){
                                        currentNodeIndex++;
                                        videoView.loadingView.setVisibility(View.VISIBLE);
                                        Toast.makeText(PlayVideoActivity.this,"正在准备下一个章节",Toast.LENGTH_SHORT).show();
                                        nodeListView.performItemClick(nodeListView.getChildAt(currentNodeIndex),
                                                currentNodeIndex,nodeListView.getItemIdAtPosition(currentNodeIndex));

                                        videoView.updatePlayState();
                                    }
                                }
                            })
                            .show();
                }
                // A finished single-file course shows 100% and unlocks seeking at once.
                if("Mp4".equals(courseInfo.getCourseType())){
                    progressView.setText("100%");
                    videoView.seekBar.setEnabled(true);
                }
            }
        });
    }

    /**
     * 监听横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            // The height is taken only once, on the first switch to landscape and before
            // setFullScreen; measuring later would pick up the full-screen size.
            if (savedVideoHeight == 0) {
                //获取视频的原始高度  没其宽度参数
                savedVideoHeight = videoView.getMeasuredHeight();
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoView.setFullScreen();
            downloadButton.setVisibility(View.GONE);
        }else {
            // Leaves full screen and restores the saved portrait height, showing the download
            // button again unless the comment tab is open.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoView.setNormalScreen(savedVideoHeight);
            if (commentMode) {
                downloadButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login watcher stops at pause; on return a new one takes over (the old one ends at
        // its next check). isActive is set first, or the new watcher may find it still false,
        // stop at once and take that for a logout.
        boolean restartWatcher = !isActive && offlineWatcher != null;
        isActive = true;
        if (restartWatcher) (offlineWatcher = new OfflineWatcher(this)).start();
        // While the next-node dialog is up, nothing is seeked or started, so the finished node is
        // not replayed behind the dialog.
        if(showingNextDialog) return;
        int progress = 0;
        // Resumes from the stored position, course-level for Mp4 and per node for JYAicc, with a
        // missing record (-1) giving 0. Playback is started below even when no branch matched.
        if (courseInfo != null && "Mp4".equals(courseInfo.getCourseType())) {
            progress = playPositionStore.findProgress(courseInfo.getCourseId());
            if (progress == -1) {
                progress = 0;
            }
            videoView.seekTo(progress);
        } else if (courseInfo != null && "JYAicc".equals(courseInfo.getCourseType())
                && currentNode != null && currentNode.getNodeId() != null) {
            progress = nodeProgressStore.getProgress(courseInfo.getCourseId(),
                    currentNode.getNodeId());
            if (progress == -1) {
                progress = 0;
            }
            videoView.seekTo(progress);
        }
        videoView.videoPlayer.start();
        videoView.updatePlayState();
    }

    /**
     * Volatile because the watcher thread reads it in its loop, while the UI thread writes it in
     * onPause, onResume and onDestroy.
     */
    private volatile boolean isActive= true;
    /** The current login watcher; an earlier one ends at its next check. */
    private volatile OfflineWatcher offlineWatcher;
    @Override
    protected void onPause() {
        super.onPause();
        // Cleared first so the watcher thread stops at its next check, even when this returns
        // early because there is no course.
        isActive = false;
        if(courseInfo == null) return;
        videoView.videoPlayer.pause();
        // Progress is only stored and reported for a signed-in user.
        if (!TextUtils.isEmpty(User.getInstance().getUsername())) {
            int progress = videoView.videoPlayer.getCurrentPosition();
            // Only when the adapter holds nodes is the current node's position upserted and
            // posted. Unlike ProgressSaveThread, this overwrites the stored value even when the
            // new position is smaller.
            if(nodeAdapter.getNodeList() != null
                    && nodeAdapter.getNodeList().size() > 0) {
                int savedProgress = nodeProgressStore.getProgress(
                        courseInfo.getCourseId(), currentNode.getNodeId());
                if (savedProgress != -1)
                    nodeProgressStore.updateProgress(courseInfo.getCourseId()
                            , currentNode.getNodeId(), progress);
                else nodeProgressStore.insertProgress(User.getInstance().getUsername(),
                        courseInfo.getCourseId(), currentNode.getNodeId(), progress);

                courseService.postUserStudyData(courseInfo.getCourseId(),
                        currentNode, progress, currentNodeIndex);
            }

            // The position in milliseconds is formatted as HH:mm:ss. Subtracting the default
            // zone's raw offset cancels the local-time shift SimpleDateFormat applies, and the
            // colons are then removed. Example: 3725000 ms gives "01:02:05" and then "010205"; HH
            // wraps after 24 hours.
            if ("Mp4".equals(courseInfo.getCourseType())) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                String value = format.format(progress - TimeZone.getDefault().getRawOffset());
                String uptime = value.replace(":", "").replace(" ", "");
                Log.d("uptime", "ms==" + progress
                        + " hms==" + value + "uptime==" + uptime);
                courseService.uploadTimeNode(uptime,
                        courseInfo.getCourseId(), progress);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the watcher loop at its next check before the player is released.
        isActive = false;
        videoView.videoPlayer.release();
    }

    /**
     * 下载当前课程
     */
    private void downloadCourse() {
        //判断视频链接是否为空
        if (courseInfo != null && courseInfo.getOnlineUrl() != null
                && !courseInfo.getOnlineUrl().equals("")) {
            // A course opened at a given node can only be downloaded with a network connection.
            if(initialNodePosition != -1){
                if(NetworkStatus.getNetWorkStatus(this) < 0){
                    ToastUtil.show("网络连接失败.");
                    return;
                }
            }
            // Both branches check for the completed state first, so a finished course is never
            // queued again.
            int downloadState = getDownloadState();
            if (downloadState == 4) {
                ToastUtil.show("已经下载完成!");
                return;
            }
            if ("Mp4".equals(courseInfo.getCourseType())) {
                String extensionName = FileUtil.getInstance().getExtension(courseInfo.getOnlineUrl());
                String downloadNode;
                if (courseInfo.getOnlineUrl().startsWith("http")) {
                    downloadNode = courseInfo.getOnlineUrl();
                } else {
                    downloadNode = defaultBaseUrl + courseInfo.getOnlineUrl();
                }
                DownloadTask downloadTask;
                //下载队列中没有当前下载信息
                if (downloadDao.findCourse(courseInfo.getCourseId()) == null) {
                    ArrayList<DownloadTask> downloadTasks = new ArrayList<>();
                    downloadTask = new DownloadTask(courseInfo.getCourseName(),
                            null, downloadNode);
                    downloadTask.setState(2);
                    //添加该课程到下载列表
                    DownloadManager.getInstance().start(downloadTask);
                    courseInfo.setExtensionName(extensionName);
                    downloadTasks.add(downloadTask);
                    ToastUtil.show("正在下载.....");
                    downloadDao.addCourse(User.getInstance().getUsername(),
                            courseInfo.getCourseId(), courseInfo, downloadTasks);
                } else {
                    downloadTask = BaseApplication.downloadTaskMap.
                            get(courseInfo.getCourseName() + courseInfo.getCourseName());
                    if (downloadTask != null) {
                        // A live task in state 1 is paused; any other state is started again, so
                        // the button toggles between pausing and resuming.
                        if (downloadTask.getState() == 1) {
                            DownloadManager.getInstance().pause(downloadTask);
                            downloadButton.setCurrentText("继续");
                            ToastUtil.show("暂停下载");
                        } else {
                            DownloadManager.getInstance().start(downloadTask);
                            ToastUtil.show("继续下载");
                        }
                    } else {
                        // A stored record without a live task, for example after the map lost it,
                        // gets a new task; the existing record is left as it is.
                        downloadTask = new DownloadTask(courseInfo.getCourseName(),
                                null, downloadNode);
                        downloadTask.setState(2);
                        DownloadManager.getInstance().start(downloadTask);
                    }
                }
            } else if ("JYAicc".equals(courseInfo.getCourseType())) {
                // The node list is attached so the stored record carries it; the whole course uses
                // the extension of the first node's mp4 URL.
                courseInfo.setNodeList(nodeList);
                //有章节时才下载
                if (nodeList.size() > 0) {
                    String extensionName = FileUtil.getInstance().
                            getExtension(nodeList.get(0).getMp4());
                    courseInfo.setExtensionName(extensionName);

                    // While any node is downloading, a click pauses every stored task of the
                    // course. Otherwise one new task per node is created and started, and a record
                    // is added only if none exists.
                    if (downloadState == 1) {
                        ToastUtil.show("暂停");
                        List<DownloadTask> downloadTasks = downloadDao.
                                getTasks(courseInfo.getCourseId());
                        if (downloadTasks != null) {
                            for (int i = 0; i < downloadTasks.size(); i++) {
                                DownloadManager.getInstance().
                                        pause(downloadTasks.get(i));
                            }
                            downloadButton.setCurrentText("继续");
                            downloadButton.postInvalidate();
                        }
                    } else {
                        ToastUtil.show("正在下载.....");
                        ArrayList<DownloadTask> downloadTasks = new ArrayList<>();
                        for (int i = 0; i < nodeList.size(); i++) {
                            DownloadTask downloadTask;

                            NodeBean nodeBean = nodeList.get(i);
                            String downloadNode = null;
                            if(nodeBean.getMp4().startsWith("http")){
                                downloadNode =  nodeBean.getMp4();
                            } else {
                                downloadNode = defaultBaseUrl+ nodeBean.getMp4();
                            }
                            downloadTask = new DownloadTask(courseInfo.getCourseName(),
                                    nodeBean, downloadNode);
                            downloadTask.setState(2);
                            downloadTasks.add(downloadTask);
                            DownloadManager.getInstance().start(downloadTask);
                        }
                        if (downloadDao.findCourse(courseInfo.getCourseId()) == null) {
                            downloadDao.addCourse(User.getInstance().getUsername(),
                                    courseInfo.getCourseId(), courseInfo, downloadTasks);
                        }
                    }
                }
            } else {
                ToastUtil.show("视频类型不正确");
            }
        } else {
            ToastUtil.show("下载链接异常");
        }
    }

    /**
     * Background poller of login status; isActive together with offlineWatcher == this makes only
     * the newest watcher of an active screen keep running.
     */
    class OfflineWatcher extends Thread {

        private Context context;
        private Handler handler;

        public  OfflineWatcher(Context context) {
            this.context = context;
            // The Handler binds to the looper of the constructing thread; watchers are created
            // from initData and onResume on the UI thread, so the posted runnable runs there.
            handler = new Handler();
        }

        @Override
        public void run() {
            // Calls the presenter's login check from this background thread and waits 30 seconds
            // between checks; a body of "offline" ends the loop. An interrupt is logged and the
            // loop continues.
            while (isActive && offlineWatcher == this) {
                try {
                    String body = courseService.CheckLoginStatus();
                    if (body != null && "offline".equals(body)) break;
                    Thread.sleep(30000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The post is also reached when the loop ends because the activity went inactive or a
            // newer watcher took over. The check then skips the dialog.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-checked on the UI thread. On a real logout, onPause saves the position
                    // and pauses the video before the dialog is shown.
                    if(isActive && offlineWatcher == OfflineWatcher.this) {
                        PlayVideoActivity.this.onPause();
                        showOfflineDialog();
                    }else {
                        Log.i("PlayVideoActivity","one Thread is stoped");
                    }
                }
            });
        }
    }

    public void showOfflineDialog() {
        // The player is released first, so the video cannot resume behind the dialog.
        videoView.videoPlayer.release();
        final AlertDialog dialog = new AlertDialog.Builder(
                PlayVideoActivity.this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // The dialog's layout is replaced after show(), because AlertDialog installs its own
        // content when it is first shown.
        window.setContentView(R.layout.dialog_401);
        Button button = (Button) window
                .findViewById(R.id.btn_confim);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Every pending request in requestMap is cancelled before the user is reset
                // and sent to login.
                for (PendingRequest task : BaseApplication.requestMap.values()) {
                    if (task != null)
                        task.cancel();
                }

                // The user is reset before login starts, and this screen finishes, so going back
                // does not return to it.
                Intent loginIntent = new Intent(PlayVideoActivity.this, LoginActivity.class);
                User.getInstance().reset();
                loginIntent.putExtra("NeedCallback", true);
                PlayVideoActivity.this.startActivity(loginIntent);
                finish();
            }
        });
    }

    /**
     * 视频播放流量警告
     */
    public void showMobileDataWarning(Context context) {
        // The dialog cannot be cancelled. Continuing calls playCourse; declining leaves the detail
        // page shown with nothing playing.
        new AlertDialog.Builder(context)
                .setTitle("警告")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("目前网络状态为:数据流量，是否继续播放视频?")
                .setCancelable(false)
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playCourse(courseInfo);
                        dialog.dismiss();
                    }
                }).setNegativeButton("暂不播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .show();
    }

    @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击手机上的返回键，返回上一层
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                finish();
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the position of the node being left while the UI switches to the new one; node and
     * position are captured in the constructor because currentNode changes right after start.
     */
    private class ProgressSaveThread extends Thread {
        String courseId;
        NodeBean node;
        int position;

        public ProgressSaveThread(String courseId, NodeBean node, int position) {
            this.courseId = courseId;
            this.node = node;
            this.position = position;
        }

        @Override
        public void run() {
            // The stored value only moves forward. Example: stored 80000 and position 50000 keeps
            // 80000. A missing record (-1) inserts the raw position, and the server always
            // receives the raw position.
            int progressDB = nodeProgressStore.getProgress(
                    courseInfo.getCourseId(), node.getNodeId());
            int progress = position;
            if (progressDB != -1) {
                if (progressDB > position)
                    progress = progressDB;
                nodeProgressStore.updateProgress(
                        courseInfo.getCourseId(),
                        node.getNodeId(), progress);
            } else {
                nodeProgressStore.insertProgress(
                        User.getInstance().getUsername(),
                        courseInfo.getCourseId(),
                        node.getNodeId(), position);
            }
            // The index is this node's own, not currentNodeIndex, which is already the newly
            // clicked node's.
            courseService.postUserStudyData(courseId, node, position, nodeAdapter.getNodeList().indexOf(node));
        }
    }

    /**
     * 播放章节
     */
    private void playNode(String courseName,NodeBean currentNode) {

        // The extension for the local file is taken from the node's mp4 URL.
        String extensionName = FileUtil.getInstance().getExtension(
                currentNode.getMp4());
        // Node files live under Constants.downrootPath/courseName/nodeId.ext. The extension comes from the
        // node's mp4 URL.
        String nodeFilePath = Constants.downrootPath
                + courseName + "/" +
                currentNode.getNodeId() + "." + extensionName;
        //视频路径
        if (FileUtil.getInstance().exists(nodeFilePath)) {
            videoView.setVideoPath(nodeFilePath);
        } else {
            // Any path containing "http" is streamed as is; other paths get the default base
            // prefix.
            if(currentNode.getMp4().contains("http")){
                videoView.setVideoPath(currentNode.getMp4());
            }else {
                videoView.setVideoPath(defaultBaseUrl + currentNode.getMp4());
            }
        }
        //是否完成
        if (currentNode.getStatus().equals("C")) {
            videoView.seekTo(0);
            videoView.seekBar.setEnabled(true);
        } else {
            videoView.seekBar.setEnabled(false);
            int seekTime = 0;
            // The server time is in seconds, and the larger of it and the local milliseconds wins.
            // Example: "30" gives 30000, and a stored 45000 seeks to 45000; with an empty time and
            // no record (-1), 0 beats -1 and playback starts at 0.
            if (currentNode.getTime() != null && !currentNode.getTime().equals("")) {
                seekTime = Integer.parseInt(currentNode.getTime()) * 1000;
            }
            int nodeProgress = nodeProgressStore.getProgress(courseInfo.getCourseId(),
                    currentNode.getNodeId());
            int progress ;
            if (seekTime > nodeProgress ) {
                progress = seekTime;
            } else {
                progress = nodeProgress;
            }
            videoView.seekTo(progress);
            Log.e("node进度", "nodeProgress ? seekTime"+nodeProgress+"="+seekTime+"progress"+progress);
        }

    }

    /**
     * 获取下载状态的下载率转换成ui可识别的下载率
     */
    private int getDownloadPercent() {
        // Mp4 reads its single task by the courseName + courseName key. JYAicc averages every
        // stored task's live progress, counting tasks missing from the map as 0. Example: 4 tasks
        // at 100, 50, missing and 0 give 25 + 12.5 = 37.5, returned as 37.
        double progress = 0;
        if ("Mp4".equals(courseInfo.getCourseType())) {
            DownloadTask downloadTask = BaseApplication.downloadTaskMap.
                    get(courseInfo.getCourseName() + courseInfo.getCourseName());
            if (downloadTask != null)
                progress = downloadTask.getProgress();
        } else if ("JYAicc".equals(courseInfo.getCourseType())) {
            //获取当前课程所有下载节点
            List<DownloadTask> downloadTasks = downloadDao.
                    getTasks(courseInfo.getCourseId());
            float nodeProgressSum = 0.0F;
            for(int i = 0;i<downloadTasks.size();i++) {
                DownloadTask downloadTask = downloadTasks.get(i);
                //单节点的下载任务
                DownloadTask temp = BaseApplication.downloadTaskMap.get
                        (downloadTask.getCourseName()+ downloadTask.getName());
                if (temp != null) {
                    //整体进度就是n个节点所有进度/节点个数
                    nodeProgressSum += temp.getProgress() * 1.0F / downloadTasks.size();
                }
            }
            progress = nodeProgressSum;
            Log.d("多视频进度",progress+"");
        }
        return (int) progress;
    }

    /**
     * 获取任务的下载状态
     */
    private int getDownloadState() {
        // Returns 0, 1, 2 or 4. Mp4 returns its live task's state, or 0 without one. Any type
        // other than Mp4 and JYAicc falls through to 2.
        int downloadState = 0;

        if ("Mp4".equals(courseInfo.getCourseType())) {
            DownloadTask downloadTask = BaseApplication.downloadTaskMap.
                    get(courseInfo.getCourseName()
                            + courseInfo.getCourseName());
            downloadState = downloadTask == null ? 0 : downloadTask.getState();
        } else {
            if ("JYAicc".equals(courseInfo.getCourseType())) {
                //首先去下载列表查看是否存在此课程
                List<DownloadTask> downloadTasks = downloadDao.
                        getTasks(courseInfo.getCourseId());
                //课程状态由课程下所有章节的状态决定
                if (downloadTasks != null) {
                    // Each finished node adds 4, so the course counts as finished only when the
                    // sum equals 4 times the task count. Example: states 4, 4, 2 give 8 against
                    // 12, so 2 is returned. Any task missing from the map returns 0 at once, any
                    // running one returns 1, and an empty list falls through to 2.
                    int nodeProgressTotal = 0;
                    //有章节正在下载则课程状态为1
                    for (int i = 0; i < downloadTasks.size(); i++) {
                        DownloadTask downloadTask = downloadTasks.get(i);
                        //根据key来获取数据来更新进度条和状态
                        DownloadTask task = BaseApplication.downloadTaskMap.get(
                                downloadTask.getCourseName() + downloadTask.getName());
                        if (task == null) {
                            return downloadState;
                        }
                        int status = task.getState();
                        if (status == 1) {
                            return 1;
                        } else {
                            if (status == 4) {
                                nodeProgressTotal = nodeProgressTotal + 4;
                            }
                        }
                    }
                    //章节全部完成才能算课程下载完成
                    if (nodeProgressTotal != 0
                            && nodeProgressTotal == downloadTasks.size() * 4)
                        return 4;
                } else {
                    // Without stored tasks, an empty node list gives 0. The course counts as
                    // finished when the number of files with the course URL's extension in its
                    // folder equals the node count; otherwise 2 is returned.
                    if (nodeList.size() == 0) {
                        return downloadState;
                    }
                    String courseFolder = Constants.downrootPath
                            + "/" + courseInfo
                            .getCourseName();
                    String extensionName = FileUtil.getInstance().getExtension(
                            courseInfo.getOnlineUrl());
                    //课程全部下载完成
                    if (FileUtil.getInstance().countFiles(
                           courseFolder, extensionName) == nodeList.size()) {
                        return 4;
                    }
                }
            }
            downloadState = 2;
        }
        return downloadState;
    }
}

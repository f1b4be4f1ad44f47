/*
 * Shows a radar chart of the user's skills next to a list of recommended courses. onCreate first
 * builds and styles the views, then fires two independent async POST requests. The skill response
 * fills the chart through setData, and the course response fills the list adapter. Both requests
 * send the user's sign as an ASPXAUTH header and open the logout dialog when the response's Type
 * is "401". The swipe layout's spinner is switched on at start, and the first of these callbacks
 * to run switches it off: the course callbacks on success or failure, and the skill callback only
 * on success.
 */
package com.example.module_video.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.DialogShowUtils;
import com.example.module_video.Constants;
import com.example.module_video.R;
import com.example.module_video.adapter.IntellIgCourseAdapter;
import com.example.module_video.bean.CourseInfo;
import com.example.module_video.bean.UserSkill;
import com.example.module_video.widget.RadarMarkerView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/video/IntelligenceLearnActivity")
public class IntelligenceLearnActivity extends ChartBase {

    RecyclerView intelligenceRv;
    RelativeLayout backRat;
    IntellIgCourseAdapter intellIgCourseAdapter;
    SwipeRefreshLayout commentSrlt;

    private LinearLayoutManager mLinearLayoutManager;
    RelativeLayout moreRat;
    RelativeLayout contentRat;

    /**
     * Styled in initView, but it only gets data once setData runs after the skill response.
     */
    private RadarChart mChart;
    /**
     * Loaded in initView and applied to the axis labels, the legend and the data values.
     */
    protected Typeface mTfLight;
    private Typeface tf;
    /**
     * Kept as a field so setData can install its label formatter later; it is only set in
     * initView, so setData depends on initView having run.
     */
    XAxis xAxis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligence);

        // initView must come before loadDatas, because the request callbacks use commentSrlt, the
        // adapter and xAxis, which initView assigns.
        initView();
        loadDatas();
        initListener();
        initPullRefresh();
    }

    public void initView() {
        contentRat=findViewById(R.id.contentRat);
        intelligenceRv=findViewById(R.id.intelligenceRv);
        backRat=findViewById(R.id.intelligenceBackRat);
        mChart=findViewById(R.id.raderView);
        commentSrlt=findViewById(R.id.commentSrlt);
        moreRat=findViewById(R.id.moreRat);


        // The spinner shows while the first requests are pending; the request callbacks switch it
        // off.
        commentSrlt.setRefreshing(true);
        mLinearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        intelligenceRv.setItemAnimator(new DefaultItemAnimator());
        intelligenceRv.setLayoutManager(mLinearLayoutManager);
        intellIgCourseAdapter=new IntellIgCourseAdapter(this);
        intelligenceRv.setAdapter(intellIgCourseAdapter);

        mTfLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

        // The setBackgroundColor call a few lines below replaces this one, so the chart ends up
        // white.
        mChart.setBackgroundColor(Color.rgb(60, 65, 82));

        mChart.getDescription().setEnabled(false);

        MarkerView mv = new RadarMarkerView( this, R.layout.radar_markerview);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        // set background color
        mChart.setBackgroundColor(Color.WHITE);

        // set line width of the web
        mChart.setWebLineWidth(1.5f);
        mChart.setWebLineWidthInner(1f);
        mChart.setWebAlpha(100);

        mChart.setCameraDistance(2);

        // Runs a 1400 ms ease-in-out animation on both axes.
        mChart.animateXY(
                1400, 1400,
                Easing.EasingOption.EaseInOutQuad,
                Easing.EasingOption.EaseInOutQuad);

        // disable rotation of the chart by touch
        mChart.setRotationEnabled(false);

        xAxis = mChart.getXAxis();
        xAxis.setTypeface(mTfLight);
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setTextColor(Color.GRAY);

        YAxis yAxis = mChart.getYAxis();
        yAxis.setTypeface(mTfLight);
        // The value axis is fixed at 0–80 with hidden labels, so every value is drawn on that
        // scale whatever the data holds.
        yAxis.setLabelCount(6, false);
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(80f);
        yAxis.setDrawLabels(false);

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setDrawInside(false);
        l.setTypeface(mTfLight);
        l.setTextColor(Color.GRAY);
        l.setXEntrySpace(20f);
        l.setYEntrySpace(2f);
        l.setFormSize(15f);
        l.setMaxSizePercent(100f);
        l.setFormToTextSpace(2f);
    }

    /**
     * Both requests are asynchronous, so their callbacks may arrive in either order.
     */
    public void loadDatas(){
        getGetUserSkill();
        getCourseRequest();
    }

    public void initListener(){

        moreRat.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(IntelligenceLearnActivity.this,IntelligenceLearnMoreActivity.class);
                startActivity(intent);
            }
        });

        backRat.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Registering a listener makes the view clickable, so taps on it are consumed here and do
        // nothing.
        contentRat.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void initPullRefresh(){
        commentSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only the course list, half a second later; the chart is
                // not re-requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //过半秒响应
                        getCourseRequest();
                    }
                },500);//半秒
            }
        });

    }

    /**
     * 描述：请求
     * @return void
     */
    public void getCourseRequest(){

        // Declared final so the failure callback can log it.
        final String url= Constants.INTELLIGENCE;
        Map<String, String> map = new HashMap<>();
        // String concatenation turns a null sign into the text "null" instead of failing.
        map.put("ASPXAUTH", ""+ User.getInstance().getSign());
        //分页的话传递参数的说明
        Map<String, String> stringMap = new HashMap<>();
        // Always asks for the first page of 10 rows, so a refresh fetches that same page again.
        stringMap.put("page", "1");
        stringMap.put("Rows", "10");

        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(url)
                                .addHeads(map)
                                .addParams(stringMap)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                commentSrlt.setRefreshing(false);
                                String result = info.getRetDetail();
                                Log.e("Intelligence", result);
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");
                                // On a "401" it shows the logout dialog and returns before any
                                // parsing, so the list stays as it was.
                                if("401".equals(type)){
                                    DialogShowUtils.showLoginOutDialog(IntelligenceLearnActivity.this);
                                    return;
                                }
                                // getJSONObject and getJSONArray throw JSONException when Data or
                                // List is missing; onSuccess declares Exception, so the error
                                // leaves this callback unhandled here.
                                JSONObject dataObject=jsonObject.getJSONObject("Data");
                                JSONArray rows = dataObject.getJSONArray("List");
                                List<CourseInfo> courseInfos = JsonUitl.stringToList(rows.toString(), CourseInfo.class);
                                commentSrlt.setRefreshing(false);
                                // Every successful response, including each refresh, passes its
                                // list to the adapter's AddHeaderItem.
                                intellIgCourseAdapter.AddHeaderItem(courseInfos);
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // Stops the spinner and shows a network hint; the list keeps
                                // whatever it held before.
                                commentSrlt.setRefreshing(false);
                                showToast("请检查网络");
                                String result = info.getRetDetail();
                                Log.e("Intelligence", result + url);
                            }
                        });
    }

    ///获取用户能力评估数据(雷达图)
    public void getGetUserSkill() {
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", ""+User.getInstance().getSign());
        // Sends a POST with headers only, no body parameters.
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder()
                        .addHeads(map)
                        .setUrl(Constants.GET_USER_SKILL).setRequestType(HttpInfo.POST).build(), new Callback() {
                    // A failed skill request leaves the chart empty and does not touch the
                    // spinner.
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        // Stops the spinner even if the course response has not arrived yet.
                        if(commentSrlt.isRefreshing()){
                            commentSrlt.setRefreshing(false);
                        }
                        String result = info.getRetDetail();

                        JSONObject jsonObject=null;
                        try {
                            jsonObject=new JSONObject(result);
                            String type=jsonObject.optString("Type");
                            if("401".equals(type)){
                                DialogShowUtils.showLoginOutDialog(IntelligenceLearnActivity.this);
                                return;
                            }
                            // Here Data is read as an array, while the course response reads it as
                            // an object.
                            JSONArray rows=jsonObject.getJSONArray("Data");
                            List<UserSkill> userSillList= JsonUitl.stringToList(rows.toString(),UserSkill.class);
                            // setData runs only on a non-null parsed list; a JSONException is
                            // printed and also leaves the chart unchanged.
                            if (userSillList!=null){
                                setData(userSillList);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Builds two datasets with one entry per skill, in list order: the user's skill values and
     * their required values. It also puts the skill names into the axis labels and into mParties
     * at the same indices.
     */
    public void setData(List<UserSkill> userSkillList) {

        ArrayList<RadarEntry> entries1 = new ArrayList<>();
        ArrayList<RadarEntry> entries2 = new ArrayList<>();
        // The arrays have six slots, or one per skill when there are more.
        final String[] mActivities = new String[Math.max(6, userSkillList.size())];
        mParties = new String[mActivities.length];
        // NOTE: The order of the entries when being added to the entries array determines their position around the center of
        // the chart.
        for (int i = 0; i < userSkillList.size(); i++) {
            mParties[i]= userSkillList.get(i).getSkillName();
            // Each value is cast to float, the type RadarEntry takes.
            entries1.add(new RadarEntry((float) userSkillList.get(i).getSkillValue()));
            entries2.add(new RadarEntry((float) userSkillList.get(i).getRequiredValue()));

            mActivities[i] = userSkillList.get(i).getSkillName();
        }

        // The chart asks for a label for each axis position, and this formatter maps it back to a
        // skill name.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The modulo keeps the index inside the array; for example, value 7.0 with length
                // 6 gives index 1.
                return mActivities[(int) value % mActivities.length];
            }
        });

        //数据1
        RadarDataSet set1 = new RadarDataSet(entries1, "您的能力指数");
        set1.setColor(Color.parseColor("#B93221"));
        set1.setFillColor(Color.parseColor("#B93221"));
        set1.setDrawFilled(true);
        set1.setLineWidth(2f);//设置折线的粗细

        //数据2
        RadarDataSet set2 = new RadarDataSet(entries2, "学员平均指数");
        set2.setColor(Color.parseColor("#515151"));
        set2.setFillColor(Color.parseColor("#515151"));
        set2.setDrawFilled(true);
        set2.setLineWidth(2f);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);
        sets.add(set2);
        RadarData data = new RadarData(sets);
        data.setValueTypeface(mTfLight);
        data.setValueTextSize(8f);
        // Value labels are off, so numbers appear only through the marker view set up in initView
        // when a point is highlighted.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);

        // invalidate redraws the chart with the new data right away.
        mChart.setData(data);
        mChart.invalidate();
    }
}

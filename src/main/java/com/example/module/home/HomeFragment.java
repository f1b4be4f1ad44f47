/*
 * Runs the home screen: a greeting header with the user's credit and rank, a rotating banner of
 * links, a grid of five shortcut tiles, a one-line notice and a tabbed two-column course list,
 * with taps routed to other screens, most behind a login check. initViews binds the views and
 * wires the listeners, and loadDatas creates a HomeFragmentPresenter and asks it for data. The
 * presenter answers through the show* callbacks, which fill the banner and course list and stop
 * the refresh spinners. getNoticeList fetches the notice directly over HTTP and keeps it in
 * noticeInfo for its click handler. EventBus brings the user's credit and rank in and sends a
 * fragment-switch request out, and the inner PopWinFunction supplies the drop-down menu behind the
 * more button.
 */
package com.example.module.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.example.module.common.activity.WebActivity;
import com.example.module.common.base.BaseFragment;
import com.example.module.common.bean.CourseInfoBean;
import com.example.module.common.bean.User;
import com.example.module.common.bean.UserInfo;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.event.EventChangeFragmnet;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.DensityUtil;
import com.example.module.common.utils.ScreenUtil;
import com.example.module.common.utils.TimeUtil;
import com.example.module.common.utils.ToastUtils;
import com.example.module.common.widget.CircleImageView;
import com.example.module.common.widget.NoScrollGridView;
import com.example.module.common.xtablayoutview.XTabLayout;
import com.example.module.home.activity.CommentActivity;
import com.example.module.home.activity.MessageActivity;
import com.example.module.home.activity.PlayHistoryActivity;
import com.example.module.home.adapter.HomeCourseListAdapter;
import com.example.module.home.adapter.HomeEntranceAdapter;
import com.example.module.home.adapter.HomeWebBannerAdapter;
import com.example.module.home.data.bean.HomeEntrance;
import com.example.module.home.data.bean.LinkBean;
import com.example.module.home.data.bean.LinkListBean;
import com.example.module.home.data.bean.NoticeInfo;
import com.example.module.home.presenter.HomeFragmentContract;
import com.example.module.home.presenter.HomeFragmentPresenter;
import com.stx.xhb.xbanner.XBanner;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页Fragment
 */
public class HomeFragment extends BaseFragment implements HomeFragmentContract.View, HomeEntranceAdapter.HomeEntranceListener {

    /**
     * Header views: avatar, greeting text, and the credit and rank row that onResume shows only
     * for a logged-in user.
     */
    private CircleImageView homeHeadIv;
    private TextView homeNameTv;
    private LinearLayout homeCreditRankLl;
    private TextView homeCreditTv;
    private TextView homeRankTv;
    private RelativeLayout searchRL;
    private RelativeLayout moreRL;
    private ImageView moreIv;

    /**
     * Body views: the pull-to-refresh container, the single notice line, the banner, the entrance
     * grid and two shortcut rows.
     */
    private SwipeRefreshLayout homeSRl;
    private TextView firstNoticeTv;
    private XBanner homeBanner;
    private NoScrollGridView homeNSGv;
    private LinearLayout smartLl;
    private LinearLayout discussLl;

    /**
     * Tab strip whose selected position picks which course category fills homeCourseErv.
     */
    private XTabLayout tabLayout;
    private EasyRecyclerView homeCourseErv;
    private HomeCourseListAdapter homeCourseListAdapter;
    private TextView showMoreCourseTv;

    private HomeEntranceAdapter homeEntranceAdapter;
    private HomeWebBannerAdapter bannerAdapter;
    /**
     * Banner links as delivered by showRollList. The banner click handler indexes this same list
     * by page position, so it must stay the list passed to setBannerData.
     */
    private List<LinkBean> linkBeanList;
    private List<HomeEntrance> homeEntranceList;
    /**
     * Tab titles and icon resources, created in initHomeEntrance and filled by initTabLayout;
     * index i of each belongs to tab i.
     */
    private List<String> titleList;
    private int[] imgList;

    /**
     * Drop-down menu built once in initViews and dismissed whenever the fragment is hidden.
     */
    private PopupWindow mPopupWindow;

    /**
     * Request code handed to the scanner screen, so its result comes back to the holding
     * activity's result callback tagged 100.
     */
    private final int REQUEST_SCAN_CODE = 100;

    /**
     * Created anew by each loadDatas call. The tab listener calls it, so tab switches rely on
     * loadDatas having run first.
     */
    private HomeFragmentContract.Presenter homeFragmentPresenter;
    private boolean mActive;

    /**
     * Latest notice from getNoticeList. It stays null until a response with exactly one notice
     * arrives.
     */
    private NoticeInfo noticeInfo;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps repeated onStart calls from registering twice;
        // unregistering happens in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActive = true;
    }

    @Override
    public void initViews() {

        homeHeadIv = getView().findViewById(R.id.homeHeadIv);
        homeNameTv = getView().findViewById(R.id.homeNameTv);
        homeCreditRankLl = getView().findViewById(R.id.homeCreditRankLl);
        homeCreditTv = getView().findViewById(R.id.homeCreditTv);
        homeRankTv = getView().findViewById(R.id.homeRankTv);
        searchRL = getView().findViewById(R.id.searchRL);
        moreRL = getView().findViewById(R.id.moreRL);
        moreIv = getView().findViewById(R.id.moreIv);
        // The popup is built before the listeners because moreRL's handler and onHiddenChanged
        // both use it.
        mPopupWindow = new PopWinFunction(getActivity());
        homeSRl = getView().findViewById(R.id.homeSRl);
        firstNoticeTv = getView().findViewById(R.id.firstNoticeTv);

        // Banner height is half the screen width, a 2:1 shape; a 1080 px wide screen gives a 540
        // px tall banner.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(getActivity()) / 2);

        homeBanner = getView().findViewById(R.id.homeBanner);
        homeBanner.setLayoutParams(layoutParams);
        homeNSGv = getView().findViewById(R.id.homeNSGv);
        smartLl = getView().findViewById(R.id.smartLl);
        discussLl = getView().findViewById(R.id.discussLl);

        tabLayout = getView().findViewById(R.id.homeTitleTl);
        homeCourseErv = getView().findViewById(R.id.homeCourseErv);

        // Two columns for the course cards.
        VerticalScrollGridLayoutManager layoutManager = new VerticalScrollGridLayoutManager(getContext(), 2);
        homeCourseErv.setLayoutManager(layoutManager);
        homeCourseListAdapter = new HomeCourseListAdapter(getActivity());
        homeCourseErv.setAdapter(homeCourseListAdapter);

        showMoreCourseTv = getView().findViewById(R.id.showMoreCourseTv);

        initBanner();

        // initHomeEntrance must run before initTabLayout because it creates titleList and imgList,
        // which initTabLayout fills.
        initHomeEntrance();

        initTabLayout();

        // Listeners are attached after initTabLayout, so selecting tab 0 there sends no course
        // request; the first one comes from loadDatas.
        initListener();

        // A flag in the 'share' preferences shows the privacy dialog only on the first run. The
        // flag is cleared as soon as the dialog is shown, not when the user confirms it.
        SharedPreferences share = getActivity().getSharedPreferences("share", Context.MODE_PRIVATE);
        boolean isFirstRun = share.getBoolean(
                "isFirstRun", true);
        SharedPreferences.Editor editor = share.edit();
        if (isFirstRun)
        {
            showUserPrivacyDlg();
            editor.putBoolean("isFirstRun", false);
            // commit writes synchronously, so the flag is stored before initViews returns.
            editor.commit();
        }
    }

    /**
     * Kept in a field so the confirm button's listener can dismiss it.
     */
    AlertDialog alertDialog1;
    public void showUserPrivacyDlg()
    {
        // Outside taps and the back key cannot close this dialog, so the confirm button is the
        // only way out.
        alertDialog1 = new AlertDialog.Builder(getActivity()).create();
        alertDialog1.setCanceledOnTouchOutside(false);// 点击外部区域不关闭
        alertDialog1.setCancelable(false);// 点击回退按钮不消失
        alertDialog1.show();
        // The window's content is replaced after show(), once the dialog window exists. The custom
        // layout then takes the place of the default dialog views, and both ids below are looked
        // up in it.
        Window window1 = alertDialog1.getWindow();
        window1.setContentView(R.layout.dialog_user_privacy);

        Button btn_confim = (Button) window1.findViewById(R.id.btn_confim);
        TextView content = (TextView) window1.findViewById(R.id.dialog_content);
        // Only the bracketed agreement title inside the message becomes clickable. Tapping it
        // opens WebActivity on a bundled asset page and leaves the dialog open underneath.
        setTextHighLightWithClick(content,"请你务必慎慎阅读、充分理解用户隐私政策协议各项条款,为了向你提供服务我们需要收集你的个人信息,你可阅读<<用户隐私政策协议>>了解详细信息,如你同意，可点击同意开始接受我们的服务",
                "<<用户隐私政策协议>>", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(),
                                WebActivity.class)
                                .putExtra("URL", "file:///android_asset/user_privacy_agreement.html")
                                .putExtra("Title", "用户隐私政策协议"));
                    }
                });
        btn_confim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();

            }
        });
    }

    /**
     * Makes every occurrence of mTarget inside mSource clickable, with each span built around the
     * same listener, and then sets the result as the TextView's text.
     */
    public static void setTextHighLightWithClick(TextView tv, String mSource, String mTarget, View.OnClickListener listener) {
        tv.setClickable(true);
        // A transparent highlight keeps the pressed span from flashing a colored background.
        tv.setHighlightColor(Color.TRANSPARENT);
        // Without a LinkMovementMethod, the TextView would not pass touches on to clickable spans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString s = new SpannableString(mSource);
        // mTarget is compiled as a regular expression, not taken as literal text, so characters
        // with regex meaning change what matches.
        Pattern p = Pattern.compile(mTarget);
        Matcher m = p.matcher(s);
        // Every match gets its own span; when nothing matches, the text is set with no spans at
        // all.
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            s.setSpan(new MyClickSpan(listener), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(s);
    }

    /**
     * Tells the banner how to bind each page: the model is a LinkBean from linkBeanList, drawn
     * into the item_banner_adapter views.
     */
    public void initBanner() {
        homeBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                LinkBean linkBean = (LinkBean) model;
                ImageView imageView = view.findViewById(R.id.bannerIv);
                TextView bannerContentTv = view.findViewById(R.id.bannerContentTv);
                TextView bannerDayTv = view.findViewById(R.id.bannerDayTv);
                TextView bannerYearMonthTv = view.findViewById(R.id.bannerYearMonthTv);
                // A default picture shows while the icon loads and again if it fails to load.
                Glide.with(getActivity()).load(linkBean.getIcon()).placeholder(R.mipmap.banner_default_pic).error(R.mipmap.banner_default_pic).into(imageView);

                bannerContentTv.setText(linkBean.getName());

                // The link's date string is parsed once and then shown as two fields, year-month
                // and day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
                Date date = null;
                try {
                    date = TimeUtil.getDateWithDateString(linkBean.getDate());
                    bannerYearMonthTv.setText(sdf.format(date));
                    bannerDayTv.setText(sdfDay.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds four titles and four icons in the same order, so tab i gets title i and icon i, then
     * leaves tab 0 selected. A fifth title would also need imgList resized in initHomeEntrance, or
     * the icon loop stops short.
     */
    public void initTabLayout() {
        titleList.add("热门推荐");
        titleList.add("政策法规");
        titleList.add("业务知识");
        titleList.add("科学人文");

        imgList[0] = R.drawable.tab_recomment_selector;
        imgList[1] = R.drawable.tab_policy_selector;
        imgList[2] = R.drawable.tab_business_selector;
        imgList[3] = R.drawable.tab_science_selector;

        for (String title : titleList) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        for (int i = 0; i < imgList.length; i++) {
            tabLayout.getTabAt(i).setIcon(imgList[i]);
        }
        tabLayout.getTabAt(0).select();
    }

    /**
     * Creates the lists that later methods fill, puts placeholder text in the notice line until
     * getNoticeList replaces it, and builds the five entrance tiles. Tile order sets the position
     * used by onHomeEntranceItemClick: 0 rank, 1 info, 2 ebook, 3 notice, 4 class.
     */
    public void initHomeEntrance() {
        linkBeanList = new ArrayList<>();
        homeEntranceList = new ArrayList<>();
        titleList = new ArrayList<>();
        imgList = new int[4];

        firstNoticeTv.setText("关于开展全省安全干部网络教育的通知巴拉巴拉");
        homeEntranceList.add(new HomeEntrance("排行", R.mipmap.home_enter_rank));
        homeEntranceList.add(new HomeEntrance("资讯", R.mipmap.home_enter_info));
        homeEntranceList.add(new HomeEntrance("电子书", R.mipmap.home_enter_ebook));
        homeEntranceList.add(new HomeEntrance("通知", R.mipmap.home_enter_notice));
        homeEntranceList.add(new HomeEntrance("班级", R.mipmap.home_enter_class));

        homeEntranceAdapter = new HomeEntranceAdapter(getActivity(), homeEntranceList);
        homeEntranceAdapter.setOnHomeEntranceItemClickListner(this);
        homeNSGv.setAdapter(homeEntranceAdapter);
    }

    public void initListener() {
        homeBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                // The position indexes linkBeanList directly, which works because that list is the
                // data given to the banner in showRollList.
                LinkBean link = linkBeanList.get(position);
                // A link without a URL does nothing, whatever its type.
                if (TextUtils.isEmpty(link.getUrl()))
                    return;

                // The link type picks the target. Common, Book, Topic, Exam and their list types
                // only show an under-construction toast. Article opens a web page, ArticleList
                // opens a channel, and Course and CourseList open a player or channel after a
                // login check. An unknown type does nothing.
                switch (link.getType()) {
                    case "Common":
                        ToastUtils.showShortToast("建设中");
                        break;
                    case "Article":
                        Intent intentInfo = new Intent(getContext(), WebActivity.class);
                        // Here the link's URL field holds an article id, which is appended to the
                        // detail endpoint.
                        intentInfo.putExtra("URL", "http://learning.example/api//mobile/GetArticleDetail?id=" + link.getUrl());
                        intentInfo.putExtra("Title", "详情");
                        intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intentInfo);
                        break;
                    case "ArticleList":
                        ARouter.getInstance().build("/article/ChannelArticleActivity")
                                .withString("Title", link.getName())
                                .withString("CategoryId", link.getUrl())
                                .navigation();
                        break;
                    case "Course":
                        // Course links need a login. A logged-out user is sent to the login screen
                        // and nothing else happens.
                        if (!User.getInstance().isLogin()) {
                            ARouter.getInstance().build("/main/LoginActivity").navigation();
                            return;
                        }
                        // otherData names the course format and picks the screen: the packaged and
                        // audio/video formats share PlayVideoActivity, H5 gets its own screen,
                        // rich H5 and VR go to RichMediaActivity, and Office goes to the PDF
                        // viewer. The first test calls equals on otherData itself, so a Course
                        // link needs a non-null otherData. A format that matches no branch does
                        // nothing.
                        if (link.getOtherData().equals("JYScorm") || link.getOtherData().equals("JYAicc") || link.getOtherData().equals("Mp4")
                                || link.getOtherData().equals("Mp3")) {
                            ARouter.getInstance().build("/video/PlayVideoActivity")
                                    .withCharSequence("COURSE_ID", link.getUrl())
                                    .navigation();
                        } else if (link.getOtherData().equals("H5")) {
                            ARouter.getInstance().build("/video/H5CourseActivity")
                                    .withCharSequence("COURSE_ID", link.getUrl())
                                    .navigation();
                        } else if ("H5RichCourse".equals(link.getOtherData()) || "VR".equals(link.getOtherData())) {
                            ARouter.getInstance().build("/video/RichMediaActivity")
                                    .withCharSequence("COURSE_ID", link.getUrl())
                                    .navigation();
                        } else if ("Office".equals(link.getOtherData())) {
                            ARouter.getInstance().build("/video/PlayPdfActivity")
                                    .withCharSequence("COURSE_ID", link.getUrl())
                                    .navigation();
                        }else if ("NativeRichCourse".equals(link.getOtherData())) {
                            // This screen takes the id as an int, so the URL must be a decimal
                            // integer string; otherwise Integer.valueOf throws
                            // NumberFormatException.
                            ARouter.getInstance().build("/video/NewPlayCourseActivity")
                                    .withInt("COURSE_ID", Integer.valueOf(link.getUrl()))
                                    .navigation();
                        }

                        break;

                    case "CourseList":
                        if (!User.getInstance().isLogin()) {
                            ARouter.getInstance().build("/main/LoginActivity").navigation();
                            return;
                        }
                        // Every banner channel is opened with an empty COURSETYPE and a STATE of
                        // 0.
                        ARouter.getInstance().build("/courses/ChannalCourseActivity")
                                .withString("TITLE", link.getName())
                                .withString("COURSETYPE", "")
                                .withString("CHANNELID", link.getUrl())
                                .withInt("STATE", 0)
                                .navigation();
                        break;
                    case "Book":
                        ToastUtils.showShortToast("建设中");
                        break;
                    case "BookList":
                        ToastUtils.showShortToast("建设中");
                        break;
                    case "Topic":
                        ToastUtils.showShortToast("建设中");
                        break;
                    case "TopicList":
                        ToastUtils.showShortToast("建设中");
                        break;
                    case "Exam":
                        ToastUtils.showShortToast("建设中");
                        break;
                    case "ExamList":
                        ToastUtils.showShortToast("建设中");
                        break;
                }
            }
        });

        // Search, smart learning, discussion and more courses each go to the login screen instead
        // when the user is logged out.
        searchRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.getInstance().isLogin()) {
                    ARouter.getInstance().build("/article/SearchHisActivity").navigation();
                } else {
                    ARouter.getInstance().build("/main/LoginActivity").navigation();
                }
            }
        });

        moreRL.setOnClickListener(new View.OnClickListener() {
            // The gravity overload of showAsDropDown only exists from API 19, which is why the
            // annotation is here.
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    // The button toggles the menu, which opens below moreRL, shifted 105 dp left
                    // and 18 px up and aligned to the right.
                    mPopupWindow.showAsDropDown(moreRL, -DensityUtil.dip2px(getActivity(), 105), -18, Gravity.RIGHT);
                }
            }
        });

        firstNoticeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通知尚未加载完成时不跳转
                if (noticeInfo == null) {
                    return;
                }
                Intent intentInfo = new Intent(getActivity(), WebActivity.class);
                // The notice's content field is used as the page address for WebActivity.
                intentInfo.putExtra("URL", noticeInfo.getNoticeContent());
                intentInfo.putExtra("Title", "详情");
                intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentInfo);
            }
        });

        smartLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getInstance().isLogin()) {
                    ARouter.getInstance().build("/video/IntelligenceLearnActivity").navigation();
                } else {
                    ARouter.getInstance().build("/main/LoginActivity").navigation();
                }
            }
        });

        discussLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getInstance().isLogin()) {
                    Intent intent = new Intent(getHoldingActivity(), CommentActivity.class);
                    startActivity(intent);
                } else {
                    ARouter.getInstance().build("/main/LoginActivity").navigation();
                }
            }
        });

        showMoreCourseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getInstance().isLogin()) {
                    // Posts a fragment-change event carrying index 1, for whichever subscriber
                    // swaps the visible fragment.
                    EventBus.getDefault().post(new EventChangeFragmnet(1));
                } else {
                    ARouter.getInstance().build("/main/LoginActivity").navigation();
                }
            }
        });

        homeSRl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads everything through loadDatas, and the show* callbacks
                // turn the spinner off again.
                loadDatas();
            }
        });


        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // The list shows its loading state until a show*CourseList callback clears it.
                // Position 0 asks for recommended courses and positions 1 to 3 ask for a category
                // by its code; the mapping matches loadDatas.
                homeCourseErv.setRefreshing(true);
                switch (tab.getPosition()) {
                    case 0:
                        homeFragmentPresenter.getRecommendCourseListRequest();
                        break;
                    case 1:
                        homeFragmentPresenter.getOtherCourseListRequest("zcfg");
                        break;
                    case 2:
                        homeFragmentPresenter.getOtherCourseListRequest("ywzs");
                        break;
                    case 3:
                        homeFragmentPresenter.getOtherCourseListRequest("kxrw");
                        break;
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment closes the menu so it does not float over another fragment. Showing
        // it again reloads the avatar, which may have changed in the meantime.
        if (hidden) {
            mPopupWindow.dismiss();
        } else {
            Glide.with(getActivity()).load(User.getInstance().getUserPhoto()).placeholder(R.mipmap.home_head).dontAnimate().error(R.mipmap.home_head).into(homeHeadIv);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Autoplay runs only between onResume and onStop.
        homeBanner.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        homeBanner.startAutoPlay();
        // The header follows the login state on every resume. Logged in, it shows a greeting, the
        // credit as a number followed by 分 (for example 12分), and the rank as NO. followed by a
        // number (for example NO.3). Logged out, it shows a prompt that opens the login screen.
        if (User.getInstance().isLogin()) {
            homeNameTv.setText(User.getInstance().getUsername() + "，欢迎登录！");
            homeCreditRankLl.setVisibility(View.VISIBLE);
            // The login listener attached during an earlier logged-out onResume is never removed;
            // making the view non-clickable keeps it from firing.
            homeNameTv.setClickable(false);
            homeCreditTv.setText(User.getInstance().getTotalCredit() + "分");
            homeRankTv.setText("NO." + User.getInstance().getScoreRank());
        } else {
            homeNameTv.setText("未登录|立即登录");
            homeCreditRankLl.setVisibility(View.GONE);
            homeNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/main/LoginActivity").navigation();
                }
            });
        }
    }

    /**
     * Receives a UserInfo posted on EventBus and updates only the credit and rank labels. It runs
     * on the main thread because those labels are views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserGrade(UserInfo userInfo) {
        homeCreditTv.setText(userInfo.getTotalCredit() + "分");
        homeRankTv.setText("NO." + userInfo.getScoreRank());
    }

    @Override
    public void loadDatas() {
        // A new presenter is made and started on every call, including each pull-to-refresh.
        homeFragmentPresenter = new HomeFragmentPresenter(this);
        homeFragmentPresenter.start();
        // The course request follows the currently selected tab, so a refresh keeps the user's
        // category.
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                homeFragmentPresenter.getRecommendCourseListRequest();
                break;
            case 1:
                homeFragmentPresenter.getOtherCourseListRequest("zcfg");
                break;
            case 2:
                homeFragmentPresenter.getOtherCourseListRequest("ywzs");
                break;
            case 3:
                homeFragmentPresenter.getOtherCourseListRequest("kxrw");
                break;
        }
        // The notice is fetched separately, outside the presenter.
        getNoticeList();
    }

    @Override
    public void onHomeEntranceItemClick(int position) {
        // Logged-out users may open only the info center (1) and the e-book list (2). For example,
        // position 3 while logged out opens the login screen, not the notice list.
        if (!User.getInstance().isLogin() && !(position == 1 || position == 2)) {
            ARouter.getInstance().build("/main/LoginActivity").navigation();
            return;
        }

        // Positions follow the tile order set in initHomeEntrance.
        switch (position) {
            case 0:
                ARouter.getInstance().build("/module_me/RankingActivity").navigation();
                break;
            case 1:
                ARouter.getInstance().build("/article/ChannelArticleActivity")
                        .withString("Title", "资讯中心")
                        .withString("CategoryId", "0")
                        .navigation();
                break;
            case 2:
                ARouter.getInstance().build("/ebook/BookListActivity").navigation();
                break;
            case 3:
                ARouter.getInstance().build("/article/NoticeListActivity")
                        .navigation();
                break;
            case 4:
                ARouter.getInstance().build("/trainclass/PxActivity").navigation();
                break;
            default:
                ToastUtils.showShortToast("建设中");
                break;
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void showRollList(LinkListBean info) {
        // The list is refilled in place rather than replaced, because the banner click handler
        // reads this same object.
        linkBeanList.clear();
        linkBeanList.addAll(info.getData());

        bannerAdapter = new HomeWebBannerAdapter(getContext(), linkBeanList);

        // Autoplay is on only when there is more than one link: one link gives a still banner,
        // while three rotate.
        homeBanner.setAutoPlayAble(linkBeanList.size() > 1);
        homeBanner.setIsClipChildrenMode(true);

        // The banner is given linkBeanList itself, so page positions and list indices stay in
        // step.
        homeBanner.setBannerData(R.layout.item_banner_adapter, linkBeanList);
    }

    @Override
    public void showRollListFail(int Type, String message) {
    }

    @Override
    public void showRollListError(String message) {
    }

    @Override
    public void showRecommendCourseList(List<CourseInfoBean> courseInfoBeanList) {
        // Both spinners stop, the pull-to-refresh one and the list's own. The adapter's contents
        // are then replaced by the new list, even when that list is empty.
        if (homeSRl.isRefreshing()) {
            homeSRl.setRefreshing(false);
        }
        homeCourseErv.setRefreshing(false);
        homeCourseListAdapter.clear();
        homeCourseListAdapter.addAll(courseInfoBeanList);
        homeCourseErv.setAdapterWithProgress(homeCourseListAdapter);
    }

    @Override
    public void showRecommendCourseListFail(int Type, String message) {
        // On failure only the spinners stop; the courses already shown stay on screen.
        if (homeSRl.isRefreshing()) {
            homeSRl.setRefreshing(false);
        }
        homeCourseErv.setRefreshing(false);
    }

    @Override
    public void showRecommendCourseListError(String message) {
        if (homeSRl.isRefreshing()) {
            homeSRl.setRefreshing(false);
        }
        homeCourseErv.setRefreshing(false);
    }

    @Override
    public void showOtherCourseList(List<CourseInfoBean> courseInfoBeanList) {
        // Handled the same way as showRecommendCourseList, for a category tab.
        if (homeSRl.isRefreshing()) {
            homeSRl.setRefreshing(false);
        }
        homeCourseErv.setRefreshing(false);
        homeCourseListAdapter.clear();
        homeCourseListAdapter.addAll(courseInfoBeanList);
        homeCourseErv.setAdapterWithProgress(homeCourseListAdapter);
    }

    @Override
    public void showOtherCourseListFail(int Type, String message) {
        // The spinners stop and the old list stays.
        if (homeSRl.isRefreshing()) {
            homeSRl.setRefreshing(false);
        }
        homeCourseErv.setRefreshing(false);
    }

    @Override
    public void showOtherCourseListError(String message) {
        if (homeSRl.isRefreshing()) {
            homeSRl.setRefreshing(false);
        }
        homeCourseErv.setRefreshing(false);
    }

    @Override
    public void setPresenter(HomeFragmentContract.Presenter presenter) {
        // Lets a presenter attach itself; loadDatas also assigns this field directly.
        this.homeFragmentPresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActive = false;
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches only the newest notice by requesting page 1 with 1 row, posted with the user's sign
     * in an ASPXAUTH header. String concatenation turns a null sign into the text null.
     */
    public void getNoticeList() {
        String url = "https://learning.example/api/mobile/GetNoticeInfoList?";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Page", "1");
        stringMap.put("Rows", "1");
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl(url)
                        .addHeads(map)
                        .addParams(stringMap)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        String Type = jsonObject.optString("Type");
                        // A Type of 1 marks success. Any other value, and onFailure, leave the
                        // placeholder notice in place.
                        if ("1".equals(Type)) {
                            JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                            List<NoticeInfo> noticeInfoList = JsonUitl.stringToList(jsonArray.toString(), NoticeInfo.class);
                            // noticeInfo and the title change only when exactly one notice comes
                            // back; an empty list keeps the placeholder and keeps taps doing
                            // nothing.
                            if (noticeInfoList != null && noticeInfoList.size() == 1) {
                                noticeInfo = noticeInfoList.get(0);
                                firstNoticeTv.setText(noticeInfo.getNoticeTitle());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                });
    }

    /**
     * Drop-down menu for history, messages and scan. It is an inner class so its handlers can call
     * the fragment's startActivity, getActivity and getHoldingActivity. Each item dismisses the
     * menu first, then opens its screen, or the login screen when the user is logged out.
     */
    public class PopWinFunction extends PopupWindow {


        private View mainView;

        private TextView popHistoryTv;
        private TextView popScanTv;
        private TextView popMessageTv;


        public PopWinFunction(Context context) {
            super(context);
            // The layout is inflated without a parent, so the root layout params of
            // pop_home_function are not applied.
            mainView = LayoutInflater.from(context).inflate(R.layout.pop_home_function, null);
            popHistoryTv = mainView.findViewById(R.id.popHistoryTv);
            popMessageTv = mainView.findViewById(R.id.popMessageTv);
            popScanTv = mainView.findViewById(R.id.popScanTv);

            popHistoryTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (!User.getInstance().isLogin()) {
                        ARouter.getInstance().build("/main/LoginActivity").navigation();
                    } else {
                        Intent intent = new Intent(context, PlayHistoryActivity.class);
                        startActivity(intent);
                    }
                }
            });

            popMessageTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (!User.getInstance().isLogin()) {
                        ARouter.getInstance().build("/main/LoginActivity").navigation();
                    } else {
                        Intent intent = new Intent(getActivity(), MessageActivity.class);
                        startActivity(intent);
                    }
                }
            });

            popScanTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (User.getInstance().isLogin()) {
                        // Started for a result with REQUEST_SCAN_CODE from the holding activity,
                        // so the scan result goes to that activity.
                        ARouter.getInstance().build("/scan/ScsnnerQrActivity")
                                .navigation(getHoldingActivity(), REQUEST_SCAN_CODE);
                    } else {
                        ARouter.getInstance().build("/main/LoginActivity").navigation();
                    }
                }
            });

            // 设置弹出窗体的View
            this.setContentView(mainView);
            // Showing and hiding use the AnimTools animation style.
            this.setAnimationStyle(R.style.AnimTools);
            // 透明背景
            ColorDrawable dw = new ColorDrawable(0x00000000);
            // A fully transparent background drawable leaves only the inflated layout visible.
            this.setBackgroundDrawable(dw);

        }
    }
}

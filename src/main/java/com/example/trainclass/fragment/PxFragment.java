/*
 * Shows a paged list of training classes inside PxActivity and fetches each page of ten with an
 * asynchronous POST. Three triggers feed getPxList: a Pxevent filter change, the activity's
 * pull-to-refresh and a scroll that reaches the list's end. The first two restart at page 1 and
 * the last advances currentPage. All three share the typeId and joinStatus fields, so refresh and
 * load-more reuse the last filter. setEmptyNoData swaps the list for an empty-state image when no
 * rows remain.
 */
package com.example.trainclass.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.trainclass.R;
import com.example.trainclass.activity.PxActivity;
import com.example.trainclass.adapter.PxItemAdapter;
import com.example.trainclass.bean.PxbInfo;
import com.example.trainclass.event.Pxevent;
import com.example.trainclass.event.Screenevent;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class PxFragment extends Fragment {

    /**
     * Page last requested; raised before a load-more request and lowered again if that request
     * fails.
     */
    private int currentPage = 1;
    private View view;

    RecyclerView pxRv;
    PxItemAdapter pxItemAdapter;
    // 筛选项
    int typeId;
    String joinStatus;
    /**
     * Set in initViews by casting the host activity, so the fragment must be hosted by PxActivity
     * or the cast throws.
     */
    PxActivity pxActivity;
    ImageView noDataIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once; later calls reuse the stored view and run initViews on it again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_px, container, false);
        }
        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListrener();
        //注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //取消注册事件
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no threadMode given, EventBus delivers this on the posting thread. A filter change
     * stores the new type and status and reloads from page 1 without a refresh indicator.
     */
    @Subscribe
    public void onEventMainThread(Pxevent event) {
        typeId = event.getTypeId();
        currentPage = 1;
        joinStatus = event.getStatus();
        getPxList(currentPage, joinStatus, typeId, null);
    }
    /**
     * Only events whose type is exactly "PxActivity" toggle the adapter's screen flag; other types
     * are ignored.
     */
    @Subscribe
    public void onEventMainThread(Screenevent event) {
        if (event.getType().equals("PxActivity")) {
            pxItemAdapter.setIsShowScreen(event.isShow());
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public void initViews() {
        noDataIv= (ImageView) view.findViewById(R.id.px_noDataIv);
        pxActivity = (PxActivity) getActivity();
        pxRv = (RecyclerView) view.findViewById(R.id.pxRv);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        pxRv.setItemAnimator(new DefaultItemAnimator());
        pxRv.setLayoutManager(mLinearLayoutManager);
        pxItemAdapter = new PxItemAdapter(getActivity());
        pxRv.setAdapter(pxItemAdapter);

        // The load-more indicator starts idle and stays so until a scroll reaches the end.
        pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);

    }

    /**
     * The refresh callback resets to page 1 with the current filter and hands over the
     * SwipeRefreshLayout so the response can stop its indicator.
     */
    public void initListrener() {
        // 创建接口实列

        pxActivity.setPxRefresh(new PxActivity.PxRefreshListener() {
            @Override
            public void onPxRefresh(int type, SwipeRefreshLayout rl) {
                currentPage = 1;
                getPxList(currentPage, joinStatus, typeId, rl);
            }
        });

        initLoadMoreListener();

    }

    /**
     * Loads more when scrolling stops with the last adapter position visible and the final scroll
     * step moving down by more than 5 pixels. Example: with 11 items, lastVisibleItem 10 gives 10
     * + 1 == 11, so with lastDy 12 the next page is requested.
     */
    private void initLoadMoreListener() {
        pxRv.setOnScrollListener(new RecyclerView.OnScrollListener() {

            int lastVisibleItem, lastDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == pxItemAdapter.getItemCount() && lastDy > 5) {
                    pxItemAdapter.changeMoreStatus(PxItemAdapter.PULLUP_LOAD_MORE);
                    currentPage++;
                    getPxList(currentPage, joinStatus, typeId, null);//加载更多

                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                this.lastDy = dy;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }


    /**
     * Requests one page for the given filter, always asking for 10 rows. A non-null
     * swipeRefreshLayout is stopped on success or failure.
     */
    public void getPxList(final int page, String JoinStatus, int TypeId, final SwipeRefreshLayout swipeRefreshLayout) {
        String url = "https://train.example/api/mobile/GetTrainingClass?";
        //设置头
        Map<String, String> map = new HashMap<String, String>();
        // The user's sign goes in an ASPXAUTH header; concatenating with "" turns a null sign into
        // the text "null".
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        //设置参数
        Map<String, String> stringMap = new HashMap<String, String>();
        stringMap.put("TypeId", TypeId + "");
        stringMap.put("JoinStatus", JoinStatus);
        stringMap.put("Page", page + "");
        stringMap.put("Rows", "10");
        //设置请求体,请求头，请求参数，url
        HttpInfo httpInfo = HttpInfo.Builder().setUrl(url)
                .addHeads(map)
                .addParams(stringMap)
                .build();
        //发送请求
        OkHttpUtil.Builder().build(this).doPostAsync(
                httpInfo,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // The refresh indicator stops before parsing, so it clears even on a 401
                        // or a parse exception.
                        if(swipeRefreshLayout!=null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        String result = info.getRetDetail();
                        JSONObject jsonObject=new JSONObject(result);
                        String type=jsonObject.optString("Type");
                        // A Type of "401" ends handling here, leaving the adapter, load-more state
                        // and empty view as they were.
                        if("401".equals(type)) return;
                        JSONArray jsonArray=jsonObject.getJSONObject("Data").getJSONArray("List");
                        List<PxbInfo> pxAppInfos = JsonUitl.stringToList(jsonArray.toString(),PxbInfo.class);
                        // Page 1 goes through AddHeaderItem and later pages through AddFooterItem;
                        // an empty later page also shows a toast that all data has loaded.
                        if (page == 1) {
                            pxItemAdapter.AddHeaderItem(pxAppInfos);
                        } else {
                            pxItemAdapter.AddFooterItem(pxAppInfos);
                            if (pxAppInfos.size() == 0) {
                                pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                              Toast.makeText(getActivity(), "数据已加载完毕",Toast.LENGTH_SHORT).show();
                            }
                        }
                        pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                        // Passes the item count minus one, so the empty image appears only when
                        // the adapter reports exactly one item.
                        setEmptyNoData(pxRv, noDataIv, pxItemAdapter.getItemCount() - 1);
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.e("getPxList", info.getRetDetail());
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // A failed load-more undoes the page increment so the next scroll asks for
                        // the same page; e.g. page 3 failing puts currentPage back to 2.
                        if (page > 1) {
                            currentPage--;
                        }
                        pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                        setEmptyNoData(pxRv, noDataIv, pxItemAdapter.getItemCount() - 1);
                    }
                });

    }



    /**
     * 空数据显示
     * @param recyclerView
     * @param imageView
     * @param count
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int count) {
        // Only a count of exactly 0 hides the list; any other value, negative included, shows the
        // list and hides the image.
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

        }
    }
}

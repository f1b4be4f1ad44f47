/*
 * Lists messages page by page, ten rows per request, with pull-to-refresh and load-more.
 * MessagePresenter makes the requests and reports through MessageCallBack. refresh puts page 1 in
 * place of the whole list, and load appends a later page. getDataError stops the spinner and
 * pauses load-more, then shows the error text. currentPage only moves forward when a page comes
 * back non-empty.
 */
package com.example.module.home.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.utils.ToastUtils;
import com.example.module.home.R;
import com.example.module.home.data.bean.MessageContentBean;
import com.example.module.home.interfaces.MessageCallBack;
import com.example.module.home.presenter.MessagePresenter;

import java.util.List;

/**
 * 消息中心: 下拉刷新, 上拉加载更多
 */
@Route(path = "/home/MessageActivity")
public class MessageActivity extends BaseActivity implements MessageCallBack {

    /**
     * The page size, sent as text with every request.
     */
    private static final String ROWS = "10";
    private EasyRecyclerView messageErv;
    private RecyclerArrayAdapter<MessageContentBean> adapter;
    private MessagePresenter messagePresenter;
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_list);
        ((TextView) findViewById(R.id.titleTv)).setText("消息中心");
        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageErv = findViewById(R.id.homeListErv);
        messageErv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerArrayAdapter<MessageContentBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder<MessageContentBean>(parent, R.layout.item_message) {
                    @Override
                    public void setData(MessageContentBean data) {
                        ((TextView) $(R.id.messageTitleTv)).setText(data.getTitle());
                        ((TextView) $(R.id.messageContentTv)).setText(data.getContent());
                        ((TextView) $(R.id.messageTimeTv)).setText(data.getSendUser() + "  " + data.getCreateDate());
                    }
                };
            }
        };
        adapter.setMore(R.layout.home_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after currentPage and passes false. Refresh requests instead
                // pass page 1 and true.
                messagePresenter.getMessageList("", currentPage + 1, ROWS, false);
            }
        });
        adapter.setNoMore(R.layout.home_no_more);
        adapter.setError(R.layout.home_load_error);
        messageErv.setAdapter(adapter);
        messageErv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                messagePresenter.getMessageList("", 1, ROWS, true);
            }
        });
        // The listeners above only read messagePresenter when they fire, which happens after this
        // line. The first page is then loaded as a refresh.
        messagePresenter = new MessagePresenter(this, this);
        messagePresenter.getMessageList("", 1, ROWS, true);
    }

    @Override
    public void refresh(List<MessageContentBean> messageContentBeans) {
        // Resets paging, so the next load-more asks for page 2.
        currentPage = 1;
        adapter.clear();
        adapter.addAll(messageContentBeans);
        messageErv.setRefreshing(false);
    }

    @Override
    public void load(List<MessageContentBean> messageContentBeans) {
        // An empty page leaves currentPage unchanged, so the next load-more asks for the same page
        // again.
        if (!messageContentBeans.isEmpty()) {
            currentPage++;
        }
        adapter.addAll(messageContentBeans);
    }

    @Override
    public void getDataError(String message) {
        // Stops both the spinner and load-more, because either kind of request can end here.
        messageErv.setRefreshing(false);
        adapter.pauseMore();
        ToastUtils.showShortToast(message);
    }
}

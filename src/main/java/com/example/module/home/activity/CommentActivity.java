/*
 * Shows a paged list of discussions, each with its replies, and lets the user answer one. Requests
 * go through CommentPresenter, which answers through CommentCallBack. refresh replaces the list
 * with page 1, load appends a later page, and getDataError stops the spinner and pauses load-more.
 * Tapping an item's reply link stores its position. The send button then asks the presenter to add
 * the reply, and addItemComment puts the new reply under that item locally without reloading.
 */
package com.example.module.home.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.module.common.base.BaseActivity;
import com.example.module.common.bean.User;
import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;
import com.example.module.common.utils.DialogShowUtils;
import com.example.module.common.utils.ToastUtils;
import com.example.module.home.R;
import com.example.module.home.data.bean.MessageInfoBean;
import com.example.module.home.interfaces.CommentCallBack;
import com.example.module.home.presenter.CommentPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论交流: 讨论列表(分页)及其回复; 点"回复"后在底部输入回复内容
 */
public class CommentActivity extends BaseActivity implements CommentCallBack {

    private EasyRecyclerView commentErv;
    private RecyclerArrayAdapter<MessageInfoBean> adapter;
    private CommentPresenter commentPresenter;
    private EditText commentEt;
    /**
     * The last page loaded; load-more asks for the page after it.
     */
    private int currentPage = 1;
    /**
     * Holds -1 until a reply link is tapped. After that it holds the adapter position of the
     * discussion being answered.
     */
    private int replyPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ((TextView) findViewById(R.id.titleTv)).setText("讨论交流");
        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commentEt = findViewById(R.id.commentEt);
        commentErv = findViewById(R.id.homeListErv);
        commentErv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerArrayAdapter<MessageInfoBean>(this) {
            @Override
            public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
                return new CommentViewHolder(parent);
            }
        };
        adapter.setMore(R.layout.home_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after currentPage and passes false. The refresh calls differ
                // by passing page 1 and true.
                commentPresenter.getCommentList(currentPage + 1, false);
            }
        });
        // Footer layouts for the end of the data and for a failed load.
        adapter.setNoMore(R.layout.home_no_more);
        adapter.setError(R.layout.home_load_error);
        commentErv.setAdapter(adapter);
        commentErv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                commentPresenter.getCommentList(1, true);
            }
        });
        findViewById(R.id.commentSendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentEt.getText().toString().trim();
                // A reply needs a chosen discussion and non-blank text. The text is trimmed before
                // the check, so text made only of spaces counts as empty.
                if (replyPosition < 0) {
                    ToastUtils.showShortToast("请先选择要回复的讨论");
                } else if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShortToast("回复内容不能为空");
                } else {
                    // Sends the item's id, the text and the position. The position comes back in
                    // addItemComment, which uses it to update that row.
                    commentPresenter.addDiscuss(adapter.getItem(replyPosition).getId(), content, replyPosition);
                }
            }
        });
        // The listeners above read commentPresenter only when they fire, which happens after this
        // line. Page 1 is then loaded at once as a refresh.
        commentPresenter = new CommentPresenter(this, this);
        commentPresenter.getCommentList(1, true);
    }

    @Override
    public void refresh(List<MessageInfoBean> messageInfos) {
        // Resets paging, so the next load-more asks for page 2.
        currentPage = 1;
        adapter.clear();
        adapter.addAll(messageInfos);
        commentErv.setRefreshing(false);
    }

    @Override
    public void load(List<MessageInfoBean> messageInfos) {
        // An empty page leaves currentPage unchanged, so the next load-more asks for the same page
        // again.
        if (!messageInfos.isEmpty()) {
            currentPage++;
        }
        adapter.addAll(messageInfos);
    }

    @Override
    public void getDataError(String message) {
        // Stops both the pull-to-refresh spinner and load-more, whichever request failed.
        commentErv.setRefreshing(false);
        adapter.pauseMore();
        ToastUtils.showShortToast(message);
    }

    @Override
    public void show401LoginOutDlg() {
        DialogShowUtils.showLoginOutDialog(this);
    }

    @Override
    public void addItemComment(int position, String content) {
        MessageInfoBean item = adapter.getItem(position);
        // A missing reply list is replaced by a new one so the first reply can be added. For
        // example, an item with no replies ends up with a list of one.
        List<MessageInfoBean> children = item.getGetChildMsgList() == null ? new ArrayList<MessageInfoBean>() : item.getGetChildMsgList();
        // The reply is built locally from the current user's name and the sent text, so it appears
        // without reloading the list.
        children.add(new MessageInfoBean(User.getInstance().getUsername(), content));
        item.setGetChildMsgList(children);
        // Only this row is rebound; setData rebuilds its reply text from the updated list.
        adapter.notifyItemChanged(position);
        // Clears the input, but replyPosition stays set, so another send answers the same
        // discussion.
        commentEt.setText("");
        ToastUtils.showShortToast("回复成功");
    }

    class CommentViewHolder extends BaseViewHolder<MessageInfoBean> {
        CommentViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_comment);
        }

        @Override
        public void setData(final MessageInfoBean data) {
            ((TextView) $(R.id.commentNameTv)).setText(data.getUserName());
            ((TextView) $(R.id.commentContentTv)).setText(data.getContent());
            ((TextView) $(R.id.commentTimeTv)).setText(data.getCreateDate());
            StringBuilder replies = new StringBuilder();
            if (data.getGetChildMsgList() != null) {
                for (MessageInfoBean child : data.getGetChildMsgList()) {
                    // Replies are joined one per line as name, full-width colon, then content. For
                    // example, two replies give "a：x\nb：y".
                    replies.append(replies.length() > 0 ? "\n" : "").append(child.getUserName()).append("：").append(child.getContent());
                }
            }
            TextView commentChildTv = $(R.id.commentChildTv);
            commentChildTv.setText(replies);
            // The reply block is hidden when the item has no replies.
            commentChildTv.setVisibility(replies.length() > 0 ? View.VISIBLE : View.GONE);
            $(R.id.commentReplyTv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it matches the row's current place in
                    // the list.
                    replyPosition = getAdapterPosition();
                    commentEt.setHint("回复 " + data.getUserName());
                    commentEt.requestFocus();
                }
            });
        }
    }
}

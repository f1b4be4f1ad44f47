/*
 * Shows a three-column grid of books fetched from the book list endpoint, with pull-to-refresh and
 * a button that opens a search screen. onCreate finds the views, wires the listeners, starts the
 * first fetch and then attaches the refresh listener. getBookList posts the request, and its
 * callback stops the spinner, passes the parsed BookInfo items to BookItemAdapter and switches
 * between the grid and a no-data image. The activity adds itself to BaseApplication.activityList
 * when created and removes itself when destroyed.
 */
package com.example.module_ebook.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.base.BaseApplication;
import com.example.module_ebook.R;
import com.sytanix.jz.UrlConfigs;
import com.example.module_ebook.adapter.BookItemAdapter;
import com.example.module_ebook.bean.BookInfo;
import com.example.module.common.bean.User;
import com.example.module.common.utils.DialogShowUtils;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ARouter registers the screen under this path, so other modules can start it by the path string
 * without referring to the class.
 */
@Route(path = "/ebook/BookListActivity")
public class BookListActivity extends BaseActivity {
    RecyclerView bookRv;
    RelativeLayout searchBookRat;
    RelativeLayout backRat;
    SwipeRefreshLayout bookSrlt;
    BookItemAdapter bookItemAdapter;
    /**
     * Decides where parsed results go: a value of 1 sends them to AddHeaderItem, and any other
     * value sends them to AddFooterItem.
     */
    int currentPage=1;
    private ImageView noDataIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        initViews();
        initListener();
        loadDatas();
        initPullRefresh();
        // Paired with the removal in onDestroy, so the shared list holds this activity only
        // between creation and destruction.
        BaseApplication.activityList.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.activityList.remove(this);
    }

    public void initViews() {
         noDataIv = (ImageView) findViewById(R.id.booklist_nodataiv);
        bookRv=(RecyclerView)findViewById(R.id.bookRv);
        searchBookRat=(RelativeLayout)findViewById(R.id.searchBookRat);
        backRat=(RelativeLayout)findViewById(R.id.bookBackRat);
        bookSrlt=(SwipeRefreshLayout)findViewById(R.id.bookSrlt);
        bookSrlt.setColorSchemeColors(Color.RED);
        // The grid shows three books per row.
        bookRv.setLayoutManager(new GridLayoutManager(this,3));
        bookItemAdapter=new BookItemAdapter(this);
        bookRv.setAdapter(bookItemAdapter);
        // Posted rather than called directly, so the spinner starts once the layout has been
        // attached. Both response callbacks turn it off again.
        bookSrlt.post(new Runnable() {
            @Override
            public void run() {
                bookSrlt.setRefreshing(true);
            }
        });
    }

    public void loadDatas() {
        getBookList();
    }


    public void getBookList(){
        String url= UrlConfigs.GET_BOOK_LIST;
        Map<String,String> map=new HashMap<>();
        // The session sign goes in an ASPXAUTH header. String concatenation turns a null sign into
        // the text null instead of throwing.
        map.put("ASPXAUTH", ""+User.getInstance().getSign());
        Map<String,String> stringMap=new HashMap<>();
        // The request sends an empty keyword, book type 1, ten books per page and page 1, whatever
        // currentPage holds.
        stringMap.put("Keyword","");
        stringMap.put("bookTypeId","1");
        stringMap.put("pageCount","10");
        stringMap.put("page","1");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                // The spinner stops before parsing starts, so it clears even if the JSON steps
                // below throw.
                bookSrlt.setRefreshing(false);
                String result=info.getRetDetail();
                Log.e("getBookList",result);
                JSONObject jsonObject=new JSONObject(result);
                // optString returns an empty string when Type is absent, so a response without
                // Type takes the else branch.
                String type=jsonObject.optString("Type");
                // A Type of 401 shows the logout dialog and leaves the adapter and the empty-state
                // view untouched.
                if("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(BookListActivity.this);
                }else {
                    // getJSONObject and getJSONArray throw JSONException when Data or List is
                    // missing, which ends onSuccess before the adapter is updated.
                    JSONArray jsonArray=jsonObject.getJSONObject("Data").getJSONArray("List");
                    List<BookInfo> bookLists= JsonUitl.stringToList(jsonArray.toString(),BookInfo.class);
                    if (currentPage==1){
                        bookSrlt.setRefreshing(false);
                        bookItemAdapter.AddHeaderItem(bookLists);
                    }else {
                        bookItemAdapter.AddFooterItem(bookLists);
                        // An empty later page means nothing more is coming: the footer status
                        // becomes NO_LOAD_MORE and a toast says all data is loaded.
                        if (bookLists.size()==0){
                            bookItemAdapter.changeMoreStatus(BookItemAdapter.NO_LOAD_MORE);
                            showToast("数据已加载完毕");
                        }
                    }
                    // Runs after every successful list response, whichever branch ran above.
                    bookItemAdapter.changeMoreStatus(BookItemAdapter.NO_LOAD_MORE);
                    // One is taken off the adapter's count before the check, so a count of 1
                    // already counts as empty. For example, no books with a count of 1 becomes 0,
                    // which hides the grid.
                    setEmptyNoData(bookRv, noDataIv, bookItemAdapter.getItemCount() - 1);
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A failure keeps the items already shown. The empty check then runs on whatever
                // the adapter still holds.
                bookSrlt.setRefreshing(false);
                Log.e("getBookList",info.getRetDetail());
                showToast(info.getRetDetail());
                setEmptyNoData(bookRv, noDataIv, bookItemAdapter.getItemCount() - 1);
            }
        });
    }


    public void initListener() {
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchBookRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(BookListActivity.this,SearchActivity.class);
                // Passes bookList under the SRARCH_TYPE key, so the receiving screen must read it
                // with that exact key.
                intent.putExtra("SRARCH_TYPE","bookList");
                startActivity(intent);
            }
        });
    }

    public void initPullRefresh() {
        bookSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A Handler made with no arguments binds to the looper of the thread running
                // onRefresh. The reload runs there 500 ms after the swipe.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBookList();
                    }
                }, 500);
            }
        });
    }

    /**
     * Expects a count the caller has already adjusted. Exactly zero hides the list and shows the
     * image; any other value, including a negative one, shows the list.
     */
    public void setEmptyNoData(RecyclerView bookLxt, ImageView noDataIv, int itemCount) {
        if (itemCount == 0) {
            bookLxt.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            bookLxt.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
        }
    }
}

/*
 * Fetches one page of books from a fixed list endpoint with an asynchronous POST and reports the
 * result through a BookListCallBack. The two overloads build the same request with bookTypeId 1
 * and 10 books per page. They differ only in the Keyword parameter. The response is JSON: a Type
 * of "401" is sent to the fail callback, any other Type has Data.List parsed into BookInfo objects
 * for the success callback, and a transport failure goes to the error callback.
 */
package com.example.module_ebook.model;

import android.util.Log;

import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module_ebook.bean.BookInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListDetailSource implements BookListSource {

    @Override
    public void getBookList(int currentPage, final BookListCallBack bookListCallBack) {
        String url = "http://api.example/api/mobile/GetBookInfoList?";
        Map<String, String> stringMap = new HashMap<>();
        // An empty keyword makes this the same request as the keyword overload called with "".
        stringMap.put("Keyword", "");
        stringMap.put("bookTypeId", "1");
        // The page size is fixed at 10. currentPage is sent unchanged, so the caller decides
        // whether pages start at 0 or 1.
        stringMap.put("pageCount", "10");
        stringMap.put("page", "" + currentPage);
        OkHttpUtil.Builder().build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url)
                                .addParams(stringMap)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                String result = info.getRetDetail();
                                Log.e("getBookList",result);
                                // A body that is not a JSON object makes this throw. The exception
                                // leaves onSuccess and no bookListCallBack method is called.
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");
                                // Type is compared as a string here but passed on as an int. A
                                // missing Type reads as "", so it takes the data path.
                                if ("401".equals(type)) {
                                    bookListCallBack.onGeBookListFail(jsonObject.optInt("Type"), jsonObject.optString("Message"));
                                } else {
                                    // If Data or List is missing, this throws instead of reporting
                                    // failure. An empty List reaches onGetBookListSuccess as an
                                    // empty list.
                                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                                    List<BookInfo> bookLists =
                                            JsonUitl.stringToList(jsonArray.toString(), BookInfo.class);
                                    bookListCallBack.onGetBookListSuccess(bookLists);
                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // The raw detail from the failed request is passed to the caller
                                // as the error message.
                                Log.e("getBookList",info.getRetDetail());
                                bookListCallBack.onGeBookListError(info.getRetDetail());
                            }
                        });
    }

    @Override
    public void getBookList(String word,int currentPage, final BookListCallBack bookListCallBack) {
        String url = "http://api.example/api/mobile/GetBookInfoList?";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Keyword", word);
        stringMap.put("bookTypeId", "1");
        stringMap.put("pageCount", "10");
        stringMap.put("page", "" + currentPage);
        OkHttpUtil.Builder().build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url)
                                .addParams(stringMap)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                String result = info.getRetDetail();
                                Log.e("getBookList",result);
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");
                                if ("401".equals(type)) {
                                    // A Type of "401" goes to the fail callback with Type read as
                                    // an int and the server's Message. Any other value goes on to
                                    // parse Data.List.
                                    bookListCallBack.onGeBookListFail(jsonObject.optInt("Type"), jsonObject.optString("Message"));
                                } else {
                                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                                    List<BookInfo> bookLists =
                                            JsonUitl.stringToList(jsonArray.toString(), BookInfo.class);
                                    bookListCallBack.onGetBookListSuccess(bookLists);
                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                Log.e("getBookList",info.getRetDetail());
                                bookListCallBack.onGeBookListError(info.getRetDetail());
                            }
                        });
    }
}

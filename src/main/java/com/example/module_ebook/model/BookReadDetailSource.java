/*
 * Loads a book's table of contents and then the text of single chapters over HTTP. getBookMixAToc
 * POSTs the book id to a fixed endpoint and turns Data.List into Chapters objects holding an id, a
 * title and a download URL. getBookChapter later GETs one of those URLs directly. It decodes the
 * response as GBK and rewrites the HTML into plain text with line breaks before handing it to the
 * callback. Each method reports through its own callback interface: success, fail for a
 * server-reported error, or error for a transport failure.
 */
package com.example.module_ebook.model;

import android.text.TextUtils;
import android.util.Log;

import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module_ebook.bean.BookMixAToc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookReadDetailSource implements BookReadSource {
    @Override
    public void getBookMixAToc(String bookId, final BookMixATocCallBack bookReadCallBack) {
        String url = "http://api.example/api/mobile/GetBookChapterInfoList?";
        Map<String, String> map = new HashMap<>();
        // Concatenation turns a null bookId into the string "null" instead of failing here.
        map.put("BookId", "" + bookId);
        // Page and Rows are sent as fixed values, so every call asks for the same slice of the
        // list.
        map.put("Page", "1");
        map.put("Rows", "0");
        OkHttpUtil.Builder().build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url)
                                .addParams(map)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                Log.e("getBookMixAToc",info.getRetDetail());
                                String result = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");
                                // Only a Type of exactly "1" counts as success. Any other value,
                                // including a missing Type, goes to the fail callback, with optInt
                                // giving 0 when Type is missing or not numeric.
                                if (!"1".equals(type)) {
                                    bookReadCallBack.onGeBookMixATocFail(jsonObject.optInt("Type"), jsonObject.optString("Message"));
                                } else {
                                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                                    BookMixAToc.mixToc.Chapters chapters;
                                    List<BookMixAToc.mixToc.Chapters> list = new ArrayList<>();
                                    JSONObject jsonObj;
                                    // Chapters keep the server's order. If any entry lacks
                                    // BookTitelId, Title or DownloadUrl, the getter throws, the
                                    // whole list is dropped and no callback is called.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObj = jsonArray.getJSONObject(i);
                                        chapters = new BookMixAToc.mixToc.Chapters(jsonObj.getInt("BookTitelId"), jsonObj.getString("Title"),jsonObj.getString("DownloadUrl"));
                                        list.add(chapters);
                                    }
                                    bookReadCallBack.onGetBookMixATocSuccess(list);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                Log.e("getBookMixAToc",info.getRetDetail());
                                bookReadCallBack.onGeBookMixATocError(info.getRetDetail());
                            }
                        });
    }

    @Override
    public void getBookChapter(String url, final String title, final int chapter, final BookChapterCallBAck bookReadCallBack) {
        Log.e("getChapterRead", url);
        OkHttpUtil.getDefault(this)
                .doGetAsync(HttpInfo.Builder().setUrl(url)
                                .setRequestType(HttpInfo.GET)
                                .setResponseEncoding("GBK")
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                // An empty or null body calls neither callback, so the caller gets
                                // no answer for that chapter.
                                if (!TextUtils.isEmpty(info.getRetDetail())) {
                                    // Turns HTML line breaks and paragraph ends into newlines and
                                    // removes &nbsp; and the § mark.
                                    String s = info.getRetDetail()
                                            .replace("<br>", "\n")
                                            .replace("<br/>", "\n")
                                            .replace("&nbsp;", "")
                                            .replace("§", "")
                                            .replace("</p>", "\n")
                                            .replace("<br />", "\n")
                                            .replace("                    ", "ssnn")
                                            .replace("                   ", "ssnn")
                                            .replace("                  ", "ssnn")
                                            .replace("                 ", "ssnn")
                                            .replace("                ", "ssnn")
                                            .replace("               ", "ssnn")
                                            .replace("              ", "ssnn")
                                            .replace("             ", "ssnn")
                                            .replace("            ", "ssnn")
                                            .replace("           ", "ssnn")
                                            .replace("          ", "ssnn")
                                            .replace("         ", "ssnn")
                                            .replace("        ", "ssnn")
                                            .replace("       ", "ssnn")
                                            .replace("      ", "ssnn")
                                            .replace("     ", "ssnn")
                                            .replace("    ", "ssnn")
                                            .replace("   ", "ssnn")
                                            .replace("  ", "ssnn")
                                            .replace(" ", "ssnn")
                                            .replace("ss", "\n")
                                            .replace("nn", "        ");
                                    // The space replacements run from the longest run to a single
                                    // space, so a run of up to twenty spaces becomes one "ssnn".
                                    // Then "ss" becomes a newline and "nn" becomes eight spaces.
                                    // For example, "a   b" becomes "assnnb" and then a, a newline,
                                    // eight spaces and b. Each run of spaces starts a new indented
                                    // line.
                                    bookReadCallBack.onGetBookChapterSuccess(s, title, chapter);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // The failure detail is passed on without logging. No other
                                // callback is called for this chapter.
                                bookReadCallBack.onGeBookChapterError(info.getRetDetail());
                            }
                        });
    }
}

/*
 * Loads and posts comments for a screen, reporting results through a CommentCallBack supplied at
 * construction. getCommentList fetches one page of the discussion list, builds each top-level
 * MessageInfoBean with its nested replies, and routes the batch to refresh or load depending on
 * the caller's flag. addDiscuss posts a new comment and, on success, asks the callback to insert
 * it at the given position; other outcomes appear as toasts or a 401 dialog. Both requests carry
 * the current User sign in an ASPXAUTH header and complete asynchronously.
 */
package com.example.module.home.presenter;

import android.content.Context;

import com.example.module.common.bean.HttpResult;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.utils.ToastUtils;
import com.example.module.home.data.bean.MessageInfoBean;
import com.example.module.home.interfaces.CommentCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentPresenter {

    private CommentCallBack commentCallBack;
    private Context mContext;
    public CommentPresenter(Context mContext, CommentCallBack commentCallBack){
        this.commentCallBack=commentCallBack;
        this.mContext=mContext;
    }

    //获取评论列表
    public void getCommentList(int currentPage, boolean isRefresh){
        String url = "http://test10.example/api/mobile/DiscussList?";
        Map<String,String> map = new HashMap<>();
        map.put("ASPXAUTH",User.getInstance().getSign()+"");
        Map<String,String> stringMap = new HashMap<>();
        stringMap.put("Page",currentPage+"");
        stringMap.put("Rows","10");
        stringMap.put("Order","desc");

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
                                String result = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject Data = jsonObject.getJSONObject("Data");
                                JSONArray List = Data.getJSONArray("List");
                                // The outer array is mapped first, then each element's own List
                                // array is mapped and attached to the bean at the same index, so
                                // this depends on stringToList keeping the JSON order and length.
                                // For example, three top-level comments give a messageInfos of
                                // size 3, and element 1's nested List becomes the children of
                                // messageInfos.get(1).
                                List<MessageInfoBean> messageInfos=JsonUitl.stringToList(List.toString(),MessageInfoBean.class);
                                for(int i=0;i<List.length();i++){
                                    // getJSONArray throws JSONException if any comment lacks a
                                    // List key, so every top-level entry must carry one, even if
                                    // it is empty.
                                    JSONArray jsonArrayChild=List.getJSONObject(i).getJSONArray("List");
                                    List<MessageInfoBean> messageInfosChild=JsonUitl.stringToList(jsonArrayChild.toString(),MessageInfoBean.class);
                                    messageInfos.get(i).setGetChildMsgList(messageInfosChild);
                                }
                                if(isRefresh)
                                    commentCallBack.refresh(messageInfos);
                                else
                                    commentCallBack.load(messageInfos);
                            }
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                commentCallBack.getDataError(info.getRetDetail());
                            }

                        });
    }

    //发表评论
    public void addDiscuss( int mainId,String content, int position){
        String url = "http://test10.example/api/mobile/AddDiscuss?";
        Map<String,String> stringMap = new HashMap<>();
        stringMap.put("mainId",mainId+"");
        stringMap.put("ParentId",mainId+"");
        stringMap.put("Content",content);

        Map<String,String> map = new HashMap<>();
        map.put("ASPXAUTH",User.getInstance().getSign()+"");
        // Unlike getCommentList, this uses the default client and doAsync, with the request type
        // set to POST explicitly.
        OkHttpUtil.getDefault(this)
                .doAsync(HttpInfo.Builder()
                        .addParams(stringMap)
                        .addHeads(map)
                        .setUrl(url)
                        .setRequestType(HttpInfo.POST)
                        .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        ToastUtils.showShortToast(result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        HttpResult httpResult = JsonUitl.stringToObject(result, HttpResult.class);
                        // Type 401 is checked before the success test and returns early, so for
                        // that code only the logout dialog is shown.
                        if(401 == httpResult.getType()) {
                            commentCallBack.show401LoginOutDlg();
                            return;
                        }
                        if(httpResult.getType() == 1) {
                            commentCallBack.addItemComment(position, content);
                        }else {
                            ToastUtils.showShortToast(httpResult.getMessage());
                        }
                    }
                });
    }
}

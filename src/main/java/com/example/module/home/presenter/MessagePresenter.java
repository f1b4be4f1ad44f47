/*
 * Fetches one page of message-center entries matching a keyword and hands them to a
 * MessageCallBack supplied at construction. getMessageList posts the keyword, page and row count
 * with the current User sign as an ASPXAUTH header. It then parses the Data.List array of the
 * reply into MessageContentBean objects and calls refresh or load depending on the caller's flag.
 * Transport failures go to getDataError with the raw reply text.
 */
package com.example.module.home.presenter;

import android.content.Context;
import android.util.Log;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.home.data.bean.MessageContentBean;
import com.example.module.home.interfaces.MessageCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagePresenter {
    private MessageCallBack messageCallBack;
    private Context mContext;
    public MessagePresenter(Context mContext, MessageCallBack messageCallBack){
        this.messageCallBack=messageCallBack;
        this.mContext=mContext;
    }

    /**
     * Rows is taken as text and sent as given, while currentPage is converted to text. isRefresh
     * is read later inside the callback, so it must be effectively final.
     */
    public void getMessageList(String Keyword,int currentPage,String Rows,boolean isRefresh){
        String url = "http://test10.example/api/mobile/GetMessageCenter?";
        Map<String,String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign()+"");
        Map<String,String> stringMap = new HashMap<>();
        stringMap.put("Keyword",Keyword);
        stringMap.put("Page",currentPage+"");
        stringMap.put("Rows",Rows);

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
                                Log.e( "getMessageList", info.getRetDetail());
                                String result = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(result);
                                // Unlike the home course requests, no type field is checked here.
                                // Any reply with a Data object holding a List array is treated as
                                // data, and getJSONObject or getJSONArray throws JSONException
                                // when either is missing.
                                JSONObject Data=jsonObject.getJSONObject("Data");
                                JSONArray List=Data.getJSONArray("List");
                                List<MessageContentBean> messageContentBeanList=JsonUitl.stringToList(List.toString(),MessageContentBean.class);
                                if(isRefresh)
                                    messageCallBack.refresh(messageContentBeanList);
                                else
                                    messageCallBack.load(messageContentBeanList);
                            }
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                Log.e("getMessageList", info.getRetDetail());
                                messageCallBack.getDataError(info.getRetDetail());
                            }

                        });
    }

}

/*
 * Shows the verification-code screen. onCreateView inflates the layout once and keeps it in view,
 * wires the buttons through initViews, and registers receiver for the "number_update" action on
 * the hosting activity; onDestroy unregisters it. Tapping the code button posts the stored mobile
 * number of the User singleton to the send-message endpoint through OkHttpUtil, and a successful
 * reply starts a 60-second countdown on that button. A host can supply a next-step callback
 * through setOnNextButtonClickListener.
 */
package com.example.module.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.utils.CountDownTimerUtilspass;
import com.example.module.main.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VerificationCodeFragment extends Fragment  {
    private View view;
    private TextView numphon;//电话号码
    private EditText Code;//验证码
    private Button next_oneBtn;//立即修改
    private TextView Codebt;//获取验证码的按钮
    private String accou;

    private onNextButtonClickListener onNextButtonClickListener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout is kept in a field, so a recreated view hierarchy returns the same
        // View instead of inflating again, while initViews still reruns and attaches fresh
        // listeners each time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_verificationcode, container, false);
        }

        initViews();
        // Registration goes through getActivity(), so the fragment must be attached at this point;
        // the matching unregisterReceiver call is in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("number_update");
        getActivity().registerReceiver(receiver, filter);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Listens for the "number_update" action that onCreateView registers on the activity.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().unregisterReceiver(receiver);

    }

    /**
     * Every lookup goes through the cached view field, so this must run after the layout has been
     * inflated in onCreateView.
     */
    public void initViews(){

        next_oneBtn = (Button) view.findViewById(R.id.next_oneBtn);
        Codebt = (TextView) view.findViewById(R.id.Codebt);
        numphon = (TextView) view.findViewById(R.id.numphon);
        Code = (EditText) view.findViewById(R.id.Code);
        Codebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from the User singleton rather than from the numphon text view,
                // so the request uses the stored mobile whatever the screen shows.
                getMySendMsg(User.getInstance().getMobile());
            }
        });
        next_oneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifybt();
            }
        });
    }
    /**
     * Sends phoneNum as the single MobileNo form parameter in an asynchronous POST built with
     * HttpInfo; both outcomes log the response detail under the tag "info".
     */
    public void getMySendMsg(String phoneNum){
        String url = "https://test10.elearning.example/api/mobile/SendMsg";
        Map<String,String> stringMap =new HashMap<>();
        stringMap.put("MobileNo",phoneNum);
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder()
                        .addParams(stringMap)
                        .setUrl(url)
                        .setRequestType(HttpInfo.POST)
                        .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.e("info",info.getRetDetail());
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        Log.e("info",info.getRetDetail());
                        // 60000 ms in 1000 ms steps gives sixty one-second ticks on Codebt; the
                        // timer is created only on success, so a failed send starts no countdown.
                        new CountDownTimerUtilspass(Codebt,60000L,1000L).start();
                    }
                });
    }
    private void modifybt(){

    }

    /**
     * Callback a host implements to react to the next step; it is stored by
     * setOnNextButtonClickListener.
     */
    public interface onNextButtonClickListener {
        void nextButtonClick();
    }

    /**
     * Replaces any previously set listener, and a null argument is stored as given.
     */
    public void  setOnNextButtonClickListener(onNextButtonClickListener onNextButtonClickListener){
        this.onNextButtonClickListener = onNextButtonClickListener;
    }

}

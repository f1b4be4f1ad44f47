/*
 * Hosts PxFragment and drives it through EventBus. The filter OK button and every onStart post a
 * Pxevent with the chosen type index and join status, and showScreen posts a Screenevent on each
 * show or hide of the filter panel. Pull-to-refresh goes to the listener the fragment registers
 * with setPxRefresh, so that listener must be set before the first pull. typeId and joinStatus
 * keep the last applied filter between these calls.
 */
package com.example.trainclass.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module.common.base.BaseActivity;
import com.example.trainclass.R;
import com.example.trainclass.event.Pxevent;
import com.example.trainclass.event.Screenevent;
import com.example.trainclass.fragment.PxFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 培训班列表页：承载 PxFragment，下拉刷新交给 PxFragment 设置的 PxRefreshListener，
 * 筛选（培训类型、报名状态）以 Pxevent 通知列表，筛选栏显示与否以 Screenevent 通知
 */
@Route(path = "/trainclass/PxActivity")
public class PxActivity extends BaseActivity {

    public interface PxRefreshListener {
        void onPxRefresh(int type, SwipeRefreshLayout rl);
    }

    /** 报名状态筛选项，与 statusRg 中的选项顺序一致 */
    private static final String[] JOIN_STATUS = {"", "Join", "UnJoin", "UnAudit"};

    /**
     * Set by setPxRefresh; a pull uses whichever listener was set last.
     */
    private PxRefreshListener pxRefreshListener;
    private SwipeRefreshLayout pxSrl;
    private View screenLat;
    private RadioGroup typeRg;
    private RadioGroup statusRg;
    /**
     * Index of the checked button in typeRg. It is 0 until filters are applied and is also sent
     * with each refresh.
     */
    private int typeId = 0;
    private String joinStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_px);
        screenLat = findViewById(R.id.screenLat);
        typeRg = (RadioGroup) findViewById(R.id.typeRg);
        statusRg = (RadioGroup) findViewById(R.id.statusRg);
        pxSrl = (SwipeRefreshLayout) findViewById(R.id.pxSrl);
        pxSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only typeId goes with a refresh, together with the layout itself; joinStatus
                // reaches the list through Pxevent.
                pxRefreshListener.onPxRefresh(typeId, pxSrl);
            }
        });
        // 列表在 Fragment 内，是否还能上滑由列表决定
        pxSrl.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return findViewById(R.id.pxRv).canScrollVertically(-1);
            }
        });
        findViewById(R.id.backRat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.screenTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel: a visible panel is hidden, and a hidden or gone one is shown.
                showScreen(screenLat.getVisibility() != View.VISIBLE);
            }
        });
        findViewById(R.id.screenOkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indexes come from each button's position inside its group, not from view ids:
                // checking the third status button gives index 2 and joinStatus "UnJoin". Each
                // group needs a checked button for this to work.
                typeId = typeRg.indexOfChild(findViewById(typeRg.getCheckedRadioButtonId()));
                joinStatus = JOIN_STATUS[statusRg.indexOfChild(findViewById(statusRg.getCheckedRadioButtonId()))];
                showScreen(false);
                // Posted after the panel closes, with both values already stored for the next
                // onStart and refresh.
                EventBus.getDefault().post(new Pxevent(typeId, joinStatus));
            }
        });
        if (savedInstanceState == null) {
            // Runs only on a fresh start. After recreation the FragmentManager restores the
            // fragment itself, and adding it again would stack a second copy.
            getSupportFragmentManager().beginTransaction().add(R.id.pxFl, new PxFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // PxFragment 此时已注册事件；每次回到本页按当前筛选重新加载，报名状态随之更新
        EventBus.getDefault().post(new Pxevent(typeId, joinStatus));
    }

    public void setPxRefresh(PxRefreshListener pxRefreshListener) {
        this.pxRefreshListener = pxRefreshListener;
    }

    private void showScreen(boolean show) {
        screenLat.setVisibility(show ? View.VISIBLE : View.GONE);
        // Sent on every show or hide, tagged with this screen's name so receivers can tell where
        // it came from.
        EventBus.getDefault().post(new Screenevent("PxActivity", show));
    }
}

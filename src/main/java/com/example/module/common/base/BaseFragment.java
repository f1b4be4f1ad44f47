package com.example.module.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the tabs: once the fragment's view exists it runs initViews() then loadDatas().
 */
public abstract class BaseFragment extends Fragment {

    public abstract void initViews();

    public abstract void loadDatas();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on every view creation, so a view rebuilt from the back stack also loads its
        // data again.
        initViews();
        loadDatas();
    }

    /** The activity that holds this fragment. */
    public Activity getHoldingActivity() {
        // This returns null while the fragment is not attached.
        return getActivity();
    }
}

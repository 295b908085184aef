/*
 * Base for the pages nested inside FragmentWk: it inflates the layout a subclass names, creates a
 * Gson and AntiShake before handing the view to initView, and calls onPageVisible when the page is
 * shown. Both setUserVisibleHint and onStart route through lazyLoad, which waits for the
 * isPrepared flag that onActivityCreated sets and onDestroyView clears.
 */
package com.lz.localgamegscw.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.localgamegscw.activity.IndexActivity;
import com.lz.localgamegscw.utils.ShakeUtils.AntiShake;

public abstract class BaseFragmentWkInner extends Fragment {
    public Gson mGson;
    public AntiShake mAntiShake;
    public IndexActivity mActivity;

    private boolean isPrepared;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (null != mActivity) {
                if (mActivity.isSelectedPage(FragmentWk.class)) {
                    lazyLoad();
                }
            } else {
                lazyLoad();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(onLayoutRes(), container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (IndexActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGson = new Gson();
        mAntiShake = new AntiShake();
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
    }

    //设置懒加载模式
    @Override
    public void onStart() {
        super.onStart();
        if (this.getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetState();
    }

    private void lazyLoad() {
        if (!isPrepared) {
            return;
        }
        onPageVisible();
    }

    private void resetState() {
        isPrepared = false;
    }

    protected abstract int onLayoutRes();

    protected abstract void initView(View view);

    protected abstract void onPageVisible();
}

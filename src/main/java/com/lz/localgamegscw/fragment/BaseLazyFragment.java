/*
 * Lazy-loading base fragment for pages of IndexActivity: it inflates the subclass's layout,
 * creates a Gson and AntiShake and calls initView once the view exists, then calls onPageVisible
 * whenever the page is shown to the user. onActivityCreated sets isPrepared after initView has run
 * and onDestroyView clears it, so onPageVisible only runs while a built view exists.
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

public abstract class BaseLazyFragment extends Fragment {
    public Gson mGson;
    public AntiShake mAntiShake;
    public IndexActivity mActivity;

    private boolean isPrepared;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Unlike the inner-page base, any visible hint goes straight to lazyLoad without asking
        // the activity which page is selected; before onActivityCreated it does nothing.
        if (isVisibleToUser) {
            lazyLoad();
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
        // Re-sending the visible hint on start makes a page that was already visible, such as
        // after returning to the app, get onPageVisible again.
        super.onStart();
        if (this.getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //设置不在最后进行Fragment状态的保存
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

    /**
     * 设置布局
     */
    protected abstract int onLayoutRes();

    /**
     * 初始化布局
     */
    protected abstract void initView(View view);

    /**
     * 页面可操作
     */
    protected abstract void onPageVisible();
}

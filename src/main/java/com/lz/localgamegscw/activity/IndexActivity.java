/*
 * Hosts three page fragments in a ViewPager driven by a bottom text menu, and is the hub those
 * pages call into. Menu taps call selectPage, and every page change, whether from a tap or a
 * swipe, recolours the menu through onPageSelected. It also holds state the pages share: a
 * one-time version-check flag, the pending Wx login callback, a pause flag, and a Runnable that
 * runs when a purchase result arrives.
 */
package com.lz.localgamegscw.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.fragment.FragmentIndex;
import com.lz.localgamegscw.fragment.FragmentMine;
import com.lz.localgamegscw.fragment.FragmentWk;
import com.lz.localgamegscw.interfac.IOnWxLoginOrBind;

import java.net.URLEncoder;

/**
 * 首页: the launcher. It holds the home, library and mine pages with a bottom menu.
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These menu indexes match the positions in mFragments and mTextMenus.
     */
    public static final int MENU_INDEX = 0;
    public static final int MENU_WK = 1;
    public static final int MENU_MINE = 2;

    private ViewPager mViewPager;
    private TextView[] mTextMenus;
    private Fragment[] mFragments;
    private boolean mBooleanHasVercheck = false;
    private IOnWxLoginOrBind iOnWxLoginOrBind;
    /**
     * True between onPause and the next onResume; pages read it through ismBooleanPageStop.
     */
    private boolean mBooleanPageStop = false;
    /**
     * Runs once after a successful VIP purchase; pages set it from worker threads too.
     */
    private volatile Runnable mRunnableAfterBuyVip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // The splash screen is launched only on a fresh start, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            startActivity(new Intent(this, SplashActivity.class));
        }
        mFragments = new Fragment[]{
                new FragmentIndex(),
                new FragmentWk(),
                new FragmentMine()};
        mTextMenus = new TextView[]{findViewById(R.id.tv_menu_index), findViewById(R.id.tv_menu_wk), findViewById(R.id.tv_menu_mine)};
        for (TextView textView : mTextMenus) {
            textView.setOnClickListener(this);
        }
        mViewPager = findViewById(R.id.vp_index);
        // With three pages, a limit of 2 keeps every page alive whichever one is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showMenu(position);
            }
        });
        // The pager starts at position 0 without calling onPageSelected, so the first menu item
        // has to be coloured here.
        showMenu(MENU_INDEX);
    }

    private void showMenu(int menu) {
        for (int i = 0; i < mTextMenus.length; i++) {
            // Only the selected index gets the first colour; for example, menu 1 colours the
            // middle item and resets the other two.
            mTextMenus[i].setTextColor(Color.parseColor(i == menu ? "#a3855b" : "#9aa0a6"));
        }
    }

    /**
     * 切换页面
     */
    public void selectPage(int menu) {
        // Jumps without animation; the menu colours are updated through onPageSelected, not here.
        mViewPager.setCurrentItem(menu, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu_index:
                selectPage(MENU_INDEX);
                break;
            case R.id.tv_menu_wk:
                selectPage(MENU_WK);
                break;
            case R.id.tv_menu_mine:
                selectPage(MENU_MINE);
                break;
        }
    }

    /**
     * The page fragment of a menu index (MENU_INDEX, MENU_WK, MENU_MINE).
     */
    public Fragment getPageFragment(int menu) {
        return mFragments[menu];
    }

    /**
     * True when the current page is of that class.
     */
    public boolean isSelectedPage(Class<?> cls) {
        // Compares exact classes, so a subclass of cls does not count.
        return mFragments[mViewPager.getCurrentItem()].getClass() == cls;
    }

    public boolean ismBooleanPageStop() {
        return mBooleanPageStop;
    }

    public void setmRunnableAfterBuyVip(Runnable runnable) {
        this.mRunnableAfterBuyVip = runnable;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the home page refreshes it.
        if (mBooleanPageStop && mViewPager.getCurrentItem() == MENU_INDEX && mFragments[MENU_INDEX].getView() != null) {
            ((FragmentIndex) mFragments[MENU_INDEX]).onPageResume();
        }
        // The flag is cleared only after the refresh check, so the home page refreshes only when
        // returning from a pause and never on the first resume. The getView check skips a fragment
        // that has no view yet.
        mBooleanPageStop = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBooleanPageStop = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10001 carrying paysuccess=true, the extra CzVipActivity returns on payment,
        // runs the stored Runnable.
        if (requestCode == 10001 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("paysuccess", false)) {
            // The field is copied and cleared before running, so each stored Runnable runs at most
            // once.
            Runnable runnable = mRunnableAfterBuyVip;
            mRunnableAfterBuyVip = null;
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * True once per launch: the first page that asks runs the version check.
     */
    public boolean isCanVercheck() {
        // The first call sets the flag and returns true; every later call returns false until the
        // activity is recreated.
        if (mBooleanHasVercheck) {
            return false;
        }
        mBooleanHasVercheck = true;
        return true;
    }

    /**
     * Keeps the WeChat login callback until WXEntryActivity hands it the result.
     */
    public void setiOnWxLoginOrBind(IOnWxLoginOrBind iOnWxLoginOrBind) {
        this.iOnWxLoginOrBind = iOnWxLoginOrBind;
    }

    public IOnWxLoginOrBind getiOnWxLoginOrBind() {
        return iOnWxLoginOrBind;
    }

    /**
     * 分享文案, URL-encoded (ActivityShare decodes it)
     */
    public String getmStringShareInfo() {
        return URLEncoder.encode(getString(R.string.share_info));
    }
}

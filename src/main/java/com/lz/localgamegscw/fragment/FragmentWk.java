/*
 * Top-level page that hosts three list pages in a ViewPager under a row of three tab labels and a
 * search icon. initView only finds views and applies the status-bar padding; the pages and adapter
 * are built by startInitPages on the first onPageVisible after each view creation, and later
 * visits forward a visible hint to the current child page. A page index given through
 * setmIntWillSelctPage waits until the next page build or visit, which switches to it and restyles
 * the labels. The selected label is 21sp, fake-bold and dark; the other two are 19sp, plain and in
 * the unselected color.
 */
package com.lz.localgamegscw.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamegscw.R;
import com.lz.localgamegscw.activity.SearchActivity;
import com.lz.localgamegscw.utils.LayoutParamsUtil;
import com.lz.localgamegscw.utils.ScreenUtils;
import com.lz.localgamegscw.utils.StatusBarUtil.StatusBarUtils;

import java.util.ArrayList;

public class FragmentWk extends BaseLazyFragment implements View.OnClickListener {
    private int mIntScreenWidth;
    private boolean mBooleanIsFirstVisible;
    private ViewPager mViewpager;
    private TextView mTextChaoDai, mTextAuthor, mTextClasses;
    private BaseFragmentWkInner fragmentChaoDai, fragmentAuthor, fragmentClasses;
    /**
     * Page index to jump to on the next visit; -1 means none, and any value outside 0 to
     * fragments.size()-1 is ignored.
     */
    private int mIntWillSelctPage = -1;

    public void setmIntWillSelctPage(int mIntWillSelctPage) {
        this.mIntWillSelctPage = mIntWillSelctPage;
    }

    @Override
    protected void onPageVisible() {
        // The host activity decides whether its version check runs; this is asked on every visit,
        // before the pages are touched.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }

        // True after each initView, so a rebuilt view gets a fresh adapter on its new ViewPager on
        // its first visit.
        if (mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;

            startInitPages();
        } else {
            // On later visits the current child is sent a visible hint again so its onPageVisible
            // runs, unless ismBooleanPageStop returns true.
            int position = mViewpager.getCurrentItem();
            if (position < fragments.size()) {
                if (mActivity != null) {
                    if (!mActivity.ismBooleanPageStop()) {
                        fragments.get(position).setUserVisibleHint(true);
                    }
                }
            }
        }

        // On the first visit startInitPages has already applied and cleared the pending index, so
        // this block acts only on later visits; e.g. mIntWillSelctPage = 1 switches to the second
        // page, styles its label as selected and resets the field to -1.
        if (mIntWillSelctPage >= 0 && mIntWillSelctPage < fragments.size()) {
            mViewpager.setCurrentItem(mIntWillSelctPage);
            mTextChaoDai.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            mTextAuthor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            mTextClasses.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            mTextChaoDai.setTextColor(Color.parseColor("#207490"));
            mTextAuthor.setTextColor(Color.parseColor("#207490"));
            mTextClasses.setTextColor(Color.parseColor("#207490"));
            mTextChaoDai.getPaint().setFakeBoldText(false);
            mTextAuthor.getPaint().setFakeBoldText(false);
            mTextClasses.getPaint().setFakeBoldText(false);

            switch (mIntWillSelctPage) {
                case 0:
                    mTextChaoDai.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                    mTextChaoDai.setTextColor(Color.parseColor("#16171c"));
                    mTextChaoDai.getPaint().setFakeBoldText(true);
                    break;
                case 1:
                    mTextAuthor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                    mTextAuthor.setTextColor(Color.parseColor("#16171c"));
                    mTextAuthor.getPaint().setFakeBoldText(true);
                    break;
                case 2:
                    mTextClasses.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                    mTextClasses.setTextColor(Color.parseColor("#16171c"));
                    mTextClasses.getPaint().setFakeBoldText(true);
                    break;
            }

            // Clearing the index makes the jump happen once; the next visit keeps whatever page
            // the user is on.
            mIntWillSelctPage = -1;
        }
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_wk;
    }

    @Override
    protected void initView(View view) {
        mBooleanIsFirstVisible = true;
        mIntScreenWidth = ScreenUtils.getScreenWidth(mActivity);

        FrameLayout flTitle = view.findViewById(R.id.fl_title);
        flTitle.setPadding(0, StatusBarUtils.getStatusBarHeight(mActivity), 0, 0);

        mViewpager = view.findViewById(R.id.viewpager);
        // The title bar's top padding is the status bar height; the ViewPager gets that height
        // plus 60dp in the second slot of its offset array.
        LayoutParamsUtil.setFrameLayoutParams(mViewpager, -1, -1, new int[]{0, StatusBarUtils.getStatusBarHeight(mActivity) + ScreenUtils.dp2px(mActivity, 60), 0, 0});

        mTextChaoDai = view.findViewById(R.id.tv_chaodai);
        mTextAuthor = view.findViewById(R.id.tv_author);
        mTextClasses = view.findViewById(R.id.tv_classes);

        ImageView ivSearch = view.findViewById(R.id.iv_search);
        // Only the search icon gets its listener here; the three tab labels get theirs at the end
        // of startInitPages, so taps on them do nothing before the pages exist.
        ivSearch.setOnClickListener(this);
    }

    /**
     * Filled once by startInitPages, which runs again when the view is made again; the child
     * manager still holds the same pages then. The adapter keeps this same list, so getCount and
     * getItem follow it.
     */
    private ArrayList<BaseFragmentWkInner> fragments = new ArrayList<>();

    private void startInitPages() {
        // Keeping the list across view rebuilds means the page instances are created once per
        // FragmentWk; the add order fixes positions 0, 1 and 2 to match the three labels.
        if (fragments.isEmpty()) {
            fragmentChaoDai = new FragmentWk_ChaoDai();
            fragmentAuthor = new FragmentWk_Author();
            fragmentClasses = new FragmentWk_Classes();

            fragments.add(fragmentChaoDai);
            fragments.add(fragmentAuthor);
            fragments.add(fragmentClasses);
        }

        // The child manager scopes the pages to this fragment; a new adapter is made for each
        // call, one per ViewPager.
        FragmentManager fm = getChildFragmentManager();
        MyPagerAdapter adapter = new MyPagerAdapter(fm, new String[]{"周榜", "总榜"}, fragments);
        mViewpager.setAdapter(adapter);
        // With three pages the limit is 2, so every page stays loaded whichever one is current.
        mViewpager.setOffscreenPageLimit(fragments.size() - 1);

        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every label is first reset to the unselected style, then the label for the new
                // position is set to selected; a position outside 0 to 2 leaves all three
                // unselected.
                mTextChaoDai.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                mTextAuthor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                mTextClasses.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                mTextChaoDai.setTextColor(Color.parseColor("#207490"));
                mTextAuthor.setTextColor(Color.parseColor("#207490"));
                mTextClasses.setTextColor(Color.parseColor("#207490"));
                mTextChaoDai.getPaint().setFakeBoldText(false);
                mTextAuthor.getPaint().setFakeBoldText(false);
                mTextClasses.getPaint().setFakeBoldText(false);

                switch (position) {
                    case 0:
                        mTextChaoDai.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                        mTextChaoDai.setTextColor(Color.parseColor("#16171c"));
                        mTextChaoDai.getPaint().setFakeBoldText(true);
                        break;
                    case 1:
                        mTextAuthor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                        mTextAuthor.setTextColor(Color.parseColor("#16171c"));
                        mTextAuthor.getPaint().setFakeBoldText(true);
                        break;
                    case 2:
                        mTextClasses.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                        mTextClasses.setTextColor(Color.parseColor("#16171c"));
                        mTextClasses.getPaint().setFakeBoldText(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        };
        mViewpager.addOnPageChangeListener(pageListener);

        // The listener is added before the jump so a page change fires onPageSelected; the labels
        // are still styled directly because ViewPager only dispatches onPageSelected when the item
        // actually changes, e.g. when the target is the page already shown.
        if (mIntWillSelctPage >= 0 && mIntWillSelctPage < fragments.size()) {
            mViewpager.setCurrentItem(mIntWillSelctPage);
            mTextChaoDai.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            mTextAuthor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            mTextClasses.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            mTextChaoDai.setTextColor(Color.parseColor("#207490"));
            mTextAuthor.setTextColor(Color.parseColor("#207490"));
            mTextClasses.setTextColor(Color.parseColor("#207490"));
            mTextChaoDai.getPaint().setFakeBoldText(false);
            mTextAuthor.getPaint().setFakeBoldText(false);
            mTextClasses.getPaint().setFakeBoldText(false);

            switch (mIntWillSelctPage) {
                case 0:
                    mTextChaoDai.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                    mTextChaoDai.setTextColor(Color.parseColor("#16171c"));
                    mTextChaoDai.getPaint().setFakeBoldText(true);
                    break;
                case 1:
                    mTextAuthor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                    mTextAuthor.setTextColor(Color.parseColor("#16171c"));
                    mTextAuthor.getPaint().setFakeBoldText(true);
                    break;
                case 2:
                    mTextClasses.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
                    mTextClasses.setTextColor(Color.parseColor("#16171c"));
                    mTextClasses.getPaint().setFakeBoldText(true);
                    break;
            }

            mIntWillSelctPage = -1;
        } else {
            // With no pending index the first page is shown and its label styled by hand, since
            // setCurrentItem(0) on a pager already at position 0 does not call onPageSelected.
            mViewpager.setCurrentItem(0);
            mTextChaoDai.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
            mTextAuthor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            mTextClasses.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            mTextChaoDai.setTextColor(Color.parseColor("#16171c"));
            mTextAuthor.setTextColor(Color.parseColor("#207490"));
            mTextClasses.setTextColor(Color.parseColor("#207490"));
            mTextChaoDai.getPaint().setFakeBoldText(true);
            mTextAuthor.getPaint().setFakeBoldText(false);
            mTextClasses.getPaint().setFakeBoldText(false);
        }

        mTextChaoDai.setOnClickListener(this);
        mTextAuthor.setOnClickListener(this);
        mTextClasses.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A true result from AntiShake.check drops the tap; taps on the label of the page already
        // shown are dropped too.
        if (mAntiShake.check(view)) return;

        switch (view.getId()) {
            case R.id.tv_chaodai:
                if (null == mViewpager) return;
                if (mViewpager.getCurrentItem() == 0) return;

                mViewpager.setCurrentItem(0);
                break;
            case R.id.tv_author:
                if (null == mViewpager) return;
                if (mViewpager.getCurrentItem() == 1) return;

                mViewpager.setCurrentItem(1);
                break;
            case R.id.tv_classes:
                if (null == mViewpager) return;
                if (mViewpager.getCurrentItem() == 2) return;

                mViewpager.setCurrentItem(2);
                break;
            case R.id.iv_search:
                Intent search = new Intent(mActivity, SearchActivity.class);
                startActivity(search);
                break;
        }
    }

    /**
     * Pager adapter over the shared page list; getItem hands back the stored instance, which
     * FragmentPagerAdapter asks for only when its manager has no fragment for that position yet.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        ArrayList<BaseFragmentWkInner> fragments;

        public MyPagerAdapter(FragmentManager fm, String[] titles, ArrayList<BaseFragmentWkInner> fragments) {
            super(fm);

            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * Doing nothing here leaves each page's fragment in the child manager when it leaves the
         * offscreen range instead of detaching it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}

/*
 * Shows the flea market as three category pages (book, bike, other) in a ViewPager, with three
 * title TextViews acting as tabs. Tapping a title moves the pager, and each page change recolours
 * the titles so only the selected one is dark. The inner adapter creates each page fragment lazily
 * and inserts it into listFragment, which the search methods use to reach the pages. The title-bar
 * action opens FleaMarketPublish with the current page index.
 */
package com.coder.fouryear.framework;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coder.fouryear.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳蚤市场部分
 */
public class FleaMarketFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = "==FleaMarketFragment==";

    private View view;

    private ViewPager mPager;
    /**
     * Filled by the adapter's getItem. List index matches pager position only if pages are created
     * in order 0, 1, 2; getSearchText relies on that match.
     */
    private List<FleaMarketNormalFragment> listFragment = new ArrayList<FleaMarketNormalFragment>();
    private FleaMarketAdapter mAdapter;

    private TextView book;
    private TextView bike;
    private TextView other;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.flea_market, container, false);
        // Must run before the adapter is attached, because mPager and the title views are only
        // assigned inside initLayout.
        initLayout();
        mAdapter = new FleaMarketAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every title is greyed first and then only the selected one is darkened; for
                // example, swiping to position 1 leaves bike dark and book and other grey.
                resetColor();
                switch (position) {
                    case 0:
                        book.setTextColor(Color.rgb(17, 17, 17));
                        break;
                    case 1:
                        bike.setTextColor(Color.rgb(17,17,17));
                        break;
                    case 2:
                        other.setTextColor(Color.rgb(17,17,17));
                        break;
                    // getCount returns 3, so the adapter never produces another position; this
                    // branch falls back to highlighting book.
                    default:
                        book.setTextColor(Color.rgb(17,17,17));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPager.setCurrentItem(0);
        // Three pages have at most two neighbours of the shown page, so a limit of 4 keeps every
        // page fragment alive while off screen.
        mPager.setOffscreenPageLimit(4);
        return view;
    }

    /**
     * 点击进入发布新消息界面
     */
    @Override
    public void doRightTitleClick() {
        Intent intent = new Intent(getContext(), FleaMarketPublish.class);
        // Passes the category position 0 to 2 so the publish screen knows which category the new
        // item belongs to.
        intent.putExtra("itemIdx", mPager.getCurrentItem());
        startActivity(intent);
    }

    /**
     * 搜索，广播到每个子Fragment里
     * @param searchText
     */
    @Override
    public void doSearch(String searchText) {
        // Every registered page receives the text, not only the visible one, so switching pages
        // keeps the same filter.
        for (int i = 0; i < listFragment.size(); i++) {
            listFragment.get(i).doSearch(searchText);
        }
    }

    /**
     * 获得当前搜索的内容
     * @return 搜索内容
     */
    @Override
    public String getSearchText() {
        // Requires that listFragment already holds a fragment at the current pager index.
        return listFragment.get(mPager.getCurrentItem()).getSearchText();
    }

    public void initLayout() {
        mPager = (ViewPager)view.findViewById(R.id.viewPager2);
        book = (TextView)view.findViewById(R.id.mark_title_book);
        bike = (TextView)view.findViewById(R.id.mark_title_bike);
        other = (TextView)view.findViewById(R.id.mark_title_other);
        book.setOnClickListener(this);
        bike.setOnClickListener(this);
        other.setOnClickListener(this);
        // Sets the first-launch look to match page 0, since the page-change listener does not fire
        // for the initial page.
        resetColor();
        book.setTextColor(Color.rgb(17,17,17));
    }

    public void resetColor() {
        book.setTextColor(Color.rgb(179, 179, 179));
        bike.setTextColor(Color.rgb(179, 179, 179));
        other.setTextColor(Color.rgb(179, 179, 179));
    }

    @Override
    public void onClick(View v) {
        // Only moves the pager; the colour change then comes from onPageSelected.
        switch (v.getId()) {
            case R.id.mark_title_book:
                mPager.setCurrentItem(0);
                break;
            case R.id.mark_title_bike:
                mPager.setCurrentItem(1);
                break;
            case R.id.mark_title_other:
                mPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * 书籍、自行车、其他三个分类页的适配器
     */
    public class FleaMarketAdapter extends FragmentPagerAdapter {
        /**
         * Cached per adapter, so a repeated getItem for the same position returns the same
         * instance instead of a new one.
         */
        FleaMarketNormalFragment  bookFragment = null;
        FleaMarketNormalFragment bikeFragment = null;
        FleaMarketNormalFragment otherFragment = null;

        public FleaMarketAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Each case builds its fragment once, sets its category tag and marks it as not the
            // user's own listing.
            switch (position) {
                case 0:
                    if (bookFragment == null) {
                        bookFragment = new FleaMarketNormalFragment();
                        bookFragment.tag = FleaMarketNormalFragment.FleaMarketFragmentTag.Book;
                        bookFragment.isMine = false;
                    }
                    // add(index, element) inserts and shifts later entries rather than replacing,
                    // so the list grows by one on each call.
                    listFragment.add(0,bookFragment);
                    fragment = bookFragment;
                    break;
                case 1:
                    if (bikeFragment == null) {
                        bikeFragment = new FleaMarketNormalFragment();
                        bikeFragment.tag = FleaMarketNormalFragment.FleaMarketFragmentTag.Bike;
                        bikeFragment.isMine = false;
                    }
                    listFragment.add(1,bikeFragment);
                    fragment = bikeFragment;
                    break;
                case 2:
                    if (otherFragment == null) {
                        otherFragment = new FleaMarketNormalFragment();
                        otherFragment.tag = FleaMarketNormalFragment.FleaMarketFragmentTag.Others;
                        otherFragment.isMine = false;
                    }
                    listFragment.add(2,otherFragment);
                    fragment = otherFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at three pages, matching the three cases above; any other position would
            // return null.
            return 3;
        }
    }

}

/*
 * Shows the user's own posts in four pages: flea market, picture campus, campus known and
 * lost-and-found fragments, each created with isMine set. A ViewPager holds the fragments and four
 * image buttons act as its tabs. Button clicks move the pager, and the page listener resets all
 * four icons before highlighting the selected one, so both routes keep the icons in step. On API
 * 19 and above the status bar is made translucent and tinted. The activity is registered on
 * EventBus only between onStart and onStop.
 */
package com.coder.fouryear.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.coder.fouryear.R;
import com.coder.fouryear.framework.CampusKnownFragment;
import com.coder.fouryear.framework.FleaMarketNormalFragment;
import com.coder.fouryear.framework.LostFoundFragment;
import com.coder.fouryear.framework.PictureCampusFragment;
import com.coder.fouryear.view.TitleView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class MyPublishActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Order here fixes page indices: 0 flea market, 1 picture campus, 2 campus known, 3
     * lost-and-found, matching the switch cases in onPageSelected and onClick.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Only created on API 19 and above; setStatusBarColor and setStatusBarDisable use it directly.
     */
    private SystemBarTintManager systemBarTintManager;
    private FragmentManager fragmentManager;
    private FragmentPagerAdapter mAdapter;
    private ViewPager mPager;

    private ImageButton fleaMarket, picCampus, campusKnown, lostFound;
    TitleView titleView;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明状体栏
            setTranslucentStatus(true);
            systemBarTintManager = new SystemBarTintManager(this);
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setStatusBarTintResource(R.color.color_main_title);
        }
        setContentView(R.layout.my_publish);
        titleView = (TitleView) findViewById(R.id.head_layout);
        titleView.setTitle("我的发布");
        titleView.setLeftButtonLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // initLayout must run before the adapter is attached, since it finds mPager and fills
        // mFragments, which the adapter reads.
        initLayout();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // getItem returns the prebuilt fragment for each position; getCount is 4 once initLayout
        // has run.
        mAdapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int currentIndex;

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Clears all four icons first so only the newly selected page's icon stays
                // highlighted.
                resetSelected();
                switch (arg0) {
                    case 0:

                        fleaMarket
                                .setImageResource(R.drawable.flea_market_selected);
                        break;
                    case 1:

                        picCampus.setImageResource(R.drawable.campus_news_selected);
                        break;
                    case 2:

                        campusKnown
                                .setImageResource(R.drawable.campus_known_selected);
                        break;
                    case 3:

                        lostFound
                                .setImageResource(R.drawable.lost_found_selected);
                        break;
                    // Positions outside 0 to 3 fall back to highlighting the flea market icon.
                    default:
                        fleaMarket
                                .setImageResource(R.drawable.flea_market_selected);
                        break;
                }
                currentIndex = arg0;
            }
        });
        // The pager already starts on page 0, so this does not call onPageSelected; the first icon
        // is therefore highlighted directly below.
        mPager.setCurrentItem(0);
        // A limit of 4 covers the other three pages from any position, so all four fragments stay
        // loaded instead of being rebuilt on swipes.
        mPager.setOffscreenPageLimit(4);
        fleaMarket
                .setImageResource(R.drawable.flea_market_selected);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void setStatusBarColor(int c) {
        systemBarTintManager.setStatusBarTintColor(c);
    }

    /**
     * Turns off the tint and makes the window fullscreen, which hides the status bar.
     */
    public void setStatusBarDisable() {
        systemBarTintManager.setStatusBarTintEnabled(false);
        final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window window = getWindow();
        window.setFlags(flag, flag);
    }

    public void initLayout() {
        mPager = (ViewPager) findViewById(R.id.myPublishViewPager);
        fleaMarket = (ImageButton) findViewById(R.id.my_publish_flea_market);
        picCampus = (ImageButton) findViewById(R.id.my_publish_pic_campus);
        campusKnown = (ImageButton) findViewById(R.id.my_publish_campus_known);
        lostFound = (ImageButton) findViewById(R.id.my_publish_lost_found);
        fleaMarket.setOnClickListener(this);
        picCampus.setOnClickListener(this);
        campusKnown.setOnClickListener(this);
        lostFound.setOnClickListener(this);
        FleaMarketNormalFragment fleaMarketFragment = new FleaMarketNormalFragment();
        // The flea market fragment is also given the Mine tag alongside isMine; the other three
        // only get isMine.
        fleaMarketFragment.isMine = true;
        fleaMarketFragment.tag = FleaMarketNormalFragment.FleaMarketFragmentTag.Mine;
        PictureCampusFragment picCampusFragment = new PictureCampusFragment();
        picCampusFragment.isMine = true;
        CampusKnownFragment campusKnownFragment = new CampusKnownFragment();
        campusKnownFragment.isMine = true;
        LostFoundFragment lostFoundFragment = new LostFoundFragment();
        lostFoundFragment.isMine = true;
        mFragments.add(fleaMarketFragment);
        mFragments.add(picCampusFragment);
        mFragments.add(campusKnownFragment);
        mFragments.add(lostFoundFragment);
    }

    public class MyPagerAdapter extends PagerAdapter {
        public List<Activity> mListViews;

        public MyPagerAdapter(List<Activity> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    public void resetSelected() {
        fleaMarket
                .setImageResource(R.drawable.flea_market_unselected);
        picCampus
                .setImageResource(R.drawable.campus_news_unselected);
        campusKnown
                .setImageResource(R.drawable.campus_known_unselected);
        lostFound
                .setImageResource(R.drawable.lost_found_unselected);
    }

    /**
     * Each button highlights its own icon and moves the pager; when the page actually changes,
     * onPageSelected then resets the others.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_publish_flea_market:
                fleaMarket
                        .setImageResource(R.drawable.flea_market_selected);
                mPager.setCurrentItem(0);
                break;
            case R.id.my_publish_pic_campus:

                picCampus
                        .setImageResource(R.drawable.campus_news_selected);
                mPager.setCurrentItem(1);
                break;
            case R.id.my_publish_campus_known:

                campusKnown
                        .setImageResource(R.drawable.campus_known_selected);
                mPager.setCurrentItem(2);
                break;
            case R.id.my_publish_lost_found:

                lostFound
                        .setImageResource(R.drawable.lost_found_selected);
                mPager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only while the activity is started; onStop unregisters it, so events
        // are not delivered while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows images full screen in a dialog, one ViewPager page per image, with an "n/total" counter.
 * The constructors fill imgUri with one address per page. onCreate then inflates a view per page,
 * and an image is loaded into a page only when it is the starting page or becomes selected. Each
 * load overwrites the shared fields img, text and imgPath, and tapping the image dismisses the
 * dialog.
 */
package com.coder.fouryear.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.coder.fouryear.R;
import com.coder.fouryear.utils.OSSUtils;

import java.util.ArrayList;
import java.util.List;

public class PicPreviewDialog extends Dialog {

    private Context context;
    private String imgPath = null;
    private ViewPager mPager;
    private List<View> listViews;
    private TextView text;
    private PicPreviewDialog dialog;
    private ImageView img;
    private Activity av;
    private int currentSelect;
    private int page;
    private String[] imgPaths;
    private String[] imgUri;
    private int type;

    /**
     * Single-image form: page is 1 and the index is 0, and imgPath goes into imgUri unchanged, so
     * type is stored but not used to build the address.
     */
    public PicPreviewDialog(Context context, int theme, String imgPath,
            Activity AV,int type) {
        super(context, theme);
        this.context = context;
        this.imgPath = imgPath;
        this.dialog = this;
        this.av = AV;
        this.type = type;
        this.page=1;
        this.currentSelect=0;
        imgUri = new String[page];
        imgUri[currentSelect]=imgPath;
    }

    /**
     * Multi-image form: imgPath must hold at least page entries, and currentSelect must lie in
     * 0..page-1 because the adapter indexes the page views with it.
     */
    public PicPreviewDialog(Context context, int theme, String[] imgPath,
            Activity AV, int currentSelecet, int page, int type) {
        super(context, theme);
        this.context = context;
        imgPaths = new String[page];
        this.dialog = this;
        this.av = AV;
        this.page = page;
        this.currentSelect = currentSelecet;
        this.type = type;
        imgUri = new String[page];

        for (int i = 0; i < page; i++) {
            imgPaths[i] = imgPath[i];
            // Type picks the folder put in front of each path before OSSUtils turns the key into a
            // URL: 1 is pictureCampus/, 2 is campusKnown/ and 3 is lostFound/. For example, type 2
            // with "a.jpg" gives "campusKnown/a.jpg". Any other type leaves imgUri[i] null, and
            // null entries are never loaded.
            if (type != 0) {
                if (type == 1) {
                    imgUri[i] = OSSUtils.getInstance(getContext())
                            .getUrlByObjectKey("pictureCampus/" + imgPaths[i]);
                } else if (type == 2) {
                    imgUri[i] = OSSUtils.getInstance(getContext())
                            .getUrlByObjectKey("campusKnown/" + imgPaths[i]);
                } else if (type == 3) {
                    imgUri[i] = OSSUtils.getInstance(getContext())
                            .getUrlByObjectKey("lostFound/" + imgPaths[i]);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pic_dialog_layout);
        InitViewPager();
    }

    @Override
    public void show() {
        super.show();

        // Runs after super.show(), which on the first show triggers onCreate. It then sizes the
        // dialog window to the width and height of the given activity's default display.
        WindowManager m = av.getWindowManager();
        Display d = m.getDefaultDisplay();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 获取对话框当前的参数值
        lp.width = d.getWidth(); // 宽度
        lp.height = d.getHeight(); // 高度
        dialogWindow.setAttributes(lp);
    }

    // 初始化画面
    private void InitViewPager() {
        mPager = (ViewPager) findViewById(R.id.vPager);
        listViews = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();
        // All page views are inflated up front, and the adapter only adds and removes these same
        // views.
        for (int i = 0; i < page; i++) {
            View view = mInflater.inflate(R.layout.pics_dialog_item, mPager,
                    false);
            listViews.add(view);
        }
        mPager.setAdapter(new MyPagerAdapter(listViews));
        mPager.setCurrentItem(currentSelect);
        // Attached after setCurrentItem, so it does not fire for the starting page; the adapter's
        // constructor fills that page instead.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private class MyPagerAdapter extends PagerAdapter{

        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
            View v = mListViews.get(currentSelect);
            img = (ImageView) v.findViewById(R.id.dialog_pics);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            imgPath = imgUri[currentSelect];
            if (imgPath != null) {
                Glide.with(context)
                        .load(imgPath)
                        .into(img);
            }
            text = (TextView) v.findViewById(R.id.pic_dialog_text);
            // The integer addition runs before the string join, so currentSelect 2 and page 5 read
            // "3/5", not "21/5".
            text.setText(currentSelect + 1 + "/" + page);
        }

        /**
         * The view stays in mListViews after removal, so an image already loaded is still shown
         * when the page comes back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Returns the view itself as the page key, which isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    private class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Repeats the adapter constructor's steps for the new page. It rebinds img and text,
            // reattaches the dismiss listener and reloads the image on every selection, including
            // pages already seen.
            currentSelect = mPager.getCurrentItem();
            // 取当前选中页的视图
            View v = listViews.get(currentSelect);
            img = (ImageView) v.findViewById(R.id.dialog_pics);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            imgPath = imgUri[currentSelect];
            if (imgPath != null) {
                Glide.with(context)
                        .load(imgPath)
                        .into(img);
            }
            text = (TextView) v.findViewById(R.id.pic_dialog_text);
            text.setText(currentSelect + 1 + "/" + page);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

    }
}

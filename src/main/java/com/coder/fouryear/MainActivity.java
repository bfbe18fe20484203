/*
 * Hosts four tab fragments behind a bottom bar, with a shared search box and a header panel above
 * them. onCreate binds the views, shows the flea market tab and sends a profile request. Tab taps
 * in onClick hide the current fragment and add or show the chosen one, keeping selectedPageIndex
 * and currentFragment in step. Search, clear and right-title actions go to whichever fragment is
 * current. EventBus subscribers finish the activity on logout and open profile settings when
 * fields are missing, and a static flag with a delayed message makes back exit only when pressed
 * twice.
 */
package com.coder.fouryear;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanrivik.commons.lang.StringUtils;
import com.coder.Constants;
import com.coder.fouryear.activity.FourYearApplication;
import com.coder.fouryear.activity.MyFragmentActivity;
import com.coder.fouryear.activity.PersonCenterActivity;
import com.coder.fouryear.activity.PersonalInfoSettingActivity;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.framework.BaseFragment;
import com.coder.fouryear.framework.CampusKnownFragment;
import com.coder.fouryear.framework.CircleImageView;
import com.coder.fouryear.framework.FleaMarketFragment;
import com.coder.fouryear.framework.HeadControlPanel;
import com.coder.fouryear.framework.LostFoundFragment;
import com.coder.fouryear.framework.PictureCampusFragment;
import com.coder.fouryear.net.request.GetPersonInfoRequest;
import com.coder.fouryear.utils.OSSUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends MyFragmentActivity implements
        OnClickListener {

    /**
     * Each tab has a layout that takes the click, plus an icon and a label that the set methods
     * below restyle.
     */
    private RelativeLayout tiaozaoL, tushuoL, zhidaoL, shiwuL;
    private ImageButton tiaozaoI, tushuoI, zhidaoI, shiwuI;
    private TextView tiaozaoT, tushuoT, zhidaoT, shiwuT;
    private FleaMarketFragment fleaMarketFragment;
    private LostFoundFragment lostFoundFragment;
    private CampusKnownFragment campusKnownFragment;
    private PictureCampusFragment pictureCampusFragment;
    /**
     * The fragment now shown in fragment_content; search and right-title actions are routed to it,
     * and it is the one hidden on the next tab switch.
     */
    private BaseFragment currentFragment;
    private EditText searchEdit;
    private ImageView ivDelete;
    private Button btnBack;
    /**
     * Index of the shown tab: 0 flea market, 1 campus known, 2 picture campus, 3 lost and found;
     * onClick compares against it to ignore taps on the current tab.
     */
    private int selectedPageIndex = 0;
    private TextView mRightTitle;
    HeadControlPanel headPanel = null;
    /**
     * Created only in onCreate on API 19 and above; the status bar methods below use it.
     */
    private SystemBarTintManager systemBarTintManager;

    static {
        // Runs once when the class loads, so the directory under Constants.PATH is in place before
        // onCreate; mkdir creates only the last path element, so its parent must already exist.
        File dir = new File(Constants.PATH + File.separator);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * Static, so the double-back state is shared by every MainActivity instance; true means back
     * was pressed once within the last two seconds.
     */
    private static boolean isExit = false;
    /**
     * Avatar name used when the head picture was last loaded; onResume compares it with the
     * current one so it reloads only on change.
     */
    String avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            systemBarTintManager = new SystemBarTintManager(this);
            systemBarTintManager.setStatusBarTintEnabled(true);
            systemBarTintManager.setStatusBarTintResource(R.color.color_main_title);
        }

        // Registered here and unregistered in onDestroy, so the Subscriber methods below receive
        // events only while the activity exists.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_main);
        // Views are bound before the first fragment transaction, since the fragment goes into
        // R.id.fragment_content of this layout.
        initView();

        fleaMarketFragment = new FleaMarketFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_content, fleaMarketFragment).commit();
        // currentFragment and selectedPageIndex 0 must agree at start, or the first tab tap would
        // hide the wrong fragment or be ignored.
        currentFragment = fleaMarketFragment;

        // Highlights the first tab to match the fragment just added.
        setTiaozao(true);


        getUserData();

    }

    /**
     * Sends the profile request for the stored phone number with request type 4; no result is read
     * here.
     */
    private void getUserData(){
        GetPersonInfoRequest re = new GetPersonInfoRequest();
        re.setMobilePhone(UserInfoManager.getInstance().getPhoneNum()).setRequestType(4).runRequest();
    }

    /**
     * Any message clears isExit; exit() posts one two seconds after the first back press, which
     * closes the window for the second press.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
            Log.i("isExit", "---------new--------" + isExit);
        }
    };

    private void initView() {
        tiaozaoL = (RelativeLayout) findViewById(R.id.btn_fela_market);
        tiaozaoI = (ImageButton) findViewById(R.id.btn_fela_market_img);
        tiaozaoT = (TextView) findViewById(R.id.btn_fela_market_txt);
        tushuoL = (RelativeLayout) findViewById(R.id.btn_tushuo_market);
        tushuoI = (ImageButton) findViewById(R.id.btn_tushuo_market_img);
        tushuoT = (TextView) findViewById(R.id.btn_tushuo_market_txt);
        zhidaoL = (RelativeLayout) findViewById(R.id.btn_zhidao_market);
        zhidaoI = (ImageButton) findViewById(R.id.btn_zhidao_market_img);
        zhidaoT = (TextView) findViewById(R.id.btn_zhidao_market_txt);
        shiwuL = (RelativeLayout) findViewById(R.id.btn_shiwu_market);
        shiwuI = (ImageButton) findViewById(R.id.btn_shiwu_market_img);
        shiwuT = (TextView) findViewById(R.id.btn_shiwu_market_txt);



        zhidaoL.setOnClickListener(this);
        // Icons and labels are made non-clickable so taps fall through to the parent layout, whose
        // id onClick switches on; a clickable ImageButton would consume the tap itself.
        zhidaoI.setClickable(false);
        zhidaoT.setClickable(false);
        tushuoL.setOnClickListener(this);
        tushuoI.setClickable(false);
        tushuoT.setClickable(false);
        tiaozaoL.setOnClickListener(this);
        tiaozaoI.setClickable(false);
        tiaozaoT.setClickable(false);
        shiwuL.setOnClickListener(this);
        shiwuI.setClickable(false);
        shiwuT.setClickable(false);

        searchEdit = (EditText) findViewById(R.id.search_editText);
        ivDelete = (ImageView) findViewById(R.id.search_iv_delete);
        btnBack = (Button) findViewById(R.id.search_btn_back);
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The back button is visible only while the search box has focus.
                if (hasFocus) {
                    btnBack.setVisibility(View.VISIBLE);
                } else {
                    btnBack.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean doPerformSearch = false;
                // Only the keyboard's search action is handled: it drops focus, hides the keyboard
                // and passes the text to the current fragment, returning true to consume the
                // action; any other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchEdit.clearFocus();
                    InputMethodManager m = (InputMethodManager) getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    String keyword = searchEdit.getText().toString();
                    currentFragment.doSearch(keyword);
                    doPerformSearch = true;
                }

                return doPerformSearch;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon shows only while there is text; for example typing 'a' shows it
                // and deleting back to empty hides it again.
                if (!"".equals(s.toString())) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the text but keeps focus, so the back button stays visible and typing can
                // go on.
                searchEdit.setText("");
                searchEdit.requestFocus();
            }
        });

        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves search mode: clears the text, drops focus, which hides the back button
                // through the focus listener, and hides the keyboard.
                searchEdit.setText("");

                searchEdit.clearFocus();
                InputMethodManager m = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                m.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                // The fragment is asked to search with an empty string only if it holds a search
                // text, so an already unfiltered list is not reloaded.
                if (StringUtils.isNotEmpty(currentFragment.getSearchText())) {
                    currentFragment.doSearch("");
                }
            }
        });

        headPanel = (HeadControlPanel) findViewById(R.id.head_layout);
        if (headPanel != null) {
            headPanel.initHeadPanel();
        }


        mRightTitle = headPanel.getmRightTitle();
        mRightTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right title has no fixed action here; each fragment decides what a tap on it
                // does.
                currentFragment.doRightTitleClick();
            }
        });

        CircleImageView mHeadPic = headPanel.getHeadPic();

        // Remembered so onResume can tell whether the avatar changed while another activity was in
        // front.
        avatar = UserInfoManager.getInstance().getAvatar();

        // The image URL is the OSS object key headPhoto/ plus the avatar name; when that name is
        // null or empty the default head drawable is set as placeholder.
        String path = OSSUtils.getInstance(getApplicationContext()).getUrlByObjectKey("headPhoto/"+UserInfoManager.getInstance().getAvatar());
        if (UserInfoManager.getInstance().getAvatar() != null && !UserInfoManager.getInstance().getAvatar().equals("")){
            Glide.with(getApplicationContext()).load(path).into(mHeadPic);
        }else {
            Glide.with(getApplicationContext()).load(path).placeholder(R.drawable.default_head).into(mHeadPic);
        }
        mHeadPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this,PersonCenterActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit and leaves other flags as they were; for
        // flags 0x1, on gives 0x1 | bits, and off then gives back 0x1.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The changed flags take effect only once written back with setAttributes.
        win.setAttributes(winParams);
    }

    public void setStatusBarColor(int color){
        // Relies on systemBarTintManager from onCreate, which is created only on API 19 and above.
        systemBarTintManager.setStatusBarTintColor(color);
    }

    public void setStatusBarDisable(){
        systemBarTintManager.setStatusBarTintEnabled(false);
        // Passing the same value as flags and mask turns FLAG_FULLSCREEN on without touching other
        // flags, hiding the status bar after its tint is switched off.
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window mWindow = getWindow();
        mWindow.setFlags(flag, flag);
    }



    @Override
    protected void onResume() {
        super.onResume();
        String currentAvatar = UserInfoManager.getInstance().getAvatar();
        // Null-safe change test: null to 'a.jpg' or 'a.jpg' to 'b.jpg' reloads, while 'a.jpg' to
        // 'a.jpg' or null to null does not.
        if (avatar == null ? currentAvatar != null : !avatar.equals(currentAvatar)){
            CircleImageView mHeadPic = headPanel.getHeadPic();
            String path = OSSUtils.getInstance(getApplicationContext()).getUrlByObjectKey("headPhoto/"+UserInfoManager.getInstance().getAvatar());
            if (UserInfoManager.getInstance().getAvatar() != null && !UserInfoManager.getInstance().getAvatar().equals("")){
                Glide.with(getApplicationContext()).load(path).into(mHeadPic);
            }else {
                Glide.with(getApplicationContext()).load(path).placeholder(R.drawable.default_head).into(mHeadPic);
            }
            // Stored after reloading so the next resume skips the load unless the avatar changes
            // again.
            avatar = currentAvatar;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is routed to exit() and super is skipped, so the default back handling does not run
        // from here; all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void exit() {

        // First press sets the flag, shows a toast and schedules its reset in 2000 ms; a second
        // press before that reset reaches the else branch and exits the whole application through
        // FourYearApplication.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次返回键，退出软件！", Toast.LENGTH_SHORT).show();
            mhandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            FourYearApplication.getInstance().exit();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // 切换tab时，重置所有lable状态
        setTiaozao(false);
        setTushuo(false);
        setZhidao(false);
        setShiwu(false);


        switch (v.getId()) {
            case R.id.btn_fela_market:
                setTiaozao(true);
                // A tap on the tab already shown re-highlights it and returns before any
                // transaction or search box change.
                if (selectedPageIndex != 0) {
                    // Fragments are created on first visit and kept in fields; the first visit
                    // adds the fragment, later visits only show it, so each keeps its state while
                    // hidden.
                    if (fleaMarketFragment == null) {
                        fleaMarketFragment = new FleaMarketFragment();
                    }
                    if (!fleaMarketFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction()
                                .hide(currentFragment)
                                .add(R.id.fragment_content, fleaMarketFragment)
                                .commit();
                    } else {
                        getSupportFragmentManager().beginTransaction()
                                .hide(currentFragment).show(fleaMarketFragment)
                                .commit();
                    }

                    selectedPageIndex = 0;
                    currentFragment = fleaMarketFragment;
                    headPanel.setMiddleTitle("跳蚤市场");
                } else {
                    return;
                }
                break;

            case R.id.btn_tushuo_market:
                setTushuo(true);
                // Index 2 belongs to this tab; the indexes are fixed per tab, not by the order of
                // the cases.
                if (selectedPageIndex != 2) {
                    if (pictureCampusFragment == null) {
                        pictureCampusFragment = new PictureCampusFragment();
                        // isMine is set only when the fragment is created, before it is first
                        // added.
                        pictureCampusFragment.isMine = false;
                    }
                    if (!pictureCampusFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction()
                                .hide(currentFragment)
                                .add(R.id.fragment_content,
                                        pictureCampusFragment).commit();
                    } else {
                        getSupportFragmentManager().beginTransaction()
                                .hide(currentFragment)
                                .show(pictureCampusFragment).commit();
                    }
                    selectedPageIndex = 2;
                    currentFragment = pictureCampusFragment;
                    headPanel.setMiddleTitle("图说校园");
                } else {
                    return;
                }
                break;

            case R.id.btn_zhidao_market:

                setZhidao(true);
                if (selectedPageIndex != 1) {
                    if (campusKnownFragment == null) {
                        campusKnownFragment = new CampusKnownFragment();
                        campusKnownFragment.isMine = false;
                    }
                    if (!campusKnownFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction()
                                .hide(currentFragment)
                                .add(R.id.fragment_content, campusKnownFragment)
                                .commit();
                    } else {
                        getSupportFragmentManager().beginTransaction()
                                .hide(currentFragment).show(campusKnownFragment)
                                .commit();
                    }

                    selectedPageIndex = 1;
                    currentFragment = campusKnownFragment;
                    headPanel.setMiddleTitle("校园知道");
                } else {
                    return;
                }

                break;

            case R.id.btn_shiwu_market:

                setShiwu(true);
                if (selectedPageIndex != 3) {
                    if (lostFoundFragment == null) {
                        lostFoundFragment = new LostFoundFragment();
                        lostFoundFragment.isMine = false;
                    }
                    if (!lostFoundFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction()
                                .hide(currentFragment)
                                .add(R.id.fragment_content, lostFoundFragment)
                                .commit();
                    } else {
                        getSupportFragmentManager().beginTransaction()
                                .hide(currentFragment).show(lostFoundFragment)
                                .commit();
                    }

                    selectedPageIndex = 3;
                    currentFragment = lostFoundFragment;
                    headPanel.setMiddleTitle("失物寻物");
                } else {
                    return;
                }

                break;

            default:
                break;
        }
        // After a switch the search box shows the new fragment's own search text and loses focus,
        // which hides the back button.
        searchEdit.setText(currentFragment.getSearchText());
        searchEdit.clearFocus();
    }

    /**
     * 调整label状态
     *
     * @param isSelected 是否选中
     */
    private void setTiaozao(boolean isSelected) {
        // onClick calls all four setters with false before calling one with true, so each setter
        // restyles only its own icon and label.
        if (isSelected) {
            tiaozaoI.setBackgroundResource(R.drawable.flea_market_selected);
            tiaozaoT.setTextColor(getResources().getColor(R.color.press));
        } else {
            tiaozaoI.setBackgroundResource(R.drawable.flea_market_unselected);
            tiaozaoT.setTextColor(Color.DKGRAY);
        }
    }

    /**
     * 调整label状态
     *
     * @param isSelected 是否选中
     */
    private void setZhidao(boolean isSelected) {
        if (isSelected) {
            zhidaoI.setBackgroundResource(R.drawable.campus_known_selected);
            zhidaoT.setTextColor(getResources().getColor(R.color.press));
        } else {
            zhidaoI.setBackgroundResource(R.drawable.campus_known_unselected);
            zhidaoT.setTextColor(Color.DKGRAY);
        }
    }

    /**
     * 调整label状态
     *
     * @param isSelected 是否选中
     */
    private void setTushuo(boolean isSelected) {
        if (isSelected) {
            tushuoI.setBackgroundResource(R.drawable.campus_news_selected);
            tushuoT.setTextColor(getResources().getColor(R.color.press));
        } else {
            tushuoI.setBackgroundResource(R.drawable.campus_news_unselected);
            tushuoT.setTextColor(Color.DKGRAY);
        }
    }

    /**
     * 调整label状态
     *
     * @param isSelected 是否选中
     */
    private void setShiwu(boolean isSelected) {
        if (isSelected) {
            shiwuI.setBackgroundResource(R.drawable.lost_found_selected);
            shiwuT.setTextColor(getResources().getColor(R.color.press));
        } else {
            shiwuI.setBackgroundResource(R.drawable.lost_found_unselected);
            shiwuT.setTextColor(Color.DKGRAY);
        }
    }

    /**
     * Finishes this activity on the logout event; the string payload is not used.
     */
    @Subscriber(tag = "logout")
    public void onExit(String succ) {
        finish();
    }


    @Subscriber(tag = "GetPersonInfoInMain_Success")
    public void onGetInfoSuccess(String succ) {
        // If any of these five profile fields is empty, the user is told and sent to the personal
        // info settings screen; when all are filled nothing happens.
        if (StringUtils.isEmpty(UserInfoManager.getInstance().getE_mail()) ||
                StringUtils.isEmpty(UserInfoManager.getInstance().getSchool()) ||
                StringUtils.isEmpty(UserInfoManager.getInstance().getPartOfSchool()) ||
                StringUtils.isEmpty(UserInfoManager.getInstance().getAttendanceYear()) ||
                StringUtils.isEmpty(UserInfoManager.getInstance().getMajor()) ){
            Toast.makeText(this,"请尽快完成个人信息!",Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this, PersonalInfoSettingActivity.class);
            startActivity(intent);
        }
    }
}

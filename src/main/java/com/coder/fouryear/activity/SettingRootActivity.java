/*
 * Builds the settings menu as a list of Catlog entries, each pairing a label with the activity
 * class it opens. init fills that list in a fixed order, binds it to the ListView through
 * CatlogAdapter and sets the click handler. Both the adapter and the click handler look entries up
 * in the same catlogs list by position. An entry with a class starts that activity. The last entry
 * has a null class and logs the user out instead.
 */
package com.coder.fouryear.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.fouryear.R;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 设置的主页面
 */
public class SettingRootActivity extends BaseActivity {
    private TitleView mTitleView;
    private ListView listView;
    private List<Catlog> catlogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_root);
        FourYearApplication.getInstance().addActivity(this);
        mTitleView = (TitleView) findViewById(R.id.setting_titleview);
        mTitleView.setTitle("个人设置");
        mTitleView.setLeftButtonLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingRootActivity.this.finish();
            }
        });
        mTitleView.setRightVisiable(false);
        listView = (ListView) findViewById(R.id.setting_lv);
        init();
    }

    /**
     * Must run after listView is found in onCreate, because it sets the adapter and the click
     * listener on it. The order of the adds fixes both the on-screen order and the positions that
     * the click handler and CatlogAdapter depend on.
     */
    public void init() {
        catlogs = new ArrayList<>();
        catlogs.add(new Catlog("反馈吐槽", SettingFeedbackActivity.class));
        catlogs.add(new Catlog("联系我们", SettingContactUsActivity.class));
        catlogs.add(new Catlog("检查更新", SettingUpdateActivity.class));
        catlogs.add(new Catlog("服务条款", SettingServiceActivity.class));
        catlogs.add(new Catlog("修改密码", PasswordModify.class));
        // The null class marks the logout row. It is added sixth, so it sits at position 5, the
        // index CatlogAdapter checks to hide the arrow.
        catlogs.add(new Catlog("退出登录", null));
        CatlogAdapter adapter = new CatlogAdapter(SettingRootActivity.this, R.layout.simple_list_1, catlogs);
        listView.setAdapter(adapter);
        ColorDrawable colorDrawable = new ColorDrawable(0xfff0f0f2);
        listView.setDivider(colorDrawable);
        listView.setDividerHeight(2);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (catlogs.get(position).cls != null)
                    startActivity(new Intent(SettingRootActivity.this, catlogs.get(position).cls));
                else {
                    // An entry without a target activity is the logout entry
                    startActivity(new Intent(SettingRootActivity.this, LoginActivity.class));
                    // The logout sequence runs in this order: LoginActivity is started, then the
                    // application and UserInfoManager clear their state. Last, an empty string is
                    // posted under the "logout" tag for any subscriber of that tag.
                    FourYearApplication.getInstance().logout();
                    UserInfoManager.getInstance().destroy();
                    EventBus.getDefault().post("", "logout");
                }

            }
        });
    }


    class CatlogAdapter extends ArrayAdapter<Catlog> {
        private int resourceId;
        private List<Catlog> data;

        public CatlogAdapter(Context context, int resource, List<Catlog> objects) {
            super(context, resource, objects);
            resourceId = resource;
            data = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Reuses convertView when the ListView hands back a recycled row and inflates
            // resourceId only for new rows. Because the inflate passes a null parent, the row
            // root's layout_ attributes from the XML are not applied.
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                view = layoutInflater.inflate(resourceId, null);
            } else {
                view = convertView;
            }
            TextView text = (TextView) view.findViewById(R.id.catlog_text);
            ImageView go = (ImageView) view.findViewById(R.id.righ_go);
            text.setText(data.get(position).toString());
            // Position 5 is the logout row from init, which opens no sub-page, so its arrow is
            // hidden. The else branch is required because a recycled view may come from row 5 with
            // its arrow already set to GONE.
            if (position == 5) {
                go.setVisibility(View.GONE);
            } else {
                go.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

}

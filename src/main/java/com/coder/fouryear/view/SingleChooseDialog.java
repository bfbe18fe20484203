package com.coder.fouryear.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.coder.fouryear.R;
import com.coder.fouryear.bean.ProvinceBean;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Single-choice list dialog. It lists the provinces, the cities of one province, or plain strings;
 * a tap posts the choice on EventBus and closes the dialog: a ProvinceBean on "onChooseProvince",
 * a CityBean on "onChooseCity", or a ChooseItem (text, position, type) on "onNormal".
 */
public class SingleChooseDialog extends Dialog {

    String[] datas;
    private Activity av;
    private int type;
    private List<ProvinceBean> provinceList;
    private ProvinceBean province;

    public SingleChooseDialog(Context context, int theme, String[] datas) {
        super(context, theme);
        this.datas = datas;
    }

    /**
     * Plain strings; the choice comes back on "onNormal" with this type.
     */
    public SingleChooseDialog(Context context, int theme, Activity av, String[] datas, int type) {
        this(context, theme, datas);
        this.av = av;
        this.type = type;
    }

    /**
     * The province list; the choice comes back on "onChooseProvince".
     */
    public SingleChooseDialog(Context context, int theme, Activity av, List<ProvinceBean> provinceList, int type) {
        super(context, theme);
        this.av = av;
        this.type = type;
        this.provinceList = provinceList;
    }

    /**
     * The cities of one province; the choice comes back on "onChooseCity".
     */
    public SingleChooseDialog(Context context, int theme, Activity av, ProvinceBean province, int type) {
        super(context, theme);
        this.av = av;
        this.type = type;
        this.province = province;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.city_choose);
        TextView title = (TextView) findViewById(R.id.title);
        ListView listView = (ListView) findViewById(R.id.contentListView);

        String[] names;
        if (provinceList != null) {
            title.setText("选择省份");
            names = new String[provinceList.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = provinceList.get(i).getName();
            }
        } else if (province != null) {
            title.setText("选择城市");
            names = new String[province.getBeanList().size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = province.getBeanList().get(i).getName();
            }
        } else {
            title.setText("请选择");
            names = datas;
        }
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.city_choose_item, R.id.content, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (provinceList != null) {
                    EventBus.getDefault().post(provinceList.get(position), "onChooseProvince");
                } else if (province != null) {
                    EventBus.getDefault().post(province.getBeanList().get(position), "onChooseCity");
                } else {
                    ChooseItem item = new ChooseItem();
                    item.content = datas[position];
                    item.position = position;
                    item.type = type;
                    EventBus.getDefault().post(item, "onNormal");
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Four fifths of the screen width of the calling activity.
        if (av != null) {
            Display d = av.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = d.getWidth() * 4 / 5;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Inner non-static class, so each instance needs an enclosing SingleChooseDialog.
     */
    public class ChooseItem{
        public String content;
        public int position;
        public int type;
    }

}

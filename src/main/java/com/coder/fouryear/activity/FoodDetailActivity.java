/*
 * Shows one flea-market item: it takes the id from the launching intent's "foodId" extra, shows
 * the spinner, and sends a detail request. The result comes back as an event: on success the
 * handler fills the text fields, wires the SMS button, refreshes the picture URL if it is old, and
 * shows the content. On failure the handler shows a toast and a reload panel, and the panel's
 * click repeats the same hide-and-load steps. picPath is shared between the success handler and
 * the picture preview.
 */
package com.coder.fouryear.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.coder.fouryear.R;
import com.coder.fouryear.bean.FMGoodsInfo;
import com.coder.fouryear.net.request.FMGoodDetailRequest;
import com.coder.fouryear.utils.OSSUtils;
import com.coder.fouryear.view.PicPreviewDialog;
import com.coder.fouryear.view.TitleView;
import com.github.ybq.android.spinkit.style.CubeGrid;

import org.simple.eventbus.Subscriber;

/**
 * 跳蚤市场详情页面
 */

public class FoodDetailActivity extends BaseActivity {
    /**
     * -1 means no id, and both load paths then skip the request; Bundle.getLong returns 0 for a
     * missing key, so only an explicit -1 skips.
     */
    private long goodId = -1; // 详情页面Id
    private LinearLayout content;
    private ImageView pic;
    private String picPath;
    private TextView contentName; // 商品名称
    private TextView contentdesc; //商品描述
    private TextView contentPrice; // 商品价格
    private TextView contentOriginPrice; // 原价
    private TextView contentSchool; // 学校
    private TextView contentSMS; // 短信联系号码
    private Button sendSMS; // 发送短信
    private TextView contentMail; // 联系邮箱
    private RelativeLayout reload; // 重新加载
    private RelativeLayout progressBarrl; // 查询进度条
    private ProgressBar progressBar; // 进度条
    private TitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flea_market_detail);
        this.goodId = getIntent().getExtras().getLong("foodId");
        initTitle();
        initView();
        // Hides the content and shows the spinner before the request starts, so empty fields are
        // never on screen while waiting.
        if (goodId != -1) {
            setContentVisibility(false);
        }

        // Hidden on each attempt; only the failure handler turns it back on.
        reload.setVisibility(View.GONE);
        load();
    }

    private void initView() {
        content = (LinearLayout) findViewById(R.id.content);
        pic = (ImageView)findViewById(R.id.pic);
        contentName = (TextView) findViewById(R.id.content_name);
        contentdesc = (TextView) findViewById(R.id.content_desc);

        contentPrice = (TextView) findViewById(R.id.content_price);
        // ARGB value with alpha ff, so the red is fully opaque.
        contentPrice.setTextColor(0xffE51C23);

        contentOriginPrice = (TextView) findViewById(R.id.content_origin);
        // setFlags replaces the whole flag set of the paint with only the strike-through flag.
        contentOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线

        contentSchool = (TextView) findViewById(R.id.content_school);
        contentSMS = (TextView) findViewById(R.id.content_sms);

        contentMail = (TextView) findViewById(R.id.content_mail);
        sendSMS = (Button) findViewById(R.id.send_sms);
        reload = (RelativeLayout) findViewById(R.id.reload_rl);
        progressBarrl = (RelativeLayout) findViewById(R.id.loading_rl);
        progressBar = (ProgressBar) findViewById(R.id.spin_kit);

        CubeGrid cubeGrid = new CubeGrid();
        cubeGrid.setColor(Color.parseColor("#20D495"));
        progressBar.setIndeterminateDrawable(cubeGrid);

        // Retry repeats the same steps as onCreate, in the same order.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodId != -1) {
                    setContentVisibility(false);
                }
                reload.setVisibility(View.GONE);
                load();
            }
        });
        // picPath stays null until the first successful load, and the dialog gets whatever value
        // is stored at click time.
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicPreviewDialog dialog = new PicPreviewDialog(FoodDetailActivity.this, R.style.picDialog,
                        picPath, FoodDetailActivity.this, 0);
                dialog.setCancelable(true);
                dialog.show();
            }
        });
    }

    /**
     * Returns nothing; the result arrives later, only through the two subscriber methods below.
     */
    private void load() {
        if (goodId != -1) {
            new FMGoodDetailRequest().setGoodID(goodId).runRequest();
        }
    }

    /**
     * 数据显示设置
     * @param value true 显示内容，false 显示加载进度
     */
    private void setContentVisibility(boolean value) {
        // The false branch leaves the reload panel as it is, so callers set it themselves.
        if (value) {
            progressBarrl.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            reload.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.GONE);
            progressBarrl.setVisibility(View.VISIBLE);
        }
    }


    private void initTitle() {
        titleView = (TitleView) findViewById(R.id.head_layout);
        titleView.setTitle("跳蚤市场");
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
    }

    //获取跳蚤市场物品详情成功
    @Subscriber(tag = "FMGoodsDetail_Success")
    public void onLoadDetailSuccess(final FMGoodsInfo data) {
        contentName.setText(data.fmGoodsName);
        // A price of 25 shows as "25元".
        contentPrice.setText(data.fmGoodsPrice + "元");
        contentdesc.setText(data.fmGoodsDesc);
        contentOriginPrice.setText(data.fmGoodsOriPirce + "元");
        contentSchool.setText(data.school + "\t" +  data.partSchool);
        contentSMS.setText(data.fmGoodsMessageTo);
        // The listener is attached only after a success, so the button does nothing before then;
        // it reads the number from contentSMS at click time, not from data.
        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sms = contentSMS.getText().toString();
                String smsbody = "你好，我在肆年app跳蚤市场看到你发布的 [" + contentName.getText().toString() + "]，我想了解一下怎么购买。";
                Uri smsToUri = Uri.parse("smsto:" + sms);// 联系人地址
                // ACTION_SENDTO with an smsto URI opens a messaging app with the recipient filled
                // in, and "sms_body" pre-fills the text.
                Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                mIntent.putExtra("sms_body", smsbody);// 短信内容
                startActivity(mIntent);
            }
        });
        contentMail.setText(data.fmGoodsMailTo);
        // 1800000 ms is 30 minutes: a picTime 10 minutes old (600000 ms) keeps the stored URL,
        // while a picTime of 0 always rebuilds it from "fleaMarket/" plus the picture key.
        if(System.currentTimeMillis() - data.picTime >= 1800000) {  // 地址过期
            String url = OSSUtils.getInstance(this.getApplicationContext()).getUrlByObjectKey("fleaMarket/" + data.fmGoodsPic);
            // Writes the new URL and time back into the event object, so anything that keeps this
            // object sees the refreshed values.
            data.picUrl = url;
            data.picTime = System.currentTimeMillis();


        }
        picPath = data.picUrl;
        Glide.with(this).load(data.picUrl).into(pic);
        // Called last so the content appears only after every field is set.
        setContentVisibility(true);
    }

    //获取跳蚤市场物品详情失败
    @Subscriber(tag = "FMGoodDetail_Fail")
    public void onLoadDetailFail(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        setContentVisibility(false);
        // Set after setContentVisibility(false), because that call does not touch the reload
        // panel, and shows the spinner, which nothing loads for now.
        reload.setVisibility(View.VISIBLE);
        progressBarrl.setVisibility(View.GONE);
    }

}

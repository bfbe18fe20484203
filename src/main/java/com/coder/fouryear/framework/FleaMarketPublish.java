/*
 * Screen for publishing a new flea-market listing or editing an existing one. Fields are prefilled
 * from the stored user profile. In edit mode a detail request fills them through the EventBus
 * subscriber. The picture list keeps a placeholder at index 0, and tapping it opens a camera or
 * gallery chooser whose choice arrives as an "onNormal" event; the chosen photo is appended in
 * onActivityResult. On commit, the picture at index 1 is uploaded to OSS under a generated key,
 * and the upload callback sends the publish or modify request. The screen finishes as soon as that
 * work starts, so outcomes are reported through EventBus tags.
 */
package com.coder.fouryear.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.lanrivik.commons.lang.StringUtils;
import com.coder.Constants;
import com.coder.fouryear.R;
import com.coder.fouryear.activity.BaseActivity;
import com.coder.fouryear.activity.PublishActivity;
import com.coder.fouryear.bean.FMGoodsInfo;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.request.FMGoodDetailRequest;
import com.coder.fouryear.net.request.ModifyFleaMarket;
import com.coder.fouryear.net.request.PublishFleaMarket;
import com.coder.fouryear.utils.AppUtils;
import com.coder.fouryear.utils.OSSUtils;
import com.coder.fouryear.view.HorizontalListView;
import com.coder.fouryear.view.LoadingDialog;
import com.coder.fouryear.view.SingleChooseDialog;
import com.coder.fouryear.view.TitleView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FleaMarketPublish extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera result from a gallery result.
     */
    private static int CODE_CAMERA_REQUEST = 10001;
    private static int CODE_GALLERY_REQUEST = 10002;
    //下面是控件
    private EditText name;
    private EditText des;
    private EditText nowprice;
    private EditText oriprice;
    private EditText school;
    private EditText sms;
    private EditText email;
    private EditText partSchool;
    private Button commit;
    /**
     * Display URL of the picture loaded in edit mode, taken from the detail's picUrl; null when
     * nothing was loaded or the loaded picture was removed.
     */
    String ossPic;
    /**
     * Object name of the loaded picture, without the "fleaMarket/" folder; it is sent as picUrl
     * when the loaded picture is reused.
     */
    String key;
    /**
     * -1 marks a new listing; load() requests details only when this holds a real id.
     */
    long foodId = -1;
    Boolean isModify;
    PicsAdapter adapter;
    Spinner spinner;
    private ArrayAdapter<String> mAdapter;
    private String[] mStringArray;
    private Uri imageUri = null;
    HorizontalListView pics;

    TitleView titleView;

    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fleamarket_publish);
        // In edit mode a missing "foodId" extra leaves foodId at -1, so no details load, yet
        // commit still takes the modify path.
        isModify = getIntent().getBooleanExtra("isModify", false);
        if (isModify)
            foodId = getIntent().getLongExtra("foodId", -1);
        titleView = (TitleView) findViewById(R.id.head_layout);

        titleView.setTitle("跳蚤市场");

        titleView.setLeftButtonLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FleaMarketPublish.this.finish();
            }
        });

        titleView.setRightButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialog = new LoadingDialog(getApplicationContext());

        //获取各种控件
        //照片
        pics = (HorizontalListView) findViewById(R.id.pics);

        //类型
        spinner = (Spinner) findViewById(R.id.type);
        mStringArray = getResources().getStringArray(R.array.type);
        mAdapter = new SpinnerArrayAdapter(getApplicationContext(), mStringArray);

        //上传
        commit = (Button) findViewById(R.id.commit);
        //标题
        name = (EditText) findViewById(R.id.name);
        //描述
        des = (EditText) findViewById(R.id.des);
        //现价
        nowprice = (EditText) findViewById(R.id.edit_pice1);
        //原价
        oriprice = (EditText) findViewById(R.id.edit_pice2);
        //所在学校
        school = (EditText) findViewById(R.id.edit_school1);
        // Each profile value is written into its field only when non-empty, so blank profile
        // entries leave the field empty for the user to fill.
        String temp = UserInfoManager.getInstance().getSchool();
        if (StringUtils.isNotEmpty(temp))
            school.setText(temp);
        //更精确的描述
        partSchool = (EditText) findViewById(R.id.edit_school2);
        temp = UserInfoManager.getInstance().getPartOfSchool();
        if (StringUtils.isNotEmpty(temp))
            partSchool.setText(temp);
        //电话
        sms = (EditText) findViewById(R.id.sms);
        temp = UserInfoManager.getInstance().getPhoneNum();
        if (StringUtils.isNotEmpty(temp))
            sms.setText(temp);
        //邮箱
        email = (EditText) findViewById(R.id.eMail);
        temp = UserInfoManager.getInstance().getE_mail();
        if (StringUtils.isNotEmpty(temp))
            email.setText(temp);
        //点击上传按钮
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查数据是否完美
                if (!name.getText().toString().equals("") && !des.getText().toString().equals("") &&
                        !nowprice.getText().toString().equals("") && !oriprice.getText().toString().equals("") &&
                        !school.getText().toString().equals("") && !partSchool.getText().toString().equals("")
                        && !sms.getText().toString().equals("") && !email.getText().toString().equals("")) {
                    // A size of 1 means only the placeholder is present, i.e. no real picture was
                    // chosen.
                    if (adapter.data.size() == 1)
                        Toast.makeText(getApplicationContext(), "跳蚤市场必须上传图片才能发布", Toast.LENGTH_SHORT).show();
                    else {
                        //完美则上传图片
                        Toast.makeText(getApplicationContext(), "正在上传,请稍后", Toast.LENGTH_SHORT).show();
                        if (isModify) {
                            // ossPic is only set by onLoadDetailSuccess, and cleared when that
                            // picture is removed. When it is set, the existing picture is reused
                            // through the stored key and nothing is uploaded.
                            if (ossPic != null)
                                //上传数据
                                new ModifyFleaMarket()
                                        .setId(foodId).setType(getfMGoodsType()).setOwnerID(UserInfoManager.getInstance().getNormalUserInfo().getUserId())
                                        .setName(name.getText().toString()).setDes(des.getText().toString()).setPrice(nowprice.getText().toString())
                                        .setOldprice(oriprice.getText().toString()).setPicUrl(key)
                                        .setSchool(school.getText().toString())
                                        .setPartSchool(partSchool.getText().toString()).setSms(sms.getText().toString())
                                        .setEmail(email.getText().toString()).runRequest();
                            else {
                                //生成url的key
                                final String key = "fleaMarket_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 10000) + AppUtils.getPhotoSuffix(adapter.data.get(1));
                                //上传图片
                                OSSUtils.getInstance(getApplicationContext()).putFile(adapter.data.get(1), "fleaMarket/", key, new OSSUtils.OnUpLoadSuccess() {
                                    @Override
                                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                        //上传数据
                                        new ModifyFleaMarket()
                                                .setId(foodId).setType(getfMGoodsType()).setOwnerID(UserInfoManager.getInstance().getNormalUserInfo().getUserId())
                                                .setName(name.getText().toString()).setDes(des.getText().toString()).setPrice(nowprice.getText().toString())
                                                .setOldprice(oriprice.getText().toString()).setPicUrl(key)
                                                .setSchool(school.getText().toString())
                                                .setPartSchool(partSchool.getText().toString()).setSms(sms.getText().toString())
                                                .setEmail(email.getText().toString()).runRequest();

                                    }
                                }, new OSSUtils.OnUpLoadFailed() {
                                    @Override
                                    public void onFailed(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                        // Posted under the same tag that onModifyFailed subscribes
                                        // to.
                                        EventBus.getDefault().post("图片上传失败", "ModifyFleaMarket_Fail");
                                    }
                                });
                            }
                        } else {
                            //生成url的key
                            final String key = "fleaMarket_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 10000) + AppUtils.getPhotoSuffix(adapter.data.get(1));
                            //上传图片
                            OSSUtils.getInstance(getApplicationContext()).putFile(adapter.data.get(1), "fleaMarket/", key, new OSSUtils.OnUpLoadSuccess() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    //上传数据
                                    new PublishFleaMarket()
                                            .setType(getfMGoodsType()).setOwnerID(UserInfoManager.getInstance().getNormalUserInfo().getUserId())
                                            .setName(name.getText().toString()).setDes(des.getText().toString()).setPrice(nowprice.getText().toString())
                                            .setOldprice(oriprice.getText().toString()).setPicUrl(key)
                                            .setSchool(school.getText().toString())
                                            .setPartSchool(partSchool.getText().toString()).setSms(sms.getText().toString())
                                            .setEmail(email.getText().toString()).runRequest();
                                }
                            }, new OSSUtils.OnUpLoadFailed() {
                                @Override
                                public void onFailed(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                    // This screen has closed; the lists tell the user.
                                    EventBus.getDefault().post("图片上传失败", "PublishFleaMarket_Fail");
                                }
                            });
                        }
                        // Finishes as soon as the upload or request has been started, without
                        // waiting for its callbacks.
                        finish();
                    }
                } else
                    Toast.makeText(getApplicationContext(), "不能有空!", Toast.LENGTH_SHORT).show();
            }
        });
        spinner.setAdapter(mAdapter);
        // The caller can choose the initial type through "itemIdx"; it defaults to the first
        // entry.
        int idx = getIntent().getIntExtra("itemIdx", 0);
        spinner.setSelection(idx);

        //配置图片的adapter
        adapter = new PicsAdapter();
        // Empty entry at index 0 is the add-picture placeholder; getView draws the picker icon
        // there whatever the entry holds.
        adapter.data.add("");
        pics.setAdapter(adapter);
        pics.setDividerWidth(30);

        //对图片操作的点击事件
        pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the placeholder exists, so the tap opens the source chooser.
                if (adapter.data.size() <= 1) {
                    if (position != 0) {
                        adapter.data.remove(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        String[] datas = new String[]{"拍照", "从手机相册选择"};
                        // Type 3 tags this dialog so normal() can ignore choices posted by other
                        // SingleChooseDialogs.
                        SingleChooseDialog dialog = new SingleChooseDialog(FleaMarketPublish.this, R.style.chooseDialog,
                                FleaMarketPublish.this, datas, 3);
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                } else {
                    // With a picture present, tapping it removes it, and tapping the placeholder
                    // is refused, which caps the list at one picture. A removed loaded picture is
                    // no longer reused.
                    if (position != 0) {
                        adapter.data.remove(position);
                        ossPic = null;
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), "已经到达上限", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //读取修改数据
        load();
    }

    private void load() {
        // Runs only in edit mode with a real id; the reply arrives as "FMGoodsDetail_Success" or
        // "FMGoodDetail_Fail".
        if (foodId != -1) {
            new FMGoodDetailRequest().setGoodID(foodId).runRequest();
        }
    }

    //获取跳蚤市场商品的类型数字
    private int getfMGoodsType() {
        int ret = 0;
        if (spinner.getSelectedItemPosition() == 0) {
            ret = 1;
        } else if (spinner.getSelectedItemPosition() == 1) {
            ret = 2;
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CODE_CAMERA_REQUEST) {
            // imageUri was set by doTakePhoto just before the camera was launched.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && this.imageUri != null) {
                String picName = this.imageUri.getPath();
                // Decodes the photo the camera wrote to imageUri, then hands the bitmap and that
                // same path to PublishActivity.saveImage.
                Bitmap bitmap = BitmapFactory.decodeFile(picName);
                PublishActivity.saveImage(bitmap, picName);
            } else {
                // Returns without adding a picture when external storage is not mounted, or when
                // this screen was made anew while the camera was open and has lost imageUri.
                return;
            }
            // The path is added to the list only when the camera reports success.
            if (resultCode == Activity.RESULT_OK) {
                //上传自己照的照片
                adapter.data.add(AppUtils.getPhotoPathFromContentUri(getApplicationContext(), this.imageUri));
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == CODE_GALLERY_REQUEST) {
            if (null != data && data.getData() != null) {
                // Turns the picked content URI into a file path, since the adapter and the OSS
                // upload both work from paths.
                adapter.data.add(AppUtils.getPhotoPathFromContentUri(getApplicationContext(), data.getData()));
                adapter.notifyDataSetChanged();
            }
        }
    }

    //对商品详情读取成功的回调
    @Subscriber(tag = "FMGoodsDetail_Success")
    public void onLoadDetailSuccess(FMGoodsInfo data) {
        //设置标题
        name.setText(data.fmGoodsName);

        //设置现价
        nowprice.setText(data.fmGoodsPrice);

        //设置描述
        des.setText(data.fmGoodsDesc);

        //设置原价
        oriprice.setText(data.fmGoodsOriPirce);

        //设置所在学校
        school.setText(data.school);

        //设置电话
        sms.setText(data.fmGoodsMessageTo);

        //设置邮箱
        email.setText(data.fmGoodsMailTo);

        //设置学校详情
        partSchool.setText(data.partSchool);

        // Refreshes the URL when it is 30 minutes (1,800,000 ms) old or older: the URL is rebuilt
        // from "fleaMarket/" plus the stored object name and the timestamp is reset.
        if ((System.currentTimeMillis() - data.picTime) >= 1000 * 30 * 60) {
            String spec = OSSUtils.getInstance(getApplicationContext()).getUrlByObjectKey("fleaMarket/" + data.fmGoodsPic);
            data.picUrl = spec;
            data.picTime = System.currentTimeMillis();
        }
        //设置type
        spinner.setSelection(data.fmGoodsType == 0 ? 2 : data.fmGoodsType - 1);
        // Keeping ossPic non-null makes commit reuse the stored name instead of uploading again.
        ossPic = data.picUrl;
        key = data.fmGoodsPic;
        // Appended after the placeholder, so with no earlier pick the loaded picture sits at index
        // 1, where commit reads it.
        adapter.data.add(data.picUrl);
        adapter.notifyDataSetChanged();
    }

    //失败提示
    @Subscriber(tag = "FMGoodDetail_Fail")
    public void onLoadDetailFail(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    //修改成功的回调
    @Subscriber(tag = "ModifyFleaMarket_Success")
    public void onModifySuccess(String str) {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
        // The screen closes only once the server confirms the change.
        finish();
    }

    //修改失败
    @Subscriber(tag = "ModifyFleaMarket_Fail")
    public void onModifyFailed(String str) {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    //对于对话框的回调
    @Subscriber(tag = "onNormal")
    public void normal(SingleChooseDialog.ChooseItem item) {
        // Position 0 is the first option, "拍照" (take photo); any other position opens the gallery.
        if (item.type == 3) {
            if (item.position == 0) {
                doTakePhoto();
            } else {
                doPickPhotoFromGallery();
            }
        }
    }

    //拍照
    private void doTakePhoto() {
        // The camera needs external storage, because the photo is written under Constants.PATH.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // Creates the target folder first, so the camera has somewhere to write the photo.
            File photoPath = new File(Constants.PATH);
            if (!photoPath.exists()) {
                photoPath.mkdirs();
            }
            // Stored in a field because the camera result intent is not read for the path;
            // onActivityResult uses this URI instead.
            imageUri = Uri
                    .fromFile(new File(Constants.PATH + File.separator
                            + createPhotoFileName()));
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(getImageByCamera,
                    CODE_CAMERA_REQUEST);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
                    Toast.LENGTH_LONG).show();
        }
    }

    //选择手机相册
    private void doPickPhotoFromGallery() {
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*"); // 设置文件类型
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery,
                CODE_GALLERY_REQUEST);
    }

    //通过拍照生成的名字
    private String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // 'IMG' is quoted as literal text, so the name is IMG_, then yyyyMMdd_HHmmss and ".jpg";
        // two photos taken in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    //图片列表的adapter
    public class PicsAdapter extends BaseAdapter {
        /**
         * Index 0 is the placeholder; later entries are local file paths or remote URLs, and Glide
         * loads either kind.
         */
        public List<String> data = new ArrayList<>();

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every call; convertView is not reused.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pics_item, null);
            ImageView img = (ImageView) v.findViewById(R.id.pic);
            img.setBackgroundColor(Color.TRANSPARENT);
            if (position == 0) {
                img.setImageResource(R.drawable.select_picture_small);
                img.setBackgroundColor(Color.WHITE);
            } else {
                // Glide loads the local path or URL asynchronously into the row's image.
                Glide.with(getApplicationContext()).load(data.get(position)).into(img);
            }
            return v;
        }
    }

    /**
     * Spinner adapter that draws both the closed spinner and its drop-down rows at 16sp in a dark
     * colour; drop-down rows also get a white background.
     */
    public static class SpinnerArrayAdapter extends ArrayAdapter<String> {
        private Context mContext;
        private String[] mStringArray;

        public SpinnerArrayAdapter(Context context, String[] stringArray) {
            super(context, android.R.layout.simple_spinner_item, stringArray);
            mContext = context;
            mStringArray = stringArray;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            // Inflates only when no recycled view is passed in, then restyles the row on every
            // call.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(
                        android.R.layout.simple_spinner_dropdown_item, parent,
                        false);
            }

            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            // Text comes from the array given to the constructor, indexed by the same position the
            // spinner reports.
            tv.setText(mStringArray[position]);
            tv.setTextSize(16);
            tv.setTextColor(Color.parseColor("#101010"));
            tv.setBackgroundColor(Color.WHITE);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(mStringArray[position]);
            tv.setTextSize(16);
            tv.setTextColor(Color.parseColor("#101010"));
            return convertView;
        }
    }
}

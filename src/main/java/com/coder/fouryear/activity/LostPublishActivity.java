/*
 * Collects a lost-and-found post with optional pictures and sends it. The school, campus, phone
 * and mail fields are prefilled from UserInfoManager. The picture strip's adapter keeps an add
 * tile at index 0 and chosen file paths after it. A tap on the tile opens SingleChooseDialog,
 * whose choice reaches normal(), which starts the camera or gallery; onActivityResult then appends
 * the returned path. On commit, upload() sends the pictures to OSS one at a time, chaining from
 * its own success callback, and the last success sends the UpLoadLostFound request; with no
 * pictures the request goes at once.
 */
package com.coder.fouryear.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.lanrivik.commons.lang.StringUtils;
import com.coder.Constants;
import com.coder.fouryear.R;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.framework.FleaMarketPublish;
import com.coder.fouryear.net.request.UpLoadLostFound;
import com.coder.fouryear.utils.AppUtils;
import com.coder.fouryear.utils.OSSUtils;
import com.coder.fouryear.view.HorizontalListView;
import com.coder.fouryear.view.SingleChooseDialog;
import com.coder.fouryear.view.TitleView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LostPublishActivity extends BaseActivity {
    EditText campus;
    Spinner spinner;
    TitleView titleView;
    String[] mStringArray;
    private ArrayAdapter<String> mAdapter;
    EditText ename, sms, mail, des, school;
    Button commit;
    HorizontalListView pics;
    private Uri imageUri = null;
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    private static int CODE_CAMERA_REQUEST = 10001;
    private static int CODE_GALLERY_REQUEST = 10002;
    PicsAdapter adapter;
    /**
     * Index into adapter.data of the picture being uploaded; starts at 1 because index 0 is the
     * add tile, not a file.
     */
    int currentPic;
    /**
     * Object names of the pictures uploaded so far, in upload order; joined into the post's
     * picture list after the last upload.
     */
    List<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lost_publish);
        spinner = (Spinner) findViewById(R.id.type);
        mStringArray = getResources().getStringArray(R.array.kind);
        mAdapter = new FleaMarketPublish.SpinnerArrayAdapter(getApplicationContext(), mStringArray);
        spinner.setAdapter(mAdapter);

        ename = (EditText) findViewById(R.id.name);

        des = (EditText) findViewById(R.id.des);
        school = (EditText) findViewById(R.id.school);
        String schoolText = UserInfoManager.getInstance().getSchool();
        // Each prefill only overwrites the field when the stored value is non-empty, so the
        // layout's default text stays otherwise.
        if (StringUtils.isNotEmpty(schoolText)) {
            school.setText(schoolText);
        }
        campus = (EditText) findViewById(R.id.campus);
        String campusText = UserInfoManager.getInstance().getPartOfSchool();
        if (StringUtils.isNotEmpty(campusText)) {
            campus.setText(campusText);
        }

        sms = (EditText) findViewById(R.id.phone);
        String smsText = UserInfoManager.getInstance().getPhoneNum();
        if (StringUtils.isNotEmpty(smsText)) {
            sms.setText(smsText);
        }
        mail = (EditText) findViewById(R.id.mail);
        String emailText = UserInfoManager.getInstance().getE_mail();
        if (StringUtils.isNotEmpty(emailText)) {
            mail.setText(emailText);
        }

        commit = (Button) findViewById(R.id.commit);
        names = new ArrayList<>();
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six text fields must be non-blank after trimming; the spinner always has a
                // selection, so it is not checked.
                if (!ename.getText().toString().trim().equals("") && !des.getText().toString().trim().equals("") && !school.getText().toString().trim().equals("") && !campus.getText().toString().trim().equals("") && !sms.getText().toString().trim().equals("") && !mail.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "正在上传,请稍后", Toast.LENGTH_SHORT).show();
                    // Starting at 1 skips the add tile. With only the tile present (size 1), 1 < 1
                    // is false, so the post is sent with no pictures.
                    currentPic = 1;
                    if (currentPic < adapter.data.size()) {
                        upload();
                    } else {
                        // The type is sent as the spinner's position, not its label: picking the
                        // third entry sends "2".
                        new UpLoadLostFound().setName(ename.getText().toString())
                                .setType(spinner.getSelectedItemPosition() + "")
                                .setDes(des.getText().toString())
                                .setSchool(school.getText().toString())
                                .setPartSchool(campus.getText().toString())
                                .setMobile(sms.getText().toString())
                                .setMailAccount(mail.getText().toString())
                                .setPicsUrls("")
                                .runRequest();
                    }
                    // The screen closes straight after commit; any picture uploads and the final
                    // request carry on in upload()'s callbacks.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "内容不得为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        titleView = (TitleView) findViewById(R.id.head_layout);
        titleView.setTitle("失物招领");
        titleView.setTitleSize(20);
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
        pics = (HorizontalListView) findViewById(R.id.pics);
        adapter = new PicsAdapter();
        adapter.data.add("");
        pics.setAdapter(adapter);
        pics.setDividerWidth(30);
        pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adapter.data holds the add tile plus pictures, so size <= 9 means at most 8
                // pictures and one more may be added; at size 10 (9 pictures) the tile only shows
                // the limit toast.
                if (adapter.data.size() <= 9) {
                    // Tapping any picture other than the tile removes it from the list.
                    if (position != 0) {
                        adapter.data.remove(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        String[] datas = {"拍照", "从手机相册选择"};
                        // The last argument, 3, comes back as ChooseItem.type and is what normal()
                        // checks to know the choice belongs to this screen.
                        SingleChooseDialog dialog = new SingleChooseDialog(LostPublishActivity.this, R.style.chooseDialog, LostPublishActivity.this, datas, 3);
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                } else {
                    if (position != 0) {
                        adapter.data.remove(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), "已经到达上限", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Uploads adapter.data[currentPic] and, on success, advances currentPic and calls itself for
     * the next picture, so uploads run strictly one after another. Callers must set currentPic to
     * a valid picture index first.
     */
    public void upload() {
        // Names look like "lostFound_<millis>_<0 to 9999>.jpg", with the file name's extension.
        final String name = "lostFound_" + System.currentTimeMillis() + "_" + ((int) (Math.random() * 10000)) + AppUtils.getPhotoSuffix(adapter.data.get(currentPic));
        // Each picture is put under the "lostFound/" folder argument; only the generated name,
        // without that folder, is kept in names.
        OSSUtils.getInstance(getApplicationContext()).putFile(adapter.data.get(currentPic), "lostFound/", name, new OSSUtils.OnUpLoadSuccess() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                names.add(name);
                currentPic++;
                if (currentPic < adapter.data.size()) {
                    upload();
                } else {
                    // Joins names with commas and no trailing separator: ["a.jpg", "b.jpg"] gives
                    // "a.jpg,b.jpg".
                    String urls = "";
                    for (int i = 0; i < names.size(); i++) {
                        if (i == 0) {
                            urls = names.get(i);
                        } else {
                            urls += "," + names.get(i);
                        }
                    }
                    // Field values are read from the EditTexts at this point, after all uploads,
                    // not when commit was pressed.
                    new UpLoadLostFound().setName(ename.getText().toString())
                            .setType(spinner.getSelectedItemPosition() + "")
                            .setDes(des.getText().toString())
                            .setSchool(school.getText().toString())
                            .setPartSchool(campus.getText().toString())
                            .setMobile(sms.getText().toString())
                            .setMailAccount(mail.getText().toString())
                            .setPicsUrls(urls)
                            .runRequest();
                }
            }
        }, new OSSUtils.OnUpLoadFailed() {
            // On failure nothing further runs. The remaining pictures and the post request are not
            // sent, and the list, as this screen has closed, tells the user.
            @Override
            public void onFailed(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                EventBus.getDefault().post("图片上传失败", "UpLoadLostFoundCampusFailed");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // imageUri was set in doTakePhoto before the camera was launched; a screen made anew while
        // the camera was open no longer has it.
        if (requestCode == CODE_CAMERA_REQUEST) {//相机

            // The photo file is decoded and passed to saveImage whatever the resultCode; the path
            // only joins the list when the result is RESULT_OK.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && imageUri != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath());
                PublishActivity.saveImage(bitmap, imageUri.getPath());
                if (resultCode == RESULT_OK) {
                    adapter.data.add(AppUtils.getPhotoPathFromContentUri(getApplicationContext(), imageUri));
                    adapter.notifyDataSetChanged();
                }

            }
        } else if (requestCode == CODE_GALLERY_REQUEST && data != null && data.getData() != null) {//相册
            adapter.data.add(AppUtils.getPhotoPathFromContentUri(getApplicationContext(), data.getData()));
            adapter.notifyDataSetChanged();
        }
    }

    public class PicsAdapter extends BaseAdapter {
        /**
         * Index 0 is always the empty add-tile entry added in onCreate; real picture paths start
         * at index 1.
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
            // Every call inflates a new item view; position 0 shows the add-picture icon with a
            // border, and others load the stored path with Glide.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pics_item, null);
            ImageView img = (ImageView) view.findViewById(R.id.pic);
            img.setBackgroundDrawable(null);
            if (position == 0) {
                img.setImageResource(R.drawable.select_picture_small);
                img.setBackgroundResource(R.drawable.img_border);
            } else {
                Glide.with(getApplicationContext()).load(data.get(position)).into(img);
            }
            return view;
        }
    }

    /**
     * Receives choices posted with the "onNormal" tag; only type 3, the value this screen gave its
     * dialog, is handled. Position 0 is the first option (camera), anything else the gallery.
     */
    @Subscriber(tag = "onNormal")
    public void normal(SingleChooseDialog.ChooseItem item) {
        if (item.type == 3) {
            if (item.position == 0) {
                doTakePhoto();
            } else {
                doPickPhotoFromGallery();
            }
        }
    }

    /**
     * Creates the Constants.PATH folder if needed and points the camera at a new file there;
     * imageUri is kept so onActivityResult can find the photo.
     */
    private void doTakePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File photoPath = new File(Constants.PATH);
            if (!photoPath.exists()) {
                photoPath.mkdirs();
            }
            imageUri = Uri.fromFile(new File(Constants.PATH + File.separator + createPhotoFileName()));
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(getImageByCamera, CODE_CAMERA_REQUEST);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    private void doPickPhotoFromGallery() {
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*"); // 设置文件类型
        intentFromGallery
                .setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery,
                CODE_GALLERY_REQUEST);
    }

    /**
     * Gives names of the form IMG_yyyyMMdd_HHmmss.jpg (the quotes make IMG literal), so two photos
     * taken within the same second get the same name.
     */
    private String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
}

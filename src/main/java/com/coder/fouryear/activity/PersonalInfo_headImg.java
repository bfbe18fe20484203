/*
 * Shows the current avatar, lets the user pick a new picture and uploads it in two steps: the file
 * goes to the picture store first, and only after that succeeds is its object name sent to the
 * server. localPath links the picker results to the upload button, and avatarName links the upload
 * to the success event that stores it. The picker choice arrives as an onNormal event and is
 * filtered by its type.
 */
package com.coder.fouryear.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.coder.Constants;
import com.coder.fouryear.R;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.framework.CircleImageView;
import com.coder.fouryear.net.request.UploadMyAvatarRequest;
import com.coder.fouryear.utils.AppUtils;
import com.coder.fouryear.utils.OSSUtils;
import com.coder.fouryear.view.LoadingDialog;
import com.coder.fouryear.view.SingleChooseDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.simple.eventbus.Subscriber;

/**
 * Changes the user's avatar: tapping the picture offers the camera or the gallery, the upload
 * button puts the chosen picture under "headPhoto/" and then records its name as the avatar.
 * UserInfoManager takes the new name once the server has accepted it, so the screens that show
 * the avatar pick it up when they resume.
 */
public class PersonalInfo_headImg extends BaseActivity {
    /**
     * These request codes let onActivityResult tell a camera result from a gallery result.
     */
    private static final int CODE_CAMERA_REQUEST = 10011;
    private static final int CODE_GALLERY_REQUEST = 10012;
    /**
     * The type of the camera/gallery chooser, told apart from the publish screens' type 3.
     */
    private static final int CHOOSE_TYPE = 4;

    private CircleImageView head;
    private LoadingDialog loadingDialog;
    /** Local file of the chosen picture, null until one is chosen. */
    private String localPath;
    /** Object name of the picture being uploaded. */
    private String avatarName;
    /** Set in doTakePhoto before the camera starts; the camera result reads it back. */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_headimg);
        loadingDialog = new LoadingDialog(this);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        head = (CircleImageView) findViewById(R.id.btn_headimg_uplaod);
        String avatar = UserInfoManager.getInstance().getAvatar();
        // A null or empty name shows the default head picture instead of building a URL from the
        // bare "headPhoto/" prefix.
        if (avatar != null && !avatar.equals("")) {
            String path = OSSUtils.getInstance(getApplicationContext()).getUrlByObjectKey("headPhoto/" + avatar);
            Glide.with(getApplicationContext()).load(path).into(head);
        } else {
            Glide.with(getApplicationContext()).load("").placeholder(R.drawable.default_head).into(head);
        }
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] datas = {"拍照", "从手机相册选择"};
                // The chosen row comes back to normal() as a ChooseItem that carries CHOOSE_TYPE
                // and the tapped position.
                SingleChooseDialog dialog = new SingleChooseDialog(PersonalInfo_headImg.this, R.style.chooseDialog,
                        PersonalInfo_headImg.this, datas, CHOOSE_TYPE);
                dialog.setCancelable(true);
                dialog.show();
            }
        });

        Button upload = (Button) findViewById(R.id.upload);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // localPath is set only by a successful camera or gallery result, so this blocks
                // an upload when no picture has been chosen.
                if (localPath == null) {
                    Toast.makeText(getApplicationContext(), "请先点击头像选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                upload();
            }
        });
    }

    /**
     * Puts the picture under "headPhoto/" with a new name, then sends that name as the avatar.
     */
    private void upload() {
        // The name joins a millisecond timestamp with whatever suffix AppUtils.getPhotoSuffix
        // gives for localPath, so each upload uses a new object key.
        avatarName = "headPhoto_" + System.currentTimeMillis() + AppUtils.getPhotoSuffix(localPath);
        loadingDialog.show();
        // Pictures go under the "headPhoto/" prefix, the same prefix onCreate uses to build the
        // display URL.
        OSSUtils.getInstance(getApplicationContext()).putFile(localPath, "headPhoto/", avatarName, new OSSUtils.OnUpLoadSuccess() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The avatar request is sent only after the store has accepted the file. The
                // loading dialog stays open until an onUpAvatar event arrives.
                new UploadMyAvatarRequest().setAvatar(avatarName).runRequest();
            }
        }, new OSSUtils.OnUpLoadFailed() {
            @Override
            public void onFailed(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Called on the upload thread, or at once when the picture can't be read.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Subscriber(tag = "onUpAvatarSuccess")
    public void onUpAvatarSuccess(String message) {
        loadingDialog.dismiss();
        // avatarName holds the name from the latest upload() call; it becomes the user's avatar
        // only here, once the server has confirmed it.
        UserInfoManager.getInstance().setAvatar(avatarName);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Subscriber(tag = "onUpAvatarFailed")
    public void onUpAvatarFailed(String message) {
        loadingDialog.dismiss();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Subscriber(tag = "onNormal")
    public void normal(SingleChooseDialog.ChooseItem item) {
        // An event with any other type belongs to another chooser and is ignored.
        if (item.type == CHOOSE_TYPE) {
            // Position 0 is "拍照".
            if (item.position == 0) {
                doTakePhoto();
            } else {
                doPickPhotoFromGallery();
            }
        }
    }

    private void doTakePhoto() {
        // The camera writes into Constants.PATH on external storage, so that storage must be
        // mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File f = new File(Constants.PATH);
            // The folder is created on first use so the camera has a place to write the file.
            if (!f.exists()) {
                f.mkdirs();
            }
            // The camera is told to write to this file, and onActivityResult reads the path back
            // from imageUri.
            imageUri = Uri.fromFile(new File(Constants.PATH + File.separator + createPhotoFileName()));
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(getImageByCamera, CODE_CAMERA_REQUEST);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    private void doPickPhotoFromGallery() {
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }

    private String createPhotoFileName() {
        // The quoted IMG is literal text, so names follow IMG_yyyyMMdd_HHmmss.jpg; two photos
        // taken in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves localPath and the shown picture unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A camera result uses the file the camera was asked to write; a gallery result turns its
        // content URI into a file path through AppUtils.
        if (requestCode == CODE_CAMERA_REQUEST && imageUri != null) {
            localPath = imageUri.getPath();
        } else if (requestCode == CODE_GALLERY_REQUEST && data != null && data.getData() != null) {
            localPath = AppUtils.getPhotoPathFromContentUri(getApplicationContext(), data.getData());
        } else {
            // Any other request code, or a result that is missing its data, changes nothing.
            return;
        }
        // The chosen file is shown as a preview only; nothing is uploaded until the upload button
        // is pressed.
        Glide.with(getApplicationContext()).load(new File(localPath)).into(head);
    }
}

/*
 * Lets the user write a post and attach photos from the camera or the gallery. A picture-campus
 * post needs at least one photo; a campus question may have none. Photos are kept as file paths in
 * the adapter's list, after a blank entry at index 0 that is drawn as the add button. Submitting
 * uploads the photos one at a time to object storage through chained callbacks that share
 * currentPic and names, then sends the post with the joined object names. The photo chooser dialog
 * replies through an event bus subscriber, which starts the camera or the gallery, and
 * onActivityResult appends the chosen path.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.coder.Constants;
import com.coder.fouryear.R;
import com.coder.fouryear.net.request.UpLoadCampusKnow;
import com.coder.fouryear.net.request.UpLoadPictureCampus;
import com.coder.fouryear.utils.AppUtils;
import com.coder.fouryear.utils.OSSUtils;
import com.coder.fouryear.utils.StringUtils;
import com.coder.fouryear.view.HorizontalListView;
import com.coder.fouryear.view.SingleChooseDialog;
import com.coder.fouryear.view.TitleView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PublishActivity extends BaseActivity {
    EditText edit;
    Button commit;
    HorizontalListView pics;
    PicsAdapter adapter;
    TitleView titleView;
    /**
     * Object names of the photos uploaded so far, in upload order; they are joined with commas
     * into the request's picture list.
     */
    List<String> names;
    /**
     * Index into adapter.data of the photo being uploaded; the chain starts it at 1 to skip the
     * add-button entry.
     */
    int currentPic;
    /**
     * True for a picture-campus post, false for a question; read from the intent extra and true
     * when the extra is absent.
     */
    boolean isDeploy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_activity);
        isDeploy = getIntent().getBooleanExtra("isDeployorAsk",true);
        titleView = (TitleView) findViewById(R.id.head_layout);
        edit = (EditText) findViewById(R.id.content);
        commit = (Button) findViewById(R.id.commit);
        StringUtils.lengthFilter(PublishActivity.this, edit, 1024,"输入字符长度请勿超过512字！");
        names = new ArrayList<>();
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of whitespace counts as empty.
                if(edit.getText().toString().trim().equals("")){
                    Toast.makeText(getApplicationContext(),"内容不得为空",Toast.LENGTH_SHORT).show();
                }else{
                    // Index 0 is the add-button placeholder, so real photos start at 1; with only
                    // the placeholder the size is 1 and the else branch runs.
                    currentPic = 1;
                    if(currentPic<adapter.data.size()){
                        if(isDeploy){
                            uploadCampus();
                        }else{
                            uploadKnow();
                        }
                    }else{
                        // A picture-campus post without photos stops here and the screen stays
                        // open; a question is sent at once with an empty picture list.
                        if(isDeploy){
                            Toast.makeText(getApplicationContext(),"图说校园必须上传图片才能发布",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        new UpLoadCampusKnow()
                                .setContent(edit.getText().toString())
                                .setPics("")
                                .runRequest();
                    }
                    // In both branches the screen closes right away; with photos, the rest of the
                    // upload chain runs from its callbacks.
                    Toast.makeText(getApplicationContext(),"正在上传,请稍后",Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        if(isDeploy){
            titleView.setTitle("图说校园");
        }else{
            titleView.setTitle("校园知道");
            edit.setHint("问题描述……");
        }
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
        pics = (HorizontalListView)findViewById(R.id.pics);
        adapter = new PicsAdapter();
        // The blank first entry is the add-button placeholder, which getView draws at position 0
        // and the upload chain skips.
        adapter.data.add("");
        pics.setAdapter(adapter);
        pics.setDividerWidth(30);
        pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list holds the placeholder plus the photos, so size 9 means 8 photos and one
                // more may be added; from size 10, nine photos, the add tile only shows the limit
                // message. In either branch, tapping any other tile removes that photo.
                if(adapter.data.size()<=9){
                    if(position != 0){
                        adapter.data.remove(position);
                        adapter.notifyDataSetChanged();
                    }else{
                        String[] datas = {"拍照","从手机相册选择"};
                        // Type 3 marks this chooser's result, which normal() receives; entry 0
                        // takes a photo and entry 1 picks one from the gallery.
                        SingleChooseDialog dialog = new SingleChooseDialog(PublishActivity.this,R.style.chooseDialog,PublishActivity.this,datas,3);
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                }else{
                    if(position != 0){
                        adapter.data.remove(position);
                        adapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(getApplicationContext(),"已经到达上限",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Uploads the photo at currentPic under campusKnown/. On success it records the name, advances
     * currentPic and calls itself for the next photo, so the uploads run one at a time in list
     * order. After the last one the names are joined with commas, so two names a and b give a,b,
     * and the question is sent with the text in the edit box at that moment.
     */
    public void uploadKnow(){
        // The suffix is the file name's, e.g. "/sdcard/a.jpg" gives ".jpg".
        final String name = "campusKnown_"+System.currentTimeMillis()+"_"+(int)(Math.random()*10000)+AppUtils.getPhotoSuffix(adapter.data.get(currentPic));
        OSSUtils.getInstance(getApplicationContext()).putFile(adapter.data.get(currentPic),"campusKnown/",name,new OSSUtils.OnUpLoadSuccess() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                names.add(name);
                currentPic ++;
                if(currentPic<adapter.data.size()){
                    uploadKnow();
                }else{
                    String urls="";
                    // Builds the list without a leading comma: the first name is taken alone and
                    // each later one is appended after a comma.
                    for(int i=0;i<names.size();i++){
                        if(i==0){
                            urls = names.get(i);
                        }else{
                            urls = urls + ","+names.get(i);
                        }
                    }
                    new UpLoadCampusKnow()
                            .setContent(edit.getText().toString())
                            .setPics(urls)
                            .runRequest();
                }
            }
        },new OSSUtils.OnUpLoadFailed() {
            @Override
            public void onFailed(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The chain stops and the question is not sent; this screen has closed, so the list tells the user.
                EventBus.getDefault().post("图片上传失败", "UpLoadCampusKnowFailed");
            }
        });
    }

    /**
     * Runs the same chain as uploadKnow, but under pictureCampus/, and ends with a picture-campus
     * request; a failure posts to a different tag and stops the chain.
     */
    public void uploadCampus(){
        // The object name joins a prefix, the current time in milliseconds, a random number from 0
        // to 9999 and the photo's suffix, so photos uploaded in the same millisecond still differ
        // unless the random parts match.
        final String name = "pictureCampus_"+System.currentTimeMillis()+"_"+(int)(Math.random()*10000)+AppUtils.getPhotoSuffix(adapter.data.get(currentPic));
        OSSUtils.getInstance(getApplicationContext()).putFile(adapter.data.get(currentPic),"pictureCampus/",name,new OSSUtils.OnUpLoadSuccess() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                names.add(name);
                currentPic ++;
                if(currentPic<adapter.data.size()){
                    uploadCampus();
                }else{
                    String urls="";
                    for(int i=0;i<names.size();i++){
                        if(i==0){
                            urls = names.get(i);
                        }else{
                            urls = urls + ","+names.get(i);
                        }
                    }
                    new UpLoadPictureCampus()
                            .setContent(edit.getText().toString())
                            .setPics(urls)
                            .runRequest();
                }
            }
        },new OSSUtils.OnUpLoadFailed() {
            @Override
            public void onFailed(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                EventBus.getDefault().post("图片上传失败", "UpLoadPictureCampusFailed");
            }
        });
    }

    /**
     * Request codes that tell onActivityResult which launch a result belongs to.
     */
    private static int CODE_CAMERA_REQUEST = 10001;
    private static int CODE_GALLERY_REQUEST = 10002;
    /**
     * Set by doTakePhoto to the file the camera writes to; it stays null until a photo is
     * requested.
     */
    private Uri imageUri = null;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_CAMERA_REQUEST) {
            // Relies on imageUri from doTakePhoto, which a screen made anew while the camera was
            // open no longer has.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && imageUri != null) {

                // The camera wrote the photo to imageUri's file; it is saved there again as JPEG.
                Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath());

                saveImage(bitmap, imageUri.getPath());
                // Only a completed capture adds the photo to the list.
                if (resultCode == RESULT_OK) {
                    adapter.data.add(AppUtils.getPhotoPathFromContentUri(getApplicationContext(), imageUri));
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == CODE_GALLERY_REQUEST) {
            // A cancelled gallery pick returns no data or no URI, and then nothing is added.
            if (data != null && data.getData() != null) {
                adapter.data.add(AppUtils.getPhotoPathFromContentUri(getApplicationContext(), data.getData()));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives the choice from the photo chooser; the type 3 check ignores choices from other
     * dialogs that use the same tag.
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
     * Creates the photo directory if needed, picks a new file in it and asks the camera app to
     * write the picture there through EXTRA_OUTPUT. The URI is kept in imageUri for
     * onActivityResult.
     */
    private void doTakePhoto(){
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File f = new File(Constants.PATH);
            if (!f.exists()) {
                f.mkdirs();
            }
            imageUri = Uri.fromFile(new File(Constants.PATH + File.separator + createPhotoFileName()));
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(getImageByCamera, CODE_CAMERA_REQUEST);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks any app that can supply an image; the result comes back as a URI in the returned
     * intent's data.
     */
    private void doPickPhotoFromGallery() {
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }

    /**
     * Names the photo IMG_, then the date and time to the second in yyyyMMdd_HHmmss form, then
     * .jpg.
     */
    private String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Writes the bitmap as JPEG at quality 100, overwriting the target; errors are only printed,
     * never thrown. A null bitmap (a cancelled capture) leaves the target as it is.
     */
    public static void saveImage(Bitmap photo, String sPath) {
        if (photo == null) {
            return;
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(sPath, false));
            photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adapter for the horizontal photo strip. data holds the placeholder at index 0 followed by
     * file paths, and the activity edits it directly and then calls notifyDataSetChanged.
     */
    public class PicsAdapter extends BaseAdapter {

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
            // A new row is inflated on every call, so no state carries over from recycled views.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pics_item,null);
            ImageView img = (ImageView) view.findViewById(R.id.pic);
            img.setBackgroundDrawable(null);
            // Position 0 is always the add button with its border; every other position loads its
            // photo path with Glide.
            if(position == 0){
                img.setImageResource(R.drawable.select_picture_small);
                img.setBackgroundResource(R.drawable.img_border);
            }else{
                Glide.with(getApplicationContext()).load(data.get(position)).into(img);
            }
            return view;
        }
    }
}

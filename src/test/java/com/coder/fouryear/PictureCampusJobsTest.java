package com.coder.fouryear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.coder.fouryear.activity.PublishActivity;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.framework.PictureCampusFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.PictureCampusService;
import standin.SoapService;

public class PictureCampusJobsTest extends AppTest {

    private final PictureCampusService posts = new PictureCampusService();

    @Test
    public void publishWithAPictureShowsThePost() throws Exception {
        signedIn("13800000001", "小明");
        MainActivity main = open(MainActivity.class);
        ListView list = tab(main, R.id.btn_tushuo_market, PictureCampusFragment.class);
        assertEquals("发布", text(main.getWindow().getDecorView(), R.id.right_title));
        click(main, R.id.right_title);
        PublishActivity publish = follow(main, PublishActivity.class);
        type(publish, R.id.content, "图书馆的晚霞");
        pickPicture(publish);
        click(publish, R.id.commit);
        assertTrue(publish.isFinishing());
        waitForToast("发布成功");
        View row = row(list, 0);
        assertEquals("图书馆的晚霞", text(row, R.id.puctor_title));
        assertEquals("小明", text(row, R.id.mark_list_nameText));
        assertEquals("南京大学", text(row, R.id.school_ad));
        assertEquals(today(), text(row, R.id.mark_list_dataText));
        assertEquals(View.GONE, row.findViewById(R.id.imageView2).getVisibility());
        assertPreview(row.findViewById(R.id.imageView1));
    }

    @Test
    public void aPicturePostNeedsTextAndAPicture() {
        signedIn("13800000001", "小明");
        PublishActivity publish = open(PublishActivity.class);
        click(publish, R.id.commit);
        waitForToast("内容不得为空");
        type(publish, R.id.content, "没有图");
        click(publish, R.id.commit);
        waitForToast("图说校园必须上传图片才能发布");
        assertFalse(publish.isFinishing());
    }

    @Test
    public void aPostIsPraisedOnce() throws Exception {
        signedIn("13800000001", "小明");
        backend(posts, "publishPicCampus", "picCampusText", "操场");
        View row = row(tushuo(), 0);
        assertEquals("0", text(row, R.id.puctor_zan));
        assertTrue(row.findViewById(R.id.zanPic).performClick());
        waitForToast("赞成功");
        waitUntil("count", () -> text(row, R.id.puctor_zan).equals("1"));
        ImageView zan = (ImageView) row.findViewById(R.id.zanPic);
        assertEquals(R.drawable.praised_24, shadowOf(zan.getDrawable()).getCreatedFromResId());
        assertTrue(zan.performClick());
        waitForToast("你已经点赞");
        assertEquals("1", text(row, R.id.puctor_zan));
    }

    @Test
    public void aCommentShowsUnderThePost() throws Exception {
        signedIn("13800000001", "小明");
        backend(posts, "publishPicCampus", "picCampusText", "操场");
        View row = row(tushuo(), 0);
        send((EditText) row.findViewById(R.id.commentEDI), "真好看");
        waitForToast("评论成功");
        View comment = row((ListView) row.findViewById(R.id.comment), 0);
        assertEquals("小明 :", text(comment, R.id.nickName));
        assertEquals("真好看", text(comment, R.id.commentContent));
    }

    @Test
    public void theListPagesTenAtATime() throws Exception {
        signedIn("13800000001", "小明");
        for (int i = 1; i <= 12; i++) {
            backend(posts, "publishPicCampus", "picCampusText", "图" + i);
        }
        ListView list = tushuo();
        assertEquals("图12", text(row(list, 0), R.id.puctor_title));
        assertEquals(10, list.getAdapter().getCount());
        loadMore(list);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("图1", text(row(list, 11), R.id.puctor_title));
        loadMore(list);
        assertEquals(12, list.getAdapter().getCount());
    }

    private ListView tushuo() {
        return tab(open(MainActivity.class), R.id.btn_tushuo_market, PictureCampusFragment.class);
    }

    // ---- shared with CampusKnownJobsTest ----

    /** Switches the main screen to the tab of the given bottom button; waits for its first page. */
    static ListView tab(MainActivity main, int button, Class<? extends Fragment> cls) {
        click(main, button);
        ListView list = list(main, cls);
        waitUntil("first page", () -> list.getAdapter() != null);
        return list;
    }

    static ListView list(FragmentActivity screen, Class<? extends Fragment> cls) {
        Fragment[] found = new Fragment[1];
        waitUntil(cls.getSimpleName(), () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return (ListView) found[0].getView().findViewById(R.id.lv_release);
    }

    /** The shown row at position, scrolled to and laid out. */
    static View row(ListView list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        waitUntil("row " + position, () -> list.getFirstVisiblePosition() <= position
                && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String today() {
        return new SimpleDateFormat("MM月dd日").format(new Date());
    }

    /** Types into a row's input and presses the keyboard's send key. */
    static void send(EditText input, String s) {
        input.setText(s);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** Scrolls to the end and drags up, then waits until the next page has come. */
    static void loadMore(ListView list) {
        int last = list.getAdapter().getCount() - 1;
        row(list, last);
        View layout = (View) list.getParent();
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
        assertEquals(1, list.getFooterViewsCount());
        waitUntil("next page", () -> list.getFooterViewsCount() == 0);
    }

    /** Calls the backend stand-in directly, as the signed-in user (to set up the data). */
    static void backend(SoapService service, String op, String... keysAndValues) throws Exception {
        JSONObject arg = new JSONObject();
        arg.put("userId", UserInfoManager.getInstance().getNormalUserInfo().getUserId());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arg.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.call(op, arg.toJSONString());
    }

    /** Taps the add tile, chooses the gallery and hands back a small PNG as the picked file. */
    static void pickPicture(PublishActivity publish) throws Exception {
        // no dot before the suffix: PublishActivity names the upload from the path's first dot on
        File f = new File(Environment.getExternalStorageDirectory(), "IMG_1.png");
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AdapterView<?> pics = (AdapterView<?>) publish.findViewById(R.id.pics);
        pics.performItemClick(null, 0, 0);
        Dialog choose = ShadowDialog.getLatestDialog();
        ((ListView) choose.findViewById(R.id.contentListView)).performItemClick(null, 1, 1);
        waitUntil("gallery", () -> shadowOf(publish).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent picked = new Intent().setData(Uri.fromFile(f));
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(2, pics.getAdapter().getCount());
    }

    /** Taps a picture: the preview opens on "1/1" and shows the picture from the store. */
    static void assertPreview(View picture) {
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertTrue(picture.performClick());
        Dialog preview = ShadowDialog.getLatestDialog();
        waitUntil("preview", () -> preview.findViewById(R.id.pic_dialog_text) != null);
        assertEquals("1/1", text(preview.getWindow().getDecorView(), R.id.pic_dialog_text));
        ImageView img = (ImageView) preview.findViewById(R.id.dialog_pics);
        waitUntil("picture from the store", () -> img.getDrawable() != null);
    }
}

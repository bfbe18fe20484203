/*
 * Drives the picture-campus feature through its screens: publishing a post, refusing a post
 * without text or picture, taking a camera photo, praising, commenting and paging the list. Most
 * tests sign in first, then reach the feature's list through the main screen's tab and read the
 * rows its ListView shows. Some tests create posts through the shared publish helper by running an
 * upload request directly, bypassing the publish screen. The static helpers at the end are also
 * called from another test class, so their behavior must stay the same for both.
 */
package com.coder.fouryear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.coder.fouryear.activity.PublishActivity;
import com.coder.fouryear.framework.PictureCampusFragment;
import com.coder.fouryear.net.request.UpLoadPictureCampus;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.BackendServer;

public class PictureCampusJobsTest extends AppTest {

    @Test
    public void publishWithAPictureShowsThePost() throws Exception {
        signedIn("13800000001", "小明");
        MainActivity main = open(MainActivity.class);
        // tab returns the picture-campus ListView; later rows are read from this same list after
        // the publish screen closes, so a new post must appear in it without reopening the tab.
        ListView list = tab(main, R.id.btn_tushuo_market, PictureCampusFragment.class);
        assertEquals("发布", text(main, R.id.right_title));
        click(main, R.id.right_title);
        PublishActivity publish = follow(main, PublishActivity.class);
        type(publish, R.id.content, "图书馆的晚霞");
        // Attaches a picture; a post without one is refused, as aPicturePostNeedsTextAndAPicture
        // shows.
        pickPicture(publish);
        click(publish, R.id.commit);
        // The screen must already be finishing right after commit; the success toast is then
        // awaited separately.
        assertTrue(publish.isFinishing());
        waitForToast("发布成功");
        // The new post must be row 0, so the list is ordered newest first (see
        // theListPagesTenAtATime).
        View row = shownRow(list, 0);
        assertEquals("图书馆的晚霞", text(row, R.id.puctor_title));
        assertEquals("小明", text(row, R.id.mark_list_nameText));
        assertEquals("南京大学", text(row, R.id.school_ad));
        // Compared against today(), so this passes only if the post is stamped with the current
        // month and day.
        assertEquals(today(), text(row, R.id.mark_list_dataText));
        // With a single picture the second image slot stays hidden and the first one holds the
        // preview.
        assertEquals(View.GONE, row.findViewById(R.id.imageView2).getVisibility());
        assertPreview(row.findViewById(R.id.imageView1));
    }

    @Test
    public void aPictureWithoutExtensionGoesUpAndAFailedUploadIsTold() throws Exception {
        signedIn("13800000001", "小明");
        MainActivity main = open(MainActivity.class);
        ListView list = tab(main, R.id.btn_tushuo_market, PictureCampusFragment.class);
        click(main, R.id.right_title);
        PublishActivity publish = follow(main, PublishActivity.class);
        type(publish, R.id.content, "操场");
        // picture("IMG_2") names a file with no extension, so the upload cannot rely on a
        // file-name suffix.
        pickPicture(publish, picture("IMG_2"));
        click(publish, R.id.commit);
        waitForToast("发布成功");
        assertPreview(shownRow(list, 0).findViewById(R.id.imageView1));

        // The same main screen and list from the first post are reused, so the second publish
        // starts from there.
        click(main, R.id.right_title);
        PublishActivity again = follow(main, PublishActivity.class);
        type(again, R.id.content, "图书馆的晚霞");
        pickPicture(again);
        commitOffline(again);
    }

    @Test
    public void aPhotoFromTheCameraIsAddedAndSaved() throws Exception {
        // External storage is marked mounted before the screen opens, so the camera branch has
        // storage to use.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PublishActivity publish = open(PublishActivity.class);
        AdapterView<?> pics = (AdapterView<?>) publish.findViewById(R.id.pics);
        // Slot 0 of the picture grid opens a choice dialog; its first row is the camera choice, as
        // the ACTION_IMAGE_CAPTURE check below confirms.
        pics.performItemClick(null, 0, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.contentListView))
                .performItemClick(null, 0, 0);
        // The camera intent may be started later, so the test polls until it is queued.
        waitUntil("camera", () -> shadowOf(publish).peekNextStartedActivityForResult() != null);
        IntentForResult camera = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // EXTRA_OUTPUT carries the file Uri the camera should write to; the test plays the camera
        // by copying a PNG to that path.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(picture("shot.png").toPath(), photo.toPath());
        // The result comes back with null data, so the screen must find the photo by the path it
        // gave the camera.
        shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The photo lands at position 1, after the slot at 0 that was clicked to add it.
        assertEquals(photo.getPath(), pics.getAdapter().getItem(1));
        byte[] head = Files.readAllBytes(photo.toPath());
        // The copied file was a PNG but must now begin with JPEG's FF D8 marker: read
        // little-endian, head[0]=0xFF and head[1]=0xD8 give 0xD8FF, so the screen re-encoded the
        // file in place.
        assertEquals("saved again as JPEG", 0xd8ff, (head[0] & 0xff) | (head[1] & 0xff) << 8);

        // A screen made anew while the camera was open gets the answer without its photo's name.
        PublishActivity anew = open(PublishActivity.class);
        // The fresh screen gets the camera's request code with no remembered path; it must add
        // nothing, so the grid keeps its one slot.
        anew.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, ((AdapterView<?>) anew.findViewById(R.id.pics)).getAdapter().getCount());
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
        publish("UpLoadPictureCampusSuccess",
                () -> new UpLoadPictureCampus().setContent("操场").setPics("").runRequest());
        View row = shownRow(tushuo(), 0);
        assertEquals("0", text(row, R.id.puctor_zan));
        // performClick returns true only when a click listener is set on the praise icon.
        assertTrue(row.findViewById(R.id.zanPic).performClick());
        waitForToast("赞成功");
        // The count changes after the reply arrives, so it is polled rather than read at once.
        waitUntil("count", () -> text(row, R.id.puctor_zan).equals("1"));
        ImageView zan = (ImageView) row.findViewById(R.id.zanPic);
        // Robolectric's shadow tells which resource the drawable was created from, proving the
        // icon swapped to the praised image.
        assertEquals(R.drawable.praised_24, shadowOf(zan.getDrawable()).getCreatedFromResId());
        // A second praise by the same user is refused with a toast and the count stays at 1.
        assertTrue(zan.performClick());
        waitForToast("你已经点赞");
        assertEquals("1", text(row, R.id.puctor_zan));
    }

    @Test
    public void aCommentShowsUnderThePost() throws Exception {
        signedIn("13800000001", "小明");
        publish("UpLoadPictureCampusSuccess",
                () -> new UpLoadPictureCampus().setContent("操场").setPics("").runRequest());
        View row = shownRow(tushuo(), 0);
        // The comment is sent through the keyboard's send action on the row's own comment box.
        send((EditText) row.findViewById(R.id.commentEDI), "真好看");
        waitForToast("评论成功");
        // Comments are a nested ListView inside the post row.
        View comment = shownRow((ListView) row.findViewById(R.id.comment), 0);
        // The nickname is shown followed by a space and a colon.
        assertEquals("小明 :", text(comment, R.id.nickName));
        assertEquals("真好看", text(comment, R.id.commentContent));
    }

    @Test
    public void theListPagesTenAtATime() throws Exception {
        signedIn("13800000001", "小明");
        // Posts 图1 to 图12 are created in order, so newest first the first page holds 图12 down to
        // 图3.
        for (int i = 1; i <= 12; i++) {
            String content = "图" + i;
            publish("UpLoadPictureCampusSuccess",
                    () -> new UpLoadPictureCampus().setContent(content).setPics("").runRequest());
        }
        ListView list = tushuo();
        assertEquals("图12", text(shownRow(list, 0), R.id.puctor_title));
        assertEquals(10, list.getAdapter().getCount());
        loadMore(list);
        // loadMore adds the remaining two: 10 + 2 = 12, with the oldest, 图1, last at index 11.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("图1", text(shownRow(list, 11), R.id.puctor_title));
        loadMore(list);
        // A further load with nothing left must neither add nor duplicate rows.
        assertEquals(12, list.getAdapter().getCount());
    }

    private ListView tushuo() {
        // Opens a fresh main screen on each call and returns the picture-campus tab's list.
        return tab(open(MainActivity.class), R.id.btn_tushuo_market, PictureCampusFragment.class);
    }

    // ---- shared with CampusKnownJobsTest ----

    static String today() {
        // Month and day with 月 and 日 suffixes and no year, for example 03月07日.
        return new SimpleDateFormat("MM月dd日").format(new Date());
    }

    /** Types into a row's input and presses the keyboard's send key. */
    static void send(EditText input, String s) {
        input.setText(s);
        // setText alone submits nothing; the send editor action reaches the box's
        // OnEditorActionListener.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** Taps a picture: the preview opens on "1/1" and shows the picture from the store. */
    static void assertPreview(View picture) {
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertTrue(picture.performClick());
        Dialog preview = ShadowDialog.getLatestDialog();
        // The dialog's content may fill in later, so wait for the counter view before reading it.
        waitUntil("preview", () -> preview.findViewById(R.id.pic_dialog_text) != null);
        // Read through the window's decor view; 1/1 means the first of one picture is shown.
        assertEquals("1/1", text(preview.getWindow().getDecorView(), R.id.pic_dialog_text));
        ImageView img = (ImageView) preview.findViewById(R.id.dialog_pics);
        // The picture loads later, so poll until the image view has a drawable.
        waitUntil("picture from the store", () -> img.getDrawable() != null);
    }
}

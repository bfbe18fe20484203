/*
 * Drives the campus question tab from the main screen. Questions are asked through PublishActivity
 * from the header button, or published directly with UpLoadCampusKnow, and then read back from the
 * rows of the CampusKnownFragment list. Answers, praises and deletes are exercised through a row's
 * own views. Some server state is arranged beforehand by calling the CampusKnownService in
 * questions directly. Each test signs in first, because both the screens and backend() read the
 * signed-in user's id.
 */
package com.coder.fouryear;

import static com.coder.fouryear.PictureCampusJobsTest.assertPreview;
import static com.coder.fouryear.PictureCampusJobsTest.send;
import static com.coder.fouryear.PictureCampusJobsTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.coder.fouryear.activity.MyPublishActivity;
import com.coder.fouryear.activity.PublishActivity;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.framework.CampusKnownFragment;
import com.coder.fouryear.net.request.UpLoadCampusKnow;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import standin.CampusKnownService;
import standin.SoapService;

public class CampusKnownJobsTest extends AppTest {

    /**
     * One service object per test, used only by backend() to arrange answers and deletes outside
     * the app.
     */
    private final CampusKnownService questions = new CampusKnownService();

    @Test
    public void askWithTextAloneOrWithAPicture() throws Exception {
        signedIn("13800000001", "小明");
        MainActivity main = open(MainActivity.class);
        ListView list = zhidao(main);
        assertEquals("提问", text(main, R.id.right_title));
        ask(main, "图书馆几点关门？", false);
        // The list is only seen to update after asking, so its count is waited for rather than
        // asserted at once.
        waitUntil("question", () -> list.getAdapter().getCount() == 1);
        ask(main, "这是哪栋楼？", true);
        waitUntil("second question", () -> list.getAdapter().getCount() == 2);
        // The newest question comes first: row 0 is the second question, the one with a picture,
        // and row 1 is the text-only one, whose image view is GONE.
        View row = shownRow(list, 0);
        assertEquals("这是哪栋楼？", text(row, R.id.know_question));
        assertEquals("小明", text(row, R.id.mark_list_nameText));
        assertEquals("南京大学", text(row, R.id.school_ad));
        assertEquals(today(), text(row, R.id.mark_list_dataText));
        assertPreview(row.findViewById(R.id.imageView1));
        assertEquals(View.GONE, shownRow(list, 1).findViewById(R.id.imageView1).getVisibility());
    }

    @Test
    public void aPictureFromAnyFolderGoesUpAndAFailedUploadIsTold() throws Exception {
        signedIn("13800000001", "小明");
        MainActivity main = open(MainActivity.class);
        ListView list = zhidao(main);
        click(main, R.id.right_title);
        PublishActivity publish = follow(main, PublishActivity.class);
        type(publish, R.id.content, "这是哪栋楼？");
        // The picture's folder has a dot in its name, yet the stored name checked below must still
        // end in .png, taken from the file rather than the folder.
        pickPicture(publish, picture("my.photos/IMG_3.png"));
        click(publish, R.id.commit);
        waitUntil("question", () -> list.getAdapter().getCount() == 1);
        // The uploaded object name is read from the tag that the row's image view keeps under its
        // own id.
        String name = (String) shownRow(list, 0).findViewById(R.id.imageView1).getTag(R.id.imageView1);
        assertTrue(name, name.matches("campusKnown_\\d+_\\d+\\.png"));

        click(main, R.id.right_title);
        PublishActivity again = follow(main, PublishActivity.class);
        type(again, R.id.content, "图书馆几点关门？");
        pickPicture(again);
        commitOffline(again);
    }

    @Test
    public void aQuestionAfterAFailedFirstLoadIsListed() {
        signedIn("13800000001", "小明");
        // The main screen opens while its first load fails; a question published afterwards must
        // still appear without reopening the screen.
        MainActivity main = openMainOffline(R.id.btn_zhidao_market);
        // Runs the app's own UpLoadCampusKnow request with an empty picture list, bypassing the
        // publish screen.
        publish("UpLoadCampusKnowSuccess",
                () -> new UpLoadCampusKnow().setContent("食堂几点开门？").setPics("").runRequest());
        assertEquals("食堂几点开门？", text(shownRow(list(main, CampusKnownFragment.class), 0), R.id.know_question));
    }

    @Test
    public void anAnswerShowsUnderTheQuestion() throws Exception {
        signedIn("13800000001", "小明");
        publish("UpLoadCampusKnowSuccess",
                () -> new UpLoadCampusKnow().setContent("食堂几点开门？").setPics("").runRequest());
        View row = shownRow(zhidao(open(MainActivity.class)), 0);
        // Answering happens inside the question row, and the toast confirms it before the nested
        // comments list is read.
        send((EditText) row.findViewById(R.id.input), "七点");
        waitForToast("评论成功");
        View answer = shownRow((ListView) row.findViewById(R.id.comments), 0);
        // The author name is shown followed by a space and a colon.
        assertEquals("小明 :", text(answer, R.id.know_nickName));
        assertEquals("七点", text(answer, R.id.know_commentContent));
    }

    @Test
    public void anAnswerIsPraisedOnce() throws Exception {
        signedIn("13800000001", "小明");
        publish("UpLoadCampusKnowSuccess",
                () -> new UpLoadCampusKnow().setContent("食堂几点开门？").setPics("").runRequest());
        // The answer is put on the server before the screen opens, so it arrives with the first
        // load.
        backend(questions, "answerCampusKnown", "campusKnownId", "1", "answerText", "七点");
        ListView list = zhidao(open(MainActivity.class));
        View answer = shownRow((ListView) shownRow(list, 0).findViewById(R.id.comments), 0);
        // A new answer starts with zero praises.
        assertEquals("0", text(answer, R.id.know_ZanNum));
        assertTrue(answer.findViewById(R.id.know_zanPic).performClick());
        waitForToast("赞成功");
        // Read through praises(), which looks the row up again and yields null while it is not
        // laid out, so the wait doesn't rely on the earlier answer view.
        waitUntil("count", () -> "1".equals(praises(list)));
        // A second praise on the same answer is refused with a toast and leaves the count at 1.
        assertTrue(answer(list).findViewById(R.id.know_zanPic).performClick());
        waitForToast("你已经点赞");
        assertEquals("1", praises(list));
    }

    @Test
    public void theListPagesOnAfterAsking() throws Exception {
        signedIn("13800000001", "小明");
        // Eleven questions give one full page of ten plus one on the next page.
        for (int i = 1; i <= 11; i++) {
            String question = "问" + i;
            publish("UpLoadCampusKnowSuccess",
                    () -> new UpLoadCampusKnow().setContent(question).setPics("").runRequest());
        }
        MainActivity main = open(MainActivity.class);
        ListView list = zhidao(main);
        assertEquals(10, list.getAdapter().getCount());
        loadMore(list);
        assertEquals(11, list.getAdapter().getCount());
        ask(main, "问12", false);
        // Asking resets the list to its first page, so the count drops back to 10 of 12, with the
        // new question on top.
        waitUntil("first page again", () -> list.getAdapter().getCount() == 10);
        assertEquals("问12", text(shownRow(list, 0), R.id.know_question));
        loadMore(list);
        // Loading more after the reset brings in the remaining two: 10 + 2 = 12.
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void aFailedDeleteIsShown() throws Exception {
        signedIn("13800000001", "小明");
        publish("UpLoadCampusKnowSuccess",
                () -> new UpLoadCampusKnow().setContent("食堂几点开门？").setPics("").runRequest());
        MyPublishActivity mine = open(MyPublishActivity.class);
        View row = shownRow(list(mine, CampusKnownFragment.class), 0);
        // deleted meanwhile from elsewhere, so the server refuses
        backend(questions, "deleteMyCampusKnown", "campusKnownId", "1");
        // The row was laid out before the server-side delete, so its delete button still acts on
        // the question that is now gone.
        assertTrue(row.findViewById(R.id.delete).performClick());
        waitForToast("删除失败");
    }

    private static ListView zhidao(MainActivity main) {
        return tab(main, R.id.btn_zhidao_market, CampusKnownFragment.class);
    }

    /**
     * Opens the publish screen from the header button, checks its title, fills in the question and
     * optionally a picture, then commits. The publish screen must be finishing right away, while
     * the list only updates later.
     */
    private void ask(MainActivity main, String question, boolean withPicture) throws Exception {
        click(main, R.id.right_title);
        PublishActivity publish = follow(main, PublishActivity.class);
        assertEquals("校园知道", text(publish, R.id.title_text));
        type(publish, R.id.content, question);
        if (withPicture) {
            pickPicture(publish);
        }
        click(publish, R.id.commit);
        assertTrue(publish.isFinishing());
    }

    /** The first answer shown under the first question, if laid out. */
    private static View answer(ListView list) {
        // Yields null when the inner comments list has no laid-out child yet.
        return ((ListView) list.getChildAt(0).findViewById(R.id.comments)).getChildAt(0);
    }

    private static String praises(ListView list) {
        View answer = answer(list);
        return answer == null ? null : text(answer, R.id.know_ZanNum);
    }

    /** Calls the backend stand-in directly, as the signed-in user (to set up the data). */
    private static void backend(SoapService service, String op, String... keysAndValues) throws Exception {
        // Every call carries the signed-in user's id under userId, so a user must be signed in
        // before it is used.
        JSONObject arg = new JSONObject();
        arg.put("userId", UserInfoManager.getInstance().getNormalUserInfo().getUserId());
        // Arguments come as alternating keys and values, so their count must be even.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arg.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.call(op, arg.toJSONString());
    }
}

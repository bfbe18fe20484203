// Stand-in for the app's own backend (not the real server): pictureCampusWs, the picture-campus
// posts and their comments.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * A post keeps its text in pictureCampusText, its picture keys comma-joined in picUrls (as the app
 * sent them) and its comments, oldest first, in pictureCampusCommentBeanList. publishTime is in
 * milliseconds.
 */
public class PictureCampusService implements SoapService {

    @Override
    public String call(String operation, String arg) throws Exception {
        JSONObject in = JSON.parseObject(arg);
        switch (operation) {
            case "getPicCampus":
                return list(in, false);
            case "selectMyPicCampus":
                return list(in, true);
            case "publishPicCampus":
                return publish(in);
            case "commentPicCampus":
                return comment(in);
            case "deleteMyPicCampus":
                return delete(in);
        }
        throw new Exception("pictureCampusWs has no operation " + operation);
    }

    private String list(JSONObject in, boolean mine) {
        synchronized (Posts.LOCK) {
            return Json.ok(rows(Posts.page(Posts.owned(Posts.picCampus, "publisherId", in, mine), in)));
        }
    }

    /** UpLoadPictureCampusResponse does not read the reply, so a refusal is a fault. */
    private String publish(JSONObject in) throws Exception {
        long userId = Posts.knownUser(in);
        synchronized (Posts.LOCK) {
            JSONObject post = new JSONObject(true);
            post.put("picCampusId", Posts.nextId("picCampus"));
            post.put("publisherId", userId);
            post.put("pictureCampusText", Posts.text(in, "picCampusText"));
            post.put("picUrls", Posts.text(in, "picUrls"));
            post.put("publishTime", System.currentTimeMillis());
            post.put("pictureCampusCommentBeanList", new JSONArray());
            Posts.picCampus.add(0, post);
            return Json.ok(post.getLongValue("picCampusId"));
        }
    }

    /** CommentResponse does not read the reply, so a refusal is a fault. */
    private String comment(JSONObject in) throws Exception {
        long userId = Posts.knownUser(in);
        synchronized (Posts.LOCK) {
            JSONObject post = Posts.find(Posts.picCampus, "picCampusId", in.getLongValue("picCampusId"));
            if (post == null) {
                throw new Exception("该图说不存在");
            }
            JSONObject comment = new JSONObject(true);
            comment.put("picCampusId", post.getLongValue("picCampusId"));
            comment.put("commenterId", userId);
            comment.put("commentText", Posts.text(in, "commentText"));
            post.getJSONArray("pictureCampusCommentBeanList").add(comment);
            return Json.ok(post.getLongValue("picCampusId"));
        }
    }

    /** DeleteMyResponse does not read the reply, so a refusal is a fault. */
    private String delete(JSONObject in) throws Exception {
        long userId = in.getLongValue("userId");
        long id = in.getLongValue("picCampusId");
        synchronized (Posts.LOCK) {
            if (Posts.deleteOwn(Posts.picCampus, "picCampusId", "publisherId", id, userId,
                    "只能删除自己发布的图说") == null) {
                throw new Exception("该图说不存在");
            }
            Posts.picCampusPraises.remove(id);
            return Json.ok(id);
        }
    }

    static JSONArray rows(List<JSONObject> records) {
        JSONArray rows = new JSONArray();
        for (JSONObject record : records) {
            rows.add(row(record));
        }
        return rows;
    }

    /**
     * The stored post plus the publisher's nickname, avatar key and school, its praise count, and
     * each comment with its commenter's nickname.
     */
    static JSONObject row(JSONObject post) {
        JSONObject row = Posts.withPublisher(post, "publisherId");
        row.put("publisherSchool", Posts.userField(post.getLongValue("publisherId"), "school"));
        row.put("praiseCount", Posts.praiseCount(Posts.picCampusPraises, post.getLongValue("picCampusId")));
        JSONArray comments = new JSONArray();
        for (Object o : post.getJSONArray("pictureCampusCommentBeanList")) {
            JSONObject comment = (JSONObject) ((JSONObject) o).clone();
            comment.put("nickName", Posts.userField(comment.getLongValue("commenterId"), "nickName"));
            comments.add(comment);
        }
        row.put("pictureCampusCommentBeanList", comments);
        return row;
    }
}

// Stand-in for the app's own backend (not the real server): lostFoundWs, the lost-and-found posts.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * A post keeps its publisher in userId, its kind in lostFoundType (the position the publisher
 * picked), its picture keys comma-joined in picUrls (as the app sent them, maybe none) and its
 * contact phone and mail. publishTime is in milliseconds.
 */
public class LostFoundService implements SoapService {

    @Override
    public String call(String operation, String arg) throws Exception {
        JSONObject in = JSON.parseObject(arg);
        switch (operation) {
            case "getLostFound":
                return list(in, false);
            case "selectMyLostFound":
                return list(in, true);
            case "publishLostFound":
                return publish(in);
            case "deleteMyLostFound":
                return delete(in);
        }
        throw new Exception("lostFoundWs has no operation " + operation);
    }

    private String list(JSONObject in, boolean mine) {
        synchronized (Posts.LOCK) {
            return Json.ok(rows(Posts.page(Posts.owned(Posts.lostFound, "userId", in, mine), in)));
        }
    }

    /** UpLoadLostFoundResponse does not read the reply, so a refusal is a fault. */
    private String publish(JSONObject in) throws Exception {
        long userId = Posts.knownUser(in);
        synchronized (Posts.LOCK) {
            JSONObject post = new JSONObject(true);
            post.put("lostFoundId", Posts.nextId("lostFound"));
            post.put("userId", userId);
            post.put("lostFoundType", in.getIntValue("lostFoundType"));
            post.put("goodsName", Posts.text(in, "goodsName"));
            post.put("lostFoundDesc", Posts.text(in, "lostFoundDesc"));
            post.put("school", Posts.text(in, "school"));
            post.put("campus", Posts.text(in, "campus"));
            post.put("mobilePhoneNum", Posts.text(in, "mobilePhoneNum"));
            post.put("mailAccount", Posts.text(in, "mailAccount"));
            post.put("picUrls", Posts.text(in, "picUrls"));
            post.put("publishTime", System.currentTimeMillis());
            Posts.lostFound.add(0, post);
            return Json.ok(post.getLongValue("lostFoundId"));
        }
    }

    /** DeleteMyResponse does not read the reply, so a refusal is a fault. */
    private String delete(JSONObject in) throws Exception {
        long userId = in.getLongValue("userId");
        long id = in.getLongValue("lostFoundId");
        synchronized (Posts.LOCK) {
            if (Posts.deleteOwn(Posts.lostFound, "lostFoundId", "userId", id, userId,
                    "只能删除自己发布的失物招领") == null) {
                throw new Exception("该失物招领不存在");
            }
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

    /** The stored post plus the publisher's nickname and avatar key. */
    static JSONObject row(JSONObject post) {
        return Posts.withPublisher(post, "userId");
    }
}

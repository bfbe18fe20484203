// Stand-in for the app's own backend (not the real server): the posts of all four kinds, kept in
// memory, and the praises given to picture-campus posts and campus-known answers.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every list holds its records newest first. The services read and change them only while holding
 * LOCK. A record keeps the keys the app's response classes read; publisher names, avatars and
 * schools are looked up at read time, so a changed profile shows in old posts too. Code holding LOCK
 * may call AccountService.findUser, but AccountService never takes LOCK, so the two locks cannot
 * deadlock.
 */
public class Posts {

    static final Object LOCK = new Object();

    static final List<JSONObject> goods = new ArrayList<>();
    static final List<JSONObject> picCampus = new ArrayList<>();
    static final List<JSONObject> campusKnown = new ArrayList<>();
    static final List<JSONObject> lostFound = new ArrayList<>();

    // bill id -> ids of the users who praised it
    static final Map<Long, Set<Long>> picCampusPraises = new HashMap<>();
    static final Map<Long, Set<Long>> answerPraises = new HashMap<>();

    // the praise bill types the app sends (its PraiseBillType numbers)
    static final int BILL_PICCAMPUS = 1;
    static final int BILL_CAMPUSKNOWN_ANSWER = 2;

    private static final Map<String, Long> lastIds = new HashMap<>();

    public static void reset() {
        synchronized (LOCK) {
            goods.clear();
            picCampus.clear();
            campusKnown.clear();
            lostFound.clear();
            picCampusPraises.clear();
            answerPraises.clear();
            lastIds.clear();
        }
    }

    /**
     * commonWs.praise: arg holds billId, userId and billType (1 picture-campus post, 2 campus-known
     * answer). A user praises a bill once; a second praise is refused, which the app shows as
     * "你已经点赞". The reply's data is the new praise count.
     */
    public static String praise(JSONObject arg) {
        long billId = arg.getLongValue("billId");
        long userId = arg.getLongValue("userId");
        int billType = arg.getIntValue("billType");
        synchronized (LOCK) {
            Map<Long, Set<Long>> praises;
            if (billType == BILL_PICCAMPUS) {
                if (find(picCampus, "picCampusId", billId) == null) {
                    return Json.refuse("该图说不存在");
                }
                praises = picCampusPraises;
            } else if (billType == BILL_CAMPUSKNOWN_ANSWER) {
                if (findAnswer(billId) == null) {
                    return Json.refuse("该回答不存在");
                }
                praises = answerPraises;
            } else {
                return Json.refuse("未知的点赞类型");
            }
            Set<Long> users = praises.get(billId);
            if (users == null) {
                users = new HashSet<>();
                praises.put(billId, users);
            }
            if (!users.add(userId)) {
                return Json.refuse("你已经点赞");
            }
            return Json.ok(users.size());
        }
    }

    static int praiseCount(Map<Long, Set<Long>> praises, long billId) {
        Set<Long> users = praises.get(billId);
        return users == null ? 0 : users.size();
    }

    static long nextId(String kind) {
        Long last = lastIds.get(kind);
        long id = last == null ? 1 : last + 1;
        lastIds.put(kind, id);
        return id;
    }

    static JSONObject find(List<JSONObject> records, String idKey, long id) {
        for (JSONObject record : records) {
            if (record.getLongValue(idKey) == id) {
                return record;
            }
        }
        return null;
    }

    static JSONObject findAnswer(long answerId) {
        for (JSONObject question : campusKnown) {
            for (Object answer : question.getJSONArray("campusKnownAnswerBeanList")) {
                if (((JSONObject) answer).getLongValue("answerId") == answerId) {
                    return (JSONObject) answer;
                }
            }
        }
        return null;
    }

    /**
     * One page of rows: currentPageNum counts from 1, pageSize rows a page (both may come as
     * numbers or as strings).
     */
    static List<JSONObject> page(List<JSONObject> rows, JSONObject arg) {
        int page = Math.max(1, arg.getIntValue("currentPageNum"));
        int size = arg.getIntValue("pageSize");
        if (size <= 0) {
            size = 10;
        }
        int from = (page - 1) * size;
        if (from >= rows.size()) {
            return new ArrayList<>();
        }
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** The records, in their order, of which any of the text fields contains the keyword. */
    static List<JSONObject> matching(List<JSONObject> records, String keyword, String... keys) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject record : records) {
            for (String key : keys) {
                String text = record.getString(key);
                if (text != null && text.contains(keyword)) {
                    rows.add(record);
                    break;
                }
            }
        }
        return rows;
    }

    /**
     * The posts, in their order, or when mine only those whose ownerKey holds the arg's userId.
     * Call while holding LOCK.
     */
    static List<JSONObject> owned(List<JSONObject> posts, String ownerKey, JSONObject in, boolean mine) {
        long userId = in.getLongValue("userId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject post : posts) {
            if (!mine || post.getLongValue(ownerKey) == userId) {
                rows.add(post);
            }
        }
        return rows;
    }

    /**
     * Removes the post whose idKey is id and returns it, or returns null when there is none. A
     * post whose ownerKey is not userId stays, and the refusal becomes a fault (the app's
     * DeleteMyResponse does not read the reply). Call while holding LOCK.
     */
    static JSONObject deleteOwn(List<JSONObject> posts, String idKey, String ownerKey, long id, long userId,
            String refusal) throws Exception {
        for (Iterator<JSONObject> it = posts.iterator(); it.hasNext(); ) {
            JSONObject post = it.next();
            if (post.getLongValue(idKey) == id) {
                if (post.getLongValue(ownerKey) != userId) {
                    throw new Exception(refusal);
                }
                it.remove();
                return post;
            }
        }
        return null;
    }

    /** A copy of the record plus its publisher's (ownerKey's) nickname and avatar key. */
    static JSONObject withPublisher(JSONObject record, String ownerKey) {
        JSONObject row = (JSONObject) record.clone();
        long publisher = record.getLongValue(ownerKey);
        row.put("nickName", userField(publisher, "nickName"));
        row.put("avatar", userField(publisher, "avatar"));
        return row;
    }

    /** A string of the arg, "" when it was left out. */
    static String text(JSONObject arg, String key) {
        String s = arg.getString(key);
        return s == null ? "" : s;
    }

    /** A field of a user's record, "" when the user or the field is unknown. */
    static String userField(long userId, String key) {
        JSONObject user = AccountService.findUser(String.valueOf(userId));
        if (user == null || user.getString(key) == null) {
            return "";
        }
        return user.getString(key);
    }

    static boolean userExists(long userId) {
        return AccountService.findUser(String.valueOf(userId)) != null;
    }

    /**
     * The arg's userId, for a publish, comment or answer whose reply the app does not read: an
     * unknown user is a fault.
     */
    static long knownUser(JSONObject in) throws Exception {
        long userId = in.getLongValue("userId");
        if (!userExists(userId)) {
            throw new Exception("用户不存在");
        }
        return userId;
    }
}

// Stand-in for the app's own backend (not the real server): campusKnownWs, the campus questions and
// their answers.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * A question keeps its text in campusKnownText, its picture keys comma-joined in picUrls (as the app
 * sent them, maybe none) and its answers, oldest first, in campusKnownAnswerBeanList. Answers are
 * praised through commonWs.praise by their answerId. publishTime is in milliseconds.
 */
public class CampusKnownService implements SoapService {

    @Override
    public String call(String operation, String arg) throws Exception {
        JSONObject in = JSON.parseObject(arg);
        switch (operation) {
            case "getCampusKnown":
                return list(in, false);
            case "selectMyCampusKnown":
                return list(in, true);
            case "publishCampusKnown":
                return publish(in);
            case "answerCampusKnown":
                return answer(in);
            case "deleteMyCampusKnown":
                return delete(in);
        }
        throw new Exception("campusKnownWs has no operation " + operation);
    }

    private String list(JSONObject in, boolean mine) {
        synchronized (Posts.LOCK) {
            return Json.ok(rows(Posts.page(Posts.owned(Posts.campusKnown, "publisherId", in, mine), in)));
        }
    }

    /** UpLoadCampusKnowResponse does not read the reply, so a refusal is a fault. */
    private String publish(JSONObject in) throws Exception {
        long userId = Posts.knownUser(in);
        synchronized (Posts.LOCK) {
            JSONObject question = new JSONObject(true);
            question.put("campusKnownId", Posts.nextId("campusKnown"));
            question.put("publisherId", userId);
            question.put("campusKnownText", Posts.text(in, "campusKnownText"));
            question.put("picUrls", Posts.text(in, "picUrls"));
            question.put("publishTime", System.currentTimeMillis());
            question.put("campusKnownAnswerBeanList", new JSONArray());
            Posts.campusKnown.add(0, question);
            return Json.ok(question.getLongValue("campusKnownId"));
        }
    }

    /** KnowCommentResponse does not read the reply, so a refusal is a fault. */
    private String answer(JSONObject in) throws Exception {
        long userId = Posts.knownUser(in);
        synchronized (Posts.LOCK) {
            JSONObject question = Posts.find(Posts.campusKnown, "campusKnownId", in.getLongValue("campusKnownId"));
            if (question == null) {
                throw new Exception("该问题不存在");
            }
            JSONObject answer = new JSONObject(true);
            answer.put("answerId", Posts.nextId("answer"));
            answer.put("campusKnownId", question.getLongValue("campusKnownId"));
            answer.put("answerUserId", userId);
            answer.put("answerText", Posts.text(in, "answerText"));
            question.getJSONArray("campusKnownAnswerBeanList").add(answer);
            return Json.ok(answer.getLongValue("answerId"));
        }
    }

    /** DeleteMyResponse does not read the reply, so a refusal is a fault. */
    private String delete(JSONObject in) throws Exception {
        long userId = in.getLongValue("userId");
        long id = in.getLongValue("campusKnownId");
        synchronized (Posts.LOCK) {
            JSONObject question = Posts.deleteOwn(Posts.campusKnown, "campusKnownId", "publisherId", id,
                    userId, "只能删除自己发布的问题");
            if (question == null) {
                throw new Exception("该问题不存在");
            }
            for (Object answer : question.getJSONArray("campusKnownAnswerBeanList")) {
                Posts.answerPraises.remove(((JSONObject) answer).getLongValue("answerId"));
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

    /**
     * The stored question plus the publisher's nickname, avatar key and school, and each answer
     * with its answerer's nickname and its praise count.
     */
    static JSONObject row(JSONObject question) {
        JSONObject row = Posts.withPublisher(question, "publisherId");
        row.put("publisherSchool", Posts.userField(question.getLongValue("publisherId"), "school"));
        JSONArray answers = new JSONArray();
        for (Object o : question.getJSONArray("campusKnownAnswerBeanList")) {
            JSONObject answer = (JSONObject) ((JSONObject) o).clone();
            answer.put("nickName", Posts.userField(answer.getLongValue("answerUserId"), "nickName"));
            answer.put("praiseCount", Posts.praiseCount(Posts.answerPraises, answer.getLongValue("answerId")));
            answers.add(answer);
        }
        row.put("campusKnownAnswerBeanList", answers);
        return row;
    }
}

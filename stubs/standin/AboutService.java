// Stand-in for the app's own backend (not the real server): aboutWs, the users' feedback.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * adviceUs keeps each piece of feedback (adviceId, userId, adviceContent) in memory and prints it
 * on the console, where the people who read feedback would see it.
 */
public class AboutService implements SoapService {

    private static final List<JSONObject> advices = new ArrayList<>();

    public static synchronized void reset() {
        advices.clear();
    }

    @Override
    public String call(String operation, String arg) throws Exception {
        JSONObject a = JSON.parseObject(arg);
        if (operation.equals("adviceUs")) {
            return adviceUs(a);
        }
        throw new IllegalArgumentException("aboutWs没有操作" + operation);
    }

    /** arg: userId, adviceContent. data: the stored advice. */
    private static synchronized String adviceUs(JSONObject a) {
        String content = a.getString("adviceContent");
        if (content == null || content.trim().equals("")) {
            return Json.refuse("反馈内容不能为空");
        }
        JSONObject advice = new JSONObject(true);
        advice.put("adviceId", advices.size() + 1);
        advice.put("userId", a.getLongValue("userId"));
        advice.put("adviceContent", content);
        advices.add(advice);
        System.out.println("[advice] from user " + advice.get("userId") + ": " + content);
        return Json.ok(advice);
    }
}

// Stand-in for the app's own backend (not the real server): the reply shape its services share.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Replies are {"code":200,"msg":"success","data":...} or, for a refusal, {"code":300,"msg":...}.
 * BaseResponse.getJsonData hands "data" on as text, so data may be an object, an array or a string.
 */
public class Json {

    public static String ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", 200);
        reply.put("msg", "success");
        if (data != null) {
            reply.put("data", data);
        }
        return JSON.toJSONString(reply);
    }

    public static String refuse(String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", 300);
        reply.put("msg", msg);
        return JSON.toJSONString(reply);
    }
}

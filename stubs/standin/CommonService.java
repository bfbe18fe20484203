// Stand-in for the app's own backend (not the real server): commonWs, SMS codes and praise.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The SMS gateway is a device: sendSms makes a six-digit code and prints it on the console as
 * "[sms] to PHONE: code CODE". A code is used up by register or by verifySms; verifySms marks the
 * phone as verified, and accountWs.setNewPassword uses that mark up.
 */
public class CommonService implements SoapService {

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Set<String> verified = new HashSet<>();

    public static synchronized void reset() {
        codes.clear();
        verified.clear();
    }

    /** True when code is the last code sent to phone; the code is then used up. */
    static synchronized boolean useCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** True when phone passed verifySms since its last use; the mark is then used up. */
    static synchronized boolean useVerified(String phone) {
        return verified.remove(phone);
    }

    @Override
    public String call(String operation, String arg) throws Exception {
        JSONObject a = JSON.parseObject(arg);
        switch (operation) {
            case "sendSms":
                return sendSms(a.getString("mobile"));
            case "verifySms":
                return verifySms(a.getString("mobile"), a.getString("verifyCode"));
            case "praise":
                return Posts.praise(a);
            default:
                throw new IllegalArgumentException("commonWs没有操作" + operation);
        }
    }

    /** arg: mobile. */
    private static synchronized String sendSms(String phone) {
        if (phone == null || phone.equals("")) {
            return Json.refuse("手机号不能为空");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[sms] to " + phone + ": code " + code);
        return Json.ok(null);
    }

    /** arg: mobile, verifyCode. */
    private static synchronized String verifySms(String phone, String code) {
        if (!useCode(phone, code)) {
            return Json.refuse("验证码错误");
        }
        verified.add(phone);
        return Json.ok(null);
    }
}

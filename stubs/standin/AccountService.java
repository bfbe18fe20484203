// Stand-in for the app's own backend (not the real server): accountWs, the users kept in memory.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanrivik.bzcommon.security.EncryptUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A user record holds the keys the app's GetPersonInfoResponse reads: userId, mobilePhoneNum,
 * randomStr, nickName, avatar, sex, school, campus, attendanceYear, major, mailAccount,
 * provinceCode, cityCode. The password is kept apart from the record, as the app sends it:
 * EncryptUtils.encrypt(randomStr, typed password), where randomStr is the string the app made when
 * it registered.
 */
public class AccountService implements SoapService {

    private static final Map<Long, JSONObject> users = new LinkedHashMap<>();
    private static final Map<Long, String> passwords = new HashMap<>();
    private static long lastUserId = 0;

    public static synchronized void reset() {
        users.clear();
        passwords.clear();
        lastUserId = 0;
    }

    /** The record of the user with this id or this phone number (a copy), or null. */
    public static synchronized JSONObject findUser(String userIdOrPhone) {
        JSONObject user = byPhone(userIdOrPhone);
        if (user == null) {
            try {
                user = users.get(Long.parseLong(userIdOrPhone));
            } catch (NumberFormatException e) {
                user = null;
            }
        }
        return user == null ? null : (JSONObject) user.clone();
    }

    private static JSONObject byPhone(String phone) {
        for (JSONObject user : users.values()) {
            if (user.getString("mobilePhoneNum").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    @Override
    public String call(String operation, String arg) throws Exception {
        JSONObject a = JSON.parseObject(arg);
        synchronized (AccountService.class) {
            switch (operation) {
                case "login":
                    return login(a);
                case "register":
                    return register(a);
                case "getUserInfo":
                    return userInfo(users.get(a.getLongValue("userId")), "该用户不存在");
                case "getUserInfoByMobilePhone":
                    return userInfo(byPhone(a.getString("mobilePhoneNum")), "该手机号未注册");
                case "getPublisherInfo":
                    return publisherInfo(a);
                case "setNewPassword":
                    return setNewPassword(a);
                case "modifyPassword":
                    return modifyPassword(a);
                case "updateUserInfo":
                    return updateUserInfo(a);
                case "updateHeadInfo":
                    return updateHeadInfo(a);
                default:
                    throw new IllegalArgumentException("accountWs没有操作" + operation);
            }
        }
    }

    /** arg: mobilePhoneNum, password (as typed). data: the user record. */
    private String login(JSONObject a) throws Exception {
        JSONObject user = byPhone(a.getString("mobilePhoneNum"));
        if (user == null) {
            return Json.refuse("该手机号未注册");
        }
        String password = a.getString("password");
        if (password == null
                || !EncryptUtils.encrypt(user.getString("randomStr"), password)
                        .equals(passwords.get(user.getLongValue("userId")))) {
            return Json.refuse("密码错误");
        }
        return Json.ok(user);
    }

    /** arg: mobilePhoneNum, verifyCode, randomStr, password (encrypted). data: the new record. */
    private String register(JSONObject a) {
        String phone = a.getString("mobilePhoneNum");
        if (phone == null || phone.equals("")) {
            return Json.refuse("手机号不能为空");
        }
        if (byPhone(phone) != null) {
            return Json.refuse("该手机号已注册");
        }
        if (!CommonService.useCode(phone, a.getString("verifyCode"))) {
            return Json.refuse("验证码错误");
        }
        String randomStr = a.getString("randomStr");
        String password = a.getString("password");
        if (randomStr == null || password == null) {
            return Json.refuse("密码不能为空");
        }
        JSONObject user = new JSONObject(true);
        user.put("userId", ++lastUserId);
        user.put("mobilePhoneNum", phone);
        user.put("randomStr", randomStr);
        user.put("nickName", "");
        user.put("avatar", "");
        user.put("sex", 0);
        user.put("school", "");
        user.put("campus", "");
        user.put("attendanceYear", "");
        user.put("major", "");
        user.put("mailAccount", "");
        user.put("provinceCode", "");
        user.put("cityCode", "");
        users.put(lastUserId, user);
        passwords.put(lastUserId, password);
        return Json.ok(user);
    }

    /** getUserInfo (arg: userId), getUserInfoByMobilePhone (arg: mobilePhoneNum). data: the record. */
    private String userInfo(JSONObject user, String unknown) {
        if (user == null) {
            return Json.refuse(unknown);
        }
        return Json.ok(user);
    }

    /**
     * arg: userId. data: what another user may see (GetPublisherInfoOutBean): no phone number and
     * no random string, province and city under those names.
     */
    private String publisherInfo(JSONObject a) {
        JSONObject user = users.get(a.getLongValue("userId"));
        if (user == null) {
            return Json.refuse("该用户不存在");
        }
        JSONObject out = new JSONObject(true);
        out.put("userId", user.get("userId"));
        out.put("nickName", user.get("nickName"));
        out.put("avatar", user.get("avatar"));
        out.put("sex", user.get("sex"));
        out.put("mailAccount", user.get("mailAccount"));
        out.put("province", user.get("provinceCode"));
        out.put("city", user.get("cityCode"));
        out.put("school", user.get("school"));
        out.put("campus", user.get("campus"));
        out.put("attendanceYear", user.get("attendanceYear"));
        out.put("major", user.get("major"));
        return Json.ok(out);
    }

    /**
     * Password recovery. arg: userId, password (encrypted). The user's phone must have passed
     * commonWs.verifySms first.
     */
    private String setNewPassword(JSONObject a) {
        JSONObject user = users.get(a.getLongValue("userId"));
        if (user == null) {
            return Json.refuse("该用户不存在");
        }
        if (a.getString("password") == null) {
            return Json.refuse("密码不能为空");
        }
        if (!CommonService.useVerified(user.getString("mobilePhoneNum"))) {
            return Json.refuse("请先验证手机号");
        }
        passwords.put(user.getLongValue("userId"), a.getString("password"));
        return Json.ok(null);
    }

    /** arg: userId, password (old, encrypted), newPassword (encrypted). data: the record. */
    private String modifyPassword(JSONObject a) {
        long userId = a.getLongValue("userId");
        if (!users.containsKey(userId)) {
            return Json.refuse("该用户不存在");
        }
        if (a.getString("password") == null || !a.getString("password").equals(passwords.get(userId))) {
            return Json.refuse("原密码错误");
        }
        if (a.getString("newPassword") == null) {
            return Json.refuse("密码不能为空");
        }
        passwords.put(userId, a.getString("newPassword"));
        // ModifyPasswordResponse counts a reply without data as a failure.
        return Json.ok(users.get(userId));
    }

    /**
     * arg: userId and the profile fields (sex as a string, nickName, mobilePhoneNum, mailAccount,
     * provinceCode, cityCode, school, campus, attendanceYear, major). A field left out is kept.
     * data: the updated record.
     */
    private String updateUserInfo(JSONObject a) {
        JSONObject user = users.get(a.getLongValue("userId"));
        if (user == null) {
            return Json.refuse("该用户不存在");
        }
        String phone = a.getString("mobilePhoneNum");
        if (phone != null && !phone.equals("") && !phone.equals(user.getString("mobilePhoneNum"))) {
            if (byPhone(phone) != null) {
                return Json.refuse("该手机号已被其他用户使用");
            }
            user.put("mobilePhoneNum", phone);
        }
        if (a.containsKey("sex")) {
            user.put("sex", a.getIntValue("sex"));
        }
        String[] fields = {"nickName", "mailAccount", "provinceCode", "cityCode", "school", "campus",
                "attendanceYear", "major"};
        for (String field : fields) {
            if (a.getString(field) != null) {
                user.put(field, a.getString(field));
            }
        }
        return Json.ok(user);
    }

    /** arg: userId, avatar (the picture's name under headPhoto/ in the store). data: the record. */
    private String updateHeadInfo(JSONObject a) {
        JSONObject user = users.get(a.getLongValue("userId"));
        if (user == null) {
            return Json.refuse("该用户不存在");
        }
        if (a.getString("avatar") == null) {
            return Json.refuse("头像不能为空");
        }
        user.put("avatar", a.getString("avatar"));
        return Json.ok(user);
    }
}

/*
 * Registers the account and company-setup routes on a StubServer. Handlers registered with route
 * read the caller from call.user, while the openRoute ones don't rely on it; the company info
 * route looks its token up itself. Handlers read their parameters through Call and reply with a
 * JSON object, a list or null. They report failures by throwing ApiException with a code and a
 * message. User rows are fastjson objects taken from Store and changed in place, some of them
 * under a lock on the store or the row. Uploads pass checkSign, and the URL that
 * StubServer.keepFile returns is sent back.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the company's API server: the account calls of UserLoginApi (log in
 * with password or SMS code, log out, passwords, the user's info, uploads) and the company's setup
 * that the app reads at start and login (company info, app info, config lists, clue tag lists,
 * the company's users). Users (with phone, password and the role that picks their page buttons)
 * and lists come from seed/account.json; changes the app sends (password, name, avatar, device
 * token) are kept on the user's row. SMS codes are printed on stdout, where the phone's owner
 * reads them (and Store.sentCode).
 */
final class AccountEndpoints {
    /** The salt that the app's upload sign (UserLoginBiz) mixes in. */
    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    private AccountEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store();

        // ---- log in / out, SMS codes, passwords
        server.openRoute("api/zf/v1/app/login", call -> {
            JSONObject user = userOfPhone(store, call.require("phone"));
            String password = call.require("password");
            if (user == null || user.getString("password") == null || user.getString("password").isEmpty()
                    || !password.equals(user.getString("password"))) {
                throw new ApiException("1003", "手机号或密码错误");
            }
            return loginResult(store, user, call);
        });
        server.openRoute("api/zf/v1/app/fast_login", call -> {
            String phone = call.require("phone");
            String code = call.require("telcode");
            JSONObject user = userOfPhone(store, phone);
            if (user == null) {
                throw new ApiException("1003", "该手机号未注册");
            }
            if (!store.takeCode(phone, code)) {
                throw new ApiException("1003", "验证码错误或已失效");
            }
            return loginResult(store, user, call);
        });
        server.openRoute("api/zf/v1/app/common/telcode", call -> {
            String phone = call.require("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new ApiException("1003", "请输入正确的手机号");
            }
            if (userOfPhone(store, phone) == null) {
                throw new ApiException("1003", "该手机号未注册");
            }
            String code = store.issueCode(phone);
            System.out.println("SMS to " + phone + ": 验证码 " + code);
            return null;
        }, "验证码已发送");
        server.route("api/zf/v1/app/login_out", call -> {
            store.logout(call.str("token"));
            return null;
        });
        // Sent after a rejected token too, so it needs none; it ends the token when still known.
        server.openRoute("api/zf/v1/app/common/im/login/out", call -> {
            store.logout(call.str("token"));
            return null;
        });
        server.openRoute("api/zf/v1/app/reset/pwd", call -> {
            String phone = call.require("phone");
            String code = call.require("telcode");
            String password = newPassword(call);
            JSONObject user = userOfPhone(store, phone);
            if (user == null) {
                throw new ApiException("1003", "该手机号未注册");
            }
            if (!store.takeCode(phone, code)) {
                throw new ApiException("1003", "验证码错误或已失效");
            }
            setPassword(user, password);
            return null;
        }, "密码已重置，请登录");
        server.route("api/zf/v1/app/user/update/password", call -> {
            String password = newPassword(call);
            JSONObject user = call.user;
            if (user.getIntValue("pwd_status") == 1) {
                String old = call.require("old_pwd");
                if (!old.equals(user.getString("password"))) {
                    throw new ApiException("1003", "原密码错误");
                }
            }
            setPassword(user, password);
            return null;
        }, "密码修改成功");

        // ---- the user
        server.route("api/zf/v1/app/user/info", call -> userInfo(call.server, call.user));
        server.route("api/zf/v1/app/user/info/update", call -> {
            String nickname = call.require("nickname");
            String phone = call.str("phone");
            if (phone != null && !phone.equals(call.user.getString("phone"))) {
                if (!phone.matches("1\\d{10}")) {
                    throw new ApiException("1003", "请输入正确的手机号");
                }
                if (userOfPhone(store, phone) != null) {
                    throw new ApiException("1003", "该手机号已被使用");
                }
            }
            synchronized (store) {
                call.user.put("nickname", nickname);
                if (phone != null) {
                    call.user.put("phone", phone);
                }
                if (call.params.containsKey("avatar_url")) {
                    call.user.put("avatar_url", call.params.get("avatar_url"));
                }
                if (call.params.containsKey("position")) {
                    call.user.put("position", call.params.get("position"));
                }
            }
            return null;
        }, "保存成功");
        server.route("api/zf/v1/app/common/setdevicetoken", call -> {
            call.user.put("device_token", call.require("device_token"));
            return null;
        });
        server.route("api/zf/v1/app/common/upload", call -> {
            Map.Entry<String, byte[]> file = upload(call);
            String url = call.server.keepFile(file.getKey(), file.getValue());
            JSONObject photo = new JSONObject(true);
            photo.put("file_name", file.getKey());
            photo.put("file_path", url);
            photo.put("preview", url);
            List<JSONObject> out = new ArrayList<>();
            out.add(photo);
            return out;
        });
        server.route("api/zf/zxb/app/common/upload", call -> {
            Map.Entry<String, byte[]> file = upload(call);
            JSONObject out = new JSONObject(true);
            out.put("url", call.server.keepFile(file.getKey(), file.getValue()));
            return out;
        });

        // ---- the app and the company's setup
        server.openRoute("api/zf/v1/app/common/appinfo", call -> first(store, "app_info"));
        server.openRoute("api/zf/v1/app/common/config/list", call -> store.table("configs"));
        // Read at start before any login as well; with a token, the user's company.
        server.openRoute("api/zf/zxb/app/company/info", call -> {
            JSONObject user = store.userOfToken(call.str("token"));
            JSONObject company = user != null ? store.byId("companies", user.getString("company_id"))
                    : first(store, "companies");
            JSONObject out = new JSONObject(true);
            out.put("name", company.getString("name"));
            out.put("app_banner", company.getString("app_banner"));
            return out;
        });
        server.route("api/zf/zxb/app/new/clue/follow/tag/list", call -> store.table("clue_follow_tags"));
        server.route("api/zf/zxb/app/new/clue/source/list", call -> store.table("clue_sources"));
        server.route("api/zf/zxb/app/new/clue/follow/type/tag/list", call -> store.table("clue_follow_types"));
        server.route("api/zf/zxb/app/new/clue/config/list", call -> store.table("clue_configs"));

        // ---- people of the company
        // With a project_id, the site's team (table "project_users" of the site endpoints).
        server.route("api/zf/v1/app/company/user/list", call -> {
            String projectId = call.str("project_id");
            List<JSONObject> team = projectId == null ? new ArrayList<>()
                    : store.select("project_users", member -> projectId.equals(member.getString("project_id")));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject user : colleagues(store, call.user)) {
                if (projectId == null || team.stream().anyMatch(m -> user.getString("id").equals(m.getString("user_id")))) {
                    out.add(userBean(user));
                }
            }
            return out;
        });
        // The users whose work the user may see: everyone for a manager (role 1), else oneself.
        server.route("api/zf/v1/app/perm/user/list", call -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject user : colleagues(store, call.user)) {
                if (call.user.getIntValue("role_id") == 1 || user == call.user) {
                    out.add(userBean(user));
                }
            }
            return out;
        });
    }

    // ---- shapes and look-ups shared by the account calls (and WorkEndpoints)

    static JSONObject userOfPhone(Store store, String phone) {
        return store.find("users", "phone", phone);
    }

    /** The user as the app's UserBean reads one (pickers, piles, join lists). */
    static JSONObject userBean(JSONObject user) {
        JSONObject bean = new JSONObject(true);
        bean.put("user_id", user.getIntValue("id"));
        bean.put("nickname", user.getString("nickname"));
        bean.put("avatar_url", user.getString("avatar_url"));
        bean.put("department_name", user.getString("department_name"));
        bean.put("position", user.getString("position"));
        bean.put("phone", user.getString("phone"));
        return bean;
    }

    /** The users of the same company as the user, in seed order. */
    static List<JSONObject> colleagues(Store store, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : store.table("users")) {
            if (u.getIntValue("company_id") == user.getIntValue("company_id")) {
                out.add(u);
            }
        }
        return out;
    }

    private static JSONObject loginResult(Store store, JSONObject user, Call call) {
        String deviceToken = call.str("device_token");
        if (deviceToken != null) {
            user.put("device_token", deviceToken);
        }
        JSONObject out = new JSONObject(true);
        out.put("token", store.login(user));
        out.put("imuuid", user.getIntValue("imuuid"));
        out.put("app_key", "company-" + user.getString("company_id"));
        out.put("login_user_id", user.getString("id"));
        out.put("login_base_user_id", user.getString("id"));
        out.put("pwd_status", user.getIntValue("pwd_status"));
        return out;
    }

    private static JSONObject userInfo(StubServer server, JSONObject user) {
        JSONObject out = new JSONObject(true);
        out.put("login_user_id", user.getString("id"));
        out.put("login_company_id", user.getString("company_id"));
        out.put("login_nickname", user.getString("nickname"));
        out.put("login_user_account", user.getString("phone"));
        out.put("avatar_url", user.getString("avatar_url"));
        out.put("avatar_url_small", user.getString("avatar_url"));
        out.put("position", user.getString("position"));
        out.put("im_host", "127.0.0.1:" + server.imPort());
        out.put("pwd_status", user.getIntValue("pwd_status"));
        return out;
    }

    private static String newPassword(Call call) throws ApiException {
        String password = call.require("new_pwd");
        String confirm = call.require("confirm_new_pwd");
        if (!password.equals(confirm)) {
            throw new ApiException("1003", "两次输入的密码不一致");
        }
        if (password.length() < 6 || password.length() > 20) {
            throw new ApiException("1003", "密码长度为6-20位");
        }
        return password;
    }

    private static void setPassword(JSONObject user, String password) {
        synchronized (user) {
            user.put("password", password);
            user.put("pwd_status", 1);
        }
    }

    private static Map.Entry<String, byte[]> upload(Call call) throws ApiException {
        checkSign(call);
        Map.Entry<String, byte[]> file = call.files.get("file");
        if (file == null || file.getValue().length == 0) {
            throw new ApiException("1001", "缺少参数 file");
        }
        return file;
    }

    /**
     * An upload carries "sign": the 13th to 20th hex digits of the MD5 of
     * "salt&expiry&k1=v1&k2=v2..." (the other parameters sorted, percent escapes decoded), followed
     * by the expiry in epoch seconds, which must not have passed.
     */
    private static void checkSign(Call call) throws ApiException {
        String sign = call.require("sign");
        if (!sign.matches("[0-9a-f]{8}\\d+")) {
            throw new ApiException("1003", "签名错误");
        }
        long expiry = Long.parseLong(sign.substring(8));
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> param : call.params.entrySet()) {
            if (!"sign".equals(param.getKey())) {
                pairs.add(param.getKey() + "=" + param.getValue());
            }
        }
        Collections.sort(pairs);
        String text = percentDecode(SIGN_SALT + "&" + expiry + "&" + String.join("&", pairs));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            String hex = String.format("%032x", new BigInteger(1, md5));
            if (!hex.substring(12, 20).equals(sign.substring(0, 8))) {
                throw new ApiException("1003", "签名错误");
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        if (expiry < System.currentTimeMillis() / 1000) {
            throw new ApiException("1003", "签名已过期");
        }
    }

    /** Decodes %XX escapes (as UTF-8), leaving everything else as it is. */
    private static String percentDecode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == '%' && i + 2 < bytes.length
                    && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0) {
                out.write(Character.digit(bytes[i + 1], 16) * 16 + Character.digit(bytes[i + 2], 16));
                i += 2;
            } else {
                out.write(bytes[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JSONObject first(Store store, String table) throws ApiException {
        List<JSONObject> rows = store.table(table);
        if (rows.isEmpty()) {
            throw new ApiException("1003", "暂无数据");
        }
        return rows.get(0);
    }
}

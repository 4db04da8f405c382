// Stand-in backend part: accounts, SMS codes, login/register/reset, user info, update check, scanned codes (jobs J01-J08).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import static stubserver.StubServer.*;

class Account {
    static final String[] PUBLIC = {"id", "token", "name", "image", "sex", "username", "location_state", "latitude", "longitude",
            "signature", "level", "address", "url_mall", "city", "foodnewnub", "money", "money1"};

    static void register(StubServer s) {
        // type "3": login code, "2": reset of login or pay password; RegisteredState sends the register code
        s.on("UserGetCode", q -> {
            String phone = q.s("username"), type = q.s("type");
            if (s.find("users", "username", phone) == null) throw fail("该手机号未注册");
            send(s, phone, type.equals("3") ? "login" : "reset");
            return ok();
        });
        s.on("RegisteredState", q -> {
            String phone = q.s("username");
            if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            if (s.find("users", "username", phone) != null) throw fail("该手机号已注册");
            send(s, phone, "reg");
            return ok();
        });
        s.on("AqueryUserCodeREG", q -> { check(s, q.s("username"), q.s("code"), "reg", false); return ok(); });
        s.on("AppRegUser", q -> {
            String phone = q.s("username"), pwd = q.s("password");
            if (s.find("users", "username", phone) != null) throw fail("该手机号已注册");
            if (pwd.length() < 6) throw fail("密码至少6位");
            check(s, phone, q.s("code"), "reg", true);
            JSONObject u = s.insert("users", o("username", phone, "password", pwd, "paypass", null, "token", s.token(),
                    "name", "用户" + phone.substring(phone.length() - 4), "image", "", "sex", 2, "location_state", 0,
                    "latitude", "", "longitude", "", "signature", "", "level", 1, "address", "", "url_mall", "", "city", "",
                    "foodnewnub", 0, "money", 0.0, "money1", 0.0, "bg", "", "recommend", 0, "time", now()));
            return ok("userid", u.getIntValue("id"), "token", u.getString("token"));
        });
        // type "0": password, "1": SMS code; each login issues a new token
        s.on("AUserLogin1", q -> {
            String phone = q.s("username");
            JSONObject u = s.find("users", "username", phone);
            if (q.s("type").equals("1")) {
                if (u == null) throw fail("该手机号未注册");
                check(s, phone, q.s("code"), "login", true);
            } else {
                if (q.s("password").isEmpty()) throw fail("请输入密码");
                if (u == null || !u.getString("password").equals(q.s("password"))) throw fail("账号或密码错误");
            }
            u.put("token", s.token());
            return ok("userid", u.getIntValue("id"), "token", u.getString("token"));
        });
        s.on("AqueryUserCode", q -> { check(s, q.s("username"), q.s("code"), "reset", false); return ok(); });
        s.on("AResetPassword", q -> {
            JSONObject u = s.find("users", "username", q.s("username"));
            if (u == null) throw fail("该手机号未注册");
            if (q.s("password").length() < 6) throw fail("密码至少6位");
            check(s, q.s("username"), q.s("code"), "reset", true);
            u.put("password", q.s("password"));
            return ok();
        });
        // refreshes the caller's position (and nearest seed city) and answers the whole profile flat
        s.on("ChatGetUserInfo", q -> {
            JSONObject u = q.user();
            if (q.has("latitude") && q.has("longitude")) {
                u.put("latitude", q.s("latitude"));
                u.put("longitude", q.s("longitude"));
                u.put("location_state", 1);
                JSONObject c = nearestCity(s, q.d("latitude"), q.d("longitude"));
                if (c != null && u.getString("city").isEmpty()) u.put("city", c.getString("name"));
            }
            return profile(s, q, u);
        });
        s.on("AppUpdate", q -> {
            JSONObject v = s.seed.getJSONObject("appUpdate");
            if (v == null) throw fail("暂无新版本");
            JSONObject r = ok();
            r.putAll(v);
            r.put("url", q.url(v.getString("url")));
            return r;
        });
        s.on("ChatanAlysisCode", q -> {
            JSONObject u = q.user();
            String data = q.s("data");
            if (data.contains("%")) data = dec(data);
            JSONObject c = null;
            try { c = JSON.parseObject(data); } catch (Exception ignored) { }
            if (c == null) {
                JSONObject p = s.find("products", "random_code", data);
                if (p == null) throw fail("无法识别的二维码");
                return ok("type", "5", "id", p.get("id"), "commodityid", p.getIntValue("id"), "image", p.getString("image"),
                        "price1", money(p.getDoubleValue("price")), "name", p.getString("name"));
            }
            String type = c.getString("type");
            if ("1".equals(type) || "2".equals(type)) {
                JSONObject owner = s.user(c.getIntValue("groupid"));
                if (owner == null || !md5(c.getString("strings") + "ABCD").equals(c.getString("key"))) throw fail("二维码已失效");
                if ("2".equals(type)) {
                    if (owner.getIntValue("id") == u.getIntValue("id")) throw fail("不能向自己付款");
                    s.insert("payKeys", o("key", c.getString("key"), "userid", owner.getIntValue("id")));
                }
                return ok("type", type, "id", String.valueOf(owner.getIntValue("id")), "key", c.getString("key"),
                        "user_image", q.url(owner.getString("image")), "user_name", owner.getString("name"));
            }
            if ("3".equals(type)) {
                JSONObject shop = s.get("merchants", c.getString("id"), "商家");
                return ok("type", "3", "id", String.valueOf(shop.getIntValue("id")));
            }
            if ("4".equals(type)) {
                JSONObject l = s.find("businessLogins", "keyvalues", c.getString("keyvalues"));
                if (l == null || l.get("userid") != null) throw fail("二维码已失效");
                return ok("type", "4", "id", l.getString("keyvalues"), "addressip", l.getString("addressip"), "keyvalues", l.getString("keyvalues"));
            }
            throw fail("无法识别的二维码");
        });
        s.on("UserBusinessLogin", q -> {
            JSONObject u = q.user();
            JSONObject l = s.find("businessLogins", "keyvalues", q.s("keyvalue"));
            if (l == null || l.get("userid") != null) throw fail("二维码已失效");
            l.put("userid", u.getIntValue("id"));
            l.put("time", now());
            return ok();
        });
        // the share code copied by the product share dialog: random_code & inviting user id
        s.on("SP_GetScanCommodityInfo", q -> {
            JSONObject p = s.find("products", "random_code", q.s("scankey"));
            if (p == null) throw fail("商品不存在");
            JSONObject r = ok("commodityid", p.getIntValue("id"), "image", p.getString("image"), "price1", p.getDoubleValue("price"),
                    "price", p.getDoubleValue("price1"), "name", p.getString("name"));
            if (s.find("users", "id", q.s("userid")) != null) r.put("userid", q.s("userid"));
            return r;
        });
        s.on("uploadImage", q -> {
            if (q.files.isEmpty()) throw fail("请选择图片");
            return ok("data", q.files.values().iterator().next());
        });
    }

    static JSONObject profile(StubServer s, StubServer.Req q, JSONObject u) {
        JSONObject r = ok();
        for (String k : PUBLIC) r.put(k, u.get(k));
        r.put("image", q.url(u.getString("image")));
        r.put("foodnewnub", s.where("foodOrders", f -> f.getIntValue("userid") == u.getIntValue("id") && f.getString("time").startsWith(now().substring(0, 10))).size());
        return r;
    }

    static JSONObject nearestCity(StubServer s, double lat, double lng) {
        JSONObject best = null;
        double bd = Double.MAX_VALUE;
        for (JSONObject c : s.t("cities")) {
            double d = distance(lat, lng, c.getDoubleValue("latitude"), c.getDoubleValue("longitude"));
            if (d < bd) { bd = d; best = c; }
        }
        return best;
    }

    static void send(StubServer s, String phone, String purpose) {
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.smsCodes.put(phone, o("code", code, "purpose", purpose, "time", clock()));
        System.out.println("[stubserver] SMS to " + phone + ": " + code + " (" + purpose + ")");
    }

    /** Checks the last code sent to the phone for this purpose; a used code is spent. */
    static void check(StubServer s, String phone, String code, String purpose, boolean spend) {
        if (code.isEmpty()) throw fail("请输入验证码");
        JSONObject c = s.smsCodes.get(phone);
        if (c == null || !c.getString("purpose").equals(purpose) || !c.getString("code").equals(code)) throw fail("验证码错误");
        if (clock() - c.getLongValue("time") > s.codeTtlMillis) throw fail("验证码已过期");
        if (spend) s.smsCodes.remove(phone);
    }
}

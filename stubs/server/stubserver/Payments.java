// Stand-in backend part: WeChat Pay / Alipay order requests; a payment is only made by StubServer.markPaid (tests).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import static stubserver.StubServer.*;

class Payments {
    /** What each kind of order does once paid: (server, payment row). */
    static final Map<String, BiConsumer<StubServer, JSONObject>> done = new HashMap<>();

    /**
     * Records an unpaid payment for an order (ref: order id(s) or uuid) and answers what the app hands to the
     * WeChat SDK (appid, partnerid, prepayid, package, noncestr, timestamp, sign) or to Alipay (data).
     */
    static JSONObject request(StubServer s, String kind, String ref, double amount, boolean wechat, int userid) {
        JSONObject p = s.insert("payments", o("payid", "P" + s.orderNo(), "kind", kind, "ref", ref, "amount", round(amount),
                "wechat", wechat, "userid", userid, "paid", false, "time", now()));
        String payid = p.getString("payid");
        JSONObject r = ok();
        if (wechat) {
            String nonce = s.token().substring(0, 16), ts = String.valueOf(System.currentTimeMillis() / 1000);
            String appid = s.seed.getString("wechatAppId");
            r.putAll(o("appid", appid, "partnerid", "stubpartner", "prepayid", payid, "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", ts));
            r.put("sign", md5("appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=stubpartner&prepayid=" + payid + "&timestamp=" + ts).toUpperCase());
        } else {
            String biz = o("out_trade_no", payid, "total_amount", money(amount), "subject", kind).toJSONString();
            String order = "app_id=" + s.seed.getString("alipayAppId") + "&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + URLEncoder.encode(now(), StandardCharsets.UTF_8);
            r.put("data", order + "&sign=" + md5(order));
        }
        return r;
    }

    static boolean markPaid(StubServer s, String id) {
        for (JSONObject p : s.t("payments")) {
            if (p.getBooleanValue("paid")) continue;
            boolean match = id.equals(p.getString("payid")) || id.equals(p.getString("ref"));
            for (String part : p.getString("ref").split(",")) match |= id.equals(part);
            if (!match) continue;
            p.put("paid", true);
            p.put("paid_time", now());
            done.get(p.getString("kind")).accept(s, p);
            return true;
        }
        return false;
    }
}

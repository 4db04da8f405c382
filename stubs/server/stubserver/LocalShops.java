// Stand-in backend part: local merchants tab (jobs J09-J19): ads, categories, lists, detail, coupons, reviews, in-store pay, favourites, messages, invoice.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

class LocalShops {
    static void register(StubServer s) {
        // type "0": home page (banners, two takeout tiles, category grid)
        s.on("AdvertisementList", q -> {
            List<JSONObject> ads = s.where("ads", a -> a.getString("place").equals("home"));
            return ok("date_lunbo", ads.stream().map(a -> pick(a, "id", "name", "image", "type", "url", "class1")).collect(Collectors.toList()),
                    "date_discount", s.t("discountTiles"), "date_rm", s.t("homeClasses"));
        });
        s.on("RecommendShopList", q -> {
            double lat = q.d("latitude"), lng = q.d("longitude");
            List<JSONObject> l = inCity(s, q.s("city"));
            String type = q.s("type");
            if (type.equals("0")) l.sort(Comparator.comparingDouble(m -> distance(lat, lng, m.getDoubleValue("latitude"), m.getDoubleValue("longitude"))));
            else if (type.equals("1")) l.sort(Comparator.comparingInt(m -> m.getIntValue("discount")));
            else l.sort(Comparator.comparingInt((JSONObject m) -> m.getIntValue("score")).thenComparingInt(m -> m.getIntValue("sales_volume")).reversed());
            return ok("result", rows(l));
        });
        s.on("ChatShopClassAll", q -> {
            JSONArray data = new JSONArray();
            for (JSONObject m : s.t("shopModules")) {
                JSONArray items = new JSONArray();
                for (JSONObject c : s.where("shopClasses", c -> c.getIntValue("module") == m.getIntValue("id")))
                    items.add(o("id", String.valueOf(c.getIntValue("id")), "classid", String.valueOf(m.getIntValue("id")), "title", c.getString("name"), "imgURL", c.getString("image")));
                data.add(o("id", String.valueOf(m.getIntValue("id")), "moduleTitle", m.getString("name"), "dataList", items));
            }
            return ok("data", data);
        });
        // sub-categories of a category: as filter entries ("class") and as grid cells ("date")
        s.on("RecommendShop2List", q -> {
            int cid = q.i("classid", 0);
            List<JSONObject> subs = s.where("shopSubClasses", c -> c.getIntValue("classid") == cid);
            return ok("image", s.where("ads", a -> a.getString("place").equals("class") && a.getIntValue("class1") == cid).stream()
                            .map(a -> pick(a, "id", "name", "image", "url")).collect(Collectors.toList()),
                    "class", subs.stream().map(c -> pick(c, "id", "name", "image", "classid")).collect(Collectors.toList()),
                    "date", subs.stream().map(c -> o("id", c.get("id"), "image", c.get("image"), "name", c.get("name"), "class1", cid, "image_bg", "")).collect(Collectors.toList()));
        });
        s.on("GetClassShop3List", q -> {
            int cid = q.i("classid", 0);
            return ok("class", s.where("shopSubClasses", c -> c.getIntValue("classid") == cid).stream()
                    .map(c -> pick(c, "id", "name", "image", "classid")).collect(Collectors.toList()));
        });
        s.on("RecommendShopClass2List", q -> {
            int c2 = q.i("classid2", 0), c3 = q.i("classid3", -1);
            List<JSONObject> l = inCity(s, q.s("city")).stream()
                    .filter(m -> m.getIntValue("class2") == c2 && (c3 == -1 || m.getIntValue("class3") == c3)).collect(Collectors.toList());
            l.sort(Comparator.comparingInt((JSONObject m) -> m.getIntValue("score")).reversed());
            return ok("result", rows(l));
        });
        s.on("SearchShopList", q -> {
            String name = q.s("name");
            return ok("result", rows(q.page(s.where("merchants", m -> m.getString("name").contains(name) || m.getString("label").contains(name)))));
        });
        s.on("ShopInfo", q -> {
            JSONObject m = s.get("merchants", q.s("id"), "商家");
            m.put("popularity_count", m.getIntValue("popularity_count") + 1);
            JSONObject u = q.userOpt();
            List<JSONObject> rev = sorted(s.where("shopReviews", r -> r.getIntValue("shopid") == m.getIntValue("id")), newestFirst());
            JSONObject r = ok();
            for (String k : new String[]{"id", "name", "image", "address", "city", "introduce", "latitude", "longitude", "discount", "label",
                    "contact_number", "score", "mailbox", "time", "popularity_count", "introduction", "sales_volume", "diagramlist",
                    "business_license1", "business_license2", "phone", "business_time"}) r.put(k, m.get(k));
            r.put("comment_count", rev.size());
            r.put("stateshop", u != null && fav(s, u, m.getIntValue("id")) != null ? 1 : 0);
            r.put("comment", rev.stream().limit(3).map(v -> review(s, q, v)).collect(Collectors.toList()));
            return r;
        });
        s.on("ShopCouponInfo", q -> {
            JSONObject u = q.user();
            int shop = q.i("shopid", 0);
            return ok("data", s.where("merchantCoupons", c -> c.getIntValue("shopid") == shop).stream().map(c -> o("id", c.get("id"),
                    "full_money", money(c.getDoubleValue("full_money")), "money", money(c.getDoubleValue("money")), "end_time", c.get("end_time"),
                    "state", claimed(s, u, c.getIntValue("id")) == null ? "0" : "1")).collect(Collectors.toList()));
        });
        s.on("UserReceiveCoupon", q -> {
            JSONObject u = q.user();
            JSONObject c = s.get("merchantCoupons", q.s("id"), "优惠券");
            if (claimed(s, u, c.getIntValue("id")) != null) throw fail("已领取");
            if (c.getString("end_time").compareTo(now()) < 0) throw fail("优惠券已过期");
            s.insert("userShopCoupons", o("userid", u.getIntValue("id"), "couponid", c.getIntValue("id"), "used", false, "time", now()));
            return ok();
        });
        // toggles: type 1 now favourite, 0 removed
        s.on("CollectionBusiness", q -> {
            JSONObject u = q.user();
            JSONObject m = s.get("merchants", q.s("businessid"), "商家");
            JSONObject f = fav(s, u, m.getIntValue("id"));
            if (f != null) { s.t("shopFavs").remove(f); return ok("type", 0); }
            s.insert("shopFavs", o("userid", u.getIntValue("id"), "shopid", m.getIntValue("id"), "time", now()));
            return ok("type", 1);
        });
        s.on("GetCollectionBusinessList", q -> {
            JSONObject u = q.user();
            List<JSONObject> favs = q.page(sorted(s.mine("shopFavs", "userid", u), newestFirst()));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : favs) {
                JSONObject row = row(s.get("merchants", f.get("shopid"), "商家"));
                row.put("id", f.getIntValue("id"));
                row.put("shopid", f.getIntValue("shopid"));
                out.add(row);
            }
            return ok("data", out);
        });
        s.on("ShopCommentList", q -> {
            int shop = q.i("id", 0);
            List<JSONObject> all = sorted(s.where("shopReviews", r -> r.getIntValue("shopid") == shop), newestFirst());
            List<JSONObject> pics = all.stream().filter(r -> !r.getString("image").isEmpty()).collect(Collectors.toList());
            List<JSONObject> low = all.stream().filter(r -> r.getIntValue("score") < 3).collect(Collectors.toList());
            String type = q.s("type");
            List<JSONObject> l = type.equals("0") ? pics : type.equals("1") ? low : all;
            return ok("count1", all.size(), "count2", pics.size(), "count3", low.size(),
                    "comment", q.page(l).stream().map(r -> review(s, q, r)).collect(Collectors.toList()));
        });
        // J14: amount after the shop's discount and the best claimed shop coupon; money1 = usable cash coupons
        s.on("ShopCalculationCoupon", q -> {
            JSONObject u = q.user();
            JSONObject m = s.get("merchants", q.s("id"), "商家");
            double amount = q.d("money");
            if (amount <= 0) throw fail("请输入消费金额");
            double after = round(amount * m.getIntValue("discount") / 100.0);
            JSONObject best = null;
            for (JSONObject uc : s.mine("userShopCoupons", "userid", u)) {
                if (uc.getBooleanValue("used")) continue;
                JSONObject c = s.find("merchantCoupons", "id", uc.get("couponid"));
                if (c.getIntValue("shopid") != m.getIntValue("id") || c.getDoubleValue("full_money") > after || c.getString("end_time").compareTo(now()) < 0) continue;
                if (best == null || c.getDoubleValue("money") > s.find("merchantCoupons", "id", best.get("couponid")).getDoubleValue("money")) best = uc;
            }
            double count = round(after - (best == null ? 0 : s.find("merchantCoupons", "id", best.get("couponid")).getDoubleValue("money")));
            s.insert("shopQuotes", o("userid", u.getIntValue("id"), "shopid", m.getIntValue("id"), "amount", amount, "money_count", count,
                    "usercoupon", best == null ? 0 : best.getIntValue("id")));
            return ok("money1", money(Math.min(u.getDoubleValue("money1"), count)), "money2", money(u.getDoubleValue("money1")), "money_count", money(count));
        });
        // paid with cash coupons (and balance for any rest), pay password checked
        s.on("ChatUserRechargeGroupBuying1", q -> {
            JSONObject u = q.user();
            JSONObject order = newOrder(s, u, q, 2);
            payPassword(u, q.s("password"));
            double rest = round(order.getDoubleValue("money_count") - order.getDoubleValue("vouchers"));
            if (rest > 0) s.debit(u, rest, "团购买单", "支付给" + s.find("merchants", "id", order.get("shopid")).getString("name"));
            s.t("groupOrders").add(order);
            paid(s, order);
            return ok();
        });
        // type "0" Alipay, "1" WeChat; -2 when the cash coupons already cover the whole amount
        s.on("ChatUserRechargeGroupBuying", q -> {
            JSONObject u = q.user();
            boolean wx = q.s("type").equals("1");
            JSONObject order = newOrder(s, u, q, wx ? 1 : 0);
            s.t("groupOrders").add(order);
            double rest = round(order.getDoubleValue("money_count") - order.getDoubleValue("vouchers"));
            if (rest <= 0) { paid(s, order); return o("code", -2, "msg", "支付成功"); }
            return Payments.request(s, "groupbuy", order.getString("payment_odd_numbers"), rest, wx, u.getIntValue("id"));
        });
        Payments.done.put("groupbuy", (srv, p) -> {
            JSONObject order = srv.find("groupOrders", "payment_odd_numbers", p.getString("ref"));
            if (!order.getBooleanValue("paid")) paid(srv, order);
        });
        s.on("GroupBuyingList", q -> {
            JSONObject u = q.user();
            List<JSONObject> l = q.page(sorted(s.where("groupOrders", g -> g.getIntValue("userid") == u.getIntValue("id") && g.getBooleanValue("paid")), newestFirst()));
            return ok("result", l.stream().map(g -> {
                JSONObject m = s.find("merchants", "id", g.get("shopid"));
                return o("id", g.get("id"), "money", money(g.getDoubleValue("money")), "money_count", money(g.getDoubleValue("amount")),
                        "type", g.get("type"), "business_name", m.get("name"), "business_id", String.valueOf(m.getIntValue("id")),
                        "payment_odd_numbers", g.get("payment_odd_numbers"), "time", g.get("time"), "discount", money(g.getDoubleValue("discount")));
            }).collect(Collectors.toList()));
        });
        s.on("GetUserOrderInfo", q -> {
            JSONObject u = q.user();
            JSONObject g = s.get("groupOrders", q.s("orderid"), "订单");
            if (g.getIntValue("userid") != u.getIntValue("id")) throw fail("订单不存在");
            JSONObject m = s.find("merchants", "id", g.get("shopid"));
            return ok("id", g.get("id"), "money", money(g.getDoubleValue("money")), "money_count", money(g.getDoubleValue("amount")), "type", g.get("type"),
                    "payment_odd_numbers", g.get("payment_odd_numbers"), "time", g.get("time"), "discount", money(g.getDoubleValue("discount")),
                    "issue", g.getBooleanValue("paid") ? 1 : 0, "shopid_id", m.get("id"), "shop_name", m.get("name"), "shop_image", m.get("image"),
                    "shop_phone", m.get("contact_number"), "order_state", g.getBooleanValue("reviewed") ? "1" : "0");
        });
        // review of a paid in-store order (OrderPingLunActivity): score, text, up to 3 pictures; it joins the shop's reviews
        s.on("UserOrderPingLun", q -> {
            JSONObject u = q.user();
            JSONObject g = s.get("groupOrders", q.s("orderid"), "订单");
            if (g.getIntValue("userid") != u.getIntValue("id") || !g.getBooleanValue("paid")) throw fail("订单不存在");
            if (g.getBooleanValue("reviewed")) throw fail("已评价");
            g.put("reviewed", true);
            s.insert("shopReviews", o("shopid", g.get("shopid"), "userid", u.getIntValue("id"), "score", q.i("score", 5),
                    "comment", q.s("content"), "image", q.files.values().stream().map(q::fileUrl).collect(Collectors.joining(",")), "time", now()));
            return ok();
        });
        s.on("GroupBuyingInfo", q -> {
            JSONObject u = q.user();
            return ok("order_count", s.where("groupOrders", g -> g.getIntValue("userid") == u.getIntValue("id") && g.getBooleanValue("paid")).size(),
                    "news_count", s.where("bizNews", n -> n.getIntValue("userid") == u.getIntValue("id") && n.getIntValue("state") == 0).size());
        });
        s.on("BusinessNewsLogList", q -> {
            JSONObject u = q.user();
            return ok("data", q.page(sorted(s.where("bizNews", n -> n.getIntValue("userid") == u.getIntValue("id") && n.getString("kind").equals("order")), newestFirst()))
                    .stream().map(n -> pick(n, "id", "shopid", "name", "image", "state", "orderid", "mess", "time")).collect(Collectors.toList()));
        });
        s.on("BusinessCommentList", q -> {
            JSONObject u = q.user();
            return ok("data", q.page(sorted(s.where("bizNews", n -> n.getIntValue("userid") == u.getIntValue("id") && n.getString("kind").equals("comment")), newestFirst()))
                    .stream().map(n -> pick(n, "id", "user_id", "user_name", "user_image", "content", "image", "user_level", "star", "volume", "thumbs",
                            "shop_id", "shop_name", "shop_image", "time")).collect(Collectors.toList()));
        });
        // newid -1: all of the caller's messages
        s.on("BusinessAlreadyReadInfo", q -> {
            JSONObject u = q.user();
            for (JSONObject n : s.mine("bizNews", "userid", u))
                if (q.s("newid").equals("-1") || q.s("newid").equals(n.getString("id"))) n.put("state", 1);
            return ok();
        });
        s.on("DleteBusinessLog", q -> {
            JSONObject u = q.user();
            s.t("bizNews").removeIf(n -> n.getIntValue("userid") == u.getIntValue("id") && n.getString("id").equals(q.s("newid")));
            return ok();
        });
        s.on("GetUserInvoiceInfo", q -> {
            JSONObject u = q.user();
            JSONObject inv = s.find("invoices", "userid", u.getIntValue("id"));
            JSONObject r = ok();
            for (String k : new String[]{"rise", "paragraph", "phone", "address", "bankname", "banknumber"}) r.put(k, inv == null ? "" : inv.get(k));
            r.put("type", inv == null ? 0 : inv.getIntValue("type"));
            return r;
        });
        s.on("UpdateUserInvoice", q -> {
            JSONObject u = q.user();
            if (!q.has("rise")) throw fail("请填写发票抬头");
            JSONObject inv = s.find("invoices", "userid", u.getIntValue("id"));
            if (inv == null) inv = s.insert("invoices", o("userid", u.getIntValue("id")));
            for (String k : new String[]{"rise", "paragraph", "phone", "address", "bankname", "banknumber"}) inv.put(k, q.s(k));
            inv.put("type", q.i("type", 0));
            return ok();
        });
        // in-app contacts for sharing: people I follow or who follow me
        s.on("ChatyUserShareAll", q -> {
            JSONObject u = q.user();
            int me = u.getIntValue("id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : s.t("follows")) {
                int other = f.getIntValue("userid") == me ? f.getIntValue("youuserid") : f.getIntValue("youuserid") == me ? f.getIntValue("userid") : 0;
                JSONObject o = s.user(other);
                if (o == null || out.stream().anyMatch(x -> x.getIntValue("user_id") == other)) continue;
                String n = o.getString("name");
                char c = n.isEmpty() ? '#' : Character.toUpperCase(n.charAt(0));
                out.add(o("user_id", other, "user_name", n, "user_image", q.url(o.getString("image")), "user_username", o.get("username"),
                        "user_key", c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#"));
            }
            return ok("date", out, "date1", new JSONArray());
        });
        // user_list: "<userid>_<type>,..."
        s.on("ChatShareUser", q -> {
            JSONObject u = q.user();
            if (!q.has("userid_list")) throw fail("请选择分享对象");
            for (String t : q.s("userid_list").split(","))
                s.insert("shares", o("userid", u.getIntValue("id"), "to", t.split("_")[0], "type", q.s("type"), "mp4_url", q.s("mp4_url"),
                        "content", q.s("content"), "objectid", q.s("id"), "time", now()));
            return ok();
        });
    }

    static List<JSONObject> inCity(StubServer s, String city) {
        String c = city.replaceAll("市$", "");
        return s.where("merchants", m -> c.isEmpty() || m.getString("city").replaceAll("市$", "").equals(c));
    }

    static JSONObject row(JSONObject m) {
        return pick(m, "id", "name", "image", "longitude", "latitude", "label", "city", "sales_volume", "discount", "address", "class1", "class2", "time", "score");
    }

    static List<JSONObject> rows(List<JSONObject> l) { return l.stream().map(LocalShops::row).collect(Collectors.toList()); }

    static JSONObject fav(StubServer s, JSONObject u, int shop) {
        for (JSONObject f : s.mine("shopFavs", "userid", u)) if (f.getIntValue("shopid") == shop) return f;
        return null;
    }

    static JSONObject claimed(StubServer s, JSONObject u, int coupon) {
        for (JSONObject c : s.mine("userShopCoupons", "userid", u)) if (c.getIntValue("couponid") == coupon) return c;
        return null;
    }

    static JSONObject review(StubServer s, StubServer.Req q, JSONObject r) {
        JSONObject a = s.user(r.getIntValue("userid"));
        return o("id", r.get("id"), "user_id", r.get("userid"), "user_image", a == null ? r.get("user_image") : q.url(a.getString("image")),
                "user_name", a == null ? r.get("user_name") : a.get("name"), "user_level", a == null ? 1 : a.get("level"),
                "comment", r.get("comment"), "image", r.get("image"), "score", r.get("score"), "time", r.get("time"));
    }

    /** An in-store order from the caller's last quote at this shop; money1 = cash coupons to use. */
    static JSONObject newOrder(StubServer s, JSONObject u, StubServer.Req q, int type) {
        int shop = q.i("shopid", 0);
        JSONObject quote = null;
        for (JSONObject x : s.mine("shopQuotes", "userid", u)) if (x.getIntValue("shopid") == shop) quote = x;
        if (quote == null || Math.abs(quote.getDoubleValue("money_count") - q.d("money")) > 0.005) throw fail("订单金额有误，请重新下单");
        double vouchers = round(Math.max(0, q.d("money1")));
        if (vouchers > quote.getDoubleValue("money_count") || vouchers > u.getDoubleValue("money1")) throw fail("抵金券不足");
        double count = quote.getDoubleValue("money_count");
        return o("id", s.nextId("groupOrders"), "userid", u.getIntValue("id"), "shopid", shop, "amount", quote.getDoubleValue("amount"),
                "money_count", count, "discount", round(quote.getDoubleValue("amount") - count), "vouchers", vouchers, "money", round(count - vouchers),
                "usercoupon", quote.getIntValue("usercoupon"), "type", type, "payment_odd_numbers", s.orderNo(), "time", now(), "paid", false, "reviewed", false);
    }

    static void paid(StubServer s, JSONObject order) {
        JSONObject u = s.user(order.getIntValue("userid"));
        u.put("money1", round(u.getDoubleValue("money1") - order.getDoubleValue("vouchers")));
        JSONObject uc = s.find("userShopCoupons", "id", order.getIntValue("usercoupon"));
        if (uc != null) uc.put("used", true);
        order.put("paid", true);
        JSONObject m = s.find("merchants", "id", order.get("shopid"));
        m.put("sales_volume", m.getIntValue("sales_volume") + 1);
        s.insert("bizNews", o("kind", "order", "userid", u.getIntValue("id"), "shopid", m.getIntValue("id"), "name", m.get("name"), "image", m.get("image"),
                "state", 0, "orderid", order.getIntValue("id"), "mess", "您在" + m.getString("name") + "消费" + money(order.getDoubleValue("money_count")) + "元", "time", now()));
    }
}

// Stand-in backend part: takeout food (jobs J20-J28): restaurants, menus, cart pricing, addresses, orders, rider tracking, refunds, reviews.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

/**
 * Order states as FoodOrderAdapter shows them: 0 unpaid, 1 waiting for the shop, 2 delivering, 3 to review,
 * 4 cancelled, 5 failed (not paid in time), 6 done, 7 refund asked, 8 refunded. Once paid the shop takes the
 * order after ACCEPT_MIN minutes and the rider delivers by the shop's distribution_time (server clock).
 */
class Takeout {
    static final int PAY_MIN = 15, ACCEPT_MIN = 2;

    static void register(StubServer s) {
        s.on("FoodRotationImageList", q -> ok(
                "dataimage", s.where("ads", a -> a.getString("place").equals("food")).stream().map(a -> pick(a, "id", "name", "image", "type", "url", "class1")).collect(Collectors.toList()),
                "dataclass", s.where("foodClasses", c -> c.getIntValue("parent") == 0).stream().map(c -> pick(c, "id", "name", "image")).collect(Collectors.toList())));
        s.on("GetFoodClassAll", q -> {
            int cid = q.i("classid", 0);
            return ok("class", s.where("foodClasses", c -> c.getIntValue("parent") == cid).stream()
                    .map(c -> o("id", c.get("id"), "classid", cid, "image", c.get("image"), "name", c.get("name"), "time", c.get("time"))).collect(Collectors.toList()));
        });
        s.on("FoodBusinessList", q -> ok("data", list(s, q, s.t("restaurants"))));
        s.on("FoodBusinessClassList", q -> {
            int c1 = q.i("classid1", 0), c2 = q.i("classid2", -1);
            return ok("data", list(s, q, s.where("restaurants", r -> r.getIntValue("class1") == c1 && (c2 == -1 || r.getIntValue("class2") == c2))));
        });
        s.on("SearchFoodBusinessList", q -> ok("data", list(s, q, s.where("restaurants", r -> r.getString("name").contains(q.s("values"))))));
        // a report about a restaurant (ReportFoodActivity), with an optional photo
        s.on("UserFoodFeedback", q -> {
            JSONObject u = q.user();
            JSONObject r = s.get("restaurants", q.s("shopid"), "商家");
            if (!q.has("content")) throw fail("请填写举报内容");
            s.insert("foodReports", o("userid", u.getIntValue("id"), "shopid", r.getIntValue("id"), "username", q.s("username"), "content", q.s("content"),
                    "image", String.join(",", q.files.values()), "time", now()));
            return ok();
        });
        s.on("GetFoodBusinessInfo", q -> {
            q.user();
            JSONObject r = s.get("restaurants", q.s("businessid"), "商家");
            JSONObject out = ok();
            for (String k : new String[]{"id", "name", "image", "imagebg", "SelfAccess", "notice", "start_time", "end_time", "reg_time", "servicegg",
                    "score1", "score2", "score3", "introduction", "youhui", "business_state", "delivery", "address", "express", "shop_phone",
                    "business_license1", "business_license2", "shop_dianhua", "sending"}) out.put(k, r.get(k));
            out.put("sending", r.get("starting_money"));
            out.put("delivery", r.get("distribution_time"));
            out.put("statetime", open(r));
            out.put("coupondata", r.getJSONArray("coupons"));
            out.put("full_decrement", r.getJSONArray("coupons").stream().map(c -> "满" + ((JSONObject) c).getString("full_money") + "减" + ((JSONObject) c).getString("discount_money")).collect(Collectors.joining(",")));
            List<JSONObject> cs = comments(s, r.getIntValue("id"));
            out.put("contentnub", cs.size());
            out.put("contentnub1", cs.stream().filter(c -> c.getIntValue("star") >= 4).count());
            out.put("contentnub2", cs.stream().filter(c -> c.getIntValue("star") <= 2).count());
            return out;
        });
        s.on("GetFoodMenuList", q -> {
            int shop = q.i("businessid", 0);
            JSONArray data = new JSONArray();
            for (JSONObject m : s.where("foodMenus", m -> m.getIntValue("shopid") == shop)) {
                List<JSONObject> items = s.where("foodDishes", d -> d.getIntValue("menuid") == m.getIntValue("id")).stream().map(d -> o("iditem", d.get("id"),
                        "nameitem", d.get("name"), "imageitem", d.get("image"), "price", d.get("price"), "price1", d.get("price1"), "sales_volume", d.get("sales_volume"),
                        "number_copies", 0, "sale_state", d.getIntValue("stock") > 0, "Purchase_Quantity", 0, "introduce", d.get("introduce"),
                        "type", m.get("name"), "stock", d.get("stock"))).collect(Collectors.toList());
                data.add(o("id", m.get("id"), "name", m.get("name"), "image", m.get("image"), "datacommodity", items));
            }
            return ok("data", data);
        });
        // orderlist: "<dish id>_<number>,..."; -2 when the shop cannot take it
        s.on("GetFoodOrderInfo", q -> {
            q.user();
            JSONObject r = s.get("restaurants", q.s("businessid"), "商家");
            JSONObject p = price(s, r, q.s("orderlist"));
            return ok("money_cout", p.get("money"), "delivery_fee", p.get("express"), "delivery_time", eta(r), "shopname", r.get("name"),
                    "full_decrement", p.get("full_decrement"), "Platform_packet", 0, "money_youhui", p.get("full_decrement"), "id", r.get("id"),
                    "shop_longitude", r.get("longitude"), "shop_latitude", r.get("latitude"), "rangekm", r.getDoubleValue("delivery") / 1000);
        });
        s.on("GetOrderCommodityInfo", q -> {
            q.user();
            JSONObject d = s.get("foodDishes", q.s("commodityid"), "商品");
            List<JSONObject> cs = dishComments(s, d.getIntValue("id"));
            long pics = cs.stream().filter(c -> !c.getString("image").isEmpty()).count();
            long good = cs.stream().filter(c -> c.getIntValue("star") >= 4).count();
            JSONObject r = ok();
            for (String k : new String[]{"id", "stock", "sales_volume", "price", "price1", "introduce", "name", "image"}) r.put(k, d.get(k));
            r.put("typemess", s.find("foodMenus", "id", d.get("menuid")).get("name"));
            r.put("commentdata", cs.stream().limit(3).map(c -> dishComment(s, q, c)).collect(Collectors.toList()));
            r.put("commentimage", cs.stream().filter(c -> !c.getString("image").isEmpty()).flatMap(c -> java.util.Arrays.stream(c.getString("image").split(","))).collect(Collectors.toList()));
            r.put("comment1", cs.size() - pics);
            r.put("comment2", pics);
            r.put("benefit", cs.isEmpty() ? 0 : (int) Math.round(100.0 * good / cs.size()));
            return r;
        });
        // type -1 all, 0 good (4-5 stars), 1 bad (1-2 stars)
        s.on("GetOrderCommodityList", q -> {
            q.user();
            List<JSONObject> cs = dishComments(s, q.i("commodityid", 0));
            List<JSONObject> good = cs.stream().filter(c -> c.getIntValue("star") >= 4).collect(Collectors.toList());
            List<JSONObject> bad = cs.stream().filter(c -> c.getIntValue("star") <= 2).collect(Collectors.toList());
            List<JSONObject> l = q.s("type").equals("0") ? good : q.s("type").equals("1") ? bad : cs;
            return ok("count1", cs.size(), "count2", good.size(), "count3", bad.size(), "data", q.page(l).stream().map(c -> dishComment(s, q, c)).collect(Collectors.toList()));
        });
        s.on("FoodOrderCommentList", q -> {
            q.user();
            List<JSONObject> cs = comments(s, q.i("businessid", 0));
            String t = q.s("type");
            List<JSONObject> l = cs.stream().filter(c -> t.equals("0") ? c.getIntValue("star") >= 4 : !t.equals("1") || c.getIntValue("star") <= 2).collect(Collectors.toList());
            return ok("data", q.page(l).stream().map(c -> {
                JSONObject u = s.user(c.getIntValue("userid"));
                return o("id", c.get("id"), "shopid", c.get("shopid"), "user_id", c.get("userid"), "user_name", u.get("name"), "user_image", q.url(u.getString("image")),
                        "star", c.get("star"), "time", c.get("time"), "comment", c.get("comment"), "image", c.get("image"), "content", c.getString("reply"));
            }).collect(Collectors.toList()));
        });
        // the current delivery address first (the sheet ticks row 0), then the others newest first
        s.on("GetFoodAddressList", q -> {
            JSONObject u = q.user();
            JSONObject r = s.find("restaurants", "id", q.s("businessid"));
            List<JSONObject> l = sorted(s.mine("foodAddresses", "userid", u), newestFirst());
            JSONObject c = current(s, u);
            if (c != null) { l.remove(c); l.add(0, c); }
            return ok("data", l.stream().map(a -> address(a, r)).collect(Collectors.toList()));
        });
        // the address the next order goes to: the one picked last, else the newest; id -1 when none
        s.on("GetFoodAddressInfo", q -> {
            JSONObject u = q.user();
            JSONObject r = s.find("restaurants", "id", q.s("businessid"));
            JSONObject a = current(s, u);
            JSONObject out = ok();
            out.putAll(a == null ? o("id", -1, "time", r == null ? "" : eta(r)) : address(a, r));
            return out;
        });
        // a new address becomes the delivery address; an edit changes only that address
        s.on("AddFoodAddress", q -> {
            JSONObject u = q.user();
            if (!q.has("name") || !q.has("phone") || !q.has("address")) throw fail("请填写完整的收货信息");
            boolean add = q.s("id").equals("-1") || !q.has("id");
            JSONObject a = add ? s.insert("foodAddresses", o("userid", u.getIntValue("id"))) : s.get("foodAddresses", q.s("id"), "地址");
            if (a.getIntValue("userid") != u.getIntValue("id")) throw fail("地址不存在");
            a.putAll(o("name", q.s("name"), "phone", q.s("phone"), "sex", q.i("sex", 0), "address", q.s("address"), "houseNumber", q.s("house_number"),
                    "latitude", q.d("latitude"), "longitude", q.d("longitude")));
            if (add) u.put("foodaddress", a.getIntValue("id"));
            return ok();
        });
        // picks the delivery address
        s.on("UpdateFoodAddress", q -> {
            JSONObject u = q.user();
            JSONObject a = s.get("foodAddresses", q.s("id"), "地址");
            if (a.getIntValue("userid") != u.getIntValue("id")) throw fail("地址不存在");
            u.put("foodaddress", a.getIntValue("id"));
            return ok();
        });
        s.on("SubmitFoodOrder", q -> {
            JSONObject u = q.user();
            JSONObject r = s.get("restaurants", q.s("businessid"), "商家");
            JSONObject a = s.find("foodAddresses", "id", q.s("addressid"));
            if (a == null || a.getIntValue("userid") != u.getIntValue("id")) throw fail("请选择收货地址");
            if (distance(a.getDoubleValue("latitude"), a.getDoubleValue("longitude"), r.getDoubleValue("latitude"), r.getDoubleValue("longitude")) > r.getDoubleValue("delivery"))
                throw fail("超出配送范围");
            JSONObject p = price(s, r, q.s("orderlist"));
            JSONObject order = s.insert("foodOrders", o("uuid", s.orderNo(), "userid", u.getIntValue("id"), "shopid", r.getIntValue("id"), "items", p.get("items"),
                    "money", p.get("money"), "express", p.get("express"), "full_decrement", p.get("full_decrement"), "remarks", q.s("remarks"),
                    "address", a.clone(), "state", 0, "last_state", 0, "time", now(), "endtime", clock() + PAY_MIN * 60000L,
                    "nub", ((JSONArray) p.get("items")).stream().mapToInt(i -> ((JSONObject) i).getIntValue("number")).sum()));
            return ok("uuid", order.getString("uuid"));
        });
        // also the order screen on the map (GetOrderInfoObserver): state, both ends, the shop's two numbers and the rider
        s.on("PaymentFoodOrderInfo", q -> {
            JSONObject o = order(s, q);
            JSONObject a = o.getJSONObject("address"), r = s.find("restaurants", "id", o.get("shopid")), u = s.user(o.getIntValue("userid"));
            long left = o.getIntValue("state") == 0 ? Math.max(0, (o.getLongValue("endtime") - clock()) / 1000) : 0;
            JSONObject out = ok("id", o.get("id"), "state", o.get("state"), "money", money(o.getDoubleValue("money")), "freight", money(o.getDoubleValue("express")),
                    "address1", a.getString("address") + " " + a.getString("houseNumber"),
                    "address2", a.getString("name") + (a.getIntValue("sex") == 0 ? " 先生 " : " 女士 ") + a.getString("phone"),
                    "subsidy", money(o.getDoubleValue("full_decrement")), "discount", money(0), "endtime", (int) left, "uuid", o.get("uuid"),
                    "renarks", o.get("remarks"), "shopname", r.get("name"), "time", o.get("time"),
                    "servicetime", new SimpleDateFormat("HH:mm").format(new Date(o.getIntValue("state") == 0 ? clock() + r.getIntValue("distribution_time") * 60000L : deliverAt(o, r))),
                    "address_latitude", a.get("latitude"), "address_longitude", a.get("longitude"), "user_image", q.url(u.getString("image")),
                    "shop_latitude", r.get("latitude"), "shop_longitude", r.get("longitude"), "shop_image", r.get("image"),
                    "shop_dianhua", r.get("shop_dianhua"), "shop_phone", r.get("shop_phone"),
                    "commodiylist", o.getJSONArray("items").stream().map(i -> pick((JSONObject) i, "name", "number", "price", "image")).collect(Collectors.toList()));
            JSONObject rider = rider(s, o);
            if (rider == null) out.put("riderid", -1);
            else { out.putAll(rider); out.remove("latitude"); out.remove("longitude"); out.remove("time"); }
            return out;
        });
        // type 0 Alipay, 1 WeChat; -2 when the time to pay is over
        s.on("AppAlipayWeChatPaymentFoodOrder", q -> {
            JSONObject o = order(s, q);
            if (o.getIntValue("state") == 5) throw new Fail(-2, "订单支付超时");
            if (o.getIntValue("state") != 0) throw fail("订单已支付");
            boolean wx = q.s("type").equals("1");
            JSONObject r = Payments.request(s, "food", o.getString("uuid"), o.getDoubleValue("money"), wx, o.getIntValue("userid"));
            r.put("type", wx ? 1 : 0);
            return r;
        });
        Payments.done.put("food", (srv, p) -> {
            JSONObject o = srv.find("foodOrders", "uuid", p.getString("ref"));
            if (o.getIntValue("state") != 0) return;
            o.put("state", 1);
            o.put("pay_time", clock());
            for (Object i : o.getJSONArray("items")) {
                JSONObject d = srv.find("foodDishes", "id", ((JSONObject) i).get("dishid"));
                d.put("stock", d.getIntValue("stock") - ((JSONObject) i).getIntValue("number"));
                d.put("sales_volume", d.getIntValue("sales_volume") + ((JSONObject) i).getIntValue("number"));
            }
            JSONObject r = srv.find("restaurants", "id", o.get("shopid"));
            r.put("monthly_sales", r.getIntValue("monthly_sales") + 1);
        });
        // rider_state 1 going to the shop, 2 bringing the food, 3 delivered; -2 no rider yet, -4 nothing to follow
        s.on("FoodOrdeUserrMapRiderInfo", q -> {
            JSONObject o = order(s, q);
            int st = o.getIntValue("state");
            if (st == 0 || st == 1) throw new Fail(-2, "等待商家接单");
            if (st != 2 && st != 3 && st != 6) throw new Fail(-4, "订单已结束");
            JSONObject out = ok();
            out.putAll(rider(s, o));
            return out;
        });
        s.on("CancelFoodOrder", q -> {
            JSONObject o = order(s, q);
            if (o.getIntValue("state") != 0) throw fail("订单已支付，请申请退款");
            o.put("state", 4);
            return ok();
        });
        s.on("DeleteFoodOrder", q -> {
            JSONObject o = order(s, q);
            int st = o.getIntValue("state");
            if (st != 4 && st != 5 && st != 6 && st != 8) throw fail("订单进行中，不能删除");
            s.t("foodOrders").remove(o);
            return ok();
        });
        // before the shop takes the order the money goes straight back
        s.on("RefundFoodOrder", q -> {
            JSONObject o = order(s, q);
            if (o.getIntValue("state") != 1) throw fail("商家已接单，请填写退款原因");
            o.put("last_state", 1);
            o.put("state", 8);
            o.put("refund", o("type", "商家未接单", "content", "", "time", now(), "shop_content", ""));
            return ok();
        });
        // while delivering: the shop decides (StubServer.refundDecision)
        s.on("RefundTypeFoodOrder", q -> {
            JSONObject o = order(s, q);
            if (o.getIntValue("state") != 2 && !(o.getIntValue("state") == 7 && o.getIntValue("last_state") == 2)) throw fail("当前订单不能申请退款");
            if (!q.has("type")) throw fail("请选择退款原因");
            o.put("state", 7);
            o.put("last_state", 0);
            o.put("refund", o("type", q.s("type"), "content", q.s("content"), "time", now(), "shop_content", ""));
            return ok();
        });
        s.on("RefundFoodOrderInfo", q -> {
            JSONObject o = order(s, q);
            JSONObject f = o.getJSONObject("refund");
            if (f == null) throw fail("没有退款申请");
            JSONObject u = s.user(o.getIntValue("userid")), r = s.find("restaurants", "id", o.get("shopid"));
            return ok("state", o.get("state"), "refund_content", f.get("content"), "refund_type", f.get("type"), "user_image", q.url(u.getString("image")),
                    "shop_content", f.get("shop_content"), "user_name", u.get("name"), "business_phone", r.get("shop_phone"), "time", f.get("time"),
                    "money", money(o.getDoubleValue("money")));
        });
        // withdraws the refund request: the order goes on being delivered
        s.on("RefundCancelFoodOrder", q -> {
            JSONObject o = order(s, q);
            if (o.getIntValue("state") != 7) throw fail("没有进行中的退款");
            o.put("state", 2);
            o.put("last_state", 0);
            o.remove("refund");
            refresh(s, o);
            return ok();
        });
        // type -1 all, 0 to review, 1 refunds
        s.on("GetFoodOrderList", q -> {
            JSONObject u = q.user();
            List<JSONObject> mine = s.mine("foodOrders", "userid", u);
            mine.forEach(o -> refresh(s, o));
            String t = q.s("type");
            List<JSONObject> l = sorted(mine.stream().filter(o -> t.equals("0") ? o.getIntValue("state") == 3
                    : !t.equals("1") || o.getIntValue("state") == 7 || o.getIntValue("state") == 8).collect(Collectors.toList()), newestFirst());
            return ok("foodnewnub", mine.stream().filter(o -> o.getIntValue("state") >= 1 && o.getIntValue("state") <= 3).count(),
                    "data", q.page(l).stream().map(o -> {
                        JSONObject r = s.find("restaurants", "id", o.get("shopid"));
                        return o("id", o.get("id"), "shopid", o.get("shopid"), "shopname", r.get("name"), "shopimage", r.get("image"), "uuid", o.get("uuid"),
                                "state", o.get("state"), "last_state", o.get("last_state"), "money", o.get("money"), "nub", o.get("nub"), "couponlist", new JSONArray(),
                                "commoditydata", o.getJSONArray("items").stream().map(i -> o("comm_id", ((JSONObject) i).get("dishid"),
                                        "comm_name", ((JSONObject) i).get("name"), "comm_image", ((JSONObject) i).get("image"))).collect(Collectors.toList()));
                    }).collect(Collectors.toList()));
        });
        // star1: shop stars; commodity_score: "<dish id>_<stars>,..."; image: uploaded names joined by ","
        s.on("FoodCommentSubmit", q -> {
            JSONObject o = order(s, q);
            if (o.getIntValue("state") != 3) throw fail("订单不能评价");
            int star = q.i("star1", 0);
            if (star < 1) throw fail("请为商家评分");
            s.insert("foodComments", o("shopid", o.get("shopid"), "userid", o.get("userid"), "uuid", o.get("uuid"), "star", star, "star1", star, "star2", star,
                    "comment", q.s("comment"), "image", q.s("image"), "reply", "", "time", now()));
            for (String ds : q.s("commodity_score").split(",")) {
                if (!ds.contains("_")) continue;
                s.insert("dishComments", o("dishid", Integer.parseInt(ds.split("_")[0]), "userid", o.get("userid"), "star", Integer.parseInt(ds.split("_")[1]),
                        "comment", q.s("comment"), "image", q.s("image"), "time", now()));
            }
            o.put("state", 6);
            return ok();
        });
    }

    static JSONObject order(StubServer s, StubServer.Req q) {
        JSONObject u = q.user();
        JSONObject o = s.find("foodOrders", "uuid", q.s("uuid"));
        if (o == null || o.getIntValue("userid") != u.getIntValue("id")) throw fail("订单不存在");
        refresh(s, o);
        return o;
    }

    /** Moves an order along the server clock: unpaid past its time fails, the shop takes it, the rider delivers. */
    static void refresh(StubServer s, JSONObject o) {
        int st = o.getIntValue("state");
        if (st == 0 && clock() > o.getLongValue("endtime")) o.put("state", 5);
        if (st == 1 && clock() >= o.getLongValue("pay_time") + ACCEPT_MIN * 60000L) { o.put("state", 2); st = 2; }
        if (st == 2 && clock() >= deliverAt(o, s.find("restaurants", "id", o.get("shopid")))) o.put("state", 3);
    }

    /** The rider of an order the shop has taken (null before): position along the server clock and rider_state. */
    static JSONObject rider(StubServer s, JSONObject o) {
        int st = o.getIntValue("state");
        if (st != 2 && st != 3 && st != 6) return null;
        JSONObject r = s.find("restaurants", "id", o.get("shopid")), a = o.getJSONObject("address");
        long start = o.getLongValue("pay_time") + ACCEPT_MIN * 60000L, end = deliverAt(o, r);
        double f = Math.min(1, Math.max(0, (double) (clock() - start) / (end - start)));
        double rlat = r.getDoubleValue("latitude"), rlng = r.getDoubleValue("longitude");
        JSONObject rider = s.t("riders").get(o.getIntValue("id") % s.t("riders").size());
        double lat, lng;
        int rs;
        if (st == 3 || st == 6) { rs = 3; lat = a.getDoubleValue("latitude"); lng = a.getDoubleValue("longitude"); }
        else if (f < 1 / 3.0) { rs = 1; lat = rlat + 0.01 * (1 - 3 * f); lng = rlng; }
        else { double g = (f - 1 / 3.0) * 1.5; rs = 2; lat = rlat + (a.getDoubleValue("latitude") - rlat) * g; lng = rlng + (a.getDoubleValue("longitude") - rlng) * g; }
        return o("riderid", rider.get("id"), "latitude", lat, "longitude", lng, "rider_state", rs, "rider_phone", rider.get("phone"), "rider_name", rider.get("name"),
                "rider_image", rider.get("image"), "time", new SimpleDateFormat("HH:mm").format(new Date(end)));
    }

    static long deliverAt(JSONObject o, JSONObject r) {
        return o.getLongValue("pay_time") + Math.max(ACCEPT_MIN + 1, r.getIntValue("distribution_time")) * 60000L;
    }

    static boolean open(JSONObject r) {
        String hm = new SimpleDateFormat("HH:mm").format(new Date(clock()));
        return r.getIntValue("business_state") == 0 && hm.compareTo(r.getString("start_time")) >= 0 && hm.compareTo(r.getString("end_time")) <= 0;
    }

    static String eta(JSONObject r) { return new SimpleDateFormat("HH:mm").format(new Date(clock() + r.getIntValue("distribution_time") * 60000L)); }

    /** Prices "<dish id>_<number>,..." at a restaurant: items, express, full_decrement (best reachable coupon), money. */
    static JSONObject price(StubServer s, JSONObject r, String orderlist) {
        if (!open(r)) throw new Fail(-2, "商家休息中，暂不接单");
        JSONArray items = new JSONArray();
        double goods = 0;
        for (String it : orderlist.split(",")) {
            if (!it.contains("_")) continue;
            JSONObject d = s.get("foodDishes", it.split("_")[0], "商品");
            int n = Integer.parseInt(it.split("_")[1]);
            if (d.getIntValue("shopid") != r.getIntValue("id") || n <= 0) throw fail("商品不存在");
            if (n > d.getIntValue("stock")) throw new Fail(-2, d.getString("name") + "库存不足");
            goods += d.getDoubleValue("price") * n;
            items.add(o("dishid", d.getIntValue("id"), "name", d.get("name"), "image", d.get("image"), "price", d.get("price"), "number", n));
        }
        if (items.isEmpty()) throw fail("请选择商品");
        if (goods + 1e-9 < r.getDoubleValue("starting_money")) throw new Fail(-2, "未达到起送金额" + money(r.getDoubleValue("starting_money")) + "元");
        double cut = 0;
        for (Object c : r.getJSONArray("coupons"))
            if (((JSONObject) c).getDoubleValue("full_money") <= goods) cut = Math.max(cut, ((JSONObject) c).getDoubleValue("discount_money"));
        return o("items", items, "express", r.getDoubleValue("express"), "full_decrement", cut, "money", round(goods + r.getDoubleValue("express") - cut));
    }

    static JSONObject current(StubServer s, JSONObject u) {
        JSONObject a = s.find("foodAddresses", "id", u.getIntValue("foodaddress"));
        if (a != null && a.getIntValue("userid") == u.getIntValue("id")) return a;
        List<JSONObject> l = sorted(s.mine("foodAddresses", "userid", u), newestFirst());
        return l.isEmpty() ? null : l.get(0);
    }

    static JSONObject address(JSONObject a, JSONObject r) {
        return o("id", a.get("id"), "name", a.get("name"), "sex", a.get("sex"), "phone", a.get("phone"), "address", a.get("address"),
                "houseNumber", a.get("houseNumber"), "latitude", a.get("latitude"), "longitude", a.get("longitude"), "time", r == null ? "" : eta(r));
    }

    static List<JSONObject> list(StubServer s, StubServer.Req q, List<JSONObject> rs) {
        double lat = q.d("latitude"), lng = q.d("longitude");
        Comparator<JSONObject> c;
        switch (q.s("type")) {
            case "0": c = Comparator.comparingDouble(r -> distance(lat, lng, r.getDoubleValue("latitude"), r.getDoubleValue("longitude"))); break;
            case "1": c = Comparator.comparingInt((JSONObject r) -> r.getIntValue("monthly_sales")).reversed(); break;
            case "-2": c = Comparator.comparingInt((JSONObject r) -> r.getIntValue("score")).reversed(); break;
            case "-3": c = Comparator.comparingInt(r -> r.getIntValue("distribution_time")); break;
            case "-4": c = Comparator.comparingDouble(r -> r.getDoubleValue("starting_money")); break;
            case "-5": c = Comparator.comparingDouble(r -> r.getDoubleValue("express")); break;
            default: c = Comparator.comparingDouble((JSONObject r) -> r.getIntValue("score") * Math.log(2 + r.getIntValue("monthly_sales"))).reversed();
        }
        return q.page(sorted(rs, c)).stream().map(r -> o("id", r.get("id"), "shopid", r.get("id"), "name", r.get("name"), "statetime", open(r),
                "business_state", r.get("business_state"), "image", r.get("image"), "score", r.get("score"), "starting_money", r.get("starting_money"),
                "distribution_time", r.get("distribution_time"), "couponlist", r.get("coupons"), "latitude", r.get("latitude"), "longitude", r.get("longitude"),
                "monthly_sales", r.get("monthly_sales"),
                "menuitemlist", s.where("foodDishes", d -> d.getIntValue("shopid") == r.getIntValue("id")).stream().limit(3)
                        .map(d -> pick(d, "id", "name", "image", "price", "price1")).collect(Collectors.toList()))).collect(Collectors.toList());
    }

    static List<JSONObject> comments(StubServer s, int shop) {
        return sorted(s.where("foodComments", c -> c.getIntValue("shopid") == shop), newestFirst());
    }

    static List<JSONObject> dishComments(StubServer s, int dish) {
        return sorted(s.where("dishComments", c -> c.getIntValue("dishid") == dish), newestFirst());
    }

    static JSONObject dishComment(StubServer s, StubServer.Req q, JSONObject c) {
        JSONObject u = s.user(c.getIntValue("userid"));
        return o("id", c.get("id"), "star", c.get("star"), "user_id", c.get("userid"), "image", c.get("image"), "user_image", q.url(u.getString("image")),
                "user_name", u.get("name"), "comment", c.get("comment"), "time", c.get("time"));
    }

    /** A shop's answer to a refund asked while delivering (there is no shop side in the app). */
    static void decide(StubServer s, String uuid, boolean agree, String content) {
        JSONObject o = s.find("foodOrders", "uuid", uuid);
        if (o == null || o.getIntValue("state") != 7) throw fail("没有进行中的退款");
        o.getJSONObject("refund").put("shop_content", content);
        o.put("last_state", 2);
        if (agree) o.put("state", 8);
    }
}

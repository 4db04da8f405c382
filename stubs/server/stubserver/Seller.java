// Stand-in backend part: promotion/reseller (jobs J49-J52) and the seller's own mall shop (jobs J53-J56).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

/**
 * Members are users of level 2 and up: buying a member (share) product makes one. A member's invite code is
 * 100000 + user id. Commissions: the inviter of a mall order earns the products' earn_price, the referrer of a
 * member-product buyer earns the product's commission; pending while the order runs, credited when received.
 * Member-product orders ("system orders" of the supplying shop): -1 unpaid, 0 to ship, 1 shipped, 2 done, 4 cancelled.
 */
class Seller {
    static final String[] REASONS = {"多拍/拍错/不想要", "快递一直未送达", "未按约定时间发货", "快递无跟踪记录", "空包裹/少货", "其他"};

    static void register(StubServer s) {
        s.on("ShoppingNewInfo", q -> {
            JSONObject u = q.user();
            JSONObject ref = s.user(u.getIntValue("recommend"));
            List<JSONObject> mine = s.mine("commissions", "userid", u);
            List<JSONObject> os = s.where("spOrders", o -> o.getIntValue("userid") == u.getIntValue("id"));
            String month = now().substring(0, 7);
            return ok("money", round(u.getDoubleValue("commission")), "money_all", sum(mine, c -> c.getIntValue("state") != 2),
                    "money_stay", sum(mine, c -> c.getIntValue("state") == 0), "money_month", sum(mine, c -> c.getIntValue("state") != 2 && c.getString("time").startsWith(month)),
                    "systemid", u.get("id"), "level", u.getIntValue("level") - 1, "systemcode", code(u),
                    "recommendname", ref == null ? "" : ref.get("name"), "recommendimage", ref == null ? "" : q.url(ref.getString("image")),
                    "recommendlevel", ref == null ? -1 : ref.getIntValue("level") - 1, "recommendcode", ref == null ? -1 : code(ref),
                    "type1", count(os, 0), "type2", count(os, 3), "type3", count(os, 4), "type5", os.stream().filter(o -> o.getIntValue("state") >= 6).count());
        });
        s.on("GetShareProductList", q -> {
            JSONObject u = q.user();
            JSONObject banner = s.seed.getJSONObject("shareBanner");
            // state: the invite button is offered while invitations are open; GetUserShareImage answers -2 to non-members
            return ok("state", banner.getIntValue("invite"), "image", banner.get("image"), "url", banner.get("url"),
                    "commdata", s.t("shareProducts").stream().map(Seller::product).collect(Collectors.toList()));
        });
        s.on("ShareCommodityInfo", q -> {
            q.user();
            JSONObject r = ok();
            r.putAll(product(s.get("shareProducts", q.s("commodityid"), "商品")));
            return r;
        });
        // the invite poster: -2 for users who are not members yet
        s.on("GetUserShareImage", q -> {
            JSONObject u = q.user();
            if (u.getIntValue("level") < 2) throw new Fail(-2, "请先加入会员！");
            JSONObject banner = s.seed.getJSONObject("shareBanner");
            return ok("rmimage", banner.get("poster"), "rmurl", banner.getString("url") + "?rCode=" + code(u), "rmcode", String.valueOf(code(u)));
        });
        // type 0 Alipay, 1 WeChat
        s.on("PaymentShareOrder", q -> {
            JSONObject u = q.user();
            JSONObject p = s.get("shareProducts", q.s("commodityid"), "商品");
            if (p.getIntValue("stock") <= 0) throw fail("商品已售罄");
            if (!q.has("name") || !q.has("phone") || !q.has("address")) throw fail("请填写收货信息");
            JSONObject o = s.insert("shareOrders", o("userid", u.getIntValue("id"), "commodityid", p.getIntValue("id"), "shop_id", p.get("shop_id"),
                    "name", q.s("name"), "phone", q.s("phone"), "address", q.s("address"), "money", p.getDoubleValue("price1"), "state", -1,
                    "time", now(), "paymenttime", "", "logisticsorder", "", "payment_odd_numbers", s.orderNo()));
            return Payments.request(s, "share", o.getString("id"), o.getDoubleValue("money"), q.s("type").equals("1"), u.getIntValue("id"));
        });
        s.on("AgainPaymentShareOrder", q -> {
            JSONObject o = shareOrder(s, q);
            if (o.getIntValue("state") != -1) throw fail("订单已支付");
            return Payments.request(s, "share", o.getString("id"), o.getDoubleValue("money"), q.s("type").equals("1"), o.getIntValue("userid"));
        });
        Payments.done.put("share", (srv, p) -> {
            JSONObject o = srv.find("shareOrders", "id", p.getString("ref"));
            if (o.getIntValue("state") != -1) return;
            o.put("state", 0);
            o.put("paymenttime", now());
            JSONObject prod = srv.find("shareProducts", "id", o.get("commodityid"));
            prod.put("stock", prod.getIntValue("stock") - 1);
            JSONObject u = srv.user(o.getIntValue("userid"));
            if (u.getIntValue("level") < 2) u.put("level", 2);
            JSONObject ref = srv.user(u.getIntValue("recommend"));
            if (ref != null) srv.insert("commissions", o("userid", ref.getIntValue("id"), "from", u.getIntValue("id"), "table", "shareOrders", "orderid", o.getIntValue("id"),
                    "money", prod.getDoubleValue("commission"), "nub", 1, "comm_name", prod.get("name"), "comm_image", prod.get("image"), "type", "会员商品",
                    "state", 0, "time", now()));
        });
        // tabs: 0 all, 1 unpaid, 2 to receive (to ship or shipped), 3 done
        s.on("GetShareCommodityList", q -> {
            JSONObject u = q.user();
            String t = q.s("type");
            List<JSONObject> l = sorted(s.where("shareOrders", o -> o.getIntValue("userid") == u.getIntValue("id") && (t.equals("1") ? o.getIntValue("state") == -1
                    : t.equals("2") ? o.getIntValue("state") == 0 || o.getIntValue("state") == 1 : !t.equals("3") || o.getIntValue("state") == 2)), newestFirst());
            return ok("data", q.page(l).stream().map(o -> {
                JSONObject p = s.find("shareProducts", "id", o.get("commodityid"));
                return o("id", o.get("id"), "comm_id", p.get("id"), "comm_price", p.get("price1"), "price", o.get("money"), "comm_name", p.get("name"),
                        "comm_image", p.get("image"), "time", o.get("time"), "state", o.get("state"), "logisticsorder", o.get("logisticsorder"));
            }).collect(Collectors.toList()));
        });
        s.on("ConfirmShareOrder", q -> {
            JSONObject o = shareOrder(s, q);
            try { payPassword(s.user(o.getIntValue("userid")), q.s("password")); }
            catch (Fail f) { return o("code", f.code, "msg", f.getMessage(), "orderid", o.getString("id")); }
            if (o.getIntValue("state") != 1) throw fail("订单未发货");
            o.put("state", 2);
            o.put("receive_time", now());
            settle(s, "shareOrders", o.getIntValue("id"));
            JSONObject shop = s.find("mallShops", "id", o.get("shop_id"));
            JSONObject owner = shop == null ? null : s.user(shop.getIntValue("userid"));
            if (owner != null) owner.put("shop_balance", round(owner.getDoubleValue("shop_balance") + o.getDoubleValue("money")));
            return ok("orderid", o.getString("id"));
        });
        // start_time: a month (yyyy-MM) or ""; type -1 all, 0 pending, 1 credited, 2 all that count, 3 void
        s.on("GetShareOrderList", q -> {
            JSONObject u = q.user();
            String t = q.s("type"), day = q.s("start_time");
            List<JSONObject> l = sorted(s.where("commissions", c -> c.getIntValue("userid") == u.getIntValue("id") && (day.isEmpty() || c.getString("time").startsWith(day))
                    && (t.equals("0") ? c.getIntValue("state") == 0 : t.equals("1") ? c.getIntValue("state") == 1 : t.equals("2") ? c.getIntValue("state") != 2
                    : !t.equals("3") || c.getIntValue("state") == 2)), newestFirst());
            return ok("data", q.page(l).stream().map(c -> {
                JSONObject o = s.find(c.getString("table"), "id", c.get("orderid"));
                return o("id", c.get("id"), "commission", c.get("money"), "money", o == null ? 0 : o.get("money"), "nub", c.get("nub"),
                        "state", new String[]{"待入账", "已入账", "已失效"}[c.getIntValue("state")], "comm_image", c.get("comm_image"), "comm_name", c.get("comm_name"),
                        "time", c.get("time"), "type", c.get("type"));
            }).collect(Collectors.toList()));
        });
        // type 0 direct invitees, 1 their invitees; count1 whole team, count2 direct, count3 second level
        s.on("GetShopTeamList", q -> {
            JSONObject u = q.user();
            List<JSONObject> direct = s.where("users", x -> x.getIntValue("recommend") == u.getIntValue("id"));
            List<JSONObject> second = s.where("users", x -> direct.stream().anyMatch(d -> d.getIntValue("id") == x.getIntValue("recommend")));
            List<JSONObject> l = q.s("type").equals("1") ? second : direct;
            return ok("count1", direct.size() + second.size(), "count2", direct.size(), "count3", second.size(),
                    "date", q.page(l).stream().map(x -> o("user_id", x.get("id"), "user_name", x.get("name"), "user_image", q.url(x.getString("image")),
                            "user_level", x.get("level"), "user_phone", x.get("username"), "user_time", x.get("time"))).collect(Collectors.toList()));
        });
        // credited commissions; type -1 all, 0 activation income (member products), 4 direct referral income (mall orders)
        s.on("GetShopTransferLogList", q -> {
            JSONObject u = q.user();
            int t = q.i("type", -1);
            List<JSONObject> l = sorted(s.where("commissions", c -> c.getIntValue("userid") == u.getIntValue("id") && c.getIntValue("state") == 1
                    && (t == -1 || t == (c.getString("table").equals("shareOrders") ? 0 : 4))), newestFirst());
            return ok("date", q.page(l).stream().map(c -> {
                JSONObject f = s.user(c.getIntValue("from"));
                return o("id", c.get("id"), "user_id", f.get("id"), "user_image", q.url(f.getString("image")), "time", c.get("credit_time"), "mess", c.get("comm_name"),
                        "user_name", f.get("name"), "user_phone", f.get("username"), "money1", c.get("money"), "money", money(c.getDoubleValue("money")),
                        "type", c.getString("table").equals("shareOrders") ? 0 : 4, "type1", f.getIntValue("level") >= 2 ? 1 : 0,
                        "user_level", f.get("level"), "user_time", f.get("time"));
            }).collect(Collectors.toList()));
        });

        // ---------------------------------------------------------------- my mall shop
        s.on("GetShopCommodityInfo", q -> {
            JSONObject u = q.user();
            JSONObject shop = myShop(s, u);
            int id = shop.getIntValue("id");
            String today = now().substring(0, 10);
            List<JSONObject> os = s.where("spOrders", o -> o.getIntValue("shop_id") == id);
            List<JSONObject> paidToday = os.stream().filter(o -> o.getIntValue("state") != 0 && o.getIntValue("state") != 2 && o.getString("payment_time") != null
                    && o.getString("payment_time").startsWith(today)).collect(Collectors.toList());
            List<JSONObject> mine = s.where("products", p -> p.getIntValue("shop_id") == id && p.getIntValue("deleted") == 0);
            return ok("balance", round(u.getDoubleValue("shop_balance")), "today_money", round(paidToday.stream().mapToDouble(o -> o.getDoubleValue("goods")).sum()),
                    "today_order", paidToday.size(), "delivered_count", count(os, 3), "sale_count", os.stream().filter(o -> inTab(o.getIntValue("state"), 6)).count(),
                    "commodity_count", mine.size(), "order_count", os.size(),
                    "commodity_count_user", s.where("shareProducts", p -> p.getIntValue("shop_id") == id).size(),
                    "order_count_user", s.where("shareOrders", o -> o.getIntValue("shop_id") == id).size());
        });
        s.on("GetShopDetails", q -> {
            JSONObject shop = myShop(s, q.user());
            return ok("image", shop.get("image"), "imagebg", shop.getString("imagebg") == null ? "" : shop.get("imagebg"), "name", shop.get("name"),
                    "full_money", money(shop.getDoubleValue("full_money")), "postage", money(shop.getDoubleValue("postage")), "city", shop.getString("city") == null ? "" : shop.get("city"));
        });
        // full_money: free shipping from this amount; postage: the freight below it
        s.on("UpdateShopDetails", q -> {
            JSONObject shop = myShop(s, q.user());
            if (!q.has("name")) throw fail("请填写店铺名称");
            shop.putAll(o("name", q.s("name"), "full_money", q.d("full_money"), "postage", q.d("postage"), "city", q.s("city")));
            if (q.has("image")) shop.put("image", q.s("image"));
            if (q.has("imagebg")) shop.put("imagebg", q.s("imagebg"));
            return ok();
        });
        // buyers of my shop with what they spent
        s.on("GetShopCustomerList", q -> {
            JSONObject shop = myShop(s, q.user());
            Map<Integer, List<JSONObject>> by = new LinkedHashMap<>();
            for (JSONObject o : s.where("spOrders", o -> o.getIntValue("shop_id") == shop.getIntValue("id") && o.getIntValue("state") != 0 && o.getIntValue("state") != 2))
                by.computeIfAbsent(o.getIntValue("userid"), k -> new ArrayList<>()).add(o);
            return ok("date", by.entrySet().stream().map(e -> {
                JSONObject b = s.user(e.getKey());
                return o("id", e.getKey(), "user_id", e.getKey(), "user_money", round(e.getValue().stream().mapToDouble(o -> o.getDoubleValue("money")).sum()),
                        "user_name", b.get("name"), "user_image", q.url(b.getString("image")), "user_count", e.getValue().size(), "user_gender", b.get("sex"));
            }).collect(Collectors.toList()));
        });
        // type 1 on sale, 0 off the shelf
        s.on("GetShopCommodityList", q -> {
            JSONObject shop = myShop(s, q.user());
            int t = q.i("type", 1);
            return ok("date", q.page(sorted(s.where("products", p -> p.getIntValue("shop_id") == shop.getIntValue("id") && p.getIntValue("deleted") == 0
                    && (p.getIntValue("upper_shelf") != 0) == (t == 1)), newestFirst()))
                    .stream().map(p -> shopCommodity(s, p, p.getIntValue("upper_shelf"))).collect(Collectors.toList()));
        });
        // the member products my shop supplies
        s.on("GetShopSystemCommodityList", q -> {
            JSONObject shop = myShop(s, q.user());
            int t = q.i("type", 1);
            return ok("date", q.page(s.where("shareProducts", p -> p.getIntValue("shop_id") == shop.getIntValue("id") && t == 1)).stream().map(p -> o("id", p.get("id"),
                    "name", p.get("name"), "image", p.get("image"), "money", p.get("price1"), "money1", p.get("price"), "commission", p.getIntValue("commission"),
                    "classname", "会员商品", "browse", 0, "comment", 0, "stock", p.get("stock"), "time", "", "state", 1, "upper_shelf", 1,
                    "sales_volume", s.where("shareOrders", o -> o.getIntValue("commodityid") == p.getIntValue("id") && o.getIntValue("state") >= 0 && o.getIntValue("state") != 4).size(),
                    "introduce", p.get("introduce"))).collect(Collectors.toList()));
        });
        // the shelf button toggles (type: 1 now on sale, 0 taken off); delete takes it off for good
        s.on("ShopShelfCommodity", q -> ok("type", shelf(s, q, -1)));
        s.on("ShopDeleteCommodity", q -> ok("type", shelf(s, q, 0)));
        s.on("ShopCommodityInfo", q -> {
            JSONObject shop = myShop(s, q.user());
            JSONObject p = s.get("products", q.s("commodityid"), "商品");
            if (p.getIntValue("shop_id") != shop.getIntValue("id")) throw fail("商品不存在");
            JSONObject c = s.find("mallClasses", "id", p.get("class2"));
            return ok("money", p.get("price"), "money1", p.get("price1"), "bili", (int) Math.round(p.getDoubleValue("earn_price") * 100 / Math.max(0.01, p.getDoubleValue("price"))),
                    "classid2", p.get("class2"), "kucun", p.get("stock"), "start1", p.get("group_buying"), "image", p.get("image"), "classname", c == null ? "" : c.get("name"),
                    "filepath", p.get("details"), "sort", String.valueOf(p.getIntValue("sort")), "biaoti", p.get("name"), "imagelist", p.getString("img_url").replace(";", ","),
                    "biaoti1", p.get("introduce"), "pindan_price", String.valueOf(p.getDoubleValue("group_price")));
        });
        // commodityid -1 adds; bili: commission % of the price; start1 "1" with tuangou: group-buy price
        s.on("ShopAddCommodity", q -> {
            JSONObject shop = myShop(s, q.user());
            double price = q.d("money");
            if (!q.has("biaoti") || price <= 0 || !q.has("imageicon")) throw fail("请填写完整的商品信息");
            JSONObject c = s.find("mallClasses", "id", q.s("classid2"));
            if (c == null || c.getIntValue("parent") == 0) throw fail("请选择商品分类");
            boolean add = !q.has("commodityid") || q.s("commodityid").equals("-1");
            JSONObject p = add ? s.insert("products", o("shop_id", shop.getIntValue("id"), "random_code", s.token().substring(0, 8), "sales_volume", 0, "browse", 0,
                    "upper_shelf", 1, "skus", new JSONArray(), "specs", new JSONArray(), "params", new JSONArray(), "vedio_url", "", "video_type", 0, "voucher", 0,
                    "keyword", "", "label", "", "popular", 0, "special_sale", 0, "restrictions", 0, "city", "", "country", "", "brand", "", "materials", "", "weight", "",
                    "size", "", "capacity", "", "warranty", "", "discount", 100, "is_new", "1", "pindan_class", 0, "group_count", 2, "commission_rate", 0, "time", now()))
                    : s.get("products", q.s("commodityid"), "商品");
            if (p.getIntValue("shop_id") != shop.getIntValue("id")) throw fail("商品不存在");
            boolean group = q.s("start1").equals("1");
            p.putAll(o("name", q.s("biaoti"), "introduce", q.s("biaoti1"), "price", price, "price1", q.has("money1") ? q.d("money1") : price, "stock", q.i("kucun", 0),
                    "earn_price", round(price * q.d("bili") / 100), "commission_rate", q.i("bili", 0), "class1", c.getIntValue("parent"), "class2", c.getIntValue("id"),
                    "details", q.s("filepath"), "image", q.s("imageicon"), "img_url", q.has("imagelist") ? q.s("imagelist").replaceAll(",+$", "").replace(",", ";") : q.s("imageicon"),
                    "sort", q.i("sort", 0), "group_buying", group ? 1 : 0, "group_price", group ? q.d("tuangou") : 0, "freight", shop.getDoubleValue("postage")));
            return ok("commodityid", p.getIntValue("id"));
        });
        s.on("GetCommodityClassTypeAll", q -> ok("data", s.where("mallClasses", c -> c.getIntValue("parent") == 0).stream()
                .map(c -> o("id", c.get("id"), "classid", 0, "image", c.get("image"), "name", c.get("name"), "time", c.get("time"))).collect(Collectors.toList())));
        s.on("GetComm2All", q -> {
            int cid = q.i("classid", 0);
            return ok("data", s.where("mallClasses", c -> c.getIntValue("parent") == cid).stream()
                    .map(c -> o("id", c.get("id"), "classid", cid, "image", c.get("image"), "name", c.get("name"), "time", c.get("time"))).collect(Collectors.toList()));
        });
        // mall orders of my shop; type -1 all, 0 unpaid, 3 to ship, 4 shipped, 6 refunds (6-8), 1 done (1, 5)
        s.on("GetShopOrderAll", q -> {
            JSONObject shop = myShop(s, q.user());
            List<JSONObject> os = s.where("spOrders", o -> o.getIntValue("shop_id") == shop.getIntValue("id"));
            int t = q.i("type", -1);
            List<JSONObject> l = sorted(os.stream().filter(o -> inTab(o.getIntValue("state"), t)).collect(Collectors.toList()), newestFirst());
            return ok("state0", os.stream().filter(o -> inTab(o.getIntValue("state"), 0)).count(), "state1", os.stream().filter(o -> inTab(o.getIntValue("state"), 3)).count(),
                    "state2", os.stream().filter(o -> inTab(o.getIntValue("state"), 4)).count(), "state3", os.stream().filter(o -> inTab(o.getIntValue("state"), 6)).count(),
                    "state4", os.stream().filter(o -> inTab(o.getIntValue("state"), 1)).count(), "data", q.page(l).stream().map(o -> shopOrder(s, q, o)).collect(Collectors.toList()));
        });
        s.on("ShopOrderDeliverGoods", q -> {
            JSONObject o = shopsOrder(s, q);
            if (o.getIntValue("state") != 3 && o.getIntValue("state") != 4) throw fail("订单不是待发货状态");
            if (!q.has("odd_numbers")) throw fail("请填写物流单号");
            ship(s, "spOrders", o, "odd_numbers", q.s("odd_numbers"));
            o.put("state", 4);
            o.put("ship_time", now());
            return ok();
        });
        s.on("GetShopOrderRefundInfo", q -> {
            JSONObject o = shopsOrder(s, q);
            JSONObject f = o.getJSONObject("refund");
            if (f == null) throw fail("没有退款申请");
            JSONObject b = s.user(o.getIntValue("userid"));
            int reason = Integer.parseInt(f.getString("reason").isEmpty() ? "5" : f.getString("reason"));
            return ok("user_name", b.get("name"), "user_image", q.url(b.getString("image")), "order_money", money(o.getDoubleValue("money")),
                    "order_type", REASONS[Math.min(REASONS.length - 1, Math.max(0, reason))] + (f.getString("comment").isEmpty() ? "" : "：" + f.getString("comment")),
                    "order_type1", f.getString("type").equals("1") ? "退款退货" : "退款", "order_image", f.getString("image").isEmpty() ? "" : q.fileUrl(f.getString("image").split(",")[0]),
                    "business_phone", b.get("username"));
        });
        // type "1" agree (the money goes back to the buyer's balance), "0" refuse with content
        s.on("ShopOperationOrderRefund", q -> {
            JSONObject o = shopsOrder(s, q);
            if (o.getIntValue("state") != 6) throw fail("没有进行中的退款");
            o.getJSONObject("refund").put("shop_content", q.s("content"));
            if (q.s("type").equals("1")) {
                o.put("state", 7);
                s.credit(s.user(o.getIntValue("userid")), o.getDoubleValue("money"), "退款", "订单" + o.getString("uuid") + "退款");
                JSONObject b = s.user(o.getIntValue("userid"));
                b.put("money1", round(b.getDoubleValue("money1") + o.getDoubleValue("voucher")));
                for (JSONObject c : s.where("commissions", c -> c.getString("table").equals("spOrders") && c.getIntValue("orderid") == o.getIntValue("id"))) c.put("state", 2);
            } else {
                if (!q.has("content")) throw fail("拒绝退款说明不能为空");
                o.put("state", 8);
            }
            return ok();
        });
        // type is the member order state the tab shows: -1 unpaid, 0 to ship, 1 shipped, 2 done
        s.on("GetShopSystemOrderAll", q -> {
            JSONObject shop = myShop(s, q.user());
            List<JSONObject> os = s.where("shareOrders", o -> o.getIntValue("shop_id") == shop.getIntValue("id"));
            int t = q.i("type", -1);
            List<JSONObject> l = sorted(os.stream().filter(o -> o.getIntValue("state") == t).collect(Collectors.toList()), newestFirst());
            return ok("state0", count(os, -1), "state1", count(os, 0), "state2", count(os, 1), "state3", count(os, 2),
                    "data", q.page(l).stream().map(o -> {
                        JSONObject p = s.find("shareProducts", "id", o.get("commodityid")), b = s.user(o.getIntValue("userid"));
                        return o("id", o.get("id"), "user_id", b.get("id"), "name", o.get("name"), "phone", o.get("phone"), "address", o.get("address"),
                                "odd_numbers", o.get("payment_odd_numbers"), "payment_odd_numbers", o.get("payment_odd_numbers"), "money", o.get("money"), "time", o.get("time"),
                                "paymenttime", o.get("paymenttime"), "discount_money", 0, "state", o.get("state"), "mess", "", "user_name", b.get("name"), "user_image", q.url(b.getString("image")),
                                "commodity_name", p.get("name"), "commodity_nub", 1, "commodity_price", p.get("price"), "commodity_image", p.get("image"), "commodity_id", p.get("id"),
                                "commodity_price1", p.get("price1"), "type", 0, "type1", 0, "regtime", o.get("time"), "logisticsorder", o.get("logisticsorder"), "expressmoney", 0);
                    }).collect(Collectors.toList()));
        });
        s.on("SystemShopOrderDeliverGoods", q -> {
            JSONObject shop = myShop(s, q.user());
            JSONObject o = s.get("shareOrders", q.s("orderid"), "订单");
            if (o.getIntValue("shop_id") != shop.getIntValue("id")) throw fail("订单不存在");
            if (o.getIntValue("state") != 0 && o.getIntValue("state") != 1) throw fail("订单不是待发货状态");
            if (!q.has("odd_numbers")) throw fail("请填写物流单号");
            ship(s, "shareOrders", o, "logisticsorder", q.s("odd_numbers"));
            o.put("state", 1);
            return ok();
        });
        // payout accounts: type 0 bank card, 1 Alipay, 2 WeChat (one of each)
        s.on("GetShopWithdrawalsinfo", q -> {
            JSONObject u = q.user();
            return ok("data", s.mine("payoutAccounts", "userid", u).stream().map(a -> pick(a, "name", "type", "username", "bankAddress", "bankName")).collect(Collectors.toList()));
        });
        s.on("SetShopWithdrawal", q -> {
            JSONObject u = q.user();
            if (!q.has("username") || !q.has("name")) throw fail("请填写完整的账户信息");
            int t = q.i("type", 0);
            JSONObject a = null;
            for (JSONObject x : s.mine("payoutAccounts", "userid", u)) if (x.getIntValue("type") == t) a = x;
            if (a == null) a = s.insert("payoutAccounts", o("userid", u.getIntValue("id"), "type", t));
            a.putAll(o("username", q.s("username"), "name", q.s("name"), "bankAddress", q.s("bankAddress"), "bankName", q.s("bankName")));
            return ok();
        });
        // -3 wrong pay password, 10003 one withdrawal a day
        s.on("ShopReflectWithdrawal", q -> {
            JSONObject u = q.user();
            myShop(s, u);
            JSONObject a = null;
            for (JSONObject x : s.mine("payoutAccounts", "userid", u)) if (x.getString("type").equals(q.s("typeid"))) a = x;
            if (a == null) throw fail("请先设置提现账户");
            double m = round(q.d("money"));
            if (m <= 0) throw fail("请输入提现金额");
            payPassword(u, q.s("password"));
            if (m > u.getDoubleValue("shop_balance")) throw fail("可提现余额不足");
            if (!s.where("shopWithdrawals", w -> w.getIntValue("userid") == u.getIntValue("id") && w.getString("time").startsWith(now().substring(0, 10))).isEmpty())
                throw new Fail(10003, "每天只能提现一次，请明天再来");
            u.put("shop_balance", round(u.getDoubleValue("shop_balance") - m));
            s.insert("shopWithdrawals", o("userid", u.getIntValue("id"), "state", 0, "mode", a.getIntValue("type"), "name", a.get("name"), "number", a.get("username"),
                    "money", money(m), "time", now()));
            return ok();
        });
        s.on("GetShopReflectWithdrawalList", q -> {
            JSONObject u = q.user();
            return ok("date", q.page(sorted(s.mine("shopWithdrawals", "userid", u), newestFirst())).stream()
                    .map(w -> pick(w, "state", "mode", "name", "number", "money", "time")).collect(Collectors.toList()));
        });
    }

    /** A paid mall order pays its inviter the products' earn_price (pending until received). */
    static void onMallOrderPaid(StubServer s, JSONObject o) {
        JSONObject inv = s.user(o.getIntValue("invitation_userid"));
        if (inv == null || inv.getIntValue("id") == o.getIntValue("userid")) return;
        for (Object x : o.getJSONArray("lines")) {
            JSONObject l = (JSONObject) x, p = s.find("products", "id", l.get("commodityid"));
            if (p.getDoubleValue("earn_price") <= 0) continue;
            s.insert("commissions", o("userid", inv.getIntValue("id"), "from", o.getIntValue("userid"), "table", "spOrders", "orderid", o.getIntValue("id"),
                    "money", round(p.getDoubleValue("earn_price") * l.getIntValue("nub")), "nub", l.get("nub"), "comm_name", p.get("name"), "comm_image", p.get("image"),
                    "type", "商品推广", "state", 0, "time", now()));
        }
    }

    /** Credits the pending commissions of a finished order. */
    static void settle(StubServer s, String table, int orderid) {
        for (JSONObject c : s.where("commissions", c -> c.getString("table").equals(table) && c.getIntValue("orderid") == orderid && c.getIntValue("state") == 0)) {
            c.put("state", 1);
            c.put("credit_time", now());
            JSONObject u = s.user(c.getIntValue("userid"));
            u.put("commission", round(u.getDoubleValue("commission") + c.getDoubleValue("money")));
        }
    }

    static int code(JSONObject u) { return u.getIntValue("level") >= 2 ? 100000 + u.getIntValue("id") : -1; }

    static double sum(List<JSONObject> l, java.util.function.Predicate<JSONObject> p) {
        return round(l.stream().filter(p).mapToDouble(c -> c.getDoubleValue("money")).sum());
    }

    static long count(List<JSONObject> os, int state) { return os.stream().filter(o -> o.getIntValue("state") == state).count(); }

    static boolean inTab(int st, int t) {
        return t == -1 || st == t || t == 6 && st >= 6 || t == 1 && st == 5;
    }

    static JSONObject product(JSONObject p) {
        JSONObject r = pick(p, "id", "name", "price", "price1", "keyss", "introduce", "image", "image1", "image2", "image3", "image4");
        r.put("state", p.getIntValue("stock") > 0 ? 0 : 1);
        return r;
    }

    static JSONObject shareOrder(StubServer s, StubServer.Req q) {
        JSONObject u = q.user();
        JSONObject o = s.find("shareOrders", "id", q.s("orderid"));
        if (o == null || o.getIntValue("userid") != u.getIntValue("id")) throw fail("订单不存在");
        return o;
    }

    /** The caller's mall shop: -2 none, -3 frozen. */
    static JSONObject myShop(StubServer s, JSONObject u) {
        JSONObject shop = s.find("mallShops", "userid", u.getIntValue("id"));
        if (shop == null) throw new Fail(-2, "店铺信息不存在");
        if (shop.getIntValue("state") != 0) throw new Fail(-3, "店铺已被冻结");
        return shop;
    }

    static JSONObject shopsOrder(StubServer s, StubServer.Req q) {
        JSONObject shop = myShop(s, q.user());
        JSONObject o = s.get("spOrders", q.s("orderid"), "订单");
        if (o.getIntValue("shop_id") != shop.getIntValue("id")) throw fail("订单不存在");
        return o;
    }

    static void ship(StubServer s, String table, JSONObject o, String key, String number) {
        s.t("shipments").removeIf(x -> x.getString("odd_numbers").equals(o.getString(key)) && x.getString("table").equals(table));
        o.put(key, number);
        s.insert("shipments", o("odd_numbers", number, "table", table, "orderid", o.getIntValue("id"), "shipper", "快递", "time", now()));
    }

    static int shelf(StubServer s, StubServer.Req q, int on) {
        JSONObject shop = myShop(s, q.user());
        JSONObject p = s.get("products", q.s("commodityid"), "商品");
        if (p.getIntValue("shop_id") != shop.getIntValue("id")) throw fail("商品不存在");
        if (on == 0) p.put("deleted", 1);
        int v = on == -1 ? (p.getIntValue("upper_shelf") != 0 ? 0 : 1) : on;
        p.put("upper_shelf", v);
        return v;
    }

    static JSONObject shopCommodity(StubServer s, JSONObject p, int state) {
        JSONObject c = s.find("mallClasses", "id", p.get("class2"));
        return o("id", p.get("id"), "name", p.get("name"), "image", p.get("image"), "money", p.get("price"), "money1", p.get("price1"),
                "commission", p.getIntValue("commission_rate"), "classname", c == null ? "" : c.get("name"), "browse", p.get("browse"),
                "comment", s.where("productComments", x -> x.getIntValue("commodityid") == p.getIntValue("id")).size(), "stock", p.get("stock"),
                "time", p.get("time"), "state", state, "upper_shelf", p.get("upper_shelf"), "sales_volume", p.get("sales_volume"), "introduce", p.get("introduce"));
    }

    static JSONObject shopOrder(StubServer s, StubServer.Req q, JSONObject o) {
        JSONObject b = s.user(o.getIntValue("userid")), a = o.getJSONObject("address");
        String[] parts = (a.getString("address") + "  ").split(" ");
        List<JSONObject> lines = o.getJSONArray("lines").toJavaList(JSONObject.class);
        JSONObject first = lines.get(0);
        return o("comm_id", first.get("commodityid"), "comm_nub", first.get("nub"), "comm_price", first.get("price"), "comm_price1", first.get("price"),
                "comm_type", first.get("spec"), "comm_name", first.get("name"), "comm_image", first.get("image"),
                "commlist", lines.stream().map(l -> o("comm_id", l.get("commodityid"), "comm_nub", l.get("nub"), "comm_price", l.get("price"), "comm_price1", l.get("price"),
                        "comm_type", l.get("spec"), "comm_name", l.get("name"), "comm_image", l.get("image"))).collect(Collectors.toList()),
                "order_id", o.get("id"), "user_id", b.get("id"), "order_numbers", o.get("uuid"), "order_express", o.get("freight"), "order_state", o.get("state"),
                "order_remarks", o.get("remarks"), "order_money", o.get("money"), "order_time", o.get("addtime"), "logcs_name", a.get("name"), "logcs_phone", a.get("phone"),
                "logcs_province", parts[0], "logcs_city", parts.length > 1 ? parts[1] : "", "logcs_area", parts.length > 2 ? parts[2] : "",
                "logcs_address", a.get("addressinfo"), "logcs_numbers", o.get("odd_numbers"), "user_name", b.get("name"), "user_image", q.url(b.getString("image")));
    }
}

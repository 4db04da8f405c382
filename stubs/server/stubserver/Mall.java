// Stand-in backend part: mall tab (jobs J29-J48): home, categories, search, products, cart, orders, payment, addresses, logistics, flash sale, group-buy, JD picks, sign-in, stores, favourites, coupons, shop chat and red packets.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

/**
 * Mall order states as OrderCommodityAdapter shows them: 0 unpaid, 1 done (reviewed), 2 closed, 3 paid,
 * 4 shipped, 5 received (to review), 6 refund asked, 7 refunded, 8 refund refused.
 * Order lines in "orderid": "<commodity id>Ь<spec option ids joined by _ or -1>Ь<number>,...".
 */
class Mall {
    static void register(StubServer s) {
        s.on("GetCommodityHomeDataAll", q -> ok(
                "urllist", s.where("ads", a -> a.getString("place").equals("mall")).stream().map(a -> pick(a, "id", "image", "url")).collect(Collectors.toList()),
                "classlist", s.t("mallEntries"),
                "commodity_recommend", s.t("mallRecommends").stream().map(r -> o("icon", r.get("icon"), "mess", r.get("mess"), "title", r.get("title"),
                        "url", r.get("url"), "label", r.get("label"), "commlist", r.getJSONArray("products").stream().map(id -> s.find("products", "id", id))
                                .map(p -> o("image", p.get("image"), "price", p.get("price1"), "price1", p.get("price"), "name", p.get("name"),
                                        "commodityid", p.get("id"), "mess", p.get("introduce"))).collect(Collectors.toList()))).collect(Collectors.toList()),
                "itemclass", s.where("mallClasses", c -> c.getIntValue("parent") == 0).stream().map(c -> pick(c, "id", "name")).collect(Collectors.toList())));
        // type -1: recommended (best sellers), else a top category
        s.on("GetRecommendSpCommodityAll", q -> {
            int t = q.i("type", -1);
            List<JSONObject> l = s.where("products", p -> t == -1 || p.getIntValue("class1") == t);
            l.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("sales_volume")).reversed());
            return ok("data", cards(s, q.page(l)));
        });
        s.on("GetCommodityClass1All", q -> {
            JSONArray data = new JSONArray();
            for (JSONObject top : s.where("mallClasses", c -> c.getIntValue("parent") == 0))
                data.add(o("id", String.valueOf(top.getIntValue("id")), "moduleTitle", top.getString("name"), "dataList",
                        s.where("mallClasses", c -> c.getIntValue("parent") == top.getIntValue("id")).stream().map(c -> o("id", String.valueOf(c.getIntValue("id")),
                                "classid", String.valueOf(top.getIntValue("id")), "title", c.getString("name"), "imgURL", c.getString("image"))).collect(Collectors.toList())));
            return ok("data", data);
        });
        s.on("GetCommodityClass2All", q -> {
            int cid = q.i("classid", 0);
            return ok("class", s.where("mallClasses", c -> c.getIntValue("parent") == cid).stream()
                    .map(c -> o("classid1", cid, "id", c.get("id"), "image", c.get("image"), "name", c.get("name"), "time", c.get("time"))).collect(Collectors.toList()));
        });
        s.on("GetCommodity2All", q -> {
            int c1 = q.i("classid1", 0), c2 = q.i("classid", -1);
            return ok("data", cards(s, q.page(s.where("products", p -> p.getIntValue("class1") == c1 && (c2 == -1 || p.getIntValue("class2") == c2)))));
        });
        // hot words: what people searched most, then the seed list
        s.on("GetDefaultSpCommodity", q -> {
            q.user();
            Map<String, Long> n = s.t("searches").stream().collect(Collectors.groupingBy(x -> x.getString("values"), LinkedHashMap::new, Collectors.counting()));
            List<String> words = n.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()).map(Map.Entry::getKey).collect(Collectors.toList());
            for (JSONObject h : s.t("hotWords")) if (!words.contains(h.getString("title"))) words.add(h.getString("title"));
            List<JSONObject> out = new ArrayList<>();
            for (int i = 0; i < Math.min(10, words.size()); i++) out.add(o("id", i + 1, "title", words.get(i)));
            return ok("data", out);
        });
        s.on("GetSpCommodityClassAll", q -> {
            q.user();
            String v = q.s("values");
            if (q.i("count", 0) == 0 && !v.isEmpty()) s.insert("searches", o("userid", q.s("userid"), "values", v, "time", now()));
            return ok("data", cards(s, q.page(s.where("products", p -> p.getString("name").contains(v) || p.getString("keyword").contains(v)))));
        });
        s.on("SP_GetCommodityInfo", q -> {
            JSONObject p = s.get("products", q.s("commodityid"), "商品");
            JSONObject u = q.userOpt();
            p.put("browse", p.getIntValue("browse") + 1);
            if (u != null) {
                s.t("footprints").removeIf(f -> f.getIntValue("userid") == u.getIntValue("id") && f.getIntValue("commodityid") == p.getIntValue("id"));
                s.insert("footprints", o("userid", u.getIntValue("id"), "commodityid", p.getIntValue("id"), "time", now()));
            }
            JSONObject shop = shopOf(s, p);
            JSONObject r = ok();
            r.putAll(card(s, p));
            List<JSONObject> cs = comments(s, p.getIntValue("id"));
            r.putAll(o("imagelist", java.util.Arrays.stream(p.getString("img_url").split(";")).map(x -> o("type", 0, "url", q.fileUrl(x))).collect(Collectors.toList()),
                    "img_url", p.get("img_url"), "vedio_url", p.get("vedio_url"), "video_type", p.get("video_type"), "mp4url", p.get("vedio_url"),
                    "price", r.get("price1"), "shop_price", money(p.getDoubleValue("price1")), "integral", money(p.getDoubleValue("voucher")), "sales", String.valueOf(p.getIntValue("sales_volume")),
                    "total", p.getIntValue("sales_volume") + p.getIntValue("stock"), "discount", p.get("discount"), "is_new", p.get("is_new"),
                    "canshu", JSON.toJSONString(p.getJSONArray("params").stream().map(x -> o("attributetitle", ((JSONObject) x).get("key"),
                            "attributename", ((JSONObject) x).get("values"))).collect(Collectors.toList())),
                    "parameterlist", p.get("params"), "specificationslist", p.get("specs"),
                    "guige", p.getJSONArray("specs").stream().map(x -> ((JSONObject) x).getString("name")).collect(Collectors.joining(",")),
                    "yunfei", p.get("freight"), "warranty", p.get("warranty"), "country", p.get("country"), "is_DivOrDec", "0",
                    "is_collection", u != null && fav(s, u, p.getIntValue("id")) != null ? 1 : 0, "collectionState", u != null && fav(s, u, p.getIntValue("id")) != null ? "1" : "0",
                    "collect_count", s.where("productFavs", f -> f.getIntValue("commodityid") == p.getIntValue("id")).size(),
                    "materials", p.get("materials"), "weight", p.get("weight"), "size", p.get("size"), "capacity", p.get("capacity"), "brand", p.get("brand"),
                    "description", detail(q, p), "details", detail(q, p), "shop_logo", p.get("shop_id") == null ? null : shop.get("image"), "shop_number", shop.get("number"),
                    "score1", shop.get("score"), "score2", shop.get("score"), "score3", shop.get("score"), "evaluate_count", cs.size(), "comment", cs.size(),
                    "commentlist", cs.stream().limit(2).map(c -> comment(s, q, c)).collect(Collectors.toList()), "fidelity", s.t("guarantees"),
                    "one_buying", p.get("commission_rate"), "browse", p.get("browse")));
            return r;
        });
        s.on("SP_SpecificationsInfo", q -> {
            JSONObject p = s.find("products", "id", q.s("commodityid"));
            JSONObject k = null;
            for (JSONObject x : s.t("products")) {
                if (p != null && x != p) continue;
                k = sku(x, q.s("guigeid"));
                if (k != null) break;
            }
            if (k == null) throw fail("规格不存在");
            return ok("price", money(k.getDoubleValue("price")), "voucher", money(k.getDoubleValue("voucher")), "stock", k.get("stock"), "url", k.get("url"), "value", k.get("value"));
        });
        s.on("CommodityCommentList", q -> ok("comment", q.page(comments(s, q.i("commodityid", 0))).stream().map(c -> comment(s, q, c)).collect(Collectors.toList())));
        // toggles: state 1 now a favourite, 0 removed
        s.on("UserCollectionCommodity", q -> {
            JSONObject u = q.user();
            JSONObject p = s.get("products", q.s("commodityid"), "商品");
            JSONObject f = fav(s, u, p.getIntValue("id"));
            if (f != null) { s.t("productFavs").remove(f); return ok("state", 0); }
            s.insert("productFavs", o("userid", u.getIntValue("id"), "commodityid", p.getIntValue("id"), "time", now()));
            return ok("state", 1);
        });
        // parameter: "<commodity id>Ь<spec ids>Ь<number>"
        s.on("SP_AddToCart", q -> {
            JSONObject u = q.user();
            JSONObject line = lines(s, q.s("parameter")).get(0);
            for (JSONObject c : s.mine("cart", "userid", u))
                if (c.getIntValue("commodityid") == line.getIntValue("commodityid") && c.getString("guigeid").equals(line.getString("guigeid"))) {
                    c.put("nub", c.getIntValue("nub") + line.getIntValue("nub"));
                    return ok();
                }
            s.insert("cart", o("userid", u.getIntValue("id"), "commodityid", line.get("commodityid"), "guigeid", line.get("guigeid"), "nub", line.get("nub"), "time", now()));
            return ok();
        });
        s.on("GetUserShoppingCartAll", q -> {
            JSONObject u = q.user();
            Map<Integer, List<JSONObject>> byShop = new LinkedHashMap<>();
            for (JSONObject c : sorted(s.mine("cart", "userid", u), newestFirst()))
                byShop.computeIfAbsent(shopOf(s, s.find("products", "id", c.get("commodityid"))).getIntValue("id"), k -> new ArrayList<>()).add(c);
            List<JSONObject> data = new ArrayList<>();
            for (Map.Entry<Integer, List<JSONObject>> e : byShop.entrySet()) {
                JSONObject shop = s.find("mallShops", "id", e.getKey());
                data.add(o("id", e.getKey(), "shop_id", e.getKey(), "shop_name", shop.get("name"), "shop_image", shop.get("image"),
                        "shop_commodity", e.getValue().stream().map(c -> {
                            JSONObject p = s.find("products", "id", c.get("commodityid"));
                            JSONObject k = sku(p, c.getString("guigeid"));
                            return o("id", c.get("id"), "commodity_id", p.get("id"), "commodity_name", p.get("name"), "commodity_image", p.get("image"),
                                    "commodity_price", money(k.getDoubleValue("price")), "specifications", k.get("value"), "specificationsid", c.get("guigeid"), "nub", c.get("nub"));
                        }).collect(Collectors.toList())));
            }
            return ok("data", q.page(data));
        });
        s.on("UpdateShoppingCart", q -> {
            JSONObject c = cartItem(s, q, q.s("shoppid"));
            int n = q.i("nub", 0);
            if (n <= 0) throw fail("数量不能为0");
            if (n > sku(s.find("products", "id", c.get("commodityid")), c.getString("guigeid")).getIntValue("stock")) throw fail("库存不足");
            c.put("nub", n);
            return ok();
        });
        // shoppid: cart item ids joined by ","
        s.on("DleteShoppingCart", q -> {
            for (String id : q.s("shoppid").split(",")) s.t("cart").remove(cartItem(s, q, id));
            return ok();
        });
        s.on("GetDetailsOrderInfo", q -> {
            JSONObject u = q.user();
            JSONObject b = bill(s, u, q.s("orderid"), q.i("pindanid", -1));
            List<JSONObject> data = new ArrayList<>();
            for (JSONObject g : b.getJSONArray("shops").toJavaList(JSONObject.class)) {
                JSONObject shop = s.find("mallShops", "id", g.get("shop_id"));
                data.add(o("shop_id", g.get("shop_id"), "shop_name", shop.get("name"), "shop_image", shop.get("image"), "shop_freight", g.get("freight"),
                        "shop_HowFull", shop.get("full_money"), "shop_moneycount", g.get("money"),
                        "shop_datalisr", g.getJSONArray("lines").stream().map(x -> {
                            JSONObject l = (JSONObject) x;
                            return o("image", l.get("image"), "guigeid", l.get("guigeid"), "price", money(l.getDoubleValue("price")), "name", l.get("name"),
                                    "specifications_name", l.get("spec"), "nub", l.get("nub"), "id", l.get("commodityid"), "label", "", "specifications", l.get("spec"));
                        }).collect(Collectors.toList())));
            }
            return ok("money_count", b.get("money"), "voucher_count", b.get("voucher"), "data", data);
        });
        s.on("GetDefaultAddressAll", q -> {
            JSONObject u = q.user();
            JSONObject a = defaultAddress(s, u);
            return ok("data", a == null ? new JSONArray() : java.util.Collections.singletonList(mallAddress(a)));
        });
        // remarkslist: one remark per shop of the bill, joined by "Ь"; pindanid -1 normal, 0 start a group, else join it
        s.on("SubmitSPOrder", q -> {
            JSONObject u = q.user();
            int pindan = q.i("pindanid", -1);
            JSONObject b = bill(s, u, q.s("orderid"), pindan);
            JSONObject a = s.find("addresses", "id", q.s("addressid"));
            if (a == null || a.getIntValue("userid") != u.getIntValue("id")) throw fail("请选择收货地址");
            String[] remarks = q.s("remarkslist").split("Ь", -1);
            String uuid = s.orderNo();
            List<String> ids = new ArrayList<>();
            double vleft = b.getDoubleValue("voucher");
            List<JSONObject> shops = b.getJSONArray("shops").toJavaList(JSONObject.class);
            for (int i = 0; i < shops.size(); i++) {
                JSONObject g = shops.get(i);
                double v = Math.min(vleft, g.getDoubleValue("voucher"));
                vleft = round(vleft - v);
                JSONObject o = s.insert("spOrders", o("uuid", uuid, "userid", u.getIntValue("id"), "shop_id", g.get("shop_id"), "lines", g.get("lines"),
                        "goods", g.get("goods"), "freight", g.get("freight"), "voucher", round(v), "money", round(g.getDoubleValue("money") - v),
                        "remarks", i < remarks.length ? remarks[i] : "", "address", a.clone(), "state", 0, "addtime", now(), "odd_numbers", "",
                        "invitation_userid", q.i("invitation_userid", -1), "pindanid", pindan));
                ids.add(o.getString("id"));
            }
            for (String cl : q.s("orderid").split(","))
                s.t("cart").removeIf(c -> c.getIntValue("userid") == u.getIntValue("id") && (c.getString("commodityid") + "Ь" + c.getString("guigeid")).equals(cl.substring(0, cl.lastIndexOf('Ь'))));
            return ok("uuid", uuid, "orderidlist", String.join(",", ids), "money_count", money(b.getDoubleValue("money") - b.getDoubleValue("voucher")),
                    "money_voucher", money(b.getDoubleValue("voucher")));
        });
        // balance payment with the pay password (-2 not set, -3 wrong)
        s.on("PurchasePasswordCommodity", q -> {
            JSONObject u = q.user();
            List<JSONObject> os = unpaid(s, u, q.s("orderidlist"));
            payPassword(u, q.s("password"));
            double sum = round(os.stream().mapToDouble(o -> o.getDoubleValue("money")).sum());
            if (sum > 0) s.debit(u, sum, "商城购物", "订单" + os.get(0).getString("uuid"));
            for (JSONObject o : os) paid(s, o);
            return ok();
        });
        // type "0" Alipay, "1" WeChat
        s.on("AppAlipayWeChatPurchaseCommodity", q -> {
            JSONObject u = q.user();
            List<JSONObject> os = unpaid(s, u, q.s("orderidlist"));
            return Payments.request(s, "mall", q.s("orderidlist"), os.stream().mapToDouble(o -> o.getDoubleValue("money")).sum(), q.s("type").equals("1"), u.getIntValue("id"));
        });
        Payments.done.put("mall", (srv, p) -> {
            for (String id : p.getString("ref").split(",")) {
                JSONObject o = srv.find("spOrders", "id", id);
                if (o != null && o.getIntValue("state") == 0) paid(srv, o);
            }
        });
        s.on("ChatGetUserAddress", q -> {
            JSONObject u = q.user();
            return ok("data", sorted(s.mine("addresses", "userid", u), newestFirst()).stream().map(a -> o("id", a.get("id"), "name", a.get("name"),
                    "phone", a.get("phone"), "address", a.get("address"), "addressinfo", a.get("addressinfo"), "codes", a.get("codes"),
                    "type", a.getString("type"), "time", a.get("time"))).collect(Collectors.toList()));
        });
        // type "0" add, else edit id; key "1" makes it the default; address: "province city area", code: region codes
        s.on("ChatUserAddAddress", q -> {
            JSONObject u = q.user();
            if (!q.has("name") || !q.has("phone") || !q.has("address") || !q.has("addressinfo")) throw fail("请填写完整的收货信息");
            JSONObject a = q.s("type").equals("0") ? s.insert("addresses", o("userid", u.getIntValue("id"), "time", now())) : s.get("addresses", q.s("id"), "地址");
            if (a.getIntValue("userid") != u.getIntValue("id")) throw fail("地址不存在");
            boolean def = q.s("key").equals("1") || s.mine("addresses", "userid", u).size() == 1;
            if (def) for (JSONObject x : s.mine("addresses", "userid", u)) x.put("type", "0");
            a.putAll(o("name", q.s("name"), "phone", q.s("phone"), "address", q.s("address"), "addressinfo", q.s("addressinfo"), "codes", q.s("code"),
                    "type", def ? "1" : a.getString("type") == null ? "0" : a.getString("type")));
            return ok();
        });
        s.on("ChatUserDeleteAddAddress", q -> {
            JSONObject u = q.user();
            JSONObject a = s.get("addresses", q.s("id"), "地址");
            if (a.getIntValue("userid") != u.getIntValue("id")) throw fail("地址不存在");
            s.t("addresses").remove(a);
            return ok();
        });
        // type -1 all, 6 after-sale (6-8), else that state
        s.on("GetSpUserOrderAll", q -> {
            JSONObject u = q.user();
            int t = q.i("type", -1);
            List<JSONObject> l = sorted(s.where("spOrders", o -> o.getIntValue("userid") == u.getIntValue("id")
                    && (t == -1 || o.getIntValue("state") == t || t == 6 && o.getIntValue("state") >= 6)), newestFirst());
            return ok("data", q.page(l).stream().map(o -> orderRow(s, o)).collect(Collectors.toList()));
        });
        s.on("GetSpOrderInfo", q -> {
            JSONObject o = myOrder(s, q);
            JSONObject a = o.getJSONObject("address");
            String[] parts = (a.getString("address") + "  ").split("[- ]");
            JSONObject r = ok();
            r.putAll(orderRow(s, o));
            r.putAll(o("sh_name", a.get("name"), "sh_phone", a.get("phone"), "sh_province", parts[0], "sh_city", parts.length > 1 ? parts[1] : "",
                    "sh_area", parts.length > 2 ? parts[2] : "", "sh_address_supplement", a.get("addressinfo"), "user_state", o.get("state"),
                    "payment_state", o.getIntValue("state") == 0 ? 0 : 1, "payment_uuid", o.getString("payment_uuid") == null ? "" : o.get("payment_uuid"),
                    "reg_time", o.get("addtime"), "payment_time", str(o.getOrDefault("payment_time", "")), "fahuo_time", str(o.getOrDefault("ship_time", ""))));
            return r;
        });
        s.on("CancelSPOrder", q -> {
            JSONObject o = myOrder(s, q);
            if (o.getIntValue("state") != 0) throw fail("订单已支付，不能取消");
            o.put("state", 2);
            o.put("cancel_reason", q.s("type"));
            return ok();
        });
        s.on("RemindSPOrder", q -> {
            JSONObject o = myOrder(s, q);
            if (o.getIntValue("state") != 3) throw fail("订单不是待发货状态");
            if (o.getString("remind_time") != null && o.getString("remind_time").startsWith(now().substring(0, 10))) throw fail("今天已经提醒过了");
            o.put("remind_time", now());
            return ok();
        });
        s.on("ConfirmationSPOrder", q -> {
            JSONObject o = myOrder(s, q);
            // the app re-opens the password dialog for the order id echoed in the reply
            try { payPassword(s.user(o.getIntValue("userid")), q.s("password")); }
            catch (Fail f) { return o("code", f.code, "msg", f.getMessage(), "orderid", o.getString("id")); }
            if (o.getIntValue("state") != 4) throw fail("订单未发货");
            o.put("state", 5);
            o.put("receive_time", now());
            JSONObject shop = s.find("mallShops", "id", o.get("shop_id"));
            JSONObject owner = s.user(shop.getIntValue("userid"));
            if (owner != null) owner.put("shop_balance", round(owner.getDoubleValue("shop_balance") + o.getDoubleValue("goods") + o.getDoubleValue("freight")));
            Seller.settle(s, "spOrders", o.getIntValue("id"));
            return ok("orderid", o.getString("id"));
        });
        s.on("DleteSPOrder", q -> {
            JSONObject o = myOrder(s, q);
            int st = o.getIntValue("state");
            if (st != 0 && st != 1 && st != 2 && st != 5 && st != 7) throw fail("订单进行中，不能删除");
            s.t("spOrders").remove(o);
            return ok();
        });
        // type1: reason index, type: refund only (0) / return goods (1); one photo
        s.on("UserRefundCommodity", q -> {
            JSONObject o = myOrder(s, q);
            int st = o.getIntValue("state");
            if (st != 3 && st != 4 && st != 5 && st != 8) throw fail("当前订单不能申请退款");
            o.put("refund", o("from_state", st == 8 ? o.getJSONObject("refund").get("from_state") : st, "reason", q.s("type1"), "type", q.s("type"),
                    "comment", q.s("comment"), "image", String.join(",", q.files.values()), "time", now(), "shop_content", ""));
            o.put("state", 6);
            return ok();
        });
        s.on("RevokeCommodityRefund", q -> {
            JSONObject o = myOrder(s, q);
            if (o.getIntValue("state") != 6 && o.getIntValue("state") != 8) throw fail("没有进行中的退款");
            o.put("state", o.getJSONObject("refund").getIntValue("from_state"));
            return ok();
        });
        // commentlist: [{"commodityid","level","content","image"}]
        s.on("UserSpCommentCommodity", q -> {
            JSONObject o = myOrder(s, q);
            if (o.getIntValue("state") != 5) throw fail("订单不能评价");
            for (Object x : JSON.parseArray(q.s("commentlist"))) {
                JSONObject c = (JSONObject) x;
                s.insert("productComments", o("commodityid", c.getIntValue("commodityid"), "userid", o.getIntValue("userid"), "level", c.getIntValue("level"),
                        "content", c.getString("content"), "image", c.getString("image") == null ? "" : c.getString("image"), "time", now(), "zp_content", "", "zp_time", ""));
            }
            o.put("state", 1);
            return ok();
        });
        s.on("GetLogisticsInformation", q -> logistics(s, q.s("uuid")));
        s.on("GetOrderLogisticsInfo", q -> logistics(s, q.s("uuid")));
        // flash sale slots of today: index/type/thread_time tell which one runs (0: seconds to its end) or comes next (1: to its start)
        s.on("GetSpCommodityTime", q -> {
            q.user();
            long now = clock();
            List<JSONObject> slots = s.t("flashSlots");
            int index = -1, type = -1;
            long secs = 0;
            JSONArray data = new JSONArray();
            for (int i = 0; i < slots.size(); i++) {
                long st = slotStart(slots.get(i)), en = st + slots.get(i).getIntValue("hours") * 3600000L;
                String mess = now >= en ? "已结束" : now >= st ? "抢购中" : "即将开始";
                if (index == -1 && now < en) { index = i; type = now >= st ? 0 : 1; secs = ((now >= st ? en : st) - now) / 1000; }
                data.add(o("time", slots.get(i).getString("time"), "mess", mess));
            }
            return ok("index", index, "type", type, "thread_time", (int) secs, "data", data, "hhtime", index == -1 ? "" : slots.get(index).getString("time"));
        });
        s.on("GetSpCommodityTimeLimited", q -> {
            q.user();
            JSONObject slot = s.find("flashSlots", "time", q.s("hhtime"));
            if (slot == null) throw fail("场次不存在");
            long st = slotStart(slot), en = st + slot.getIntValue("hours") * 3600000L, now = clock();
            int state = now >= en ? 1 : now >= st ? 0 : 2;
            return ok("hhtime", slot.get("time"), "endtime", st, "data", q.page(s.where("flashItems", f -> f.getString("slot").equals(slot.getString("time")))).stream().map(f -> {
                JSONObject p = s.find("products", "id", f.get("commodityid"));
                return o("id", f.get("id"), "commodityid", p.get("id"), "name", p.get("name"), "image", p.get("image"), "stock", f.get("stock"),
                        "stock1", f.get("sold"), "price", p.get("price"), "price1", f.get("price"), "voucher", p.get("voucher"), "state", state,
                        "label", p.get("label"), "keyword", p.get("keyword"));
            }).collect(Collectors.toList()));
        });
        s.on("GetPinDanMenuList", q -> { q.user(); return ok("data", s.t("pinDanClasses")); });
        s.on("GetPinDanCommodityList", q -> {
            q.user();
            int c = q.i("pindanclassid", 0);
            return ok("data", q.page(s.where("products", p -> p.getIntValue("group_buying") == 1 && p.getIntValue("pindan_class") == c)).stream().map(p -> o("id", p.get("id"),
                    "price", p.get("price"), "price1", p.get("group_price"), "name", p.get("name"), "image", p.get("image"), "label", p.get("label"),
                    "sales_volume", String.valueOf(p.getIntValue("sales_volume")),
                    "use_image", s.where("groups", g -> g.getIntValue("commodityid") == p.getIntValue("id")).stream().flatMap(g -> g.getJSONArray("members").stream())
                            .map(m -> q.url(s.user((Integer) m).getString("image"))).limit(3).collect(Collectors.toList()))).collect(Collectors.toList()));
        });
        // open groups of a product, "time" in tenths of a second (the app counts down by 0.1 s); as a JSON string in "data" and as an array in "date" (GroupWorkInfoObserver)
        s.on("GetCommodityGroupWorkInfo", q -> {
            int cid = q.i("commodityid", 0);
            JSONObject p = s.get("products", cid, "商品");
            List<JSONObject> open = s.where("groups", g -> g.getIntValue("commodityid") == cid && g.getIntValue("state") == 0 && g.getLongValue("end") > clock());
            List<JSONObject> groups = open.stream().map(g -> {
                JSONObject lead = s.user(g.getIntValue("leader"));
                return o("id", g.getIntValue("id"), "image_data", g.getJSONArray("members").stream().map(m -> q.url(s.user((Integer) m).getString("image"))).collect(Collectors.toList()),
                        "user_image", q.url(lead.getString("image")), "user_name", lead.getString("name"), "count", p.getIntValue("group_count") - g.getJSONArray("members").size(),
                        "time", (g.getLongValue("end") - clock()) / 100, "time_mess", "还差" + (p.getIntValue("group_count") - g.getJSONArray("members").size()) + "人拼成");
            }).collect(Collectors.toList());
            return ok("data", JSON.toJSONString(groups), "date", groups);
        });
        // buyinguserid: the group; state 0 still open, 1 full or over
        s.on("QueryGroupWorkInfo", q -> {
            JSONObject u = q.user();
            JSONObject g = s.get("groups", q.s("buyinguserid"), "拼团");
            if (g.getJSONArray("members").contains(u.getIntValue("id"))) throw fail("您已参加该拼团");
            boolean open = g.getIntValue("state") == 0 && g.getLongValue("end") > clock();
            return ok("state", open ? 0 : 1, "buyinguserid", g.getIntValue("id"));
        });
        // JD picks: goods from the seed list filtered as the drawer asks; count is 1-based here
        s.on("GetJDCommodityAll", q -> {
            q.user();
            List<JSONObject> l = s.where("jdGoods", g -> (!q.has("keyword") || g.getString("skuName").contains(q.s("keyword")))
                    && (!q.has("class1") || q.s("class1").equals("-1") || g.getString("cid1").equals(q.s("class1")))
                    && (!q.has("isCoupon") || !q.s("isCoupon").equals("1") || g.getBooleanValue("hasUseCoupon"))
                    && (!q.has("isHot") || !q.s("isHot").equals("1") || g.getIntValue("comments") >= 1000)
                    && (!q.has("pricefrom") || g.getDoubleValue("lowestPrice") >= q.d("pricefrom"))
                    && (!q.has("priceto") || g.getDoubleValue("lowestPrice") <= q.d("priceto"))
                    && (!q.has("owner") || q.s("owner").equals("-1") || (q.s("owner").equals("g") ? g.getIntValue("isJdSale") == 1 : g.getIntValue("isJdSale") == 0)));
            return ok("totalCount", String.valueOf(l.size()), "data", page(l, q.i("count", 1) - 1, q.i("number", 20)));
        });
        s.on("GetJDCommodityClass", q -> { q.user(); return ok("data", s.t("jdClasses")); });
        s.on("GetJDUserInfo", q -> {
            JSONObject u = q.user();
            double income = s.mine("jdOrders", "userid", u).stream().filter(o -> o.getIntValue("state") == 18).mapToDouble(o -> o.getDoubleValue("actualFee")).sum();
            JSONObject ref = s.user(u.getIntValue("recommend"));
            return ok("id", u.get("id"), "incomeTotalAmount", round(income), "userIdentity", u.get("level"), "userPidIdentity", ref == null ? 0 : ref.get("level"),
                    "userIdentityView", u.getIntValue("level") > 1 ? "会员" : "普通用户", "puserJcbNickname", ref == null ? "无" : ref.get("name"),
                    "userPidIdentityView", ref == null ? "" : ref.getIntValue("level") > 1 ? "会员" : "普通用户", "jcbMobile", u.get("username"), "jcbNickname", u.get("name"));
        });
        s.on("GetJDUserOrderList", q -> {
            JSONObject u = q.user();
            String st = q.s("orderState");
            return ok("data", page(sorted(s.where("jdOrders", o -> o.getIntValue("userid") == u.getIntValue("id") && (st.isEmpty() || st.equals("-1") || o.getString("state").equals(st))), newestFirst()),
                    q.i("count", 1) - 1, q.i("number", 20)));
        });
        // signs today in (once a day) and answers this week's seven days: state 1 signed
        s.on("GetUserSignList", q -> {
            JSONObject u = q.user();
            String today = now().substring(0, 10);
            int type = 1;
            if (s.where("signs", x -> x.getIntValue("userid") == u.getIntValue("id") && x.getString("day").equals(today)).isEmpty()) {
                int dow = dayOfWeek(clock());
                double reward = s.seed.getJSONArray("signRewards").getDoubleValue(dow - 1);
                s.insert("signs", o("userid", u.getIntValue("id"), "day", today, "money", reward));
                u.put("money1", round(u.getDoubleValue("money1") + reward));
                type = 0;
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(clock());
            c.add(Calendar.DAY_OF_MONTH, 1 - dayOfWeek(clock()));
            JSONArray data = new JSONArray();
            for (int d = 1; d <= 7; d++) {
                String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
                boolean signed = !s.where("signs", x -> x.getIntValue("userid") == u.getIntValue("id") && x.getString("day").equals(day)).isEmpty();
                data.add(o("type", d, "state", signed ? 1 : 0, "mess", "第" + d + "天", "money", s.seed.getJSONArray("signRewards").getDoubleValue(d - 1)));
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            String month = today.substring(0, 7);
            return ok("this_month", s.where("signs", x -> x.getIntValue("userid") == u.getIntValue("id") && x.getString("day").startsWith(month)).size(), "type", type, "data", data);
        });
        s.on("GetSpShopInfo", q -> {
            JSONObject u = q.user();
            JSONObject shop = s.get("mallShops", q.s("shopid"), "店铺");
            return ok("shop_id", shop.get("id"), "shop_state", follow(s, u, shop.getIntValue("id")) == null ? 0 : 1,
                    "shop_count", s.where("shopFollows", f -> f.getIntValue("shopid") == shop.getIntValue("id")).size(), "shop_score", shop.get("score"),
                    "shop_html", shop.get("html"), "shop_number", shop.get("number"), "shop_name", shop.get("name"), "shop_image", shop.get("image"),
                    "shop_introduce_image", shop.get("introduce_image"));
        });
        // toggles: type 1 now followed, 0 unfollowed
        s.on("GetFollowSpShop", q -> {
            JSONObject u = q.user();
            JSONObject shop = s.get("mallShops", q.s("shopid"), "店铺");
            JSONObject f = follow(s, u, shop.getIntValue("id"));
            if (f != null) { s.t("shopFollows").remove(f); return ok("type", 0); }
            s.insert("shopFollows", o("userid", u.getIntValue("id"), "shopid", shop.getIntValue("id"), "time", now()));
            return ok("type", 1);
        });
        // key 0 default, 1 best sellers, 2 newest, 3 price up, 4 price down
        s.on("GetSpShopCommodityList", q -> {
            q.user();
            int shop = q.i("shopid", 0);
            Comparator<JSONObject> c;
            switch (q.s("key")) {
                case "1": c = Comparator.comparingInt((JSONObject p) -> p.getIntValue("sales_volume")).reversed(); break;
                case "2": c = newestFirst(); break;
                case "3": c = Comparator.comparingDouble(p -> p.getDoubleValue("price")); break;
                case "4": c = Comparator.comparingDouble((JSONObject p) -> p.getDoubleValue("price")).reversed(); break;
                default: c = Comparator.comparingInt(p -> p.getIntValue("id"));
            }
            return ok("data", cards(s, sorted(s.where("products", p -> p.getIntValue("shop_id") == shop && p.getIntValue("upper_shelf") != 0), c)));
        });
        s.on("GetSpShopNewCommodity", q -> {
            q.user();
            int shop = q.i("shopid", 0);
            return ok("data", cards(s, sorted(s.where("products", p -> p.getIntValue("shop_id") == shop && p.getIntValue("upper_shelf") != 0), newestFirst()).stream().limit(10).collect(Collectors.toList())));
        });
        s.on("GetCollectionSpCommodityAll", q -> {
            JSONObject u = q.user();
            return ok("data", q.page(sorted(s.mine("productFavs", "userid", u), newestFirst())).stream().map(f -> {
                JSONObject p = s.find("products", "id", f.get("commodityid"));
                return o("id", f.get("id"), "count", s.where("productFavs", x -> x.getIntValue("commodityid") == p.getIntValue("id")).size(),
                        "comm_id", p.get("id"), "comm_name", p.get("name"), "comm_image", p.get("image"), "comm_price", money(p.getDoubleValue("price")));
            }).collect(Collectors.toList()));
        });
        s.on("DleteCollection", q -> {
            JSONObject u = q.user();
            s.t("productFavs").removeIf(f -> f.getIntValue("userid") == u.getIntValue("id") && f.getString("id").equals(q.s("id")));
            return ok();
        });
        s.on("GetCollectionSpShopAll", q -> {
            JSONObject u = q.user();
            return ok("data", q.page(sorted(s.mine("shopFollows", "userid", u), newestFirst())).stream().map(f -> {
                JSONObject shop = s.find("mallShops", "id", f.get("shopid"));
                return o("id", f.get("id"), "count", s.where("shopFollows", x -> x.getIntValue("shopid") == shop.getIntValue("id")).size(),
                        "shop_id", shop.get("id"), "shop_name", shop.get("name"), "shop_image", shop.get("image"));
            }).collect(Collectors.toList()));
        });
        s.on("DleteCollectionShop", q -> {
            JSONObject u = q.user();
            s.t("shopFollows").removeIf(f -> f.getIntValue("userid") == u.getIntValue("id") && f.getString("id").equals(q.s("id")));
            return ok();
        });
        // footprints grouped by day
        s.on("GetHistoricalSpCommodityAll", q -> {
            JSONObject u = q.user();
            Map<String, List<JSONObject>> days = new LinkedHashMap<>();
            for (JSONObject f : sorted(s.mine("footprints", "userid", u), newestFirst())) days.computeIfAbsent(f.getString("time").substring(0, 10), k -> new ArrayList<>()).add(f);
            return ok("data", days.entrySet().stream().map(e -> o("time", e.getKey(), "commlist", e.getValue().stream().map(f -> {
                JSONObject p = s.find("products", "id", f.get("commodityid"));
                return o("id", f.get("id"), "comm_id", p.get("id"), "comm_image", p.get("image"), "comm_name", p.get("name"), "comm_price", money(p.getDoubleValue("price")));
            }).collect(Collectors.toList()))).collect(Collectors.toList()));
        });
        // id: footprint ids joined by ","
        s.on("DleteFootprintCommodity", q -> {
            JSONObject u = q.user();
            List<String> ids = java.util.Arrays.asList(q.s("id").split(","));
            s.t("footprints").removeIf(f -> f.getIntValue("userid") == u.getIntValue("id") && ids.contains(f.getString("id")));
            return ok();
        });
        // the product coupons the user holds; type 0 usable, 1 used, 2 expired
        s.on("GetUserCommodityCoupon", q -> {
            JSONObject u = q.user();
            String t = q.s("type");
            return ok("date", q.page(s.mine("productCoupons", "userid", u).stream().map(c -> {
                JSONObject p = s.find("products", "id", c.get("commodityid"));
                JSONObject shop = shopOf(s, p);
                int state = c.getString("endtime").compareTo(now()) < 0 ? 2 : 0;
                return o("id", c.get("id"), "state", state, "discount_money", c.get("discount_money"), "full_money", c.get("full_money"), "endtime", c.get("endtime"),
                        "comm_id", p.get("id"), "comm_name", p.get("name"), "shop_id", shop.get("id"), "shop_name", shop.get("name"), "shop_image", shop.get("image"));
            }).filter(c -> t.isEmpty() || t.equals("-1") || c.getString("state").equals(t)).collect(Collectors.toList())));
        });
        s.on("BindingShareUser", q -> {
            JSONObject u = q.user();
            if (u.getIntValue("recommend") != 0) throw fail("已绑定推荐人");
            JSONObject r = s.where("users", x -> Seller.code(x) != -1 && String.valueOf(Seller.code(x)).equals(q.s("recommend"))).stream().findFirst().orElse(null);
            if (r == null || r.getIntValue("id") == u.getIntValue("id")) throw fail("推荐人不存在");
            u.put("recommend", r.getIntValue("id"));
            return ok();
        });
        // shop chat (shopid -1: the mall's own service); newest first, the app reverses each page
        s.on("GetShopMessLogAll", q -> {
            JSONObject u = q.user();
            int shop = q.i("shopid", -1);
            return ok("date", q.page(sorted(s.where("shopMess", m -> m.getIntValue("shopid") == shop && m.getIntValue("userid") == u.getIntValue("id")), newestFirst()))
                    .stream().map(m -> objNews(s, m, u)).collect(Collectors.toList()));
        });
        // type: ObjNews type (0 text, 1 voice, 2 image, 3 red packet, 5 video, 10 location...); file part holds the media
        s.on("ChatShopSendNews", q -> {
            JSONObject u = q.user();
            int type = q.i("type", 0);
            String file = q.files.isEmpty() ? "" : q.files.values().iterator().next();
            double money = 0;
            int count = 0;
            if (type == 3) {
                money = round(q.d("money"));
                count = q.i("count", 1);
                if (money <= 0 || count <= 0 || money < count * 0.01) throw fail("红包金额有误");
                payPassword(u, q.s("password"));
                s.debit(u, money, "发红包", "聊天红包");
            } else if (!q.has("content") && file.isEmpty() && type != 10) throw fail("消息不能为空");
            JSONObject m = s.insert("shopMess", o("shopid", q.i("shopid", -1), "userid", u.getIntValue("id"), "sender", u.getIntValue("id"), "type", type,
                    "mess", q.s("content"), "imageurl", file, "yuyin_time", q.i("yuyin_time", 0), "money", money, "money_count", count,
                    "money_name", type == 3 ? (q.has("content") ? q.s("content") : "恭喜发财，大吉大利") : "", "latitude", q.d("latitude"),
                    "longitude", q.d("longitude"), "address", q.s("address"), "time", now(), "received", new JSONArray()));
            return ok("newid", m.getIntValue("id"), "time", m.get("time"), "end_time", millis(m.getString("time")), "image_url", file);
        });
        s.on("ChatUserReceiveHBState", q -> {
            JSONObject u = q.user();
            JSONObject m = packet(s, q.s("newid"));
            if (m.getIntValue("sender") == u.getIntValue("id")) throw fail("不能领取自己发的红包");
            if (received(m, u) != null) throw fail("您已领取过该红包");
            if (m.getJSONArray("received").size() >= m.getIntValue("money_count")) throw fail("红包已领完");
            return ok();
        });
        s.on("ChatUserReceiveHB", q -> {
            JSONObject u = q.user();
            JSONObject m = packet(s, q.s("newid"));
            if (m.getIntValue("sender") == u.getIntValue("id")) throw fail("不能领取自己发的红包");
            if (received(m, u) != null) throw fail("您已领取过该红包");
            JSONArray rec = m.getJSONArray("received");
            int left = m.getIntValue("money_count") - rec.size();
            if (left <= 0) throw fail("红包已领完");
            double taken = rec.stream().mapToDouble(x -> ((JSONObject) x).getDoubleValue("money")).sum();
            double share = left == 1 ? round(m.getDoubleValue("money") - taken) : round(Math.floor(m.getDoubleValue("money") / m.getIntValue("money_count") * 100) / 100);
            rec.add(o("userid", u.getIntValue("id"), "money", share, "time", now()));
            s.credit(u, share, "领红包", "聊天红包");
            return ok("money", money(share));
        });
        s.on("ChatUserRedEnvelopesList", q -> {
            q.user();
            JSONObject m = packet(s, q.s("id"));
            JSONArray rec = m.getJSONArray("received");
            double taken = rec.stream().mapToDouble(x -> ((JSONObject) x).getDoubleValue("money")).sum();
            return ok("money_id", m.getString("id"), "money_count", String.valueOf(m.getIntValue("money_count")), "money_money", money(m.getDoubleValue("money")),
                    "money_name", m.get("money_name"), "money_surplus", money(m.getDoubleValue("money") - taken), "money_time", m.get("time"),
                    "money_user", String.valueOf(rec.size()), "date", rec.stream().map(x -> {
                        JSONObject r = (JSONObject) x, ru = s.user(r.getIntValue("userid"));
                        return o("id", ru.get("id"), "state", "1", "user_image", q.url(ru.getString("image")), "user_name", ru.get("name"), "money", money(r.getDoubleValue("money")),
                                "type", "0", "time", r.get("time"));
                    }).collect(Collectors.toList()));
        });
    }

    static int dayOfWeek(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    static long slotStart(JSONObject slot) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(now().substring(0, 10) + " " + slot.getString("time")).getTime(); }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    /** The shop selling a product: the platform's own (userid 0) for goods without shop_id. */
    static JSONObject shopOf(StubServer s, JSONObject p) {
        return p.get("shop_id") == null ? s.find("mallShops", "userid", 0) : s.find("mallShops", "id", p.get("shop_id"));
    }

    /** The flash-sale item of the product in the slot running now, with stock left; null when none. */
    static JSONObject flash(StubServer s, JSONObject p) {
        long now = clock();
        for (JSONObject f : s.where("flashItems", x -> x.getIntValue("commodityid") == p.getIntValue("id") && x.getIntValue("sold") < x.getIntValue("stock"))) {
            JSONObject slot = s.find("flashSlots", "time", f.get("slot"));
            long st = slotStart(slot);
            if (now >= st && now < st + slot.getIntValue("hours") * 3600000L) return f;
        }
        return null;
    }

    static JSONObject card(StubServer s, JSONObject p) {
        JSONObject shop = shopOf(s, p), f = flash(s, p);
        JSONObject r = o("id", p.get("id"), "name", p.get("name"), "price", money(p.getDoubleValue("price1")), "price1", money(f != null ? f.getDoubleValue("price") : p.getDoubleValue("price")),
                "image", p.get("image"), "keyword", p.get("keyword"), "sales_volume", p.get("sales_volume"), "stock", p.get("stock"), "stock1", p.get("sales_volume"),
                "label", p.get("label"), "random_code", p.get("random_code"), "special_sale", p.get("special_sale"), "voucher", money(p.getDoubleValue("voucher")),
                "city", p.get("city"), "popular", p.get("popular"), "introduce", p.get("introduce"), "freight", p.get("freight"), "restrictions", p.get("restrictions"),
                "state_limit", false, "earn_price", p.get("earn_price"), "group_buying", p.get("group_buying"), "group_price", p.get("group_price"),
                "shop_id", p.get("shop_id"), "shop_name", shop.get("name"), "shop_image", shop.get("image"),
                "comment", s.where("productComments", c -> c.getIntValue("commodityid") == p.getIntValue("id")).size());
        return r;
    }

    static List<JSONObject> cards(StubServer s, List<JSONObject> l) { return l.stream().map(p -> card(s, p)).collect(Collectors.toList()); }

    /** The product's spec combination ("-1" = none): price, stock, voucher, url (image), value (option names). */
    static JSONObject sku(JSONObject p, String guigeid) {
        if (guigeid.equals("-1") || guigeid.isEmpty()) {
            if (!p.getJSONArray("skus").isEmpty()) return null;
            return o("guigeid", "-1", "price", p.get("price"), "stock", p.get("stock"), "voucher", p.get("voucher"), "url", p.get("image"), "value", "");
        }
        for (Object k : p.getJSONArray("skus")) if (((JSONObject) k).getString("guigeid").equals(guigeid)) return (JSONObject) k;
        return null;
    }

    static List<JSONObject> comments(StubServer s, int commodity) {
        return sorted(s.where("productComments", c -> c.getIntValue("commodityid") == commodity), newestFirst());
    }

    /** The product's detail pictures as the HTML the detail view shows. */
    static String detail(StubServer.Req q, JSONObject p) {
        String d = p.getString("details");
        return d == null || d.isEmpty() ? "" : java.util.Arrays.stream(d.split("[,;]")).map(n -> "<img src=\"" + q.url(n) + "\">").collect(Collectors.joining());
    }

    static JSONObject comment(StubServer s, StubServer.Req q, JSONObject c) {
        JSONObject u = s.user(c.getIntValue("userid"));
        return o("id", c.get("id"), "state", 0, "leve1", c.get("level"), "content", c.get("content"), "time", c.get("time"), "user_image", q.url(u.getString("image")),
                "user_name", u.get("name"), "zp_content", c.get("zp_content"), "zp_time", c.get("zp_time"), "image", c.get("image"));
    }

    static JSONObject fav(StubServer s, JSONObject u, int commodity) {
        for (JSONObject f : s.mine("productFavs", "userid", u)) if (f.getIntValue("commodityid") == commodity) return f;
        return null;
    }

    static JSONObject follow(StubServer s, JSONObject u, int shop) {
        for (JSONObject f : s.mine("shopFollows", "userid", u)) if (f.getIntValue("shopid") == shop) return f;
        return null;
    }

    static JSONObject cartItem(StubServer s, StubServer.Req q, String id) {
        JSONObject u = q.user();
        JSONObject c = s.find("cart", "id", id);
        if (c == null || c.getIntValue("userid") != u.getIntValue("id")) throw fail("购物车商品不存在");
        return c;
    }

    /** Parses order lines; each: commodityid, guigeid, nub, and the product/spec it names. */
    static List<JSONObject> lines(StubServer s, String orderid) {
        List<JSONObject> out = new ArrayList<>();
        for (String l : orderid.split(",")) {
            String[] f = l.split("Ь");
            if (f.length < 3) throw fail("订单信息有误");
            JSONObject p = s.get("products", f[0], "商品");
            JSONObject k = sku(p, f[1]);
            if (k == null) throw fail("请选择商品规格");
            int n = Integer.parseInt(f[2].trim());
            if (n <= 0) throw fail("数量不能为0");
            out.add(o("commodityid", p.getIntValue("id"), "guigeid", f[1], "nub", n, "product", p, "sku", k));
        }
        return out;
    }

    /** Prices order lines per shop: goods, freight (free above the shop's full_money), vouchers usable from the user's balance. */
    static JSONObject bill(StubServer s, JSONObject u, String orderid, int pindan) {
        Map<Integer, JSONObject> shops = new LinkedHashMap<>();
        double total = 0, vouchers = 0;
        for (JSONObject l : lines(s, orderid)) {
            JSONObject p = l.getJSONObject("product"), k = l.getJSONObject("sku");
            int n = l.getIntValue("nub");
            if (n > k.getIntValue("stock")) throw fail(p.getString("name") + "库存不足");
            int restr = p.getIntValue("restrictions");
            if (restr > 0) {
                int bought = s.where("spOrders", o -> o.getIntValue("userid") == u.getIntValue("id") && o.getIntValue("state") != 2).stream()
                        .flatMap(o -> o.getJSONArray("lines").stream()).filter(x -> ((JSONObject) x).getIntValue("commodityid") == p.getIntValue("id"))
                        .mapToInt(x -> ((JSONObject) x).getIntValue("nub")).sum();
                if (bought + n > restr) throw new Fail(-2, "已达购买上限");
            }
            if (pindan != -1) {
                if (p.getIntValue("group_buying") != 1) throw fail("该商品不支持拼团");
                if (pindan > 0) {
                    JSONObject g = s.get("groups", pindan, "拼团");
                    if (g.getIntValue("state") != 0 || g.getLongValue("end") <= clock()) throw fail("拼团已结束");
                }
            }
            JSONObject f = pindan == -1 ? flash(s, p) : null;
            double price = pindan != -1 ? p.getDoubleValue("group_price") : f != null ? f.getDoubleValue("price") : k.getDoubleValue("price");
            JSONObject g = shops.computeIfAbsent(shopOf(s, p).getIntValue("id"), id -> o("shop_id", id, "goods", 0.0, "voucher", 0.0, "lines", new JSONArray()));
            g.put("goods", round(g.getDoubleValue("goods") + price * n));
            g.put("voucher", round(g.getDoubleValue("voucher") + k.getDoubleValue("voucher") * n));
            g.getJSONArray("lines").add(o("commodityid", p.getIntValue("id"), "guigeid", l.get("guigeid"), "nub", n, "price", price, "name", p.get("name"),
                    "image", k.getString("url").isEmpty() ? p.get("image") : k.get("url"), "spec", k.get("value"), "flashid", f == null ? null : f.get("id")));
        }
        for (JSONObject g : shops.values()) {
            JSONObject shop = s.find("mallShops", "id", g.get("shop_id"));
            double freight = g.getDoubleValue("goods") >= shop.getDoubleValue("full_money") ? 0 : shop.getDoubleValue("postage");
            g.put("freight", freight);
            g.put("money", round(g.getDoubleValue("goods") + freight));
            total += g.getDoubleValue("money");
            vouchers += g.getDoubleValue("voucher");
        }
        return o("shops", new JSONArray(new ArrayList<>(shops.values())), "money", round(total), "voucher", round(Math.min(vouchers, u.getDoubleValue("money1"))));
    }

    static List<JSONObject> unpaid(StubServer s, JSONObject u, String ids) {
        List<JSONObject> os = new ArrayList<>();
        for (String id : ids.split(",")) {
            JSONObject o = s.find("spOrders", "id", id);
            if (o == null || o.getIntValue("userid") != u.getIntValue("id")) throw fail("订单不存在");
            if (o.getIntValue("state") != 0) throw fail("订单已支付或已关闭");
            os.add(o);
        }
        return os;
    }

    /** A mall order is paid: vouchers spent, stock and sales moved, group-buy joined. */
    static void paid(StubServer s, JSONObject o) {
        JSONObject u = s.user(o.getIntValue("userid"));
        u.put("money1", round(Math.max(0, u.getDoubleValue("money1") - o.getDoubleValue("voucher"))));
        o.put("state", 3);
        o.put("payment_time", now());
        o.put("payment_uuid", s.orderNo());
        for (Object x : o.getJSONArray("lines")) {
            JSONObject l = (JSONObject) x, p = s.find("products", "id", l.get("commodityid")), k = sku(p, l.getString("guigeid"));
            k.put("stock", k.getIntValue("stock") - l.getIntValue("nub"));
            if (k != p) p.put("stock", p.getIntValue("stock") - l.getIntValue("nub"));
            p.put("sales_volume", p.getIntValue("sales_volume") + l.getIntValue("nub"));
            JSONObject f = s.find("flashItems", "id", l.get("flashid"));
            if (f != null) f.put("sold", f.getIntValue("sold") + l.getIntValue("nub"));
            int pd = o.getIntValue("pindanid");
            if (pd == 0) s.insert("groups", o("commodityid", p.getIntValue("id"), "leader", u.getIntValue("id"), "members", new JSONArray().fluentAdd(u.getIntValue("id")),
                    "state", 0, "end", clock() + 24 * 3600000L));
            else if (pd > 0) {
                JSONObject g = s.find("groups", "id", pd);
                g.getJSONArray("members").add(u.getIntValue("id"));
                if (g.getJSONArray("members").size() >= p.getIntValue("group_count")) g.put("state", 1);
            }
        }
        Seller.onMallOrderPaid(s, o);
    }

    static JSONObject myOrder(StubServer s, StubServer.Req q) {
        JSONObject u = q.user();
        JSONObject o = s.find("spOrders", "id", q.s("orderid"));
        if (o == null || o.getIntValue("userid") != u.getIntValue("id")) throw fail("订单不存在");
        return o;
    }

    static JSONObject orderRow(StubServer s, JSONObject o) {
        JSONObject shop = s.find("mallShops", "id", o.get("shop_id"));
        JSONObject f = o.getJSONObject("refund");
        return o("id", o.get("id"), "uuid", o.get("uuid"), "shop_id", shop.get("id"), "shop_name", shop.get("name"), "shop_image", shop.get("image"),
                "state", o.get("state"), "money", money(o.getDoubleValue("money")), "expressmoney", money(o.getDoubleValue("freight")),
                "discount", money(0), "money_count", money(o.getDoubleValue("voucher")),
                "order_count", o.getJSONArray("lines").stream().mapToInt(x -> ((JSONObject) x).getIntValue("nub")).sum(), "addtime", o.get("addtime"),
                "odd_numbers", o.get("odd_numbers"), "refund_mess", f == null ? "" : f.getString("shop_content"),
                "data_comm", o.getJSONArray("lines").stream().map(x -> {
                    JSONObject l = (JSONObject) x;
                    return o("comm_id", l.get("commodityid"), "nub", l.get("nub"), "comm_name", l.get("name"), "comm_money", money(l.getDoubleValue("price")),
                            "comm_image", l.get("image"), "specifications", l.get("spec"));
                }).collect(Collectors.toList()));
    }

    static JSONObject defaultAddress(StubServer s, JSONObject u) {
        List<JSONObject> l = sorted(s.mine("addresses", "userid", u), newestFirst());
        for (JSONObject a : l) if ("1".equals(a.getString("type"))) return a;
        return l.isEmpty() ? null : l.get(0);
    }

    static JSONObject mallAddress(JSONObject a) {
        String[] parts = (a.getString("address") + "  ").split("[- ]");
        return o("id", a.get("id"), "name", a.get("name"), "phone", a.get("phone"), "province", parts[0], "city", parts.length > 1 ? parts[1] : "",
                "area", parts.length > 2 ? parts[2] : "", "address_supplement", a.get("addressinfo"), "time", a.get("time"), "type", "1".equals(a.getString("type")) ? 1 : 0);
    }

    /** KDNiao-like trace of a shipment (any order shipped with this tracking number). */
    static JSONObject logistics(StubServer s, String number) {
        JSONObject sh = s.find("shipments", "odd_numbers", number);
        if (sh == null || number.isEmpty()) throw fail("暂无物流信息");
        JSONArray traces = new JSONArray();
        traces.add(o("AcceptStation", "卖家已发货，快递单号" + number, "AcceptTime", sh.get("time")));
        JSONObject order = s.find(sh.getString("table"), "id", sh.get("orderid"));
        String got = order == null ? null : order.getString("receive_time");
        if (got != null) traces.add(o("AcceptStation", "已签收", "AcceptTime", got));
        return ok("State", got != null ? 3 : 2, "LogisticCode", number, "ShipperName", sh.get("shipper"), "Traces", traces);
    }

    static JSONObject packet(StubServer s, String id) {
        JSONObject m = s.find("shopMess", "id", id);
        if (m == null || m.getIntValue("type") != 3) throw fail("红包不存在");
        return m;
    }

    static JSONObject received(JSONObject m, JSONObject u) {
        for (Object x : m.getJSONArray("received")) if (((JSONObject) x).getIntValue("userid") == u.getIntValue("id")) return (JSONObject) x;
        return null;
    }

    /** A chat message's time as the app shows it (ChatNewsAdapter reads end_time as epoch milliseconds). */
    static String millis(String time) {
        try { return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()); }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    static JSONObject objNews(StubServer s, JSONObject m, JSONObject me) {
        boolean mine = m.getIntValue("sender") == me.getIntValue("id");
        JSONObject shop = s.find("mallShops", "id", m.get("shopid"));
        JSONObject sender = s.user(m.getIntValue("sender"));
        return o("id", m.get("id"), "objectid", m.get("shopid"), "other_id", m.get("sender"),
                "other_name", mine ? me.get("name") : shop == null ? "客服" : shop.get("name"), "other_image", mine ? me.get("image") : shop == null ? "" : shop.get("image"),
                "state", mine ? 0 : 1, "messtype", 0, "type", m.get("type"), "mess", m.get("mess"), "imageurl", m.get("imageurl"), "yuyin_time", m.get("yuyin_time"),
                "time", m.get("time"), "end_time", millis(m.getString("time")), "money", m.get("money"), "money_count", m.get("money_count"), "money_name", m.get("money_name"),
                "money_id", m.get("id"), "money_state", m.getIntValue("type") == 3 && received(m, me) != null ? 1 : 0,
                "latitude", m.get("latitude"), "longitude", m.get("longitude"), "address", m.get("address"), "sender_name", sender == null ? "" : sender.get("name"));
    }
}

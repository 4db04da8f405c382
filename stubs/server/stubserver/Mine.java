// Stand-in backend part: mine tab (jobs J62-J71): profile, QR cards, transfers, wallet, bank cards, withdrawals, passwords, short videos.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

class Mine {
    static void register(StubServer s) {
        // "-1" leaves a field as it is; the "files" part, when it holds a file, is the new avatar
        s.on("ChatUserUpdateImageInfo", q -> {
            JSONObject u = q.user();
            if (q.files.containsKey("files")) u.put("image", q.files.get("files"));
            if (q.has("sex") && !q.s("sex").equals("-1")) {
                int sex = q.i("sex", -1);
                if (sex < 0 || sex > 2) throw fail("性别有误");
                u.put("sex", sex);
            }
            if (q.has("name") && !q.s("name").equals("-1")) {
                if (q.s("name").trim().length() > 20) throw fail("昵称不能超过20个字");
                u.put("name", q.s("name").trim());
            }
            if (q.has("signature") && !q.s("signature").equals("-1")) u.put("signature", q.s("signature"));
            if (q.has("address") && !q.s("address").equals("-1")) u.put("city", q.s("address"));
            return ok("image", q.url(u.getString("image")), "sex", u.get("sex"), "name", u.get("name"), "signature", u.get("signature"), "address", u.get("city"));
        });
        // a PNG QR code of the content (decoded once more: the app URL-encodes it), served under /files/
        s.on("GetQRCode", q -> {
            String content = Dynamics.text(q, "content");
            if (content.isEmpty()) throw fail("内容为空");
            String name = "qr_" + md5(content) + ".png";
            Files.write(s.fileDir.resolve(name), QrCode.png(content));
            return ok("image", q.fileUrl(name));
        });
        // key: the payee's receive code as ChatanAlysisCode answered it
        s.on("ChatanUserTransfer", q -> {
            JSONObject u = q.user();
            JSONObject k = s.find("payKeys", "key", q.s("key"));
            JSONObject to = k == null ? null : s.user(k.getIntValue("userid"));
            if (to == null) throw fail("收款码已失效");
            double m = round(q.d("money"));
            if (m <= 0) throw fail("请输入转账金额");
            payPassword(u, q.s("password"));
            s.debit(u, m, "转账", "转账给" + to.getString("name"));
            s.credit(to, m, "收款", "收到" + u.getString("name") + "的转账");
            return ok("money", money(m), "user_name", to.get("name"));
        });
        s.on("ChatGetUserCash", q -> {
            JSONObject u = q.user();
            return ok("money", money(u.getDoubleValue("money")), "money1", money(u.getDoubleValue("money1")));
        });
        s.on("TransactionDetailsList", q -> {
            JSONObject u = q.user();
            return ok("result", q.page(sorted(s.mine("capital", "userid", u), newestFirst())).stream()
                    .map(c -> pick(c, "id", "label", "money", "time", "image", "mess", "type")).collect(Collectors.toList()));
        });
        s.on("DeleteOrderRecord", q -> {
            JSONObject u = q.user();
            s.t("capital").removeIf(c -> c.getIntValue("userid") == u.getIntValue("id") && c.getString("id").equals(q.s("id")));
            return ok();
        });
        // card-photo recognition is a third-party service the stand-in cannot do: it always answers "not recognised"
        s.on("ChatUserDistinguish", q -> o("error_code", 1, "reason", "无法识别，请手动输入卡号"));
        // card lookup by the number's prefix (seed cardBins) after a Luhn check; ids/full_name: the holder from earlier cards
        s.on("ChatUserDistinguishInfo", q -> {
            JSONObject u = q.user();
            String no = q.s("bankno").replace(" ", "");
            JSONObject bin = null;
            for (JSONObject b : s.t("cardBins")) if (no.startsWith(b.getString("bin"))) bin = b;
            if (bin == null || !luhn(no)) return o("resp", o("code", 1, "msg", "卡号有误"));
            JSONObject prev = s.mine("bankCards", "userid", u).stream().findFirst().orElse(null);
            return o("resp", o("code", 0, "msg", "成功"), "data", o("area", bin.get("area"), "bank_name", bin.get("bank_name"), "bankno", no,
                    "card_name", bin.get("card_name"), "card_type", bin.get("card_type"), "bank_logo", bin.get("bank_logo")),
                    "ids", prev == null ? "" : prev.get("ids"), "full_name", prev == null ? "" : prev.get("full_name"));
        });
        s.on("ChatUserDistinguishAdd", q -> {
            JSONObject u = q.user();
            String no = q.s("bank_nubmer").replace(" ", "");
            if (!luhn(no)) throw fail("请检查银行卡号是否正确");
            if (!q.has("full_name") || !q.has("ids")) throw fail("请填写持卡人信息");
            if (s.mine("bankCards", "userid", u).stream().anyMatch(c -> c.getString("number").equals(no))) throw fail("该银行卡已绑定");
            if (s.mine("bankCards", "userid", u).size() >= MAX_CARDS) throw fail("最多绑定" + MAX_CARDS + "张银行卡");
            s.insert("bankCards", o("userid", u.getIntValue("id"), "number", no, "type", q.s("bank_type"), "name", q.s("bank_name"), "address", q.s("bank_address"),
                    "full_name", q.s("full_name"), "ids", q.s("ids"), "image", q.s("bank_logo"), "time", now()));
            return ok();
        });
        // state 0 while more cards may be added
        s.on("ChatUserDistinguishList", q -> {
            JSONObject u = q.user();
            List<JSONObject> l = s.mine("bankCards", "userid", u);
            return ok("state", l.size() < MAX_CARDS ? 0 : 1, "data", l.stream().map(c -> o("id", String.valueOf(c.getIntValue("id")), "name", c.get("name"),
                    "number", "**** **** **** " + c.getString("number").substring(c.getString("number").length() - 4), "image", c.get("image"),
                    "type", c.get("type"))).collect(Collectors.toList()));
        });
        // -3 wrong pay password (-2 not set), 10003 one withdrawal a day
        s.on("UserApplyCashWithdrawal", q -> {
            JSONObject u = q.user();
            JSONObject card = s.find("bankCards", "id", q.s("bankcardid"));
            if (card == null || card.getIntValue("userid") != u.getIntValue("id")) throw fail("请选择银行卡");
            double m = round(q.d("money"));
            if (m <= 0) throw fail("请输入提现金额");
            payPassword(u, q.s("password"));
            if (!s.where("withdrawals", w -> w.getIntValue("userid") == u.getIntValue("id") && w.getString("time").startsWith(now().substring(0, 10))).isEmpty())
                throw new Fail(10003, "每天只能提现一次，请明天再来");
            s.debit(u, m, "提现", "提现到" + card.getString("name"));
            String n = card.getString("number");
            s.insert("withdrawals", o("userid", u.getIntValue("id"), "state", 0, "mode", 2, "name", card.get("name"), "number", n.substring(n.length() - 4),
                    "money", money(m), "time", now()));
            return ok();
        });
        s.on("GetUserApplyCashWithdrawalList", q -> {
            JSONObject u = q.user();
            return ok("result", q.page(sorted(s.mine("withdrawals", "userid", u), newestFirst())).stream()
                    .map(w -> pick(w, "state", "mode", "name", "number", "money", "time")).collect(Collectors.toList()));
        });
        s.on("ChatUserSetPaymentPassword", q -> {
            JSONObject u = q.user();
            if (u.getString("paypass") != null && !u.getString("paypass").isEmpty()) throw fail("支付密码已设置");
            u.put("paypass", payPass(q.s("password")));
            return ok();
        });
        s.on("ChatUserPaymentPassword", q -> {
            JSONObject u = q.user();
            payPassword(u, q.s("password"));
            u.put("paypass", payPass(q.s("newpassword")));
            return ok();
        });
        // code: the SMS code of UserGetCode type "2" sent to the user's phone
        s.on("ChatUserRetrievePaymentPassword", q -> {
            JSONObject u = q.user();
            String p = payPass(q.s("password"));
            Account.check(s, u.getString("username"), q.s("code"), "reset", true);
            u.put("paypass", p);
            return ok();
        });
        s.on("ChatUserPassword", q -> {
            JSONObject u = q.user();
            if (!u.getString("password").equals(q.s("password"))) throw fail("原密码错误");
            if (q.s("newpassword").length() < 6) throw fail("密码至少6位");
            u.put("password", q.s("newpassword"));
            return ok();
        });

        // ---------------------------------------------------------------- short videos
        s.on("VideoRecordList", q -> {
            JSONObject u = q.user();
            return ok("data", q.page(sorted(s.where("videos", v -> v.getIntValue("public") == 1 || v.getIntValue("user_id") == u.getIntValue("id")), newestFirst()))
                    .stream().map(v -> {
                        v.put("number", v.getIntValue("number") + 1);
                        JSONObject a = s.user(v.getIntValue("user_id"));
                        return o("id", v.get("id"), "fabulous", count(s, "videoLikes", "videoid", v), "comment", s.where("videoComments", c -> c.getIntValue("videoid") == v.getIntValue("id")).size(),
                                "share_nub", String.valueOf(s.where("shares", x -> x.getString("mp4_url").equals(v.getString("video_url"))).size()), "number", String.valueOf(v.getIntValue("number")),
                                "user_name", a.get("name"), "user_image", q.url(a.getString("image")), "user_id", a.get("id"),
                                "collection_state", mine(s, "videoLikes", "videoid", v, u) == null ? 0 : 1, "title", v.get("title"), "content", v.get("content"),
                                "video_image", v.get("video_image"), "video_url", v.get("video_url"),
                                "follow_state", follow(s, u, a.getIntValue("id")) == null ? 0 : 1);
                    }).collect(Collectors.toList()));
        });
        s.on("VideoRecordComment", q -> {
            JSONObject u = q.user();
            JSONObject v = s.get("videos", q.s("videoid"), "视频");
            List<JSONObject> cs = s.where("videoComments", c -> c.getIntValue("videoid") == v.getIntValue("id"));
            return ok("video_state", 0, "count", cs.size(), "data", q.page(sorted(cs, newestFirst())).stream().map(c -> {
                JSONObject a = s.user(c.getIntValue("userid"));
                int replies = s.where("videoReplies", r -> r.getIntValue("commentid") == c.getIntValue("id")).size();
                return o("id", c.get("id"), "user_name", a.get("name"), "user_image", q.url(a.getString("image")), "time", c.get("time"),
                        "author", a.getIntValue("id") == v.getIntValue("user_id") ? 1 : 0, "content", c.get("content"), "thumbs", count(s, "commentLikes", "commentid", c),
                        "comment_state", mine(s, "commentLikes", "commentid", c, u) == null ? 0 : 1, "comment", replies, "video_state", 0,
                        "reply_commentcount", replies, "browse", 0);
            }).collect(Collectors.toList()));
        });
        s.on("VideoRecordCommentItem", q -> {
            q.user();
            return ok("data", q.page(s.where("videoReplies", r -> r.getString("commentid").equals(q.s("commentid")))).stream().map(r -> {
                JSONObject a = s.user(r.getIntValue("userid")), y = s.user(r.getIntValue("youid"));
                return o("item_id", r.get("id"), "item_user_id", a.get("id"), "item_youuser_id", y == null ? -1 : y.get("id"), "item_user_name", a.get("name"),
                        "item_user_image", q.url(a.getString("image")), "item_youuser_name", y == null ? "" : y.get("name"), "item_youuser_image", y == null ? "" : q.url(y.getString("image")),
                        "item_content", r.get("content"));
            }).collect(Collectors.toList()));
        });
        // toggles: type 1 liked / followed, 0 undone
        s.on("VideoCollection", q -> ok("type", toggle(s, q.user(), "videoLikes", "videoid", s.get("videos", q.s("videoid"), "视频").getIntValue("id"))));
        s.on("VideoCollectionComment", q -> ok("type", toggle(s, q.user(), "commentLikes", "commentid", s.get("videoComments", q.s("commentid"), "评论").getIntValue("id"))));
        s.on("VideoFollow", q -> {
            JSONObject u = q.user();
            JSONObject other = s.find("users", "id", q.s("youuserid"));
            if (other == null || other.getIntValue("id") == u.getIntValue("id")) throw fail("不能关注自己");
            JSONObject f = follow(s, u, other.getIntValue("id"));
            if (f != null) { s.t("follows").remove(f); return ok("type", 0); }
            s.insert("follows", o("userid", u.getIntValue("id"), "youuserid", other.getIntValue("id"), "time", now()));
            return ok("type", 1);
        });
        s.on("VideoReplyComment", q -> {
            JSONObject u = q.user();
            JSONObject v = s.get("videos", q.s("videoid"), "视频");
            String text = Dynamics.text(q, "comment");
            if (text.trim().isEmpty()) throw fail("评论内容不能为空");
            s.insert("videoComments", o("videoid", v.getIntValue("id"), "userid", u.getIntValue("id"), "content", text, "time", now()));
            return ok();
        });
        s.on("VideoReplyCommentItem", q -> {
            JSONObject u = q.user();
            JSONObject c = s.get("videoComments", q.s("commentid"), "评论");
            String text = Dynamics.text(q, "comment");
            if (text.trim().isEmpty()) throw fail("评论内容不能为空");
            s.insert("videoReplies", o("commentid", c.getIntValue("id"), "userid", u.getIntValue("id"), "youid", q.i("youid", -1), "content", text, "time", now()));
            return ok();
        });
        // parts: imagefile (cover), mp4file; switch1 "1" public
        s.on("ReleaseVideo", q -> {
            JSONObject u = q.user();
            String mp4 = q.files.get("mp4file");
            if (mp4 == null) throw fail("请选择视频");
            s.insert("videos", o("user_id", u.getIntValue("id"), "title", Dynamics.text(q, "content"), "content", Dynamics.text(q, "content"),
                    "video_image", q.files.getOrDefault("imagefile", ""), "video_url", mp4, "public", q.s("switch1").equals("0") ? 0 : 1, "number", 0,
                    "city", q.s("city"), "latitude", q.d("latitude"), "longitude", q.d("longitude"), "time", now()));
            return ok();
        });
        s.on("GetVideoMusic", q -> { q.user(); return ok("data", q.page(s.t("videoMusic"))); });
    }

    static final int MAX_CARDS = 5;

    /** A pay password is six digits. */
    static String payPass(String p) {
        if (!p.matches("\\d{6}")) throw fail("支付密码为6位数字");
        return p;
    }

    static boolean luhn(String no) {
        if (!no.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            if (i % 2 == 1) { d *= 2; if (d > 9) d -= 9; }
            sum += d;
        }
        return sum % 10 == 0;
    }

    static int count(StubServer s, String table, String key, JSONObject of) {
        return s.where(table, x -> x.getIntValue(key) == of.getIntValue("id")).size();
    }

    static JSONObject mine(StubServer s, String table, String key, JSONObject of, JSONObject u) {
        for (JSONObject x : s.mine(table, "userid", u)) if (x.getIntValue(key) == of.getIntValue("id")) return x;
        return null;
    }

    static int toggle(StubServer s, JSONObject u, String table, String key, int id) {
        for (JSONObject x : s.mine(table, "userid", u))
            if (x.getIntValue(key) == id) { s.t(table).remove(x); return 0; }
        s.insert(table, o("userid", u.getIntValue("id"), key, id, "time", now()));
        return 1;
    }

    static JSONObject follow(StubServer s, JSONObject u, int other) {
        for (JSONObject f : s.mine("follows", "userid", u)) if (f.getIntValue("youuserid") == other) return f;
        return null;
    }
}

// Stand-in backend part: find tab dynamics (jobs J57-J61): feed, albums, likes, comments, publishing, cover, collecting content.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

import static stubserver.StubServer.*;

/** A dynamic's key "0" is public, "1" private (its author only); images are upload names joined by ",". */
class Dynamics {
    static void register(StubServer s) {
        s.on("ChatDynamicAll", q -> {
            JSONObject u = q.user();
            return feed(s, q, u, u, s.where("dynamics", d -> d.getIntValue("key") == 0 || d.getIntValue("userid") == u.getIntValue("id")));
        });
        s.on("ChatUserDynamicAll", q -> {
            JSONObject u = q.user();
            JSONObject owner = s.find("users", "id", q.s("userid1"));
            if (owner == null) throw fail("用户不存在");
            return feed(s, q, u, owner, s.where("dynamics", d -> d.getIntValue("userid") == owner.getIntValue("id")
                    && (d.getIntValue("key") == 0 || owner.getIntValue("id") == u.getIntValue("id"))));
        });
        // toggles the caller's like: type 1 liked, 0 unliked
        s.on("ChatDynamicAgreeState", q -> {
            JSONObject u = q.user();
            JSONObject d = s.get("dynamics", q.s("dynamicid"), "动态");
            JSONObject l = like(s, u, d);
            if (l != null) { s.t("dynamicLikes").remove(l); return ok("type", 0); }
            s.insert("dynamicLikes", o("userid", u.getIntValue("id"), "dynamicid", d.getIntValue("id"), "time", now()));
            return ok("type", 1);
        });
        // a merchant review's id from ShopPingLunInfoActivity: the replies to it
        s.on("ChatUserDynamicInfo", q -> {
            JSONObject u = q.user();
            JSONObject rv = s.find("dynamics", "id", q.s("id")) == null ? s.find("shopReviews", "id", q.s("id")) : null;
            if (rv != null) return ok("comment_list", comments(s, q, rv, "shop"));
            JSONObject d = s.get("dynamics", q.s("id"), "动态");
            if (d.getIntValue("key") == 1 && d.getIntValue("userid") != u.getIntValue("id")) throw fail("动态不存在");
            d.put("browse", d.getIntValue("browse") + 1);
            JSONObject r = ok();
            r.putAll(row(s, q, d, u));
            JSONObject author = s.user(d.getIntValue("userid"));
            r.putAll(o("my_id", author.get("id"), "my_name", author.get("name"), "my_image", url(q, author.getString("image")),
                    "comment_list", comments(s, q, d, "dynamic")));
            return r;
        });
        // youid -1: to the post; the merchant review screen posts here with a shop id as dynamicid
        s.on("ChatDynamicComment", q -> {
            JSONObject u = q.user();
            String text = text(q, "comment");
            if (text.trim().isEmpty()) throw fail("评论内容不能为空");
            JSONObject d = s.find("dynamics", "id", q.s("dynamicid"));
            // a merchant review's id when replying from ShopPingLunInfoActivity
            JSONObject rv = d == null ? s.find("shopReviews", "id", q.s("dynamicid")) : null;
            JSONObject shop = rv == null ? null : s.find("merchants", "id", rv.get("shopid"));
            if (d == null && shop == null) throw fail("动态不存在");
            s.insert("comments", o("dynamicid", q.i("dynamicid", 0), "kind", d != null ? "dynamic" : "shop", "userid", u.getIntValue("id"),
                    "youid", q.i("youid", -1), "comment", text, "time", now()));
            if (shop != null && rv.getIntValue("userid") != u.getIntValue("id")) { JSONObject r = rv;
                s.insert("bizNews", o("kind", "comment", "userid", r.get("userid"), "state", 0, "user_id", u.get("id"), "user_name", u.get("name"),
                        "user_image", q.url(u.getString("image")), "content", text, "image", r.get("image"), "user_level", u.get("level"), "star", r.get("score"), "volume", 0, "thumbs", 0,
                        "shop_id", shop.get("id"), "shop_name", shop.get("name"), "shop_image", q.url(shop.getString("image")), "time", now())); }
            return ok();
        });
        s.on("DleteDynamic", q -> {
            JSONObject u = q.user();
            JSONObject d = s.get("dynamics", q.s("id"), "动态");
            if (d.getIntValue("userid") != u.getIntValue("id")) throw fail("只能删除自己的动态");
            s.t("dynamics").remove(d);
            s.t("comments").removeIf(c -> c.getIntValue("dynamicid") == d.getIntValue("id") && c.getString("kind").equals("dynamic"));
            s.t("dynamicLikes").removeIf(l -> l.getIntValue("dynamicid") == d.getIntValue("id"));
            return ok();
        });
        s.on("UpdateDTBackground", q -> {
            JSONObject u = q.user();
            if (q.files.isEmpty()) throw fail("请选择图片");
            u.put("bg", q.files.values().iterator().next());
            return ok("image", u.get("bg"));
        });
        // image parts imagelist1..9, or one mp4file part; city "-1" when no place was picked
        s.on("UserReleaseDynamic", q -> {
            JSONObject u = q.user();
            String content = text(q, "content");
            String mp4 = q.files.getOrDefault("mp4file", "");
            String images = q.files.entrySet().stream().filter(e -> e.getKey().startsWith("imagelist")).map(java.util.Map.Entry::getValue).collect(Collectors.joining(","));
            if (content.trim().isEmpty() && mp4.isEmpty() && images.isEmpty()) throw fail("发布内容不能为空");
            s.insert("dynamics", o("userid", u.getIntValue("id"), "content", content, "image", images, "url_mp4", mp4,
                    "city", q.s("city"), "key", q.s("key").equals("1") ? 1 : 0, "browse", 0, "time", now()));
            return ok();
        });
        // type 1 image, else a video opened in DynamicVideoActivity
        s.on("CollectionContent", q -> {
            JSONObject u = q.user();
            if (!q.has("content")) throw fail("收藏内容为空");
            String content = text(q, "content");
            if (s.mine("collections", "userid", u).stream().anyMatch(c -> c.getString("content").equals(content))) throw fail("已收藏");
            s.insert("collections", o("userid", u.getIntValue("id"), "type", q.i("type", 0), "name", q.s("name"), "content", content, "image", text(q, "image"), "time", now()));
            return ok();
        });
        s.on("CollectionContentAll", q -> {
            JSONObject u = q.user();
            return ok("result", q.page(sorted(s.mine("collections", "userid", u), newestFirst())).stream().map(c -> o("classid", c.get("id"), "id", c.get("id"),
                    "type", c.get("type"), "image", c.get("image"), "classname", c.getIntValue("type") == 1 ? "" : "com.dl.quatalor.activity.DynamicVideoActivity",
                    "name", c.get("name"), "label", c.get("name"), "time", c.get("time"), "content", c.get("content"))).collect(Collectors.toList()));
        });
        s.on("DeleteCollectionContent", q -> {
            JSONObject u = q.user();
            s.t("collections").removeIf(c -> c.getIntValue("userid") == u.getIntValue("id") && c.getString("id").equals(q.s("id")));
            return ok();
        });
    }

    static JSONObject feed(StubServer s, StubServer.Req q, JSONObject me, JSONObject head, List<JSONObject> l) {
        return ok("date", q.page(sorted(l, newestFirst())).stream().map(d -> row(s, q, d, me)).collect(Collectors.toList()),
                "my_name", head.get("name"), "my_image", url(q, head.getString("image")), "my_id", head.get("id"), "user_bg", head.getString("bg"));
    }

    static JSONObject row(StubServer s, StubServer.Req q, JSONObject d, JSONObject me) {
        JSONObject a = s.user(d.getIntValue("userid"));
        return o("id", d.get("id"), "user_id", a.get("id"), "user_name", a.get("name"), "user_image", url(q, a.getString("image")), "user_level", a.get("level"),
                "content", d.get("content"), "image", url(q, d.getString("image")), "url_mp4", url(q, d.getString("url_mp4")), "city", d.get("city"),
                "thumbs", s.where("dynamicLikes", l -> l.getIntValue("dynamicid") == d.getIntValue("id")).size(), "browse", d.get("browse"),
                "comment", s.where("comments", c -> c.getIntValue("dynamicid") == d.getIntValue("id") && c.getString("kind").equals("dynamic")).size(),
                "agree", like(s, me, d) == null ? 0 : 1, "time", d.get("time"));
    }

    /** The comments on a dynamic, or the replies to a merchant review (kind "shop"), oldest first. */
    static List<JSONObject> comments(StubServer s, StubServer.Req q, JSONObject d, String kind) {
        return s.where("comments", c -> c.getIntValue("dynamicid") == d.getIntValue("id") && c.getString("kind").equals(kind)).stream().map(c -> {
            JSONObject a = s.user(c.getIntValue("userid")), y = s.user(c.getIntValue("youid"));
            return o("id", String.valueOf(c.getIntValue("id")), "user_id", a.get("id"), "user_name", a.get("name"), "user_image", url(q, a.getString("image")),
                    "connent", c.get("comment"), "time", c.get("time"), "user_leve", String.valueOf(a.getIntValue("level")),
                    "you_userid", y == null ? -1 : y.get("id"), "you_name", y == null ? "" : y.get("name"));
        }).collect(Collectors.toList());
    }

    static JSONObject like(StubServer s, JSONObject u, JSONObject d) {
        for (JSONObject l : s.mine("dynamicLikes", "userid", u)) if (l.getIntValue("dynamicid") == d.getIntValue("id")) return l;
        return null;
    }

    /** Stored upload names ("," separated) as the full URLs the dynamics screens load as given; user_bg stays a name (joined onto URL_FILE). */
    static String url(StubServer.Req q, String names) {
        if (names == null || names.isEmpty()) return "";
        return java.util.Arrays.stream(names.split(",")).map(n -> n.startsWith("http") ? n : q.fileUrl(n)).collect(Collectors.joining(","));
    }

    /** Texts the app URL-encodes itself before Retrofit encodes them again. */
    static String text(StubServer.Req q, String k) {
        String v = q.s(k);
        return v.matches(".*%[0-9A-Fa-f]{2}.*") ? dec(v) : v;
    }
}

// Stand-in for the app's server (tests only): its data and what each endpoint does with it.
package cn.tellazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Seed data (standin/seed.json) plus everything written since start: likes, follows, collect
 * folders, chosen categories, new posts, reports. Callers hold the lock; one request at a time.
 * Each method returns the "data" payload in the shape of the entity the app parses it into.
 */
final class Store {

    /**
     * An answer with a code other than 200; the message is shown to the user by the app.
     */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final int NEWS_PAGE_SIZE = 10;
    private static final int MALL_PAGE_SIZE = 10;
    private static final int MESSAGE_PAGE_SIZE = 10;

    private final JsonObject seed;
    private final List<JsonObject> users;
    private final List<JsonObject> categories;
    private final List<JsonObject> posts;
    private final List<JsonObject> products;
    private final List<JsonObject> folders;
    private final List<JsonObject> complaints;
    /**
     * Comments on posts (post_uuid) and replies to comments (parent_uuid), oldest first.
     */
    private final List<JsonObject> comments;
    /**
     * user uuid -> uuids of the comments and replies that user likes.
     */
    private final Map<String, Set<String>> commentSupports = new HashMap<>();
    /**
     * user uuid -> uuids of the posts that user likes.
     */
    private final Map<String, Set<String>> supports = new HashMap<>();
    /**
     * user uuid -> uuids of the users that user follows.
     */
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private int nextId = 1;

    Store() {
        String name = "standin/seed.json";
        InputStream in = Store.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException(name + " is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
        users = objects("users");
        categories = objects("categories");
        posts = objects("posts");
        products = objects("products");
        folders = objects("collect_folders");
        complaints = objects("complaints");
        comments = objects("comments");
        long now = System.currentTimeMillis() / 1000;
        for (int k = 0; k < posts.size(); k++) {
            // seed posts were published an hour apart, the first one an hour ago
            if (!posts.get(k).has("create_time")) {
                posts.get(k).addProperty("create_time", now - 3600L * (k + 1));
            }
        }
        for (JsonObject s : objects("supports")) {
            set(supports, s.get("user_uuid").getAsString()).add(s.get("post_uuid").getAsString());
        }
        for (JsonObject c : objects("comment_supports")) {
            set(commentSupports, c.get("user_uuid").getAsString()).add(c.get("comment_uuid").getAsString());
        }
        for (JsonObject f : objects("follows")) {
            set(follows, f.get("user_uuid").getAsString()).add(f.get("follow_uuid").getAsString());
        }
        for (JsonObject c : objects("user_coupons")) {
            set(drawnCoupons, s(c, "user_uuid")).add(s(c, "coupon_uuid"));
        }
        addresses.addAll(objects("addresses"));
        cart.addAll(objects("cart"));
        chats.addAll(objects("chats"));
    }

    // ---- look-ups

    JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (JsonObject u : users) {
            if (u.has("access_token") && token.equals(u.get("access_token").getAsString())) {
                return u;
            }
        }
        return null;
    }

    private List<JsonObject> objects(String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray array = seed.getAsJsonArray(key);
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    private static JsonObject find(List<JsonObject> list, String uuid) {
        if (uuid == null) {
            return null;
        }
        for (JsonObject o : list) {
            if (uuid.equals(o.get("uuid").getAsString())) {
                return o;
            }
        }
        return null;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        int from = (Math.max(pageIndex, 1) - 1) * pageSize;
        if (pageSize <= 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject scalar(Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) {
            o.addProperty("scalar", (Number) value);
        } else {
            o.addProperty("scalar", String.valueOf(value));
        }
        return o;
    }

    private static JsonArray names(JsonArray words) {
        JsonArray a = new JsonArray();
        for (JsonElement w : words) {
            JsonObject o = new JsonObject();
            o.addProperty("name", w.getAsString());
            a.add(o);
        }
        return a;
    }

    // ---- start-up

    JsonElement bannerGuide(Req req) {
        List<JsonObject> guide = objects("guide");
        return wrap("list", array(page(guide, req.intOr("page_index", 1), req.intOr("page_size", 20))));
    }

    JsonElement qiniu(Req req) {
        JsonObject o = new JsonObject();
        o.addProperty("bucket_domain", seed.get("bucket_domain").getAsString());
        // Qiniu's upload token: access key, signature, policy (scope and deadline), as the SDK parses it.
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", s(seed, "qiniu_bucket"));
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        o.addProperty("token", s(seed, "qiniu_access_key") + ":" + sign(encoded) + ":" + encoded);
        return o;
    }

    // ---- Qiniu's upload API: files uploaded with a token from app/Qiniu, served under /static/

    /**
     * key -> the file's bytes.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * ctx -> the bytes of a block being uploaded in chunks.
     */
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>();

    byte[] file(String key) {
        return files.get(key);
    }

    /**
     * Form upload: keeps the file under key (its hash when no key is given); answers key and hash.
     */
    JsonObject upload(String token, String key, byte[] data) {
        checkUpToken(token);
        if (data == null) {
            throw new Fail(400, "file is empty");
        }
        String hash = etag(data);
        String name = key == null ? hash : key;
        files.put(name, data);
        JsonObject o = new JsonObject();
        o.addProperty("key", name);
        o.addProperty("hash", hash);
        return o;
    }

    /**
     * Chunked upload: a new block starting with chunk (mkblk), or chunk added to block ctx at offset
     * (bput); answers the block's ctx, the chunk's crc32 and the next offset.
     */
    JsonObject putChunk(String token, String ctx, long offset, byte[] chunk) {
        checkUpToken(token);
        ByteArrayOutputStream block;
        // A new block here takes any size and its ctx comes back unchanged after every chunk.
        // Qiniu differs: its mkblk reads the block size from the path, allows at most 4 MiB a
        // block, and answers a new ctx after each bput for the next call. This answer also leaves
        // out Qiniu's checksum, host and expired_at fields.
        if (ctx == null) {
            ctx = "ctx-" + nextId++;
            block = new ByteArrayOutputStream();
            blocks.put(ctx, block);
        } else {
            block = blocks.get(ctx);
            if (block == null || block.size() != offset) {
                throw new Fail(701, "block ctx or offset is wrong");
            }
        }
        block.write(chunk, 0, chunk.length);
        CRC32 crc = new CRC32();
        crc.update(chunk);
        JsonObject o = new JsonObject();
        o.addProperty("ctx", ctx);
        o.addProperty("crc32", crc.getValue());
        o.addProperty("offset", block.size());
        return o;
    }

    /**
     * Chunked upload's end (mkfile): the blocks named by ctxs, in order, make the file of size bytes.
     */
    JsonObject makeFile(String token, String key, long size, String ctxs) {
        checkUpToken(token);
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (String ctx : ctxs.split(",")) {
            ByteArrayOutputStream block = blocks.remove(ctx.trim());
            if (block == null) {
                throw new Fail(701, "unknown block ctx " + ctx);
            }
            whole.write(block.toByteArray(), 0, block.size());
        }
        if (whole.size() != size) {
            throw new Fail(400, "file size is wrong");
        }
        return upload(token, key, whole.toByteArray());
    }

    /**
     * A token from app/Qiniu whose deadline has not passed; else Qiniu's 401.
     */
    private void checkUpToken(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        // Only the access key, the signature and, below, the deadline are checked; the policy's
        // scope is never compared with the bucket or the key, unlike Qiniu, which refuses an
        // upload outside the token's scope.
        if (parts.length != 3 || !parts[0].equals(s(seed, "qiniu_access_key")) || !parts[1].equals(sign(parts[2]))) {
            throw new Fail(401, "bad token");
        }
        JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            throw new Fail(401, "expired token");
        }
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(s(seed, "qiniu_secret_key").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Qiniu's file hash: 0x16 and the SHA-1 of a file up to 4 MiB; else 0x96 and the SHA-1 of its
     * 4 MiB blocks' SHA-1s.
     */
    private static String etag(byte[] data) {
        int blockSize = 4 * 1024 * 1024;
        try {
            byte[] out = new byte[21];
            byte[] digest;
            if (data.length <= blockSize) {
                out[0] = 0x16;
                digest = MessageDigest.getInstance("SHA-1").digest(data);
            } else {
                out[0] = (byte) 0x96;
                MessageDigest whole = MessageDigest.getInstance("SHA-1");
                for (int at = 0; at < data.length; at += blockSize) {
                    MessageDigest block = MessageDigest.getInstance("SHA-1");
                    block.update(data, at, Math.min(blockSize, data.length - at));
                    whole.update(block.digest());
                }
                digest = whole.digest();
            }
            System.arraycopy(digest, 0, out, 1, 20);
            return base64(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    // ---- home feed

    /**
     * The user's chosen categories in seed order; without a user or a choice, the default ones.
     * Locked categories are always among them.
     */
    private List<JsonObject> chosenCategories(JsonObject user) {
        Set<String> chosen = new LinkedHashSet<>();
        if (user != null && user.has("categories")) {
            for (JsonElement e : user.getAsJsonArray("categories")) {
                chosen.add(e.getAsString());
            }
        } else {
            for (JsonObject c : categories) {
                if (i(c, "is_default") == 1) {
                    chosen.add(s(c, "uuid"));
                }
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : categories) {
            if (i(c, "is_lock") == 1 || chosen.contains(s(c, "uuid"))) {
                list.add(c);
            }
        }
        return list;
    }

    JsonElement categoryLists(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : chosenCategories(req.user)) {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", s(c, "uuid"));
            o.addProperty("name", s(c, "name"));
            list.add(o);
        }
        return wrap("data", array(list));
    }

    JsonElement categoryInfo(Req req) {
        List<JsonObject> chosen = chosenCategories(req.user);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : categories) {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", s(c, "uuid"));
            o.addProperty("name", s(c, "name"));
            o.addProperty("is_lock", i(c, "is_lock"));
            o.addProperty("is_exist", chosen.contains(c) ? 1 : 0);
            list.add(o);
        }
        return wrap("data", array(list));
    }

    JsonElement editCategory(Req req) {
        JsonObject user = req.requireUser();
        JsonArray wanted = req.array("category");
        if (wanted == null || wanted.size() == 0) {
            throw new Fail(400, "至少选择一个类别");
        }
        JsonArray chosen = new JsonArray();
        for (JsonElement e : wanted) {
            if (find(categories, e.getAsString()) == null) {
                throw new Fail(400, "类别不存在: " + e.getAsString());
            }
            chosen.add(e.getAsString());
        }
        user.add("categories", chosen);
        return scalar("保存成功");
    }

    private boolean collected(String userUuid, String otherUuid, int isProduct) {
        for (JsonObject f : folders) {
            if (s(f, "user_uuid").equals(userUuid) && i(f, "is_product") == isProduct
                    && f.getAsJsonArray("items").contains(new JsonPrimitive(otherUuid))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A post as the feed (HomeItemEntity) or, with search set, the search (InformationEntity)
     * shows it; the flags are those of the viewer.
     */
    private JsonObject postJson(JsonObject post, String viewer, boolean search) {
        JsonObject author = find(users, s(post, "user_uuid"));
        JsonObject category = find(categories, s(post, "category_uuid"));
        JsonObject o = new JsonObject();
        o.addProperty("uuid", s(post, "uuid"));
        o.addProperty("user_uuid", s(post, "user_uuid"));
        o.addProperty("type", i(post, "type"));
        o.addProperty("category_uuid", s(post, "category_uuid"));
        o.addProperty("category_name", category == null ? "" : s(category, "name"));
        o.addProperty("title", s(post, "title"));
        o.addProperty("content", s(post, "content"));
        o.addProperty("tag", i(post, "tag"));
        o.add("img_src", post.has("img_src") ? post.get("img_src") : new JsonArray());
        o.addProperty("video_src", s(post, "video_src"));
        o.addProperty("cover_img", s(post, "cover_img"));
        o.addProperty("width", i(post, "width"));
        o.addProperty("height", i(post, "height"));
        o.addProperty("support", i(post, "support"));
        o.addProperty("comment", i(post, "comment"));
        o.addProperty("reprint", i(post, "reprint"));
        o.addProperty("name", author == null ? "" : s(author, "name"));
        o.addProperty("avatar", author == null ? "" : s(author, "avatar"));
        o.addProperty("label", author == null ? "" : s(author, "designation_name"));
        o.addProperty("is_merchant", author == null ? 0 : i(author, "is_merchant"));
        boolean liked = viewer != null && set(supports, viewer).contains(s(post, "uuid"));
        boolean followed = viewer != null && set(follows, viewer).contains(s(post, "user_uuid"));
        boolean kept = viewer != null && collected(viewer, s(post, "uuid"), 0);
        o.addProperty("is_support", liked ? 1 : 0);
        o.addProperty(search ? "isfollow" : "is_follow", followed ? 1 : 0);
        o.addProperty(search ? "is_collect" : "is_collection", kept ? 1 : 0);
        return o;
    }

    /**
     * Newest first, NEWS_PAGE_SIZE a page unless page_size is given; category_uuid filters.
     */
    JsonElement newsList(Req req) {
        String category = req.str("category_uuid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : posts) {
            if (category == null || category.isEmpty() || category.equals(s(p, "category_uuid"))) {
                list.add(p);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : page(list, req.intOr("page_index", 1), req.intOr("page_size", NEWS_PAGE_SIZE))) {
            out.add(postJson(p, req.userUuid(), false));
        }
        return wrap("data", array(out));
    }

    /**
     * A new post of the user, put first in the feed; answers its uuid.
     */
    JsonElement releaseInformation(Req req) {
        JsonObject user = req.requireUser();
        int type = req.intOr("type", 0);
        if (type < 1 || type > 3) {
            throw new Fail(400, "内容类型错误");
        }
        String title = req.str("title");
        if (title == null || title.trim().isEmpty()) {
            throw new Fail(400, "请输入标题");
        }
        String category = req.str("category_uuid");
        if (category != null && !category.isEmpty() && find(categories, category) == null) {
            throw new Fail(400, "类别不存在: " + category);
        }
        JsonObject p = new JsonObject();
        p.addProperty("uuid", "p-new-" + nextId++);
        p.addProperty("user_uuid", s(user, "uuid"));
        p.addProperty("type", type);
        p.addProperty("category_uuid", category == null ? "" : category);
        p.addProperty("title", title);
        p.addProperty("content", req.str("content") == null ? "" : req.str("content"));
        p.addProperty("tag", req.intOr("tag", 1));
        JsonArray images = req.array("img_src");
        p.add("img_src", images == null ? new JsonArray() : images);
        p.addProperty("video_src", req.str("video_src") == null ? "" : req.str("video_src"));
        p.addProperty("cover_img", req.str("cover_img") == null ? "" : req.str("cover_img"));
        p.addProperty("width", req.intOr("width", 0));
        p.addProperty("height", req.intOr("height", 0));
        p.add("product_uuids", productUuids(req.str("product_uuid")));
        p.addProperty("support", 0);
        p.addProperty("comment", 0);
        p.addProperty("reprint", 0);
        p.addProperty("create_time", System.currentTimeMillis() / 1000);
        posts.add(0, p);
        return scalar(s(p, "uuid"));
    }

    /**
     * The user's own post, changed in place: each field sent replaces the stored one.
     */
    JsonElement updateInformation(Req req) {
        JsonObject user = req.requireUser();
        JsonObject p = find(posts, req.str("uuid"));
        if (p == null || !s(p, "user_uuid").equals(s(user, "uuid"))) {
            throw new Fail(404, "内容不存在");
        }
        String category = req.str("category_uuid");
        if (category != null && !category.isEmpty() && find(categories, category) == null) {
            throw new Fail(400, "类别不存在: " + category);
        }
        if (req.str("title") != null && req.str("title").trim().isEmpty()) {
            throw new Fail(400, "请输入标题");
        }
        if (req.str("product_uuid") != null) {
            p.add("product_uuids", productUuids(req.str("product_uuid")));
        }
        for (String key : new String[]{"title", "content", "category_uuid", "video_src", "cover_img"}) {
            if (req.str(key) != null) {
                p.addProperty(key, req.str(key));
            }
        }
        for (String key : new String[]{"tag", "width", "height"}) {
            if (req.str(key) != null) {
                p.addProperty(key, req.intOr(key, 0));
            }
        }
        if (req.array("img_src") != null) {
            p.add("img_src", req.array("img_src"));
        }
        return scalar(s(p, "uuid"));
    }

    /**
     * The known products among the comma-separated uuids a video form sends as product_uuid.
     */
    private JsonArray productUuids(String joined) {
        JsonArray uuids = new JsonArray();
        for (String uuid : joined == null ? new String[0] : joined.split(",")) {
            if (find(products, uuid.trim()) != null) {
                uuids.add(uuid.trim());
            }
        }
        return uuids;
    }

    /**
     * Products to link to a video: is_own "1" the platform's own, "0" the user's; keyword filters
     * the titles. MALL_PAGE_SIZE a page.
     */
    JsonElement relatedProduct(Req req) {
        boolean own = !"0".equals(req.str("is_own"));
        String mine = own ? null : s(req.requireUser(), "uuid");
        String keyword = req.str("keyword");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : products) {
            if (own ? i(p, "is_own") != 1 : !mine.equals(s(p, "seller_uuid"))) {
                continue;
            }
            if (keyword != null && !keyword.isEmpty() && !s(p, "title").contains(keyword)) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (String key : new String[]{"uuid", "title", "price"}) {
                o.addProperty(key, s(p, key));
            }
            o.addProperty("is_integral", i(p, "is_integral"));
            o.add("img_src", p.get("img_src"));
            list.add(o);
        }
        return wrap("data", array(page(list, req.intOr("page_index", 1), MALL_PAGE_SIZE)));
    }

    JsonElement complaintLists(Req req) {
        return wrap("data", array(complaints));
    }

    JsonElement userComplaint(Req req) {
        JsonObject user = req.requireUser();
        String uuid = req.str("uuid");
        if (find(posts, uuid) == null && find(products, uuid) == null) {
            throw new Fail(404, "内容不存在");
        }
        String reason = req.str("complaint_uuid");
        boolean known = false;
        for (JsonObject c : complaints) {
            known |= s(c, "complaint_uuid").equals(reason);
        }
        if (!known) {
            throw new Fail(400, "请先选择举报原因");
        }
        JsonObject r = new JsonObject();
        r.addProperty("user_uuid", s(user, "uuid"));
        r.addProperty("uuid", uuid);
        r.addProperty("complaint_uuid", reason);
        reports.add(r);
        return scalar("举报成功");
    }

    /**
     * type 1 likes a post, type 2 a comment or reply; either takes the like back when the user
     * already likes it.
     */
    JsonElement userSupport(Req req) {
        JsonObject user = req.requireUser();
        boolean comment = req.intOr("type", 1) == 2;
        JsonObject target = find(comment ? comments : posts, req.str("uuid"));
        if (target == null) {
            throw new Fail(404, comment ? "评论不存在" : "内容不存在");
        }
        Set<String> liked = set(comment ? commentSupports : supports, s(user, "uuid"));
        String uuid = s(target, "uuid");
        if (liked.remove(uuid)) {
            target.addProperty("support", Math.max(0, i(target, "support") - 1));
            return scalar("取消点赞");
        }
        liked.add(uuid);
        target.addProperty("support", i(target, "support") + 1);
        return scalar("点赞成功");
    }

    JsonElement relay(Req req) {
        String uuid = req.str("uuid");
        JsonObject post = find(posts, uuid);
        if (post != null) {
            post.addProperty("reprint", i(post, "reprint") + 1);
        } else if (find(products, uuid) == null) {
            throw new Fail(404, "内容不存在");
        }
        return scalar("转发成功");
    }

    JsonElement newsHotSearch(Req req) {
        List<JsonObject> words = new ArrayList<>();
        names(seed.getAsJsonArray("news_hot_search")).forEach(e -> words.add(e.getAsJsonObject()));
        return wrap("list", array(page(words, req.intOr("page_index", 1), req.intOr("page_size", 30))));
    }

    /**
     * Posts whose title, content, category or author name hold the keyword; on page 1 also the
     * users whose name holds it.
     */
    JsonElement newsSearch(Req req) {
        String keyword = req.str("keyword") == null ? "" : req.str("keyword").trim();
        int pageIndex = req.intOr("page_index", 1);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : posts) {
            JsonObject shown = postJson(p, req.userUuid(), true);
            if (s(shown, "title").contains(keyword) || s(shown, "content").contains(keyword)
                    || s(shown, "category_name").contains(keyword) || s(shown, "name").contains(keyword)) {
                hits.add(shown);
            }
        }
        List<JsonObject> people = new ArrayList<>();
        if (pageIndex <= 1 && !keyword.isEmpty()) {
            for (JsonObject u : users) {
                if (s(u, "name").contains(keyword)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("uuid", s(u, "uuid"));
                    o.addProperty("name", s(u, "name"));
                    o.addProperty("avatar", s(u, "avatar"));
                    o.addProperty("isfollow", req.user != null && set(follows, req.userUuid()).contains(s(u, "uuid")) ? 1 : 0);
                    people.add(o);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", array(page(hits, pageIndex, req.intOr("page_size", NEWS_PAGE_SIZE))));
        o.add("user", array(people));
        return o;
    }

    JsonElement isRed(Req req) {
        JsonObject user = req.requireUser();
        int unread = 0;
        for (JsonObject m : objects("dynamic_messages")) {
            if (s(m, "user_uuid").equals(s(user, "uuid")) && i(m, "is_read") == 0) {
                unread++;
            }
        }
        return scalar(unread > 0 ? 1 : 0);
    }

    // ---- a post's page: details, comments, replies

    /**
     * A post's details (NewsInfoEntity); uuid is the publisher's.
     */
    JsonElement newsInfo(Req req) {
        JsonObject post = post(req.str("uuid"));
        JsonObject o = postJson(post, req.userUuid(), false);
        o.addProperty("uuid", s(post, "user_uuid"));
        o.addProperty("create_time", s(post, "create_time"));
        JsonArray related = new JsonArray();
        if (post.has("product_uuids")) {
            for (JsonElement e : post.getAsJsonArray("product_uuids")) {
                JsonObject product = find(products, e.getAsString());
                JsonObject r = new JsonObject();
                r.addProperty("uuid", s(product, "uuid"));
                r.addProperty("title", s(product, "title"));
                r.addProperty("month_sales", i(product, "sales"));
                r.add("img_src", product.get("img_src"));
                related.add(r);
            }
        }
        o.add("relate_product", related);
        return o;
    }

    private JsonObject commentJson(JsonObject c, String viewer, String authorUuid) {
        JsonObject writer = find(users, s(c, "user_uuid"));
        JsonObject o = new JsonObject();
        o.addProperty("uuid", s(c, "uuid"));
        o.addProperty("user_uuid", s(c, "user_uuid"));
        o.addProperty("name", writer == null ? "" : s(writer, "name"));
        o.addProperty("avatar", writer == null ? "" : s(writer, "avatar"));
        o.addProperty("content", s(c, "content"));
        o.addProperty("create_time", s(c, "create_time"));
        o.addProperty("support", i(c, "support"));
        o.addProperty("is_support", viewer != null && set(commentSupports, viewer).contains(s(c, "uuid")) ? 1 : 0);
        o.addProperty("is_author", s(c, "user_uuid").equals(authorUuid) ? 1 : 0);
        o.add("img_src", c.has("img_src") ? c.get("img_src") : new JsonArray());
        return o;
    }

    private List<JsonObject> replies(String commentUuid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) {
            if (s(c, "parent_uuid").equals(commentUuid)) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * A post's comments, newest first, NEWS_PAGE_SIZE a page.
     */
    JsonElement newsCommentList(Req req) {
        JsonObject post = post(req.str("information_uuid"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) {
            if (s(c, "post_uuid").equals(s(post, "uuid")) && s(c, "parent_uuid").isEmpty()) {
                JsonObject o = commentJson(c, req.userUuid(), s(post, "user_uuid"));
                o.addProperty("reply_number", replies(s(c, "uuid")).size());
                list.add(0, o);
            }
        }
        return wrap("data", array(page(list, req.intOr("page_index", 1), NEWS_PAGE_SIZE)));
    }

    /**
     * The replies to one comment, oldest first, NEWS_PAGE_SIZE a page.
     */
    JsonElement newsCommentDetail(Req req) {
        JsonObject parent = find(comments, req.str("uuid"));
        if (parent == null) {
            throw new Fail(404, "评论不存在");
        }
        String author = s(find(posts, s(parent, "post_uuid")), "user_uuid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : replies(s(parent, "uuid"))) {
            list.add(commentJson(c, req.userUuid(), author));
        }
        return wrap("list", array(page(list, req.intOr("page_index", 1), NEWS_PAGE_SIZE)));
    }

    /**
     * type 1 comments on the post information_uuid; type 2 replies to the comment uuid. The
     * content and the picture keys (img_src) are kept as sent.
     */
    JsonElement informationComment(Req req) {
        JsonObject user = req.requireUser();
        JsonObject post = post(req.str("information_uuid"));
        String content = req.str("comment_content");
        if (content == null || content.trim().isEmpty()) {
            throw new Fail(400, "请输入评论内容");
        }
        JsonObject c = new JsonObject();
        c.addProperty("uuid", "cm-new-" + nextId++);
        c.addProperty("post_uuid", s(post, "uuid"));
        if (req.intOr("type", 1) == 2) {
            JsonObject parent = find(comments, req.str("uuid"));
            if (parent == null || !s(parent, "post_uuid").equals(s(post, "uuid"))) {
                throw new Fail(404, "评论不存在");
            }
            c.addProperty("parent_uuid", s(parent, "uuid"));
        }
        c.addProperty("user_uuid", s(user, "uuid"));
        c.addProperty("content", content);
        c.addProperty("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        c.addProperty("support", 0);
        JsonArray images = req.array("img_src");
        c.add("img_src", images == null ? new JsonArray() : images);
        comments.add(c);
        post.addProperty("comment", i(post, "comment") + 1);
        return scalar("评论成功");
    }

    // ---- collect folders

    JsonElement collectList(Req req) {
        JsonObject user = req.requireUser();
        int isProduct = req.intOr("is_product", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : folders) {
            if (s(f, "user_uuid").equals(s(user, "uuid")) && i(f, "is_product") == isProduct) {
                JsonObject o = new JsonObject();
                o.addProperty("uuid", s(f, "uuid"));
                o.addProperty("name", s(f, "name"));
                o.addProperty("type", i(f, "type"));
                o.addProperty("is_product", isProduct);
                o.addProperty("number", f.getAsJsonArray("items").size());
                o.addProperty("img_src", s(f, "img_src"));
                list.add(o);
            }
        }
        return wrap("data", array(list));
    }

    /**
     * status 1 puts other_uuid into the user's folder collector_uuid; status 0 takes it out of all
     * the user's folders of that kind (is_product 0 posts, 1 products).
     */
    JsonElement addCollect(Req req) {
        JsonObject user = req.requireUser();
        String userUuid = s(user, "uuid");
        int isProduct = req.intOr("is_product", 0);
        String other = req.str("other_uuid");
        JsonObject product = isProduct == 1 ? find(products, other) : null;
        if (isProduct == 1 ? product == null : find(posts, other) == null) {
            throw new Fail(404, "内容不存在");
        }
        boolean before = collected(userUuid, other, isProduct);
        JsonPrimitive item = new JsonPrimitive(other);
        if (req.intOr("status", 1) == 1) {
            JsonObject folder = find(folders, req.str("collector_uuid"));
            if (folder == null && isProduct == 1 && req.str("collector_uuid") == null) {
                // the product page collects without a folder
                folder = firstProductFolder(userUuid);
            }
            if (folder == null || !s(folder, "user_uuid").equals(userUuid) || i(folder, "is_product") != isProduct) {
                throw new Fail(400, "请选择要收藏的文件夹");
            }
            if (!folder.getAsJsonArray("items").contains(item)) {
                folder.getAsJsonArray("items").add(item);
            }
        } else {
            for (JsonObject f : folders) {
                if (s(f, "user_uuid").equals(userUuid) && i(f, "is_product") == isProduct) {
                    f.getAsJsonArray("items").remove(item);
                }
            }
        }
        boolean after = collected(userUuid, other, isProduct);
        if (product != null && before != after) {
            product.addProperty("collect_count", Math.max(0, i(product, "collect_count") + (after ? 1 : -1)));
        }
        return scalar(after ? "收藏成功" : "取消成功");
    }

    // ---- the user

    private JsonObject userInfoJson(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"uuid", "mobile", "name", "avatar", "sign", "designation_name",
                "rongcloud_account", "rongcloud_token", "invite_code"}) {
            o.addProperty(key, s(u, key));
        }
        for (String key : new String[]{"integral", "is_merchant", "wait_order", "send_order",
                "order_manage", "after_manage"}) {
            o.addProperty(key, i(u, key));
        }
        return o;
    }

    /**
     * user_info, and base: likes on the user's posts, followers, followed users.
     */
    JsonElement userInfo(Req req) {
        JsonObject user = req.requireUser();
        String uuid = s(user, "uuid");
        int support = 0;
        for (JsonObject p : posts) {
            if (s(p, "user_uuid").equals(uuid)) {
                support += i(p, "support");
            }
        }
        int fans = 0;
        for (Set<String> followed : follows.values()) {
            fans += followed.contains(uuid) ? 1 : 0;
        }
        JsonObject base = new JsonObject();
        base.addProperty("support", support);
        base.addProperty("fans", fans);
        base.addProperty("follow", set(follows, uuid).size());
        JsonObject o = new JsonObject();
        o.add("user_info", userInfoJson(user));
        o.add("base", base);
        return o;
    }

    JsonElement partnerUser(Req req) {
        return userInfoJson(req.requireUser());
    }

    /**
     * Chats {user_uuid, with_uuid}: the seed's and those the users start on a product.
     */
    private final List<JsonObject> chats = new ArrayList<>();

    JsonElement chatList(Req req) {
        JsonObject user = req.requireUser();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : chats) {
            JsonObject other = find(users, s(c, "with_uuid"));
            if (!s(c, "user_uuid").equals(s(user, "uuid")) || other == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("seller_uuid", s(other, "uuid"));
            o.addProperty("seller_name", s(other, "name"));
            o.addProperty("user_uuid", s(other, "uuid"));
            o.addProperty("user_name", s(other, "name"));
            o.addProperty("user_avatar", s(other, "avatar"));
            o.addProperty("user_rongcloud_account", s(other, "rongcloud_account"));
            list.add(o);
        }
        return wrap("list", array(list));
    }

    // ---- mall

    JsonElement banner(Req req) {
        return wrap("list", array(objects("banners")));
    }

    JsonElement entranceList(Req req) {
        return wrap("data", array(objects("entrances")));
    }

    /**
     * Filters: entrance_uuid, keyword (title or seller name), seller_uuid, category_uuid,
     * min_price/max_price. Order: price 1 ascending, 2 descending; else sales 1 or collect_count 1
     * most first; else seed order. page_index pages of MALL_PAGE_SIZE; page 1 carries the ad in extra.
     */
    JsonElement mallList(Req req) {
        String entrance = req.str("entrance_uuid");
        String keyword = req.str("keyword");
        String seller = req.str("seller_uuid");
        String category = req.str("category_uuid");
        Double min = req.doubleOr("min_price", null);
        Double max = req.doubleOr("max_price", null);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : products) {
            JsonObject owner = find(users, s(p, "seller_uuid"));
            String ownerName = owner == null ? "" : s(owner, "name");
            double price = Double.parseDouble(s(p, "price"));
            if (entrance != null && !entrance.isEmpty()
                    && !p.getAsJsonArray("entrance_uuid").contains(new JsonPrimitive(entrance))) {
                continue;
            }
            if (keyword != null && !keyword.isEmpty() && !s(p, "title").contains(keyword) && !ownerName.contains(keyword)) {
                continue;
            }
            if (seller != null && !seller.isEmpty() && !seller.equals(s(p, "seller_uuid"))) {
                continue;
            }
            if (category != null && !category.isEmpty() && !category.equals(s(p, "category_uuid"))) {
                continue;
            }
            if ((min != null && price < min) || (max != null && price > max)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("uuid", s(p, "uuid"));
            o.addProperty("title", s(p, "title"));
            o.addProperty("price", s(p, "price"));
            o.add("img_src", p.get("img_src"));
            o.addProperty("is_own", i(p, "is_own"));
            o.addProperty("is_integral", i(p, "is_integral"));
            o.addProperty("is_ad", 0);
            o.addProperty("seller_uuid", s(p, "seller_uuid"));
            o.addProperty("name", ownerName);
            o.addProperty("avatar", owner == null ? "" : s(owner, "avatar"));
            o.addProperty("category_uuid", s(p, "category_uuid"));
            o.addProperty("sales", i(p, "sales"));
            o.addProperty("collect_count", i(p, "collect_count"));
            list.add(o);
        }
        int price = req.intOr("price", 0);
        if (price == 1) {
            list.sort(Comparator.comparingDouble(o -> Double.parseDouble(s(o, "price"))));
        } else if (price == 2) {
            list.sort(Comparator.comparingDouble((JsonObject o) -> Double.parseDouble(s(o, "price"))).reversed());
        } else if (req.intOr("sales", 0) == 1) {
            list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "sales")).reversed());
        } else if (req.intOr("collect_count", 0) == 1) {
            list.sort(Comparator.comparingInt((JsonObject o) -> i(o, "collect_count")).reversed());
        }
        int pageIndex = req.intOr("page_index", 1);
        JsonObject o = new JsonObject();
        o.add("list", array(page(list, pageIndex, req.intOr("page_size", MALL_PAGE_SIZE))));
        if (pageIndex <= 1 && seed.has("product_ad")) {
            o.add("extra", seed.get("product_ad"));
        }
        return o;
    }

    JsonElement mallHotSearch(Req req) {
        List<JsonObject> words = new ArrayList<>();
        names(seed.getAsJsonArray("mall_hot_search")).forEach(e -> words.add(e.getAsJsonObject()));
        return wrap("list", array(page(words, req.intOr("page_index", 1), req.intOr("page_size", 20))));
    }

    JsonElement productCategories(Req req) {
        List<JsonObject> list = objects("product_categories");
        return wrap("list", array(page(list, req.intOr("page_index", 1), req.intOr("page_size", 30))));
    }

    // ---- messages

    /**
     * The user's system messages, newest first as seeded, MESSAGE_PAGE_SIZE a page.
     */
    JsonElement systemMessage(Req req) {
        JsonObject user = req.requireUser();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : objects("system_messages")) {
            if (s(m, "user_uuid").equals(s(user, "uuid"))) {
                list.add(m);
            }
        }
        return wrap("list", array(page(list, req.intOr("page_index", 1), MESSAGE_PAGE_SIZE)));
    }

    /**
     * The user's interaction messages: uuid, name and avatar are those of the user who acted;
     * is_follow says whether the viewer follows that user now.
     */
    JsonElement dynamicMessage(Req req) {
        JsonObject user = req.requireUser();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : objects("dynamic_messages")) {
            JsonObject from = find(users, s(m, "from_uuid"));
            if (!s(m, "user_uuid").equals(s(user, "uuid")) || from == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("uuid", s(from, "uuid"));
            o.addProperty("name", s(from, "name"));
            o.addProperty("avatar", s(from, "avatar"));
            o.addProperty("content", s(m, "content"));
            o.addProperty("create_time", s(m, "create_time"));
            o.addProperty("m_type", i(m, "m_type"));
            o.addProperty("i_type", i(m, "i_type"));
            o.addProperty("other_uuid", s(m, "other_uuid"));
            o.addProperty("is_follow", set(follows, s(user, "uuid")).contains(s(from, "uuid")) ? 1 : 0);
            list.add(o);
        }
        return wrap("data", array(page(list, req.intOr("page_index", 1), MESSAGE_PAGE_SIZE)));
    }

    // ---- personal centre pages

    JsonElement privacyPolicy(Req req) {
        JsonObject o = new JsonObject();
        o.add("content", seed.get("privacy_policy"));
        return o;
    }

    /**
     * The setting under key: {"key", "value"}; an unknown key is a 404 answer.
     */
    JsonElement config(Req req) {
        String key = req.str("key");
        JsonElement value = key == null ? null : seed.getAsJsonObject("config").get(key);
        if (value == null) {
            throw new Fail(404, "配置不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.add("value", value);
        return o;
    }

    JsonElement helpCenter(Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : objects("help_center")) {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", s(q, "uuid"));
            o.addProperty("question", s(q, "question"));
            list.add(o);
        }
        return wrap("list", array(list));
    }

    JsonElement helpCenterDetail(Req req) {
        JsonObject q = find(objects("help_center"), req.str("uuid"));
        if (q == null) {
            throw new Fail(404, "问题不存在");
        }
        return q;
    }

    // ---- personal centre: about, feedback, collections, history, my posts

    private final List<JsonObject> feedbacks = new ArrayList<>();
    /**
     * The users' browsing history, read from the seed on first use; each entry's hours_ago dates
     * it back from the moment it is listed.
     */
    private List<JsonObject> history;

    private List<JsonObject> history() {
        if (history == null) {
            history = objects("history");
        }
        return history;
    }

    /**
     * A post as the lists of the personal centre show it: the feed's fields, with is_collect.
     */
    private JsonObject listedPost(JsonObject post, String viewer) {
        JsonObject o = postJson(post, viewer, false);
        o.addProperty("is_collect", i(o, "is_collection"));
        return o;
    }

    private JsonObject ownFolder(String userUuid, String uuid) {
        JsonObject folder = find(folders, uuid);
        if (folder == null || !s(folder, "user_uuid").equals(userUuid)) {
            throw new Fail(404, "收藏夹不存在");
        }
        return folder;
    }

    JsonElement aboutUs(Req req) {
        return seed.get("about_us");
    }

    JsonElement feedback(Req req) {
        JsonObject user = req.requireUser();
        String content = req.str("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Fail(400, "请填写内容");
        }
        JsonObject f = new JsonObject();
        f.addProperty("user_uuid", s(user, "uuid"));
        f.addProperty("content", content);
        JsonArray images = req.array("img_src");
        f.add("img_src", images == null ? new JsonArray() : images);
        feedbacks.add(f);
        return scalar("提交成功");
    }

    /**
     * is_product 1: the products in the user's product folders; 0: the folder collector_uuid
     * (name, content, img_src, type) with its posts in data. NEWS_PAGE_SIZE a page.
     */
    JsonElement collectionDetail(Req req) {
        String userUuid = s(req.requireUser(), "uuid");
        int pageIndex = req.intOr("page_index", 1);
        List<JsonObject> list = new ArrayList<>();
        if (req.intOr("is_product", 0) == 1) {
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject f : folders) {
                if (s(f, "user_uuid").equals(userUuid) && i(f, "is_product") == 1) {
                    f.getAsJsonArray("items").forEach(e -> seen.add(e.getAsString()));
                }
            }
            for (String uuid : seen) {
                JsonObject p = find(products, uuid);
                if (p != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("uuid", uuid);
                    o.addProperty("title", s(p, "title"));
                    o.add("img_src", p.get("img_src"));
                    o.addProperty("original_price", s(p, "price"));
                    o.addProperty("sales", i(p, "sales"));
                    o.addProperty("collect_count", i(p, "collect_count"));
                    list.add(o);
                }
            }
            return wrap("data", array(page(list, pageIndex, NEWS_PAGE_SIZE)));
        }
        JsonObject folder = ownFolder(userUuid, req.str("collector_uuid"));
        for (JsonElement e : folder.getAsJsonArray("items")) {
            JsonObject p = find(posts, e.getAsString());
            if (p != null) {
                list.add(listedPost(p, userUuid));
            }
        }
        JsonObject o = new JsonObject();
        for (String key : new String[]{"name", "content", "img_src"}) {
            o.addProperty(key, s(folder, key));
        }
        o.addProperty("type", i(folder, "type"));
        o.add("data", array(page(list, pageIndex, NEWS_PAGE_SIZE)));
        return o;
    }

    /**
     * is_product 0 removes the user's folders collector_uuid; 1 takes the products product_uuid
     * out of the user's product folders.
     */
    JsonElement deleteCollectList(Req req) {
        String userUuid = s(req.requireUser(), "uuid");
        boolean product = req.intOr("is_product", 0) == 1;
        JsonArray uuids = req.array(product ? "product_uuid" : "collector_uuid");
        for (JsonElement e : uuids == null ? new JsonArray() : uuids) {
            if (!product) {
                folders.remove(ownFolder(userUuid, e.getAsString()));
                continue;
            }
            boolean removed = false;
            for (JsonObject f : folders) {
                if (s(f, "user_uuid").equals(userUuid) && i(f, "is_product") == 1) {
                    removed |= f.getAsJsonArray("items").remove(e);
                }
            }
            JsonObject p = find(products, e.getAsString());
            if (removed && p != null) {
                p.addProperty("collect_count", Math.max(0, i(p, "collect_count") - 1));
            }
        }
        return scalar("删除成功");
    }

    /**
     * Creates a content folder, or with uuid changes the user's folder; type 1 public, 0 not. An
     * absent img_src keeps the old cover. Answers the folder's uuid.
     */
    JsonElement addCollectFile(Req req) {
        JsonObject user = req.requireUser();
        String name = req.str("name");
        if (name == null || name.trim().isEmpty()) {
            throw new Fail(400, "请填写收藏夹名称");
        }
        JsonObject folder;
        if (req.str("uuid") != null) {
            folder = ownFolder(s(user, "uuid"), req.str("uuid"));
        } else {
            folder = new JsonObject();
            folder.addProperty("uuid", "cf-new-" + nextId++);
            folder.addProperty("user_uuid", s(user, "uuid"));
            folder.addProperty("is_product", 0);
            folder.addProperty("img_src", "");
            folder.add("items", new JsonArray());
            folders.add(folder);
        }
        folder.addProperty("name", name.trim());
        folder.addProperty("content", req.str("content") == null ? "" : req.str("content"));
        folder.addProperty("type", req.intOr("type", 1));
        if (req.str("img_src") != null) {
            folder.addProperty("img_src", req.str("img_src"));
        }
        return scalar(s(folder, "uuid"));
    }

    /**
     * With history_uuid, removes those entries of the user's history; otherwise lists it, newest
     * first, NEWS_PAGE_SIZE a page, each post with its history_uuid and create_time.
     */
    JsonElement historyBrower(Req req) {
        String userUuid = s(req.requireUser(), "uuid");
        JsonArray remove = req.array("history_uuid");
        if (remove != null) {
            history().removeIf(h -> s(h, "user_uuid").equals(userUuid) && remove.contains(h.get("uuid")));
            return scalar("删除成功");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject h : history()) {
            if (s(h, "user_uuid").equals(userUuid) && find(posts, s(h, "post_uuid")) != null) {
                mine.add(h);
            }
        }
        mine.sort(Comparator.comparingDouble(h -> h.get("hours_ago").getAsDouble()));
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject h : page(mine, req.intOr("page_index", 1), NEWS_PAGE_SIZE)) {
            JsonObject o = listedPost(find(posts, s(h, "post_uuid")), userUuid);
            o.addProperty("history_uuid", s(h, "uuid"));
            long at = System.currentTimeMillis() - (long) (h.get("hours_ago").getAsDouble() * 3600_000L);
            o.addProperty("create_time", format.format(new java.util.Date(at)));
            list.add(o);
        }
        return wrap("data", array(list));
    }

    JsonElement myPublish(Req req) {
        String userUuid = s(req.requireUser(), "uuid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : posts) {
            if (s(p, "user_uuid").equals(userUuid)) {
                list.add(listedPost(p, userUuid));
            }
        }
        return wrap("data", array(page(list, req.intOr("page_index", 1), NEWS_PAGE_SIZE)));
    }

    /**
     * Deletes the user's own posts information_uuid.
     */
    JsonElement deletePublish(Req req) {
        String userUuid = s(req.requireUser(), "uuid");
        JsonArray uuids = req.array("information_uuid");
        for (JsonElement e : uuids == null ? new JsonArray() : uuids) {
            JsonObject p = find(posts, e.getAsString());
            if (p == null || !s(p, "user_uuid").equals(userUuid)) {
                throw new Fail(404, "内容不存在");
            }
            posts.remove(p);
        }
        return scalar("删除成功");
    }

    // ---- mall: product page, cart, coupons, reviews

    /**
     * user uuid -> uuids of the coupons the user has drawn.
     */
    private final Map<String, Set<String>> drawnCoupons = new HashMap<>();
    /**
     * user uuid -> uuids of the reviews the user gave a thumbs-up.
     */
    private final Map<String, Set<String>> thumbs = new HashMap<>();
    /**
     * Cart lines {uuid, user_uuid, product_uuid, standard_uuid, count}, oldest first.
     */
    private final List<JsonObject> cart = new ArrayList<>();

    private JsonObject post(String uuid) {
        JsonObject p = find(posts, uuid);
        if (p == null) {
            throw new Fail(404, "内容不存在");
        }
        return p;
    }

    private JsonObject product(String uuid) {
        JsonObject p = find(products, uuid);
        if (p == null) {
            throw new Fail(404, "商品不存在");
        }
        return p;
    }

    /**
     * The product's page data (seed product_details); empty when the seed has none.
     */
    private JsonObject details(String productUuid) {
        JsonObject d = find(objects("product_details"), productUuid);
        return d == null ? new JsonObject() : d;
    }

    private List<JsonObject> ofProduct(String key, String productUuid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : objects(key)) {
            if (s(o, "product_uuid").equals(productUuid)) {
                list.add(o);
            }
        }
        return list;
    }

    private JsonObject reviewJson(JsonObject c) {
        JsonObject author = find(users, s(c, "user_uuid"));
        JsonObject o = new JsonObject();
        o.addProperty("uuid", s(c, "uuid"));
        o.addProperty("user_name", author == null ? "" : s(author, "name"));
        o.addProperty("user_avatar", author == null ? "" : s(author, "avatar"));
        o.addProperty("create_time", s(c, "create_time"));
        o.addProperty("content", s(c, "content"));
        o.addProperty("thumbs_up", i(c, "thumbs_up"));
        o.add("img_src_list", c.get("img_src_list"));
        return o;
    }

    /**
     * Product, seller's store card, specs, coupon names, review count with the newest review;
     * is_collect is the viewer's ("0" without a user).
     */
    JsonElement shopDetails(Req req) {
        JsonObject p = product(req.str("uuid"));
        String uuid = s(p, "uuid");
        JsonObject d = details(uuid);
        JsonObject seller = find(users, s(p, "seller_uuid"));
        List<JsonObject> coupons = ofProduct("coupons", uuid);
        List<JsonObject> reviews = ofProduct("product_comments", uuid);
        JsonObject o = new JsonObject();
        o.addProperty("uuid", uuid);
        o.addProperty("title", s(p, "title"));
        o.addProperty("price", s(p, "price"));
        o.addProperty("original_price", d.has("original_price") ? s(d, "original_price") : s(p, "price"));
        o.addProperty("sales", i(p, "sales"));
        o.addProperty("collect_count", i(p, "collect_count"));
        o.addProperty("is_collect", req.user != null && collected(req.userUuid(), uuid, 1) ? "1" : "0");
        o.addProperty("is_integral", i(p, "is_integral"));
        o.add("integral", d.get("integral"));
        o.addProperty("is_coupon", coupons.isEmpty() ? 0 : 1);
        JsonArray names = new JsonArray();
        for (JsonObject c : coupons) {
            names.add(wrap("name", c.get("name")));
        }
        o.add("coupon", names);
        o.addProperty("freight", d.has("freight") ? s(d, "freight") : "0.00");
        JsonObject comment = reviews.isEmpty() ? new JsonObject() : reviewJson(reviews.get(0));
        comment.addProperty("count", reviews.size());
        o.add("comment", comment);
        o.addProperty("user_uuid", s(p, "seller_uuid"));
        o.addProperty("user_name", seller == null ? "" : s(seller, "name"));
        o.addProperty("user_avatar", seller == null ? "" : s(seller, "avatar"));
        for (String key : new String[]{"describe", "logistics", "service"}) {
            o.addProperty(key, s(d, key));
        }
        o.add("img_src", p.get("img_src"));
        o.add("detail_img_src", d.has("detail_img_src") ? d.get("detail_img_src") : new JsonArray());
        o.add("standard", d.has("standard") ? d.get("standard") : new JsonArray());
        return o;
    }

    /**
     * The product's coupons; is_use 1 for those the user has drawn.
     */
    JsonElement receiveCoupon(Req req) {
        String uuid = s(product(req.str("product_uuid")), "uuid");
        Set<String> drawn = req.user == null ? new LinkedHashSet<>() : set(drawnCoupons, req.userUuid());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : ofProduct("coupons", uuid)) {
            JsonObject o = c.deepCopy();
            o.remove("product_uuid");
            o.addProperty("is_use", drawn.contains(s(c, "uuid")) ? 1 : 0);
            list.add(o);
        }
        return wrap("list", array(list));
    }

    JsonElement drawCoupon(Req req) {
        JsonObject user = req.requireUser();
        JsonObject coupon = find(objects("coupons"), req.str("coupon_uuid"));
        if (coupon == null) {
            throw new Fail(404, "优惠券不存在");
        }
        if (!set(drawnCoupons, s(user, "uuid")).add(s(coupon, "uuid"))) {
            throw new Fail(400, "已领取过该优惠券");
        }
        return scalar("领取成功");
    }

    /**
     * Adds count of one spec of a product; the same spec again adds to its line.
     */
    JsonElement addCart(Req req) {
        JsonObject user = req.requireUser();
        String uuid = s(product(req.str("product_uuid")), "uuid");
        String standard = req.str("standard_uuid");
        JsonObject d = details(uuid);
        boolean known = false;
        for (JsonElement e : d.has("standard") ? d.getAsJsonArray("standard") : new JsonArray()) {
            known |= s(e.getAsJsonObject(), "uuid").equals(standard);
        }
        if (!known) {
            throw new Fail(400, "请先选择商品规格");
        }
        int count = req.intOr("count", 0);
        if (count < 1) {
            throw new Fail(400, "商品数量错误");
        }
        for (JsonObject line : cart) {
            if (s(line, "user_uuid").equals(s(user, "uuid")) && s(line, "product_uuid").equals(uuid)
                    && s(line, "standard_uuid").equals(standard)) {
                line.addProperty("count", i(line, "count") + count);
                return scalar("加入成功");
            }
        }
        JsonObject line = new JsonObject();
        line.addProperty("uuid", "cart-" + nextId++);
        line.addProperty("user_uuid", s(user, "uuid"));
        line.addProperty("product_uuid", uuid);
        line.addProperty("standard_uuid", standard);
        line.addProperty("count", count);
        cart.add(line);
        return scalar("加入成功");
    }

    /**
     * The user's cart lines grouped by seller, in the order the sellers first appear; a guest's
     * cart is empty.
     */
    JsonElement cartList(Req req) {
        Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
        for (JsonObject line : cart) {
            if (!s(line, "user_uuid").equals(req.userUuid())) {
                continue;
            }
            JsonObject p = find(products, s(line, "product_uuid"));
            JsonObject spec = null;
            for (JsonElement e : details(s(p, "uuid")).getAsJsonArray("standard")) {
                spec = s(e.getAsJsonObject(), "uuid").equals(s(line, "standard_uuid")) ? e.getAsJsonObject() : spec;
            }
            JsonObject group = groups.computeIfAbsent(s(p, "seller_uuid"), seller -> {
                JsonObject g = new JsonObject();
                JsonObject owner = find(users, seller);
                g.addProperty("seller_uuid", seller);
                g.addProperty("seller", owner == null ? "" : s(owner, "name"));
                g.add("product", new JsonArray());
                return g;
            });
            JsonObject o = new JsonObject();
            o.addProperty("cart_uuid", s(line, "uuid"));
            o.addProperty("product_uuid", s(p, "uuid"));
            o.addProperty("title", s(p, "title"));
            o.addProperty("standard_uuid", s(spec, "uuid"));
            o.addProperty("standard_name", s(spec, "name"));
            o.addProperty("price", s(spec, "price"));
            o.addProperty("count", i(line, "count"));
            o.add("product_img_src", p.get("img_src"));
            group.getAsJsonArray("product").add(o);
        }
        return wrap("list", array(new ArrayList<>(groups.values())));
    }

    /**
     * The seller's chat account for a product (query product_uuid, seller_uuid).
     */
    JsonElement productChat(Req req) {
        JsonObject user = req.requireUser();
        JsonObject p = product(req.str("product_uuid"));
        JsonObject seller = find(users, s(p, "seller_uuid"));
        if (seller == null || !s(seller, "uuid").equals(req.str("seller_uuid"))) {
            throw new Fail(400, "商家不存在");
        }
        JsonObject chat = new JsonObject();
        chat.addProperty("user_uuid", s(user, "uuid"));
        chat.addProperty("with_uuid", s(seller, "uuid"));
        if (!chats.contains(chat)) {
            chats.add(chat);
        }
        JsonObject o = new JsonObject();
        o.addProperty("uuid", s(user, "uuid") + "-" + s(seller, "uuid"));
        o.addProperty("is_chat", 1);
        o.addProperty("user_uuid", s(user, "uuid"));
        o.addProperty("seller_uuid", s(seller, "uuid"));
        o.addProperty("product_uuid", s(p, "uuid"));
        o.addProperty("seller_name", s(seller, "name"));
        o.addProperty("seller_avatar", s(seller, "avatar"));
        o.addProperty("rongcloud_account", s(seller, "rongcloud_account"));
        return o;
    }

    /**
     * A product's reviews, newest first; thumbs_up is the number of thumbs-ups.
     */
    JsonElement commentList(Req req) {
        String uuid = s(product(req.str("product_uuid")), "uuid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : page(ofProduct("product_comments", uuid), req.intOr("page_index", 1), req.intOr("page_size", 10))) {
            list.add(reviewJson(c));
        }
        return wrap("list", array(list));
    }

    /**
     * Gives a thumbs-up to a review, or takes it back when the user already gave one.
     */
    JsonElement thumbsUp(Req req) {
        JsonObject user = req.requireUser();
        JsonObject review = find(objects("product_comments"), req.str("order_message_uuid"));
        if (review == null) {
            throw new Fail(404, "评价不存在");
        }
        boolean given = set(thumbs, s(user, "uuid")).add(s(review, "uuid"));
        if (!given) {
            set(thumbs, s(user, "uuid")).remove(s(review, "uuid"));
        }
        review.addProperty("thumbs_up", Math.max(0, i(review, "thumbs_up") + (given ? 1 : -1)));
        return scalar(given ? "点赞成功" : "取消点赞");
    }

    /**
     * The user's first product folder, where the product page's collect goes.
     */
    private JsonObject firstProductFolder(String userUuid) {
        for (JsonObject f : folders) {
            if (s(f, "user_uuid").equals(userUuid) && i(f, "is_product") == 1) {
                return f;
            }
        }
        return null;
    }

    // ---- publishers and follows

    private JsonObject requireUserByUuid(String uuid) {
        JsonObject u = find(users, uuid);
        if (u == null) {
            throw new Fail(404, "用户不存在");
        }
        return u;
    }

    private int fansOf(String uuid) {
        int fans = 0;
        for (Set<String> followed : follows.values()) {
            fans += followed.contains(uuid) ? 1 : 0;
        }
        return fans;
    }

    /**
     * A publisher's page: the publisher (with the viewer's follow flag) and, by type, a page of
     * their posts (1, as the feed shows them) or of their products (2).
     */
    JsonElement personCenter(Req req) {
        JsonObject u = requireUserByUuid(req.str("user_uuid"));
        String uuid = s(u, "uuid");
        String viewer = req.userUuid();
        JsonObject user = new JsonObject();
        for (String key : new String[]{"uuid", "name", "avatar", "sign"}) {
            user.addProperty(key, s(u, key));
        }
        user.addProperty("fans", fansOf(uuid));
        user.addProperty("follow", set(follows, uuid).size());
        user.addProperty("is_follow", viewer != null && set(follows, viewer).contains(uuid) ? 1 : 0);
        JsonObject o = new JsonObject();
        o.add("user", user);
        int pageIndex = req.intOr("page_index", 1);
        int type = req.intOr("type", 1);
        if (type == 1) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : posts) {
                if (s(p, "user_uuid").equals(uuid)) {
                    list.add(postJson(p, viewer, false));
                }
            }
            o.add("information", array(page(list, pageIndex, NEWS_PAGE_SIZE)));
        } else if (type == 2) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : products) {
                if (s(p, "seller_uuid").equals(uuid)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("uuid", s(p, "uuid"));
                    item.addProperty("title", s(p, "title"));
                    item.add("img_src", p.get("img_src"));
                    item.addProperty("month_sales", i(p, "sales"));
                    item.addProperty("collection", i(p, "collect_count"));
                    item.addProperty("is_integral", i(p, "is_integral"));
                    list.add(item);
                }
            }
            o.add("product", array(page(list, pageIndex, MALL_PAGE_SIZE)));
        } else {
            throw new Fail(400, "类型错误");
        }
        return o;
    }

    /**
     * type 1: the users who follow user_uuid; type 2: the users user_uuid follows. follow is the
     * viewer's: 0 not followed, 1 followed, 2 followed both ways.
     */
    JsonElement fansLists(Req req) {
        String uuid = s(requireUserByUuid(req.str("user_uuid")), "uuid");
        int type = req.intOr("type", 1);
        List<String> uuids = new ArrayList<>();
        if (type == 1) {
            for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
                if (e.getValue().contains(uuid)) {
                    uuids.add(e.getKey());
                }
            }
        } else if (type == 2) {
            uuids.addAll(set(follows, uuid));
        } else {
            throw new Fail(400, "类型错误");
        }
        String viewer = req.userUuid();
        List<JsonObject> list = new ArrayList<>();
        for (String other : uuids) {
            JsonObject u = find(users, other);
            if (u == null) {
                continue;
            }
            boolean mine = viewer != null && set(follows, viewer).contains(other);
            boolean theirs = viewer != null && set(follows, other).contains(viewer);
            JsonObject o = new JsonObject();
            for (String key : new String[]{"uuid", "name", "avatar", "sign"}) {
                o.addProperty(key, s(u, key));
            }
            o.addProperty("follow", mine ? (theirs ? 2 : 1) : 0);
            list.add(o);
        }
        return wrap("data", array(page(list, req.intOr("page_index", 1), req.intOr("page_size", 20))));
    }

    /**
     * Follows uuid, or unfollows when the user already follows them.
     */
    JsonElement addFollow(Req req) {
        JsonObject user = req.requireUser();
        String other = s(requireUserByUuid(req.str("uuid")), "uuid");
        if (other.equals(s(user, "uuid"))) {
            throw new Fail(400, "不能关注自己");
        }
        Set<String> followed = set(follows, s(user, "uuid"));
        if (followed.remove(other)) {
            return scalar("取消关注");
        }
        followed.add(other);
        return scalar("关注成功");
    }

    // ---- login and account

    /**
     * "mobile sms_type" -> the last code sent; a code stays valid until an action uses it.
     */
    private final Map<String, String> smsCodes = new HashMap<>();
    /**
     * oauth_uuid -> {oauth_type, openid} of a third-party sign-in no user is bound to yet.
     */
    private final Map<String, JsonObject> pendingOauths = new HashMap<>();
    private final java.util.Random random = new java.util.Random();
    private boolean accountsLoaded;

    /**
     * Seed passwords and bound third-party accounts ("accounts"), put on the users at first use.
     */
    private void loadAccounts() {
        if (accountsLoaded) {
            return;
        }
        accountsLoaded = true;
        for (JsonObject a : objects("accounts")) {
            JsonObject u = find(users, s(a, "user_uuid"));
            u.add("password", a.get("password"));
            u.add("oauths", a.get("oauths").deepCopy());
        }
    }

    private JsonObject userByMobile(String mobile) {
        loadAccounts();
        for (JsonObject u : users) {
            if (mobile != null && mobile.equals(s(u, "mobile"))) {
                return u;
            }
        }
        return null;
    }

    /**
     * The answer of a login or sign-up: the user's token and info.
     */
    private JsonObject signedIn(JsonObject u) {
        JsonObject token = new JsonObject();
        token.addProperty("access_token", s(u, "access_token"));
        JsonObject info = new JsonObject();
        info.add("token", token);
        info.add("user_info", userInfoJson(u));
        return wrap("info", info);
    }

    String smsCode(String mobile, String smsType) {
        return smsCodes.get(mobile + " " + smsType);
    }

    private void useCode(String mobile, String smsType, String code) {
        String sent = smsCode(mobile, smsType);
        if (sent == null || !sent.equals(code)) {
            throw new Fail(400, "验证码错误");
        }
    }

    private static String required(Req req, String key, String message) {
        String v = req.str(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(400, message);
        }
        return v;
    }

    /**
     * register: the number must be new; getback and unbinding: it must belong to a user.
     */
    JsonElement sendCode(Req req) {
        String mobile = required(req, "mobile", "手机号码不能为空");
        String type = required(req, "sms_type", "短信类型不能为空");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(400, "手机号码格式不正确");
        }
        boolean known = userByMobile(mobile) != null;
        if (type.equals("register") && known) {
            throw new Fail(400, "该手机号已注册");
        }
        if ((type.equals("getback") || type.equals("unbinding")) && !known) {
            throw new Fail(400, "该手机号未注册");
        }
        smsCodes.put(mobile + " " + type, String.format("%06d", random.nextInt(1000000)));
        return scalar(true);
    }

    JsonElement checkCode(Req req) {
        String sent = smsCode(req.str("mobile"), req.str("sms_type"));
        if (sent == null || !sent.equals(req.str("code"))) {
            throw new Fail(400, "验证码错误");
        }
        return scalar(true);
    }

    JsonElement checkInviteCode(Req req) {
        loadAccounts();
        String code = required(req, "invite_code", "邀请码不能为空");
        for (JsonObject u : users) {
            if (code.equals(s(u, "invite_code"))) {
                return scalar(true);
            }
        }
        throw new Fail(400, "邀请码不存在");
    }

    /**
     * A new user from a checked code; with oauth_uuid the pending third-party account is bound to it.
     */
    JsonElement userRegister(Req req) {
        String mobile = required(req, "mobile", "手机号码不能为空");
        String password = required(req, "password", "密码不能为空");
        String type = req.str("sms_type") == null ? "register" : req.str("sms_type");
        if (userByMobile(mobile) != null) {
            throw new Fail(400, "该手机号已注册");
        }
        useCode(mobile, type, req.str("code"));
        String invite = req.str("invite_code");
        if (invite != null) {
            checkInviteCode(req);
        }
        String oauthUuid = req.str("oauth_uuid");
        JsonObject oauth = oauthUuid == null ? null : pendingOauths.remove(oauthUuid);
        if (oauthUuid != null && oauth == null) {
            throw new Fail(400, "授权已失效，请重新授权");
        }
        smsCodes.remove(mobile + " " + type);
        int n = users.size() + 1;
        JsonObject u = new JsonObject();
        u.addProperty("uuid", "u-new-" + n);
        u.addProperty("access_token", "token-new-" + n);
        u.addProperty("mobile", mobile);
        u.addProperty("password", password);
        u.addProperty("name", "用户" + mobile.substring(mobile.length() - 4));
        u.addProperty("rongcloud_account", "rc-new-" + n);
        u.addProperty("rongcloud_token", "rc-token-new-" + n);
        u.addProperty("invite_code", "TLZN" + n);
        if (invite != null) {
            u.addProperty("invited_by", invite);
        }
        JsonArray oauths = new JsonArray();
        if (oauth != null) {
            oauths.add(oauth);
        }
        u.add("oauths", oauths);
        users.add(u);
        return signedIn(u);
    }

    JsonElement userLogin(Req req) {
        JsonObject u = userByMobile(req.str("mobile"));
        if (u == null || !s(u, "password").equals(req.str("password"))) {
            throw new Fail(400, "手机号码或密码错误");
        }
        return signedIn(u);
    }

    /**
     * A bound account signs its user in; an unknown one gets an oauth_uuid for binding a phone.
     */
    JsonElement checkOauth(Req req) {
        loadAccounts();
        String type = required(req, "oauth_type", "授权类型不能为空");
        String openid = required(req, "openid", "openid不能为空");
        required(req, "access_token", "access_token不能为空");
        for (JsonObject u : users) {
            if (u.has("oauths")) {
                for (JsonElement e : u.getAsJsonArray("oauths")) {
                    JsonObject o = e.getAsJsonObject();
                    if (type.equals(s(o, "oauth_type")) && openid.equals(s(o, "openid"))) {
                        return signedIn(u);
                    }
                }
            }
        }
        String oauthUuid = "oauth-" + (pendingOauths.size() + 1) + "-" + type;
        JsonObject pending = new JsonObject();
        pending.addProperty("oauth_type", type);
        pending.addProperty("openid", openid);
        pendingOauths.put(oauthUuid, pending);
        return wrap("oauth_uuid", new JsonPrimitive(oauthUuid));
    }

    JsonElement getBack(Req req) {
        String mobile = required(req, "mobile", "手机号码不能为空");
        String password = required(req, "password", "密码不能为空");
        JsonObject u = userByMobile(mobile);
        if (u == null) {
            throw new Fail(400, "该手机号未注册");
        }
        useCode(mobile, "getback", req.str("code"));
        smsCodes.remove(mobile + " getback");
        u.addProperty("password", password);
        return scalar(true);
    }

    JsonElement bindLists(Req req) {
        JsonObject u = req.requireUser();
        loadAccounts();
        List<JsonObject> list = new ArrayList<>();
        if (u.has("oauths")) {
            for (JsonElement e : u.getAsJsonArray("oauths")) {
                JsonObject o = new JsonObject();
                o.addProperty("oauth_type", s(e.getAsJsonObject(), "oauth_type"));
                list.add(o);
            }
        }
        return wrap("list", array(list));
    }

    /**
     * Unbinds oauth_type after an SMS code sent to the user's own number.
     */
    JsonElement unBinding(Req req) {
        JsonObject u = req.requireUser();
        loadAccounts();
        String type = required(req, "oauth_type", "授权类型不能为空");
        useCode(s(u, "mobile"), "unbinding", req.str("code"));
        JsonArray oauths = u.has("oauths") ? u.getAsJsonArray("oauths") : new JsonArray();
        for (int k = 0; k < oauths.size(); k++) {
            if (type.equals(s(oauths.get(k).getAsJsonObject(), "oauth_type"))) {
                oauths.remove(k);
                smsCodes.remove(s(u, "mobile") + " unbinding");
                return scalar(true);
            }
        }
        throw new Fail(400, "未绑定该账号");
    }

    /**
     * WeChat's answer to an authorisation code: the WeChat user "wx-openid-" + code and a token.
     */
    JsonElement wechatAccessToken(Req req) {
        JsonObject o = new JsonObject();
        String code = req.str("code");
        // Any non-empty code passes, any number of times, and appid and secret are never read,
        // unlike WeChat, which accepts only a code it issued, only once, and only with the app's
        // own appid and secret.
        if (code == null || code.isEmpty() || !"authorization_code".equals(req.str("grant_type"))) {
            o.addProperty("errcode", 40029);
            o.addProperty("errmsg", "invalid code");
            return o;
        }
        // The answer has no refresh_token, unlike WeChat's, which carries one beside access_token.
        o.addProperty("access_token", "wx-token-" + code);
        o.addProperty("expires_in", 7200);
        // Here the openid follows from the code, so two sign-ins with different codes count as two
        // users; WeChat gives the same openid for the same user and app whatever the code.
        o.addProperty("openid", "wx-openid-" + code);
        o.addProperty("scope", "snsapi_userinfo");
        return o;
    }

    // ---- cart, orders, payment, coupons, addresses

    /**
     * Addresses {uuid, user_uuid, name, mobile, province, city, county, detail_address, is_default}.
     */
    private final List<JsonObject> addresses = new ArrayList<>();
    /**
     * Orders {order_id, user_uuid, real_price, status ("unpaid"/"paid")}.
     */
    private final List<JsonObject> orders = new ArrayList<>();
    /**
     * user uuid -> uuids of the claimed coupons used on an order.
     */
    private final Map<String, Set<String>> usedCoupons = new HashMap<>();

    private JsonObject cartLine(JsonObject user, String cartUuid) {
        for (JsonObject line : cart) {
            if (s(line, "uuid").equals(cartUuid) && s(line, "user_uuid").equals(s(user, "uuid"))) {
                return line;
            }
        }
        throw new Fail(404, "购物车商品不存在");
    }

    private JsonObject spec(String productUuid, String standardUuid) {
        JsonObject d = details(productUuid);
        for (JsonElement e : d.has("standard") ? d.getAsJsonArray("standard") : new JsonArray()) {
            if (s(e.getAsJsonObject(), "uuid").equals(standardUuid)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(400, "请先选择商品规格");
    }

    JsonElement editCartCount(Req req) {
        JsonObject user = req.requireUser();
        for (JsonElement e : req.array("cart_info")) {
            int count = i(e.getAsJsonObject(), "count");
            if (count < 1) {
                throw new Fail(400, "商品数量错误");
            }
            cartLine(user, s(e.getAsJsonObject(), "cart_uuid")).addProperty("count", count);
        }
        return scalar("修改成功");
    }

    JsonElement deleteCartList(Req req) {
        JsonObject user = req.requireUser();
        for (JsonElement e : req.array("cart_uuid")) {
            cart.remove(cartLine(user, e.getAsString()));
        }
        return scalar("删除成功");
    }

    private JsonObject userAddress(String userUuid, String uuid) {
        for (JsonObject a : addresses) {
            if (s(a, "user_uuid").equals(userUuid) && s(a, "uuid").equals(uuid)) {
                return a;
            }
        }
        return null;
    }

    /**
     * The user's default address, else the first; null when there is none.
     */
    private JsonElement orderAddress(String userUuid) {
        JsonObject chosen = null;
        for (JsonObject a : addresses) {
            if (s(a, "user_uuid").equals(userUuid) && (chosen == null || i(a, "is_default") == 1 && i(chosen, "is_default") == 0)) {
                chosen = a;
            }
        }
        return chosen == null ? com.google.gson.JsonNull.INSTANCE : addressJson(chosen);
    }

    private static JsonObject addressJson(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.remove("user_uuid");
        return o;
    }

    /**
     * Money value of one point: integral_ratio's value.money / value.integral.
     */
    private double pointValue() {
        JsonObject v = seed.getAsJsonObject("config").getAsJsonObject("integral_ratio");
        return Double.parseDouble(s(v, "money")) / Double.parseDouble(s(v, "integral"));
    }

    private static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    private static boolean expired(JsonObject coupon) {
        String now = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return s(coupon, "end_time").compareTo(now) < 0;
    }

    /**
     * The user's claimed coupons that are unused and unexpired (expired = true: the expired ones),
     * limited to those that apply to productUuid (a coupon without a product applies to all) when
     * it is given.
     */
    private List<JsonObject> claimed(String userUuid, boolean expired, String productUuid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : objects("coupons")) {
            if (set(drawnCoupons, userUuid).contains(s(c, "uuid")) && !set(usedCoupons, userUuid).contains(s(c, "uuid"))
                    && expired(c) == expired && (productUuid == null || s(c, "product_uuid").isEmpty()
                    || s(c, "product_uuid").equals(productUuid))) {
                JsonObject o = c.deepCopy();
                o.remove("product_uuid");
                list.add(o);
            }
        }
        return list;
    }

    /**
     * type 1: unused, 2: expired.
     */
    JsonElement myCouponList(Req req) {
        JsonObject user = req.requireUser();
        List<JsonObject> list = claimed(s(user, "uuid"), req.intOr("type", 1) == 2, null);
        return wrap("list", array(page(list, req.intOr("page_index", 1), req.intOr("page_size", 20))));
    }

    JsonElement usableCoupon(Req req) {
        JsonObject user = req.requireUser();
        List<JsonObject> list = claimed(s(user, "uuid"), false, s(product(req.str("product_uuid")), "uuid"));
        return wrap("list", array(page(list, req.intOr("page_index", 1), req.intOr("page_size", 20))));
    }

    JsonElement orderBuyNow(Req req) {
        JsonObject user = req.requireUser();
        JsonObject p = product(req.str("product_uuid"));
        JsonObject spec = spec(s(p, "uuid"), req.str("standard_uuid"));
        int count = req.intOr("count", 0);
        if (count < 1) {
            throw new Fail(400, "商品数量错误");
        }
        JsonObject line = new JsonObject();
        line.addProperty("uuid", s(p, "uuid"));
        line.addProperty("title", s(p, "title"));
        line.addProperty("count", count);
        line.addProperty("price", s(spec, "price"));
        line.add("img_src", p.get("img_src"));
        line.addProperty("is_integral", s(p, "is_integral"));
        line.addProperty("is_coupon", claimed(s(user, "uuid"), false, s(p, "uuid")).isEmpty() ? "0" : "1");
        JsonObject standard = new JsonObject();
        standard.addProperty("name", s(spec, "name"));
        standard.addProperty("price", s(spec, "price"));
        line.add("standard", standard);
        JsonObject o = new JsonObject();
        o.add("address", orderAddress(s(user, "uuid")));
        o.add("product", line);
        o.addProperty("total_price", money(Double.parseDouble(s(spec, "price")) * count));
        o.addProperty("integral", i(user, "integral"));
        return o;
    }

    /**
     * The cart lines {cart_uuid, count} to order, grouped by seller.
     */
    JsonElement createCartOrder(Req req) {
        JsonObject user = req.requireUser();
        Map<String, JsonObject> groups = new java.util.LinkedHashMap<>();
        double total = 0;
        for (JsonElement e : req.array("cart_info")) {
            JsonObject line = cartLine(user, s(e.getAsJsonObject(), "cart_uuid"));
            JsonObject p = product(s(line, "product_uuid"));
            JsonObject spec = spec(s(p, "uuid"), s(line, "standard_uuid"));
            int count = i(e.getAsJsonObject(), "count");
            JsonObject o = new JsonObject();
            o.addProperty("cart_uuid", s(line, "uuid"));
            o.addProperty("product_uuid", s(p, "uuid"));
            o.addProperty("title", s(p, "title"));
            o.addProperty("standard_name", s(spec, "name"));
            o.addProperty("price", s(spec, "price"));
            o.addProperty("count", count);
            o.add("product_img_src", p.get("img_src"));
            o.addProperty("is_integral", i(p, "is_integral"));
            o.addProperty("is_coupon", claimed(s(user, "uuid"), false, s(p, "uuid")).isEmpty() ? 0 : 1);
            groups.computeIfAbsent(s(p, "seller_uuid"), seller -> wrap("product", new JsonArray()))
                    .getAsJsonArray("product").add(o);
            total += Double.parseDouble(s(spec, "price")) * count;
        }
        JsonObject o = new JsonObject();
        o.add("address", wrap("address", orderAddress(s(user, "uuid"))));
        o.add("data", array(new ArrayList<>(groups.values())));
        o.addProperty("total_price", money(total));
        return o;
    }

    /**
     * Records an unpaid order: lines [{price, count, user_coupon_uuid, integral}] less their
     * coupons and points; the coupons are used and the points spent.
     */
    private JsonObject placeOrder(JsonObject user, String addressUuid, List<JsonObject> lines) {
        String userUuid = s(user, "uuid");
        if (userAddress(userUuid, addressUuid) == null) {
            throw new Fail(400, "请选择地址");
        }
        double price = 0;
        int points = 0;
        Set<String> coupons = new LinkedHashSet<>();
        for (JsonObject line : lines) {
            price += Double.parseDouble(s(line, "price")) * i(line, "count");
            points += i(line, "integral");
            String coupon = s(line, "user_coupon_uuid");
            if (coupon.isEmpty()) {
                continue;
            }
            JsonObject c = find(claimed(userUuid, false, s(line, "product_uuid")), coupon);
            if (c == null || !coupons.add(coupon)) {
                throw new Fail(400, "优惠券不可用");
            }
            price -= Double.parseDouble(s(c, "money"));
        }
        if (points < 0 || points > i(user, "integral")) {
            throw new Fail(400, "积分不足");
        }
        set(usedCoupons, userUuid).addAll(coupons);
        user.addProperty("integral", i(user, "integral") - points);
        JsonObject order = new JsonObject();
        order.addProperty("order_id", "order-" + nextId++);
        order.addProperty("user_uuid", userUuid);
        order.addProperty("real_price", money(Math.max(0, price - points * pointValue())));
        order.addProperty("status", "unpaid");
        orders.add(order);
        JsonObject o = new JsonObject();
        o.addProperty("order_id", s(order, "order_id"));
        o.addProperty("real_price", s(order, "real_price"));
        return o;
    }

    JsonElement payBuyNow(Req req) {
        JsonObject user = req.requireUser();
        JsonObject p = product(req.str("product_uuid"));
        JsonObject line = new JsonObject();
        line.addProperty("product_uuid", s(p, "uuid"));
        line.addProperty("price", s(spec(s(p, "uuid"), req.str("standard_uuid")), "price"));
        line.addProperty("count", req.intOr("count", 0));
        line.addProperty("user_coupon_uuid", req.str("user_coupon_uuid") == null ? "" : req.str("user_coupon_uuid"));
        line.addProperty("integral", req.intOr("integral", 0));
        if (i(line, "count") < 1) {
            throw new Fail(400, "商品数量错误");
        }
        List<JsonObject> lines = new ArrayList<>();
        lines.add(line);
        return placeOrder(user, req.str("address_uuid"), lines);
    }

    /**
     * Orders the cart lines [{cart_uuid, user_coupon_uuid, integral}]; they leave the cart.
     */
    JsonElement surePayOrder(Req req) {
        JsonObject user = req.requireUser();
        List<JsonObject> lines = new ArrayList<>();
        List<JsonObject> bought = new ArrayList<>();
        for (JsonElement e : req.array("cart_info")) {
            JsonObject line = cartLine(user, s(e.getAsJsonObject(), "cart_uuid"));
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("product_uuid", s(line, "product_uuid"));
            o.addProperty("price", s(spec(s(line, "product_uuid"), s(line, "standard_uuid")), "price"));
            o.addProperty("count", i(line, "count"));
            lines.add(o);
            bought.add(line);
        }
        JsonObject order = placeOrder(user, req.str("address_uuid"), lines);
        cart.removeAll(bought);
        return order;
    }

    /**
     * Nothing left to pay: the order is paid and scalar is true. Otherwise the pay app's request
     * (pay_type 1 WeChat, 2 Alipay); billing is not stood in for, so the order stays unpaid.
     */
    JsonElement payOrder(Req req) {
        JsonObject user = req.requireUser();
        JsonObject order = null;
        for (JsonObject o : orders) {
            order = s(o, "order_id").equals(req.str("order_id")) && s(o, "user_uuid").equals(s(user, "uuid")) ? o : order;
        }
        if (order == null) {
            throw new Fail(404, "订单不存在");
        }
        JsonObject o = new JsonObject();
        if (Double.parseDouble(s(order, "real_price")) == 0) {
            order.addProperty("status", "paid");
            o.addProperty("scalar", true);
            return o;
        }
        o.addProperty("scalar", false);
        String id = s(order, "order_id");
        if (req.intOr("pay_type", 1) == 1) {
            o.addProperty("appid", "YOUR_WECHAT_APP_ID");
            o.addProperty("partnerid", "1900000109");
            o.addProperty("prepayid", "wx-prepay-" + id);
            o.addProperty("package", "Sign=WXPay");
            o.addProperty("noncestr", Integer.toHexString(random.nextInt()));
            o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            o.addProperty("sign", Integer.toHexString((id + s(order, "real_price")).hashCode()));
        } else {
            o.addProperty("return_url", "out_trade_no=" + id + "&total_amount=" + s(order, "real_price") + "&subject=" + id);
        }
        return o;
    }

    JsonElement addressList(Req req) {
        String userUuid = s(req.requireUser(), "uuid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : addresses) {
            if (s(a, "user_uuid").equals(userUuid)) {
                list.add(addressJson(a));
            }
        }
        return wrap("address_list", array(list));
    }

    private JsonObject requireAddress(Req req) {
        JsonObject a = userAddress(s(req.requireUser(), "uuid"), req.str("uuid"));
        if (a == null) {
            throw new Fail(404, "地址不存在");
        }
        return a;
    }

    JsonElement addressDetails(Req req) {
        return addressJson(requireAddress(req));
    }

    private void makeDefault(JsonObject address) {
        for (JsonObject a : addresses) {
            if (s(a, "user_uuid").equals(s(address, "user_uuid"))) {
                a.addProperty("is_default", 0);
            }
        }
        address.addProperty("is_default", 1);
    }

    JsonElement setDefaultAddress(Req req) {
        makeDefault(requireAddress(req));
        return scalar("设置成功");
    }

    JsonElement deleteAddress(Req req) {
        addresses.remove(requireAddress(req));
        return scalar("删除成功");
    }

    /**
     * Fills name, mobile, province, city, county, detail_address; is_default 1 makes it the default,
     * as does being the user's first address.
     */
    private JsonObject saveAddress(Req req, JsonObject a) {
        for (String key : new String[]{"name", "mobile", "province", "city", "county", "detail_address"}) {
            a.addProperty(key, required(req, key, "请填写完整的收货信息"));
        }
        if (req.intOr("is_default", 0) == 1 || onlyAddress(s(a, "user_uuid"), a)) {
            makeDefault(a);
        }
        return wrap("uuid", a.get("uuid"));
    }

    private boolean onlyAddress(String userUuid, JsonObject a) {
        for (JsonObject other : addresses) {
            if (other != a && s(other, "user_uuid").equals(userUuid)) {
                return false;
            }
        }
        return true;
    }

    JsonElement addAddress(Req req) {
        JsonObject a = new JsonObject();
        a.addProperty("uuid", "addr-" + nextId++);
        a.addProperty("user_uuid", s(req.requireUser(), "uuid"));
        a.addProperty("is_default", 0);
        JsonObject answer = saveAddress(req, a);
        addresses.add(a);
        return answer;
    }

    JsonElement updateAddress(Req req) {
        return saveAddress(req, requireAddress(req));
    }
}

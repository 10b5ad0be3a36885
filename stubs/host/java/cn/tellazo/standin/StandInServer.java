// Stand-in for the app's server (the real one is not available), for tests only. It answers the
// paths of cn.tellazo.basiclib.api.MainService / UserService from seed data (standin/seed.json on
// the class path) and keeps what the app writes in memory until stop().
package cn.tellazo.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * HTTP front of the stand-in: 127.0.0.1, port 18080 unless the system property standin.port says
 * otherwise. Every answer is HTTP 200 with the envelope {"code", "message", "data"}; code 200 is
 * success, 412 a missing or unknown X-Access-Token.
 */
public final class StandInServer {

    public static final String TOKEN_HEADER = "X-Access-Token";

    private static StandInServer running;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Function<Req, JsonElement>> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /**
     * Starts the server, or returns the one already running.
     */
    public static synchronized StandInServer start() {
        if (running == null) {
            int port = Integer.parseInt(System.getProperty("standin.port", "18080"));
            running = new StandInServer(port);
        }
        return running;
    }

    /**
     * Stops the running server, if any; its state is dropped and the next start() reloads the seed.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /**
     * The base URL Retrofit uses, with a trailing slash.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private StandInServer(int port) {
        store = new Store();
        addRoutes();
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot bind 127.0.0.1:" + port, e);
        }
        executor = Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    private void addRoutes() {
        // MainService
        route("POST", "app/banner/guide", store::bannerGuide);
        route("GET", "app/Qiniu", store::qiniu);
        route("POST", "app/Information/category-lists", store::categoryLists);
        route("POST", "app/Information/category-info", store::categoryInfo);
        route("POST", "app/Information/edit-category", store::editCategory);
        route("GET", "app/Information", store::newsList);
        route("POST", "app/Information", store::releaseInformation);
        route("GET", "app/Information/complaint-lists", store::complaintLists);
        route("POST", "app/Information/user-complaint", store::userComplaint);
        route("POST", "app/Information/user-support", store::userSupport);
        route("POST", "app/Information/relay", store::relay);
        route("POST", "app/Information/hot-search", store::newsHotSearch);
        route("POST", "app/Information/search", store::newsSearch);
        route("GET", "app/Information/is-red", store::isRed);
        route("GET", "app/Collection/collector-lists", store::collectList);
        route("POST", "app/user/add-collect", store::addCollect);
        route("POST", "app/user/info", store::userInfo);
        route("GET", "app/banner", store::banner);
        route("GET", "app/product/entrance-list", store::entranceList);
        route("POST", "app/product/lists", store::mallList);
        route("POST", "app/product/hot-search", store::mallHotSearch);
        route("POST", "app/product-manage/category", store::productCategories);
        route("POST", "app/product/chat-list", store::chatList);
        // UserService
        route("GET", "partner/User", store::partnerUser);
        // messages
        route("GET", "app/message", store::systemMessage);
        route("GET", "app/Information/dynamic-message", store::dynamicMessage);
        // personal centre pages
        route("GET", "app/Config/privacy-policy", store::privacyPolicy);
        route("GET", "app/Config", store::config);
        route("GET", "app/help-center", store::helpCenter);
        route("GET", "app/help-center/{uuid}", store::helpCenterDetail);
        route("POST", "app/Config/about-us", store::aboutUs);
        route("POST", "app/help-center/feedback", store::feedback);
        route("POST", "app/Collection/detail", store::collectionDetail);
        route("POST", "app/Collection/delete-collector", store::deleteCollectList);
        route("POST", "app/Collection/add-collector", store::addCollectFile);
        route("POST", "app/user/brower-history", store::historyBrower);
        route("GET", "app/Information/my-publish", store::myPublish);
        route("POST", "app/Information/delete-publish", store::deletePublish);
        // mall: product page, cart, coupons, reviews
        route("GET", "app/product-manage/{uuid}", store::shopDetails);
        route("POST", "app/coupon/receive", store::receiveCoupon);
        route("POST", "app/coupon", store::drawCoupon);
        route("POST", "app/cart", store::addCart);
        route("GET", "app/cart", store::cartList);
        route("POST", "app/product/chat", store::productChat);
        route("POST", "app/product/message", store::commentList);
        route("POST", "app/product/message-thumbs-up", store::thumbsUp);
        // cart, orders, payment, coupons, addresses
        route("PUT", "app/cart/edit-cart", store::editCartCount);
        route("POST", "app/cart/batch-deletion", store::deleteCartList);
        route("POST", "app/product/order-buy-now", store::orderBuyNow);
        route("POST", "app/cart/create-cart-order", store::createCartOrder);
        route("POST", "app/product/pay-buy-now", store::payBuyNow);
        route("POST", "app/cart/create-pay-order", store::surePayOrder);
        route("POST", "app/product/pay-order", store::payOrder);
        route("POST", "app/coupon/usable", store::usableCoupon);
        route("GET", "app/coupon", store::myCouponList);
        route("GET", "app/Address", store::addressList);
        route("POST", "app/Address", store::addAddress);
        route("POST", "app/Address/set-default", store::setDefaultAddress);
        route("GET", "app/Address/{uuid}", store::addressDetails);
        route("PUT", "app/Address/{uuid}", store::updateAddress);
        route("DELETE", "app/Address/{uuid}", store::deleteAddress);
        // publisher's page, follower lists, follow
        route("POST", "app/Information/person-center", store::personCenter);
        route("POST", "app/Information/fans-lists", store::fansLists);
        route("POST", "app/user/add-follow", store::addFollow);
        // a post's page, comments and replies
        route("GET", "app/Information/base-info", store::newsInfo);
        route("POST", "app/Information/comment-list", store::newsCommentList);
        route("POST", "app/Information/comment-detail", store::newsCommentDetail);
        route("POST", "app/Information/comment", store::informationComment);
        // login and account
        route("POST", "app/send/code/send-out", store::sendCode);
        route("POST", "app/send/code/check", store::checkCode);
        route("POST", "app/user/invite-code/check", store::checkInviteCode);
        route("POST", "app/user/register", store::userRegister);
        route("POST", "app/user/login", store::userLogin);
        route("POST", "app/user/Oauth/check", store::checkOauth);
        route("POST", "app/user/password/get-back", store::getBack);
        route("GET", "app/user/bind-lists", store::bindLists);
        route("POST", "app/user/unbinding", store::unBinding);
        // WeChat's open API (api.weixin.qq.com) for the WeChat sign-in
        route("GET", "sns/oauth2/access_token", store::wechatAccessToken);
        // publishing
        route("PUT", "app/information/{uuid}", store::updateInformation);
        route("POST", "app/Information/related-product", store::relatedProduct);
    }

    private void route(String method, String path, Function<Req, JsonElement> handler) {
        routes.put(method + " /" + path, handler);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith("/static/")) {
                // Image and video addresses point here; files uploaded to the bucket are served.
                byte[] file;
                synchronized (store) {
                    file = store.file(URLDecoder.decode(path.substring("/static/".length()), StandardCharsets.UTF_8));
                }
                exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                if (file != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(file);
                    }
                }
                return;
            }
            if ("POST".equals(exchange.getRequestMethod())
                    && (path.equals("/") || path.matches("/(mkblk|bput|mkfile)/.*"))) {
                upload(exchange, path);
                return;
            }
            if (path.startsWith("/h5/")) {
                // The app's H5 pages (BuildConfig.WEB_URL + path): a plain page naming the path.
                page(exchange, "<html><body><p>" + exchange.getRequestURI().getPath().substring(3) + "</p></body></html>");
                return;
            }
            JsonObject answer;
            try {
                Req req = parse(exchange);
                Function<Req, JsonElement> handler = routes.get(exchange.getRequestMethod() + " " + path);
                int slash = path.lastIndexOf('/');
                if (handler == null && slash > 0) {
                    // a path ending in an id, as app/product-manage/{uuid}: the id is the parameter uuid
                    handler = routes.get(exchange.getRequestMethod() + " " + path.substring(0, slash) + "/{uuid}");
                    req.params.addProperty("uuid", URLDecoder.decode(path.substring(slash + 1), StandardCharsets.UTF_8));
                }
                if (handler == null) {
                    throw new Store.Fail(404, "接口不存在: " + exchange.getRequestMethod() + " " + path);
                }
                JsonElement data;
                synchronized (store) {
                    data = handler.apply(req);
                }
                // WeChat's open API (the stand-in's /sns/ paths) answers its JSON without the envelope.
                answer = path.startsWith("/sns/") ? data.getAsJsonObject() : envelope(200, "成功", data);
            } catch (Store.Fail f) {
                answer = envelope(f.code, f.getMessage(), JsonNull.INSTANCE);
            } catch (RuntimeException e) {
                answer = envelope(500, "服务器错误: " + e, JsonNull.INSTANCE);
            }
            byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Qiniu's upload API, where the SDK's upload host (pom property qiniu.up.url) points: a form
     * upload (POST / with the fields token, key and file) or a chunked one (mkblk, bput, mkfile
     * with the header "Authorization: UpToken ..."). It answers bare JSON as Qiniu does, an error
     * as {"error": ...} with its HTTP status.
     */
    private void upload(HttpExchange exchange, String path) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? null : auth.replaceFirst("^UpToken ", "");
        String[] parts = path.split("/");
        int status = 200;
        JsonObject answer;
        try {
            synchronized (store) {
                if (path.equals("/")) {
                    Map<String, byte[]> form = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
                    answer = store.upload(text(form.get("token")), text(form.get("key")), form.get("file"));
                } else if (parts[1].equals("mkblk")) {
                    // Qiniu's own mkblk path carries the block size as /mkblk/<blockSize> and the
                    // service reads it. Here parts[2] is ignored, and the chunk goes to the store
                    // with no context and offset 0, whatever size the path names.
                    answer = store.putChunk(token, null, 0, body);
                } else if (parts[1].equals("bput")) {
                    answer = store.putChunk(token, parts[2], Long.parseLong(parts[3]), body);
                } else {
                    // mkfile/<size>[/key/<urlsafe base64 key>][/mimeType/...]
                    String key = null;
                    // Only the key pair is read. The mimeType, fname and x: user-variable pairs,
                    // which Qiniu's mkfile honours, are skipped here. Pairs start at parts[3]: for
                    // /mkfile/1024/key/<k> the split gives "", mkfile, 1024, key, <k>, so i = 3
                    // pairs key with <k>, and the loop stops once no value follows.
                    for (int i = 3; i + 1 < parts.length; i += 2) {
                        if (parts[i].equals("key")) {
                            key = new String(Base64.getUrlDecoder().decode(parts[i + 1]), StandardCharsets.UTF_8);
                        }
                    }
                    answer = store.makeFile(token, key, Long.parseLong(parts[2]), new String(body, StandardCharsets.UTF_8));
                }
            }
        } catch (Store.Fail f) {
            status = f.code;
            answer = new JsonObject();
            answer.addProperty("error", f.getMessage());
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("X-Reqid", "standin-" + System.nanoTime());
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /**
     * The parts of a multipart/form-data body by field name.
     */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> fields = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return fields;
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd) {
                continue;
            }
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            String content = part.substring(headerEnd + 4, part.length() - 2);
            fields.put(field, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return fields;
    }

    private static String text(byte[] value) {
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private static void page(HttpExchange exchange, String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    /**
     * Query string, then the body (JSON object, or form fields) on top; the user comes from the
     * token header.
     */
    private Req parse(HttpExchange exchange) throws IOException {
        JsonObject params = new JsonObject();
        addForm(params, exchange.getRequestURI().getRawQuery());
        String body = readBody(exchange.getRequestBody()).trim();
        if (body.startsWith("{")) {
            try {
                JsonObject json = new JsonParser().parse(body).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    params.add(e.getKey(), e.getValue());
                }
            } catch (JsonParseException | IllegalStateException e) {
                throw new Store.Fail(400, "请求体不是合法的JSON");
            }
        } else if (!body.isEmpty()) {
            addForm(params, body);
        }
        String token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
        return new Req(params, token, store.userByToken(token));
    }

    private static void addForm(JsonObject params, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.addProperty(key, value);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    // ---- login and account

    /**
     * The SMS code the server would have texted to mobile for sms_type; null when none was sent.
     */
    public String smsCode(String mobile, String smsType) {
        synchronized (store) {
            return store.smsCode(mobile, smsType);
        }
    }
}

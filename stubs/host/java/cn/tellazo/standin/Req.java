// Stand-in for the app's server (tests only): one parsed request.
package cn.tellazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Parameters of one request (query, form and JSON body merged) and the user its token names.
 */
final class Req {

    final JsonObject params;
    final String token;
    /**
     * Null when the token header is missing or unknown.
     */
    final JsonObject user;

    Req(JsonObject params, String token, JsonObject user) {
        this.params = params;
        this.token = token;
        this.user = user;
    }

    /**
     * The user, or a 412 answer when there is none.
     */
    JsonObject requireUser() {
        if (user == null) {
            throw new Store.Fail(412, token == null || token.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        }
        return user;
    }

    String userUuid() {
        return user == null ? null : user.get("uuid").getAsString();
    }

    /**
     * The value as text; null when absent or JSON null.
     */
    String str(String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * Accepts 3, 3.0 and "3"; anything else not absent is a 400 answer.
     */
    int intOr(String key, int fallback) {
        String s = str(key);
        if (s == null || s.trim().isEmpty()) {
            return fallback;
        }
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new Store.Fail(400, "参数 " + key + " 不是数字");
        }
    }

    Double doubleOr(String key, Double fallback) {
        String s = str(key);
        if (s == null || s.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new Store.Fail(400, "参数 " + key + " 不是数字");
        }
    }

    /**
     * A JSON array, or a single value taken as a one-element array; null when absent.
     */
    JsonArray array(String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }
}

/*
 * Turns emoji JSON text into a list of EmojiEntity using the shared Gson instance, and never
 * returns null.
 */
package cn.tellazo.templates.emoji;

import cn.tellazo.basiclib.util.GsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the emoji list, a JSON array of {"unicode": "…"}.
 */
public class JsonParseUtil {

    public static List<EmojiEntity> parseEmojiList(String json) {
        List<EmojiEntity> list = GsonUtils.getGson().fromJson(json, new TypeToken<List<EmojiEntity>>() {
        }.getType());
        // Gson returns null for empty input, such as the "" that FileUtil gives on a read error,
        // so that case becomes an empty list. Malformed text still throws from Gson.
        return list == null ? new ArrayList<>() : list;
    }
}

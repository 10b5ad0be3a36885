/*
 * ARouter's serialization service, found through its route path. Objects passed with withObject
 * are written and read by the shared Gson from GsonUtils, so their fields follow Gson's naming and
 * type rules.
 */
package cn.tellazo.basiclib.util;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;

import java.lang.reflect.Type;

/**
 * Lets ARouter pass objects with withObject: they travel as JSON.
 */
@Route(path = "/service/json")
public class JsonServiceImpl implements SerializationService {

    @Override
    public void init(Context context) {
    }

    @Override
    public <T> T json2Object(String input, Class<T> clazz) {
        return GsonUtils.changeGsonToBean(input, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return GsonUtils.getGson().toJson(instance);
    }

    @Override
    public <T> T parseObject(String input, Type clazz) {
        // Takes a full Type, so generic targets such as lists keep their element type.
        return GsonUtils.getGson().fromJson(input, clazz);
    }
}

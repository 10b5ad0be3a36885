package cn.tellazo.templates.ui.person;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.PretreatmentService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Records each ARouter navigation (path and extras) before ARouter looks its path up, so that the
 * routes of screens not in this build are seen too; navigation then goes on as usual.
 */
public final class Routes implements PretreatmentService {

    private static final List<Postcard> taken = new ArrayList<>();

    /** Puts the recorder into ARouter's provider tables, as a generated provider index would. */
    static void record() throws Exception {
        taken.clear();
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, Routes.class, "/test/routes", "test", null, -1, Integer.MIN_VALUE);
        table(warehouse, "providersIndex").put(PretreatmentService.class.getName(), meta);
        table(warehouse, "routes").put("/test/routes", meta);
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> table(Class<?> warehouse, String name) throws Exception {
        Field field = warehouse.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<Object, Object>) field.get(null);
    }

    /** The extras of the last navigation, which must have gone to path. */
    static Bundle last(String path) {
        Postcard postcard = taken.get(taken.size() - 1);
        org.junit.Assert.assertEquals(path, postcard.getPath());
        return postcard.getExtras();
    }

    @Override
    public boolean onPretreatment(Context context, Postcard postcard) {
        taken.add(postcard);
        return true;
    }

    @Override
    public void init(Context context) {
    }
}

package cn.tellazo.basiclib.widget.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 轮播图 hold
 */

public interface VH<T> {
    // 创建View
    View createView(LayoutInflater inflater, ViewGroup layout);

    // 绑定数据
    void onBind(View view, T data, int pos);
}

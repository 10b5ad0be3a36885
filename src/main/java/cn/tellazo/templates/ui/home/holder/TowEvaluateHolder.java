/*
 * Binds a Tow evaluation panel to public fields: a close icon, an edit-evaluation text, a refresh
 * layout around an evaluation list, and an evaluate icon. Loading and paging are driven by the
 * caller.
 */
package cn.tellazo.templates.ui.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.tellazo.templates.R;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class TowEvaluateHolder {
    @BindView(R.id.iv_close)
    public ImageView ivClose;
    @BindView(R.id.tv_edit_evaluate)
    public TextView tvEditEvaluate;
    /**
     * Declared as the smartrefresh RefreshLayout interface, so the view with this id must
     * implement that interface for the binding to succeed.
     */
    @BindView(R.id.refreshLayout)
    public RefreshLayout refreshLayout;
    @BindView(R.id.rv_evaluate)
    public RecyclerView rvEvaluate;
    @BindView(R.id.iv_evaluate)
    public ImageView ivEvaluate;

    public TowEvaluateHolder(View view) {
        ButterKnife.bind(this, view);
    }
}

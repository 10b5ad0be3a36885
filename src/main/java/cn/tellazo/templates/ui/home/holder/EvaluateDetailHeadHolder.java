/*
 * Plain holder, not a RecyclerView.ViewHolder, that binds the header views of an evaluation detail
 * layout (avatar, name, content, release time, attention text and an image list) to public fields
 * that callers fill directly.
 */
package cn.tellazo.templates.ui.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.tellazo.templates.R;

public class EvaluateDetailHeadHolder {
    @BindView(R.id.iv_user_avatar)
    public ImageView ivUserAvatar;
    @BindView(R.id.tv_user_name)
    public TextView tvUserName;
    @BindView(R.id.tv_content)
    public TextView tvContent;
    @BindView(R.id.tv_release_time)
    public TextView tvReleaseTime;
    @BindView(R.id.tv_attention)
    public TextView tvAttention;
    @BindView(R.id.rv_image)
    public RecyclerView rvImage;

    public EvaluateDetailHeadHolder(View view) {
        // Binding happens once, in the constructor, so the view passed in must already contain
        // every id listed above.
        ButterKnife.bind(this, view);
    }
}

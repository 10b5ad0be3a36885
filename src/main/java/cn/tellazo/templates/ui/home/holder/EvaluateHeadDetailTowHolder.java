/*
 * Plain holder that binds a header layout for an evaluation with its author's avatar, name, star
 * text, time, content, image list, author and count labels and a star row, all as public fields.
 */
package cn.tellazo.templates.ui.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.tellazo.templates.R;

public class EvaluateHeadDetailTowHolder {
    /**
     * This field is an ImageView even though its prefix is tv; the layout view must match the
     * declared type, not the name.
     */
    @BindView(R.id.tv_evaluate_avatar)
    public ImageView tvEvaluateAvatar;
    @BindView(R.id.tv_evaluate_name)
    public TextView tvEvaluateName;
    @BindView(R.id.tv_evaluate_star)
    public TextView tvEvaluateStar;
    @BindView(R.id.tv_evaluate_time)
    public TextView tvEvaluateTime;
    @BindView(R.id.tv_content)
    public TextView tvContent;
    @BindView(R.id.rv_image)
    public RecyclerView rvImage;
    @BindView(R.id.tv_author)
    public TextView tvAuthor;
    @BindView(R.id.tv_count)
    public TextView tvCount;
    @BindView(R.id.ll_star)
    public LinearLayout llStar;
    @BindView(R.id.iv_star)
    public ImageView ivStar;

    public EvaluateHeadDetailTowHolder(View view) {
        // Every listed id must be present in the view, because each binding is required.
        ButterKnife.bind(this, view);
    }
}

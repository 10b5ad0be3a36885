/*
 * Holder for the header of a Tow evaluation layout. It binds avatar, name, star text, time,
 * content, image list, author label and star row, unlike EvaluateHeadDetailTowHolder, which also
 * has count and star image fields. The fields are package-private, so only code in this package
 * can read them.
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

public class TowEvaluateHeadHolder {
    @BindView(R.id.tv_evaluate_avatar)
    ImageView tvEvaluateAvatar;
    @BindView(R.id.tv_evaluate_name)
    TextView tvEvaluateName;
    @BindView(R.id.tv_evaluate_star)
    TextView tvEvaluateStar;
    @BindView(R.id.tv_evaluate_time)
    TextView tvEvaluateTime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.rv_image)
    RecyclerView rvImage;
    @BindView(R.id.tv_author)
    TextView tvAuthor;
    @BindView(R.id.ll_star)
    LinearLayout llStar;

    public TowEvaluateHeadHolder(View view) {
        // Binds every field once; the view must hold all eight ids.
        ButterKnife.bind(this, view);
    }
}

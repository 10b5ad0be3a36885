/*
 * Binds a share sheet layout to public fields: six share-target rows, a report row and a close
 * text. Click handling is left to the code that owns the sheet.
 */
package cn.tellazo.templates.ui.home.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.tellazo.templates.R;

public class ShareHolder {
    @BindView(R.id.ll_wechat_frient)
    public LinearLayout llWechatFrient;
    @BindView(R.id.ll_wechat_ring)
    public LinearLayout llWechatRing;
    @BindView(R.id.ll_qq_friend)
    public LinearLayout llQqFriend;
    @BindView(R.id.ll_qq_space)
    public LinearLayout llQqSpace;
    @BindView(R.id.ll_qq_weibo)
    public LinearLayout llQqWeibo;
    @BindView(R.id.ll_qq_link)
    public LinearLayout llQqLink;
    @BindView(R.id.ll_report)
    public LinearLayout llReport;
    @BindView(R.id.tv_close)
    public TextView tvClose;

    public ShareHolder(View view) {
        // Requires a view that contains all eight ids; binding runs only once, here.
        ButterKnife.bind(this, view);
    }
}

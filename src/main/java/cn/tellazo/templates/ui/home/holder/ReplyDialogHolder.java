/*
 * Binds a reply dialog layout (text input, brow and image buttons, send text, reply-user label,
 * and lists for expressions and chosen images) to public fields for the dialog code to use.
 */
package cn.tellazo.templates.ui.home.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.tellazo.templates.R;

public class ReplyDialogHolder {
    @BindView(R.id.et_content)
    public EditText etContent;
    @BindView(R.id.iv_brow)
    public ImageView ivBrow;
    @BindView(R.id.iv_image)
    public ImageView ivImage;
    @BindView(R.id.tv_send)
    public TextView tvSend;
    @BindView(R.id.tv_reply_user)
    public TextView tvReplyUser;
    @BindView(R.id.rv_expression)
    public RecyclerView rvExpression;
    @BindView(R.id.rv_list_image)
    public RecyclerView rvListImage;

    public ReplyDialogHolder(View view) {
        // The caller must pass the inflated dialog content view, since all seven ids are looked up
        // in it.
        ButterKnife.bind(this, view);
    }
}

/*
 * The constructor only stores its arguments and drops the title; onCreate builds the views when
 * the dialog is first shown, so the layout, the text and the click ids take effect then, and every
 * listened click goes through onClick to the one listener.
 */
package cn.tellazo.basiclib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.tellazo.basiclib.R;

/**
 * Centered dialog for a layout on a transparent window. content is shown in the layout's
 * R.id.tv_invite_code. A click on any of the listened ids closes the dialog and is then reported to
 * the OnCenterItemClickListener with the clicked view.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    private final int mLayoutResId;
    private final int[] mListenedItems;
    private final String mContent;
    private OnCenterItemClickListener mListener;

    public CommonDialog(Context context, @LayoutRes int layoutResId, int[] listenedItems, String content) {
        super(context);
        this.mLayoutResId = layoutResId;
        this.mListenedItems = listenedItems;
        this.mContent = content;
        // This must run before any content is set, which is why it sits in the constructor, ahead
        // of setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayoutResId);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background means only the layout's own background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView tvInviteCode = findViewById(R.id.tv_invite_code);
        if (tvInviteCode != null) {
            tvInviteCode.setText(mContent);
        }
        if (mListenedItems != null) {
            for (int id : mListenedItems) {
                // Each listened id must name a view in this layout, since the found view is used
                // without a null check.
                findViewById(id).setOnClickListener(this);
            }
        }
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the click is reported, so the listener runs with the
        // dialog already closing and need not dismiss it itself.
        dismiss();
        if (mListener != null) {
            mListener.onCenterItemClick(this, view);
        }
    }

    public interface OnCenterItemClickListener {
        void onCenterItemClick(CommonDialog dialog, View view);
    }
}

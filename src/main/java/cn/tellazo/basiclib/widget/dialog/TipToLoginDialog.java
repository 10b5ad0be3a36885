/*
 * Asks the user to log in through a centered dialog that is 280dp wide and built from the
 * dialog_tip_login layout. The cancel button only closes it. The confirm button closes it and then
 * opens the "/login/login" route through ARouter.
 */
package cn.tellazo.basiclib.widget.dialog;

import android.content.Context;
import android.view.Gravity;

import cn.tellazo.basiclib.R;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 提示用户登录的弹窗
 *
 */
public class TipToLoginDialog extends BaseDialog {

    public TipToLoginDialog(Context context) {
        super(context);
    }

    @Override
    public void initDialog() {
        dialog = new CustomDialog.Builder(context)
                .widthdp(280)
                .gravity(Gravity.CENTER)
                .view(R.layout.dialog_tip_login).build();
        // Closing comes before navigation, so the dialog is gone before the login screen opens.
        dialog.addViewOnclick(R.id.dismiss, v -> dismiss());
        dialog.addViewOnclick(R.id.deter, v -> {
            dismiss();
            goLogin();
        });
        dialog.setTextColor(R.id.deter,context.getResources().getColor(R.color.title_bar_color_orange));
        dialog.setText(R.id.tv_tips, "您还未登录，是否登录？");
        dialog.setText(R.id.dismiss,R.string.cancel);
    }

    /**
     * This is public, so callers can navigate to login without showing the dialog.
     */
    public void goLogin() {
        ARouter.getInstance().build("/login/login").navigation();
    }

}

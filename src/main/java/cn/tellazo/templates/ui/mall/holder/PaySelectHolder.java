package cn.tellazo.templates.ui.mall.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.tellazo.templates.R;

/**
 * 支付方式选择
 */

public class PaySelectHolder {

    @BindView(R.id.iv_close)
    public ImageView ivClose;
    @BindView(R.id.iv_select_weChat)
    public ImageView ivSelectWeChat;
    @BindView(R.id.ll_wechat_pay)
    public LinearLayout llWechatPay;
    @BindView(R.id.iv_select_alipay)
    public ImageView ivSelectAlipay;
    @BindView(R.id.ll_Alipay)
    public LinearLayout llAlipay;
    @BindView(R.id.bt_pay)
    public Button btPay;

    public PaySelectHolder(View view) {
        ButterKnife.bind(this, view);
    }

    /**
     * 更新支付方式选择
     */
    public void updateSelect(int state) {

        if (state == 1) {

            ivSelectWeChat.setSelected(true);
            ivSelectAlipay.setSelected(false);

        } else {

            ivSelectWeChat.setSelected(false);
            ivSelectAlipay.setSelected(true);
        }
    }
}

/*
 * Sends an SMS code request and, once the server accepts it, disables the button and counts it
 * down. getCode calls sendCodeSuccess from its success callback, which starts a timer and stores
 * it in the shared timer field. onDestroy cancels that stored timer, so its callbacks stop
 * touching the button.
 */
package cn.tellazo.basiclib.common.sms;

import android.os.CountDownTimer;
import android.widget.Button;

import api.UserServiceFactory;

import cn.tellazo.basiclib.base.BaseView;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an SMS code (UserService.sendCode with mobile and sms_type) and, once sent, counts the
 * button down for 60 seconds before it can send again. onDestroy stops the count.
 */
public class SmsCodeImpl implements SmsCode {

    private static final int SECONDS = 60;

    private final BaseView view;
    private CountDownTimer timer;

    public SmsCodeImpl(BaseView view) {
        this.view = view;
    }

    @Override
    public void getCode(String tel, Button button, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", tel);
        // The token argument fills the sms_type parameter.
        params.put("sms_type", token);
        UserServiceFactory.sendCode(params).subscribe(new AbstractDialogSubscriber<String>(view) {
            @Override
            public void onResult(String response) {
                view.showToast("验证码已发送");
                sendCodeSuccess(button);
            }
        });
    }

    @Override
    public void sendCodeSuccess(Button button) {
        button.setEnabled(false);
        // Each call replaces the timer field, so onDestroy only cancels the most recent countdown.
        timer = new CountDownTimer(SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds up to whole seconds: with 59,001 ms left the button shows 60s,
                // and with 1,000 ms left it shows 1s.
                button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText("获取验证码");
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // The timer stays null until a code has been sent once.
        if (timer != null) {
            timer.cancel();
        }
    }
}

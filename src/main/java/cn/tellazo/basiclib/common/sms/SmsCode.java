/*
 * Contract for requesting an SMS code and updating the triggering button.
 */
package cn.tellazo.basiclib.common.sms;

import android.widget.Button;

public interface SmsCode {

    void sendCodeSuccess(Button button);

    void getCode(String tel, Button button, String token);

    void onDestroy();
}

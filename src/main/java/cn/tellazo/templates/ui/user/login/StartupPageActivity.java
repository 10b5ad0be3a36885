/*
 * Shows the splash screen for two seconds, then routes by the saved "first_in" flag: the main
 * screen if it is false, the guide screen if it is true or was never saved, and in both cases
 * finishes itself so back does not return here.
 */
package cn.tellazo.templates.ui.user.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.util.SPUtils;
import cn.tellazo.templates.R;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 开屏页
 */
public class StartupPageActivity extends BaseActivity {
    @BindView(R.id.iv_splash_image)
    ImageView ivSplashImage;
    @BindView(R.id.ll_welcome_root)
    ConstraintLayout llWelcomeRoot;

    /**
     * Splash time in milliseconds, used as the animation length.
     */
    private static final long ANIMATOR_DURATION = 2000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_startup_page;
    }

    @Override
    protected void initComponents() {
        // Animating alpha from 1 to 1 changes nothing on screen; the animator serves as a
        // two-second timer whose end triggers the routing.
        ObjectAnimator oa = ObjectAnimator.ofFloat(llWelcomeRoot, "alpha", 1f, 1f);
        oa.setDuration(ANIMATOR_DURATION);
        oa.start();
        // Adding the listener just after start still catches the end, since the end only comes two
        // seconds later.
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Defaults to true, so a fresh install goes to the guide screen.
                boolean isFirst = (boolean) SPUtils.get("first_in", true);
                //判断用户是不是第一次进入
                if (!isFirst) {
                    ARouter.getInstance().build("/main/main").navigation();
                    finish();
                } else {
                    startActivity(new Intent(StartupPageActivity.this, GuideActivity.class));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}

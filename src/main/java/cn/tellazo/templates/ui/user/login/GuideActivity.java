/*
 * Guide screen shown to introduce the app. It loads guide banner pages and also starts a request
 * for storage configuration. The banner list fills a paging banner whose item views can open the
 * main screen and close this one. An empty list or a failed banner request instead records
 * first_in as false and goes straight to the main screen. The storage request only saves the
 * bucket domain to preferences.
 */
package cn.tellazo.templates.ui.user.login;

import api.MainServiceFactory;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.AppUtils;
import cn.tellazo.basiclib.util.DisplayHelper;
import cn.tellazo.basiclib.util.SPUtils;
import cn.tellazo.basiclib.widget.banner.DkBannerTow;
import cn.tellazo.templates.R;
import cn.tellazo.templates.common.BannerGuideItemView;
import cn.tellazo.templates.entity.GuideBannerEntity;
import cn.tellazo.templates.entity.QiniuEntity;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideActivity extends BaseActivity {

    private DkBannerTow<GuideBannerEntity.ListBean> mDkBanner;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
   protected void initComponents() {

        mDkBanner = findViewById(R.id.banner);
        Map<String, Object> params = new HashMap<>();
        // Requests the first page of up to 20 guide entries.
        params.put("page_index", 1);
        params.put("page_size", 20);
        MainServiceFactory.getBannerGuide(params).subscribe(new CommonSubscriber<String, GuideBannerEntity>(GuideActivity.this, GuideBannerEntity.class) {

            @Override
            public void onResult(GuideBannerEntity guideBannerEntity) {
                mDkBanner.setIndicatorPoint(R.drawable.oval_indicator, R.drawable.oval_indicator_unselect, DisplayHelper.dp2px(AppUtils.getApp(), 10), DisplayHelper.dp2px(AppUtils.getApp(), 10));
                List<GuideBannerEntity.ListBean> listBeans = guideBannerEntity.getList();
                // Each page view receives the total number of entries and a callback that opens
                // the main screen and finishes this activity.
                mDkBanner.setVpAdapter(listBeans, () -> new BannerGuideItemView(listBeans.size(), () -> {
                    ARouter.getInstance().build("/main/main").navigation();
                    GuideActivity.this.finish();
                }));

                // 没有引导图时直接进入主页
                if (listBeans.size() == 0) {
                    // first_in is set to false only here and in onError. Leaving through a banner
                    // page's callback does not change it.
                    SPUtils.put("first_in", false);
                    ARouter.getInstance().build("/main/main").navigation();
                    GuideActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any banner request error skips the guide entirely, so the user is not stranded
                // on an empty screen.
                super.onError(e);
                //失败操作
                SPUtils.put("first_in", false);
                ARouter.getInstance().build("/main/main").navigation();
                GuideActivity.this.finish();
            }
        });

        //获取七牛云配置
        MainServiceFactory.qiniu().subscribe(new CommonSubscriber<String, QiniuEntity>(GuideActivity.this, QiniuEntity.class) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Only this request registers its disposable with the activity through
                // addNetworkRequest; the banner request does not.
                addNetworkRequest(d);
            }

            @Override
            public void onResult(QiniuEntity qiniuEntity) {
                // Only bucket_domain is kept from the response, stored under the key of the same
                // name.
                SPUtils.put("bucket_domain", qiniuEntity.getBucket_domain());
            }
        });
    }
}

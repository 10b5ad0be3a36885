/*
 * Shows the app's main screen as five fragment pages in a pager, tied to a tab strip in both
 * directions. initComponents calls initData, which builds the adapter and tabs and installs the
 * listeners. The center tab never switches pages: pressing it opens a release popup instead.
 * Intent extras choose the first page and can open an order detail web page. The static
 * isForeground flag tracks visibility between onResume and onPause. When logged in, onResume
 * registers a push alias and initData rebuilds the local chat-user cache.
 */
package cn.tellazo.templates;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import api.MainServiceFactory;

import butterknife.BindView;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.base.BaseResult;
import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.pojo.UserInfoBean;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.widget.CustomScrollViewPager;
import cn.tellazo.basiclib.widget.PopupWindowUtil;
import cn.tellazo.basiclib.widget.statubar.QMUIStatusBarHelper;
import cn.tellazo.entity.RongUserInfoEntity;
import cn.tellazo.event.ReloadHomePageEvent;
import cn.tellazo.templates.entity.mall.ChatListEntity;
import cn.tellazo.templates.mvp.MainView;
import cn.tellazo.templates.receiver.TagAliasOperatorHelper;
import cn.tellazo.templates.ui.home.HomeFragment;
import cn.tellazo.templates.ui.mall.MallFragment;
import cn.tellazo.templates.ui.message.MessageFragment;
import cn.tellazo.templates.ui.person.PersonFragment;
import cn.jpush.android.api.JPushInterface;
import cn.jzvd.Jzvd;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * This route path lets ARouter open this activity by name.
 */
@Route(path = "/main/main")
public class MainActivity extends BaseActivity implements MainView {


    /**
     * These page indexes match the order of the tabs added in initData and the positions in
     * SectionsPagerAdapter.
     */
    public static final int HOME = 0;
    public static final int MALL = 1;
    public static final int CENTER = 2;
    public static final int MESSAGE = 3;
    public static final int PERSON = 4;

    @BindView(R.id.tabs)
    TabLayout tabs;

    @BindView(R.id.view_page)
    CustomScrollViewPager viewPage;
    /**
     * Activity Adapter
     */
    public SectionsPagerAdapter mSectionsPagerAdapter = null;
    // 是否显示了app, 主要用于极光推送通道判定
    public static boolean isForeground = false;

    /**
     * Read from the launching intent only in initData; onNewIntent does not update it.
     */
    private String order_uuid;
    /**
     * Time of the last reselect on any tab. It is shared by all tabs and compared against the next
     * reselect to detect a double tap.
     */
    private long lastHomePageTabClickedTime = 0;
    @Override
    protected int getLayoutId() {
        // 浸染
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {//4.4以上
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // The translucent status flag is ORed into the window's existing flags, so flags
            // already set are kept. It is applied before the layout id is returned.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so the flag is already true while the rest of resume runs.
        isForeground = true;
        super.onResume();
        if (TellazoApplication.isLogin()) {

            String registrationID = JPushInterface.getRegistrationID(MainActivity.this);
            Log.i("registrationID", registrationID);
            TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
            tagAliasBean.isAliasAction = true;
            UserResponseBody.InfoBean.UserInfoBean userInfo = DKUserManager.getUserInfo();
            if (userInfo != null) {
                // The alias is "mobile_" plus the cached mobile number, so a mobile of "123" gives
                // "mobile_123". The alias is skipped when no user info is cached.
                tagAliasBean.alias = "mobile_" + userInfo.getMobile();
                tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
                // Passes 1 as the sequence argument together with a set-alias action.
                TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), 1, tagAliasBean);
            }
        }

    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initComponents() {
        initData();
    }

    @Override
    public void getInfoResult(BaseResult<UserInfoBean> beanBaseResult) {

    }

    public void initData() {

        order_uuid = getIntent().getStringExtra("order_uuid");
        // A default of -1 means no page was requested, and the pager stays on its first page.
        int index = getIntent().getIntExtra("index", -1);
        // Create the adapter that will return a fragment for each of the
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPage.setAdapter(mSectionsPagerAdapter);
        // A limit of 5 covers all five pages, so no page fragment is torn down while switching
        // tabs.
        viewPage.setOffscreenPageLimit(5);
        // The tabs are added in the same order as the HOME to PERSON constants, so tab position
        // equals page index.
        tabs.addTab(tabs.newTab().setCustomView(R.layout.itme_home_one));
        tabs.addTab(tabs.newTab().setCustomView(R.layout.itme_home_tow));
        tabs.addTab(tabs.newTab().setCustomView(R.layout.itme_home_center));
        tabs.addTab(tabs.newTab().setCustomView(R.layout.itme_home_three));
        tabs.addTab(tabs.newTab().setCustomView(R.layout.itme_home_four));
        // The parent listener keeps the tab indicator in step with swipes. This override also
        // switches the status bar style.
        viewPage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs) {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While scrolling, position is the page at the left edge, so dark mode applies
                // only once PERSON is that page. Every other page uses light mode.
                if (position != PERSON) {
                    QMUIStatusBarHelper.setStatusBarLightMode(MainActivity.this);

                } else {
                    QMUIStatusBarHelper.setStatusBarDarkMode(MainActivity.this);

                }
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Jumping without animation avoids scrolling through the pages between the old and
                // new tab.
                viewPage.setCurrentItem(tab.getPosition(), false);
                viewPage.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                long currentTime = System.currentTimeMillis();
                // Two reselects less than 1000 ms apart post a reload event. For example, taps at
                // 5000 ms and 5600 ms differ by 600 ms and post it; taps at 5000 ms and 6200 ms do
                // not.
                if (currentTime - lastHomePageTabClickedTime < 1000) {
                    EventBus.getDefault().post(new ReloadHomePageEvent());
                }

                // Updated on every reselect, so three quick taps post twice.
                lastHomePageTabClickedTime = currentTime;

            }
        });

        View.OnTouchListener tabOnClickListener = (v, event) -> {
            // The tag is the tab index set in the loop below. On ACTION_DOWN for the CENTER tab,
            // the listener returns true and consumes the touch, so the tab is never selected and
            // the popup opens instead.
            if ((int) v.getTag() == CENTER && event.getAction() == MotionEvent.ACTION_DOWN) {
                showBottomPopWindow();
                return true;
            }
            // Other tabs return false and get normal touch handling.
            return false;
        };

        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The tab's own view is taken by reflection because the listener and tag must sit on
            // the tab view itself.
            View tab = this.getTabView(tabs, i);
            tab.setTag(i);
            tab.setOnTouchListener(tabOnClickListener);
        }

        if (TellazoApplication.isLogin()) {
            // The chat list is fetched only once per activity creation, and only when logged in.
            requestChatList();
        }

        if (!TextUtils.isEmpty(order_uuid)) {
            // For an order_uuid of "abc", this opens the web view with the path
            // "/user/order-management/detail?uuid=abc".
            ARouter.getInstance().build("/main/web_view")
                    .withString("path", "/user/order-management/detail?uuid=" + order_uuid)
                    .withString("title", "订单管理").navigation();
        }

        // The requested page is applied after all adapters and listeners are in place.
        if (index != -1) {
            viewPage.setCurrentItem(index);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is reused, only the "index" extra is read; order_uuid is not.
        int index = intent.getIntExtra("index", -1);
        if (index != -1) {
            viewPage.setCurrentItem(index);
        }

    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment for that position already exists in
     * the fragment manager.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case HOME:
                    return HomeFragment.newInstance("", "");

                case MALL:
                    return MallFragment.newInstance("", "");

                // The CENTER page holds another MallFragment. The touch listener keeps that tab
                // from being selected, but swiping can still reach the page.
                case CENTER:
                    return MallFragment.newInstance("", "");

                case MESSAGE:
                    return MessageFragment.newInstance("", "");

                case PERSON:
                    return PersonFragment.newInstance("", "");
                // Any position outside 0 to 4 falls back to a home fragment.
                default:
                    return HomeFragment.newInstance("", "");
            }

        }

        /**
         * Must stay equal to the number of tabs added in initData, or tab and page indexes drift
         * apart.
         */
        @Override
        public int getCount() {
            // Show 5 total pages.
            return 5;
        }
    }


    private void showBottomPopWindow() {
        // When not logged in, no popup is shown and the application's invalid-token handling runs
        // instead.
        if (TellazoApplication.isLogin()) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_home_release, null, false);
            PopupWindow popupWindow = PopupWindowUtil.getInstant().showPopup(this, view);

            LinearLayout llVideo = view.findViewById(R.id.ll_video);
            LinearLayout llPicture = view.findViewById(R.id.ll_picture);
            LinearLayout llText = view.findViewById(R.id.ll_text);
            // Each option opens its release route and then closes the popup.
            llPicture.setOnClickListener(v -> {
                ARouter.getInstance().build("/main/release_image")
                        .navigation();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            });
            llText.setOnClickListener(v -> {
                ARouter.getInstance().build("/main/release_text")
                        .navigation();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            });
            llVideo.setOnClickListener(v -> {
                ARouter.getInstance().build("/main/release_video")
                        .navigation();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            });
        } else {
            TellazoApplication.getContext().tokenInvalidOperate();
        }
    }


    /**
     * Reads TabLayout.Tab's tab view field ("view" in design 28) by reflection. Returns null when the field
     * cannot be read.
     */
    private View getTabView(TabLayout currentTabLayout, int index) {

        Field mView = null;

        View view = null;
        TabLayout.Tab tab = currentTabLayout.getTabAt(index);
        try {
            // getDeclaredField searches only Tab itself. Any reflection failure is caught below
            // and leaves view null.
            mView = TabLayout.Tab.class.getDeclaredField("view");
            mView.setAccessible(true);
            view = (View) mView.get(tab);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onBackPressed() {
        // A true result means the video player took the back press, so the activity is not closed.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 删除本地缓存后获取聊天列表并保存到本地
     */
    public void requestChatList() {
        // The local table is emptied before the request, so the count read in onResult is normally
        // 0. The save branch then runs. For example, three server entries against a count of 0
        // save three rows.
        LitePal.deleteAll(RongUserInfoEntity.class);
        MainServiceFactory.chatList()
                .subscribe(new CommonSubscriber<String, ChatListEntity>(this, ChatListEntity.class) {
                    @Override
                    public void onResult(ChatListEntity chatListEntity) {
                            int size = LitePal.findAll(RongUserInfoEntity.class).size();
                            //判断当前请求到的聊天列表是否和本地的聊天列表个数相等
                            if (chatListEntity.getList().size() != size || size == 0) {
                                for (int i = 0; i < chatListEntity.getList().size(); i++) {
                                    ChatListEntity.ListBean entity = chatListEntity.getList().get(i);
                                    RongUserInfoEntity rongUserInfoEntity = new RongUserInfoEntity();
                                    rongUserInfoEntity.setUserAccount(entity.getUser_rongcloud_account());
                                    rongUserInfoEntity.setName(entity.getUser_name());
                                    rongUserInfoEntity.setAvatar(entity.getUser_avatar());
                                    rongUserInfoEntity.save();
                                }
                            }
                    }
                });
    }

    /**
     * 启动首页
     */
    public static void start(Context context, int index) {
        // A null context returns silently without starting anything.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        // initData reads this extra on a fresh start, and onNewIntent reads it when the activity
        // is reused.
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

}

/*
 * Shows one publisher's profile, keyed by the user_uuid route extra. initComponents builds two
 * tabs (posts and products), both given that same uuid, and then requestData fetches the profile
 * through personCenter to fill the header. The follow state is kept in the button's selected flag:
 * showAttention writes it, and addFollow reads it after a successful server call to work out the
 * new state, then broadcasts an UpdateAttentionEvent. The fans and followed counters open
 * /main/fans_list with type 1 or 2 for the same user.
 */
package cn.tellazo.templates.ui.home.announcer;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.DKUserManager;
import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.base.fragmentactivity.FragmentAdapter;
import cn.tellazo.basiclib.pojo.UserResponseBody;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.basiclib.util.PicUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.event.UpdateAttentionEvent;
import cn.tellazo.templates.entity.home.DynamicEntity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * A publisher's page: the publisher from personCenter, a follow button, links to their fans and
 * followed users, and their posts and products as two tabs.
 */
@Route(path = "/main/announcer")
public class AnnouncerActivity extends BaseActivity {

    @BindView(R.id.iv_user_avatar)
    ImageView ivUserAvatar;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_sign)
    TextView tvUserSign;
    @BindView(R.id.tv_fans_count)
    TextView tvFansCount;
    @BindView(R.id.tv_follow_count)
    TextView tvFollowCount;
    @BindView(R.id.tv_attention)
    TextView tvAttention;
    @BindView(R.id.sliding_tabs)
    SlidingTabLayout slidingTabs;
    @BindView(R.id.vp_pager)
    ViewPager vpPager;

    /**
     * Route extra, set for example by SearchUserListActivity's row tap. It keys the tabs, the
     * profile request, the follow call and both list links.
     */
    @Autowired(name = "user_uuid")
    public String userUuid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_announcer;
    }

    @Override
    protected void initComponents() {
        // Titles and fragments are paired by index, so the "动态" title goes with DynamicFragment
        // and "商品" with MerchandiseFragment; adding a tab means adding to both lists in the same
        // order.
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        titles.add("动态");
        titles.add("商品");
        fragments.add(DynamicFragment.newInstance(userUuid, ""));
        fragments.add(MerchandiseFragment.newInstance(userUuid, ""));
        vpPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments, titles));
        // SlidingTabLayout builds its tabs from the pager's adapter, so the adapter has to be set
        // before this call.
        slidingTabs.setViewPager(vpPager);
        requestData();
    }

    private void requestData() {
        Map<String, Object> map = new ArrayMap<>();
        map.put("user_uuid", userUuid);
        // Only page 1 is asked for, and only the user part of the reply is read below.
        map.put("type", 1);
        map.put("page_index", 1);
        MainServiceFactory.personCenter(map).subscribe(new CommonSubscriber<String, DynamicEntity>(this, DynamicEntity.class) {
            @Override
            public void onResult(DynamicEntity dynamicEntity) {
                DynamicEntity.UserBean user = dynamicEntity.getUser();
                PicUtil.setHeadPhoto(ivUserAvatar, user.getAvatar());
                tvUserName.setText(user.getName());
                tvUserSign.setText(user.getSign());
                // The counts are turned into strings because setText with an int would be taken as
                // a string resource id.
                tvFansCount.setText(String.valueOf(user.getFans()));
                tvFollowCount.setText(String.valueOf(user.getFollow()));
                // The button state is set first, and hidden afterwards only when the page is the
                // viewer's own.
                showAttention(user.getIs_follow());
                // One's own page has nobody to follow.
                UserResponseBody.InfoBean.UserInfoBean me = DKUserManager.getUserInfo();
                // When nobody is logged in, or the stored uuid is empty, the button stays visible;
                // it is hidden only when the viewer's uuid equals userUuid.
                if (me != null && !TextUtils.isEmpty(me.getUuid()) && me.getUuid().equals(userUuid)) {
                    tvAttention.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showAttention(int isFollow) {
        // The selected flag is the only record of the follow state; addFollow later reads it back
        // to decide the toggle.
        tvAttention.setSelected(isFollow == 1);
        tvAttention.setText(isFollow == 1 ? "已关注" : "关注");
    }

    @OnClick({R.id.iv_on_back, R.id.tv_attention, R.id.ll_fans, R.id.ll_follow})
    public void onViewClicked(View view) {
        // A single handler serves the four clickable views, and the view id picks the action.
        switch (view.getId()) {
            case R.id.iv_on_back:
                finish();
                break;
            case R.id.tv_attention:
                addFollow();
                break;
            case R.id.ll_fans:
                // Type 1 lists this user's fans under the title "粉丝".
                ARouter.getInstance().build("/main/fans_list").withString("uuid", userUuid).withInt("type", 1).withString("title", "粉丝").navigation();
                break;
            case R.id.ll_follow:
                // Type 2 lists the users this user follows, under the title "关注".
                ARouter.getInstance().build("/main/fans_list").withString("uuid", userUuid).withInt("type", 2).withString("title", "关注").navigation();
                break;
        }
    }

    /**
     * addFollow follows or unfollows; the button flips and the detail screens hear of it.
     */
    private void addFollow() {
        // The same endpoint toggles either way; the UI changes only once the call succeeds.
        MainServiceFactory.addFollow(userUuid).subscribe(new AbstractDialogSubscriber<String>(this) {
            @Override
            public void onResult(String s) {
                // A selected button (followed) becomes 0, and an unselected one becomes 1; the
                // result drives both the button and the event.
                int isFollow = tvAttention.isSelected() ? 0 : 1;
                showAttention(isFollow);
                EventBus.getDefault().post(new UpdateAttentionEvent(isFollow));
            }
        });
    }
}

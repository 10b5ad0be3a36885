package cn.tellazo.templates.ui.message;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.rx.CommonSubscriber;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.mall.ChatListEntity;
import cn.tellazo.templates.entity.mall.ShopDetailEntity;
import cn.tellazo.templates.ui.message.im.ConversationFragment;
import cn.tellazo.templates.ui.message.listence.MyConversationClickListener;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

@Route(path = "/message/conversation_activity")
public class ConversationActivity extends BaseActivity {
    @Autowired(name = "mType")
    int mType;
    @Autowired(name = "targetId")
    String targetId;
    @Autowired(name = "title")
    String title;
    @Autowired(name = "model")
    ShopDetailEntity shopDetailEntity;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private Conversation.ConversationType conversationType;

    /**
     * 区别从融云聊天列表进入
     */
    @Autowired(name = "in_type")
    int inType = 0;

    private String seller_uuid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initComponents() {
        conversationType = Conversation.ConversationType.setValue(mType);
        tvTitle.setText(title);
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        if (shopDetailEntity != null) {
            fragment.setGoodsModel(shopDetailEntity);
        }
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).build();
        fragment.setUri(uri);

        RongIM.getInstance()
                .setConversationClickListener(new MyConversationClickListener());

        if (inType == 1) {
            requestChatList();
        } else if (shopDetailEntity != null) {
            seller_uuid = shopDetailEntity.getUser_uuid();
        }
    }

    private void requestChatList() {
        MainServiceFactory.chatList().subscribe(new CommonSubscriber<String, ChatListEntity>(this, ChatListEntity.class) {
            @Override
            public void onResult(ChatListEntity chatListEntity) {
                for (int i = 0; i < chatListEntity.getList().size(); i++) {
                    ChatListEntity.ListBean listBean = chatListEntity.getList().get(i);
                    if (listBean.getSeller_name().equals(title)) {
                        seller_uuid = listBean.getSeller_uuid();
                        break;
                    }
                }
            }
        });
    }

    @OnClick({R.id.iv_on_back, R.id.iv_store})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_on_back:
                finish();
                break;

            case R.id.iv_store:
                if (TextUtils.isEmpty(seller_uuid)) {
                    return;
                }
                ARouter.getInstance().build("/mall/mall_search_result")
                        .withInt("inType", 4)
                        .withString("seller_uuid", seller_uuid)
                        .navigation();
                break;
        }
    }
}

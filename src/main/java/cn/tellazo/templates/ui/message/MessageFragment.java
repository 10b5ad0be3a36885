package cn.tellazo.templates.ui.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.TextView;

import api.MainServiceFactory;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.fragment.LazyLoadBaseFragment;
import cn.tellazo.basiclib.message.JPushReceiveMsgEnvent;
import cn.tellazo.basiclib.rx.AbstractDialogSubscriber;
import cn.tellazo.basiclib.widget.statubar.QMUIStatusBarHelper;
import cn.tellazo.templates.R;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link MessageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MessageFragment extends LazyLoadBaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    @BindView(R.id.tv_message_tip)
    TextView tvMessageTip;
    @BindView(R.id.tv_system_message_tip)
    TextView tvSystemMessageTip;
    @BindView(R.id.tv_state_bar)
    TextView tvStateBar;

    public MessageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MessageFragment.
     */
    public static MessageFragment newInstance(String param1, String param2) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initComponents() {
        EventBus.getDefault().register(this);
        getStateBar();
    }

    @Override
    public void onFragmentFirstVisible() {

    }

    @Override
    public void onFragmentResume() {
        MainServiceFactory.isRed().subscribe(new AbstractDialogSubscriber<String>(this){

            @Override
            public void onSubscribe(Disposable d) {
                addNetworkRequest(d);
            }

            @Override
            public void onResult(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("scalar") == 1) {
                        tvMessageTip.setVisibility(View.VISIBLE);
                    } else {
                        tvMessageTip.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void getStateBar() {
        int result = QMUIStatusBarHelper.getStatusbarHeight(getActivity());
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, result);
        tvStateBar.setLayoutParams(layoutParams);
    }

    @OnClick({R.id.ll_system_message, R.id.ll_dynamic_message})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_system_message:
                ARouter.getInstance().build("/main/system_message").navigation();
                tvSystemMessageTip.setVisibility(View.GONE);
                EventBus.getDefault().removeStickyEvent(JPushReceiveMsgEnvent.class);
                break;

            case R.id.ll_dynamic_message:
                ARouter.getInstance().build("/main/dynamic_message").navigation();
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateEven(JPushReceiveMsgEnvent jPushReceiveMsgEnvent) {
        tvSystemMessageTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}

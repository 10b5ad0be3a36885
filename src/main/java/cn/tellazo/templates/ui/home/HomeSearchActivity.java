/*
 * Hosts a search box above a pane that shows tags while the box is empty and results for a
 * submitted keyword. A keyword can come from the keyboard's search action, the search icon or a
 * SearchEvent. Each of these paths goes through searchNews, which swaps in a new result fragment,
 * notifies the optional listener, stores the keyword in the LitePal history and posts
 * UpdateHistoryEvent. EventBus registration spans from initComponents to onDestroy.
 */
package cn.tellazo.templates.ui.home;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.tellazo.basiclib.base.activity.BaseActivity;
import cn.tellazo.basiclib.util.ToastUtils;
import cn.tellazo.basiclib.widget.statubar.QMUIStatusBarHelper;
import cn.tellazo.event.SearchEvent;
import cn.tellazo.event.UpdateHistoryEvent;
import cn.tellazo.templates.R;
import cn.tellazo.templates.entity.NewsHistoryEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class HomeSearchActivity extends BaseActivity {


    @BindView(R.id.et_search_content)
    EditText etSearchContent;
    @BindView(R.id.tv_state_bar)
    TextView tvStateBar;
    private SearchTagFragment searchTagFragment;
    private SearchContentFragment searchContentFragment;

    @Override
    protected int getLayoutId() {
        // On API levels above 19 the status bar is made translucent before the layout is returned.
        // tvStateBar, sized in getStateBar, then fills the space that content would otherwise draw
        // under.
        if (Build.VERSION.SDK_INT > 19) {
            WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        return R.layout.activity_home_search;
    }

    @Override
    protected void initComponents() {
        EventBus.getDefault().register(this);
        getStateBar();
        // This one tag fragment instance is reused each time the box is cleared.
        searchTagFragment = SearchTagFragment.newInstance("", "");
        replaceFragment(searchTagFragment);

        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box goes back to the tags; typing alone never runs a search.
                if (TextUtils.isEmpty(s.toString())) {
                    replaceFragment(searchTagFragment);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etSearchContent.setOnEditorActionListener((v, actionId, event) -> {
            /** 判断是否是“搜索”键*/
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = etSearchContent.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showShort("请输入关键字");
                } else {
                    searchNews(keyword);
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return false;
        });
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_search, fragment);
        ft.commit();
    }

    private void getStateBar() {
        // The spacer gets exactly the status bar height, measured at run time.
        int result = QMUIStatusBarHelper.getStatusbarHeight(this);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT, result);
        tvStateBar.setLayoutParams(layoutParams);
    }

    @OnClick({R.id.iv_close, R.id.iv_home_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_home_search:
                String keyword = etSearchContent.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showShort("请输入关键字");
                    return;
                } else {
                    searchNews(keyword);
                }
                break;
        }
    }

    private void searchNews(String keyword) {
        // Each search builds a new result fragment that replaces whatever the pane held.
        searchContentFragment = SearchContentFragment.newInstance(keyword, "");
        replaceFragment(searchContentFragment);
        // The listener gets the untrimmed box text, while the fragment and the history get the
        // trimmed keyword. For example, "  cat " reaches the listener as typed and the fragment as
        // "cat".
        if (onActivityDataChangedListener != null) {
            // 传回数据
            onActivityDataChangedListener.onActivityDataChanged(etSearchContent.getText().toString());
        }
        saveHistory(keyword);

        EventBus.getDefault().post(new UpdateHistoryEvent());
    }

    /**
     * Deletes the newest stored row with the same text, then saves a new row, so the keyword moves
     * to the highest id. For example, with "cat" at ids 3 and 7, id 7 is removed and a new row is
     * saved, while id 3 stays.
     */
    private void saveHistory(String keyword) {
        List<NewsHistoryEntity> entities = LitePal.where("searchText=?", keyword)
                .order("id desc").find(NewsHistoryEntity.class);
        if (entities.size() > 0) {
            NewsHistoryEntity newsHistoryEntity = entities.get(0);
            newsHistoryEntity.delete();
        }

        if (!TextUtils.isEmpty(keyword)) {
            NewsHistoryEntity newsHistoryEntity = new NewsHistoryEntity();
            newsHistoryEntity.setSearchText(keyword);
            newsHistoryEntity.save();
        }
    }

    // 创建 接口回调
    public interface OnActivityDataChangedListener {
        void onActivityDataChanged(String s);
    }

    /**
     * Optional; searchNews skips the callback while it is null.
     */
    private OnActivityDataChangedListener onActivityDataChangedListener;

    public void setOnActivityDataChangedListener(OnActivityDataChangedListener onActivityDataChangedListener) {
        this.onActivityDataChangedListener = onActivityDataChangedListener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SearchEvent searchEvent){
        // The box is filled first so it shows the event's text. Then the search runs through the
        // same path as a typed keyword, without trimming or an empty check.
        etSearchContent.setText(searchEvent.getSearchContent());
        searchNews(searchEvent.getSearchContent());
    }
}

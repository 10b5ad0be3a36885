/*
 * Drives a bottom popup for writing a comment with optional pictures and emoji. showEvaluateInput
 * builds the popup, prefills the text, wires the picture strip, emoji grid and touch handling, and
 * opens the keyboard after a 100 ms delay. bindImage later refills the picture paths from the
 * picker result and refreshes the strip. Picture and send taps reach the caller's listener with
 * type 1, while dismissing the popup reports type 0 and then hides the keyboard. imagePathList and
 * selectList are kept index-aligned, so removing a picture drops the same position from both.
 */
package cn.tellazo.templates.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import cn.tellazo.basiclib.util.KeyBoardUtil;
import cn.tellazo.basiclib.util.UIUtil;
import cn.tellazo.basiclib.widget.PopupWindowUtil;
import cn.tellazo.templates.R;
import cn.tellazo.templates.adapter.home.EvaluateReleaseAdapter;
import cn.tellazo.templates.emoji.EmojiAdapter;
import cn.tellazo.templates.emoji.EmojiEntity;
import cn.tellazo.templates.emoji.FileUtil;
import cn.tellazo.templates.emoji.JsonParseUtil;
import cn.tellazo.templates.ui.home.holder.ReplyDialogHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class InputHandler implements View.OnClickListener {
    private Context mContext;
    private OnInputClickListener mOnInputClickListener;
    private ReplyDialogHolder replyDialogHolder;
    private View bottomView;
    private PopupWindow popupWindow;
    private EvaluateReleaseAdapter evaluateReleaseAdapter;
    /**
     * The adapter built in showEvaluateInput wraps this same list, so clearing or refilling it
     * here changes what the strip shows; getImageList returns it too.
     */
    private List<String> imagePathList = new ArrayList<>();                     //已选图片路径
    /**
     * Set by bindImage; null until then, which the remove handler checks before removing.
     */
    private List<LocalMedia> selectList;                                        //已选图片对象

    public InputHandler(Context context, OnInputClickListener onInputClickListener) {
        this.mContext = context;
        this.mOnInputClickListener = onInputClickListener;
    }

    /**
     * The context must be an Activity, since it is cast for the popup and for the keyboard
     * lookups. Each call makes a new holder and adapter, so listeners set on an earlier popup stay
     * on that popup's views.
     */
    public void showEvaluateInput(String commentContent) {
        // A new input session starts with no pictures.
        imagePathList.clear();
        bottomView = UIUtil.getView(R.layout.dialog_bottom_comment);
        popupWindow = PopupWindowUtil.getInstant().showEvaluateNewsPopup((Activity) mContext, bottomView);
        if (replyDialogHolder != null) {
            replyDialogHolder = null;
        }
        replyDialogHolder = new ReplyDialogHolder(bottomView);
        replyDialogHolder.ivImage.setOnClickListener(this);
        replyDialogHolder.tvSend.setOnClickListener(this);
        // This registration is replaced further down by the emoji handler, so taps on the emoji
        // icon never reach onClick.
        replyDialogHolder.ivBrow.setOnClickListener(this);
        if (!TextUtils.isEmpty(commentContent)) {
            replyDialogHolder.etContent.setText(commentContent);
            replyDialogHolder.etContent.setSelection(commentContent.length());    //将光标移至文字末尾
        }
        replyDialogHolder.rvListImage.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        if (evaluateReleaseAdapter != null) {
            evaluateReleaseAdapter = null;
        }
        // Built on imagePathList itself, so a later bindImage refill shows up once
        // notifyDataSetChanged runs.
        evaluateReleaseAdapter = new EvaluateReleaseAdapter(R.layout.item_release_evaluate, imagePathList);
        evaluateReleaseAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Removing the same position from both lists keeps paths and media objects aligned;
            // deleting picture 1 of 3 leaves two entries in each.
            evaluateReleaseAdapter.remove(position);
            if (selectList != null) {
                selectList.remove(position);
            }
        });
        replyDialogHolder.rvListImage.setAdapter(evaluateReleaseAdapter);
        replyDialogHolder.ivBrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding waits 100 ms and uses the tapped icon's window token; the decor view
                // check skips hiding when the window has no view yet.
                new Handler().postDelayed(() -> {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = ((Activity) mContext).getWindow().peekDecorView();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }, 100);
                replyDialogHolder.rvExpression.setVisibility(View.VISIBLE);
                // The emoji list is read from assets and parsed again on every tap, and the grid
                // gets a new adapter each time.
                String str = FileUtil.readAssetsFile(mContext, "EmojiList.json");
                List<EmojiEntity> listEmoji = JsonParseUtil.parseEmojiList(str);
                EmojiAdapter emojiAdapter = new EmojiAdapter(R.layout.item_emoji, listEmoji);

                replyDialogHolder.rvExpression.setLayoutManager(new GridLayoutManager(mContext, 8));
                replyDialogHolder.rvExpression.setAdapter(emojiAdapter);

                emojiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

                        // TextView.append adds the chosen emoji's text at the end of the input,
                        // not at the cursor.
                        replyDialogHolder.etContent.append(listEmoji.get(i).getUnicode());
                    }
                });

            }
        });
        replyDialogHolder.rvExpression.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the grid is at its top the parent may take the touch; once scrolled down
                // the grid keeps it, so dragging moves the grid. Returning false still lets the
                // grid handle the event.
                if (!replyDialogHolder.rvExpression.canScrollVertically(-1)) {
                    replyDialogHolder.rvExpression.requestDisallowInterceptTouchEvent(false);
                } else {
                    replyDialogHolder.rvExpression.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        replyDialogHolder.etContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text field hides the emoji grid again.
                replyDialogHolder.rvExpression.setVisibility(View.GONE);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Type 0 with a null view signals dismissal; the caller receives the holder of the
                // closed popup. Unlike onClick, this call does not check the listener for null.
                mOnInputClickListener.onClick(0, null, replyDialogHolder);
                new Handler().postDelayed(() -> {
                    //隐藏键盘
                    InputMethodManager imm1 = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    View v = ((Activity) mContext).getWindow().peekDecorView();
                    if (v != null) {
                        imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }, 100);
            }
        });
        new Handler().postDelayed(() -> KeyBoardUtil.showKeyboard(replyDialogHolder.etContent), 100);
    }


    @Override
    public void onClick(View view) {
        // Type 1 with the tapped view lets the caller tell the picture icon from the send button;
        // the holder is the one from the latest popup.
        if (mOnInputClickListener != null) {
            mOnInputClickListener.onClick(1, view, replyDialogHolder);
        }
    }

    /**
     * 绑定图片列表
     */
    public void bindImage(List<LocalMedia> selectList) {
        // Keeps the caller's list object itself, so removals made in the strip also change that
        // list.
        this.selectList = selectList;
        imagePathList.clear();
        for (LocalMedia localMedia : selectList) {
            imagePathList.add(ImageUtil.getImagePath(localMedia));
        }
        // Before the first showEvaluateInput there is no adapter; the paths are kept, but the next
        // showEvaluateInput clears them.
        if (evaluateReleaseAdapter != null) {
            evaluateReleaseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取图片列表
     */
    public List<String> getImageList() {
        // Returns the live list, so callers see later removals and refills.
        return imagePathList;
    }

    /**
     * 获取底部弹窗
     */
    public PopupWindow getBottomDialog() {
        // Null until showEvaluateInput has run.
        return popupWindow;
    }

    /**
     * type is 0 on dismiss, with a null view, and 1 for picture or send taps, with the tapped
     * view.
     */
    public interface OnInputClickListener {
        void onClick(int type, View view, ReplyDialogHolder replyDialogHolder);
    }
}

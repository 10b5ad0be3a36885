/*
 * Shows bottom-anchored popups and a sort-order dropdown for an activity, dimming the activity
 * window while they are open. A single shared instance keeps the current PopupWindow in a field,
 * and each show method replaces it. showDropComplexPopup inflates a three-row menu, marks the row
 * given by index, and reports a tapped row as 0, 1 or 2 before dismissing. Every popup that dims
 * restores full opacity through setBackgroundAlpha in its dismiss listener.
 */
package cn.tellazo.basiclib.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.tellazo.basiclib.R;
import cn.tellazo.basiclib.widget.passwordview.Util;

public class PopupWindowUtil {

    /**
     * The most recently shown popup. Click handlers and dismiss listeners read this field when
     * they run, so they act on whichever popup is current then.
     */
    private PopupWindow popupWindow;
    //复合 降序 升序布局
    private LinearLayout llComplex, llPriceDrop, llPriceRise;
    //复合 降序 升序文本
    private TextView tvComplex, tvPriceDrop, tvPriceRise;
    //复合 降序 升序 对钩
    private ImageView ivComplex, ivPriceDrop, ivPriceRise;

    //选中回调
    private SelectedListener mSelectedListener;

    private PopupWindowUtil() {
    }

    /**
     * The shared instance comes from a lazily initialized holder class.
     */
    public static PopupWindowUtil getInstant() {
        return InstantWindow.popupWindowUtil;
    }
    private static class InstantWindow {
        private static PopupWindowUtil popupWindowUtil = new PopupWindowUtil();
    }

    /**
     * 显示自定义的popupWindow
     * @param activity activity 你的activity
     * @param view  popupWindow的布局
     * @param width  popupWindow的宽度
     * @param height  popupWindow的高度
     * @param animationStyle popupWindow的在屏幕中显示的动画
     */
    public PopupWindow showPopup(Activity activity, View view,int width,int height,int animationStyle) {
        // A width of 0 means MATCH_PARENT and a height of 0 means WRAP_CONTENT. Passing true makes
        // the popup focusable, so it takes key input and the back key closes it.
        popupWindow = new PopupWindow(view
                , width == 0 ?  ViewGroup.LayoutParams.MATCH_PARENT : width
                , height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height
                , true);
        // A fully transparent background, so only the supplied view's own drawing shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // ADJUST_RESIZE lets the soft keyboard resize the popup instead of covering its inputs.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // An animationStyle of 0 selects the library's default pop-up animation.
        popupWindow.setAnimationStyle(animationStyle == 0 ? R.style.take_pop_window_anim : animationStyle);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The activity window drops to half opacity while the popup is shown.
        setBackgroundAlpha(activity, 0.5f);//设置屏幕透明度
        popupWindow.update();
        // The listener sees the popupWindow field at dismiss time, so it updates whichever popup
        // is current then.
        popupWindow.setOnDismissListener(() -> {
            setBackgroundAlpha(activity, 1f);//恢复屏幕透明度
            popupWindow.update();
        });
        return popupWindow;
    }

    /**
     * 显示自定义的popupWindow
     * @param activity  activity 你的activity
     * @param view  popupWindow的布局
     */
    public PopupWindow showPopup(Activity activity, View view) {
        // The returned field is the popup that the call above just created.
        showPopup(activity,view,0,0,0);
        return popupWindow;
    }

    /**
     * 显示收藏的popupWindow
     */
    public PopupWindow showPopupCollect(Activity activity, View view) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        // Half the screen height, for example 960 px on a 1920 px tall display, at full width.
        showPopup(activity,view,0,height / 2,0);

        return popupWindow;
    }


    /**
     * 评价弹窗显示
     */
    public PopupWindow showEvaluatePopup(Activity activity, View view) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        // Four fifths of the screen height, multiplied before the integer division: 1920 px gives
        // 1536 px.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                height * 4 / 5, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.take_pop_window_anim);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(activity, 0.5f);//设置屏幕透明度
        popupWindow.update();
        popupWindow.setOnDismissListener(() -> {
            setBackgroundAlpha(activity, 1f);//恢复屏幕透明度
            popupWindow.update();
        });
        return popupWindow;
    }

    /**
     * 评价弹窗显示，非自适应弹窗
     */
    public PopupWindow showEvaluateNewsPopup(Activity activity, View view) {
        // This popup neither dims the window nor sets a dismiss listener, so the window's alpha is
        // left unchanged.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.take_pop_window_anim);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.update();
        return popupWindow;
    }

    /**
     * index 0 marks the complex row, 1 the price-drop row and 2 the price-rise row; any other
     * value leaves the rows as the layout defines them.
     */
    public void showDropComplexPopup(Activity activity, View dropView, SelectedListener selectedListener, int index) {
        mSelectedListener = selectedListener;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_complex, null);
        llComplex = view.findViewById(R.id.ll_complex);//复合
        llPriceDrop = view.findViewById(R.id.ll_price_drop);//降序
        llPriceRise = view.findViewById(R.id.ll_price_rise);//升序
        // A tap reports the row, then dismisses the popup, and the dismiss listener restores the
        // window's opacity.
        llComplex.setOnClickListener(v -> {
            if (mSelectedListener != null) {
                mSelectedListener.onSelect(0);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        llPriceDrop.setOnClickListener(v -> {
            if (mSelectedListener != null) {
                mSelectedListener.onSelect(1);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        llPriceRise.setOnClickListener(v -> {
            if (mSelectedListener != null) {
                mSelectedListener.onSelect(2);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        tvComplex = view.findViewById(R.id.tv_complex);
        tvPriceDrop = view.findViewById(R.id.tv_price_drop);
        tvPriceRise = view.findViewById(R.id.tv_price_rise);
        ivComplex = view.findViewById(R.id.iv_complex);
        ivPriceDrop = view.findViewById(R.id.iv_price_drop);
        ivPriceRise = view.findViewById(R.id.iv_price_rise);
        // Must run after the text and icon fields are found, because setSelect uses them directly.
        setSelect(activity, index);
        // The width is fixed at Util.dp2px(activity, 131) and the height wraps the menu.
        popupWindow = new PopupWindow(view
                , Util.dp2px(activity, 131)
                , ViewGroup.LayoutParams.WRAP_CONTENT
                , true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown below dropView, shifted down by Util.dp2px(activity, 14).
        popupWindow.showAsDropDown(dropView, 0, Util.dp2px(activity, 14));
        setBackgroundAlpha(activity, 0.5f);//设置屏幕透明度
        popupWindow.update();
        popupWindow.setOnDismissListener(() -> {
            setBackgroundAlpha(activity, 1f);//恢复屏幕透明度
            popupWindow.update();
        });
    }

    /**
     * Gives the chosen row's text R.color.color_ff0336 and shows its check icon, while the other
     * two rows get R.color.color_323233 and hidden icons. INVISIBLE keeps each icon's space, so
     * rows do not shift.
     */
    private void setSelect(Activity activity, int i) {
        switch (i) {
            case 0:
                //复合
                tvComplex.setTextColor(ContextCompat.getColor(activity, R.color.color_ff0336));
                tvPriceDrop.setTextColor(ContextCompat.getColor(activity, R.color.color_323233));
                tvPriceRise.setTextColor(ContextCompat.getColor(activity, R.color.color_323233));
                ivComplex.setVisibility(View.VISIBLE);
                ivPriceDrop.setVisibility(View.INVISIBLE);
                ivPriceRise.setVisibility(View.INVISIBLE);
                break;
            case 1:
                //降序
                tvComplex.setTextColor(ContextCompat.getColor(activity, R.color.color_323233));
                tvPriceDrop.setTextColor(ContextCompat.getColor(activity, R.color.color_ff0336));
                tvPriceRise.setTextColor(ContextCompat.getColor(activity, R.color.color_323233));
                ivComplex.setVisibility(View.INVISIBLE);
                ivPriceDrop.setVisibility(View.VISIBLE);
                ivPriceRise.setVisibility(View.INVISIBLE);
                break;
            case 2:
                //升序
                tvComplex.setTextColor(ContextCompat.getColor(activity, R.color.color_323233));
                tvPriceDrop.setTextColor(ContextCompat.getColor(activity, R.color.color_323233));
                tvPriceRise.setTextColor(ContextCompat.getColor(activity, R.color.color_ff0336));
                ivComplex.setVisibility(View.INVISIBLE);
                ivPriceDrop.setVisibility(View.INVISIBLE);
                ivPriceRise.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 设置屏幕透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The alpha applies to the whole activity window: 0.5 while a popup is open and 1 when it
        // closes.
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Called with 0, 1 or 2 for the row tapped in the sort dropdown.
     */
    public interface SelectedListener {
        void onSelect(int index);
    }
}

/*
 * Sets up a horizontal download progress dialog. Progress is a percentage out of 100, outside taps
 * do not close it and the back key cancels it. Progress resets to zero whenever it closes, so a
 * reused dialog starts empty.
 */
package cn.tellazo.basiclib.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * APP下载dialog
 */

public class DownloadProgressDialog extends ProgressDialog {

    public DownloadProgressDialog(Context context) {
        super(context);
        setMessage("下载中...");
        setMax(100); //使用setMax来设置下载值的最大值为100.从而在使用中直接将下载值以整数的形式put进去即可.
        setProgressStyle(STYLE_HORIZONTAL); //将风格设置为HORIZONTAL
        setCanceledOnTouchOutside(false);
        setCancelable(true);//设置该ProgressDialog是否可以使用后退按键取消。
    }

    public void setTitle(String title) {
        super.setTitle(title);
    }


    @Override
    public void dismiss() {
        setProgress(0);//在取消的时候把进度清0
        super.dismiss();
    }

    //点取消按钮的时候调用了cancel()， 在cancel()中调用了dismiss（），所以只要在dismiss（）中写代码就可以
    @Override
    public void cancel() {
        super.cancel();
        setProgress(0);
    }
}

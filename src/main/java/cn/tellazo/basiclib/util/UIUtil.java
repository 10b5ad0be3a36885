/*
 * Holds stateless helpers for UI code. They format price strings to two decimals, with or without
 * a leading yen sign, and inflate layouts from the application context. They parse "yyyy-MM-dd
 * HH:mm:ss" times to epoch milliseconds and sort their age into three buckets. They also write a
 * token into a web view's sessionStorage, wrap an HTML fragment in a page with image-fitting CSS,
 * and URL-decode or URL-encode UTF-8 text, falling back to the input when the result is empty.
 */
package cn.tellazo.basiclib.util;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.tellazo.basiclib.TellazoApplication;
import cn.tellazo.basiclib.widget.DKWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UIUtil {

    /**
     * 价格转为带￥的
     */
    public static String priceHandle(String price) {
        if (TextUtils.isEmpty(price)) {
            return "\u00a50.00";
        }
        // Double.valueOf throws NumberFormatException for non-numeric text such as "abc"; "12.5"
        // becomes "¥12.50". String.format uses the default locale, so some locales print a comma
        // as the decimal separator.
        return "\u00a5" + String.format("%.2f", Double.valueOf(price));
    }

    /**
     * 价格没有￥的
     */
    public static String priceHandleNoSymbol(String price) {
        if (TextUtils.isEmpty(price)) {
            return "0.00";
        }
        return String.format("%.2f", Double.valueOf(price));
    }

    /**
     * 获取类似getview的View
     * @param layoutID
     */
    public static View getView(int layoutID){
        // Inflating with no parent means the root's layout_ attributes take effect only once the
        // caller adds the view to a parent.
        return LayoutInflater.from(TellazoApplication.getContext()).inflate
                (layoutID,null);
    }

    /**
     * 将时间转换为时间戳
     */

    public static long dateToStamp(String s) throws ParseException {

        // A new formatter is made on each call, and it parses in the device's default time zone;
        // text that does not match the pattern throws ParseException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = simpleDateFormat.parse(s);
        return date.getTime();

    }

    /**
     * 返回1表示相差小于一天
     * 大于1小于2表示昨天
     * 其余返回3
     * @param currentTime 指定时间戳
     * @param before 要判断的时间格式：yyyy-MM-dd HH:mm:ss
     */
    public static int getTimeTag(long currentTime, String before){
        // If parsing fails, time stays 0 and falls into the under-one-day case, so the method
        // returns 1.
        long time = 0;
        try {
            time = currentTime - UIUtil.dateToStamp(before);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // day is 86,400,000 ms. A 30-hour gap (108,000,000) returns 2. A gap of exactly one day is
        // neither below day nor above it, so it returns 3, and a negative gap (a future time)
        // returns 1.
        long day = 24 * 60 * 60 * 1000;
        if(time < day){
            return 1;
        }else if(time > day && time < 2 * day){
            return 2;
        }else {
            return 3;
        }
    }

    /**
     * 注入token到session中
     *
     * @param token
     */
    public static void injectionTokenInSession(DKWebView mWebView, String token) {
        // js is for evaluateJavascript; jsUrl wraps the same setItem in a javascript: URL for the
        // path below API 19, where evaluateJavascript does not exist.
        String js = "window.sessionStorage.setItem('X-Access-Token','" + token + "');";
        String jsUrl = "javascript:(function(){ var sessionStorage = window.sessionStorage; sessionStorage.setItem('X-Access-Token','" + token + "') })()";
        // isKitKat is true only on versions before KitKat.
        final boolean isKitKat = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
        if (isKitKat) {
            mWebView.loadUrl(jsUrl);
            mWebView.reload();
        } else {
            // The null callback discards the script's result.
            mWebView.evaluateJavascript(js, null);
        }
    }

    /**
     * 拼接HTML
     *
     * @param text
     */
    public static String spliceHTML(String text) {
        //图片填充宽度，高度随比例增加
        String linkCss = "<style type=\"text/css\"> html,body {padding:0;margin:0;}img {width:100%;height:auto;}</style>";
        String header = "<html><header>" + linkCss + "</header>";
        String body = "</body></html>";
        // The result is "<html><header>" plus the style, then text inserted as is, then
        // "</body></html>".
        return header + text + body;
    }

    /**
     * 文本转码
     */
    public static String textConversionBrow(String content) {
        String writeNote = "";
        try {
            // Decoding turns "+" into a space and %XX sequences into UTF-8 characters, for example
            // "a%20b+c" becomes "a b c".
            writeNote = URLDecoder.decode(content, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // An empty result, from a failed decode (such as plain text with a lone "%") or an empty
        // input, falls back to the original content.
        if (writeNote.equals("")) {
            return content;
        } else {
            return writeNote;
        }
    }

    /**
     * 转码文本
     */
    public static String browConversionBrowText(String content) {
        String writeNote = "";
        try {
            // Encoding turns spaces into "+" and non-ASCII characters into %XX UTF-8 bytes, for
            // example "a b" becomes "a+b".
            writeNote = URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty input encodes to an empty string, so it is returned unchanged.
        if (writeNote.equals("")) {
            return content;
        } else {
            return writeNote;
        }
    }



}

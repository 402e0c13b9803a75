/*
 * Copies plain text to the system clipboard and makes regex matches in a TextView clickable.
 * setSpannableText gives each match its own wrapper of the caller's ClickableSpan, made by
 * copySpan, before showing the text.
 */
package app.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipboardUtils {

    /**
     * 复制指定内容到粘贴板
     *
     * @param context
     * @param text    要复制的内容
     * @return 操作成功返回true，否则为false
     */
    public static boolean copyToClipboard(Context context, String text) {
        // Any exception, such as one from a null context, is swallowed and reported as false.
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData clipData = ClipData.newPlainText("Label", text);
            clipboardManager.setPrimaryClip(clipData);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 使一段文字的某几部分文字为指定样式
     *
     * @param tv
     * @param content
     * @param pattern
     * @param clickableSpan
     */
    public static void setSpannableText(TextView tv, String content, String pattern, ClickableSpan clickableSpan) {
        // The builder stays null for empty content, so setText(null) at the end clears the view.
        SpannableStringBuilder builder = null;
        if (!TextUtils.isEmpty(content)) {
            builder = new SpannableStringBuilder(content);
            if (!TextUtils.isEmpty(pattern)) {
                Pattern mPattern = Pattern.compile(pattern);
                Matcher mMatcher = mPattern.matcher(content);
                while (mMatcher.find()) {
                    // Each match needs its own span object. Setting the same object again on a
                    // Spannable only moves it, which would leave just the last match styled.
                    builder.setSpan(copySpan(clickableSpan), mMatcher.start(), mMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Without LinkMovementMethod, touches never reach ClickableSpan.onClick.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        tv.setText(builder);
    }

    /**
     * Hands clicks and drawing to the shared span while being a distinct object.
     */
    private static ClickableSpan copySpan(final ClickableSpan span) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                span.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                span.updateDrawState(ds);
            }
        };
    }
}

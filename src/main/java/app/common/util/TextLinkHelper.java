/*
 * Makes regex matches in a TextView clickable so that tapping one opens the phone dialer. Each
 * span made by linkifyText calls dialPhone, which sends an ACTION_DIAL intent with a tel: URI.
 */
package app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinkHelper {

    /**
     * 打开拨号界面
     *
     * @param context
     * @param phoneNumber
     */
    public static void dialPhone(Context context, String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);

        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; otherwise the platform throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * 使一段文字的某几部分文字为超链接
     *
     * @param context
     * @param tv
     * @param content
     * @param pattern
     * @return
     */
    public static SpannableStringBuilder linkifyText(final Context context, TextView tv, String content, String pattern) {
        SpannableStringBuilder builder = null;
        if (!TextUtils.isEmpty(content)) {
            builder = new SpannableStringBuilder(content);
            if (!TextUtils.isEmpty(pattern)) {
                // The pattern argument holds comma-separated regexes, each applied to the whole
                // content, so text matched by two patterns carries two spans.
                String[] patterns = pattern.split(",");
                for (String p : patterns) {
                    Pattern mPattern = Pattern.compile(p);
                    Matcher mMatcher = mPattern.matcher(content);
                    while (mMatcher.find()) {
                        builder.setSpan(new ClickableSpan() {
                            // The click dials the pattern string p itself, not the matched text.
                            @Override
                            public void onClick(View widget) {
                                // 点击文字回调
                                dialPhone(context, p);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // super applies the link color and underline, and the underline is
                                // then turned off.
                                ds.setUnderlineText(false);
                            }
                        }, mMatcher.start(), mMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        // For empty content the builder is null, so the view is cleared and null is returned.
        tv.setText(builder);
        return builder;
    }
}

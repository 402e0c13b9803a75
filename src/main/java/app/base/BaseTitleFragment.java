/*
 * Adds title-bar helpers that look up the title, background layout and right icon in rootView on
 * first use and cache them in the fields. Each helper returns early while rootView is null, and
 * the layout must contain the matching ids for the cached view to be non-null.
 */
package app.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardavan.smartlogistics.R;

public abstract class BaseTitleFragment extends BaseFragment {
    public LinearLayout titleLayout; //可能为空
    public TextView titleView; //可能为空

    public ImageView rightIcon; //可能为空

    /**
     * 设置标题资源
     *
     * @param resId 字符串资源id
     */
    public void setTitleRes(int resId) {
        if (rootView == null) {
            return;
        }
        if (titleView == null) {
            titleView = rootView.findViewById(R.id.tv_title);
        }

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(resId);
    }

    public void setTitleBackground(int colorId) {
        if (rootView == null) {
            return;
        }
        if (titleLayout == null) {
            titleLayout = rootView.findViewById(R.id.ll_title);
        }

        // setBackgroundColor takes a packed ARGB color value, so a color resource id must be
        // resolved to its color first.
        titleLayout.setBackgroundColor(colorId);
    }

    public void setRightIconVisible(boolean visibility) {
        if (rootView == null) {
            return;
        }
        if (rightIcon == null) {
            rightIcon = rootView.findViewById(R.id.iv_right);
        }
        // GONE, not INVISIBLE, so the hidden icon takes no space in the title bar.
        if (visibility) {
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
    }
}

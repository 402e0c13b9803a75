/*
 * Shows one page of a multi-page guide and, from its skip or start control, records the guide
 * version and sends the user onward. The host sets pageIndex through setPageIndex, and initView
 * then picks the images and visible controls for that page. initView and initListener both use the
 * views bound in createContentView, so that must run first. Both click handlers end in enterApp,
 * which saves the version from resources, chooses the login or main screen from the stored user
 * and school host, and finishes the host activity.
 */
package app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardavan.smartlogistics.R;
import com.gardavan.smartlogistics.activity.MainActivity;
import com.gardavan.smartlogistics.activity.other.login.LoginActivity;

import app.core.AppConfig;
import app.base.BaseStatusFragment;
import app.core.init.PrefUtils;
import app.core.init.UserInfoStore;
import app.util.NavigationUtil;

public class GuideFragment extends BaseStatusFragment {

    public TextView skipView;
    public ImageView topImage;
    public ImageView bottomImage;
    public Button startButton;

    /**
     * Page shown. 0 and 1 are intro pages that keep skip and hide the start button; any other
     * value, negative ones included, takes the default branch as the final page, which shows the
     * start button, hides skip and drops the bottom image.
     */
    public int pageIndex;

    private void onSkipClicked(View v) {
        enterApp();
    }

    private void onStartClicked(View v) {
        enterApp();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);

        skipView = view.findViewById(R.id.tv_skip);
        topImage = view.findViewById(R.id.iv_guide_top);
        bottomImage = view.findViewById(R.id.iv_guide_bottom);
        startButton = view.findViewById(R.id.btn_start_use);

        return view;
    }

    @Override
    public void initView() {
        switch (pageIndex) {
            case 0:
                topImage.setImageResource(R.mipmap.guide_top_one);
                bottomImage.setImageResource(R.mipmap.guide_bottom_one);
                startButton.setVisibility(View.GONE);
                break;
            case 1:
                topImage.setImageResource(R.mipmap.guide_top_two);
                bottomImage.setImageResource(R.mipmap.guide_bottom_two);
                startButton.setVisibility(View.GONE);
                break;
            default:
                skipView.setVisibility(View.GONE);
                topImage.setImageResource(R.mipmap.guide_top_three);
                bottomImage.setVisibility(View.GONE);
                break;
        }
    }

    public final void enterApp() {
        int guideVersion = getResources().getInteger(R.integer.guide_version);
        // The resource integer is saved under "guide_version" before navigating, whichever screen
        // is chosen next.
        PrefUtils.putInt(activity, "guide_version", guideVersion);

        if (UserInfoStore.getUserInfo() == null) {
            NavigationUtil.startActivity(activity, LoginActivity.class);
        } else {
            // A logged-in user with no stored school host still goes to login. The main screen
            // only opens after the stored host has been copied into AppConfig.baseUrl.
            String host = PrefUtils.getString2(activity, "school_host", "");

            if (!TextUtils.isEmpty(host)) {
                AppConfig.baseUrl = host;
                NavigationUtil.startActivity(activity, MainActivity.class);
            } else {
                NavigationUtil.startActivity(activity, LoginActivity.class);
            }
        }

        // Finishing the host after starting the next screen takes the guide off the back stack, so
        // Back does not return to it.
        activity.finish();
    }

    /**
     * Call before initView, which reads pageIndex to set up the page.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void initListener() {
        skipView.setOnClickListener(this::onSkipClicked);
        startButton.setOnClickListener(this::onStartClicked);
    }
}

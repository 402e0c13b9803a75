/*
 * Switches a fragment between loading, success, error and empty layouts that are looked up by id
 * in rootView. initStatusViews must run after the view exists, for example from initView, because
 * setStatus uses the four view fields without null checks. The loading dialog is only stored and
 * returned here.
 */
package app.base;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.gardavan.smartlogistics.R;

public abstract class BaseStatusFragment extends BaseTitleFragment {
    /**
     * STATE_DEFAULT, or any value other than 1 to 4, leaves all four state views hidden.
     */
    protected static final int STATE_DEFAULT = 0;
    protected static final int STATE_LOADING = 1;
    protected static final int STATE_SUCCESS = 2;
    protected static final int STATE_ERROR = 3;
    protected static final int STATE_EMPTY = 4;

    public View loadingView;
    public View successView;
    public View errorView;
    public Button reloadButton;
    public View emptyView;

    public AlertDialog loadingDialog;

    public int status = STATE_DEFAULT;

    public AlertDialog getLoadingDialog() {
        return loadingDialog;
    }

    public void initStatusViews() {
        if (rootView == null) {
            return;
        }
        loadingView = rootView.findViewById(R.id.load_ing);
        successView = rootView.findViewById(R.id.load_success);
        errorView = rootView.findViewById(R.id.load_error);
        // The reload button is only looked up; no listener is attached here.
        reloadButton = rootView.findViewById(R.id.btn_reloading);
        emptyView = rootView.findViewById(R.id.load_empty);
    }

    /**
     * Hides all four views before showing one, so at most one is visible; for example,
     * setStatus(3) leaves only errorView shown. The value is stored in status even when it matches
     * no case.
     */
    public void setStatus(int state) {
        loadingView.setVisibility(View.GONE);
        successView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        switch (state) {
            case STATE_LOADING:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case STATE_SUCCESS:
                successView.setVisibility(View.VISIBLE);
                break;
            case STATE_ERROR:
                errorView.setVisibility(View.VISIBLE);
                break;
            case STATE_EMPTY:
                emptyView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        status = state;
    }

    public void setLoadingDialog(AlertDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

}

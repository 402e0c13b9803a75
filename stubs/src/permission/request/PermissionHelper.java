// Billing stand-in for the Alipay/WeChat-Pay helper (permission.request.PermissionHelper) in stubs/:
// no payment SDK is here, so every pay request answers unpaid (the callback's onCancel) unless a
// test's own call has set the next result with setNextResult(...), which only tests use.
package permission.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PermissionHelper {
    public static final int RESULT_CANCEL = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILURE = 2;

    private static PermissionHelper instance;

    private static int nextResult = RESULT_CANCEL;
    private static String nextMessage;

    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * For tests only: the result of the next pay request; later requests answer unpaid again.
     */
    public static synchronized void setNextResult(int result, String message) {
        nextResult = result;
        nextMessage = message;
    }

    /**
     * 支付宝支付
     */
    public void requestPermission(Context context, String orderInfo, PermissionCallback callback) {
        answer(callback);
    }

    /**
     * 微信支付
     */
    public void requestPermissionSet(Context context, String appId, String partnerId, String prepayId,
                                     String nonceStr, String timeStamp, String sign, PermissionCallback callback) {
        answer(callback);
    }

    private static void answer(PermissionCallback callback) {
        final int result;
        final String message;
        synchronized (PermissionHelper.class) {
            result = nextResult;
            message = nextMessage;
            nextResult = RESULT_CANCEL;
            nextMessage = null;
        }
        // The pay apps answer later, on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result == RESULT_SUCCESS) {
                callback.onSuccess();
            } else if (result == RESULT_FAILURE) {
                callback.onFailure(-1, message);
            } else {
                callback.onCancel();
            }
        });
    }

    public interface PermissionCallback {
        void onSuccess();

        void onFailure(int code, String message);

        void onCancel();
    }
}

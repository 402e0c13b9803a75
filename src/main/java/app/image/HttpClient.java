/*
 * Wraps two libraries for the app: Glide loads images into ImageViews, and xUtils sends HTTP GET,
 * JSON POST and multipart upload requests. Every Glide load uses the application context, and one
 * resource id serves as both the placeholder and the error image. Each request method builds
 * RequestParams, adds query or body data, starts the request asynchronously and returns the
 * library's Cancelable handle. The library's success and error callbacks are forwarded through
 * deliverSuccess and deliverError to an optional ResultCallback. The convenience overloads funnel
 * into doGet, httpPostJson or doUpload, and one shared instance comes from getInstance.
 */
package app.image;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;

import com.gardavan.smartlogistics.MyApplication;
import com.gardavan.smartlogistics.frame.media.entity.MediaInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络
 */
public class HttpClient {
    /**
     * Volatile so that a thread reading it without the lock in getInstance sees a fully
     * constructed object.
     */
    public volatile static HttpClient instance;

    /**
     * Creates the shared instance lazily. The unlocked null check skips locking once it exists,
     * and the second check under the class lock stops two threads that both saw null from each
     * creating one.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public void loadPlaceholderImage(String url, int resource, ImageView img) {
        // Crops the image to a circle; the resource shows while loading and again if the load
        // fails.
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(MyApplication.getInstance()).load(url).placeholder(resource).error(resource).apply(options).into(img);
    }

    public void loadMedia(MediaInfo mediaInfo, int resource, ImageView img) {
        // A non-empty URL string goes through loadImage; otherwise the item's Uri is loaded, with
        // no transformation in either case.
        if (!TextUtils.isEmpty(mediaInfo.getUrl())) {
            loadImage(mediaInfo.getUrl(), resource, img);
        } else {
            Glide.with(MyApplication.getInstance()).load(mediaInfo.getUri()).placeholder(resource).error(resource).into(img);
        }
    }

    public void loadImage(String url, int resource, ImageView img) {
        Glide.with(MyApplication.getInstance()).load(url).placeholder(resource).error(resource).into(img);
    }

    public void loadRoundedImage(String url, int resource, int radius, ImageView img) {
        // radius is in dp and is converted to pixels with the display density, then truncated by
        // the cast; e.g. 8 dp at density 2.0 gives 16 px corners.
        int r = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, MyApplication.getInstance().getResources().getDisplayMetrics());
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(r));
        Glide.with(MyApplication.getInstance()).load(url).placeholder(resource).error(resource).apply(options).into(img);
    }

    /**
     * Receives request outcomes; onError gets the library's throwable and boolean flag unchanged.
     */
    public interface ResultCallback {
        void onSuccess(String result);

        void onError(Throwable throwable, boolean b);
    }

    public Callback.Cancelable httpGetWithTimeout(String url, int milliseconds, Map<String, String> params, final ResultCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        // The read timeout is overridden only for 10000 ms or more; smaller values, including the
        // 0 passed by httpGet, keep the library default. E.g. 5000 is ignored and 15000 is
        // applied.
        if (milliseconds >= 10000) {
            requestParams.setReadTimeout(milliseconds);
        }
        return doGet(requestParams, params, callback);
    }

    public Callback.Cancelable httpGet(String url, Map<String, String> params, final ResultCallback callback) {
        return httpGetWithTimeout(url, 0, params, callback);
    }

    /**
     * Adds each map entry as a query parameter, then starts the asynchronous GET. Cancellation and
     * completion are not forwarded, so a cancelled request reaches neither ResultCallback method.
     */
    public final Callback.Cancelable doGet(RequestParams requestParams, Map<String, String> params, final ResultCallback callback) {
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpClient.this.deliverSuccess(callback, result);
            }

            @Override
            public void onError(Throwable e, boolean b) {
                HttpClient.this.deliverError(callback, e, b);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public Callback.Cancelable httpPost(String url, Map<String, ?> params, final ResultCallback callback) {
        // Same as httpPostJson with no query parameters.
        return httpPostJson(url, null, params, callback);
    }

    /**
     * Query entries go on the URL, and params are serialized into a single JSON object sent as the
     * body. A value rejected by JSONObject.put is logged and left out while the other keys are
     * still sent. With null or empty params neither the body nor the JSON flag is set, so the POST
     * goes out with no body.
     */
    public Callback.Cancelable httpPostJson(String url, Map<String, String> query, Map<String, ?> params, final ResultCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        if (query != null && !query.isEmpty()) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        if (params != null && !params.isEmpty()) {
            JSONObject paramsObj = new JSONObject();
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                try {
                    paramsObj.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            requestParams.setAsJsonContent(true);
            requestParams.setBodyContent(paramsObj.toString());
        }
        return x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpClient.this.deliverSuccess(callback, result);
            }

            @Override
            public void onError(Throwable e, boolean b) {
                HttpClient.this.deliverError(callback, e, b);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public Callback.Cancelable uploadFilesWithTimeout(String url, int milliseconds, Map<String, String> query, Map<String, String> forms, Map<String, Object> files, final ResultCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        // Same threshold rule as httpGetWithTimeout: only 10000 ms or more replaces the default
        // read timeout.
        if (milliseconds >= 10000) {
            requestParams.setReadTimeout(milliseconds);
        }
        return doUpload(requestParams, query, forms, files, callback);
    }

    public Callback.Cancelable uploadFiles(String url, Map<String, String> forms, Map<String, Object> files, final ResultCallback callback) {
        // Chains uploadFiles to uploadFilesWithQuery, then to uploadFilesWithTimeout with timeout
        // 0, so the default timeout applies.
        return uploadFilesWithQuery(url, null, forms, files, callback);
    }

    public Callback.Cancelable uploadFilesWithQuery(String url, Map<String, String> query, Map<String, String> forms, Map<String, Object> files, final ResultCallback callback) {
        return uploadFilesWithTimeout(url, 0, query, forms, files, callback);
    }

    /**
     * Query entries go on the URL and forms become text parts. A File value is added directly. Any
     * other value, such as an InputStream from MediaSelectAdapter.buildUploadParams, is sent as
     * application/octet-stream with the map key as its file name.
     */
    public final Callback.Cancelable doUpload(RequestParams requestParams, Map<String, String> query, Map<String, String> forms, Map<String, Object> files, final ResultCallback callback) {
        if (query != null && !query.isEmpty()) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        if (forms != null && !forms.isEmpty()) {
            for (Map.Entry<String, String> entry : forms.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, Object> entry : files.entrySet()) {
                if (entry.getValue() instanceof File) {
                    requestParams.addBodyParameter(entry.getKey(), entry.getValue());
                } else {
                    requestParams.addBodyParameter(entry.getKey(), entry.getValue(), "application/octet-stream", entry.getKey());
                }
            }
        }
        // Set unconditionally, so even a request with no files is sent as multipart.
        requestParams.setMultipart(true);
        return x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HttpClient.this.deliverSuccess(callback, result);
            }

            @Override
            public void onError(Throwable e, boolean b) {
                HttpClient.this.deliverError(callback, e, b);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * A null callback is allowed; the result is then dropped.
     */
    public final void deliverSuccess(final ResultCallback callback, String result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * As with success, a null callback means the error is dropped.
     */
    public final void deliverError(final ResultCallback callback, Throwable e, boolean b) {
        if (callback != null) {
            callback.onError(e, b);
        }
    }

}

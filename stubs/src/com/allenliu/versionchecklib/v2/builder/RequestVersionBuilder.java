// Stand-in for CheckVersionLib's RequestVersionBuilder (com.allenliu.versionchecklib.v2.builder)
// in stubs/: the address and method of the version request, and who reads its reply.
package com.allenliu.versionchecklib.v2.builder;

import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

public class RequestVersionBuilder {
    private HttpRequestMethod requestMethod = HttpRequestMethod.GET;
    private String requestUrl;

    public RequestVersionBuilder setRequestMethod(HttpRequestMethod requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    public RequestVersionBuilder setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public DownloadBuilder request(RequestVersionListener listener) {
        return new DownloadBuilder(requestMethod, requestUrl, listener);
    }
}

// Stand-in for CheckVersionLib's HttpRequestMethod (com.allenliu.versionchecklib.core.http) in
// stubs/: how the version request is sent.
package com.allenliu.versionchecklib.core.http;

public enum HttpRequestMethod {
    GET, POST
}

// Stand-in for CheckVersionLib's RequestVersionListener (com.allenliu.versionchecklib.v2.callback)
// in stubs/: gets the version request's reply body and answers the update to offer (or null for
// none), or gets the failure message.
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {
    UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result);

    void onRequestVersionFailure(String message);
}

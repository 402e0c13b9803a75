// Stand-in for CheckVersionLib's NotificationBuilder (com.allenliu.versionchecklib.v2.builder) in
// stubs/: the download notification's settings; downloading is a device step the stand-in leaves
// out.
package com.allenliu.versionchecklib.v2.builder;

public class NotificationBuilder {

    public static NotificationBuilder create() {
        return new NotificationBuilder();
    }
}

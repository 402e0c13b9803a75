// Stand-in for CheckVersionLib's BuilderManager (com.allenliu.versionchecklib.v2.builder) in
// stubs/: holds the version check under way, or null when there is none.
package com.allenliu.versionchecklib.v2.builder;

public class BuilderManager {
    private static DownloadBuilder downloadBuilder;

    public static DownloadBuilder getDownloadBuilder() {
        return downloadBuilder;
    }

    static void setDownloadBuilder(DownloadBuilder builder) {
        downloadBuilder = builder;
    }
}

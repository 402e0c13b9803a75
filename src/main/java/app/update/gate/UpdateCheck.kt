package app.update.gate

import com.allenliu.versionchecklib.v2.builder.BuilderManager

/**
 * The getter rereads BuilderManager.getDownloadBuilder() on every access and never caches it.
 */
interface UpdateCheck {

    /**
     * 仅当 BuilderManager.getDownloadBuilder() 返回 null 时可用
     */
    val isAvailable: Boolean
        get() = BuilderManager.getDownloadBuilder() == null

}
